/*
 * Binds ActivityDetail.Data items to cell_activity rows: thumbnail, title, last part of the
 * address, distance, signup/recruit count and a recruitment status label. The status compares the
 * current time with the recruit start and finish times, which are stored in seconds. It shows
 * ended, not yet started, or the time left in days and hours. Data is replaced, cleared or
 * appended through the adapter's methods, each of which notifies the list. getList returns the
 * backing list itself.
 */
package com.zentevex.october.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.R;
import com.zentevex.october.request.activity.ActivityDetail;
import com.zentevex.october.util.SimpleImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeActivitiesListAdapter extends BaseAdapter {

    private List<ActivityDetail.Data> dataList = new ArrayList<>();

    public void setDataList(List<ActivityDetail.Data> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void clear() {
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    public void addDataList(List<ActivityDetail.Data> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public List<ActivityDetail.Data> getList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public ActivityDetail.Data getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ActivityDetail.Data model = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_activity, parent, false);
        }

        NetworkImageView thumb = (NetworkImageView) convertView.findViewById(R.id.cell_image_view);
        thumb.setImageUrl(model.thumb, SimpleImageLoader.getImageLoader());
        thumb.setDefaultImageResId(R.mipmap.placehold_bg);
        thumb.setErrorImageResId(R.mipmap.placehold_bg);
        TextView titleView = (TextView) convertView.findViewById(R.id.title_textView);
        titleView.setText(model.title);

        TextView tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
        TextView locationLabel = (TextView) convertView.findViewById(R.id.location_label);
        TextView recruitCountLabel = (TextView) convertView.findViewById(R.id.recruit_count_label);
        TextView leftTimeLabel = (TextView) convertView.findViewById(R.id.left_time_label);

        if (!TextUtils.isEmpty(model.address)) {

            // Only the text after the last comma is shown. Example: "P,C,Street 5" shows "Street
            // 5", and an address with no comma is shown whole.
            String[] tempArray = model.address.split(",");
            String lastStr = tempArray[tempArray.length - 1];
            locationLabel.setText(lastStr);
        } else {
            locationLabel.setText("");
        }

        if (!TextUtils.isEmpty(model.distance)) {
            tvDistance.setText(model.distance);
        } else {
            tvDistance.setText("");
        }

        recruitCountLabel.setText(model.signup_people + "/" + model.recruit_people);


        // The recruit times are longs in seconds, so the seconds-to-milliseconds conversion runs in
        // 64-bit arithmetic.
        Date recruitStartTimeDate = new Date(model.recruit_start_time * 1000);
        Date recruitFinishTimeDate = new Date(model.recruit_finish_time * 1000);
        Date currentDate = new Date();

        // The finish time is checked first, so an item past its finish always gets the ended
        // label, whatever its start time.
        if (currentDate.after(recruitFinishTimeDate)) {
            leftTimeLabel.setBackgroundResource(R.mipmap.timebgdis);
            leftTimeLabel.setText("已结束");
            leftTimeLabel.setTextColor(parent.getContext().getResources().getColor(R.color.f));
        } else if (currentDate.before(recruitStartTimeDate)) {
            leftTimeLabel.setBackgroundResource(R.mipmap.timebgdis);
            leftTimeLabel.setText("即将开始");
            leftTimeLabel.setTextColor(parent.getContext().getResources().getColor(R.color.f));
        } else {
            leftTimeLabel.setBackgroundResource(R.mipmap.time_bg);

            long diffInMillisec = recruitFinishTimeDate.getTime() - currentDate.getTime();
            // hours is what remains after whole days. Example: 2 days 5 hours 30 minutes left is
            // 192,600,000 ms. That gives days = 2 and hours = 53 % 24 = 5, so the label reads
            // "2天5小时".
            long hours = diffInMillisec / (60 * 60 * 1000) % 24;
            long days = diffInMillisec / (1000 * 60 * 60 * 24);
            StringBuilder sb = new StringBuilder();
            // More than 99 days left is capped at "99+" plus the day character. Example: 150 days
            // shows "99+天".
            if (days > 99) {
                sb.append(String.valueOf(99));
                sb.append("+");
                sb.append("天");
            } else {
                // Zero parts are left out, so with less than one hour left the label is empty on
                // the green background.
                if (days > 0) {
                    sb.append(String.valueOf(days));
                    sb.append("天");
                }
                if (hours > 0) {
                    sb.append(String.valueOf(hours));
                    sb.append("小时");
                }
            }
            leftTimeLabel.setText(sb.toString());
            leftTimeLabel.setTextColor(parent.getContext().getResources().getColor(R.color.green));
        }

        return convertView;
    }
}
