/*
 * Shows a paged, pull-to-refresh list of followed entries from the follow-list endpoint with type
 * "department", and opens GroupDetailActivity for a tapped row. initView inflates the layout only
 * once and records in FLAG whether this call created it. init then wires the list, adapter and
 * gesture listeners and starts the first refresh. refresh chooses between a network fetch and
 * redisplaying the cached list, and getData posts the request and either replaces or extends list
 * before giving it to the adapter. curPage, list and FLAG are shared state changed by the
 * listeners, the static handler and the network callback.
 */
package com.zentevex.october.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.adapter.FollowGroupAdapter;
import com.zentevex.october.bean.FollowGroupBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FollowGroupFragment extends BaseFragment {
    private static String TAG = ActivityFragment.class.getName();
    private View view;
    private ListView listView;
    private RefreshableListView refreshableListView;
    FollowGroupAdapter adapter;
    /**
     * Rows currently shown. The first page's data replaces it, later pages extend it, and the
     * row-click handler indexes it directly.
     */
    List<FollowGroupBean.DataBean> list;
    Area.City city;
    Area.Sub sub;
    private int ordertype = 1;
    private int curPage = 1;//当前页面
    boolean hasMore = true;//是否有超过一页的数据待加载
    /**
     * True only right after initView has inflated a new view. refresh reads it to skip the network
     * call when an existing view is reattached.
     */
    private Boolean FLAG = false;
    String categoryid = "";
    String search = "";//搜索时的关键字
    /**
     * Static, so it points to the handler built by the most recent init of any instance of this
     * class, until that instance is destroyed. A message sent to it resets paging and reloads.
     */
    public static Handler mHandler;
    private Handler orderHandler;

    /**
     * Rebuilt on every init, replacing the previous handler. The message Bundle must carry key
     * "context", whose value (possibly null) becomes search. Page 1 is then fetched again, so the
     * response replaces list.
     */
    public void getOrderHandler() {
        mHandler = orderHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                search = bundle.getString("context");
                curPage = 1;
                refresh(false, false);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null && mHandler == orderHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public View initView() {

        // Inflate once per fragment instance. Later initView calls reuse the retained view and set
        // FLAG false, so refresh shows the cached rows instead of fetching.
        if (view == null) {
            view = View.inflate(mContext, R.layout.activity_search_fragment, null);
            FLAG = true;
        } else {
            FLAG = false;
        }
        Bundle bundle = getArguments();
        // getArguments() must be set before this runs. "name" fills categoryid, and an optional
        // "seach" entry seeds the search keyword.
        categoryid = bundle.getString("name");
        if (bundle.getString("seach") != null) {
            search = bundle.getString("seach");
        }
        //保证一个fragment只有一个View, fragmentViews仅数据更新进行显示

        ViewGroup vg = (ViewGroup) view.getParent();
        // A retained view may still be attached to the container from its previous creation.
        // Android will not add a view that already has a parent, so it is detached before being
        // returned.
        if (vg != null) {
            vg.removeView(view);
        }
        init(view);
        return view;
    }

    private void init(View view) {
        // The static handler is recreated here so that it writes to this instance's fields.
        getOrderHandler();
        refreshableListView = (RefreshableListView) view.findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        listView.setDividerHeight(0);//设置Item间隔为0
        adapter = new FollowGroupAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes list directly, so list must hold the same rows the adapter last
                // received through setList.
                GroupDetailActivity.go(mContext, list.get(position).getId());
            }
        });

        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
                                                     @Override
                                                     public void onRefresh(RefreshableListView refreshableListView) {
                                                         // Pull-down restarts at page 1 and passes isInit
                                                         // false so a fetch always happens. The reply then
                                                         // replaces list rather than appending to it.
                                                         curPage = 1;
                                                         refresh(false, false);
                                                     }
                                                 }
                , TAG);
//上拉加载监听器
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                // Pull-up advances the page before fetching and appends. For example, from page 1
                // it requests page "2" and adds those rows after the first ten.
                curPage += 1;
                refresh(true, false);
            }
        });
        refreshableListView.setEmptyMessage("暂无数据");
        city = App.me.select_city;
        // Both branches call refresh(false, true), so the outcome is decided inside refresh by
        // FLAG. A fresh view fetches page 1, and a reused view redisplays list.
        if (FLAG) {
            refresh(false, true);
        } else {
            refresh(false, true);
        }
    }

    /**
     * 刷新数据
     *
     * @param append 是否为分页
     * @param isInit 为true时仅在第一次加载时请求数据, 否则直接显示已有数据
     */
    private void refresh(final boolean append, final boolean isInit) {
        // Example: initView on a reused view sets FLAG false, so refresh(false, true) makes no
        // request and calls setList with the rows already held.
        if (isInit) {

            if (FLAG) {//当第一次加载时执行

                getData(append);
            } else {
                adapter.setList(list);
            }
        } else {
            getData(append);
        }
    }

    private void getData(final boolean append) {
        final HashMap<String, Object> map = new HashMap<>();
        // The stored login value is sent as zyzid only when it is non-empty and not the literal
        // text "null"; otherwise zyzid is sent empty.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            map.put("zyzid", "");
        }
        // Every request asks for ten rows. page is curPage as a string, for example "3" after two
        // pull-up loads from page 1.
        map.put("pagesize", "10");
        map.put("page", curPage + "");
        // type selects which kind of followed entry the follow-list endpoint returns for this
        // list.
        map.put("type", "department");
        // The URL is the app base URL joined with the path from resource zyz_follow_list.
        // ZyhHttp.getPostRequest turns the map into the request parameters.
        OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_follow_list)))
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            // Gson maps the body onto FollowGroupBean. A reply whose status is
                            // false leaves list and the adapter untouched.
                            FollowGroupBean bean = gson.fromJson(s, FollowGroupBean.class);
                            if (bean!=null&&bean.isStatus()) {
                                // append is passed on from refresh. True adds this
                                // page's rows to list, and a null data array adds nothing. False
                                // replaces list with this page's data.
                                if (append) {
                                    if (bean.getData() != null) {
                                        if (list == null) {
                                            list = new ArrayList<>();
                                        }
                                        list.addAll(bean.getData());
                                    }
                                } else {
                                    list = bean.getData();
                                }

                                adapter.setList(list);
                                // Both indicators are stopped whichever gesture started the
                                // request, so neither the pull-down header nor the load footer
                                // keeps spinning after a parsed reply.
                                refreshableListView.finishRefreshing();
                                refreshableListView.finishLoading();
                            } else {
                                refreshableListView.finishRefreshing();
                                refreshableListView.finishLoading();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On a failed request the indicators are stopped, any DialogToast dialog
                        // is dismissed, and a toast reports the failure. list keeps its previous
                        // rows.
                        super.onError(call, response, e);
                        if (append) {
                            curPage -= 1;
                        }
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                        DialogToast.dialogdismiss();
                        Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }
                });
    }

    private String loginAction = "登录";
    private String otherAction = "查看活动";
    /**
     * Routes by button label: "登录" opens LoginActivity, "查看活动" opens ActivityListActivity, and any
     * other label starts nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button btn = (Button) v;
            Intent intent = null;
            if (loginAction.equals(btn.getText())) {
                intent = new Intent(mContext, LoginActivity.class);

            } else if (otherAction.equals(btn.getText())) {

                intent = new Intent(mContext, ActivityListActivity.class);

            }
            if (intent != null) {
                mContext.startActivity(intent);
            }
        }
    };
}
