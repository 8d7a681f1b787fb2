/*
 * Shows point-shop order records in cell_act_hours rows, each with the product image, the year and
 * month-day of create_time, the goods name, and a "points*amount" line. The backing list is
 * replaced by setDataList or extended by addDataList, with notifyDataSetChanged after each change
 * so the list view rebinds through getView.
 */
package com.zentevex.october.adapter.personal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 个人中心. 我的积分 订单记录
 */
public class OrderListAdapter extends BaseAdapter{

	/**
	 * Starts empty so appends and clears work before any set; after setDataList it is the caller's
	 * own list.
	 */
	private List<com.zentevex.october.request.personal.GoodsOrder.DataItem> dataList = new ArrayList<>();

	public void setDataList(List<com.zentevex.october.request.personal.GoodsOrder.DataItem> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	public void clear(){
		if (dataList == null) {
			return;
		}
		dataList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Requires a non-null dataList; no null check is made here.
	 */
	public void addDataList(List<com.zentevex.october.request.personal.GoodsOrder.DataItem> data){
		dataList.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public com.zentevex.october.request.personal.GoodsOrder.DataItem getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final com.zentevex.october.request.personal.GoodsOrder.DataItem item = getItem(position);
		if (convertView == null) {
			// Recycled views are reused as they are; every field is overwritten below.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_act_hours,parent,false);
		}
		TextView date = (TextView) convertView.findViewById(R.id.date);
		TextView year = (TextView) convertView.findViewById(R.id.year);
		TextView supTitle = (TextView) convertView.findViewById(R.id.sup_title);
		TextView subTitle = (TextView) convertView.findViewById(R.id.sub_title);
		RoundNetworkImageView typeImg = (RoundNetworkImageView) convertView.findViewById(R.id.type_img);
		typeImg.setImageUrl(item.thumb, SimpleImageLoader.getImageLoader());


		Calendar calendar = Calendar.getInstance();
		String yearStr ;
		String dateStr ;
		// Converts seconds to milliseconds as a long, so values such as 1500000000 do not overflow
		// int.
		calendar.setTimeInMillis(item.create_time * 1000);

		yearStr = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based
		dateStr = String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

		year.setText(yearStr);
		date.setText(dateStr);
		supTitle.setText(item.goodsname);
		// For points 100 and amount 2 the text is "100*2"; the 7 is only the builder's initial
		// capacity.
		StringBuilder sb = new StringBuilder(7);
		sb.append(item.points)
				.append("*")
				.append(item.amount);

		subTitle.setText(sb.toString());

		return convertView;
	}
}
