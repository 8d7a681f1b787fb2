/*
 * Rows of the bottom chooser built by UiCommon.showYearDialog: one line per item of the given
 * list, showing the item's text. The chooser reports the tapped position, not the item.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentevex.october.R;

import java.util.List;

public class ChoiceTypeAdapter extends ListAdapter<Object> {

    public ChoiceTypeAdapter(Activity context, List list) {
        super(context);
        mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.choice_type_item, parent, false);
        }
        ((TextView) convertView).setText(String.valueOf(mList.get(position)));
        return convertView;
    }
}
