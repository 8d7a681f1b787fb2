/*
 * Binds goods items into rows of activity_mall_item. Each row has a thumbnail loaded through
 * Volley's NetworkImageView, the name, a supporter line, points, a remaining count and tag chips
 * built on the fly in a FlowLayout. Row views are recycled through a ViewHolder kept in the view
 * tag, so every bind resets each field, including removing chips left by a previous item. The
 * first row shows a header and the last row hides its bottom section.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.R;
import com.zentevex.october.request.mall.GoodsList;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.FlowLayout;

import java.text.SimpleDateFormat;

public class MallAdapter extends ListAdapter<GoodsList.Item> {

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public MallAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_mall_item, null);
            holder = new ViewHolder();
            holder.llHeader = (LinearLayout) convertView.findViewById(R.id.llHeader);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvPayName = (TextView) convertView.findViewById(R.id.tvPayName);
            holder.flowLayout = (FlowLayout) convertView.findViewById(R.id.flowLayout);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
            holder.ivIcon = (NetworkImageView) convertView.findViewById(R.id.ivIcon);
            holder.llBottom = (LinearLayout) convertView.findViewById(R.id.llBottom);
            // Chip spacing on the FlowLayout is 5dp both ways, converted to pixels, and only needs
            // setting once per inflated row.
            holder.flowLayout.setSpec((int) UiCommon.INSTANCE.convertDip2Pixel(5), (int) UiCommon.INSTANCE.convertDip2Pixel(5));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GoodsList.Item item = mList.get(position);
        if (position == 0) {
            holder.llHeader.setVisibility(View.VISIBLE);
        } else {
            holder.llHeader.setVisibility(View.GONE);
        }
        if (position == (mList.size() - 1)) {
            holder.llBottom.setVisibility(View.GONE);
        } else {
            holder.llBottom.setVisibility(View.VISIBLE);
        }
        // With a URL, NetworkImageView loads it through the shared ImageLoader and shows
        // placehold_bg while loading or on error. Without a URL the placeholder is set directly,
        // which also replaces any image left from a recycled row.
        if (!TextUtils.isEmpty(item.small_thumb)) {
            holder.ivIcon.setImageUrl(item.small_thumb, SimpleImageLoader.getImageLoader());
            holder.ivIcon.setDefaultImageResId(R.mipmap.placehold_bg);
            holder.ivIcon.setErrorImageResId(R.mipmap.placehold_bg);
        } else {
            holder.ivIcon.setImageUrl(null, SimpleImageLoader.getImageLoader());
            holder.ivIcon.setImageResource(R.mipmap.placehold_bg);
        }
        if (!TextUtils.isEmpty(item.name)) {
            holder.tvName.setText(item.name);
        } else {
            holder.tvName.setText("");
        }
        if (!TextUtils.isEmpty(item.supporter)) {
            // The supporter prefix stays even when supporter is empty; only the name after it is
            // dropped.
            holder.tvPayName.setText("支持方：" + item.supporter);
        } else {
           holder.tvPayName.setText("支持方：");
        }
        if (!TextUtils.isEmpty(item.points)) {
            holder.tvMoney.setText(item.points);
        } else {
            holder.tvMoney.setText("");
        }
        // Counts below 1, negatives included, display as 0: an amount of -2 shows "剩0件".
        if (item.amount >= 1) {
            holder.tvCount.setText("剩" + item.amount + "件");
        } else {
            holder.tvCount.setText("剩" + 0 + "件");
        }
        // Chips must be cleared before any are added, because a recycled row still holds the chips
        // of the item it showed before.
        holder.flowLayout.removeAllViews();
        if (!TextUtils.isEmpty(item.tags)) {
            // tags is a comma-separated string, so "a,b" yields two chips. Inner empty pieces such
            // as the middle of "a,,b" still become empty chips, while trailing empty pieces are
            // dropped by split.
            String[] tags = item.tags.split(",");
            for (String tag : tags) {
                TextView textview = new TextView(mContext);
                textview.setBackgroundResource(R.drawable.shape_line_green);
                final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each chip gets 8dp horizontal and 1dp vertical padding in pixels, along with the
                // shape_line_green background and the TextAppear_Theme_Green_10 style.
                int left = (int) UiCommon.INSTANCE.convertDip2Pixel(8);
                int top = (int) UiCommon.INSTANCE.convertDip2Pixel(1);
                textview.setPadding(left, top, left, top);
                textview.setTextAppearance(mContext, R.style.TextAppear_Theme_Green_10);
                textview.setText(tag);
                holder.flowLayout.addView(textview);
            }
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout llHeader;
        TextView tvName;
        TextView tvPayName;
        FlowLayout flowLayout;
        TextView tvMoney;
        TextView tvCount;
        NetworkImageView ivIcon;
        LinearLayout llBottom;
    }
}
