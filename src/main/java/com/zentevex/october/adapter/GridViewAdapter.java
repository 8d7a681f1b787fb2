/*
 * Shows a list of image URL strings as square photo cells, three to a row. The constructor works
 * out the cell side once from the screen width. getView applies that size when it inflates a new
 * cell. It then loads the URL through the shared Volley image loader, or shows the error drawable
 * for an empty entry. mList and mContext are inherited from ListAdapter.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.R;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;

public class GridViewAdapter extends ListAdapter<String> {
    /**
     * Side length in pixels of each square cell; calculateWidth sets it in the constructor, before
     * any getView call.
     */
    private double width;

    public GridViewAdapter(Activity context) {
        super(context);
        calculateWidth();
    }

    public void calculateWidth() {
        if (UiCommon.widthPixels == 320) {// re-read the screen width while it still holds 320
            DisplayMetrics outMetrics = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            UiCommon.widthPixels = outMetrics.widthPixels;
        }
        // Three cells share the width left after four 10dp gaps, one at each edge and two between
        // cells. Example: on a 1080px screen where convertDip2Pixel(10) returns 30, the cell side
        // is (1080 - 120) / 3 = 320px.
        width = (UiCommon.widthPixels -
                4 * UiCommon.INSTANCE.convertDip2Pixel(10)) / 3d;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item, null, false);
            viewHolder.ivPhoto = convertView.findViewById(R.id.ivPhoto);
            // The size is applied only to freshly inflated cells; a recycled cell keeps the size
            // it got when first created.
            viewHolder.ivPhoto.setLayoutParams(new LinearLayout.LayoutParams((int) width,
                    (int) width));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String url = mList.get(position);
        if (!TextUtils.isEmpty(url)) {
            viewHolder.ivPhoto.setImageUrl(url, SimpleImageLoader.getImageLoader());
            viewHolder.ivPhoto.setDefaultImageResId(R.drawable.default_error);
            viewHolder.ivPhoto.setErrorImageResId(R.drawable.default_error);
        } else {
            // An empty URL gets the error drawable set directly, with no image request.
            viewHolder.ivPhoto.setImageResource(R.drawable.default_error);
        }
        return convertView;
    }

    private class ViewHolder {
        NetworkImageView ivPhoto;
    }
}
