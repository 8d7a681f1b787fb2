/*
 * Shows one nationality name per row in string_text_item for CountryActivity, which reads the
 * tapped Country.Data back from the list.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.area.Country;

public class StringTextAdapter extends ListAdapter<Country.Data> {

    public StringTextAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.string_text_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvText)).setText(mList.get(position).name);
        return convertView;
    }
}
