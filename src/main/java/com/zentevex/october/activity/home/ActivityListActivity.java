/*
 * Shows a paged, pull-to-refresh list of activities and lets the user narrow it by area, service
 * type and order type through three drop-down SecDialog panels. At creation it reads a local area
 * file to find the selected city's area level, which sets the location tab's default label. It
 * then fetches order types and the first page. Filter choices come back as bus events that update
 * the shared filter fields (sub, servicetype, ordertype) and reload page 1. loadData builds every
 * request from those fields and the App-wide location values. It either replaces or extends the
 * adapter's list depending on whether it is refreshing or paging.
 */
package com.zentevex.october.activity.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.ActivityAdapter;
import com.zentevex.october.bean.ActivityListBean;
import com.zentevex.october.bean.OrderTypeBean;
import com.zentevex.october.pages.activity.FilterCountySelectedEvent;
import com.zentevex.october.pages.activity.FilterOrderTypeEvent;
import com.zentevex.october.pages.activity.SecDialog;
import com.zentevex.october.pages.search.SearchHisActivity;
import com.zentevex.october.request.FilterBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as both the drag-to-load and the pull-to-refresh listener of its RefreshableListView, so
 * both gestures end up in loadData with different flags.
 */
public class ActivityListActivity extends ExActivity implements RefreshableListView.Drag2LoadListener, RefreshableListView.PullToRefreshListener {
    /**
     * Built from toString(), so it differs for each instance of the screen; it is passed as the
     * refresh listener's tag and used to cancel queued requests in onDestroy.
     */
    private String TAG = toString();
    CustomNavView navView;
    RefreshableListView refreshableListView;
    ListView activitiesListView;
    ActivityAdapter activitiesAdapter;
    /**
     * Page number last requested; reset to 1 on every non-append load and advanced only by
     * load-more.
     */
    int curPage = 1;
    /**
     * Cleared when a page comes back with fewer than the page size of 10 items, which makes the
     * next drag-to-load stop without a request.
     */
    boolean hasMore = true;
    private LinearLayout locationBtn, filterBtn;
    /**
     * ordertype holds the value of the chosen order-type entry; relation is the selected city's
     * area level read in getData and stays null if no city matches.
     */
    private String ordertype, relation;
    private RelativeLayout serviceBtn;
    private TextView tvLocation, tvService, tvFilter;
    private ImageView ivLocation, ivService, ivFilter;
    private LinearLayout llTab;
    private SecDialog locationDialog, filterDialog, serviceDialog;
    /**
     * Empty string means no service category, and it is sent that way as the category parameter.
     */
    private String servicetype = "";
    /**
     * Filled from the category list of each non-append page response and handed to the service
     * dialog when that dialog is first built.
     */
    private List<FilterBean> serviceFilters = new ArrayList<>();
    /**
     * Filled by loadOrderType and handed to the order-type dialog; both lists are cleared and
     * refilled in place, so the list objects given to the dialogs are kept.
     */
    private List<FilterBean> filterBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_list);
        // Must run before setupView, which reads relation to label the location tab.
        getData();
        initData();
        setupView();
        // Runs in parallel with the first page request; the order-type list may still be empty if
        // the filter dialog is opened before its response arrives.
        loadOrderType();
        loadData(true, false);
    }

    private void getData() {
        // An empty or missing file becomes "{}", which parses to a model with no area, so relation
        // stays null.
        String jsonData = FileUtils.readFileData(App.me, "area-mobile.json");
        if (TextUtils.isEmpty(jsonData)) {
            jsonData = "{}";
        }
        Gson gson = new Gson();
        Area.ResponseModel responseModel = gson.fromJson(jsonData, Area.ResponseModel.class);
        if (responseModel != null && responseModel.area != null) {
            for (Area.Province provice : responseModel.area) {
                if (provice.city != null) {
                    for (Area.City city : provice.city) {
                        // Scans every province's cities for the one whose id matches the app's
                        // selected city; if several match, the last match wins.
                        if (city.id.equals(App.me.select_city.id)) {
                            relation = city.relation_arealevel;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        App.me.refreshWindowWidthAndHeight();
        // Looks up the views again and builds a new adapter, so the list is refetched afterwards
        // without a loading dialog.
        setupView();
        if (sub != null && !TextUtils.isEmpty(sub.name)) {
            tvLocation.setText(sub.name);
        }
        if (!TextUtils.isEmpty(servicetype)) {
            activitiesAdapter.setServiceType(tvService.getText().toString());
        }
        loadData(false, false);
    }

    private void initData() {
        this.city = App.me.select_city;
        // No county or sub-area is chosen at start, so addAreaParam falls back to empty values for
        // the sub-level.
        sub = null;
        ordertype = "";
    }

    private void setupView() {
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvService = (TextView) findViewById(R.id.tvService);
        tvFilter = (TextView) findViewById(R.id.tvFilter);
        ivLocation = (ImageView) findViewById(R.id.ivLocation);
        ivService = (ImageView) findViewById(R.id.ivService);
        ivFilter = (ImageView) findViewById(R.id.ivFilter);
        llTab = (LinearLayout) findViewById(R.id.llTab);

        locationBtn = (LinearLayout) findViewById(R.id.locationBtn);
        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (serviceDialog != null && serviceDialog.isShowing()) {
                    serviceDialog.close();
                }
                if (filterDialog != null && filterDialog.isShowing()) {
                    filterDialog.close();
                }
                // Each dialog is built once, on first tap, and reused; the other two panels are
                // closed first so at most one is open.
                if (locationDialog == null) {
                    // type 1: location filter
                    locationDialog = new SecDialog(ActivityListActivity.this, llTab, 1, null, tvLocation, ivLocation);
                }
                if (!locationDialog.isShowing()) {
                    locationDialog.show();
                } else {
                    locationDialog.close();
                }
            }
        });

        serviceBtn = (RelativeLayout) findViewById(R.id.serviceBtn);
        serviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterDialog != null && filterDialog.isShowing()) {
                    filterDialog.close();
                }
                if (locationDialog != null && locationDialog.isShowing()) {
                    locationDialog.close();
                }
                // type 2: service type filter
                if (serviceDialog == null)
                    serviceDialog = new SecDialog(ActivityListActivity.this, llTab, 2, serviceFilters, tvService, ivService);
                if (!serviceDialog.isShowing()) {
                    serviceDialog.show();
                } else {
                    serviceDialog.close();
                }
            }
        });

        filterBtn = (LinearLayout) findViewById(R.id.filterBtn);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (serviceDialog != null && serviceDialog.isShowing()) {
                    serviceDialog.close();
                }
                if (locationDialog != null && locationDialog.isShowing()) {
                    locationDialog.close();
                }
                if (filterDialog == null) {
                    // type 3: order type filter
                    filterDialog = new SecDialog(ActivityListActivity.this, llTab, 3, filterBeans, tvFilter, ivFilter);
                }
                if (!filterDialog.isShowing()) {
                    filterDialog.show();
                } else {
                    filterDialog.close();
                }
            }
        });

        try {
            // relation is null when the area file has no matching city; the resulting exception is
            // caught below and the tab falls back to the "全部" label.
            if (relation.equals("1")) {
                tvLocation.setText("全省");
            } else if (relation.equals("2")) {
                tvLocation.setText("全市");
            } else {
                tvLocation.setText("全部");
            }
        } catch (Exception e) {
            tvLocation.setText("全部");
        }

        refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);
        refreshableListView.setEnablePull2Refresh(true);
        // Registers with the instance TAG so refresh calls can be told apart per screen.
        refreshableListView.setOnRefreshListener(this, TAG);
        refreshableListView.setEnalbleDrag2LoadMore(true);
        refreshableListView.setOnLoadListener(this);
        refreshableListView.setEmptyMessage("暂未找到相关活动");
        activitiesListView = refreshableListView.getListView();
        activitiesListView.setDividerHeight(0);
        activitiesAdapter = new ActivityAdapter(this);
        activitiesListView.setAdapter(activitiesAdapter);

        activitiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter item is cast to ActivityListBean.DataBean, and its id opens the
                // detail screen.
                ActivityListBean.DataBean dataBean = (ActivityListBean.DataBean) adapterView.getItemAtPosition(i);
                ActivityDetailActivity.go(ActivityListActivity.this, dataBean.getId());
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels anything tagged with this instance's TAG in the app's request queue and in OkGo
        // when the screen is destroyed.
        App.me.mRequestQueue.cancelAll(TAG);
        OkGo.getInstance().cancelTag(TAG);
    }

    public void setUpCustomNavBar() {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("活动/岗位");

        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        navView.getRightItemImageView().setImageResource(R.mipmap.sousou);
        navView.getRightItemImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityListActivity.this, SearchHisActivity.class);
                // Type 0 is passed as the search screen's "type" extra.
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });

    }


    Area.City city;
    Area.Sub sub;

    /**
     * Handles the location dialog's choice; a null sub or one with an empty name means the whole
     * area, and the label then follows relation as in setupView.
     */
    @Subscribe
    public void onReceiveCountySelectedEvent(FilterCountySelectedEvent event) {
        sub = event.sub;
        if (sub != null && !TextUtils.isEmpty(sub.name)) {
            tvLocation.setText(event.sub.name);
        } else {
            if ("1".equals(relation)) {
                tvLocation.setText("全省");
            } else if ("2".equals(relation)) {
                tvLocation.setText("全市");
            } else {
                tvLocation.setText("全部");
            }
        }
        // Any new location starts again from page 1 with a loading dialog.
        loadData(true, false);
    }

    /**
     * Type 3 comes from the order-type dialog and type 2 from the service dialog; any other type
     * changes nothing but still reloads.
     */
    @Subscribe
    public void onReceiveOrderTypeEvent(FilterOrderTypeEvent event) {
        if (event.type == 3) {
            ordertype = event.orderType;
            tvFilter.setText(event.name);
        } else if (event.type == 2) {
            servicetype = event.orderType;
            tvService.setText(event.name);
            // "服务类型" is the name of the leading catch-all entry built in loadData, so picking it
            // clears the adapter's service type instead of setting it to that label.
            if ("服务类型".equals(event.name))
                activitiesAdapter.setServiceType("");
            else
                activitiesAdapter.setServiceType(event.name);
        }
        loadData(true, false);
    }

    /**
     * Picks the most specific area level the app is tied to and lets the user's sub choice fill
     * the level below it. With a county set, the sub choice is ignored. With only a city set,
     * sub.id goes in as county. With neither set, sub.id goes in as city. For example, if
     * relative_county is empty, relative_city holds a city id and sub has id "330203", the request
     * carries city and county="330203".
     */
    private void addAreaParam(HashMap<String, String> params) {
        if (!TextUtils.isEmpty(App.me.relative_county)) {
            params.put("county", App.me.relative_county);
            params.put("city", TextUtils.isEmpty(App.me.relative_city) ? "" : App.me.relative_city);
            params.put("province", TextUtils.isEmpty(App.me.relative_province) ? "" : App.me.relative_province);
        } else {
            if (!TextUtils.isEmpty(App.me.relative_city)) {
                params.put("city", App.me.relative_city);
                if (sub != null) {
                    params.put("county", sub.id);
                } else {
                    params.put("county", "");
                }
                params.put("province", TextUtils.isEmpty(App.me.relative_province) ? "" : App.me.relative_province);
            } else {
                // In this branch the province value is put as is, even when it is empty or null.
                params.put("province", App.me.relative_province);
                if (sub != null) {
                    params.put("city", sub.id);
                } else {
                    params.put("city", "");
                }
                params.put("county", "");
            }
        }
    }

    private void loadOrderType() {
        final HashMap<String, String> params = new HashMap<String, String>();
        // The typecode selects which basic-data list the server returns.
        params.put("typecode", "ningboWerecruitOrderType"); //宁波招聘订单类型
        OkGo.<String>post(App.me.VMS_URL.concat(App.me.getResources().getString(R.string.get_basic_data)))
                .tag(TAG)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        if (result != null) {
                            Type listType = new TypeToken<List<OrderTypeBean>>() {
                            }.getType();
                            Gson gson = new Gson();
                            List<OrderTypeBean> orderTypes = gson.fromJson(result, listType);
                            filterBeans.clear();
                            // The leading entry has an empty value, so choosing it sends an empty
                            // ordertype, which is the unfiltered list.
                            FilterBean filterBean = new FilterBean();
                            filterBean.setName("智能筛选");
                            filterBean.setValue("");
                            filterBeans.add(filterBean);
                            for (OrderTypeBean bean : orderTypes) {
                                FilterBean fb = new FilterBean();
                                fb.setName(bean.name);
                                fb.setValue(bean.value);
                                filterBeans.add(fb);
                            }
                        }
                    }
                });
    }


    /**
     * showDialog shows the loading dialog; loadMoreData selects appending the next page instead of
     * reloading page 1. Filters, location and page all come from fields, so a call always reflects
     * the latest selections.
     */
    private void loadData(final boolean showDialog, final boolean loadMoreData) {
        if (showDialog) {
            DialogToast.showLoadingDialog(ActivityListActivity.this);
        }
        final HashMap<String, String> params = new HashMap<String, String>();
        addAreaParam(params);
        params.put("ordertype", ordertype);
        params.put("category", servicetype);
        // Sends the app's stored coordinates as text; the lng parameter is read from the field
        // named earth_lnt.
        params.put("earth_lat", App.me.earth_lat + "");
        params.put("earth_lng", App.me.earth_lnt + "");
        // The page size of 10 must match the size check on the response that decides hasMore.
        params.put("pagesize", "10");
        if (loadMoreData) {
            // When the last page was short, no request is made; the loading footer is closed and a
            // no-more message shown.
            if (!hasMore) {
                DialogToast.showNoMoreMsg(ActivityListActivity.this);
                refreshableListView.finishLoading();
                return;
            }
            // Paging advances the page before the request; a refresh always goes back to page 1.
            curPage++;
        } else {
            curPage = 1;
        }
        params.put("page", curPage + "");
        params.put("status", "2");
        // Fixed request flags sent with every page request.
        params.put("isUnNeedTotal", "true");
        params.put("fromWe", "1");
        // The zyzid parameter is added only when login info is stored under KEY_LOGIN_INFO2.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))) {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        OkGo.<String>post(App.me.VMS_URL.concat(App.me.getResources().getString(R.string.activity_list_new)))
                .tag(TAG)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if (result != null) {
                            ActivityListBean responseModel = gson.fromJson(result, ActivityListBean.class);
                            try {
                                // Service categories are rebuilt only on fresh loads that carry
                                // them, so they follow the current filters, not appended pages.
                                // The catch-all "服务类型" entry, with empty value and id, is always
                                // first.
                                if (!loadMoreData && responseModel != null && responseModel.getCategory() != null) {
                                    serviceFilters.clear();
                                    FilterBean filterBean = new FilterBean();
                                    filterBean.setName("服务类型");
                                    filterBean.setValue("");
                                    filterBean.set_id("");
                                    serviceFilters.add(filterBean);

                                    for (ActivityListBean.CategoryBean categoryBean : responseModel.getCategory()) {
                                        FilterBean fb = new FilterBean();
                                        fb.setName(categoryBean.getName());
                                        fb.setValue(categoryBean.getValue());
                                        fb.set_id(categoryBean.get_id());
                                        serviceFilters.add(fb);
                                    }
                                }
                                // Only an errCode of "0000" counts as success; the response is
                                // then used for both hasMore and the list.
                                if (responseModel != null && responseModel.getErrCode().equals("0000")) {
                                    // A full page of 10 or more items means there may be more.
                                    // With 10 items hasMore stays true; with 7 it becomes false.
                                    if (responseModel.getData() != null && responseModel.getData().size() >= 10) {
                                        hasMore = true;
                                    } else {
                                        hasMore = false;
                                    }
                                    if (loadMoreData) {
                                        activitiesAdapter.addList(responseModel.getData());
                                    } else {
                                        activitiesAdapter.setList(responseModel.getData());
                                    }
                                } else {
                                    // On a failed fresh load the list is emptied so stale results
                                    // from earlier filters are not shown; a failed page append
                                    // leaves the list as it was.
                                    if (!loadMoreData) {
                                        activitiesAdapter.setList(new ArrayList<ActivityListBean.DataBean>());
                                    } else {
                                        curPage--;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Both indicators are closed because one callback serves refresh,
                        // load-more and filter-driven reloads alike.
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (loadMoreData) {
                            curPage--;
                        }
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                        DialogToast.dialogdismiss();
                        Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void load(RefreshableListView view) {
        loadData(false, true);
    }

    @Override
    public void onRefresh(RefreshableListView view) {
        loadData(false, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes whichever filter panel is open and consumes the key, so only a second
        // press with no panel open leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (locationDialog != null && locationDialog.isShowing()) {
                locationDialog.close();
                return true;
            }
            if (serviceDialog != null && serviceDialog.isShowing()) {
                serviceDialog.close();
                return true;
            }
            if (filterDialog != null && filterDialog.isShowing()) {
                filterDialog.close();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
