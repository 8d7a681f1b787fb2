/*
 * Binds each followed recruitment entry in mList to a follow_recruit_item row, showing its name,
 * its follow time and its thumbnail. getView keeps the row's ViewHolder in the view tag, so
 * findViewById runs only when a row is first inflated, and every later bind just refills the views
 * from the entry at that position.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.FollowRecruitBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FollowRecruitAdapter extends ListAdapter<FollowRecruitBean.DataBean> {
    private SimpleDateFormat format;
    private SimpleDateFormat format2;
    private int PIC_WIDTH;

    public FollowRecruitAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder vh;
        // A null contentView means there is no recycled row to reuse, so the holder is built here
        // and attached with setTag for later calls to fetch back.
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.follow_recruit_item, null);
            vh = new ViewHolder();
            vh.imv_avatar = (RoundedImageView) contentView.findViewById(R.id.imv_avatar);
            vh.name_label = (TextView) contentView.findViewById(R.id.name_label);
            vh.hours_label = (TextView) contentView.findViewById(R.id.hours_label);

            contentView.setTag(vh);
        } else {
            vh = (ViewHolder) contentView.getTag();
        }
        vh.name_label.setText(mList.get(position).getName());
        if (mList.get(position).getFollow_create_time() > 0) {
            // The stored time is in seconds; multiplying by 1000L turns it into milliseconds in
            // long arithmetic, so 1500000000 becomes 1500000000000 without int overflow.
            Date date = new Date(mList.get(position).getFollow_create_time() * 1000L);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String str = simpleDateFormat.format(date);
            vh.hours_label.setText(str);
        } else {
            vh.hours_label.setText("");
        }
        RequestOptions options = new RequestOptions().placeholder(R.drawable.asv).error(R.drawable.default_error);
        // Glide is tied to App.me rather than the activity, showing asv while loading and
        // default_error if the thumbnail fails.
        Glide.with(App.me).load(mList.get(position).getThumb()).apply(options).into(vh.imv_avatar);
        return contentView;
    }

    class ViewHolder {
        RoundedImageView imv_avatar;
        TextView name_label;
        TextView hours_label;
    }
}
