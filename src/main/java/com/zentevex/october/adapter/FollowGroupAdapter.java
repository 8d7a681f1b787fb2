/*
 * Binds followed groups into rows with an avatar, name, location, service hours and member count.
 * The row layout is inflated from the parent's context, and its views are cached in a holder on
 * the tag. Every bind sets each shown field, falling back to a default avatar, empty text or "0".
 * As a result, recycled rows never keep an earlier group's values.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.R;
import com.zentevex.october.bean.FollowGroupBean;
import com.zentevex.october.util.SimpleImageLoader;

public class FollowGroupAdapter extends ListAdapter<FollowGroupBean.DataBean> {

    public FollowGroupAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FollowGroupBean.DataBean groupInfo = mList.get(position);
        // An empty avatar URL shows the bundled default. Otherwise the image loads through the
        // shared loader, with the same default used as the placeholder and the error image.
        if (!TextUtils.isEmpty(groupInfo.getAvatar())) {//头像
            holder.ivHead.setImageUrl(groupInfo.getAvatar(), SimpleImageLoader.getImageLoader());
            holder.ivHead.setErrorImageResId(R.mipmap.default_avatar);
            holder.ivHead.setDefaultImageResId(R.mipmap.default_avatar);
        } else {
            holder.ivHead.setImageUrl(null, SimpleImageLoader.getImageLoader());
            holder.ivHead.setImageResource(R.mipmap.default_avatar);
        }
        if (!TextUtils.isEmpty(groupInfo.getName())) {//名字
            holder.tvName.setText(groupInfo.getName());
        } else {
            holder.tvName.setText("");
        }
        if (!TextUtils.isEmpty(groupInfo.getLocation())) {//地址
            holder.tvAddress.setText(groupInfo.getLocation());
        } else {
            holder.tvAddress.setText("");
        }
        // Counts arrive as text. A missing value shows "0" rather than blank, unlike the name and
        // location.
        if (!TextUtils.isEmpty(groupInfo.getHours())) {//服务时数
            holder.tvNum1.setText(groupInfo.getHours());
        } else {
            holder.tvNum1.setText("0");
        }
        // The caption labels are fixed texts written on every bind: service hours for tvNum1 and
        // member count for tvNum3.
        holder.tvName1.setText("公益时数");

        if (!TextUtils.isEmpty(groupInfo.getPerson())) {//人数
            holder.tvNum3.setText(groupInfo.getPerson());
        } else {
            holder.tvNum3.setText("0");
        }
        holder.tvName3.setText("组织人数");

        return convertView;
    }

    class ViewHolder {
        NetworkImageView ivHead;
        LinearLayout llPics;
        TextView tvName, tvAddress, tvNum1, tvNum2, tvNum3, tvName1, tvName3;


        /**
         * Looks up the row's views once per inflated row. The layout must be group_item for these
         * ids to resolve.
         */
        public ViewHolder(View convertView) {
            ivHead = (NetworkImageView) convertView.findViewById(R.id.ivHead);
            llPics = (LinearLayout) convertView.findViewById(R.id.llPics);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            tvNum1 = (TextView) convertView.findViewById(R.id.tvNum1);
            tvNum3 = (TextView) convertView.findViewById(R.id.tvNum3);
            tvName1 = (TextView) convertView.findViewById(R.id.tvName1);
            tvName3 = (TextView) convertView.findViewById(R.id.tvName3);
        }
    }
}
