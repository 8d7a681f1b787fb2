/*
 * Binds redeemed-goods order records to rows. Each GoodsOrder.DataItem supplies a thumbnail loaded
 * through Volley's NetworkImageView, plus name, sponsor, points, quantity and order date. A tap
 * turns the item's url and url_param id into a CustomBean that UiCommon navigates with. Each text
 * and visibility is set on both branches, so a recycled row does not keep an earlier order's text.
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
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.personal.GoodsOrder;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 购物记录适配器
 */
public class ShoppingRecordAdapter extends ListAdapter<GoodsOrder.DataItem> {

    /**
     * Pattern for the order date line; it uses the device's default locale.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public ShoppingRecordAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shopping_record_item, null);
            holder = new ViewHolder();

            holder.llHeader = (LinearLayout) convertView.findViewById(R.id.llHeader);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvPayName = (TextView) convertView.findViewById(R.id.tvPayName);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
            holder.ivIcon = (NetworkImageView) convertView.findViewById(R.id.ivIcon);
            holder.llBottom = (LinearLayout) convertView.findViewById(R.id.llBottom);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GoodsOrder.DataItem data = mList.get(position);
        // The header shows only on the first row and the bottom block is hidden only on the last,
        // so a single-item list shows the header but no bottom block.
        if (position == 0){
            holder.llHeader.setVisibility(View.VISIBLE);
        }else {
            holder.llHeader.setVisibility(View.GONE);
        }
        if (position == mList.size()-1){
            holder.llBottom.setVisibility(View.GONE);
        }else {
            holder.llBottom.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(data.thumb)){
            // Default and error images are both the placeholder, so a thumbnail that is loading or
            // has failed looks the same as a missing one.
            holder.ivIcon.setImageUrl(data.thumb, SimpleImageLoader.getImageLoader());
            holder.ivIcon.setDefaultImageResId(R.mipmap.placehold_bg);
            holder.ivIcon.setErrorImageResId(R.mipmap.placehold_bg);
        }else {
            holder.ivIcon.setImageResource(R.mipmap.placehold_bg);
        }

        if (!TextUtils.isEmpty(data.goodsname)){
            holder.tvName.setText(data.goodsname);
        }else {
            holder.tvName.setText("");
        }

        if (!TextUtils.isEmpty(data.sponsor)){
            holder.tvPayName.setText("支持方："+data.sponsor);
        }else {
            holder.tvPayName.setText("支持方：");
        }
        if (!TextUtils.isEmpty(data.points)){
            holder.tvMoney.setText(data.points);
        }else {
            holder.tvMoney.setText("");
        }
        // Quantity appears only above one: amount 3 shows " × 3", while amount 1 or 0 shows
        // nothing.
        if (data.amount > 1){
            holder.tvCount.setText(" × "+data.amount);
        }else {
            holder.tvCount.setText("");
        }
        // create_time is treated as seconds and scaled by 1000 to milliseconds for Date. Values of
        // 0 or below show the label alone.
        if (data.create_time > 0){
            holder.tvDate.setText("订单日："+format.format(new Date(data.create_time*1000)));
        }else {
            holder.tvDate.setText("订单日：");
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomBean customBean = new CustomBean();
                customBean.url = data.url;
                // If reading url_param throws, the exception is printed and swallowed. url_paramid
                // then stays unset and navigation still goes ahead with the url alone.
                try {
                    customBean.url_paramid = data.url_param.id;
                }catch (Exception e){
                    e.printStackTrace();
                }
                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
            }
        });

        return convertView;
    }

    class ViewHolder{

        LinearLayout llHeader;
        LinearLayout llBottom;
        TextView tvName;
        TextView tvPayName;
        TextView tvDate;
        TextView tvMoney;
        TextView tvCount;
        NetworkImageView ivIcon;
    }
}
