/*
 * Binds each followed volunteer to a follow_volunteer_item row with avatar, name and description.
 * The ViewHolder constructor does the view lookups once per inflated row and is stored in the view
 * tag; every later bind only resets the three views from the entry at the given position.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.FollowVolunteerBean;

public class FollowVolunteerAdapter extends ListAdapter<FollowVolunteerBean.DataBean> {
    public FollowVolunteerAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_volunteer_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        FollowVolunteerBean.DataBean data = mList.get(position);
        // An empty or null avatar skips Glide and sets default_avatar directly; otherwise Glide
        // loads the URL with asv as placeholder and default_error on failure.
        if (!TextUtils.isEmpty(data.getAvatar())) {
            RequestOptions options = new RequestOptions().placeholder(R.drawable.asv).error(R.drawable.default_error);
            Glide.with(App.me).load(data.getAvatar()).apply(options).into(vh.ivHead);
        } else {
            vh.ivHead.setImageResource(R.mipmap.default_avatar);
        }

        if (!TextUtils.isEmpty(data.getName())) {
            vh.name_label.setText(data.getName());
        } else {
            // Clearing to an empty string matters because rows are recycled: without it a reused
            // row would keep the previous volunteer's name. The description below follows the same
            // rule.
            vh.name_label.setText("");
        }

        if (!TextUtils.isEmpty(data.getDescription())) {
            vh.desc_label.setText(data.getDescription());
        } else {
            vh.desc_label.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        RoundedImageView ivHead;
        TextView        name_label;
        TextView        desc_label;

        public ViewHolder(View view) {
            ivHead = (RoundedImageView) view.findViewById(R.id.imv_avatar);
            name_label =(TextView) view.findViewById(R.id.name_label);
            desc_label = (TextView) view.findViewById(R.id.desc_label);
        }
    }
}
