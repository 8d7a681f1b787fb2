/*
 * Builds a home-page header: a carousel of "like" entries shown over a blurred copy of the current
 * page's image, with a row of dots marking the current page. getHeaderView must run first, because
 * it inflates the layout, stores the views and context in static fields and scales their heights
 * to the screen width. setHeaderView then binds a list, rebinding pages only when the list
 * changed, and a page tap opens the entry through UiCommon after version and login checks.
 * setOvalLayout rebuilds the dots and keeps them and the background in step with the selected
 * page. All state is static, so there is one header at a time.
 */
package com.zentevex.october.activity.home.newhome.areaheader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coorchice.library.SuperTextView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.HomeSpecialBeam;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GlideBlurformation;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.BannerView.MZHolderCreator;
import com.zentevex.october.view.BannerView.MZViewHolder;

import java.util.List;

public class HomeAreaLikeBannerHeader {
    private static View banner;
    private static LinearLayout topname;
    private static HomeAreaLikeView mMZBanner;
    private static LinearLayout mLlDot;
    /**
     * Number of dots, which equals the size of the last bound list.
     */
    private static int pageCount;
    /**
     * Index of the dot currently highlighted; it is reset to 0 when the dots are rebuilt and is
     * otherwise updated by the page-change listener.
     */
    private static int curIndex;
    /**
     * Last bound list. It is null until the first bind after getHeaderView and is used to detect
     * changed data and to pick the background image.
     */
    private static List<HomeSpecialBeam.DataEntity.LikeListEntity> mList;
    private static ImageView background_img;
    private static View mengceng;
    private static LayoutInflater inflater;
    private static Context mContext;
    /**
     * Version strings last compared in the click handler; only that handler writes them.
     */
    private static String Serversion = "";
    private static String Andversion = "";
    /**
     * Set when sizing the header failed, so that setHeaderView keeps it hidden even when data
     * arrives.
     */
    private static Boolean flag = false;
    /** Banner that already carries the dot listener, so each banner gets it only once. */
    private static HomeAreaLikeView listenedBanner;

