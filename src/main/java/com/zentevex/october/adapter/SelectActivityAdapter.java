/*
 * Rows of QrcActivityNew's activity chooser: name and time of each card activity the scanned code
 * can be used for. It shows the screen's own list, so a tapped position maps straight into it.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.bean.SelectActivityBean;

import java.util.List;

public class SelectActivityAdapter extends ListAdapter<SelectActivityBean.DataBean> {

    public SelectActivityAdapter(Activity context, List<SelectActivityBean.DataBean> list) {
        super(context);
        mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_activity_item, parent, false);
        }
        SelectActivityBean.DataBean item = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tvTime)).setText(item.getTime());
        return convertView;
    }
}
