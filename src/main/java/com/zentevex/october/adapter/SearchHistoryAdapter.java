/*
 * Shows the stored search words of SearchHisActivity, one per row. The list is shared with the
 * screen, which clears it in place and calls notifyDataSetChanged.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.History;

public class SearchHistoryAdapter extends ListAdapter<History> {

    public SearchHistoryAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_history_item, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position).getSearchname());
        return convertView;
    }
}