    /**
     * 初始化banner
     *
     * @param mCont         上下文
     * @param list          轮播图片列表
     * @param mRecyclerView 承载头部的列表
     * @return banner视图
     */
    public static View getHeaderView(Context mCont, List<HomeSpecialBeam.DataEntity.LikeListEntity> list, RecyclerView mRecyclerView) {
        // Inflated against the RecyclerView's parent for layout params but not attached (false);
        // the caller adds the returned view.
        banner = LayoutInflater.from(mCont).inflate(R.layout.home_arelike_header, (ViewGroup) mRecyclerView.getParent(), false);
        mContext = mCont;
        mList = null;
        topname = banner.findViewById(R.id.topname);
        mMZBanner = banner.findViewById(R.id.banner);
        mLlDot = banner.findViewById(R.id.ll_dot);
        background_img = banner.findViewById(R.id.background_img);
        mengceng = banner.findViewById(R.id.mengceng);
        try {
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) topname.getLayoutParams();
            // Heights are scaled from a 375-wide design, multiplying before dividing to keep
            // integer precision. With App.width 750 the top bar is 64*750/375 = 128 px and the
            // carousel is 414 px, pushed down by the same 128 px.
            params2.height = 64 * App.width / 375;
            topname.setLayoutParams(params2);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMZBanner.getLayoutParams();
            params.height = 207 * App.width / 375;
            params.setMargins(0, 64 * App.width / 375, 0, 0);

            mMZBanner.setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mLlDot.getLayoutParams();
            params1.height = 22 * App.width / 375;

            mLlDot.setLayoutParams(params1);
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) background_img.getLayoutParams();
            params3.height = 293 * App.width / 375;
            background_img.setLayoutParams(params3);
            RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) mengceng.getLayoutParams();
            // The overlay matches the background height (293/375 of the width, 586 px at width
            // 750), so it covers the whole blurred image.
            params4.height = 293 * App.width / 375;

            mengceng.setLayoutParams(params4);
            //目前不需要轮播顶部的点
            mMZBanner.setIndicatorVisible(false);
        } catch (Exception e) {
            // Any failure above, such as a view whose params are not RelativeLayout params, hides
            // the header and records it in flag.
            banner.setVisibility(View.GONE);
            flag = true;
        }

        return banner;

    }

    public static void setHeaderView(List<HomeSpecialBeam.DataEntity.LikeListEntity> list) {
        // The inflater is kept for setOvalLayout, and mContext comes from getHeaderView, so
        // getHeaderView must be called before this.
        inflater = LayoutInflater.from(mContext);
        if (list.size() > 0) {
            if (flag){
                banner.setVisibility(View.GONE);
            }else {
                banner.setVisibility(View.VISIBLE);
            }
            //设置是否可以自动轮播
            if (list.size() < 2) {
                mMZBanner.setIsCanLoop(false);
            } else {
                mMZBanner.setIsCanLoop(true);
            }
            // The listener reads the list passed to this call, not mList.
            mMZBanner.setBannerPageClickListener(new HomeAreaLikeView.BannerPageClickListener() {
                @Override
                public void onPageClick(View view, int position) {
                    try {
                        // A missing or empty version, or any exception while reading it, leaves
                        // Serversion empty, so the entry places no version requirement.
                        if (TextUtils.isEmpty(list.get(position).getAndroidversion())) {
                            Serversion = "";
                        } else {
                            Serversion = list.get(position).getAndroidversion();

                        }
                    } catch (Exception e) {
                        Serversion = "";
                    }
                    Andversion = App.me.version;
                    boolean loggedIn;
                    // Versions are compared numerically part by part. An empty Serversion is
                    // never greater, so such an entry passes. "5.2.0" against an installed "5.1.3"
                    // is positive, so only the toast is shown.
                    if (SystemUtils.compareVersion(Serversion, Andversion) > 0) {
                        DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                    } else {
                        CustomBean bean = new CustomBean();
                        // When url_islogin is empty, a tap does nothing.
                        if (!TextUtils.isEmpty(list.get(position).getUrl_islogin())) {
                            // "1" means login is required. If the user is not logged in, only the
                            // login flow starts and navigation is not performed, so the user must
                            // tap again.
                            if (list.get(position).getUrl_islogin().equals("1")) {
                                loggedIn = App.me.loginCenter2.isLoggedin();
                                if (!loggedIn) {
                                    App.me.loginCenter2.logIn(mContext);

                                } else {
                                    // With share info, the title comes from the share data, and
                                    // description, icon and share link are added for the opened
                                    // page.
                                    if (list.get(position) != null && list.get(position).getApp_share() != null) {
                                        bean.url = list.get(position).getUrl();
                                        bean.describe = list.get(position).getApp_share().getDescribe();
                                        bean.title = list.get(position).getApp_share().getTitle();
                                        bean.icon = list.get(position).getApp_share().getThumb();
                                        bean.linkurl = list.get(position).getApp_share().getLinkurl();
                                        try {
                                            // getUrl_param may fail, for example when it is
                                            // absent. The exception is caught, url_paramid stays
                                            // unset and navigation still happens.
                                            bean.url_paramid = list.get(position).getUrl_param().getId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        bean.url = list.get(position).getUrl();
                                        bean.title = list.get(position).getTitle();
                                        try {
                                            bean.url_paramid = list.get(position).getUrl_param().getId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    UiCommon.INSTANCE.doTurnActivity(mContext, bean);
                                }

                            } else {
                                // Any url_islogin value other than "1" builds the same bean
                                // without checking login.
                                if (list.get(position) != null && list.get(position).getApp_share() != null) {
                                    bean.url = list.get(position).getUrl();
                                    bean.describe = list.get(position).getApp_share().getDescribe();
                                    bean.title = list.get(position).getApp_share().getTitle();
                                    bean.icon = list.get(position).getApp_share().getThumb();
                                    bean.linkurl = list.get(position).getApp_share().getLinkurl();
                                    try {
                                        bean.url_paramid = list.get(position).getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    bean.url = list.get(position).getUrl();
                                    bean.title = list.get(position).getTitle();
                                    try {
                                        bean.url_paramid = list.get(position).getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }


                                UiCommon.INSTANCE.doTurnActivity(mContext, bean);
                            }
                        }
                    }

                }
            });
            if (list.size() > 0) {
                // First bind: mList is assigned before setOvalLayout, because that method reads
                // mList.get(0) for the background.
                if (mList == null) {
                    mList = list;
                    mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                        @Override
                        public BannerViewHolder createViewHolder() {
                            return new BannerViewHolder();
                        }
                    });

                    pageCount = list.size();
                    setOvalLayout();
                    mMZBanner.start();
                } else if (mList.size() == list.size()) {
                    // With the same size, only thumbnails are compared pairwise. The first
                    // mismatch replaces and rebinds the whole list and then stops the loop. When
                    // all thumbnails match, the running carousel is left untouched.
                    for (int i = 0; i < mList.size(); i++) {
                        if (!mList.get(i).getThumb().equals(list.get(i).getThumb())) {
                            mList = list;
                            mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                                @Override
                                public BannerViewHolder createViewHolder() {
                                    return new BannerViewHolder();
                                }
                            });
                            mMZBanner.start();
                            pageCount = list.size();
                            setOvalLayout();
                            break;
                        }
                    }
                } else {
                    // A different size always rebinds.
                    mList = list;
                    mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                        @Override
                        public BannerViewHolder createViewHolder() {
                            return new BannerViewHolder();
                        }
                    });
                    mMZBanner.start();
                    pageCount = list.size();
                    setOvalLayout();
                }
            }
        }else {
            // An empty list hides the header.
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * 设置图片点
     */
    public static void setOvalLayout() {
        // Dots are rebuilt from scratch, one per page.
        mLlDot.removeAllViews();
        // With a single page the dot row is hidden but one dot is still created, so getChildAt(0)
        // below exists for any non-empty list.
        if (pageCount < 2) {
            mLlDot.setVisibility(View.GONE);
        } else {
            mLlDot.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < pageCount; i++) {
            mLlDot.addView(inflater.inflate(R.layout.home_nav_dot, null));
        }
        // The first dot starts selected, matching the first page.
        curIndex = 0;
        mLlDot.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.mipmap.nav_while_sel);
        RequestOptions requestOptions = new RequestOptions();
        // The first page's thumbnail is blurred through GlideBlurformation and loaded into the
        // background behind the carousel.
        requestOptions = RequestOptions.bitmapTransform(new GlideBlurformation(mContext));
        Glide.with(App.me).load(mList.get(0).getThumb()).apply(requestOptions).into(background_img);
        // On each page selection the highlight moves from curIndex to the new index, and the
        // background switches to that page's blurred thumbnail. The listener is added once per
        // banner.
        if (listenedBanner == mMZBanner) {
            return;
        }
        listenedBanner = mMZBanner;
        mMZBanner.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both dots must exist; an index with no matching dot changes nothing, and
                // curIndex keeps its value.
                if (mLlDot.getChildAt(curIndex) != null && mLlDot.getChildAt(position) != null) {
                    mLlDot.getChildAt(curIndex).findViewById(R.id.v_dot).setBackgroundResource(R.mipmap.nav_dot_nor);
                    mLlDot.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.mipmap.nav_while_sel);
                    curIndex = position;
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions = RequestOptions.bitmapTransform(new GlideBlurformation(mContext));
                    Glide.with(App.me).load(mList.get(position).getThumb()).apply(requestOptions).into(background_img);
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * One holder is created per page by the MZHolderCreator passed to setPages. createView builds
     * and keeps the views, and onBind fills them for an entry.
     */
    public static class BannerViewHolder implements MZViewHolder<HomeSpecialBeam.DataEntity.LikeListEntity> {
        private ImageView mImageView;
        private SuperTextView title;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.home_arealike_item, null);

            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            title = view.findViewById(R.id.title);
            // The image height uses the same 207/375 ratio as the carousel, so each page fills it;
            // the title bar uses 40/375 (80 px at width 750).
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
            params.height = 207 * App.width / 375;
            mImageView.setLayoutParams(params);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) title.getLayoutParams();
            params2.height = 40 * App.width / 375;
            title.setLayoutParams(params2);
            return view;
        }

        @Override
        public void onBind(Context context, int position, HomeSpecialBeam.DataEntity.LikeListEntity data) {
            // 数据绑定
            Glide.with(App.me).load(data.getThumb()).into(mImageView);
            // The page shows the entry's own title, while a tap may use the share title instead.
            title.setText(data.getTitle());
        }
    }


}
