/*
 * Builds the scrolling banner header at the top of the home list and routes taps on its pages.
 * getHeaderView inflates the header, sizes the banner from the screen width and stores both views
 * in static fields. setHeaderView relies on those fields, so it must be called afterwards. It
 * shows or hides the header, turns looping on or off, installs the click routing and hands the
 * pages to the banner. A tap is checked against the app version, may require login, and then
 * becomes a CustomBean passed to UiCommon.INSTANCE.doTurnActivity.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.newhome.HomeRecBannerView;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.BannerView.MZHolderCreator;
import com.zentevex.october.view.BannerView.MZViewHolder;

import java.util.List;

public class HomeRecBannerHeader {

    /**
     * Shared by both static methods; stays null until getHeaderView runs, so setHeaderView fails
     * if called first.
     */
    private static HomeRecBannerView mMZBanner;

    /**
     * Root of the inflated header; setHeaderView switches it between VISIBLE and GONE.
     */
    private static View banner;
    /**
     * Last list handed to setPages; null until the first non-empty setHeaderView call.
     */
    private static List<NewIndexBean.DataEntity.ScrollListEntity> mList;
    /**
     * Context captured when the header is inflated; the click listener later uses it to start
     * login or navigation.
     */
    private static Context mContext;
    /**
     * Set on each tap to the tapped item's androidversion, or "" when that is empty or cannot be
     * read. Andversion receives App.me.version just before the two are compared.
     */
    private static String Serversion = "";
    private static String Andversion = "";

    /**
     * Inflates the header and fixes the banner height, but binds no data; the list parameter is
     * not used here.
     */
    public static   View getHeaderView(Context context, final List<NewIndexBean.DataEntity.ScrollListEntity> list, RecyclerView rv) {
        //解析headerView，即记录整个顶部区域的容器
         banner = LayoutInflater.from(context).inflate(R.layout.homeheader1, (ViewGroup) rv.getParent(), false);
        mContext = context;
        //获取顶部banner控件
        mMZBanner = (HomeRecBannerView) banner.findViewById(R.id.banner);
        // The cast assumes that the banner's parent in homeheader1 is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMZBanner.getLayoutParams();
        // Keeps a 375:140 aspect ratio. For example, App.width 750 gives 750*140/375 = 280.
        // Multiplying before the integer division avoids losing precision.
        layoutParams.height = App.width * 140 / 375;// 控件的高按屏幕宽度的140/375设置
        mMZBanner.setLayoutParams(layoutParams); // 使设置好的布局参数应用到banner控件

        return  banner;
    }


    /**
     * Binds the banner pages. The list must not be null, and getHeaderView must already have run.
     */
    public static void setHeaderView(final List<NewIndexBean.DataEntity.ScrollListEntity> list)
    {
            if (list.size()>0)
            {
                banner.setVisibility(View.VISIBLE);


                // A single page does not loop; two or more pages loop.
                if (list.size()<2)
                {
                    mMZBanner.setIsCanLoop(false);
                }else
                {
                    mMZBanner.setIsCanLoop(true);
                }
                //设置轮播要显示的数据和图片的点击事件

                mMZBanner.setBannerPageClickListener(new HomeRecBannerView.BannerPageClickListener() {
                    @Override
                    public void onPageClick(View view, int position) {

                        // Any failure reading the item, such as an out-of-range position, counts
                        // as having no required version.
                        try {
                            if (TextUtils.isEmpty(list.get(position).getAndroidversion()))
                            {
                                Serversion = "";
                            }else {
                                Serversion = list.get(position).getAndroidversion();
                            }
                        } catch (Exception e) {
                            Serversion = "";
                        }
                        Andversion = App.me.version;
                        // Versions are compared part by part as numbers. A positive
                        // result means the item's version is newer than the app's, so a toast is
                        // shown and the tap does not navigate.
                        if (SystemUtils.compareVersion(Serversion, Andversion) > 0) {
                            DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                        } else {
                            CustomBean bean = new CustomBean();

                            // Only items with a non-empty url_islogin navigate; a tap on any other
                            // item does nothing.
                            if (!TextUtils.isEmpty(list.get(position).getUrl_islogin()))
                            {  if (list.get(position).getUrl_islogin().equals("1"))
                                {

                                    // When the user is not logged in, the tap only starts login,
                                    // with no navigation afterwards, so the user must tap again.
                                    if (!App.me.loginCenter2.isLoggedin()) {

                                        App.me.loginCenter2.logIn(mContext);
                                    }else {





                                        // With app_share present, the share description, title,
                                        // icon and link go into the bean. Without it, only url and
                                        // title are set.
                                        if (list.get(position) != null && list.get(position).getApp_share() != null) {

                                            bean.url = list.get(position).getUrl();
                                            bean.describe = list.get(position).getApp_share().getDescribe();
                                            bean.title = list.get(position).getApp_share().getTitle();
                                            bean.icon = list.get(position).getApp_share().getThumb();
                                            bean.linkurl = list.get(position).getApp_share().getLinkurl();
                                            // url_param may be missing; the exception is caught
                                            // and url_paramid keeps its default.
                                            try {
                                                bean.url_paramid = list.get(position).getUrl_param().getId();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            bean.url = list.get(position).getUrl();
                                            bean.title =  list.get(position).getTitle();
                                            try {
                                                bean.url_paramid = list.get(position).getUrl_param().getId();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }


                                        UiCommon.INSTANCE.doTurnActivity(mContext, bean);
                                    }


                                }else
                                {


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
                                    bean.title =  list.get(position).getTitle();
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

                // Always true here, because the outer branch already required a non-empty list.
                if (list.size()>0)
                {
                    // On the first data, keep the list, give it to the banner and start autoplay.
                    if (mList==null)
                    {
                        mList = list;
                        //设置数据到UI并开启轮播
                    mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                        @Override
                        public BannerViewHolder createViewHolder() {
                            return new BannerViewHolder();
                        }
                    });
                    mMZBanner.start();

                    }else {
                    // All three branches do the same thing: store the list, call setPages with a
                    // fresh holder creator, and start. A size change does not alter the behaviour.
                    if (mList.size()==list.size())
                    {

                        mList = list;
                        //设置数据到UI并开启轮播
                        mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                            @Override
                            public BannerViewHolder createViewHolder() {
                                return new BannerViewHolder();
                            }
                        });
                        mMZBanner.start();

                        return;
                    }else
                    {
                        mList = list;
                        //设置数据到UI并开启轮播
                        mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                            @Override
                            public BannerViewHolder createViewHolder() {
                                return new BannerViewHolder();
                            }
                        });
                        mMZBanner.start();

                    }
                }
                }

            }else
            {
                // An empty list hides the whole header instead of showing an empty banner.
                banner.setVisibility(View.GONE);
            }

    }

    /**
     * 创建ViewHolder
     * 需要实现两个功能:
     * 1.创建ViewHolder 的界面布局和创建
     * 2.传入的网络加载数据Bean和V层赋值
     */
    public static class BannerViewHolder implements MZViewHolder<NewIndexBean.DataEntity.ScrollListEntity> {

        /**
         * Set in createView and read in onBind. The creator makes one holder per page, so each
         * holder keeps its own view.
         */
        private RoundedImageView mImageView;

        @Override
        public View createView(Context context) {
            // With a null parent, the root's XML layout params are not applied here; the banner's
            // own layout sizes the page.
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);

            mImageView = (RoundedImageView) view.findViewById(R.id.banner_image);

            return view;
        }

        /**
         * Loads the item's thumb through Glide using App.me rather than the passed context, so the
         * load is not tied to that context.
         */
        @Override
        public void onBind(Context context, int position, NewIndexBean.DataEntity.ScrollListEntity data) {
            // 数据绑定

            Glide.with(App.me).load(data.getThumb()).into(mImageView);
        }
    }

}
