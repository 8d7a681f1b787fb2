/*
 * Shows service options with check marks and lets the user select at most two. Selection state
 * lives in each DictRequest.Service's isChecked field, so it survives view recycling and is what
 * getData and getDataSize read. Only the first row shows the header block.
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

public class ServiceAdapter extends ListAdapter<DictRequest.Service> {

    public ServiceAdapter(Activity context) {
        super(context);
    }

    /**
     * Joins the value of every checked item in list order and drops the trailing comma. Checked
     * values 3 and 7 give "3,7"; no selection gives an empty string.
     */
    public String getData(){
        String value = "";
        for (DictRequest.Service ser: mList){
            if(ser.isChecked){
                value += (ser.value)+",";
            }
        }
        if (value.length()>0){
            value = value.substring(0, value.length()-1);
        }
        return value;
    }

    /**
     * Counts checked items; the row click handler uses this count to enforce the limit.
     */
    public int getDataSize(){
        int size = 0;
        for (DictRequest.Service ser: mList){
            if(ser.isChecked){
                size++;
            }
        }
        return size;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.service_item, null);
            holder = new ViewHolder();

            holder.llHeader = (LinearLayout) convertView.findViewById(R.id.llHeader);
            holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
            holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position == 0){
            holder.llHeader.setVisibility(View.VISIBLE);
        }else {
            holder.llHeader.setVisibility(View.GONE);
        }

        final DictRequest.Service service = mList.get(position);
        if (!TextUtils.isEmpty(service.name)){
            holder.tvText.setText(service.name);
        }else {
            holder.tvText.setText("");
        }
        if (service.isChecked){
            holder.ivCheck.setImageResource(R.drawable.btn_choose);
        }else {
            holder.ivCheck.setImageResource(R.drawable.btn_choose_dis);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While two items are already checked, checking another is refused with a toast;
                // unchecking is always allowed. notifyDataSetChanged then redraws every row so the
                // check icons match the new state.
                if (!service.isChecked && (getDataSize()>=2)){
                    DialogToast.showToastShort(mContext, "最多只能选择两项");
                    return;
                }
                service.isChecked = !service.isChecked;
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
