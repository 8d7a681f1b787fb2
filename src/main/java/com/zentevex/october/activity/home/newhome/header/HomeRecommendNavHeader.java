/*
 * Builds the home category navigation header: a horizontally scrolling two-row grid with page dots
 * and a bar that slides as the grid scrolls. The static getHeaderView inflates the layout and
 * keeps its views in static fields. setHeaderView, called on the lazily created singleton, then
 * binds the list, counts the pages, installs the adapter and click listener, and builds the dots
 * and scroll tracking. The singleton keeps the current list, the Activity and the scroll offset
 * between calls. Tapping an item runs a version check, may require login, and hands a CustomBean
 * to UiCommon.INSTANCE.doTurnActivity.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.listviewdemo.DensityUtil;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;

import java.util.List;

/**
 * @desc 首页分类导航
 */
public class HomeRecommendNavHeader {

    /**
     * The inflated header root is static, while the list and Activity live on the singleton
     * instance. Both are set before setHeaderView is used.
     */
    static View view;
    private static List<View> mPagerList;
    private static RecyclerView mRv;
    private static LinearLayout mLlDot;
    private int width;
    /**
     * Set by setHeaderView. The click listener, the scroll listener and getItemWidth use it, so
     * none of them work before that call.
     */
    private Activity context;
    private static int listCount;

    /**
     * Two grid rows times the five columns that getItemWidth fits on screen gives ten items per
     * page.
     */
    private static int pageSize = 10;//每页的item个数
    /**
     * Computed as ceil(size / pageSize). For example, 23 items give ceil(2.3) = 3 pages, and 8
     * items give 1 page.
     */
    private static int pageCount;//总的页数
    private static int curIndex;//当前页面的下标(第几页)

    /**
     * Single shared instance, so its click listener, flags and scroll offset persist across every
     * setHeaderView call.
     */
    static HomeRecommendNavHeader homeRecommendNavHeader;
    /**
     * The list that click positions index into; each setHeaderView call replaces it.
     */
    private List<NewIndexBean.DataEntity.NavListEntity> resultList;
    private String Serversion = "";
    private String Andversion = "";
    private static View movebar;
    private static RelativeLayout rlScrollbar;
    private static LayoutInflater inflater;
    /**
     * initScroll becomes true once setOvalLayout has added the scroll listener. initCount holds
     * the page count that the dots were last built for.
     */
    private boolean initScroll = false;
    private int initCount = 0;
    //滚动条累计的横向偏移量
    final int[] endx = {0};

    /**
     * Inflates the header and stores its views; the list parameter is not used here.
     */
    public static View getHeaderView(Context context, List<NewIndexBean.DataEntity.NavListEntity> list, RecyclerView rv) {
        view = LayoutInflater.from(context).inflate(R.layout.home_nav_header, (ViewGroup) rv.getParent(), false);

        // Kept so that the dot views can be inflated later without a Context.
        inflater = LayoutInflater.from(context);
        mRv = (RecyclerView) view.findViewById(R.id.rv_nav);
        mLlDot = (LinearLayout) view.findViewById(R.id.ll_dot);
        rlScrollbar = (RelativeLayout) view.findViewById(R.id.rl_scrollbar);
        movebar = view.findViewById(R.id.moving_bar);
        mRv.setHorizontalScrollBarEnabled(true);
        // A newly inflated RecyclerView needs its own dots and scroll listener.
        if (homeRecommendNavHeader != null) {
            homeRecommendNavHeader.initScroll = false;
            homeRecommendNavHeader.initCount = 0;
        }
        return view;
    }

    /**
     * Created on first use and never replaced.
     */
    public static HomeRecommendNavHeader getInstance() {
        if (homeRecommendNavHeader == null) {
            homeRecommendNavHeader = new HomeRecommendNavHeader();
        }
        return homeRecommendNavHeader;
    }

