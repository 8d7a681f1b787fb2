/*
 * Builds the recommendation tab of the home screen: a swipe-to-refresh list whose stacked header
 * views are filled from one index request, and whose item rows are paged in from a separate list
 * request. initView inflates the layout, captures the current city and creates the static
 * cityHandler. initData wires scrolling, the adapter, pull-to-refresh and load-more, adds the
 * headers in a fixed order, then calls refresh. refresh sends the user id, city and coordinates,
 * feeds each header class, replaces the rows through setData(true) and stores server-supplied URLs
 * in shared preferences. loadMore fetches the next page of five rows and appends them through
 * setData(false), with curPage carrying the page number between the two paths.
 */
package com.zentevex.october.activity.home.newhome;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.newhome.adapter.HomeBoutiqueAdapter;
import com.zentevex.october.activity.home.newhome.header.HomeArrondiHeader;
import com.zentevex.october.activity.home.newhome.header.HomeBoutiqueHeader;
import com.zentevex.october.activity.home.newhome.header.HomeChoicenessHeader;
import com.zentevex.october.activity.home.newhome.header.HomeGuanggaoHeader;
import com.zentevex.october.activity.home.newhome.header.HomePublicHeader;
import com.zentevex.october.activity.home.newhome.header.HomeRecBannerHeader;
import com.zentevex.october.activity.home.newhome.header.HomeRecommendNavHeader;
import com.zentevex.october.activity.home.newhome.header.HomeStarHeader;
import com.zentevex.october.bean.BoutiqueBean;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.bean.NewIndexBean.DataEntity.ActivityListEntity;
import com.zentevex.october.fragment.BaseFragment;
import com.zentevex.october.fragment.HomeViewController;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Both network paths read curCity and the login preference, and both funnel their rows through
 * setData, which owns the paging state in curPage.
 */
public class HomeRecommendFragment extends BaseFragment {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private HomeBoutiqueAdapter mHomeAdapter;
    /**
     * Shared singleton loader, used in this class only by updateBottomList to show the thumbnail.
     */
    private ImageLoader imageLoader =ImageLoader.getInstance();
    private List<String> list = new ArrayList<>();
    private LinearLayout lin_nodata;
    private LinearLayout lin_nowifi;
    private TextView wifi_again;//再试一次
    /**
     * Static, so it points at the handler created by the most recent initView call until that
     * fragment is destroyed; any message posted to it makes that fragment re-read the location
     * city and reload.
     */
    public static Handler cityHandler;
    /**
     * Snapshot of App.me.Loc_City; both refresh and loadMore dereference its id, so it must not be
     * null when they run.
     */
    private Area.City curCity;//当前城市

