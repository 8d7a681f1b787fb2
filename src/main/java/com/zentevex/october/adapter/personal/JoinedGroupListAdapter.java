/*
 * Lists the volunteer groups the user has joined. Each GroupDetail.Data row shows the group image,
 * the title, a "province.city.county" line and the year and month-day of create_time. Rows come
 * from a backing list that setDataList replaces and addDataList extends; both call
 * notifyDataSetChanged so the list view asks again for getCount and getView.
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
 * 个人中心 已参与志愿队
 */
public class JoinedGroupListAdapter extends BaseAdapter{
	/**
	 * Begins as an empty list; setDataList stores the caller's list reference, so clear empties
	 * that same list.
	 */
	private List<com.zentevex.october.request.group.GroupDetail.Data> dataList = new ArrayList<>();

	public void setDataList(List<com.zentevex.october.request.group.GroupDetail.Data> dataList) {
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
	 * Needs a non-null dataList, because only getCount and clear guard against null.
	 */
	public void addDataList(List<com.zentevex.october.request.group.GroupDetail.Data> data){
		dataList.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public com.zentevex.october.request.group.GroupDetail.Data getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final com.zentevex.october.request.group.GroupDetail.Data item = getItem(position);
		if (convertView == null) {
			// A new row is inflated only when there is no recycled view; all fields are set below
			// either way.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_act_hours,parent,false);
		}
		TextView subTitle = (TextView) convertView.findViewById(R.id.sub_title);
		TextView date = (TextView) convertView.findViewById(R.id.date);
		TextView year = (TextView) convertView.findViewById(R.id.year);
		TextView supTitle = (TextView) convertView.findViewById(R.id.sup_title);
		RoundNetworkImageView typeImg = (RoundNetworkImageView) convertView.findViewById(R.id.type_img);
		typeImg.setImageUrl(item.thumb, SimpleImageLoader.getImageLoader());

		supTitle.setText(item.title);

		// The 11 is only a starting capacity and the builder grows as needed; province A, city B
		// and county C give "A.B.C", and a null String part is appended as the text null.
		StringBuilder builder = new StringBuilder(11);
		builder.append(item.province)
				.append(".")
				.append(item.city)
				.append(".")
				.append(item.county);
		subTitle.setText(builder.toString());


		Calendar calendar = Calendar.getInstance();
		String yearStr ;
		String dateStr ;
		// create_time is a long in seconds, so multiplying by 1000 does not overflow int.
		calendar.setTimeInMillis(item.create_time * 1000);

		yearStr = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based
		dateStr = String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

		year.setText(yearStr);
		date.setText(dateStr);
		return convertView;
	}
}
