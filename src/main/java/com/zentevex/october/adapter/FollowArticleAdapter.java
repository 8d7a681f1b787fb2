/*
 * Binds followed articles into rows showing the thumbnail, title, author, visit count and a
 * coloured tag label. Row views are found once and kept in a holder on the view tag. Each bind
 * overwrites every field, including the tag background, so a recycled row shows only the current
 * article.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coorchice.library.SuperTextView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.FollowYiShiBean;

import java.text.SimpleDateFormat;

public class FollowArticleAdapter extends ListAdapter<FollowYiShiBean.DataBean> {

    private SimpleDateFormat format;
    private SimpleDateFormat format2;
    private int PIC_WIDTH;


    public FollowArticleAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.article_item, null);
            holder = new ViewHolder();
            holder.tuijie_iv = convertView.findViewById(R.id.tuijie_iv);
            holder.title = convertView.findViewById(R.id.title);
            holder.author = convertView.findViewById(R.id.author);
            holder.visits = convertView.findViewById(R.id.visits);
            holder.tags = convertView.findViewById(R.id.tags);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(mList.get(position).getTitle());
        holder.author.setText(mList.get(position).getAuthor());
        holder.visits.setText(mList.get(position).getVisits());
        holder.tags.setText(mList.get(position).getTags());

        //设置文字背景颜色
        if (mList.get(position).getTags_color() != null && !mList.get(position).getTags_color().equals("")) {
            holder.tags.setSolid(Color.parseColor(mList.get(position).getTags_color()));
        } else {
            holder.tags.setSolid(Color.parseColor("#00000000"));
        }

        // Placeholder asv shows while the thumbnail loads, and default_error shows if loading
        // fails. Loading goes through the application context App.me.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.asv)
                .error(R.drawable.default_error);
        Glide.with(App.me).load(mList.get(position).getThumb())
                .apply(options).into(holder.tuijie_iv);

        return convertView;
    }

    /**
     * Caches the row's views. tags is a SuperTextView so that its solid background can be set per
     * article.
     */
    class ViewHolder {
        ImageView tuijie_iv;
        TextView title;
        TextView author;
        TextView visits;
        SuperTextView tags;
    }
}
