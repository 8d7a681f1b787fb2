/*
 * Lists sign-in card activities in the same gongyi_time_item rows as the joined-department list.
 * Each row shows the title, the address and an optional topic tag, and a click opens
 * SignActivityDetailActivity for the row's card_activityid. Row views are recycled through a
 * ViewHolder in the view tag. The first row shows the header and the last row hides its bottom
 * section.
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

import com.zentevex.october.R;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.request.activity.CardActivityDetail;

import java.text.SimpleDateFormat;

public class MyCardActivitiesAdapter extends ListAdapter<CardActivityDetail.Detail> {

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
    private String title;

    public MyCardActivitiesAdapter(Activity context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gongyi_time_item, null);
            holder = new ViewHolder();
            holder.llHeader = (LinearLayout) convertView.findViewById(R.id.llHeader);
            holder.llBottom = (LinearLayout) convertView.findViewById(R.id.llBottom);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvDepartment = (TextView) convertView.findViewById(R.id.tvDepartment);
            // The location icon and the hidden count are set once at inflation, since every row in
            // this list uses them the same way.
            holder.ivPic.setImageResource(R.drawable.icon_gps_16);
            holder.tvNum.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getView runs only while getCount is above zero, which the base class ensures only
        // happens when mList is non-null.
        if (position == 0) {
            holder.llHeader.setVisibility(View.VISIBLE);
        } else {
            holder.llHeader.setVisibility(View.GONE);
        }
        if (position == (mList.size() - 1)) {
            holder.llBottom.setVisibility(View.GONE);
        } else {
            holder.llBottom.setVisibility(View.VISIBLE);
        }
        final CardActivityDetail.Detail data = mList.get(position);
        if (!TextUtils.isEmpty(data.title)) {
            holder.tvTitle.setText(data.title);
        } else {
            holder.tvTitle.setText("");
        }
        // The address goes into tvTime, the slot that the shared layout uses for a time in the
        // joined-department list.
        if (!TextUtils.isEmpty(data.address)) {
            holder.tvTime.setText(data.address);
        } else {
            holder.tvTime.setText("");
        }
        // Only is_topic equal to 1 shows the tag. Any other value hides it, which also clears a
        // tag left on a recycled row.
        if (data.is_topic == 1) {
            holder.tvDepartment.setText("秀一秀");
            holder.tvDepartment.setVisibility(View.VISIBLE);
        } else {
            holder.tvDepartment.setVisibility(View.GONE);
        }
        // Setting the listener again on each bind ties a recycled row to the activity it shows
        // now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignActivityDetailActivity.go(mContext, data.card_activityid);
            }
        });
        return convertView;
    }

    class ViewHolder {
        LinearLayout llHeader;
        LinearLayout llBottom;
        ImageView ivPic;
        TextView tvTitle;
        TextView tvDepartment;
        TextView tvTime;
        TextView tvNum;
        TextView tvStatus;
    }
}
