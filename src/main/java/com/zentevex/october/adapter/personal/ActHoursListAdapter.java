/*
 * Feeds a list view with volunteer-hour records, binding each Hours.Data to a cell_act_hours row
 * that shows its image, "+hours", the start year, the month-day and the title. Callers replace the
 * backing list with setDataList or append pages with addDataList, and each mutator calls
 * notifyDataSetChanged so the list redraws.
 */
package com.zentevex.october.adapter.personal;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.personal.Hours;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 个人中心. 志愿时长列表适配器
 */
public class ActHoursListAdapter extends BaseAdapter{

	/**
	 * Starts empty so add and clear work before any set; setDataList keeps the caller's own list,
	 * so later clear and addDataList calls change that list too.
	 */
	private List<Hours.Data> dataList = new ArrayList<>();

	public void setDataList(List<Hours.Data> dataList) {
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
	 * Needs dataList to be non-null, because unlike getCount and clear it makes no null check.
	 */
	public void addDataList(List<Hours.Data> data){
		dataList.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Hours.Data getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Hours.Data item = getItem(position);
		if (convertView == null) {
			// A recycled row skips inflation, and every field below is rewritten so that a reused
			// view never keeps the previous record's content.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_act_hours,parent,false);
		}
		TextView subTitle = (TextView) convertView.findViewById(R.id.sub_title);
		TextView date = (TextView) convertView.findViewById(R.id.date);
		TextView year = (TextView) convertView.findViewById(R.id.year);
		TextView supTitle = (TextView) convertView.findViewById(R.id.sup_title);
		RoundNetworkImageView typeImg = (RoundNetworkImageView) convertView.findViewById(R.id.type_img);
		typeImg.setImageUrl(item.thumb, SimpleImageLoader.getImageLoader());
		supTitle.setText(TextUtils.isEmpty(item.hours) ? "" : "+" + item.hours);
		Calendar calendar = Calendar.getInstance();
		String yearStr ;
		String dateStr ;
		// start_time is a long in seconds, so 1500000000 becomes 1500000000000 ms without int
		// overflow; the calendar reads it in the device's default time zone.
		calendar.setTimeInMillis(item.start_time * 1000);

		yearStr = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based
		dateStr = String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

		year.setText(yearStr);
		date.setText(dateStr);


		subTitle.setText(item.title);

		return convertView;
	}
}
