/*
 * Shows the system notices of HXSystemMessageAcitivity2: title, send time (epoch milliseconds,
 * shown to the second) and the message text. Tapping a row is handled by the screen.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.bean.HXSystemBean2;

import java.text.SimpleDateFormat;

/**
 * List adapter over HXSystemBean2.DataBean. The constructor only passes the context on.
 */
public class HxSysAdapter2 extends ListAdapter<HXSystemBean2.DataBean> {
    /**
     * One formatter per adapter, reused for every row. SimpleDateFormat built from a pattern uses
     * the device's default locale and time zone, so the same stamp can show a different hour on
     * another device.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public HxSysAdapter2(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates hx_sys2_item and keeps its three text views in a holder tag. Recycled
        // rows read them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hx_sys2_item, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HXSystemBean2.DataBean item = mList.get(position);
        holder.tvTitle.setText(item.getTitle());
        // DateFormat.format(Object) accepts a Date, or a Number taken as epoch milliseconds. Any
        // other type of value throws IllegalArgumentException.
        holder.tvTime.setText(format.format(item.getCreatetime()));
        holder.tvMessage.setText(item.getMessage());
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle, tvTime, tvMessage;
    }
}
