/*
 * Binds volunteer duration records (VolunteerMoreBean.DataBean) into rows showing avatar, name,
 * signed hours and the sign-in to sign-out span. Rows are recycled through a SecondList holder
 * stored in the view tag. The suspects text opens SuspectsAcitivity with id, name, sign-in time,
 * value and the displayed time string. A tap on the rest of the row opens
 * GongyiTimeGongshiAcitivity with the id and type "creditduration".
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
import com.zentevex.october.activity.SuspectsAcitivity;
import com.zentevex.october.activity.personal.GongyiTimeGongshiAcitivity;
import com.zentevex.october.bean.VolunteerMoreBean;
import com.zentevex.october.view.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class VolunteerMoreAdapter extends ListAdapter<VolunteerMoreBean.DataBean> {
    List<VolunteerMoreBean.DataBean> listData = new ArrayList<VolunteerMoreBean.DataBean>();
    private SimpleDateFormat forDay, forTime;

    public VolunteerMoreAdapter(Activity mContext) {
        super(mContext);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        SecondList holder = null;

        // A new view gets its widgets looked up once and cached; a recycled view takes them from
        // its tag.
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
        // Two formatters are rebuilt on each bind: the full date with minutes for sign-in, and
        // hour-minute alone for sign-out.
        forDay = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        forTime = new SimpleDateFormat("HH:mm");
        // The same head icon serves as both the placeholder and the error image, so a failed load
        // looks like a missing avatar.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.vol_head_icon)
                .error(R.drawable.vol_head_icon);
        Glide.with(App.me).load(mList.get(position).getHeadimage()).apply(options).into(holder.imv_avatar);
        // A name that is empty or the literal text "null", in any letter case, is shown as blank.
        if (!TextUtils.isEmpty(mList.get(position).getVolunteername()) && !"null".equalsIgnoreCase(mList.get(position).getVolunteername())) {
            holder.name.setText(mList.get(position).getVolunteername());
        } else {
            holder.name.setText("");
        }
        // The value is parsed as a double and formatted to one decimal, with a plus sign added
        // when it is not negative. For example, "2" shows "+2.0" and "-0.5" shows "-0.5".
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
            // A missing or "null" value is shown as "+0.0".
            holder.hoursnum.setText("+0.0");
        }
        // A sign-out time of 0 means none is recorded, so only the sign-in time is shown.
        // Otherwise the text is the full sign-in time, a dash and the sign-out clock time, ending
        // like "09:00-11:30".
        if (mList.get(position).getSignouttime() != 0){
            holder.time.setText(forDay.format(Long.valueOf(mList.get(position).getSignintime()))+"-" + forTime.format(Long.valueOf(mList.get(position).getSignouttime())));
        }else {
            holder.time.setText(forDay.format(Long.valueOf(mList.get(position).getSignintime())));
        }
        // Captures the exact text shown in the row so the suspects screen gets it unchanged as
        // "timeS"; it is read after the time view has been set.
        String timeS = holder.time.getText().toString();

        holder.suspects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SuspectsAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id",mList.get(position).get_id());
                bundle.putString("name",mList.get(position).getVolunteername());
                // Unlike the displayed span, "time" carries only the sign-in time in milliseconds.
                bundle.putLong("time",mList.get(position).getSignintime());
                bundle.putString("num",mList.get(position).getValue());
                bundle.putString("timeS",timeS);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        // Replaced on every bind, so a recycled row opens its current record with type
        // "creditduration".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(mContext, GongyiTimeGongshiAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id",mList.get(position).get_id());
                bundle.putString("type","creditduration");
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
