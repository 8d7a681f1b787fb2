/*
 * Adapts an Area.ResponseModel to an expandable list: each province in area is a group and its
 * city list supplies the children. Every group and child view is a fresh TextView from
 * getGenericView, with convertView ignored; groups are coloured light_black and children
 * darker_gray. IDs are plain positions, and hasStableIds reports false.
 */
package com.zentevex.october.pages.areafilter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.area.Area;

import java.util.List;

public class CityListAdapter extends BaseExpandableListAdapter {

	Context mContext;
	Area.ResponseModel dataList;

	public CityListAdapter(Context mContext,Area.ResponseModel dataList) {
		this.mContext = mContext;
		this.dataList=dataList;
	}

	@Override
	public int getGroupCount() {
		// A null model or null area list shows zero groups.
		if (dataList==null||dataList.area==null) {
			return 0;
		}
		return dataList.area.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<Area.City> cityList=dataList.area.get(groupPosition).city;

		// A province with a null city list shows no children.
		if (cityList==null) {
			return 0;
		}
		return cityList.size();
	}

	@Override
	public Area.City getChild(int groupPosition, int childPosition) {
		return dataList.area.get(groupPosition).city.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child's position doubles as its ID, so IDs repeat across groups.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Area.City item = getChild(groupPosition, childPosition);
		TextView textView = getGenericView(item.name);
		textView.setTextColor(mContext.getResources().getColor(
				android.R.color.darker_gray));
		return textView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dataList.area.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView textView = getGenericView(dataList.area.get(groupPosition).name);
		textView.setTextColor(mContext.getResources().getColor(
				R.color.light_black));
		return textView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Builds a row 36dp tall and pads the text by the same amount; at density 2.0 that is 72 px
	 * for both. Callers override the colour state list set here with their own setTextColor.
	 */
	public TextView getGenericView(String title) {
		// Layout parameters for the ExpandableListView
		int padding = (int) (36 * mContext.getResources()
				.getDisplayMetrics().density);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, padding);
		TextView textView = new TextView(mContext);
		textView.setTextColor(mContext.getResources().getColorStateList(
				R.color.text_color_green_gray));
		textView.setLayoutParams(lp);
		// Centre the text vertically
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Set the text starting position
		textView.setPadding(padding, 0, 0, 0);
		textView.setText(title);
		return textView;
	}

}