    /**
     * Must follow getHeaderView, and the list must not be null. An empty list hides the header.
     */
    public void setHeaderView(Activity context, final List<NewIndexBean.DataEntity.NavListEntity> list) {
        this.context = context;
        resultList = list;


        if (list.size() > 0) {
            view.setVisibility(View.VISIBLE);

            //根据pageSize每页的item个数，算出总的页数pageCount
            pageCount = (int) Math.ceil(list.size() * 1.0 / pageSize);
            // A new adapter is built around the list on every call.
            final MyNavRvAdapter mAdapter = new MyNavRvAdapter(R.layout.home_nav_rv_item, list);
            // With HORIZONTAL orientation, a span count of 2 gives two rows whose columns scroll
            // left to right.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
            gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            mRv.setLayoutManager(gridLayoutManager);
            mRv.setAdapter(mAdapter);
            // Removing the same listener field before adding it keeps exactly one click listener
            // across repeated calls.
            mRv.removeOnItemTouchListener(onItemClickListener);
            mRv.addOnItemTouchListener(onItemClickListener);
            mAdapter.notifyDataSetChanged();
            // First non-empty call: build the dots and the scroll listener. Example: 23 items give
            // pageCount 3, initCount 0 ≠ 3, so setOvalLayout runs and initCount becomes 3.
            if (!initScroll && initCount != pageCount) {
                setOvalLayout();
                initCount = pageCount;
            }
            // Restarts the bar offset from zero for the newly bound data.
            endx[0] = 0;
            // Only a later call whose page count differs rebuilds the dots. Example: 8 items give
            // pageCount 1 ≠ 3, so refreshOvalLayout runs and hides the bar.
            if (initCount != pageCount) {
                refreshOvalLayout();
            }


        } else {
            view.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds one dot per page without adding another scroll listener.
     */
    public void refreshOvalLayout() {
        // With fewer than two pages, nothing scrolls, so the bar area is hidden.
        if (pageCount < 2) {
            rlScrollbar.setVisibility(View.GONE);
        } else {
            rlScrollbar.setVisibility(View.VISIBLE);
        }

        mLlDot.removeAllViews();

        for (int i = 0; i < pageCount; i++) {
            mLlDot.addView(inflater.inflate(R.layout.home_nav_dot, null));
        }
        initCount = pageCount;

    }

    /**
     * Builds the dots, then registers the scroll listener exactly once; initScroll stops a second
     * registration.
     */
    public void setOvalLayout() {
        if (pageCount < 2) {
            rlScrollbar.setVisibility(View.GONE);
        } else {
            rlScrollbar.setVisibility(View.VISIBLE);
        }

        mLlDot.removeAllViews();

        for (int i = 0; i < pageCount; i++) {
            mLlDot.addView(inflater.inflate(R.layout.home_nav_dot, null));
        }
        initCount = pageCount;
        endx[0] = 0;

        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // contentLength is the grid's scroll range plus 10dp plus 5px. Subtracting the
                // window width gives the distance the content can move.
                float contentLength = recyclerView.computeHorizontalScrollRange() + DensityUtil.dip2px(context, 10) + 5;
                float screenLength = DensityUtil.getWindowWidth(context);
                float alllength = (contentLength - screenLength);
                // onScrolled reports deltas, so endx keeps a running total, and pre is the
                // fraction of the scrollable distance covered so far.
                endx[0] = endx[0] + dx;
                float pre = (float) endx[0] / alllength;
                // The bar's maximum travel is the track width minus the bar width minus 5.
                // Example: travel 100, alllength 400 and endx 200 give pre 0.5 and a 50px
                // translation.
                float endp = ((ViewGroup) movebar.getParent()).getWidth() - movebar.getWidth() - 5;
                movebar.setTranslationX(endp * pre);
            }
        });

