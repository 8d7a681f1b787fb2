/*
 * Binds GroupListBean.DataBean entries to group_item rows: avatar, title, address, two count
 * texts, two info names, a confirmation mark and a row of small badge icons. Rows are recycled
 * through a ViewHolder stored as the view tag. For that reason most fields are written on every
 * bind, often with an empty string, to replace what the previous item showed. When the bean has no
 * avatar, the image URL comes from UIHelper using the department id. Badges are 15dp
 * NetworkImageViews created on each bind and added to llPics according to the recruit and activity
 * flags.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.bean.GroupListBean;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;

public class GroupListAdapter extends ListAdapter<GroupListBean.DataBean> {

    public GroupListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GroupListBean.DataBean bean = mList.get(position);

        if (!TextUtils.isEmpty(bean.getAvatar())) {
            holder.ivHead.setImageUrl(bean.getAvatar(), SimpleImageLoader.getImageLoader());
            holder.ivHead.setErrorImageResId(R.mipmap.default_avatar);
            holder.ivHead.setDefaultImageResId(R.mipmap.default_avatar);
        } else {
            // With no avatar of its own, the row loads the URL that UIHelper.getRandomUrlFromId
            // returns for the department id. It uses the same placeholder and error images as the
            // avatar branch.
            holder.ivHead.setImageUrl(UIHelper.getRandomUrlFromId(bean.getDepartmentid()), SimpleImageLoader.getImageLoader());
            holder.ivHead.setErrorImageResId(R.mipmap.default_avatar);
            holder.ivHead.setDefaultImageResId(R.mipmap.default_avatar);
        }
        if (!TextUtils.isEmpty(bean.getTitle())) {
            holder.tvName.setText(bean.getTitle());
        } else {
            holder.tvName.setText("");
        }
        if (!TextUtils.isEmpty(bean.getProvince_name())) {
            // Province, city and county are joined with two spaces, and only the county is checked
            // for emptiness. Example: "A", "B", "" gives "A  B  ". The province check decides
            // whether anything is shown at all.
            holder.tvAddress.setText(bean.getProvince_name() + "  " + bean.getCity_name()
                    + "  " + (!TextUtils.isEmpty(bean.getCounty_name()) ? bean.getCounty_name() : ""));
        } else {
            holder.tvAddress.setText("");
        }
        if (!TextUtils.isEmpty(bean.getHours())){
            holder.tvNum1.setText(bean.getHours());
        } else {
            holder.tvNum1.setText("");
        }
          if (!TextUtils.isEmpty(bean.getPerson())){
            holder.tvNum3.setText(bean.getPerson());
        } else {
            holder.tvNum3.setText("");
        }

        // Info names are written only when exactly three entries exist, taking entries 0 and 1; in
        // any other case this bind clears tvName1 and tvName3.
        if (bean.getInfo() != null && bean.getInfo().size() == 3) {
            if (!TextUtils.isEmpty(bean.getInfo().get(0).getName())) {
                holder.tvName1.setText(bean.getInfo().get(0).getName());
            } else {
                holder.tvName1.setText("");
            }
            if (!TextUtils.isEmpty(bean.getInfo().get(1).getName())) {
                holder.tvName3.setText(bean.getInfo().get(1).getName());
            } else {
                holder.tvName3.setText("");
            }
        } else {
            holder.tvName1.setText("");
            holder.tvName3.setText("");
        }

        // The mark shows only when isConfirm equals 1; GONE also removes the space it would take
        // in the layout.
        if (1 == bean.getIsConfirm()) {
            holder.confirm.setVisibility(View.VISIBLE);
        } else {
            holder.confirm.setVisibility(View.GONE);
        }

        // llPics is emptied before the icon and flag badges are added, so a recycled row never
        // builds up badges across binds.
        holder.llPics.removeAllViews();

        if (bean.getIcon() != null) {
            for (String url : bean.getIcon()) {
                NetworkImageView imageView = new NetworkImageView(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)
                        UiCommon.INSTANCE.convertDip2Pixel(15), (int)
                        UiCommon.INSTANCE.convertDip2Pixel(15));
                layoutParams.setMargins((int) UiCommon.INSTANCE.convertDip2Pixel(5), 0, 0, 0);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageUrl(url, SimpleImageLoader.getImageLoader());
                holder.llPics.addView(imageView);
            }
        }

        // A badge is added for every haveRecruit value except the string "0", and that includes
        // null. Example: "1" or null adds the badge; "0" does not.
        if (!"0".equals(bean.getHaveRecruit())) {
            NetworkImageView imageView = new NetworkImageView(mContext);
            // Each badge is a 15dp square with a 5dp left margin that separates it from the view
            // before it.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)
                    UiCommon.INSTANCE.convertDip2Pixel(15), (int)
                    UiCommon.INSTANCE.convertDip2Pixel(15));
            layoutParams.setMargins((int) UiCommon.INSTANCE.convertDip2Pixel(5), 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageUrl("http://image.volunteer.example/data/icon/icon_org_act.png", SimpleImageLoader.getImageLoader());
            holder.llPics.addView(imageView);
        }

        // The haveActivity flag follows the same rule as haveRecruit. When both flags are set, the
        // recruit badge is added first.
        if (!"0".equals(bean.getHaveActivity())) {
            NetworkImageView imageView = new NetworkImageView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)
                    UiCommon.INSTANCE.convertDip2Pixel(15), (int)
                    UiCommon.INSTANCE.convertDip2Pixel(15));
            layoutParams.setMargins((int) UiCommon.INSTANCE.convertDip2Pixel(5), 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageUrl("http://image.volunteer.example/data/icon/icon_org_regist.png", SimpleImageLoader.getImageLoader());
            holder.llPics.addView(imageView);
        }
        return convertView;
    }

    /**
     * Holds the row's child views, found once per inflated layout, so that rebinding skips
     * repeated findViewById calls.
     */
    class ViewHolder {
        NetworkImageView ivHead;
        LinearLayout llPics;
        TextView tvName, tvAddress;
        TextView tvNum1, tvNum2, tvNum3;
        TextView tvName1, tvName3;
        ImageView confirm;

        public ViewHolder(View view) {
            this.confirm = view.findViewById(R.id.confirm_v);
            this.ivHead = view.findViewById(R.id.ivHead);
            this.llPics = view.findViewById(R.id.llPics);
            this.tvName = view.findViewById(R.id.tvName);
            this.tvAddress = view.findViewById(R.id.tvAddress);
            this.tvNum1 = view.findViewById(R.id.tvNum1);
            this.tvNum3 = view.findViewById(R.id.tvNum3);
            this.tvName1 = view.findViewById(R.id.tvName1);
            this.tvName3 = view.findViewById(R.id.tvName3);
        }
    }
}
