/*
 * Shows the articles the volunteer submitted (MyArticleSubmissionFragment): title and when it was
 * submitted; create_time is in seconds and shown relative to now.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.bean.MyArticleBean;
import com.zentevex.october.util.RelativeDateFormat;

/**
 * List adapter over MyArticleBean.DataBean. The constructor only passes the context on.
 */
public class MyArticleSubmissionAdapter extends ListAdapter<MyArticleBean.DataBean> {

    public MyArticleSubmissionAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates my_article_submission_item once per new row and keeps the title and time views
        // in a holder tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_article_submission_item, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyArticleBean.DataBean item = mList.get(position);
        holder.tvTitle.setText(item.getTitle());
        // TextUtils.isEmpty treats null and "" alike, so neither reaches Long.parseLong, which
        // would throw on both. Other non-numeric text is not caught here and would throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(item.getCreate_time())) {
            // create_time holds seconds as text, and multiplying by 1000L turns it into
            // milliseconds. For example, "60" becomes 60000 ms before RelativeDateFormat turns it
            // into text relative to now.
            holder.tvTime.setText(RelativeDateFormat.format(Long.parseLong(item.getCreate_time()) * 1000L));
        } else {
            // Clearing the text is needed on a recycled row; without it, the time of the article
            // this view showed last would stay visible.
            holder.tvTime.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle, tvTime;
    }
}
