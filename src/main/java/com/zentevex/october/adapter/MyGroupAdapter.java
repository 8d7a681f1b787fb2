/*
 * Lists the groups the user has joined, showing each group's full name, a formatted time and a
 * review-status badge. A row click opens GroupDetailActivity for that entry's department id.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.bean.EnteredGroupBean;

import java.text.SimpleDateFormat;

public class MyGroupAdapter extends ListAdapter<EnteredGroupBean.DataBean> {
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public MyGroupAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.my_group_item, null);
            holder = new ViewHolder();
            holder.activity_name = (TextView) contentView.findViewById(R.id.activity_name);
            holder.activity_address = (TextView) contentView.findViewById(R.id.activity_address);
            holder.shangchuan = (SuperTextView) contentView.findViewById(R.id.shangchuan);

            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        holder.activity_name.setText(mList.get(position).getFull_name());
        // getTime is parsed as a Long and handed to DateFormat.format, which treats a Number as
        // milliseconds since the epoch. No seconds conversion is applied, and a non-numeric string
        // throws NumberFormatException.
        holder.activity_address.setText(format.format(Long.valueOf(mList.get(position).getTime())));

        // The badge is made visible first because a recycled row may have been hidden for an
        // earlier item. Status "1" hides it, "2" shows the not-passed label, and any other value,
        // null included, shows the pending-review label.
        holder.shangchuan.setVisibility(View.VISIBLE);
        if ("1".equals(mList.get(position).getCheck_status())) {
            holder.shangchuan.setVisibility(View.INVISIBLE);
        } else if ("2".equals(mList.get(position).getCheck_status())) {
            holder.shangchuan.setText("未通过");
        } else {
            holder.shangchuan.setText("待审核");
        }

        // The listener reads mList at click time through the captured position, so it uses
        // whatever item sits at that index when tapped.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mList.get(position).getGroupid())
                        && !mList.get(position).getGroupid().equals("null")) {
                    GroupDetailActivity.go(mContext, mList.get(position).getDepartmentid());

                } else {
                    GroupDetailActivity.go(mContext, mList.get(position).getDepartmentid());
                }
            }
        });


        return contentView;
    }

    /**
     * Holds the row's looked-up views, filled once when the row is inflated.
     */
    class ViewHolder {
        TextView activity_name, activity_address;
        SuperTextView shangchuan;

    }
}
