/*
 * Binds each medal to a list row: the icon is loaded from the item's path with Glide, the name is
 * set, and a state label is chosen from the item's status. Rows are reused through a ViewHolder
 * kept in the view's tag, so every bind must set each field it touches again. Tapping a row whose
 * status is 0 opens DianLiangAcitivity for that badge, and taps on any other status do nothing.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.personal.DianLiangAcitivity;
import com.zentevex.october.bean.MyMedalsBean;

import java.text.SimpleDateFormat;

/**
 * Rows read their data from mList and their context from mContext, both taken from ListAdapter.
 */
public class MyMedalsAdapter extends ListAdapter<MyMedalsBean.DataBean> {

    private SimpleDateFormat format;
    private SimpleDateFormat format2;

    public MyMedalsAdapter(Activity context) {
        super(context);
    }

    private int PIC_WIDTH;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        // On a row's first use the layout is inflated and its child views are cached in a holder,
        // so later binds skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.my_medals_item, null);

            holder = new ViewHolder();
            holder.medals_icon = (ImageView) view.findViewById(R.id.medals_icon);
            holder.medals_name = (TextView) view.findViewById(R.id.medals_name);
            holder.defaultNameColor = holder.medals_name.getTextColors();
            holder.medals_state = (TextView) view.findViewById(R.id.medals_state);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The asv drawable shows while the image loads, and default_error replaces it if the load
        // fails.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.asv).error(R.drawable.default_error);
        Glide.with(App.me).load(mList.get(position).getPath()).apply(options).into(holder.medals_icon);
        holder.medals_name.setText(mList.get(position).getBadgename());
        // Status 0 shows "未点亮" (not lit) and status 2 shows "审核中" (under review), both in the
        // normal text color; any other status clears the state label and gives the name the
        // layout's color.
        if (mList.get(position).getStatus() == 0) {
            holder.medals_name.setTextColor(mContext.getResources().getColor(R.color.colorTextNor));
            holder.medals_state.setText("未点亮");
        } else if (mList.get(position).getStatus() == 2) {
            holder.medals_name.setTextColor(mContext.getResources().getColor(R.color.colorTextNor));
            holder.medals_state.setText("审核中");
        } else {
            holder.medals_name.setTextColor(holder.defaultNameColor);
            holder.medals_state.setText("");
        }


        // A new listener replaces the old one on every bind, so a recycled row always acts on its
        // current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only status 0 leads anywhere; the badge name and id go to the next screen as the
                // "badgename" and "badgeid" extras.
                if (mList.get(position).getStatus() == 0) {
                    Intent intent = new Intent(mContext, DianLiangAcitivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("badgename", mList.get(position).getBadgename());
                    bundle.putString("badgeid", mList.get(position).getId());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView medals_icon;
        TextView medals_name;
        ColorStateList defaultNameColor;
        TextView medals_state;
    }

}
