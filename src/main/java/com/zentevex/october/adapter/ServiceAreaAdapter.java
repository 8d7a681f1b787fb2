/*
 * The same selectable list as the service picker, but capped at three checked items. Each
 * DictRequest.Service carries its own isChecked flag; rows are drawn from it, clicks toggle it,
 * and getData joins the checked values for the caller. The header block appears only above the
 * first row.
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

/**
 * Description: 服务领域适配器
 */
public class ServiceAreaAdapter extends ListAdapter<DictRequest.Service> {

    public ServiceAreaAdapter(Activity context) {
        super(context);
    }

    /**
     * Appends each checked item's value plus a comma, then cuts the final comma, so values 2, 5
     * and 9 give "2,5,9".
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
        // Catches a leftover lone comma. Two checked items with empty values build ",", plus
        // another comma, which trimming turns into ","; that result is cleared to "".
        if (value.equals(",")){
            value = "";
        }
        return value;
    }

    /**
     * Counts checked items for the limit enforced in the click handler.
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
                // With three already checked, a further check is refused with a toast. Unchecking
                // always passes, and notifyDataSetChanged redraws every row's icon.
                if (!service.isChecked && getDataSize() >= 3){
                    DialogToast.showToastShort(mContext, "最多只能选择三项");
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
