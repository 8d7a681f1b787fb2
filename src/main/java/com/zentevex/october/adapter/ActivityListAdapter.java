/*
 * Binds activity summaries from mList into cell_activity rows: thumbnail, title, county, distance,
 * sign-up count and a recruitment time badge. The badge's background, text and colour depend on
 * whether recruitment has ended, has not begun, or is running. A ViewHolder built from the row
 * caches the child views in the row tag.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.R;
import com.zentevex.october.bean.ActivityListBean;
import com.zentevex.october.util.SimpleImageLoader;

import java.util.Date;

public class ActivityListAdapter extends ListAdapter<ActivityListBean.DataBean> {
    public ActivityListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ActivityListAdapter.ViewHolder vh = null;
        if (view == null) {
            // The row is inflated from the parent's context with a null root. The holder looks up
            // its children once and is reused from the tag after that.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_activity, null);
            vh = new ActivityListAdapter.ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ActivityListAdapter.ViewHolder) view.getTag();
        }
        ActivityListBean.DataBean data = mList.get(position);
        // An empty thumbnail falls back to default_error directly. Otherwise default_error is also
        // shown while loading and on failure.
        if (!TextUtils.isEmpty(data.getThumb())) {
            vh.biv.setImageUrl(data.getThumb(), SimpleImageLoader.getImageLoader());
            vh.biv.setDefaultImageResId(R.drawable.default_error);
            vh.biv.setErrorImageResId(R.drawable.default_error);
        } else {
            vh.biv.setImageUrl(null, SimpleImageLoader.getImageLoader());
            vh.biv.setImageResource(R.drawable.default_error);
        }
        // Empty texts are cleared explicitly so a recycled row does not show the previous item's
        // values.
        if (!TextUtils.isEmpty(data.getTitle())) {
            vh.titleView.setText(data.getTitle());
        } else {
            vh.titleView.setText("");
        }
        if (!TextUtils.isEmpty(data.getCounty())) {
            vh.loc.setText(data.getCounty());
        } else {
            vh.loc.setText("");
        }
        if (!TextUtils.isEmpty(data.getDistance())) {
            vh.tvDistance.setText(data.getDistance());
        } else {
            vh.tvDistance.setText("");
        }
        String temp = "/";
        // The count text is signed-up/recruit with no unit, for example 12/30.
        String rc = data.getSignup_people() + temp + data.getRecruit_people();
        vh.recruit.setText(rc);
        // Recruit times are in seconds and are multiplied by 1000L, so the product is computed as
        // a long in milliseconds.
        Date StartDate = new Date(data.getRecruit_start_time() * 1000L);
        Date endDat = new Date(data.getRecruit_finish_time() * 1000L);
        Date curDate = new Date();
        // Ended and not-yet-started both use the timebgdis background with colour f. Only the
        // running state uses time_bg and green.
        if (curDate.after(endDat)) {//已结束
            vh.time.setBackgroundResource(R.mipmap.timebgdis);
            vh.time.setText("已结束");
            vh.time.setTextColor(viewGroup.getContext().getResources().getColor(R.color.f));
        } else {//未结束
            if (curDate.before(StartDate)) {//即将开始
                vh.time.setBackgroundResource(R.mipmap.timebgdis);
                vh.time.setText("即将开始");
                vh.time.setTextColor(viewGroup.getContext().getResources().getColor(R.color.f));
            } else {//召募中
                vh.time.setBackgroundResource(R.mipmap.time_bg);
                // Time left is whole days plus leftover hours. 1 day 3 hours 45 minutes gives
                // 1天3小时, 150 days gives 99+天, exactly 2 days gives 2天, and less than an hour
                // leaves the badge empty.
                long diff = endDat.getTime() - curDate.getTime();
                long hours = diff / (1000 * 60 * 60) % 24;
                long days = diff / (1000 * 60 * 60 * 24);
                StringBuilder sb = new StringBuilder();
                if (days > 99) {
                    sb.append(String.valueOf(99));
                    sb.append("+");
                    sb.append("天");
                } else if (days > 0) {
                    sb.append(String.valueOf(days));
                    sb.append("天");
                    if (hours > 0) {
                        sb.append(String.valueOf(hours));
                        sb.append("小时");
                    }
                } else if (hours > 0) {
                    sb.append(String.valueOf(hours));
                    sb.append("小时");
                }
                vh.time.setText(sb.toString());
                vh.time.setTextColor(viewGroup.getContext().getResources().getColor(R.color.green));
            }
        }

        return view;
    }

    class ViewHolder {
        NetworkImageView biv;
        TextView titleView;
        TextView tvDistance;
        TextView loc;
        TextView recruit;
        TextView time;

        public ViewHolder(View convertView) {
            biv = convertView.findViewById(R.id.cell_image_view);
            titleView = convertView.findViewById(R.id.title_textView);
            tvDistance = convertView.findViewById(R.id.tvDistance);
            loc = convertView.findViewById(R.id.location_label);
            recruit = convertView.findViewById(R.id.recruit_count_label);
            time = convertView.findViewById(R.id.left_time_label);
        }
    }
}
