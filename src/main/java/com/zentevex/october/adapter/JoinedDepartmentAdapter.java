/*
 * Binds joined-department records into rows of the shared gongyi_time_item layout and reuses
 * recycled row views through a ViewHolder kept in the view tag. getView reads each record from
 * mList, which the ListAdapter base fills through setList or addList. It fills the title, type
 * label, review status and a formatted time, and sets a click that opens GroupDetailActivity for
 * the row's departmentid. The first and last rows differ in which outer sections are visible.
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
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.request.group.JoinedDepartment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JoinedDepartmentAdapter extends ListAdapter<JoinedDepartment.Department> {

    /**
     * The pattern gives minute precision, and the formatter uses the default locale and time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public JoinedDepartmentAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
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
            // tvNum is never shown in this list, so it is hidden once when the row is inflated
            // rather than on every bind.
            holder.tvNum.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first row shows llHeader and only the last row hides llBottom. Both branches
        // set visibility because a recycled view may still carry the state of a different
        // position.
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
        final JoinedDepartment.Department department = mList.get(position);
        if (!TextUtils.isEmpty(department.full_name)) {
            holder.tvTitle.setText(department.full_name);
        } else {
            holder.tvTitle.setText("");
        }
        if (!TextUtils.isEmpty(department.type_name)) {
            holder.tvDepartment.setVisibility(View.VISIBLE);
            holder.tvDepartment.setText(department.type_name);
        } else {
            holder.tvDepartment.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(department.check_status_name)) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText(department.check_status_name);
        } else {
            holder.tvStatus.setVisibility(View.GONE);
        }
        // time holds epoch seconds as a string, and multiplying by 1000 as a long gives
        // milliseconds for Date: "60" becomes 60000 ms. A non-numeric value makes Long.parseLong
        // throw NumberFormatException.
        if (!TextUtils.isEmpty(department.time)) {
            holder.tvTime.setText(format.format(new Date(Long.parseLong(department.time)*1000)));
        } else {
            holder.tvTime.setText("");
        }
        // A new listener is set on every bind, so a recycled row opens the department captured for
        // its current position, not one it showed earlier.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupDetailActivity.go(mContext, department.departmentid);
            }
        });
        return convertView;
    }

    class ViewHolder {
        LinearLayout llHeader;
        LinearLayout llBottom;
        TextView tvTitle;
        TextView tvDepartment;
        TextView tvTime;
        TextView tvNum;
        TextView tvStatus;
    }
}
