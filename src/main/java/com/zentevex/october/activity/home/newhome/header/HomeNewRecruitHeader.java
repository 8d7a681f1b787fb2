/*
 * Builds and fills a home-screen header holding a banner of recruiting activities, a dot row
 * beneath it and a link to the full activity list. All state lives in static fields, so only one
 * header exists at a time. getHeaderView must run first: it inflates the view and stores the
 * banner, the dot row and the context. setHeaderView then reads those fields to show or hide the
 * banner, install the click handler and load pages. Pages are rebuilt only when the incoming list
 * differs from the cached one, and each rebuild calls setOvalLayout to draw one dot per page and
 * keep the selected dot in step with the banner.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GlideBlurformation;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.BannerView.MZHolderCreator;
import com.zentevex.october.view.BannerView.MZViewHolder;

import java.util.Date;
import java.util.List;

public class HomeNewRecruitHeader {

    /**
     * Root of the inflated header; setHeaderView dereferences it and the banner fields, so calling
     * it before getHeaderView throws NullPointerException.
     */
    private static View view;
    /**
     * Context captured by getHeaderView; setHeaderView and the click handler use it rather than
     * their own context argument, so the last header built decides where inflation, login and
     * navigation start.
     */
    private static Context mContext;
    /**
     * Set in setHeaderView and used by setOvalLayout to inflate dots, so setOvalLayout must not
     * run before setHeaderView.
     */
    private static LayoutInflater inflater;
    private static HomeNewRecruitView mMZBanner;
    private static LinearLayout mLlDot;
    private static int curIndex; // 轮播到的小点的索引
    private static int pageCount; // 轮播的广告个数
    /**
     * Last list given to the banner, compared with each new list so unchanged data does not
     * rebuild the pages; getHeaderView resets it to null, so the first non-empty list for a new
     * banner always loads.
     */
    private static List<NewIndexBean.DataEntity.RecommendActivityListEntity> mList;
    private static LinearLayout more_activity;
    /**
     * Version the clicked entry asks for, left empty when the entry gives none or reading it
     * fails; compared with Andversion in the click handler.
     */
    private static String Serversion="";
    private static String Andversion="";
    /** Banner that already carries the dot listener, so each banner gets it only once. */
    private static HomeNewRecruitView listenedBanner;

    public static View getHeaderView(Context context, List<NewIndexBean.DataEntity.SpecialareaListEntity> mList, RecyclerView parent) {
        mContext = context;
        HomeNewRecruitHeader.mList = null;
        // Inflating against the RecyclerView's parent with attachToRoot false gives the header
        // layout params from that parent, but this call does not attach the returned view
        // anywhere.
        view = LayoutInflater.from(context).inflate(R.layout.home_newrecruit_header, (ViewGroup) parent.getParent(), false);
        more_activity=(LinearLayout)view.findViewById(R.id.more_activity);
        more_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full activity list with the context passed in here, not the stored
                // mContext.
                Intent intent=new Intent(context, ActivityListActivity.class);
                context.startActivity(intent);
            }
        });

        mMZBanner = view.findViewById(R.id.banner);
        mLlDot = view.findViewById(R.id.ll_dot);
        // The banner's own indicator is hidden because mLlDot draws the dots instead.
        mMZBanner.setIndicatorVisible(false);
        return view;
    }

    public static void setHeaderView(final Context context, final List<NewIndexBean.DataEntity.RecommendActivityListEntity> list) {
        // The inflater comes from mContext stored by getHeaderView, not from the context argument.
        inflater = LayoutInflater.from(mContext);
        // An empty list keeps the header visible but hides the banner and dots, then returns
        // before any listener or page is set, leaving mList untouched.
        if (list.size()>0){
            view.setVisibility(View.VISIBLE);
            mMZBanner.setVisibility(View.VISIBLE);
            mLlDot.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.VISIBLE);
            mMZBanner.setVisibility(View.GONE);
            mLlDot.setVisibility(View.GONE);
            return;
        }
        if (list.size()<2){
            mMZBanner.setIsCanLoop(false);
        }else {
            mMZBanner.setIsCanLoop(false);
        }
        // The click listener is replaced on every call and captures this list, so clicks follow
        // the newest data even when the pages below are not rebuilt.
        mMZBanner.setBannerPageClickListener(new HomeNewRecruitView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                try {
                    if (TextUtils.isEmpty(list.get(position).getAndroidversion())){
                        Serversion="";
                    }else {
                        Serversion=list.get(position).getAndroidversion();
                    }
                }catch (Exception e){
                    Serversion="";
                }
                Andversion=App.version;
                // Versions are compared numerically part by part between the dots; for example
                // "2.1" against "2.0" gives a positive result, so a toast asks the user to update
                // and the click stops here.
                if (SystemUtils.compareVersion(Serversion, Andversion)>0){
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                    return;
                }

                CustomBean mBean = new CustomBean();
                // An entry without a url_islogin flag does nothing on click.
                if (TextUtils.isEmpty(list.get(position).getUrl_islogin())) {
                    return;
                } else {
                    // Flag "1" requires login: a logged-out user is sent to log in and the click
                    // ends without navigating, so they must tap again afterwards.
                    if (list.get(position).getUrl_islogin().equals("1")) {
                        if (!App.me.loginCenter2.isLoggedin())
                            App.me.loginCenter2.logIn(mContext);
                        else {
                            // With share data the bean also carries describe, icon and link
                            // fields, and the title comes from the share data; without it only url
                            // and the entry's own title are set.
                            if (list.get(position)!=null && list.get(position).getApp_share()!=null){
                                mBean.url = list.get(position).getUrl();
                                mBean.describe = list.get(position).getApp_share().getDescribe();
                                mBean.title = list.get(position).getApp_share().getTitle();
                                mBean.icon = list.get(position).getApp_share().getThumb();
                                mBean.linkurl = list.get(position).getApp_share().getLinkurl();
                                // Any failure reading the url_param id is printed and leaves
                                // url_paramid unset, so navigation still goes ahead.
                                try {
                                    mBean.url_paramid = list.get(position).getUrl_param().getId();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else {
                                mBean.url = list.get(position).getUrl();
                                mBean.title = list.get(position).getTitle();


                                try {
                                    mBean.url_paramid = list.get(position).getUrl_param().getId();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }



                            // UiCommon picks and opens the target screen from the filled bean.
                            UiCommon.INSTANCE.doTurnActivity(mContext,mBean);
                        }
                    } else {
                        // Builds the bean the same way as the logged-in branch, for entries that
                        // need no login.
                        if (list.get(position)!=null && list.get(position).getApp_share()!=null){
                            mBean.url = list.get(position).getUrl();

                            mBean.describe = list.get(position).getApp_share().getDescribe();
                            mBean.title = list.get(position).getApp_share().getTitle();
                            mBean.icon = list.get(position).getApp_share().getThumb();
                            mBean.linkurl = list.get(position).getApp_share().getLinkurl();
                            try {
                                mBean.url_paramid = list.get(position).getUrl_param().getId();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            mBean.url = list.get(position).getUrl();
                            mBean.title = list.get(position).getTitle();
                            try {
                                mBean.url_paramid = list.get(position).getUrl_param().getId();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        UiCommon.INSTANCE.doTurnActivity(mContext,mBean);
                    }
                }
            }
        });
        // Three cases follow: a first load always sets pages, an equal-size list is checked entry
        // by entry, and a different-size list always replaces the pages.
        if (list.size() > 0) {
            if (mList == null) {
                mList=list;
                mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new BannerViewHolder();
                    }
                });
                pageCount = list.size(); // 广告条数量
                setOvalLayout();
            } else if (mList.size() == list.size()) {
                // For equal sizes only the thumbs are compared, and the pages are rebuilt at the
                // first index whose thumb differs, after which the loop breaks; for example old
                // thumbs [a,b,c] against new [a,x,c] rebuild at i=1, while a full match reloads
                // nothing and keeps the old pages and dots.
                int i = 0;
                while (i < mList.size()) {
                    if (mList.get(i).getThumb().equals(list.get(i).getThumb())) {
                        ++i;
                    } else {
                        mList=list;

                        mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                            @Override
                            public BannerViewHolder createViewHolder() {
                                return new BannerViewHolder();
                            }
                        });
                        pageCount = list.size(); // 广告条数量
                        setOvalLayout();
                        break;
                    }
                }
            } else {
                mList=list;

                mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new BannerViewHolder();
                    }
                });
                pageCount = list.size(); // 广告条数量
                setOvalLayout();
            }
        }
    }

    /**
     * A new holder is made for each page by the MZHolderCreator, so its view fields belong to one
     * page's layout.
     */
    public static class BannerViewHolder implements MZViewHolder<NewIndexBean.DataEntity.RecommendActivityListEntity> {
        private TextView title;
        private TextView name;
        private TextView time;
        private RoundedImageView mImageView;
        private RoundedImageView mImageAva;
        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.item_newrecruit, null);
            // Views are kept in fields here so onBind can fill them without looking them up again.
            mImageView = view.findViewById(R.id.imageView);
            mImageAva=view.findViewById(R.id.imv_avatar);
            title=(TextView) view.findViewById(R.id.title);
            name=(TextView) view.findViewById(R.id.name);
            time=(TextView) view.findViewById(R.id.time);
            return view;
        }

        @Override
        public void onBind(Context context, int position, NewIndexBean.DataEntity.RecommendActivityListEntity data) {
            // The finish time is multiplied by 1000, treating it as seconds since the epoch and
            // turning it into the milliseconds Date expects.
            Date endDate=new Date(data.getRecruit_finish_time()*1000);
            long startTime=new Date().getTime();
            long endTime=endDate.getTime();
            Date currentTime=new Date();
            // Once past the finish time the page shows the ended label; otherwise the remaining
            // time is split into whole days and leftover hours, both truncated.
            if (currentTime.after(endDate)) {
                time.setText("已结束");
            }else {
                long diff =endTime-startTime;
                // Example: 53 hours left is 190,800,000 ms, giving days 2 and hours 53 % 24 = 5,
                // so the label reads 2天5小时.
                long hours = diff/(1000 * 60 * 60)%24;
                long days = diff/(1000 * 60 * 60 * 24);

                StringBuilder msg = new StringBuilder();
                // More than 99 days is capped as 99+天 with the hours dropped; with under one hour
                // left both parts are zero and the label is empty.
                if (days>99){
                    msg.append(String.valueOf(99));
                    msg.append("+");
                    msg.append("天");
                }else {
                    if (days>0){
                        msg.append(String.valueOf(days));
                        msg.append("天");
                    }

                    if (hours>0){
                        msg.append(String.valueOf(hours));
                        msg.append("小时");
                    }
                }
                time.setText(msg.toString());
            }

            name.setText(data.getDepartment_name());
            // Images load through Glide with the App.me instance rather than the bind context.
            Glide.with(App.me).load(data.getThumb()).into(mImageView);
            Glide.with(App.me).load(data.getDepartment_avatar()).into(mImageAva);
            title.setText(data.getTitle());
        }
    }

