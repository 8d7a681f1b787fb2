/*
 * Loads and shows a home-page area made of four header views above a paged list of items for the
 * current city. refresh() posts to the index_new_special_area endpoint and fills the banner,
 * function and like headers. It also turns the returned special list into the list's first page.
 * loadMore() posts the city, user and coordinates to the index_new_special_area_list endpoint and
 * appends further pages of five. setData() is the shared step that replaces or appends rows and
 * moves curPage. The NoData1 and NoData2 flags, one from each request, decide together whether the
 * empty-state layout shows. Other code can trigger a refresh through the two static handlers.
 */
package com.zentevex.october.activity.home.newhome;

import android.annotation.SuppressLint;
import android.graphics.Color;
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
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.newhome.adapter.HomeAreaAdapter;
import com.zentevex.october.activity.home.newhome.areaheader.HomeAreaBannerHeader;
import com.zentevex.october.activity.home.newhome.areaheader.HomeAreaFunHeader;
import com.zentevex.october.activity.home.newhome.areaheader.HomeAreaLikeBannerHeader;
import com.zentevex.october.activity.home.newhome.areaheader.HomePublicAreaHeader;
import com.zentevex.october.bean.HomeAreaItem;
import com.zentevex.october.bean.HomeSpecialBeam;
import com.zentevex.october.fragment.BaseFragment;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class HomeSpecialAreaFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private HomeAreaAdapter mHomeAdapter;
    /**
     * Page number the next loadMore() request asks for. It starts at 2 because refresh() delivers
     * the first page, and setData() resets it to 2 on every refresh and adds one after each
     * appended page.
     */
    private int curPage = 2;
    /**
     * Header views created in initData(); refresh() later pushes data into them through the static
     * setHeaderView methods of their classes.
     */
    View banView;
    View homeNavHeader;
    View homeLikeHeader;
    View homePublicHeader;

    /**
     * Empty-state and no-network layouts. NoData() shows or hides lin_nodata; the retry text only
     * hides lin_nowifi.
     */
    private LinearLayout lin_nodata;
    private LinearLayout lin_nowifi;
    private TextView wifi_again;
    /**
     * Set by refresh(): true when the scroll, function and like lists all came back empty.
     */
    Boolean NoData1 = false;
    /**
     * Meant to be set by loadMore() when a first page comes back empty; NoData() needs both flags
     * true before it shows the empty state.
     */
    Boolean NoData2 = false;
    /**
     * City whose id is sent with both requests. It is read from App.me.Loc_City in initView() and
     * again whenever cityHandler gets a message.
     */
    private Area.City curCity;
    /**
     * Static, so any sender can reach the most recently created fragment; each call to initView()
     * replaces the handler, and onDestroy() clears it.
     */
    @SuppressLint("HandlerLeak")
    public static Handler mHandler;

    /**
     * Handler that reloads the whole area when a message with what == 1 arrives; other what values
     * are ignored.
     */
    public void getHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    refresh();
                }
            }
        };
    }

    @SuppressLint("HandlerLeak")
    public static Handler cityHandler;
    /**
     * Handler that reacts to any message, whatever its what value, by taking the new location city
     * and reloading for it.
     */
    public void     getCityHandler() {
        cityHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The city is re-read before refresh() so that the request carries the new city
                // id.
                curCity = App.me.Loc_City;
                refresh();
            }
        };
    }


    /**
     * Inflates the layout with no parent and looks up the views. It stores the starting city and
     * installs both static handlers, so messages sent before this runs have no handler to reach.
     */
    @Override
    public View initView() {
        View view = View.inflate(this.mContext, R.layout.fragment_home_special_area, null);
        //当前城市
        curCity = App.me.Loc_City;
        mSwipeRefreshLayout = view.findViewById(R.id.swipe);
        mRecyclerView =  view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        lin_nodata = view.findViewById(R.id.lin_nodata);
        lin_nowifi = view.findViewById(R.id.lin_nowifi);
        wifi_again = view.findViewById(R.id.wifi_again);
        // Retry only hides the no-network layout; it does not start a new request.
        wifi_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_nowifi.setVisibility(View.GONE);
            }
        });

          /*
          收到 what == 1 的消息时刷新
         */
        getHandler();

          /*
          收到消息时更新当前城市并刷新
         */
        getCityHandler();
        return view ;
    }

    /**
     * Wires scrolling, the adapter, pull-to-refresh, load-more and the four headers. It relies on
     * the views found in initView(), so it must run after it.
     */
    @Override
    public void initData() {
        super.initData();
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull-to-refresh and the list both react to a downward drag, so refresh is allowed only
        // while the first laid-out child's top edge is at or below the list's top. With no
        // children the offset counts as 0 and refresh stays enabled.
        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int topRowVerticalPosition;
                if ((recyclerView != null) && (recyclerView.getChildCount() != 0)) {
                    topRowVerticalPosition = recyclerView.getChildAt(0).getTop();
                } else {
                    topRowVerticalPosition = 0;
                }
                mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // initAdapter() must come first because the calls below use mHomeAdapter.
        initAdapter();
        initRefreshLayout();
        // Replaces the empty listener set in initAdapter() and binds load-more to the
        // RecyclerView. With curPage never below 2 in this class, each request goes to loadMore().
        this.mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            public void onLoadMoreRequested() {

                if (curPage != 1) {
                    loadMore();
                }
            }
        }, this.mRecyclerView);
        // Headers are added in this order, so they appear top to bottom as public, banner,
        // function, like, above the item rows.
        View view = HomePublicAreaHeader.getHeaderView(this.getContext(), this.mRecyclerView);
        this.homePublicHeader = view;
        this.mHomeAdapter.addHeaderView(view);
        this.banView = HomeAreaBannerHeader.getHeaderView(this.getContext(), null, this.mRecyclerView);
        this.mHomeAdapter.addHeaderView(this.banView);
        this.homeNavHeader = HomeAreaFunHeader.getHeaderView(this.getContext(), 0, this.mRecyclerView);
        this.mHomeAdapter.addHeaderView(this.homeNavHeader);
        this.homeLikeHeader = HomeAreaLikeBannerHeader.getHeaderView(this.getContext(), null, this.mRecyclerView);
        this.mHomeAdapter.addHeaderView(this.homeLikeHeader);

    }

    /**
     * Requests page curPage with five items. On an error code it ends load-more; otherwise
     * setData() appends the rows and advances the page.
     */
    private void loadMore() {
        Map<String, String> params = new HashMap<>();
        // A missing or empty login value, or the literal text "null", sends an empty userid;
        // otherwise the stored value is sent.
        if ((TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))) || (App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null"))) {
            params.put("userid", "");
        } else {
            params.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        // Without a city id, a fixed default id and name are written into App.me's select_city,
        // and the id also into Loc_City, before sending. The shared app state changes as a side
        // effect.
        if ((this.curCity.id == null) || (TextUtils.isEmpty(this.curCity.id))) {
            App.me.select_city.id = "1476084112357362988eba11e682992c56dcba85b9";
            App.me.Loc_City.id = App.me.select_city.id;
            App.me.select_city.name = "杭州市";
            params.put("city", App.me.select_city.id);
        } else {
            params.put("city", this.curCity.id);
        }
        params.put("earth_lat", App.me.earth_lat + "");
        params.put("earth_lng", App.me.earth_lnt + "");
        // Must match the threshold of 5 in setData(); a page shorter than this is treated as the
        // last one.
        params.put("pagesize", "5");
        params.put("page", this.curPage + "");
        OkGo.post(App.me.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.index_new_special_area_list))).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            public void onSuccess(String result, Call call, Response response) {
                Gson gson = new Gson();
                if (result != null) {
                    HomeAreaItem homeAreaItem = gson.fromJson(result, HomeAreaItem.class);
                    // Only "0000" counts as success. A null result does nothing at all, so the
                    // load-more footer is not reset in that case.
                    if ("0000".equals(homeAreaItem.getErrCode())) {
                        if (curPage == 1)
                        {

                            try
                            {
                                // The try swallows the exception thrown when getData() is null,
                                // leaving NoData2 unchanged.
                                if ((homeAreaItem.getData().size() == 0) && (curPage == 1))
                                {
                                    NoData2 = true;
                                    NoData();
                                }
                                else
                                {
                                    NoData2 = false;
                                }
                            }
                            catch (Exception e) {}
                            setData(true, homeAreaItem.getData());
                        }
                        else
                        {
                            setData(false, homeAreaItem.getData());
                        }
                    }
                    else
                    {
                        // Any other error code ends load-more, so no further pages are requested.
                        mHomeAdapter.loadMoreEnd();
                    }
                }
            }

            // Closes any shared progress dialog and shows a short toast.
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
                mHomeAdapter.loadMoreFail();
                Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }
        });
    }

    /**
     * Replaces the rows on refresh or appends them otherwise, then decides whether more pages
     * exist. Example: after a refresh curPage is 2. A loadMore with 5 items appends them, sets
     * curPage to 3 and calls loadMoreComplete. A following page of 2 items appends, sets curPage
     * to 4 and calls loadMoreEnd. A null list counts as size 0.
     */
    private void setData(Boolean isRefresh, List<HomeAreaItem.DataEntity> list) {
        int size = list == null ? 0 : list.size();
        if (isRefresh)
        {
            this.curPage = 2;
            this.mHomeAdapter.setNewData(list);
        }
        else
        {
            this.curPage += 1;
            if (size > 0)
                this.mHomeAdapter.addData(list);
        }
        //不足一页（5条）时显示没有更多
        if (size < 5) {
            // A short page, an empty page or a null list all end load-more, so the footer stops
            // asking for pages.
            this.mHomeAdapter.loadMoreEnd();
        } else {
            this.mHomeAdapter.loadMoreComplete();
        }
    }

    /**
     * Creates the adapter with no rows; they arrive through setData().
     */
    private void initAdapter() {
        this.mHomeAdapter = new HomeAreaAdapter(R.layout.item_home_area, null);
        // Placeholder listener; initData() replaces it with the real one bound to the
        // RecyclerView.
        this.mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            public void onLoadMoreRequested() {
            }
        });
        this.mRecyclerView.setAdapter(this.mHomeAdapter);
    }

    /**
     * A pull gesture runs the same refresh() that the handlers trigger.
     */
    private void initRefreshLayout() {
        this.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Stops locating on destroy, to match the startLocating(true) call made on every refresh();
     * skipped when no location client exists. Both static handlers are cleared, so no message
     * reaches the destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (App.me.mLocationClient!= null) {
            App.me.startLocating(false);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (cityHandler != null) {
            cityHandler.removeCallbacksAndMessages(null);
            cityHandler = null;
        }
    }

    /**
     * Reloads the headers and the first page of items. Every call also restarts location before
     * the request is sent.
     */
    private void refresh() {
        App.me.initLocationManager();
        App.me.startLocating(true);
        Map params = new HashMap();
        // Same login rule as loadMore(), but the value is sent as zyzid.
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", "");
        } else {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }

        // Without a city id, a fixed default id and name are written into both select_city and
        // Loc_City, so later reads of App.me see this city.
        if (curCity.id == null || TextUtils.isEmpty(curCity.id)) {
            App.me.select_city.id = "14760841123573711f8eba11e682992c56dcba85b9";
            App.me.Loc_City.id = App.me.select_city.id;
            App.me.select_city.name = "宁波市";
            App.me.Loc_City.name = "宁波市";
            params.put("city", App.me.select_city.id);
        } else {
            params.put("city", curCity.id);
        }
        params.put("earth_lng", App.me.earth_lnt + "");
        params.put("earth_lat", App.me.earth_lat + "");
        OkGo.post(App.me.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.index_new_special_area))).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            public void onSuccess(String result, Call call, Response response) {
                // The spinner stops before any parsing, so it clears even when the result is null
                // or has an error code.
                mSwipeRefreshLayout.setRefreshing(false);
                if (result == null) {
                    Toast.makeText(mContext, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    Gson gson = new Gson();
                    HomeSpecialBeam specialBeam = gson.fromJson(result, HomeSpecialBeam.class);
                    // On "0000" the three headers get their lists first; otherwise the server
                    // message is shown as a toast.
                    if (specialBeam.getErrCode().equals("0000")) {
                        HomeAreaBannerHeader.setHeaderView(specialBeam.getData().getScrollList());
                        HomeAreaFunHeader.setHeaderView(homeNavHeader, specialBeam.getData().getFunList());
                        HomeAreaLikeBannerHeader.setHeaderView(specialBeam.getData().getLikeList());
                        //判读是否没有活动

                        try
                        {

                            // If any of the three lists is null, the exception is caught and
                            // NoData1 keeps its previous value.
                            if ((specialBeam.getData().getScrollList().size() == 0) && (specialBeam.getData().getFunList().size() == 0) && (specialBeam.getData().getLikeList().size() == 0))
                            {
                                NoData1 = true;
                                NoData();
                            }
                            else
                            {
                                NoData1 = false;
                            }
                        }
                        catch (Exception e) {}

                        // Each special item is copied into the list's item type so that it shares
                        // one adapter and one setData() path with loadMore() pages. When the list
                        // is empty, setData() gets an empty list and the adapter's rows are
                        // cleared.
                        if (specialBeam.getData().getSpecialList().size() > 0) {
                            List list = new ArrayList();
                            for (int i = 0;i < specialBeam.getData().getSpecialList().size();++i) {
                                HomeAreaItem.DataEntity dataEntity = new HomeAreaItem.DataEntity();
                                HomeAreaItem.DataEntity.UrlParamEntity urlParamEntity =new HomeAreaItem.DataEntity.UrlParamEntity();
                                HomeAreaItem.DataEntity.AppShareEntity appShareEntity = new HomeAreaItem.DataEntity.AppShareEntity();
                                urlParamEntity.setId(specialBeam.getData().getSpecialList().get(i).getId());
                                // If an item has no share data, the exception from getApp_share()
                                // is caught and the item gets a null share.
                                try
                                {
                                    appShareEntity.setTitle(specialBeam.getData().getSpecialList().get(i).getApp_share().getTitle());
                                    appShareEntity.setDescribe(specialBeam.getData().getSpecialList().get(i).getApp_share().getDescribe());
                                    appShareEntity.setLinkurl(specialBeam.getData().getSpecialList().get(i).getApp_share().getLinkurl());
                                    appShareEntity.setThumb(specialBeam.getData().getSpecialList().get(i).getApp_share().getThumb());
                                    dataEntity.setApp_share(appShareEntity);
                                }
                                catch (Exception e)
                                {
                                    dataEntity.setApp_share(null);
                                }
                                dataEntity.setId(specialBeam.getData().getSpecialList().get(i).getId());
                                dataEntity.setTitle(specialBeam.getData().getSpecialList().get(i).getTitle());
                                dataEntity.setTag(specialBeam.getData().getSpecialList().get(i).getTag());
                                dataEntity.setThumb(specialBeam.getData().getSpecialList().get(i).getThumb());
                                dataEntity.setDescription(specialBeam.getData().getSpecialList().get(i).getDescription());
                                dataEntity.setDept_name(specialBeam.getData().getSpecialList().get(i).getDept_name());
                                dataEntity.setDept_thumb(specialBeam.getData().getSpecialList().get(i).getDept_thumb());
                                dataEntity.setSign_thumb(specialBeam.getData().getSpecialList().get(i).getSign_thumb());
                                dataEntity.setUrl(specialBeam.getData().getSpecialList().get(i).getUrl());
                                // url_param carries the same id as the item itself.
                                dataEntity.setUrl_param(urlParamEntity);
                                dataEntity.setUrl_islogin(specialBeam.getData().getSpecialList().get(i).getUrl_islogin());
                                list.add(dataEntity);
                            }
                            // Refresh mode replaces all rows and runs the short-page check, so
                            // fewer than five specials ends load-more at once.
                            setData(true, list);
                        } else {
                            setData(true, new ArrayList<HomeAreaItem.DataEntity>());
                        }
                        // Resets the page, so the next loadMore() asks for page 2.
                        curPage = 2;
                        return;
                    }
                    Toast.makeText(mContext, specialBeam.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            // Only stops the spinner; the headers and rows keep their previous content.
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }
        });
    }
    /**
     * Shows the empty-state layout only when both requests reported nothing, and hides it in every
     * other case.
     */
    private void NoData()
    {
        if ((NoData1.booleanValue()) && (NoData2.booleanValue())) {
            lin_nodata.setVisibility(View.VISIBLE);
        } else {
            lin_nodata.setVisibility(View.GONE);
        }
    }
}
