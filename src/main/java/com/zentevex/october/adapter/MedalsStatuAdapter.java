/*
 * Lists medal or certificate applications, each with its name, creation time and a review-state
 * badge drawn with SuperTextView. Rows are recycled through a ViewHolder in the view tag. getView
 * reads the item from mList by position for every field and maps its numeric status to a badge
 * label and colors.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.zentevex.october.R;
import com.zentevex.october.bean.MedalsStatuBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MedalsStatuAdapter extends ListAdapter<MedalsStatuBean.DataBean> {


    public MedalsStatuAdapter(Activity context) {
        super(context);
    }

    private int PIC_WIDTH;
    private SimpleDateFormat format;
    private SimpleDateFormat format2;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.medals_statu_item, null);
            holder = new ViewHolder();
            holder.stv_0 = convertView.findViewById(R.id.stv_0);
            holder.defaultTextColor = holder.stv_0.getTextColors();
            holder.certificate_name = convertView.findViewById(R.id.certificate_name);
            holder.time = convertView.findViewById(R.id.time);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // createtime is passed straight to Date, so it is read as epoch milliseconds. A value of 0
        // or below clears the time text.
        if (mList.get(position).getCreatetime() > 0) {
            Date date = new Date(mList.get(position).getCreatetime());
            // A new formatter with seconds precision is built on each bind.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            holder.time.setText(format.format(date));
        } else {
            holder.time.setText("");
        }

        holder.certificate_name.setText(mList.get(position).getCertificatename());
        // Status 0, 1 and 2 map to the pending, approved and rejected badges, each with its own
        // solid color, and status 1 uses its own text color while 0 and 2 use the layout's. Any
        // other value leaves the badge as it was.
        if (mList.get(position).getStatus() == 0) {
            holder.stv_0.setText("待审核");
            holder.stv_0.setTextColor(holder.defaultTextColor);
            holder.stv_0.setSolid(Color.parseColor("#ffb571"));
        } else if (mList.get(position).getStatus() == 1) {
            holder.stv_0.setText("审核通过");
            holder.stv_0.setTextColor(Color.parseColor("#39d0b1"));
            holder.stv_0.setSolid(Color.parseColor("#FFFFFF"));
        } else if (mList.get(position).getStatus() == 2) {
            holder.stv_0.setText("已驳回");
            holder.stv_0.setTextColor(holder.defaultTextColor);
            holder.stv_0.setSolid(Color.parseColor("#fb8585"));
        }

        return convertView;
    }

    class ViewHolder {
        SuperTextView stv_0;
        ColorStateList defaultTextColor;
        TextView certificate_name;
        TextView time;

    }
}
