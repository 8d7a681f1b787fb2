/*
 * Binds article summaries from mList into article_item rows, showing title, author, visits, a
 * coloured tag badge and a thumbnail. Tapping a row opens WebArticleActivity with the article id.
 * Views are cached in a ViewHolder stored in the row tag.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.zentevex.october.activity.WebArticleActivity;
import com.zentevex.october.bean.NewsListBean;

import java.text.SimpleDateFormat;

/**
 * 组织首页 文章适配器  fragment
 */

public class ArticleAdapter extends ListAdapter<NewsListBean.DataBean> {
    private int PIC_WIDTH;
    private SimpleDateFormat format;
    private SimpleDateFormat format2;
    public ArticleAdapter(Activity contex) {
        super(contex);
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (view == null) {
            // A new row is inflated with a null parent and its children are cached once. A
            // recycled row reuses them from the tag.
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
        // An empty colour string gives a fully transparent badge fill. Any other value must be a
        // colour string that Color.parseColor accepts, and it throws IllegalArgumentException
        // otherwise.
        if(mList.get(position).getTags_color().equals("")){
            viewHolder.tags.setSolid(Color.parseColor("#00000000"));
        }else {
            viewHolder.tags.setSolid(Color.parseColor(mList.get(position).getTags_color()));
        }

        // The thumbnail shows asv while loading and default_error on failure. Glide is given
        // App.me rather than the hosting Activity.
        RequestOptions myOptions = new RequestOptions()
                .placeholder(R.drawable.asv)
                .error(R.drawable.default_error);
        Glide.with(App.me).load(mList.get(position).getThumb()).apply(myOptions).into(viewHolder.tuijie_iv);
        //让每一个item可以被点击
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //文章详情
                Intent intent = new Intent(mContext, WebArticleActivity.class);
                intent.putExtra("id",mList.get(position).getId());
                mContext.startActivity(intent);
            }

        });
        return view;
    }

    final class ViewHolder {
        ImageView tuijie_iv;
        TextView title;
        TextView author;     //作者
        TextView visits;//热度
        SuperTextView tags;//贴子标签
    }
}
