/*
 * Shows a checkable list of DictRequest.Service items and lets the user tick at most three of
 * them. getView binds each row's name and check icon, and a tap on a row flips that item's
 * isChecked flag and then redraws the list. getDataSize counts the ticked items so the limit can
 * be checked. getData joins the ticked values into one comma-separated string. The selection is
 * stored on the Service objects in the inherited mList, so it lasts when row views are recycled.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.DictRequest;
import com.zentevex.october.util.DialogToast;

public class SuspectsAdapter extends ListAdapter<DictRequest.Service> {

    public SuspectsAdapter(Activity mContext) {
        super(mContext);
    }

    /**
     * Walks mList in order and adds each checked item's value plus a comma; the trailing comma is
     * cut off afterwards. For example, checked values "a" and "c" give "a,c", and no checked items
     * give an empty string.
     */
    public String getData(){
        String val = "";
        for (DictRequest.Service data : mList){
            if (data.isChecked){
                val += (data.value+",");
            }
        }
        // The guard is needed because substring(0, -1) would throw on an empty string.
        if (val.length() > 0){
            val = val.substring(0,val.length() - 1);
        }
        return val;
    }

    /**
     * Counts checked items; the click handler uses it to enforce the three-item limit.
     */
    public int getDataSize(){
        int size = 0;
        for (DictRequest.Service data : mList){
            if (data.isChecked){
                size++;
            }
        }
        return size;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.suspects_item, null);
            holder = new ViewHolder();
            holder.llHeader = (LinearLayout) convertView.findViewById(R.id.llHeader);
            holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
            holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first row shows the header, and the GONE branch matters because a recycled view
        // may have been row 0 before.
        if (position == 0){
            holder.llHeader.setVisibility(View.VISIBLE);
        }else {
            holder.llHeader.setVisibility(View.GONE);
        }
        final DictRequest.Service data = mList.get(position);
        if (!TextUtils.isEmpty(data.name)){
            holder.tvText.setText(data.name);
        }else {
            holder.tvText.setText("");
        }
        if (data.isChecked){
            holder.ivCheck.setImageResource(R.drawable.btn_choose);
        }else {
            holder.ivCheck.setImageResource(R.drawable.btn_choose_dis);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ticking is limited. With three items already checked, tapping an unchecked
                // fourth shows a short toast and returns unchanged, while tapping a checked item
                // still unticks it.
                if (!data.isChecked){
                    if (getDataSize() >= 3){
                        DialogToast.showToastShort(mContext,"最多只能选择三项");
                        return;
                    }
                }
                data.isChecked = !data.isChecked;
                // Redraws every row so all check icons match the new flags.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder{
        LinearLayout llHeader;
        TextView tvText;
        ImageView ivCheck;
    }
}
