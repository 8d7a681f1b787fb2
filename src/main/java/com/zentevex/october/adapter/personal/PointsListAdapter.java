/*
 * Shows the points history in cell_act_hours rows. The icon is picked from local resources by the
 * record type, the signed points figure by the mode, the year and month-day come from create_time,
 * and the title sits below. Data enters through setDataList or addDataList, each calling
 * notifyDataSetChanged, and getView binds one Points.Data per row.
 */
package com.zentevex.october.adapter.personal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.personal.Points;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 个人中心. 我的积分 积分记录
 */
public class PointsListAdapter extends BaseAdapter {

    /**
     * The type values that choose an icon; the constant is compared first, so a null type simply
     * matches neither.
     */
    final String POINT_TYPE_ACT = "card_activity";
    final String POINT_TYPE_SHOPPING = "shop_goods_order";

    /**
     * Starts empty; setDataList stores the caller's list, and addDataList then needs it to be
     * non-null.
     */
    private List<Points.Data> dataList = new ArrayList<>();

    public void setDataList(List<Points.Data> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void clear() {
        if (dataList == null) {
            return;
        }
        dataList.clear();
        notifyDataSetChanged();
    }

    public void addDataList(List<Points.Data> data) {
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Points.Data getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Points.Data item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_act_hours, parent, false);
        }
        ImageView typeImageView = (ImageView) convertView.findViewById(R.id.type_img);
        TextView date = (TextView) convertView.findViewById(R.id.date);
        TextView year = (TextView) convertView.findViewById(R.id.year);
        TextView supTitle = (TextView) convertView.findViewById(R.id.sup_title);
        TextView subTitle = (TextView) convertView.findViewById(R.id.sub_title);

        // Any other type clears the image, so a recycled row shows no icon from an earlier record.
        if (POINT_TYPE_SHOPPING.equals(item.type)) {
            typeImageView.setImageResource(R.mipmap.icon_points_shopping);
        } else if (POINT_TYPE_ACT.equals(item.type)) {
            typeImageView.setImageResource(R.mipmap.icon_points_act);
        } else {
            typeImageView.setImageDrawable(null);
        }

        // With points 30, mode 2 shows "-30" and mode 1 shows "+30"; any other mode leaves the
        // view's previous text in place.
        if (item.mode == 2) { //积分情况： 1加放 2减收
            supTitle.setText("-" + String.valueOf(item.points));
        } else if (item.mode == 1) {
            supTitle.setText("+" + String.valueOf(item.points));
        }

        Calendar calendar = Calendar.getInstance();
        String yearStr;
        String dateStr;
        // create_time is a long in seconds, so multiplying by 1000 keeps the value from
        // overflowing int.
        calendar.setTimeInMillis(item.create_time * 1000);
        Date date1 = new Date(item.create_time * 1000);
        yearStr = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based
        dateStr = String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

        year.setText(yearStr);
        date.setText(dateStr);


        subTitle.setText(item.title);
        return convertView;
    }
}
