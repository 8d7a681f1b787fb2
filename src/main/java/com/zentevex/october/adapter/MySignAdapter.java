/*
 * Shows the card activities the volunteer signed in to (MySignAcitivity), one title per row; the
 * screen opens the tapped row's card activity itself.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.bean.MySignBean;

public class MySignAdapter extends ListAdapter<MySignBean.DataBean> {

    public MySignAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_sign_item, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position).getTitle());
        return convertView;
    }
}