//    底部小圆点
    public static void setOvalLayout() {
        // Old dots are removed first so that repeated rebuilds do not stack them; a single page
        // hides the row, but one dot is still added.
        mLlDot.removeAllViews();
        if (pageCount < 2) {
            mLlDot.setVisibility(View.GONE);
        } else {
            mLlDot.setVisibility(View.VISIBLE);
        }

        // Adds one dot per page and then marks the first as selected, which needs pageCount of at
        // least 1; this holds because setHeaderView calls this only for non-empty lists.
        for (int i = 0; i < pageCount; i++) {
            // 循环加入点点
            mLlDot.addView(inflater.inflate(R.layout.home_nav_dot, null));
        }
        // 默认显示第一页
        mLlDot.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.mipmap.nav_dot_sel);
        curIndex = 0;
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = RequestOptions.bitmapTransform(new GlideBlurformation(mContext));

        // Keeps the dots in step with the banner: on each page selection the dot at curIndex is
        // reset and the dot at position is marked, so position must be below pageCount.
        // The listener is added once per banner.
        if (listenedBanner == mMZBanner) {
            return;
        }
        listenedBanner = mMZBanner;
        mMZBanner.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 页面跳转完后得到调用，position是你当前选中的页面的Position（位置编号）。
                // 取消圆点选中
                mLlDot.getChildAt(curIndex).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.mipmap.nav_dot_nor);
                // 圆点选中
                mLlDot.getChildAt(position).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.mipmap.nav_dot_sel);
                // Remembered so the next selection knows which dot to clear.
                curIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }
}
