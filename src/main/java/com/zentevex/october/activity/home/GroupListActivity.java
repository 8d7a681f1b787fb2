/*
 * Shows a paged, filterable list of organisations that the user can join, loaded from a server
 * endpoint with OkGo. onCreate reads the local area file to find the selected city's area level,
 * builds the tab bar with three lazily created SecDialog pop-ups, then requests page 1. The
 * dialogs report choices through Otto events; each handler updates a label and a shared field
 * (sub, ordertype, servicetype) and reloads from page 1. Pull-to-refresh also restarts at page 1,
 * while dragging up requests the next page. Every response passes through loadData's callback,
 * which fills the adapter and, on page-1 loads, rebuilds the lists the filter and type dialogs
 * show.
 */
package com.zentevex.october.activity.home;

import android.content.Context;
import android.content.Intent;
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.GroupListAdapter;
import com.zentevex.october.bean.GroupListBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GroupListActivity extends ExActivity implements RefreshableListView.Drag2LoadListener, RefreshableListView.PullToRefreshListener {

    /**
     * Area level of the selected city, taken from area-mobile.json by getData; "1" and "2" choose
     * the province-wide and city-wide location labels, and anything else, including no match,
     * gives the "all" label.
     */
    private String relation;
    /**
     * Sort/filter value picked in the filter dialog (event type 3); an empty value or the literal
     * string "null" is sent as an empty ordertype.
     */
    private String ordertype;
    /**
     * Taken from toString() when the instance is built; it is the key given to the refresh
     * listener and the tag cancelled in onDestroy.
     */
    private String TAG = toString();
    private LinearLayout filterBtn;
    private LinearLayout locationBtn;
    private RelativeLayout serviceBtn;
    private TextView tvLocation, tvService, tvFilter;
    private ImageView ivLocation, ivService, ivFilter;
    private LinearLayout llTab;
    CustomNavView navView;
    RefreshableListView refreshableListView;
    GroupListAdapter activitiesAdapter;
    ListView activitiesListView;
    /**
     * Page most recently requested; a fresh load resets it to 1 and a load-more increments it
     * before the request is sent.
     */
    int curPage = 1;
    /**
     * Set by each successful response: true when that page held 10 or more items, the same as the
     * requested page size.
     */
    boolean hasMore = true;
    private String servicetype = "";  // 组织类型
    private SecDialog locationDialog, serviceDialog, filterDialog;
    /**
     * These two list objects are handed to the service and filter dialogs and are cleared and
     * refilled in place by page-1 responses, never replaced.
     */
    private List<FilterBean> serviceFilters = new ArrayList<>();
    private List<FilterBean> filterBeans = new ArrayList<>();
    /**
     * County or city chosen in the location dialog; null means the default area, which
     * addAreaParam sends as an empty county or city.
     */
    Area.Sub sub;
    Area.City city;

    public static void go(Context context) {
        Intent intent = new Intent(context, GroupListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_list);
        // getData must run before setupView because setupView reads relation. setupView must run
        // before loadData because the callback uses the list view and adapter.
        getData();
        initData();
        setupView();
        loadData(true, false);
    }

    private void initData() {
        city = App.me.select_city;
        sub = null;
        ordertype = "";
    }

    private void setupView() {
        navView = findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();
        tvLocation = findViewById(R.id.tvLocation);
        try {
            // When relation is null, equals throws, the catch below runs, and the label falls back
            // to the "all" text.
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
        tvService = findViewById(R.id.tvService);
        tvService.setText("组织类型");
        tvFilter = findViewById(R.id.tvFilter);
        ivLocation = findViewById(R.id.ivLocation);
        ivService = findViewById(R.id.ivService);
        ivFilter = findViewById(R.id.ivFilter);
        llTab = findViewById(R.id.llTab);
        locationBtn = findViewById(R.id.locationBtn);
        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one pop-up is open at a time: the other two are closed first, then this one
                // toggles.
                if (serviceDialog != null && serviceDialog.isShowing()) {
                    serviceDialog.close();
                }
                if (filterDialog != null && filterDialog.isShowing()) {
                    filterDialog.close();
                }
                // Built on first tap and reused afterwards. Type 1 is the location pop-up, which
                // takes no filter list.
                if (locationDialog == null) {
                    locationDialog = new SecDialog(GroupListActivity.this, llTab, 1, null, tvLocation, ivLocation);
                }
                if (!locationDialog.isShowing()) {
                    locationDialog.show();
                } else {
                    locationDialog.close();
                }
            }
        });
        serviceBtn = findViewById(R.id.serviceBtn);
        serviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterDialog != null && filterDialog.isShowing()) {
                    filterDialog.close();
                }
                if (locationDialog != null && locationDialog.isShowing()) {
                    locationDialog.close();
                }
                if (serviceDialog == null) {
                    serviceDialog = new SecDialog(GroupListActivity.this, llTab, 2, serviceFilters, tvService, ivService);
                }
                if (!serviceDialog.isShowing()) {
                    serviceDialog.show();
                } else {
                    serviceDialog.close();
                }
            }
        });

        filterBtn = findViewById(R.id.filterBtn);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceDialog != null && serviceDialog.isShowing()) {
                    serviceDialog.close();
                }
                if (locationDialog != null && locationDialog.isShowing()) {
                    locationDialog.close();
                }
                if (filterDialog == null) {
                    filterDialog = new SecDialog(GroupListActivity.this, llTab, 3, filterBeans, tvFilter, ivFilter);
                }
                if (!filterDialog.isShowing()) {
                    filterDialog.show();
                } else {
                    filterDialog.close();
                }
            }
        });

        refreshableListView = findViewById(R.id.refreshable_view);
        refreshableListView.setEnablePull2Refresh(true);
        // Registered with TAG as its key.
        refreshableListView.setOnRefreshListener(this, TAG);
        refreshableListView.setEnalbleDrag2LoadMore(true);
        refreshableListView.setOnLoadListener(this);
        refreshableListView.setEmptyMessage("暂未找到相关组织");
        activitiesListView = refreshableListView.getListView();
        activitiesListView.setDividerHeight(0);
        activitiesAdapter = new GroupListAdapter(this);
        activitiesListView.setAdapter(activitiesAdapter);
        activitiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The clicked row's DataBean supplies the department id that the detail screen
                // opens with.
                GroupListBean.DataBean dataBean= (GroupListBean.DataBean) adapterView.getItemAtPosition(position);
                GroupDetailActivity.go(GroupListActivity.this,dataBean.getDepartmentid());
            }
        });
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops pending requests in the app's shared request queue that carry this screen's TAG.
        App.me.mRequestQueue.cancelAll(TAG);
        OkGo.getInstance().cancelTag(TAG);
    }

    public void setUpCustomNavBar() {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("加入组织");
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupListActivity.this.finish();
            }
        });

        navView.getRightItemImageView().setImageResource(R.mipmap.sousou);
        navView.getRightItemImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 Intent intent = new Intent(GroupListActivity.this, SearchHisActivity.class);
            	 // The search history screen receives type 2 for this list.
            	 intent.putExtra("type",2);
                 startActivity(intent);
            }
        });
    }

    @Subscribe
    public void onReceiveCountySelectedEvent(FilterCountySelectedEvent event) {
        // A null sub, or one with an empty name, restores the default location label that matches
        // relation.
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
        // Any location change restarts at page 1 with the loading dialog shown.
        loadData(true, false);
    }

    private void getData() {
        String json = FileUtils.readFileData(App.me, "area-mobile.json");

        // A missing or empty file becomes "{}", so Gson yields a model with no areas and relation
        // stays unset.
        if (TextUtils.isEmpty(json))
            json = "{}";

        Area.ResponseModel model = new Gson().fromJson(json, Area.ResponseModel.class);
        if (model != null && model.area != null) {
            for (Area.Province province : model.area) {
                if (province.city != null) {
                    for (Area.City city : province.city) {

                        // Compared against every city of every province, so if several match, the
                        // last one's level wins.
                        if (city.id.equals(App.me.select_city.id)) {
                            relation = city.relation_arealevel;
                        }
                    }

                }
            }
        }
    }

    @Subscribe
    public void onReceiveOrderTypeEvent(FilterOrderTypeEvent event) {
        // Type 3 comes from the filter dialog and type 2 from the organisation-type dialog; an
        // event with any other type still triggers a reload with unchanged filters.
        if (event.type == 3) {
            ordertype = event.orderType;
            tvFilter.setText(event.name);
        } else if (event.type == 2) {
            servicetype = event.orderType;
            tvService.setText(event.name);
        }
        loadData(true, false);

    }

    /**
     * Builds province, city and county from the app's relative area, most specific first. If a
     * relative county exists, all three come from the app. If only a relative city exists, the
     * chosen sub fills county. Otherwise the chosen sub fills city and county is empty. Example:
     * no relative county, relative city "C", sub.id "X", so the request sends city=C, county=X,
     * and province is the relative province or "".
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

    /**
     * isShow only controls the blocking loading dialog; refresh and load-more pass false because
     * the list shows its own indicator.
     */
    private void loadData(boolean isShow, boolean isLoadMore) {
        //isLoadMore参数为true则是上拉，false则是下拉
        if (isShow) {
            DialogToast.showLoadingDialog(this);
        }
        HashMap<String, String> params = new HashMap<>();
        addAreaParam(params);
        // The literal "null" is treated like an empty value.
        if (TextUtils.isEmpty(ordertype) || ordertype.equals("null")) {
            params.put("ordertype", "");
        } else {
            params.put("ordertype", ordertype);
        }
        params.put("category", servicetype);
        params.put("earth_lat", App.me.earth_lat + "");
        params.put("earth_lng", App.me.earth_lnt + "");
        params.put("pagesize", "10");
        // Example: page 1 returns 10 items, so hasMore is true and a drag asks for page 2. Page 2
        // returns 4, so hasMore becomes false, and the next drag only shows the no-more message
        // and ends the loading state without any request.
        if (isLoadMore) {
            if (hasMore) {
                ++curPage;
            } else {
                DialogToast.showNoMoreMsg(this);
                refreshableListView.finishLoading();
                return;
            }
        } else {
            curPage = 1;
        }
        params.put("page", curPage + "");
        OkGo.<String>post(App.VMS_URL + App.me.getResources().getString(R.string.department_list_new))
                .tag(TAG)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if (s != null) {
                            GroupListBean responseModel = gson.fromJson(s, GroupListBean.class);
                            try {
                                // Only page-1 responses rebuild the dialog menus. Each menu starts
                                // with an entry whose value is empty, meaning no filter, followed
                                // by the server's options.
                                if (!isLoadMore && responseModel != null && responseModel.getOrdertype() != null && responseModel.getCategory() != null) {
                                    //初始化筛选菜单
                                    filterBeans.clear();
                                    FilterBean bean;
                                    bean = new FilterBean();
                                    bean.setName("智能筛选");
                                    bean.setValue("");
                                    filterBeans.add(bean);
                                    for (GroupListBean.OrdertypeBean ordertype : responseModel.getOrdertype()) {
                                        bean = new FilterBean();
                                        bean.setName(ordertype.getName());
                                        bean.setValue(ordertype.getValue());
                                        filterBeans.add(bean);
                                    }
                                    //初始化组织类型
                                    serviceFilters.clear();
                                    bean = new FilterBean();
                                    bean.setName("组织类型");
                                    bean.setValue("");
                                    bean.set_id("");
                                    serviceFilters.add(bean);
                                    for (GroupListBean.CategoryBean category : responseModel.getCategory()) {
                                        bean = new FilterBean();
                                        bean.set_id(category.get_id());
                                        bean.setName(category.getName());
                                        bean.setValue(category.getValue());
                                        serviceFilters.add(bean);
                                    }
                                }
                                // A non-"0000" code empties the list on a fresh load; on load-more
                                // it leaves the rows already shown untouched.
                                if (responseModel == null || !responseModel.getErrCode().equals("0000")) {
                                    if (!isLoadMore) {
                                        activitiesAdapter.setList(new ArrayList<GroupListBean.DataBean>());
                                    } else {
                                        curPage--;
                                    }
                                } else {
                                    // A short or missing data list ends paging, because fewer than
                                    // 10 rows means the server ran out.
                                    if (responseModel.getData() != null && responseModel.getData().size() >= 10) {
                                        hasMore = true;
                                    } else {
                                        hasMore = false;
                                    }
                                    if (isLoadMore) {
                                        activitiesAdapter.addList(responseModel.getData());
                                    } else {
                                        activitiesAdapter.setList(responseModel.getData());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Both indicators are ended whatever the request kind, since only one of
                        // them is active; this also runs when s is null or parsing threw.
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (isLoadMore) {
                            curPage--;
                        }
                        // Failure leaves the list as it was and only clears the indicators and
                        // loading dialog before the toast.
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                        DialogToast.dialogdismiss();
                        Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Drag-up load: asks for the next page without the blocking dialog.
     */
    @Override
    public void load(RefreshableListView view) {
        //上拉
        loadData(false, true);
    }

    /**
     * Pull-down refresh: resets to page 1 without the blocking dialog.
     */
    @Override
    public void onRefresh(RefreshableListView view) {
        //下拉
        loadData(false, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the first open pop-up, checked in the order location, service, filter, and
        // consumes the key; with none open, the default back handling runs.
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
