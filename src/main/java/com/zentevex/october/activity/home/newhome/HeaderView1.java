/*
 * Builds header views for a RecyclerView-based home screen: one inflates a clickable text row, the
 * other inflates a banner and fills it with a page per HomeItem. Both inflate against the
 * RecyclerView's parent without attaching, so the caller decides where the returned view goes.
 * Results sit in static fields that each call overwrites, so only the latest header and banner are
 * reachable through them. BannerViewHolder supplies each banner page, creating its view before an
 * image is bound into it.
 */
package com.zentevex.october.activity.home.newhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.util.GlideRoundTransform;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.view.BannerView.MZHolderCreator;
import com.zentevex.october.view.BannerView.MZViewHolder;

import java.util.List;

public class HeaderView1 {

    /**
     * Static, so every call to getHeaderView replaces the context and view shared by all callers.
     */
    static Context mContext;
    static View view;
    private static HomeRecBannerView mMZBanner;
    private static View banner;

    public static View getHeaderView(Context context, int resids,
                                     View.OnClickListener listener, RecyclerView parent) {
        mContext = context;
        // Passing false keeps the row detached while still using the parent's layout params, and
        // parent.getParent() must be a ViewGroup or the cast throws.
        view = LayoutInflater.from(context).inflate(R.layout.item, (ViewGroup) parent.getParent(), false);
        TextView textView = (TextView) view.findViewById(R.id.text_view);
        textView.setText("测试");
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * Looks up text_view by id, so headerview must come from the item layout that getHeaderView
     * inflates.
     */
    public static void setHeaderView(View headerview, String text) {
        //设置 header view 里面的ui 展示
        TextView textView = (TextView) headerview.findViewById(R.id.text_view);
        textView.setText(text);
    }


    public static View getHeaderView1(Context context,
                                      List<HomeItem> list,
                                      View.OnClickListener listener, RecyclerView parent) {
        banner = LayoutInflater.from(context).inflate(R.layout.homeheader1, (ViewGroup) parent.getParent(), false);
        mMZBanner = (HomeRecBannerView) banner.findViewById(R.id.banner);
        // Looping is off, so paging stops at the first and last HomeItem instead of wrapping
        // around.
        mMZBanner.setIsCanLoop(false);
        mMZBanner.setBannerPageClickListener(new HomeRecBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {

            }
        });
        // The creator returns a new BannerViewHolder per call, so each page keeps its own
        // ImageView.
        mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        mMZBanner.start();
        return banner;
    }

    public static class BannerViewHolder implements MZViewHolder<HomeItem> {
        /**
         * Set in createView and read in onBind, so createView must run first on the same holder.
         */
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, HomeItem data) {
            // Corners are rounded by 3dp converted to pixels on all four sides; the placeholder
            // shows while loading and default_error if the load fails.
            final GlideRoundTransform roundTransform = new GlideRoundTransform(App.me,
                    SystemUtils.dip2px(3),
                    GlideRoundTransform.CornerType.ALL);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.asv)
                    .transform(roundTransform).error(R.drawable.default_error);
            // 数据绑定
            Glide.with(App.me)
                    .load("http://img07.tooopen.com/images/20170316/tooopen_sy_201956178977.jpg")
                    .apply(options)
                    .into(mImageView);
        }
    }

}