    public void getCityHandler() {
        // The no-argument Handler constructor binds to the Looper of the thread calling initView,
        // so handleMessage runs there and may touch views.
        cityHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message's what and obj are ignored; any message at all triggers a full
                // reload with the latest location city.
                curCity = App.me.Loc_City;
                refresh();
            }
        };
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_homeceshi, null);
        // Taken before any request is made, because refresh and loadMore read curCity.id without a
        // null check.
        curCity = App.me.Loc_City;
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        lin_nodata = view.findViewById(R.id.lin_nodata);
        lin_nowifi = view.findViewById(R.id.lin_nowifi);
        wifi_again = view.findViewById(R.id.wifi_again);
        wifi_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping retry only hides the no-network layout; it does not start a new request.
                lin_nowifi.setVisibility(View.GONE);
            }
        });

        // Created after the view lookups so that a city message calling refresh finds the swipe
        // layout already assigned.
        getCityHandler();
        return view;
    }

    /**
     * Header views are added once in initData; later updates go through each header class's static
     * setHeaderView, not through these references.
     */
    View banView;
    View homePublicHeader;
    View homeStarHeader;
    View homeGuanggaoHeader;
    View homeChoicenessHeader;
    View homeNavHeader;
    View homeArrondiHeader;
    View homeBoutiqueHeader;
    @Override
    public void initData() {
        super.initData();

        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        //recycelerview滚动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Top edge of the first visible child, or 0 when the list is empty. Example:
                // scrolled down so that child's top is -40, swipe is disabled and a downward drag
                // scrolls the list back; at top 0 swipe is enabled again.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);//布局向上滑动，布局顶部和父布局距离恒小于0，所以设置toprefresh为false
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });

        // Must run before the listener and header calls below, because it creates mHomeAdapter.
        initAdapter();
        initRefreshLayout();
        // Replaces the empty listener set in initAdapter; this overload also ties load-more
        // detection to mRecyclerView scrolling.
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        },mRecyclerView);

        //通栏头布局
        homePublicHeader = HomePublicHeader.getHeaderView(getContext(), mRecyclerView);
        // Headers sit above the item rows in the order they are added, so this call order fixes
        // the on-screen order from top to bottom, with the boutique header last, directly above
        // the rows.
        mHomeAdapter.addHeaderView(homePublicHeader);
        banView = HomeRecBannerHeader.getHeaderView(getContext(), null, mRecyclerView);
        mHomeAdapter.addHeaderView(banView);

        //轮播下功能
        homeNavHeader = HomeRecommendNavHeader.getInstance().getHeaderView(getContext(), null, mRecyclerView);
        mHomeAdapter.addHeaderView(homeNavHeader);

        //广告-之江观赏
        homeGuanggaoHeader = HomeGuanggaoHeader.getHeaderView(getContext(), null, mRecyclerView);
        mHomeAdapter.addHeaderView(homeGuanggaoHeader);

        //之江达人
        homeStarHeader = HomeStarHeader.getHeaderView(getContext(), null, mRecyclerView);
        mHomeAdapter.addHeaderView(homeStarHeader);

        //之江精选
        homeChoicenessHeader = HomeChoicenessHeader.getHeaderView(getContext(), null, mRecyclerView);
        mHomeAdapter.addHeaderView(homeChoicenessHeader);

        //之江周边
        homeArrondiHeader = HomeArrondiHeader.getHeaderView(getContext(), null, mRecyclerView);
        mHomeAdapter.addHeaderView(homeArrondiHeader);

        //之江精品
        homeBoutiqueHeader = HomeBoutiqueHeader.getHeaderView(getContext(), null, mRecyclerView);
        mHomeAdapter.addHeaderView(homeBoutiqueHeader);

        // Setting the spinner in code does not fire onRefresh, so refresh is called directly; its
        // callbacks turn the spinner off again.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    /**
     * 加载更多
     */
    int curPage = 2;
    /**
     * curPage starts at 2 because the index request in refresh already supplies the first page of
     * rows. Each call requests page curPage with page size 5, and setData advances the page on
     * success.
     */
    private void loadMore() {
        HashMap<String, String> map = new HashMap<>();
        // A missing preference and the literal text "null" are both treated as logged out, sending
        // an empty userid; refresh sends the same value under the key zyzid instead.
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))||App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")){
            map.put("userid", "");
        } else {
            map.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        // With no city id, a fixed fallback id and name are written into App.me.select_city and
        // App.me.Loc_City. curCity was read from Loc_City, so while that reference is unchanged
        // the fallback id is also seen through curCity on later calls.
        if (curCity.id != null && !TextUtils.isEmpty(curCity.id)) {
            map.put("city",curCity.id);
        }else {
            App.me.select_city.id = "1476084112357362988eba11e682992c56dcba85b9";//杭州
            App.me.Loc_City.id=App.me.select_city.id;
            App.me.select_city.name = "杭州市";
            App.me.Loc_City.name=App.me.select_city.name;
            map.put("city",App.me.select_city.id);
        }
        // Coordinates are sent as their string form; the earth_lnt field is sent under the key
        // earth_lng.
        map.put("earth_lat",""+App.me.earth_lat);
        map.put("earth_lng",""+App.me.earth_lnt);
        // Page size 5 matches the threshold in setData that decides whether more pages exist.
        map.put("pagesize","5");
        map.put("page","" + curPage);
        OkGo.post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.activity_good_list))
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, okhttp3.Response response) {
                        Gson gson = new Gson();
                        if (body != null) {
                            BoutiqueBean mActivityListBean = gson.fromJson(body, BoutiqueBean.class);
                            // A false status ends paging through loadMoreEnd without touching
                            // curPage.
                            if (mActivityListBean.isStatus()){
                                List<ActivityListEntity> activitylist = new ArrayList<>();
                                // Each list item is copied field by field into an
                                // ActivityListEntity so rows from both requests share the type the
                                // adapter holds; url_param receives the item's own id.
                                for (int i = 0 ; i < mActivityListBean.getData().size() ;i++){
                                    ActivityListEntity entity = new ActivityListEntity();
                                    ActivityListEntity.UrlParamEntity urlp = new ActivityListEntity.UrlParamEntity();
                                    urlp.setId(mActivityListBean.getData().get(i).getId());
                                    entity.setId(mActivityListBean.getData().get(i).getId());
                                    entity.setName(mActivityListBean.getData().get(i).getName());
                                    entity.setThumb(mActivityListBean.getData().get(i).getThumb());//data里面的每个对象的每个字段set/get
                                    entity.setIntro(mActivityListBean.getData().get(i).getIntro());
                                    entity.setUrl(mActivityListBean.getData().get(i).getUrl());
                                    entity.setUrl_param(urlp);
                                    entity.setUrl_islogin(mActivityListBean.getData().get(i).getUrl_islogin());

                                    activitylist.add(entity);
                                }
                                setData(false, activitylist);
                            } else {
                                mHomeAdapter.loadMoreEnd();
                            }


                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure a short toast is shown and curPage is left as is, so the next
                        // load-more asks for the same page again.
                        DialogToast.dialogdismiss();
                        mHomeAdapter.loadMoreFail();
                        Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });
    }
    /**
     * Refresh mode resets curPage to 2 and replaces all rows; append mode increments curPage and
     * adds any rows. Example: refresh returns 5 rows, curPage is 2 and loadMoreComplete is called;
     * loadMore then returns 3 rows, they are appended, curPage becomes 3 and loadMoreEnd stops
     * further requests.
     */
    private void setData(boolean isRefresh, List<ActivityListEntity> activitylist) {
        int size = activitylist==null?0:activitylist.size();
        if (isRefresh) {
            curPage = 2;
            mHomeAdapter.setNewData(activitylist);
        } else {
            curPage ++;
            if (size > 0) {
                mHomeAdapter.addData(activitylist);
            }
        }
        // Any page shorter than the requested 5, including an empty one, is taken as the last
        // page.
        if (size < 5) {
            mHomeAdapter.loadMoreEnd();
        } else {
            mHomeAdapter.loadMoreComplete();

        }
    }

    private void initAdapter() {
        // Starts with no data; rows arrive later through setData, and header views are added in
        // initData.
        mHomeAdapter = new HomeBoutiqueAdapter(R.layout.home_boutique_item, null);

        // Empty placeholder; initData installs the listener that actually calls loadMore.
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {//adapter加载更多
            }
        });

        mRecyclerView.setAdapter(mHomeAdapter);
    }

    private void initRefreshLayout() {
        // A pull gesture reruns refresh, which restarts location and reloads both headers and the
        // first page of rows.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location updates are stopped only when a location client already exists; refresh starts
        // them again.
        if(App.me.mLocationClient != null){
           App.me.startLocating(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(App.me.mLocationClient != null){
            App.me.startLocating(false);
        }
        if (cityHandler != null) {
            cityHandler.removeCallbacksAndMessages(null);
            cityHandler = null;
        }
    }

    /**
     * Every reload first re-initialises and restarts location, then sends the index request with
     * the same city fallback rule as loadMore.
     */
    private void refresh() {
        App.me.initLocationManager();//刷新定位
        App.me.startLocating(true);//刷新定位


        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2",null))||App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2",null).equals("null")){
            map.put("zyzid","");

        }else {
            map.put("zyzid",App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2",null));
        }
        if (curCity.id != null && !TextUtils.isEmpty(curCity.id)) {
            map.put("city",curCity.id);

        }else {
            App.me.select_city.id = "1476084112357362988eba11e682992c56dcba85b9";//杭州
            App.me.Loc_City.id=App.me.select_city.id;
            App.me.select_city.name = "杭州市";
            App.me.Loc_City.name=App.me.select_city.name;
            map.put("city",App.me.select_city.id);
        }
        map.put("earth_lng",""+App.me.earth_lnt);
        map.put("earth_lat",""+App.me.earth_lat);

        OkGo.post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.index_new_index))
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String body, Call call, okhttp3.Response response) {
                        // The spinner is cleared before any other check, so it stops even when the
                        // body is null.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (body == null) {
                            Toast.makeText(mContext, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Gson gson = new Gson();
                        NewIndexBean mNewIndexBean = gson.fromJson(body, NewIndexBean.class);
                        // Only an errCode of "0000" is handled as success; anything else shows the
                        // server message as a toast.
                        if (mNewIndexBean.getErrCode().equals("0000")) {
                            // Replaces the rows and resets curPage to 2, so later load-more calls
                            // resume from page 2.
                            setData(true,mNewIndexBean.getData().getActivityList());
                            //更新轮播图消息
                            HomeRecBannerHeader.setHeaderView(mNewIndexBean.getData().getScrollList());
                            //设置轮播下功能坞
                            HomeRecommendNavHeader.getInstance().setHeaderView(getActivity(),mNewIndexBean.getData().getNavList());
                            //广告-之江观赏
                            HomeGuanggaoHeader.setHeaderView(getContext(), mNewIndexBean.getData().getBusinessList());
                            //之江达人
                            HomeStarHeader.setHeaderView(getContext(), mNewIndexBean.getData().getViewPointList());
                            //之江精选
                            HomeChoicenessHeader.setHeaderView(getContext(), mNewIndexBean.getData().getChoiceList());
                            //之江周边
                            HomeArrondiHeader.setHeaderView(getContext(), mNewIndexBean.getData().getSpecialareaList());
                            //之江精品
                            if (mNewIndexBean.getData().getActivityList() != null && mNewIndexBean.getData().getActivityList().size() > 0) {
                                // The boutique header is told whether any rows exist, so it can
                                // reflect an empty or missing row list.
                                HomeBoutiqueHeader.setHeaderView(getContext(), true);
                            } else {
                                HomeBoutiqueHeader.setHeaderView(getContext(), false);
                            }

                            // The no-data layout is shown only when every listed section is empty.
                            // If any list is null the exception is swallowed and the layout keeps
                            // its previous visibility; the banner scroll list is not part of this
                            // check.
                            try {
                                if (mNewIndexBean.getData().getActivityList().size() == 0&&mNewIndexBean.getData().getNavList().size() == 0&&mNewIndexBean.getData().getBusinessList().size() == 0&&mNewIndexBean.getData().getViewPointList().size() == 0&&mNewIndexBean.getData().getChoiceList().size() == 0&&mNewIndexBean.getData().getSpecialareaList().size() == 0&&mNewIndexBean.getData().getActivityList().size() == 0) {
                                    lin_nodata.setVisibility(View.VISIBLE);
                                } else {
                                    lin_nodata.setVisibility(View.GONE);
                                }
                            }catch (Exception e){

                            }


                            //保存评论webUrl
                            App.me.mSharedPreferences.edit().putString("EVALUEZZB", mNewIndexBean.getData().getCommentUrl()).commit();

                            // Server-supplied URLs are stored under fixed keys with commit(), a
                            // synchronous write, so later reads of these keys get the values from
                            // the latest successful load.
                            App.me.mSharedPreferences.edit().putString("EVALUEDETAIL", mNewIndexBean.getData().getCommentDetailUrl()).commit();

                            App.me.mSharedPreferences.edit().putString("RegIntroduceActionUrl", mNewIndexBean.getData().getRegIntroduceActionUrl()).commit();
                            App.me.mSharedPreferences.edit().putString("AppIntroducActionUrl", mNewIndexBean.getData().getAppIntroducActionUrl()).commit();

                            //隐身预订规则的接口
                            App.me.mSharedPreferences.edit().putString("StealthIntroducActionUrl", mNewIndexBean.getData().getStealthIntroducActionUrl()).commit();
                            //活动规则接口
                            App.me.mSharedPreferences.edit().putString("ZyzHelpUrl", mNewIndexBean.getData().getZyzHelpUrl()).commit();
                            //质疑权益接口
                            App.me.mSharedPreferences.edit().putString("DoubtHelpUrl", mNewIndexBean.getData().getDoubtHelpUrl()).commit();
                            //人脸采集页面地址
                            App.me.mSharedPreferences.edit().putString("FaceCollectUrl", mNewIndexBean.getData().getFaceCollectUrl()).commit();
                            //广告  handler
                            if (HomeViewController.guangHandler != null){
                                // Sends the first bottom-list entry as what 1 under the Bundle key
                                // "guanggao". If the list is null or empty, get(0) throws and the
                                // catch still sends a message with a null value under the same
                                // key.
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("guanggao",(Serializable) mNewIndexBean.getData().getBottomList().get(0));
                                    final Message msg = HomeViewController.guangHandler.obtainMessage(1, bundle);
                                    HomeViewController.guangHandler.sendMessage(msg);
                                }catch (Exception e){
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("guanggao",null);
                                    final Message msg = HomeViewController.guangHandler.obtainMessage(1, bundle);
                                    HomeViewController.guangHandler.sendMessage(msg);
                                }

                            }



                            //判断是否已阅读隐私说明
                            if (SharedPreferencesUtils.getShareData("isReadConceal") == null || !SharedPreferencesUtils.getShareData("isReadConceal").equals("yes")) {
                                if (TextUtils.isEmpty(SharedPreferencesUtils.getShareData("isReadConceal"))) {

                                } else {

                                }
                            }

                        } else {
                            // Non-success codes leave the previous list and headers in place.
                            Toast.makeText(mContext, mNewIndexBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed index request only stops the spinner; no toast is shown and the
                        // current content remains.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });
    }

    CircleImageView advert_icon;
    /**
     * Shows the first bottom-list entry as a round icon, using its thumb or a default avatar, and
     * on tap builds a CustomBean and hands it to UiCommon for navigation.
     */
    private void updateBottomList(final List<NewIndexBean.DataEntity.BottomListEntity> list) {
        if (list != null && list.size() > 0) {
            advert_icon.setVisibility(View.VISIBLE);
            final NewIndexBean.DataEntity.BottomListEntity model = list.get(0);
            if (!TextUtils.isEmpty(model.getThumb())) {
                imageLoader.displayImage(model.getThumb(), advert_icon, App.me.options);
            } else {
                advert_icon.setImageResource(R.mipmap.default_avatar);
            }
            advert_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomBean bean = new CustomBean();
                    // An Url_islogin of "1" requires login: a logged-out user is sent to login and
                    // not navigated, so a second tap is needed. An empty or other value navigates
                    // directly.
                    if (!TextUtils.isEmpty(model.getUrl_islogin())) {
                        if (model.getUrl_islogin().equals("1")) {
                            if (!App.me.loginCenter2.isLoggedin()) {
                                App.me.loginCenter2.logIn(getActivity());
                            } else {
                                // When share data exists, its describe, title, icon and linkurl
                                // are copied; otherwise only url and the model's title are set.
                                // url_paramid is read inside try, so a failure there is printed
                                // and the id stays unset.
                                if (model != null && model.getApp_share() != null) {
                                    bean.url = model.getUrl();
                                    bean.describe = model.getApp_share().getDescribe();
                                    bean.title = model.getApp_share().getTitle();
                                    bean.icon = model.getApp_share().getThumb();
                                    bean.linkurl = model.getApp_share().getLinkurl();
                                    try {
                                        bean.url_paramid = model.getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    bean.url = model.getUrl();
                                    bean.title = model.getTitle();
                                    try {
                                        bean.url_paramid =  model.getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                UiCommon.INSTANCE.doTurnActivity(mContext, bean);
                            }
                        } else {
                            // Same bean building as the logged-in branch, without any login check.
                            if (model != null && model.getApp_share() != null) {
                                bean.url = model.getUrl();
                                bean.describe = model.getApp_share().getDescribe();
                                bean.title = model.getApp_share().getTitle();
                                bean.icon = model.getApp_share().getThumb();
                                bean.linkurl = model.getApp_share().getLinkurl();
                                try {
                                    bean.url_paramid = model.getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                bean.url = model.getUrl();
                                bean.title = model.getTitle();
                                try {
                                    bean.url_paramid = model.getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            UiCommon.INSTANCE.doTurnActivity(mContext, bean);
                        }
                    }
                }
            });
        } else {
            // A null or empty list hides the icon.
            advert_icon.setVisibility(View.GONE);
        }
    }
}
