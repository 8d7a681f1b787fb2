/*
 * Binds one Hisduration entry per row into the same item layout as the credit list, showing the
 * avatar, the name, the creation time and a signed hours value. Unlike the credit rows, it shows a
 * single timestamp and sends no formatted time text to SuspectsAcitivity. A row click opens
 * RongyuTimeGongshiAcitivity with type "hisduration". HoursPublicAdapter creates one of these per
 * outer row and measures its ListView from these rows.
 */
package com.zentevex.october.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.RongyuTimeGongshiAcitivity;
import com.zentevex.october.activity.SuspectsAcitivity;
import com.zentevex.october.bean.HoursPublicBean;
import com.zentevex.october.view.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 列表template
 */
public class HoursPublicHisdurationAdapter extends BaseAdapter {
    Context context;

    /**
     * Holds the caller's list by reference; the constructor always replaces this initial empty
     * list.
     */
    List<HoursPublicBean.ResultBean.HisdurationBean> listData = new ArrayList<>();

    private SimpleDateFormat forDay;


    /**
     * @param mContext 传入的上下文
     * @param list     传入的数据源
     */
    public HoursPublicHisdurationAdapter(Context mContext, List<HoursPublicBean.ResultBean.HisdurationBean> list) {
        super();
        this.context = mContext;
        this.listData = list;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SecondList holder = null;
        // The holder is built once per inflated view and recovered from the tag on reuse.
        if (convertView == null) {
            holder = new SecondList();
            convertView = LayoutInflater.from(context).inflate(R.layout.volunteer_hours_item, null);
            holder.imv_avatar = (CircleImageView) convertView.findViewById(R.id.imv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.hoursnum = (TextView) convertView.findViewById(R.id.hoursnum);
            holder.suspects = (TextView) convertView.findViewById(R.id.suspects);


            convertView.setTag(holder);
        } else {
            holder = (SecondList) convertView.getTag();
        }
        forDay = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.vol_head_icon)
                .error(R.drawable.vol_head_icon);
        // The default head icon shows while an avatar loads and when loading fails.
        Glide.with(App.me).load(listData.get(position).getHeadimage()).apply(options).into(holder.imv_avatar);
        // A missing name, or the literal text "null" in any case, is shown as blank.
        if (TextUtils.isEmpty(listData.get(position).getVolunteername())||"null".equalsIgnoreCase(listData.get(position).getVolunteername())){
            holder.name.setText("");
        }else {
            holder.name.setText(listData.get(position).getVolunteername());
        }
       // Only createtime is shown, formatted to the minute; these entries have no end time.
       holder.time.setText(forDay.format(listData.get(position).getCreatetime()));
        // Same signed one-decimal rule as the credit rows: "12" gives "+12.0" and a missing value
        // gives "+0.0".
        if (!TextUtils.isEmpty(listData.get(position).getValue())&&!listData.get(position).getValue().equals("null")) {
            try {
                double value=Double.parseDouble(listData.get(position).getValue());
                DecimalFormat decimalFormat = new DecimalFormat("######0.0");
                if (value<0) {
                    holder.hoursnum.setText(decimalFormat.format(value));
                }else
                {
                    holder.hoursnum.setText("+" + decimalFormat.format(value));
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.hoursnum.setText("");
            }
        } else {
            holder.hoursnum.setText("+0.0");
        }

        holder.suspects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SuspectsAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", listData.get(position).get_id());
                bundle.putString("name", listData.get(position).getVolunteername());
                bundle.putLong("time",listData.get(position).getCreatetime());
                // Concatenating with an empty string turns a null value into the text "null"
                // rather than a null extra.
                bundle.putString("num",""+listData.get(position).getValue());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // Reattached on every bind so the row opens the entry now at this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RongyuTimeGongshiAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", listData.get(position).get_id());
                bundle.putString("type", "hisduration");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        Log.i("KKKKKK:", listData.size() + "");

        return convertView;
    }

    class SecondList {
        CircleImageView imv_avatar;     //头像
        TextView name;              //姓名
        TextView time;         //签到时间
        TextView hoursnum;              //时数
        TextView suspects;        //申诉入口
    }
}
