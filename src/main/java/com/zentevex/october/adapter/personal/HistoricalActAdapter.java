/*
 * Binds past-activity records (Hours.Data) to cell_act_hours rows, showing the image, the title on
 * top, the address below, and the year and month-day of start_time; no hours figure is shown. Data
 * arrives through setDataList or addDataList, each followed by notifyDataSetChanged, and the list
 * view pulls rows through getCount, getItem and getView.
 */
package com.zentevex.october.adapter.personal;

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
 * 个人中心 历史活动列表适配器
 */
public class HistoricalActAdapter extends BaseAdapter{

	/**
	 * Starts empty so addDataList and clear work at once; setDataList keeps the passed list itself
	 * rather than a copy.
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
	 * Requires a non-null dataList, since there is no null check here.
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
			// Uses the same row layout as the hours list; every view is reassigned, so recycled
			// rows show only the current record.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_act_hours,parent,false);
		}
		TextView subTitle = (TextView) convertView.findViewById(R.id.sub_title);
		TextView date = (TextView) convertView.findViewById(R.id.date);
		TextView year = (TextView) convertView.findViewById(R.id.year);
		TextView supTitle = (TextView) convertView.findViewById(R.id.sup_title);
		RoundNetworkImageView typeImg = (RoundNetworkImageView) convertView.findViewById(R.id.type_img);
		typeImg.setImageUrl(item.thumb, SimpleImageLoader.getImageLoader());

		supTitle.setText(item.title);
		subTitle.setText(item.address);
		Calendar calendar = Calendar.getInstance();
		String yearStr ;
		String dateStr ;
		// Seconds become milliseconds as a long, for example 1500000000 becomes 1500000000000, and
		// the date is then read in the device's default time zone.
		calendar.setTimeInMillis(item.start_time * 1000);

		yearStr = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based
		dateStr = String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

		year.setText(yearStr);
		date.setText(dateStr);
		return convertView;
	}
}
