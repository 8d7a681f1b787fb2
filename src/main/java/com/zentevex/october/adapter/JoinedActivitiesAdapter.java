/*
 * Lists ActivityDetail.Data items from the inherited mList. Each row shows a header only above the
 * first row, a bottom section on every row but the last, a title, a creation time and a colored
 * status badge. Tapping a row opens ActivityDetailActivity with that item's id.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.request.activity.ActivityDetail;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class JoinedActivitiesAdapter extends ListAdapter<ActivityDetail.Data> {
    /**
     * format shows the date and minutes; format2 formats time only.
     */
    private SimpleDateFormat format, format2;
    private String title;

    public JoinedActivitiesAdapter(Activity mContext, String title) {
        super(mContext);
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format2 = new SimpleDateFormat("HH:mm");

        this.title = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gongyi_time_item, null);
            holder = new ViewHolder();
            holder.llHeader = (LinearLayout) convertView.findViewById(R.id.llHeader);
            holder.llBottom = (LinearLayout) convertView.findViewById(R.id.llBottom);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvDepartment = (TextView) convertView.findViewById(R.id.tvDepartment);
            // tvNum is hidden once at inflation and nothing here shows it again, so it also stays
            // hidden in recycled rows.
            holder.tvNum.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Header and bottom visibility are set on every bind because recycled views keep the
        // previous row's state. With a single item, the header shows and the bottom is hidden.
        if (position == 0) {
            holder.llHeader.setVisibility(View.VISIBLE);
        } else {
            holder.llHeader.setVisibility(View.GONE);
        }
        if (position == mList.size() - 1) {
            holder.llBottom.setVisibility(View.GONE);
        } else {
            holder.llBottom.setVisibility(View.VISIBLE);
        }
        final ActivityDetail.Data data = mList.get(position);
        if (!TextUtils.isEmpty(data.title)) {
            holder.tvTitle.setText(data.title);
        } else {
            holder.tvTitle.setText("");
        }
        // create_time is in seconds, so it is multiplied by 1000 to get millis; "1" gives 1000 ms.
        // A non-numeric string makes Long.parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(data.create_time)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(data.create_time) * 1000);
            holder.tvTime.setText(format.format(calendar.getTime()));
        } else {
            holder.tvTime.setText("");
        }
        // Statuses "0", "1" and "2" choose the badge background. Any other or empty status gives
        // the badge back the layout's empty text and no background.
        if (!TextUtils.isEmpty(data.check_status) && "0".equalsIgnoreCase(data.check_status)) {
            holder.tvStatus.setText(data.check_status_name);
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setBackgroundResource(R.drawable.shape_line_cr2);
        } else if (!TextUtils.isEmpty(data.check_status) && "1".equalsIgnoreCase(data.check_status)) {
            holder.tvStatus.setText(data.check_status_name);
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setBackgroundResource(R.drawable.shape_line_green2);
        } else if (!TextUtils.isEmpty(data.check_status) && "2".equalsIgnoreCase(data.check_status)) {
            holder.tvStatus.setText(data.check_status_name);
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setBackgroundResource(R.drawable.shape_line_f4);
        } else {
            holder.tvStatus.setText("");
            holder.tvStatus.setBackgroundResource(0);
        }

        // data is final so the listener opens the item bound at this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDetailActivity.go(mContext, data.id);

            }
        });
        return convertView;
    }

    class ViewHolder {
        LinearLayout llHeader, llBottom;
        TextView tvTitle, tvTime, tvNum, tvStatus, tvDepartment;
    }
}
