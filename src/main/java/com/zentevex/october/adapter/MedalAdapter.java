/*
 * Shows medals from a name-card bean as rows of name plus icon. Glide loads each icon
 * asynchronously, showing asv as the placeholder and default_error on failure. Rows are recycled
 * through a ViewHolder stored in the view tag, and every field is set again on each bind.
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

public class MedalAdapter extends ListAdapter<NameCardBean.MedalListBean> {
       /**
        * Holds the same Activity reference that the base class keeps in mContext.
        */
       Activity activity;

    public MedalAdapter(Activity context) {
        super(context);
        activity=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.medal_item, null);
            holder = new ViewHolder();
            holder.medal_icon = convertView.findViewById(R.id.medal_icon);
            holder.medal_name = convertView.findViewById(R.id.medal_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.medal_name.setText(mList.get(position).getName());

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.asv)
                .error(R.drawable.default_error);
        // Glide is started from App.me rather than this Activity. Calling into() on a recycled
        // ImageView makes Glide cancel that view's earlier request, so an icon from a previous row
        // does not land in this one.
        Glide.with(App.me)
                .load(mList.get(position).getIcon())
                .apply(options)
                .into(holder.medal_icon);

        return convertView;
    }

    class ViewHolder {
        TextView medal_name;
        ImageView medal_icon;

    }
}
