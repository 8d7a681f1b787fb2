/*
 * Shows the figures of a volunteer's name card (NameCardBean nav items) in a grid cell each:
 * icon, value and name.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.NameCardBean;

/**
 * Adapter over NameCardBean.NavBean items for a grid. This constructor only passes the context on,
 * so the items reach the inherited mList some other way.
 */
public class GongYiTime2Adapter extends ListAdapter<NameCardBean.NavBean> {

    public GongYiTime2Adapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first use of a cell, the layout is inflated and its three views are looked up once.
        // The holder is then stored as the view's tag, so a recycled cell skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gong_yi_time2_item, null);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            // A recycled cell reuses the holder stored when it was first inflated. Every view this
            // adapter inflates carries such a tag.
            holder = (ViewHolder) convertView.getTag();
        }
        NameCardBean.NavBean item = mList.get(position);
        holder.tvValue.setText(item.getValue());
        holder.tvName.setText(item.getName());
        // asv shows while the icon loads and default_error shows if the load fails. Calling into
        // on the holder's ImageView lets Glide replace any earlier request still running for a
        // recycled cell, so an old icon cannot land in a new cell.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.asv)
                .error(R.drawable.default_error);
        Glide.with(App.me).load(item.getIcon()).apply(options).into(holder.ivIcon);
        return convertView;
    }

    /**
     * Caches a cell's views so each inflated cell is searched only once.
     */
    class ViewHolder {
        ImageView ivIcon;
        TextView tvValue, tvName;
    }
}
