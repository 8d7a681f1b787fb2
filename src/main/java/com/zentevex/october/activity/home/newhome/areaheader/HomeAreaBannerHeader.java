/*
 * Builds and refreshes the image carousel at the top of a special-area page, keeping all of its
 * state in static fields. getHeaderView must run first: it inflates the header, remembers the
 * context and the HomeRecBannerView, and sizes the banner from the screen width. setHeaderView
 * then either hides the header for an empty list, or installs a page click listener, hands the
 * list to the banner with BannerViewHolder as the page factory, and starts auto-scroll. A tap on a
 * page runs a version check, a login gate and CustomBean navigation for the tapped entry.
 */
package com.zentevex.october.activity.home.newhome.areaheader;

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
import com.zentevex.october.bean.HomeSpecialBeam;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.BannerView.MZHolderCreator;
import com.zentevex.october.view.BannerView.MZViewHolder;

import java.util.List;

public class HomeAreaBannerHeader {
    /**
     * Shared by all page taps and reset on each click from the tapped entry. Empty means the entry
     * sets no version requirement.
     */
    private static String Serversion = "";//服务器版本号
    private static String Andversion = "";//本地版本号
    /**
     * The inflated header root. setHeaderView shows or hides it, so getHeaderView must have set it
     * first.
     */
    private static View banner;
    /**
     * The context from the last getHeaderView call. Page taps use it for login and navigation.
     */
    static private Context mContext;
    /**
     * The list last handed to the banner. It stays null until the first non-empty setHeaderView
     * call.
     */
    private static List<HomeSpecialBeam.DataEntity.ScrollListEntity> mList;
    static public View getHeaderView(Context context, List<HomeSpecialBeam.DataEntity.ScrollListEntity> bannerData, RecyclerView mRecyclerView) {
        // Inflated against the RecyclerView's parent so it gets fitting layout params, but not
        // attached (false), so the caller adds the returned view itself.
        banner = LayoutInflater.from(context).inflate(R.layout.homeheader1,(ViewGroup)mRecyclerView.getParent(),false);
        mContext = context;
        mMZBanner = banner.findViewById(R.id.banner);
        // If the banner's layout params are not RelativeLayout params, the cast throws and the
        // empty catch keeps the height from the layout file.
        try{
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMZBanner.getLayoutParams();
            // Keeps a 375:140 aspect ratio with integer math. An App.width of 1080 gives
            // 1080*140/375 = 151200/375 = 403.
            layoutParams.height = App.width * 140 / 375;
            mMZBanner.setLayoutParams(layoutParams);
        }catch (Exception e){

        }

        return banner;
    }
  /**
   * The carousel view found inside the header. getHeaderView sets it and every setHeaderView call
   * reuses it.
   */
  static   HomeRecBannerView mMZBanner;
    /**
     * list must not be null. A size of 0 hides the header instead of showing an empty banner.
     */
    static public void setHeaderView(final List<HomeSpecialBeam.DataEntity.ScrollListEntity> list) {
                if(list.size()>0){
                    banner.setVisibility(View.VISIBLE);
                    // Each call replaces the previous listener, and the new one captures this
                    // list, so position indexes the pages set in the same call.
                    mMZBanner.setBannerPageClickListener(new HomeRecBannerView.BannerPageClickListener() {
                        @Override
                        public void onPageClick(View view, int position) {

                            try {
                                if (TextUtils.isEmpty(list.get(position).getAndroidversion())) {
                                    Serversion = "";
                                } else {
                                    Serversion = list.get(position).getAndroidversion();
                                }
                            } catch (Exception e) {
                                Serversion = "";
                            }
                            Andversion = App.version;
                            // Compared part by part as numbers: a server "3.1" against a local
                            // "3.0" is positive and only shows the update toast.
                            if (SystemUtils.compareVersion(Serversion, Andversion) > 0) {
                                DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                            } else {

                                CustomBean customBean = new CustomBean();
                                // An empty url_islogin matches neither branch, so the page tap
                                // does nothing.
                                if (!TextUtils.isEmpty(list.get(position).getUrl_islogin())) {
                                    if (list.get(position).getUrl_islogin().equals("1")) {  //是否登录判断
                                        // For flag "1" without a session, only logIn is called, so
                                        // the user must tap the page again after logging in.
                                        if (!App.me.loginCenter2.isLoggedin()) {
                                            App.me.loginCenter2.logIn(mContext);
                                        } else {
                                            // Share data, when present, supplies the title,
                                            // description, icon and link. Otherwise only the url
                                            // and the entry's own title are set.
                                            if (list.get(position) != null && list.get(position).getApp_share() != null) {
                                                customBean.url = list.get(position).getUrl();
                                                customBean.describe = list.get(position).getApp_share().getDescribe();
                                                customBean.title = list.get(position).getApp_share().getTitle();
                                                customBean.icon = list.get(position).getApp_share().getThumb();
                                                customBean.linkurl = list.get(position).getApp_share().getLinkurl();
                                                try{
                                                    // A missing url_param throws here. The exception is
                                                    // printed, url_paramid keeps its default, and
                                                    // navigation still runs.
                                                    customBean.url_paramid = list.get(position).getUrl_param().getId();
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }

                                            } else {
                                                customBean.url = list.get(position).getUrl();
                                                customBean.title = list.get(position).getTitle();
                                                try{
                                                    customBean.url_paramid = list.get(position).getUrl_param().getId();
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }

                                            }
                                            UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                                        }
                                    } else {
                                        if (list.get(position) != null && list.get(position).getApp_share() != null) {
                                            customBean.url = list.get(position).getUrl();
                                            customBean.describe = list.get(position).getApp_share().getDescribe();
                                            customBean.title = list.get(position).getApp_share().getTitle();
                                            customBean.icon = list.get(position).getApp_share().getThumb();
                                            customBean.linkurl = list.get(position).getApp_share().getLinkurl();
                                            try{
                                                customBean.url_paramid = list.get(position).getUrl_param().getId();
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }

                                        } else {
                                            customBean.url = list.get(position).getUrl();
                                            customBean.title = list.get(position).getTitle();
                                            try{
                                                customBean.url_paramid = list.get(position).getUrl_param().getId();
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }

                                        }
                                        UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                                    }
                                }
                            }
                        }
                    });


                    if(list.size()>0){
                        // First fill: remember the list, give it to the banner as pages and start
                        // auto-scrolling.
                        if(mList==null){
                            mList = list;
                            mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                                @Override
                                public BannerViewHolder createViewHolder() {
                                    return new BannerViewHolder();
                                }
                            });
                            //开始轮播
                            mMZBanner.start();
                        }else{
                            // When the size matches the previous list, the pages are reset to the
                            // new list, scrolling restarts and the method returns. A different
                            // size goes through the same three steps below.
                            if(mList.size()==list.size()){
                                mList = list;
                                mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                                    @Override
                                    public BannerViewHolder createViewHolder() {
                                        return new BannerViewHolder();
                                    }
                                });
                                //开始轮播
                                mMZBanner.start();
                                return;
                            }
                            mList = list;
                            mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                                @Override
                                public BannerViewHolder createViewHolder() {
                                    return new BannerViewHolder();
                                }
                            });
                            //开始轮播
                            mMZBanner.start();
                        }

                    }
                }else{
                    banner.setVisibility(View.GONE);
                }
    }
    /**
     * Page factory for the banner. A holder's image view is stored by createView and filled by
     * onBind, so createView must run before onBind.
     */
    static public class BannerViewHolder implements MZViewHolder<HomeSpecialBeam.DataEntity.ScrollListEntity> {
        private RoundedImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            // Cast to RoundedImageView, so banner_item must declare banner_image as that type.
            mImageView = (RoundedImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, HomeSpecialBeam.DataEntity.ScrollListEntity listEntity) {
            // Loads the entry's thumbnail URL with no placeholder or error image.
            Glide.with(App.me).load(listEntity.getThumb()).into(mImageView);
        }
    }

}
