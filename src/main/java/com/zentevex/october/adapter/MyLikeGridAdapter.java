/*
 * Supplies a grid of users who liked something: each cell shows the user's avatar and star count,
 * and tapping the avatar opens that user's name card. The list can be replaced, appended to or
 * cleared, each time followed by notifyDataSetChanged. The context used for navigation comes only
 * from setContext, so it must be set before any avatar is tapped.
 */
package com.zentevex.october.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.zentevex.october.R;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.request.ZanRequest;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.ShootingStarView;

import java.util.ArrayList;
import java.util.List;

/**
 * my like grid adapter
 */
public class MyLikeGridAdapter extends BaseAdapter {
    /**
     * Begins empty so addDataList works without a prior setDataList; setDataList may replace it
     * with the caller's list or with null.
     */
    private List<ZanRequest.Data> dataList = new ArrayList<ZanRequest.Data>();
    private GridView gridView;
    private Context context;

    public MyLikeGridAdapter() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public void setDataList(List<ZanRequest.Data> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Clears the current list object itself, so a list supplied through setDataList is emptied for
     * its owner as well.
     */
    public void clear() {
        if (this.dataList != null) {
            this.dataList.clear();
            notifyDataSetChanged();
        }
    }

    public void addDataList(List<ZanRequest.Data> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as 0 items, so the grid stays empty instead of throwing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public ZanRequest.Data getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView,
                        final ViewGroup parent) {
        final ZanRequest.Data model = getItem(position);
        if (contentView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            contentView = inflater.inflate(R.layout.like_item, parent, false);
        }

        RoundNetworkImageView imgHead = (RoundNetworkImageView) contentView.findViewById(R.id.img_head);
        ShootingStarView shootingStarView = (ShootingStarView) contentView.findViewById(R.id.ll_shooting_star);
        // The avatar is loaded when a URL exists; otherwise the default avatar is shown.
        if (!TextUtils.isEmpty(model.zyz_avatar)) {
            imgHead.setImageUrl(model.zyz_avatar,
                    SimpleImageLoader.getImageLoader());
            imgHead.setDefaultImageResId(R.mipmap.default_avatar);
            imgHead.setErrorImageResId(R.mipmap.default_avatar);
        } else {
            imgHead.setImageUrl(null, SimpleImageLoader.getImageLoader());
            imgHead.setImageResource(R.mipmap.default_avatar);
        }

        // The star string is parsed to an int for ShootingStarView. Integer.parseInt throws
        // NumberFormatException on a non-numeric value.
        if (!TextUtils.isEmpty(model.getZyz_star())) {
            shootingStarView.setStarNum(Integer.parseInt(model.getZyz_star()));
        } else {
            shootingStarView.setStarNum(0);
        }

        // A new listener is set on every bind, so a recycled cell always opens the name card for
        // its current model's zyzid.
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyNameCardActivity.go(context, model.getZyzid());
            }
        });
        return contentView;
    }
}
