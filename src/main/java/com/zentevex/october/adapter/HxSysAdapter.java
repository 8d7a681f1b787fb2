/*
 * Shows one row per HXSystemBean.DataBean item from the inherited mList: the activity name, its
 * count, the creation time to the second, and a signed hours value. Item storage and mContext come
 * from the ListAdapter base class.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.bean.HXSystemBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class HxSysAdapter extends ListAdapter<HXSystemBean.DataBean> {
    private SimpleDateFormat format;

    public HxSysAdapter(Activity mContext) {
        super(mContext);
        // Created once per adapter and reused for every row.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hx_sys_item, null);
            holder = new ViewHolder();
            holder.sign_activity_name = (TextView) convertView.findViewById(R.id.sign_activity_name);
            holder.sign_num = (TextView) convertView.findViewById(R.id.sign_num);
            holder.no_auditing_hours = (TextView) convertView.findViewById(R.id.no_auditing_hours);
            holder.sign_activity_time = (TextView) convertView.findViewById(R.id.sign_activity_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.sign_activity_name.setText(mList.get(position).getActivityname());
        // The getter's return type decides which setText overload runs; TextView.setText(int)
        // treats an int as a string resource id.
        holder.sign_num.setText(mList.get(position).getCount());
        holder.sign_activity_time.setText(format.format(mList.get(position).getCreatetime()));
        // The value is formatted to one decimal with a sign, e.g. "2" gives "+2.0"; an empty value
        // or "null" shows "+0.0".
        if (!TextUtils.isEmpty(mList.get(position).getValue())&&!mList.get(position).getValue().equals("null")) {
            try {
                double value=Double.parseDouble(mList.get(position).getValue());
                DecimalFormat decimalFormat = new DecimalFormat("######0.0");
                if (value<0) {
                    holder.no_auditing_hours.setText(decimalFormat.format(value));
                }else
                {
                    holder.no_auditing_hours.setText("+" + decimalFormat.format(value));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.no_auditing_hours.setText("+0.0");
        }
        return convertView;
    }

    class ViewHolder {
        TextView sign_activity_name, sign_num, no_auditing_hours, sign_activity_time;
    }
}
