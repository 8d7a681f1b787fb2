/*
 * Supplies city entries to a grid: each cell inflates city_item and shows the city's name. The
 * backing list can be replaced, appended to or cleared, and each change calls notifyDataSetChanged
 * so the grid redraws.
 */
package com.zentevex.october.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.area.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表 ,adapter
 */
public class MyCityGridAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so addDataList works before any setDataList call; setDataList may
     * later swap in the caller's own list, or null.
     */
    private List<Area.City> dataList = new ArrayList<Area.City>();
    private GridView gridView;
    private Context context;

    public MyCityGridAdapter(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public void setDataList(List<Area.City> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Empties the current list in place, so a list handed in through setDataList is emptied for
     * its owner too.
     */
    public void clear() {
        if (this.dataList != null) {
            this.dataList.clear();
            notifyDataSetChanged();
        }
    }

    public void addDataList(List<Area.City> dataList) {
        if (this.dataList == null) {
            this.dataList = new ArrayList<Area.City>();
        }
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list from setDataList gives a count of 0, so the grid shows nothing instead of
        // throwing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Area.City getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        final Area.City model = getItem(position);

        if (contentView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            contentView = inflater.inflate(R.layout.city_item, parent, false);
        }
        TextView tvCityName = (TextView) contentView.findViewById(R.id.city_name);

        // An empty name blanks the cell, so a recycled cell does not keep the previous city's
        // text.
        if (!TextUtils.isEmpty(model.getName())) {
            tvCityName.setText(model.getName());
        } else {
            tvCityName.setText("");
        }

        return contentView;
    }


}
