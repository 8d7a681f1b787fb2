/*
 * Shows the photos of a medal application in MedalsDetailsActivity, one image per row: the ID-card
 * photo first, then each certificate photo, as the screen puts them in its list of URLs.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentevex.october.App;
import com.zentevex.october.R;

public class MedalsPhotoAdapter extends ListAdapter<String> {

    public MedalsPhotoAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.medals_photo_item, parent, false);
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.asv)
                .error(R.drawable.default_error);
        Glide.with(App.me).load(mList.get(position)).apply(options).into((ImageView) convertView);
        return convertView;
    }
}