        initScroll = true;
    }

    /**
     * A field, so the same instance can be removed and re-added in setHeaderView.
     */
    OnItemClickListener onItemClickListener = new OnItemClickListener() {

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, final View view, final int position) {


            // A failed lookup on the item counts as having no required version.
            try {
                if (TextUtils.isEmpty(resultList.get(position).getAndroidversion()))
                {
                    Serversion = "";
                }else {
                    Serversion = resultList.get(position).getAndroidversion();
                }
            } catch (Exception e) {
                Serversion = "";
            }
            Andversion = App.me.version;
            // Unlike the banner header, the version gate applies only when the app version is
            // non-empty.
            if (!TextUtils.isEmpty(Andversion) && SystemUtils.compareVersion(Serversion, Andversion) > 0) {
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                } else {
                    CustomBean bean = new CustomBean();

                    // An empty url_islogin makes the tap do nothing.
                    if (!TextUtils.isEmpty(resultList.get(position).getUrl_islogin()))
                    {  if (resultList.get(position).getUrl_islogin().equals("1"))
                    {

                        // When the user is not logged in, the tap starts login only; the user must
                        // tap again afterwards.
                        if (!App.me.loginCenter2.isLoggedin()) {

                            App.me.loginCenter2.logIn(context);
                        }else {





                            // With app_share, the share fields are copied into the bean; otherwise
                            // only url and title are set. A missing url_param leaves url_paramid
                            // unset.
                            if (resultList.get(position) != null && resultList.get(position).getApp_share() != null) {

                                bean.url = resultList.get(position).getUrl();
                                bean.describe = resultList.get(position).getApp_share().getDescribe();
                                bean.title = resultList.get(position).getApp_share().getTitle();
                                bean.icon = resultList.get(position).getApp_share().getThumb();
                                bean.linkurl = resultList.get(position).getApp_share().getLinkurl();
                                try {
                                    bean.url_paramid = resultList.get(position).getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                bean.url = resultList.get(position).getUrl();
                                bean.title =  resultList.get(position).getTitle();
                                try {
                                    bean.url_paramid = resultList.get(position).getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            UiCommon.INSTANCE.doTurnActivity(context, bean);
                        }


                    }else
                    {


                        // Values of url_islogin other than "1" navigate without a login check.
                        if (resultList.get(position) != null && resultList.get(position).getApp_share() != null) {

                            bean.url = resultList.get(position).getUrl();
                            bean.describe = resultList.get(position).getApp_share().getDescribe();
                            bean.title = resultList.get(position).getApp_share().getTitle();
                            bean.icon = resultList.get(position).getApp_share().getThumb();
                            bean.linkurl = resultList.get(position).getApp_share().getLinkurl();
                            try {
                                bean.url_paramid = resultList.get(position).getUrl_param().getId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            bean.url = resultList.get(position).getUrl();
                            bean.title =  resultList.get(position).getTitle();
                            try {
                                bean.url_paramid = resultList.get(position).getUrl_param().getId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }








                       UiCommon.INSTANCE.doTurnActivity(context, bean);

                    }

                    }
                }
        }
    };

    /**
     * Binds each nav item's title, optional tip text and thumbnail.
     */
    private class MyNavRvAdapter extends BaseQuickAdapter<NewIndexBean.DataEntity.NavListEntity, BaseViewHolder> {

        List<NewIndexBean.DataEntity.NavListEntity> data;

        public MyNavRvAdapter(int layoutResId, List<NewIndexBean.DataEntity.NavListEntity> data) {
            super(layoutResId, data);
            this.data = data;
        }

        /**
         * Each item's width is set explicitly so that five columns fill the usable screen width.
         */
        @Override
        protected void convert(BaseViewHolder helper, NewIndexBean.DataEntity.NavListEntity item) {
            //设置宽度为自定义宽度（控制每项间距
            ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
            lp.width = getItemWidth();
            helper.setText(R.id.textView, item.getTitle());

            // A description that is empty or the literal string "null" hides the tip. Longer text
            // is cut to its first four characters, so "ABCDEF" shows as "ABCD".
            if (!TextUtils.isEmpty(item.getDescription()) && !item.getDescription().equals("null")) {
                helper.setVisible(R.id.ivTips, true);

                if (item.getDescription().length() > 4) {
                    helper.setText(R.id.ivTips, item.getDescription().substring(0, 4));
                } else {

                    helper.setText(R.id.ivTips, item.getDescription());
                }
            } else {
                helper.setVisible(R.id.ivTips, false);
            }
            Glide.with(App.me).load(item.getThumb()).into((ImageView) helper.getView(R.id.imageView));


        }
    }

    /**
     * Divides the window width minus 20dp among five columns. Example: with a 1080px width and
     * dip2px(context, 20) returning 60, each item is (1080 - 60) / 5 = 204px wide.
     */
    private int getItemWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int windowsWidth = wm.getDefaultDisplay().getWidth();
        return (windowsWidth - DensityUtil.dip2px(context, 20)) / 5;
    }

}
