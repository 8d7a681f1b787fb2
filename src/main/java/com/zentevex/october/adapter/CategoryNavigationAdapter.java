/*
 * Binds navigation entries from mList into category_navigation_item cells, each with a title and
 * an icon that Glide loads from the entry's thumb URL. Views are cached in a ViewHolder in the row
 * tag.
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
import com.zentevex.october.bean.HomeBeam;

import java.text.SimpleDateFormat;

/**
 * 分类导航适配器
 */

public class CategoryNavigationAdapter extends ListAdapter<HomeBeam.NavListBean> {
    private int PIC_WIDTH;
    private SimpleDateFormat format;
    private SimpleDateFormat format2;
    public CategoryNavigationAdapter(Activity contex) {
        super(contex);
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflated only for a new cell, with a null parent. Recycled cells get their holder
            // back from the tag.
            view = LayoutInflater.from(mContext).inflate(R.layout.category_navigation_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = view.findViewById(R.id.imageView);
            viewHolder.name= view.findViewById(R.id.name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The last three characters of the thumb URL are compared with gif. Both branches apply
        // the same asv placeholder and default_error fallback, so GIF and other thumbs load alike.
        try {
            if ("gif".equals(mList.get(position).getThumb().substring(mList.get(position).getThumb().length()-3,mList.get(position).getThumb().length()))){
                RequestOptions myOptions = new RequestOptions()
                        .placeholder(R.drawable.asv)
                        .error(R.drawable.default_error);
                Glide.with(App.me).load(mList.get(position).getThumb()).apply(myOptions).into(viewHolder.imageView);
            }else {
                RequestOptions myOptions = new RequestOptions()
                        .placeholder(R.drawable.asv)
                        .error(R.drawable.default_error);
                Glide.with(App.me).load(mList.get(position).getThumb()).apply(myOptions).into(viewHolder.imageView);

            }
        }catch (Exception e){
            // Reached when the suffix check throws, for example when a thumb shorter than three
            // characters puts substring out of range. The same load is then done so the cell still
            // gets an image request.
            RequestOptions myOptions = new RequestOptions()
                    .placeholder(R.drawable.asv)
                    .error(R.drawable.default_error);
            Glide.with(App.me).load(mList.get(position).getThumb()).apply(myOptions).into(viewHolder.imageView);

        }
        // The title is set after the image on every path, including the fallback.
        viewHolder.name.setText(mList.get(position).getTitle());
        return view;
    }

    final class ViewHolder {
        ImageView imageView;//导航图标
        TextView name;//标题

    }
}
