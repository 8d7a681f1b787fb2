/*
 * Binds volunteer hour records (VolunteerHisMoreBean.DataEntity) into rows showing avatar, name, a
 * signed hour change and a creation time. Rows are recycled through a SecondList holder kept in
 * the view tag. Tapping the suspects text opens SuspectsAcitivity with the record's id, name,
 * creation time and value as extras. Tapping anywhere else on the row opens
 * RongyuTimeGongshiAcitivity with the id and type "hisduration".
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.RongyuTimeGongshiAcitivity;
import com.zentevex.october.activity.SuspectsAcitivity;
import com.zentevex.october.bean.VolunteerHisMoreBean;
import com.zentevex.october.view.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class VolunteerHisMoreAdapter extends ListAdapter<VolunteerHisMoreBean.DataEntity> {
    List<VolunteerHisMoreBean.DataEntity> listData = new ArrayList<VolunteerHisMoreBean.DataEntity>();
    private SimpleDateFormat forDay, forTime;
    private String timeS;

    public VolunteerHisMoreAdapter(Activity mContext) {
        super(mContext);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        SecondList holder = null;

        // Widgets are looked up once per new view and cached in the holder; recycled views reuse
        // the cached references.
        if (convertView == null) {
            holder = new SecondList();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.volunteer_hours_item, null);
            holder.imv_avatar = (CircleImageView) convertView.findViewById(R.id.imv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.hoursnum = (TextView) convertView.findViewById(R.id.hoursnum);
            holder.suspects = (TextView) convertView.findViewById(R.id.suspects);
            convertView.setTag(holder);
        } else {
            holder = (SecondList) convertView.getTag();
        }
        // The formatter is rebuilt on each bind, and the pattern gives minute precision.
        forDay = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        RequestOptions options = new RequestOptions().placeholder(R.drawable.vol_head_icon)
                .error(R.drawable.default_error);
        // Glide shows vol_head_icon while the avatar loads and default_error if the load fails.
        Glide.with(App.me).load(mList.get(position).getHeadimage()).apply(options).into(holder.imv_avatar);
        // A name that is empty or the literal text "null", in any letter case, is shown as blank.
        if (!TextUtils.isEmpty(mList.get(position).getVolunteername()) && !"null".equalsIgnoreCase(mList.get(position).getVolunteername())) {
            holder.name.setText(mList.get(position).getVolunteername());
        } else {
            holder.name.setText("");
        }
        // The value is parsed as a double and shown with one decimal place, and a non-negative
        // number gets an explicit plus sign. For example, "3" shows "+3.0" and "-0.5" shows
        // "-0.5".
        if (!TextUtils.isEmpty(mList.get(position).getValue()) && !mList.get(position).getValue().equals("null")) {
            try {
                double number = Double.parseDouble(mList.get(position).getValue());
                DecimalFormat df = new DecimalFormat("######0.0");
                if (number < 0) {
                    holder.hoursnum.setText(df.format(number));
                } else {
                    holder.hoursnum.setText("+"+df.format(number));
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.hoursnum.setText("");
            }
        } else {
            // A missing or "null" value shows "+0.0", the same as a zero change.
            holder.hoursnum.setText("+0.0");
        }
        // createtime is read as epoch milliseconds and shown down to the minute.
        holder.time.setText(forDay.format(Long.valueOf(mList.get(position).getCreatetime())));
        // Listeners are set again on every bind, so a recycled row opens the record at its current
        // position.
        holder.suspects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SuspectsAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id",mList.get(position).get_id());
                bundle.putString("name",mList.get(position).getVolunteername());
                // The creation time is passed as raw milliseconds under "time".
                bundle.putLong("time",mList.get(position).getCreatetime());
                bundle.putString("num",mList.get(position).getValue());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        // The type "hisduration" goes with the id to the detail screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	Intent intent = new Intent(mContext, RongyuTimeGongshiAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id",mList.get(position).get_id());
                bundle.putString("type","hisduration");
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                
            }
        });
        // Logs the list size on every row bind.
        Log.i("KKKKKK:", "" + mList.size());
        return convertView;
    }

    class SecondList {
        CircleImageView imv_avatar;
        TextView name, time, hoursnum, suspects;
    }
}
