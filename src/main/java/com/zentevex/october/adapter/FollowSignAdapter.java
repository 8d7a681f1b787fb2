/*
 * Binds each followed sign-in entry to a follow_sign_item row, showing the entry's name and, when
 * its create time is positive, its address in hours_label. Rows are recycled through a ViewHolder
 * kept in the view tag, so view lookups happen only on inflation.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.bean.FollowSignBean;

import java.text.SimpleDateFormat;

public class FollowSignAdapter extends ListAdapter<FollowSignBean.DataBean> {
    private SimpleDateFormat format;
    private SimpleDateFormat format2;
    private int PIC_WIDTH;

    public FollowSignAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder vh;
        // Only a freshly inflated row needs its child views looked up; recycled rows already carry
        // their holder from setTag.
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.follow_sign_item, null);
            vh = new ViewHolder();
            vh.name_label = (TextView) contentView.findViewById(R.id.name_label);
            vh.hours_label = (TextView) contentView.findViewById(R.id.hours_label);

            contentView.setTag(vh);
        } else {
            vh = (ViewHolder) contentView.getTag();
        }
        vh.name_label.setText(mList.get(position).getName());
        if (mList.get(position).getCreate_time() > 0) {
            vh.hours_label.setText(mList.get(position).getAddress());
        } else {
            vh.hours_label.setText("");
        }
        return contentView;
    }

    class ViewHolder {
        TextView name_label;
        TextView hours_label;
    }
}
