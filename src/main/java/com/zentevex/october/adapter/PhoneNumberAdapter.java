/*
 * Rows of the bottom phone list built by UiCommon.showPhoneDialog: one number per line, taken from
 * the item's toString(), the same text the dialog dials on a tap.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentevex.october.R;

import java.util.List;

public class PhoneNumberAdapter extends ListAdapter<Object> {

    public PhoneNumberAdapter(Activity context, List list) {
        super(context);
        mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.phone_number_item, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position).toString());
        return convertView;
    }
}
