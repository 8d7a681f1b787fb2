/*
 * Binds one credit-duration entry per row: an avatar loaded through Glide, the volunteer name, a
 * sign-in time or time range, and a signed hours value. Tapping the suspects text opens
 * SuspectsAcitivity with the entry's id, name, sign-in millis, raw value and the time text shown
 * in the row. Tapping anywhere else on the row opens GongyiTimeGongshiAcitivity with the id and
 * type "creditduration". HoursPublicAdapter creates one of these per outer row and sizes its
 * ListView from the rows it returns.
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
import com.zentevex.october.activity.SuspectsAcitivity;
import com.zentevex.october.activity.personal.GongyiTimeGongshiAcitivity;
import com.zentevex.october.bean.HoursPublicBean;
import com.zentevex.october.view.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 列表template
 */
public class HoursPublicCreditdurationAdapter extends BaseAdapter {
    Context context;

    /**
     * Holds the caller's list by reference; the constructor always replaces this initial empty
     * list.
     */
    List<HoursPublicBean.ResultBean.CreditdurationBean> listData = new ArrayList<>();
    private SimpleDateFormat forDay;
    private SimpleDateFormat forTime;
    /**
     * Overwritten on every bind, so it only ever holds the time text of the row bound most
     * recently.
     */
    private String timeS;

    /**
     * @param mContext 传入的上下文
     * @param list     传入的数据源
     */
    public HoursPublicCreditdurationAdapter(Context mContext, List<HoursPublicBean.ResultBean.CreditdurationBean> list) {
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
        // Despite its name, forDay includes the hour and minute; forTime formats only the end of a
        // range.
        forDay = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        forTime = new SimpleDateFormat("HH:mm");
        // The default head icon shows while an avatar loads and when loading fails; Glide is bound
        // to App.me rather than to the row's context.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.vol_head_icon)
                .error(R.drawable.vol_head_icon);
        Glide.with(App.me).load(listData.get(position).getHeadimage()).apply(options).into(holder.imv_avatar);

        // A missing name, or the literal text "null" in any case, is shown as blank.
        if (TextUtils.isEmpty(listData.get(position).getVolunteername())||"null".equalsIgnoreCase(listData.get(position).getVolunteername())){
            holder.name.setText("");
        }else {
            holder.name.setText(listData.get(position).getVolunteername());
        }
        // A sign-out time of 0 means none is recorded, so only the start is shown. Otherwise the
        // result reads as yyyy-MM-dd HH:mm-HH:mm.
        if (listData.get(position).getSignouttime()!=0){
            holder.time.setText(forDay.format(listData.get(position).getSignintime()) +"-"+forTime.format(listData.get(position).getSignouttime()));
        }else{
            holder.time.setText(forDay.format(listData.get(position).getSignintime()));
        }
        timeS=holder.time.getText().toString();
        // 每行保留自己的时间文本，供申诉入口使用
        final String rowTimeS = timeS;
        // The value is a numeric string, formatted to one decimal and given a sign: "3" gives
        // "+3.0", "-1.5" stays "-1.5", and a missing value or "null" shows "+0.0".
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
        // Reattached on every bind so a recycled view acts on its current position.
        holder.suspects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SuspectsAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", listData.get(position).get_id());
                bundle.putString("name", listData.get(position).getVolunteername());
                // time carries the raw sign-in millis, while timeS carries the text shown in the
                // row, including any end time.
                bundle.putLong("time",listData.get(position).getSignintime());
                bundle.putString("num",listData.get(position).getValue());
                bundle.putString("timeS",rowTimeS);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // The whole row opens the detail screen; the suspects text has its own listener above.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GongyiTimeGongshiAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", listData.get(position).get_id());
                bundle.putString("type", "creditduration");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        Log.i("KKKKKK:", listData.size() + "");

        return convertView;
    }

    /**
     * Views of a single entry row, kept in the row's tag.
     */
    class SecondList {
        CircleImageView imv_avatar;     //头像
        TextView name;              //姓名
        TextView time;         //签到时间
        TextView hoursnum;              //时数
        TextView suspects;        //申诉入口
    }
}
