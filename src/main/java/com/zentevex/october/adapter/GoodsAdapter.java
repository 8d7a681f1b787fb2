/*
 * Feeds goods items into a grid, showing each item's name and network thumbnail. The list can be
 * replaced, appended to or cleared, and each change calls notifyDataSetChanged. The grid reference
 * gives the column width that sizes a thumbnail when its row is first inflated.
 */
package com.zentevex.october.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.mall.GoodsList;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundCornerNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {

    private List<GoodsList.Item> dataList = new ArrayList<>();
    private GridView gridView;

    /**
     * Must be set before the first getView, which reads the column width from this grid.
     */
    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    /**
     * Keeps the caller's list itself, so later clear and addDataList calls change that same list.
     */
    public void setDataList(List<GoodsList.Item> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void clear() {
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    public void addDataList(List<GoodsList.Item> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public GoodsList.Item getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsList.Item item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_goods_item, parent, false);
            View thumb = convertView.findViewById(R.id.goods_thumb);
            int colWidth = gridView.getColumnWidth();
            // Thumbnail height is 0.62 of the column width, so 300 px wide gives 186 px. Only
            // newly inflated rows are sized; recycled rows keep their size.
            thumb.setLayoutParams(new LinearLayout.LayoutParams(colWidth, (int)((double)colWidth * 0.62)));
        }
        TextView name = convertView.findViewById(R.id.name);
        RoundCornerNetworkImageView goodsThumb = convertView.findViewById(R.id.goods_thumb);
        // The name and image are rebound on every call, so a recycled row shows the current item.
        goodsThumb.setImageUrl(item.small_thumb, SimpleImageLoader.getImageLoader());
        name.setText(item.name);
        return convertView;
    }
}
