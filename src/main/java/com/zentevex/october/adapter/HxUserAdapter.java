/*
 * Shows the members (or the admins) of a group chat in GroupMembersAcitivity: round head image
 * and volunteer name. default_avatar stands in while loading and when there is no image.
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
import com.zentevex.october.bean.HXUserDataBean;

/**
 * List adapter over HXUserDataBean.DataBean. The constructor only passes the context on.
 */
public class HxUserAdapter extends ListAdapter<HXUserDataBean.DataBean> {

    public HxUserAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates hx_user_item once per new row and stores the head and name views in a holder
        // tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hx_user_item, null);
            holder = new ViewHolder();
            holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HXUserDataBean.DataBean item = mList.get(position);
        // The name comes from getVolunteername on every bind, which overwrites whatever a recycled
        // row showed before.
        holder.tvName.setText(item.getVolunteername());
        // circleCrop crops the loaded head to a circle. Using default_avatar as both placeholder
        // and error means a recycled row shows the default avatar, not the previous member's head,
        // until the new image arrives.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .circleCrop();
        // Loading into the holder's ImageView lets Glide cancel an earlier request for the same
        // view before starting this one.
        Glide.with(App.me).load(item.getHeadimage()).apply(options).into(holder.ivHead);
        return convertView;
    }

    /**
     * Caches the two views of a member row.
     */
    class ViewHolder {
        ImageView ivHead;
        TextView tvName;
    }
}
