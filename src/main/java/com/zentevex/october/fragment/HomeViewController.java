/*
 * Builds and drives a home screen fragment: it inflates the layout, wires an info overlay,
 * feedback, search and city controls, and fills a banner plus ten RecyclerViews through the inner
 * BaseQuickAdapter subclasses. initView resolves the current city first (getCity), which stores it
 * on App.me and in shared preferences, pings other fragments' static handlers and requests a
 * pop-up advert (IndexPop, then Notice). initData loads the home content, which refreshView hands
 * out to the adapters, while loadAcData pages the bottom activity list using the page and hasMore
 * state that onLoadMore and onRefresh share. Static Handlers let other code push a city change or
 * a bottom advert in, and content taps go through commonClickIn, which checks version and login
 * before handing a CustomBean to UiCommon.
 */
package com.zentevex.october.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.youth.banner.Banner;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.FeedbackActivity;
import com.zentevex.october.activity.home.HomePagerIndicator;
import com.zentevex.october.activity.home.HomePagerTitleView;
import com.zentevex.october.activity.home.HomePopWindow;
import com.zentevex.october.activity.home.newhome.HomeRecommendFragment;
import com.zentevex.october.activity.home.newhome.HomeSpecialAreaFragment;
import com.zentevex.october.bean.ActivityListBean;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.bean.CommonContentBean;
import com.zentevex.october.bean.HomeDataBean;
import com.zentevex.october.bean.IndexPopAdsBean;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.pages.areafilter.AreaFilterActivity;
import com.zentevex.october.pages.search.SearchHisActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class HomeViewController extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    /**
     * Created by getGuangHandler on every initView, so it always points at the most recent
     * fragment instance; a sender must put a Bundle in Message.obj holding a
     * NewIndexBean.DataEntity.BottomListEntity under the key "guanggao", which is passed to
     * updateBottomList.
     */
    public static Handler guangHandler;
    private Boolean FirstSpecial = true;
    /**
     * Server and local version strings, written only by the advert image's click handler in Notice
     * and compared part by part as numbers by SystemUtils.compareVersion, so "2.10" against "2.9"
     * comes out higher.
     */
    private String Serversion = "";
    private String Andversion = "";
    /**
     * Set once per fragment instance in initData when the "isReadConceal" preference is empty; the
     * !isShowingConcealDialog guard keeps later reloads from setting it again.
     */
    private boolean isShowingConcealDialog = false;

    private TextView city_top;
    private LinearLayout lin_city_top;
    /**
     * Result of hasSoftKeys taken once in initView; it is not recalculated on rotation.
     */
    Boolean isNavigation = false;

    private ImageView ivAdClose;
    private ImageView info_icon;
    ImageView advert_icon;
    private ImageView img_info;
    private ImageView ivFeedback;
    private RelativeLayout lay_info;
    private RelativeLayout rev_info;
    private ImageView search_header;

    private ImageView search_top;

    SwipeRefreshLayout swipeRefreshLayout;

    View toolbar2;
    CoordinatorLayout mActivityMain;
    /**
     * Set by getCity and read by loadAcData and IndexPop for the city id, so getCity must run
     * before either; in getCity's else branch it is the same object as App.me.select_city.
     */
    private Area.City curCity;

    /**
     * Null until the first successful initData response; the menu click listener and refreshView
     * read it.
     */
    HomeDataBean dataBean;

    /**
     * The same list object is given to acBottomAdapter and appended to by loadAcData; onRefresh
     * swaps in a new list, and the bottom item click reads the adapter's data, not this field.
     */
    private ArrayList<ActivityListBean.DataBean> acData;
    private MyHomeCommonTopAdapter homeTopGridAdapter;
    private MyHomeCommonImageAdapter topOperateAdapter;
    private MyHomeCommonImageAdapter downOperateAdapter;
    private MyAdRunAdapter myAdRunAdapter;
    private MyHomeRecommendAdapter myHomeRecommendAdapter;
    private MyMenuAdapter myMenuAdapter;
    private MyHomeAreaAdapter myHomeAreaAdapter;
    private MyHomeSceneAdapter myHomeSceneAdapter;
    private MyAcBottomAdapter acBottomAdapter;
    private HomePagerIndicator indicator;

    private Banner banner;
    private Toolbar homeToolbar;

    private TextView zhiyuanze;
    AppBarLayout mAppBarLayout;

    private RecyclerView rvTopGrid, rvTopOperate, rvAdRun, rvDownOperate, rvRecommondH, rvScene, rvArea, rvBottom, rcvMenu;
    private ImageView city_imageview;
    private LinearLayout lin_city, ll_scene, ll_area;
    HomePagerTitleView simplePagerTitleView0, simplePagerTitleView1;
    private SmartRefreshLayout smartRefresh;

    private View view;
    private View searchIncome;
    private ImageView ivSearchIncome, xiafang;
    private TextView tvSearchIncome;

    /**
     * Next 1-based page for loadAcData; advanced only after a full page arrives and reset to 1 by
     * onRefresh.
     */
    private int page = 1;
    /**
     * True when the last activity page returned at least the requested 10 items; onLoadMore uses
     * it to decide whether to request another page.
     */
    private boolean hasMore = false;
    /**
     * The pop-up advert dialog made by the latest Notice call; each call replaces the reference,
     * and its click handlers dismiss it.
     */
    Dialog dia;

    @Override
    public View initView() {
        // Inflated with a null parent, so the root's own layout params are not applied here; every
        // findViewById below searches this view.
        view = View.inflate(mContext, R.layout.fragment_newhome, null);

        advert_icon = view.findViewById(R.id.advert_icon);
        ivAdClose = view.findViewById(R.id.iv_ad_close);
        info_icon = view.findViewById(R.id.info_icon);
        img_info = view.findViewById(R.id.img_info);
        // Tints the info image white regardless of the colours in its drawable.
        img_info.setColorFilter(Color.parseColor("#ffffff"));

        lay_info = view.findViewById(R.id.lay_info);
        // The expanded info panel starts hidden; only info_icon opens it.
        lay_info.setVisibility(View.GONE);

        rev_info = view.findViewById(R.id.rev_info);
        // Tapping the expanded panel collapses it and brings back the info icon and the close
        // button, the reverse of info_icon's handler.
        rev_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_info.setVisibility(View.GONE);
                info_icon.setVisibility(View.VISIBLE);
                ivAdClose.setVisibility(View.VISIBLE);
            }
        });

        info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_info.setVisibility(View.VISIBLE);
                info_icon.setVisibility(View.GONE);
                ivAdClose.setVisibility(View.GONE);
            }
        });
        // The close button hides the info panel, the info icon, itself and the feedback button,
        // leaving no control to show them again on this view. ivFeedback is assigned only after
        // this listener is set, which works because the listener runs on a later click.
        ivAdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_info.setVisibility(View.GONE);
                info_icon.setVisibility(View.GONE);
                ivAdClose.setVisibility(View.GONE);
                ivFeedback.setVisibility(View.GONE);
            }
        });
        ivFeedback = view.findViewById(R.id.iv_feedback);

        ivFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FeedbackActivity.class);
                mContext.startActivity(intent);
            }
        });
        // The soft-key check needs the raw display from the window service, not this fragment's
        // view size.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        isNavigation = hasSoftKeys(windowManager);
        // The static handlers are registered before getCity and the network calls so that messages
        // from other screens reach this instance as soon as it exists.
        getCityHandler();
        getToAreaHandler();
        getGuangHandler();

        search_top = view.findViewById(R.id.search_top);
        search_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePopWindow window = new HomePopWindow(getActivity());
                window.showAtBottom(search_top, getActivity());
            }
        });

        searchIncome = view.findViewById(R.id.search_income);
        searchIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchHisActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        ivSearchIncome = view.findViewById(R.id.iv_search);
        tvSearchIncome = view.findViewById(R.id.tv_search);

        xiafang = view.findViewById(R.id.xiafang);

        city_imageview = view.findViewById(R.id.city_imageview);

        lin_city = view.findViewById(R.id.lin_city);
        ll_scene = view.findViewById(R.id.ll_scene);
        ll_area = view.findViewById(R.id.ll_area);

        lin_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The chosen city comes back through cityHandler, as AreaFilterActivity signals it.
                mContext.startActivity(new Intent(mContext, AreaFilterActivity.class));
            }
        });
        city_top = view.findViewById(R.id.city_textview);

        // SmartRefreshLayout is used only for paging the bottom list; pull-to-refresh is disabled
        // here and handled by swipeRefreshLayout instead.
        smartRefresh = view.findViewById(R.id.smart_refresh);
        smartRefresh.setOnLoadMoreListener(this);
        smartRefresh.setEnableRefresh(false);
        // getCity must come before loadAcData, which reads curCity.id, and it also starts the
        // pop-up advert request through IndexPop.
        getCity();
        // initSwipeRefresh must run before initData because initData's success callback calls
        // swipeRefreshLayout.setRefreshing.
        initSwipeRefresh();

        // Adapters and acData must exist before the two requests below, whose callbacks write into
        // them.
        initMainView();
        initData();
        loadAcData();
        return view;
    }

    /**
     * Finds every list, gives each a layout manager and an empty adapter, and attaches click
     * handling; real data arrives later through refreshView and loadAcData.
     */
    private void initMainView() {
        rvTopGrid = view.findViewById(R.id.rv_top_grid);
        rvTopOperate = view.findViewById(R.id.rv_top_operate);
        rvAdRun = view.findViewById(R.id.rv_ad_run);
        banner = view.findViewById(R.id.banner);
        rvDownOperate = view.findViewById(R.id.rv_down_operate);
        rvRecommondH = view.findViewById(R.id.rv_horizontal);
        rvScene = view.findViewById(R.id.rv_scene);
        rvArea = view.findViewById(R.id.rv_area);
        rvBottom = view.findViewById(R.id.rv_bottom);
        rcvMenu = view.findViewById(R.id.rcv_menu);


        // Four columns for the top navigation grid; the operate grids below use three for the
        // upper block and four for the lower.
        rvTopGrid.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        homeTopGridAdapter = new MyHomeCommonTopAdapter(R.layout.home_top_grid_layout, new ArrayList<CommonContentBean>());
        rvTopGrid.setAdapter(homeTopGridAdapter);

        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());

        rvTopOperate.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        topOperateAdapter = new MyHomeCommonImageAdapter(R.layout.common_image_layout, new ArrayList<CommonContentBean>());
        rvTopOperate.setAdapter(topOperateAdapter);

        rvDownOperate.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        downOperateAdapter = new MyHomeCommonImageAdapter(R.layout.common_image_layout, new ArrayList<CommonContentBean>());
        rvDownOperate.setAdapter(downOperateAdapter);

        LinearLayoutManager linearLayoutManagerRun = new LinearLayoutManager(getActivity());
        rvAdRun.setLayoutManager(linearLayoutManagerRun);
        myAdRunAdapter = new MyAdRunAdapter(R.layout.common_ad_layout, new ArrayList<CommonContentBean>());
        rvAdRun.setAdapter(myAdRunAdapter);

        LinearLayoutManager recmondLayoutManager = new LinearLayoutManager(getActivity());
        recmondLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvRecommondH.setLayoutManager(recmondLayoutManager);
        // Adapters built with null data are filled later by setNewData in refreshView.
        myHomeRecommendAdapter = new MyHomeRecommendAdapter(R.layout.home_recommend_layout, null);
        rvRecommondH.setAdapter(myHomeRecommendAdapter);

        LinearLayoutManager scenceLayoutManager = new LinearLayoutManager(getActivity());
        scenceLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvScene.setLayoutManager(scenceLayoutManager);
        myHomeSceneAdapter = new MyHomeSceneAdapter(R.layout.home_scene_area_layout, null);
        rvScene.setAdapter(myHomeSceneAdapter);

        LinearLayoutManager areaLayoutManager = new LinearLayoutManager(getActivity());
        areaLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvArea.setLayoutManager(areaLayoutManager);
        myHomeAreaAdapter = new MyHomeAreaAdapter(R.layout.home_scene_area_layout, null);
        rvArea.setAdapter(myHomeAreaAdapter);


        rvBottom.setLayoutManager(new LinearLayoutManager(getActivity()));
        // acData is handed to the adapter as its backing list, so appending to it in loadAcData
        // and calling setNewData keeps both views of the data the same.
        acData = new ArrayList<>();
        acBottomAdapter = new MyAcBottomAdapter(R.layout.home_ac_bottom_item_layout, acData);
        rvBottom.setAdapter(acBottomAdapter);

        LinearLayoutManager menuLayoutManager = new LinearLayoutManager(getActivity());
        menuLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvMenu.setLayoutManager(menuLayoutManager);
        myMenuAdapter = new MyMenuAdapter(R.layout.home_menu_zixun_layout, null);
        rcvMenu.setAdapter(myMenuAdapter);
        // Positions index dataBean.getMessageList(), the same list refreshView hands to
        // myMenuAdapter, so a tapped row maps to the right message id and url.
        myMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (dataBean.getMessageList() != null && dataBean.getMessageList().size() > 0) {
                    WebActivity.go(getActivity(), dataBean.getMessageList().get(position).getId(), dataBean.getMessageList().get(position).getUrl());
                }
            }
        });
        // One listener serves all seven CommonContentBean adapters because it reads the tapped
        // item from the adapter it is called with.
        BaseQuickAdapter.OnItemClickListener commonItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<CommonContentBean>list=adapter.getData();
                commonClickIn(list.get(position));
            }
        };
        topOperateAdapter.setOnItemClickListener(commonItemClickListener);
        downOperateAdapter.setOnItemClickListener(commonItemClickListener);
        myAdRunAdapter.setOnItemClickListener(commonItemClickListener);
        myHomeRecommendAdapter.setOnItemClickListener(commonItemClickListener);
        myHomeAreaAdapter.setOnItemClickListener(commonItemClickListener);
        myHomeSceneAdapter.setOnItemClickListener(commonItemClickListener);
        homeTopGridAdapter.setOnItemClickListener(commonItemClickListener);
        // Activity rows need a logged-in user; otherwise the tap only opens login and the detail
        // screen is not shown.
        acBottomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!App.me.loginCenter2.isLoggedin()) {
                    App.me.loginCenter2.logIn(getActivity());
                } else {
                    ActivityDetailActivity.go(getActivity(), acBottomAdapter.getData().get(position).getId());
                }
            }
        });
    }

    /**
     * 判断是否存在虚拟导航栏
     */
    private boolean hasSoftKeys(WindowManager windowManager) {
        // Compares the full physical display size with the size usable by apps; a difference means
        // system navigation keys take space. Example: real 1080x2340 against usable 1080x2208
        // gives a width difference of 0, so the height difference of 132 is used and the result is
        // true.
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        int navigationBarHeight = 0;
        d.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        // A positive width difference means the bar sits at the side, as in landscape; otherwise
        // the height difference is taken, and zero or less means no soft keys.
        navigationBarHeight = (realWidth - displayWidth) > 0 ? realWidth - displayWidth : realHeight - displayHeight;
        if (navigationBarHeight > 0) {
            return true;
        }
        return false;
    }


    public void getGuangHandler() {
        // The no-argument Handler binds to the looper of the thread calling initView, so
        // updateBottomList runs on the UI thread, which it needs for touching views.
        guangHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = (Bundle) msg.obj;
                // The cast fails unless the sender stored a BottomListEntity or null under
                // "guanggao"; a null model hides the advert icon.
                NewIndexBean.DataEntity.BottomListEntity model = (NewIndexBean.DataEntity.BottomListEntity) bundle.get("guanggao");
                updateBottomList(model);
            }
        };

    }

    /**
     * Other screens send any message to cityHandler to make this fragment re-read the city;
     * toareaHandler takes messages but only hands them to the base Handler.
     */
    public static Handler cityHandler;
    public static Handler toareaHandler;


    public void getCityHandler() {
        cityHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Re-running getCity also updates the city label, saves the city and requests the
                // pop-up advert again.
                getCity();

            }
        };
    }

    public void getToAreaHandler() {
        toareaHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Picks the city in two ways. With no selected city name but a located one, the located city
     * is adopted as the selection. Otherwise the existing selection is kept and copied into the
     * located-city slot; this branch needs App.me.select_city to be non-null. Both paths save the
     * city as JSON under "location_city2" (except when the fixed default name is used), notify the
     * other fragments' handlers and finish by calling IndexPop.
     */
    private void getCity() {
        if ((App.me.select_city == null || TextUtils.isEmpty(App.me.select_city.name))
                && App.me.Loc_City != null && !TextUtils.isEmpty(App.me.Loc_City.name)) {
            //没选 显示地理位置的城市
            App.me.select_city = App.me.Loc_City;
            curCity = App.me.Loc_City;
            city_top.setText(curCity.name);
            city_top.setText(curCity.name);
            // commit writes synchronously, so the saved city is on disk before the other fragments
            // are signalled.
            SharedPreferences.Editor editor = App.me.mSharedPreferences.edit();
            Gson gson = new Gson();
            String cities = gson.toJson(curCity);
            editor.putString("location_city2", cities);
            // 提交
            editor.commit();
            // This branch signals only HomeSpecialAreaFragment, while the other branch signals
            // HomeRecommendFragment too.
            if (HomeSpecialAreaFragment.cityHandler != null) {
                HomeSpecialAreaFragment.cityHandler.sendEmptyMessage(1);
            }
        } else {
            // curCity and App.me.select_city are the same object from here on, so changing
            // curCity.name below also changes the selected city.
            curCity = App.me.select_city;
            if (!TextUtils.isEmpty(App.me.select_city.name)) {
                city_top.setText(App.me.select_city.name);
                city_top.setText(App.me.select_city.name);
                App.me.select_city = curCity;
                App.me.Loc_City = curCity;
                SharedPreferences.Editor editor = App.me.mSharedPreferences.edit();
                Gson gson = new Gson();
                String cities = gson.toJson(curCity);
                editor.putString("location_city2", cities);
                // 提交
                editor.commit();
            } else {
                // With an empty selected name, a fixed default city name is shown and written into
                // the selection object, but nothing is saved to preferences in this case.
                curCity.name = "宁波市";
                city_top.setText("宁波市");
                city_top.setText("宁波市");
            }
            // Copies the selection into the located-city slot on both inner paths.
            App.me.Loc_City = App.me.select_city;

            if (HomeRecommendFragment.cityHandler != null) {
                HomeRecommendFragment.cityHandler.sendEmptyMessage(1);
            }
            if (HomeSpecialAreaFragment.cityHandler != null) {
                HomeSpecialAreaFragment.cityHandler.sendEmptyMessage(1);
            }
        }

        // Every city resolution requests the pop-up advert for curCity.id, so its id must be set
        // by this point.
        IndexPop();
    }

    @Override
    public void initData() {
        // This request sends a fixed city id and fixed coordinates, not curCity, so the home
        // content does not follow the selected city.
        Map<String, String> addParas = new HashMap<String, String>();
        addParas.put("city", "14760841123573711f8eba11e682992c56dcba85b9");
        addParas.put("earth_lng", "121.549792");
        addParas.put("earth_lat", "29.868388");

        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.index_message_we)))
                .params(ZyhHttp.getPostRequest(addParas)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Stops the pull-to-refresh spinner on any successful response, whether or not the
                // error code reports success.
                swipeRefreshLayout.setRefreshing(false);
                if (s != null) {
                    // A TypeToken keeps the generic HomeDataBean type, which a plain class literal
                    // would lose, so getData returns a typed bean.
                    BaseBean<HomeDataBean> baseBean = new Gson().fromJson(s, new TypeToken<BaseBean<HomeDataBean>>() {
                    }.getType());
                    // "0000" is the only code treated as success; any other code shows the server
                    // message as a toast and leaves the screen as it was.
                    if (baseBean.getErrCode().equals("0000")) {

                        dataBean = baseBean.getData();
                        // Stores the returned help and introduction links in shared preferences
                        // under fixed keys; apply writes them asynchronously.
                        App.me.mSharedPreferences.edit().putString("EVALUEZZB", dataBean.getCommentUrl()).apply();
                        App.me.mSharedPreferences.edit().putString("EVALUEDETAIL", dataBean.getCommentDetailUrl()).apply();
                        App.me.mSharedPreferences.edit().putString("RegIntroduceActionUrl", dataBean.getRegIntroduceActionUrl()).apply();
                        App.me.mSharedPreferences.edit().putString("AppIntroducActionUrl", dataBean.getAppIntroducActionUrl()).apply();
                        App.me.mSharedPreferences.edit().putString("StealthIntroducActionUrl", dataBean.getStealthIntroducActionUrl()).apply();
                        App.me.mSharedPreferences.edit().putString("ZyzHelpUrl", dataBean.getZyzHelpUrl()).apply();
                        App.me.mSharedPreferences.edit().putString("DoubtHelpUrl", dataBean.getDoubtHelpUrl()).apply();
                        App.me.mSharedPreferences.edit().putString("FaceCollectUrl", dataBean.getFaceCollectUrl()).apply();

                        //隐私说明未读时记录标记
                        if (!isShowingConcealDialog && (SharedPreferencesUtils.getShareData("isReadConceal") == null ||
                                !SharedPreferencesUtils.getShareData("isReadConceal").equals("yes")) &&
                                TextUtils.isEmpty(SharedPreferencesUtils.getShareData("isReadConceal"))) {
                            isShowingConcealDialog = true;
                        }


                        // Runs only after dataBean is set, because refreshView reads every list
                        // from it.
                        refreshView();
                    } else {
                        DialogToast.showFailureToastShort(baseBean.getMessage());
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On failure the shared DialogToast dialog is dismissed and the refresh spinner
                // stopped.
                DialogToast.dialogdismiss();
                swipeRefreshLayout.setRefreshing(false);

            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });


    }

    /**
     * Requests one page of 10 activities for the current city and appends it to the bottom list.
     * Example: page 1 returns 10 items, so hasMore is true and page becomes 2; page 2 returns 4
     * items, so hasMore turns false, page stays 2 and the refresh layout is told there is no more
     * data.
     */
    private void loadAcData() {
        Map<String, String> addParas = new HashMap<String, String>();
        // Falls back to the selected city's id when curCity has none.
        if (curCity.id != null && !TextUtils.isEmpty(curCity.id)) {
            addParas.put("city", curCity.id);
        } else {
            addParas.put("city", App.me.select_city.id);
        }
        addParas.put("earth_lat", "" + App.me.earth_lat);
        addParas.put("earth_lng", "" + App.me.earth_lnt);
        addParas.put("page", "" + page);
        // The page size must match the threshold of 10 in onSuccess, which treats a full page as a
        // sign that more may follow.
        addParas.put("pagesize", "10");
        addParas.put("status", "2");
        addParas.put("isUnNeedTotal", "true");//不需要总数
        addParas.put("fromWe", "1");
        // The login value is sent as "zyzid" only when one is stored under "KEY_LOGIN_INFO2".
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))) {
            addParas.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }

        OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.activity_list_new)))
                .params(ZyhHttp.getPostRequest(addParas))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            ActivityListBean activityListBean = gson.fromJson(s, ActivityListBean.class);
                            if (activityListBean.getData() != null) {
                                // Pages are appended, never replaced here; only onRefresh starts a
                                // new list.
                                acData.addAll(activityListBean.getData());
                                hasMore = activityListBean.getData().size() >= 10;
                                smartRefresh.setNoMoreData(!hasMore);
                                // Passing the same acData list back to the adapter makes it redraw
                                // the grown list.
                                acBottomAdapter.setNewData(acData);
                                if (hasMore) {
                                    page++;
                                }
                            }
                        }
                        // Ends the load-more animation on every successful response, even when the
                        // body was null or had no data.
                        smartRefresh.finishLoadMore();
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure page and hasMore are left unchanged, so the next load-more
                        // retries the same page.
                        Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
                        smartRefresh.finishLoadMore(false);
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                });

    }

    /**
     * Pushes each list from dataBean into its adapter; the scene and area sections are hidden
     * entirely when their lists are null or empty, while the other lists are set as returned.
     */
    private void refreshView() {
        banner.setImages(dataBean.getScrollList());
        // start begins showing the images set on the line before.
        banner.start();
        homeTopGridAdapter.setNewData(dataBean.getNavList());
        topOperateAdapter.setNewData(dataBean.getBoutiqueList());
        downOperateAdapter.setNewData(dataBean.getSpecialareaList());
        myAdRunAdapter.setNewData(dataBean.getBusinessList());
        myHomeRecommendAdapter.setNewData(dataBean.getRecommendList());
        myMenuAdapter.setNewData(dataBean.getMessageList());
        if (dataBean.getSceneList() != null && dataBean.getSceneList().size() > 0) {
            myHomeSceneAdapter.setNewData(dataBean.getSceneList());
            ll_scene.setVisibility(View.VISIBLE);
        } else {
            ll_scene.setVisibility(View.GONE);
        }
        if (dataBean.getAreaList() != null && dataBean.getAreaList().size() > 0) {
            myHomeAreaAdapter.setNewData(dataBean.getAreaList());
            ll_area.setVisibility(View.VISIBLE);
        } else {
            ll_area.setVisibility(View.GONE);
        }


    }


    /**
     * Binds the pull-to-refresh gesture to onRefresh and colours its spinner with the app's main
     * colour.
     */
    private void initSwipeRefresh() {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_colors));
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * How many times the current notice will count as shown once the user taps or closes the
     * dialog; IndexPop sets it before Notice runs and Notice saves it.
     */
    int POPTIMES = 1;
    /**
     * 1 while a bottom advert is visible, 0 after a null model hides it.
     */
    private int advertFlag = 0;

    /**
     * Asks the server for the pop-up advert of curCity and decides whether to show it by comparing
     * with the stored notice id and show count.
     */
    private void IndexPop() {
        Map<String, String> addParas = new HashMap<String, String>();
        addParas.put("city", curCity.id);
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_index_pop_ads)))
                .params(ZyhHttp.getPostRequest(addParas))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            IndexPopAdsBean model = gson.fromJson(s, IndexPopAdsBean.class);
                            // Only a status of true can lead to a dialog; any other response does
                            // nothing.
                            if (model.isStatus()) {
                                // Any exception in the comparison, such as missing data, is
                                // swallowed and no dialog is shown.
                                try {
                                    // A stored id that is empty, or the text "null", counts as no
                                    // earlier notice.
                                    if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_NOTICE_ID", null))
                                            && !App.me.mSharedPreferences.getString("KEY_NOTICE_ID", null).equals("null")) {

                                        // Same notice as before: it shows again only while the
                                        // server's poptimes exceeds the stored count, defaulting
                                        // to 1. Example: poptimes 3 with stored 1 shows it and
                                        // sets POPTIMES to 2; with stored 3 it is not shown.
                                        if (model.getData().getId().equals(App.me.mSharedPreferences.getString("KEY_NOTICE_ID", null))) {
                                            if (model.getData().getPoptimes() > App.me.mSharedPreferences.getInt("POPTIMES", 1)) {
                                                POPTIMES = App.me.mSharedPreferences.getInt("POPTIMES", 1) + 1;
                                                //显示广告
                                                Notice(model);
                                            }
                                        } else {
                                            // A different notice id restarts the count at 1.
                                            POPTIMES = 1;
                                            //显示广告
                                            Notice(model);
                                        }
                                    } else {
                                        POPTIMES = 1;
                                        //显示广告
                                        Notice(model);
                                    }
                                } catch (Exception e) {

                                }

                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });

    }

    /**
     * Builds and shows the advert dialog. Tapping the image either asks for an update, starts
     * login, or navigates through UiCommon and then records the notice id and show count and
     * closes. Tapping the close control records the same values and closes.
     */
    private void Notice(final IndexPopAdsBean model) {
        final Dialog dialog = new Dialog(mContext, R.style.myDialogTheme);
        dia = dialog;
        dia.setContentView(R.layout.dialog_advertisement);
        ImageView start_img = dia.findViewById(R.id.start_img);
        start_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A missing or failing androidversion becomes an empty string, which compares
                    // lower than any non-empty App.version and so never blocks the tap.
                    if (TextUtils.isEmpty(model.getData().getAndroidversion())) {
                        Serversion = "";
                    } else {
                        Serversion = model.getData().getAndroidversion();
                    }

                } catch (Exception e) {
                    Serversion = "";
                }
                Andversion = App.version;
                // A higher server version only shows an update toast; the dialog stays open and
                // nothing is saved.
                if (SystemUtils.compareVersion(Serversion, Andversion) > 0) {
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");

                } else {
                    CustomBean customBean = new CustomBean();
                    // An empty url_islogin makes the tap do nothing at all.
                    if (!TextUtils.isEmpty(model.getData().getUrl_islogin())) {
                        if ("1".equals(model.getData().getUrl_islogin())) {
                            // When login is required and the user is signed out, only login
                            // starts; the dialog stays open and the count is not saved, so the
                            // user can tap again after login.
                            if (!App.me.loginCenter2.isLoggedin()) {
                                App.me.loginCenter2.logIn(getActivity());
                            } else {
                                // With share data present, title, description, icon and link come
                                // from app_share; otherwise only url and the notice's own title
                                // are set.
                                if (model.getData() != null && model.getData().getApp_share() != null) {
                                    customBean.url = model.getData().getUrl();
                                    customBean.describe = model.getData().getApp_share().getDescribe();
                                    customBean.title = model.getData().getApp_share().getTitle();
                                    customBean.icon = model.getData().getApp_share().getThumb();
                                    customBean.linkurl = model.getData().getApp_share().getLinkurl();
                                    try {
                                        // url_param is optional; a failure reading its id leaves
                                        // url_paramid unset.
                                        customBean.url_paramid = model.getData().getUrl_param().getId();
                                    } catch (Exception e) {
                                    }

                                } else {
                                    customBean.url = model.getData().getUrl();
                                    customBean.title = model.getData().getTitle();
                                    try {
                                        customBean.url_paramid = model.getData().getUrl_param().getId();
                                    } catch (Exception e) {

                                    }
                                }

                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                                // Saving the id and POPTIMES after navigation is what IndexPop
                                // reads next time to limit repeats.
                                App.me.mSharedPreferences.edit().putString("KEY_NOTICE_ID", model.getData().getId()).commit();
                                App.me.mSharedPreferences.edit().putInt("POPTIMES", POPTIMES).commit();
                                dialog.dismiss();
                            }
                        } else {
                            if (model.getData() != null && model.getData().getApp_share() != null) {
                                customBean.url = model.getData().getUrl();
                                customBean.describe = model.getData().getApp_share().getDescribe();
                                customBean.title = model.getData().getApp_share().getTitle();
                                customBean.icon = model.getData().getApp_share().getThumb();
                                customBean.linkurl = model.getData().getApp_share().getLinkurl();
                                try {
                                    customBean.url_paramid = model.getData().getUrl_param().getId();
                                } catch (Exception e) {
                                }

                            } else {
                                customBean.url = model.getData().getUrl();
                                customBean.title = model.getData().getTitle();
                                try {
                                    customBean.url_paramid = model.getData().getUrl_param().getId();
                                } catch (Exception e) {

                                }
                            }

                            UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            App.me.mSharedPreferences.edit().putString("KEY_NOTICE_ID", model.getData().getId()).commit();
                            App.me.mSharedPreferences.edit().putInt("POPTIMES", POPTIMES).commit();
                            dialog.dismiss();
                        }
                    }


                }
            }
        });

        // Glide is tied to the application context, so the load does not follow this fragment's
        // lifecycle.
        Glide.with(App.me).load(model.getData().getThumb()).into(start_img);
        dia.show();
        // Touches outside do not close the dialog; the close control or a successful image tap
        // does.
        dia.setCanceledOnTouchOutside(false);
        Window window = dia.getWindow();
        // Shifts the dialog 40 pixels on the y axis; these values are applied through
        // onWindowAttributesChanged after show.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 40;
        dia.onWindowAttributesChanged(lp);
        ImageView dialog_de = dia.findViewById(R.id.dialog_de);
        dialog_de.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing counts as a view only when the notice has an id; with an empty id
                // nothing is saved and the same notice may appear again.
                if (!TextUtils.isEmpty(model.getData().getId())) {

                    App.me.mSharedPreferences.edit().putString("KEY_NOTICE_ID", model.getData().getId()).commit();
                    App.me.mSharedPreferences.edit().putInt("POPTIMES", POPTIMES).commit();
                }

                dialog.dismiss();
            }
        });

    }


    /**
     * A non-null model shows the floating advert icon and makes it open the model's target with
     * the same login and share-data rules as commonClickIn, but without a version check; a null
     * model hides the icon.
     */
    private void updateBottomList(NewIndexBean.DataEntity.BottomListEntity model) {
        if (model != null) {
            advert_icon.setVisibility(View.VISIBLE);
            advertFlag = 1;
            Glide.with(App.me).load(model.getThumb()).into(advert_icon);
            advert_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomBean customBean = new CustomBean();
                    // An empty url_islogin makes a tap on the icon do nothing.
                    if (!TextUtils.isEmpty(model.getUrl_islogin())) {
                        if (model.getUrl_islogin().equals("1")) {
                            if (!App.me.loginCenter2.isLoggedin()) {
                                // Signed-out users are sent to login and the tap does not continue
                                // to the target.
                                App.me.loginCenter2.logIn(getActivity());
                            } else {
                                if (model != null && model.getApp_share() != null) {
                                    customBean.url = model.getUrl();
                                    customBean.describe = model.getApp_share().getDescribe();
                                    customBean.title = model.getApp_share().getTitle();
                                    customBean.icon = model.getApp_share().getThumb();
                                    customBean.linkurl = model.getApp_share().getLinkurl();
                                    try {
                                        customBean.url_paramid = model.getUrl_param().getId();
                                    } catch (Exception e) {
                                    }

                                } else {
                                    customBean.url = model.getUrl();
                                    customBean.title = model.getTitle();
                                    try {
                                        customBean.url_paramid = model.getUrl_param().getId();
                                    } catch (Exception e) {

                                    }
                                }

                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            }
                        } else {
                            if (model != null && model.getApp_share() != null) {
                                customBean.url = model.getUrl();
                                customBean.describe = model.getApp_share().getDescribe();
                                customBean.title = model.getApp_share().getTitle();
                                customBean.icon = model.getApp_share().getThumb();
                                customBean.linkurl = model.getApp_share().getLinkurl();
                                try {
                                    customBean.url_paramid = model.getUrl_param().getId();
                                } catch (Exception e) {
                                }

                            } else {
                                customBean.url = model.getUrl();
                                customBean.title = model.getTitle();
                                try {
                                    customBean.url_paramid = model.getUrl_param().getId();
                                } catch (Exception e) {

                                }
                            }

                            UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                        }
                    }

                }
            });
        } else {
            // Hiding also clears advertFlag so it tracks the icon's visibility.
            advert_icon.setVisibility(View.GONE);
            advertFlag = 0;
        }


    }

    /**
     * Pull-to-refresh reloads the home content and restarts the activity list from page 1 in a new
     * list, which loadAcData's setNewData then binds to the adapter.
     */
    @Override
    public void onRefresh() {
        initData();
        page = 1;
        acData = new ArrayList<>();
        loadAcData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // With no more pages the load-more animation is ended at once without a request.
        if (hasMore) {
            loadAcData();
        } else {
            smartRefresh.finishLoadMore(true);
        }
    }

    /**
     * Image-only cell used by both operate grids; it binds the thumb into image_self.
     */
    public class MyHomeCommonImageAdapter extends BaseQuickAdapter<CommonContentBean, BaseViewHolder> {
        public MyHomeCommonImageAdapter(int layoutResId, List<CommonContentBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, CommonContentBean s) {
            // Glide is bound to the hosting activity, so loads stop with that activity's
            // lifecycle.
            Glide.with(HomeViewController.this.getActivity()).load(s.getThumb()).into((ImageView) baseViewHolder.getView(R.id.image_self));
        }
    }



    /**
     * Horizontal recommend cell showing a thumb and a title.
     */
    public class MyHomeRecommendAdapter extends BaseQuickAdapter<CommonContentBean, BaseViewHolder> {
        public MyHomeRecommendAdapter(int layoutResId, List<CommonContentBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, CommonContentBean commonContentBean) {
            Glide.with(HomeViewController.this.getActivity()).load(commonContentBean.getThumb()).into((ImageView) baseViewHolder.getView(R.id.rec_img));
            baseViewHolder.setText(R.id.rec_title,commonContentBean.getTitle());
        }
    }


    /**
     * Scene cell that crops the thumb to a circle before showing it with its title.
     */
    public class MyHomeSceneAdapter extends BaseQuickAdapter<CommonContentBean, BaseViewHolder> {
        public MyHomeSceneAdapter(int layoutResId, List<CommonContentBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, CommonContentBean commonContentBean) {
            Glide.with(HomeViewController.this.getActivity()).load(commonContentBean.getThumb()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) baseViewHolder.getView(R.id.rec_img));
            baseViewHolder.setText(R.id.rec_title, commonContentBean.getTitle());
        }
    }

    /**
     * Area cell laid out like the scene cell, with the same circle crop and title.
     */
    public class MyHomeAreaAdapter extends BaseQuickAdapter<CommonContentBean, BaseViewHolder> {
        public MyHomeAreaAdapter(int layoutResId, List<CommonContentBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, CommonContentBean commonContentBean) {
            Glide.with(HomeViewController.this.getActivity()).load(commonContentBean.getThumb()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) baseViewHolder.getView(R.id.rec_img));
            baseViewHolder.setText(R.id.rec_title, commonContentBean.getTitle());
        }
    }


    /**
     * Top navigation cell showing an icon and its label.
     */
    public class MyHomeCommonTopAdapter extends BaseQuickAdapter<CommonContentBean, BaseViewHolder> {
        public MyHomeCommonTopAdapter(int layoutResId, List<CommonContentBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, CommonContentBean commonContentBean) {
            Glide.with(HomeViewController.this.getActivity()).load(commonContentBean.getThumb()).into((ImageView) baseViewHolder.getView(R.id.icon_home_top_in_rv));
            baseViewHolder.setText(R.id.text_op, commonContentBean.getTitle());
        }
    }

    /**
     * Full-width advert row showing only the thumb.
     */
    public class MyAdRunAdapter extends BaseQuickAdapter<CommonContentBean, BaseViewHolder> {
        public MyAdRunAdapter(int layoutResId, List<CommonContentBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, CommonContentBean commonContentBean) {
            Glide.with(HomeViewController.this.getActivity()).load(commonContentBean.getThumb()).into((ImageView) baseViewHolder.getView(R.id.image_self));
        }
    }

    /**
     * Horizontal message cell showing an image and a title; taps are handled by the menu listener
     * in initMainView.
     */
    public class MyMenuAdapter extends BaseQuickAdapter<CommonContentBean, BaseViewHolder> {
        public MyMenuAdapter(int layoutResId, List<CommonContentBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, CommonContentBean commonContentBean) {
            Glide.with(HomeViewController.this.getActivity()).load(commonContentBean.getThumb()).into((ImageView) baseViewHolder.getView(R.id.img_zixun));
            baseViewHolder.setText(R.id.txt_zixun, commonContentBean.getTitle());
        }
    }

    /**
     * Bottom activity row showing the cover, optional tag and tag description, organisation
     * avatar, title and organisation name.
     */
    public class MyAcBottomAdapter extends BaseQuickAdapter<ActivityListBean.DataBean, BaseViewHolder> {
        public MyAcBottomAdapter(int layoutResId, List<ActivityListBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ActivityListBean.DataBean dataBean) {
            Glide.with(HomeViewController.this.getActivity()).load(dataBean.getThumb()).into((ImageView) baseViewHolder.getView(R.id.ac_img));
            // Both tag views are set to visible or hidden on every bind because recycled holders
            // would otherwise keep the state of an earlier row.
            if(dataBean.getTagInfo()!=null){
                if(!TextUtils.isEmpty(dataBean.getTagInfo().getName())){
                    baseViewHolder.setVisible(R.id.tv_tag,true);
                    baseViewHolder.setText(R.id.tv_tag, dataBean.getTagInfo().getName());
                }else{
                    baseViewHolder.setVisible(R.id.tv_tag,false);
                }
                if(!TextUtils.isEmpty(dataBean.getTagInfo().getDesc())){
                    baseViewHolder.setVisible(R.id.tv_tag_desc,true);
                    baseViewHolder.setText(R.id.tv_tag_desc, dataBean.getTagInfo().getDesc());
                }else{
                    baseViewHolder.setVisible(R.id.tv_tag_desc,false);
                }
            }else{
                baseViewHolder.setVisible(R.id.tv_tag,false);
                baseViewHolder.setVisible(R.id.tv_tag_desc,false);
            }
            // Without an organisation avatar url, an image chosen by UIHelper.getRandomUrlFromId
            // from the department id is shown instead.
            if(TextUtils.isEmpty(dataBean.getDeptheadurl())) {
                Glide.with(App.me).load(UIHelper.getRandomUrlFromId(dataBean.getDeptid())).into((ImageView) baseViewHolder.getView(R.id.img_org_head));
            }else{
                Glide.with(App.me).load(dataBean.getDeptheadurl()).into((ImageView) baseViewHolder.getView(R.id.img_org_head));
            }
            baseViewHolder.setText(R.id.tv_ac_name, dataBean.getTitle());
            baseViewHolder.setText(R.id.ac_org_name, dataBean.getDeptname());
        }
    }


    /**
     * 跳转
     */
    private void commonClickIn(CommonContentBean commonContentBean) {
        // This local Serversion hides the field of the same name, so the field is left unchanged;
        // an empty value compares lower than any non-empty App.version, for example "" against
        // "3.1" gives a negative result, so missing data never blocks the tap.
        String Serversion = "";
        {
            try {
                if (!TextUtils.isEmpty(commonContentBean.getAndroidversion())) {
                    Serversion = commonContentBean.getAndroidversion();
                }

            } catch (Exception e) {
            }
            // A newer server version only shows the update toast and stops.
            if (SystemUtils.compareVersion(Serversion, App.version) > 0) {
                DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");

            } else {
                CustomBean customBean = new CustomBean();
                // An empty url_islogin means the tap leads nowhere; "1" requires login, and any
                // other value navigates directly.
                if (!TextUtils.isEmpty(commonContentBean.getUrl_islogin())) {
                    if (commonContentBean.getUrl_islogin().equals("1")) {
                        // Signed-out users are sent to login, and the tap does not continue to the
                        // target afterwards.
                        if (!App.me.loginCenter2.isLoggedin()) {
                            App.me.loginCenter2.logIn(getActivity());
                        } else {
                            // Share data in app_share decides whether the CustomBean carries
                            // title, description, icon and link from it or only url and the item's
                            // own title.
                            if (commonContentBean != null && commonContentBean.getApp_share() != null) {
                                customBean.url = commonContentBean.getUrl();
                                customBean.describe = commonContentBean.getApp_share().getDescribe();
                                customBean.title = commonContentBean.getApp_share().getTitle();
                                customBean.icon = commonContentBean.getApp_share().getThumb();
                                customBean.linkurl = commonContentBean.getApp_share().getLinkurl();
                                try {
                                    // url_param is optional; any failure reading its id leaves
                                    // url_paramid unset.
                                    customBean.url_paramid = commonContentBean.getUrl_param().getId();
                                } catch (Exception e) {
                                }

                            } else {
                                customBean.url = commonContentBean.getUrl();
                                customBean.title = commonContentBean.getTitle();
                                try {
                                    customBean.url_paramid = commonContentBean.getUrl_param().getId();
                                } catch (Exception e) {

                                }
                            }

                            // Navigation uses the hosting activity, unlike Notice and
                            // updateBottomList, which pass mContext.
                            UiCommon.INSTANCE.doTurnActivity(getActivity(), customBean);
                        }
                    } else {
                        if (commonContentBean != null && commonContentBean.getApp_share() != null) {
                            customBean.url = commonContentBean.getUrl();
                            customBean.describe = commonContentBean.getApp_share().getDescribe();
                            customBean.title = commonContentBean.getApp_share().getTitle();
                            customBean.icon = commonContentBean.getApp_share().getThumb();
                            customBean.linkurl = commonContentBean.getApp_share().getLinkurl();
                            try {
                                customBean.url_paramid = commonContentBean.getUrl_param().getId();
                            } catch (Exception e) {
                            }

                        } else {
                            customBean.url = commonContentBean.getUrl();
                            customBean.title = commonContentBean.getTitle();
                            try {
                                customBean.url_paramid = commonContentBean.getUrl_param().getId();
                            } catch (Exception e) {

                            }
                        }

                        UiCommon.INSTANCE.doTurnActivity(getActivity(), customBean);
                    }
                }
            }
        }
    }


}
