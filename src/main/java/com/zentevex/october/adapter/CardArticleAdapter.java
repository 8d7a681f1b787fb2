/*
 * Binds name-card benefit news items from mList into the article_item layout, showing title,
 * author, visits, a coloured tag badge and a thumbnail. Rows reuse a ViewHolder kept in the view
 * tag. No click listener is set on the row.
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
import com.zentevex.october.bean.NameCardBean;

import java.text.SimpleDateFormat;

/**
 * 组织首页 文章适配器  fragment
 */

public class CardArticleAdapter extends ListAdapter<NameCardBean.BenefitNewsBean> {
    private int PIC_WIDTH;
    private SimpleDateFormat format;
    private SimpleDateFormat format2;
    public CardArticleAdapter(Activity contex) {
        super(contex);
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (view == null) {
            // The layout is inflated once per new row with a null parent, and its children are
            // cached in the holder. Later binds read them back from the tag.
            view = LayoutInflater.from(mContext).inflate(R.layout.article_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tuijie_iv = view.findViewById(R.id.tuijie_iv);//显示的帖子图片
            viewHolder.title = view.findViewById(R.id.title);
            viewHolder.author = (TextView) view.findViewById(R.id.author);
            viewHolder.visits = (TextView) view.findViewById(R.id.visits);
            viewHolder.tags = (SuperTextView) view.findViewById(R.id.tags);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.title.setText(mList.get(position).getTitle());
        viewHolder.author.setText(mList.get(position).getAuthor());
        viewHolder.visits.setText(mList.get(position).getVisits());
        viewHolder.tags.setText(mList.get(position).getTags());
        // An empty colour string makes the badge fill transparent. Any other value goes to
        // Color.parseColor, which throws IllegalArgumentException for a string it cannot read.
        if(mList.get(position).getTags_color().equals("")){
            viewHolder.tags.setSolid(Color.parseColor("#00000000"));
        }else {
            viewHolder.tags.setSolid(Color.parseColor(mList.get(position).getTags_color()));
        }

        // The thumbnail shows asv while loading and default_error if the load fails. Glide is
        // given App.me, not the hosting Activity.
        RequestOptions myOptions = new RequestOptions()
                .placeholder(R.drawable.asv)
                .error(R.drawable.default_error);
        Glide.with(App.me).load(mList.get(position).getThumb()).apply(myOptions).into(viewHolder.tuijie_iv);
        return view;
    }

    final class ViewHolder {
        ImageView tuijie_iv;//显示的帖子图片
        TextView title;//标题
        TextView author;//作者
        TextView visits;//热度
        SuperTextView tags;//贴子标签
    }
}
