/*
 * Shows a pull-to-refresh list of groups around the user's saved location, ten per page. Tapping a
 * row opens that group's detail screen by its department id. initView keeps the inflated view
 * across calls, and FLAG records whether it was freshly inflated. refresh uses FLAG to decide
 * whether to fetch again or just show the cached list. getData posts location, coordinates, page
 * and search text, then replaces or extends the shared list before handing it to the adapter.
 */
package com.zentevex.october.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.zentevex.october.adapter.GroupListAdapter;
import com.zentevex.october.bean.GroupListBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Fragment: 社圈
 */
public class GroupFragment extends BaseFragment {

    private static String TAG = ActivityFragment.class.getName();

    private RefreshableListView refreshableListView;
    private ListView listView;
    private int ordertype = 1;
    private View view;
    private int curPage = 1;
    boolean hasMore = true;
    GroupListAdapter adapter;
    Area.City city;
    Area.Sub sub;
    /**
     * True only when initView had to inflate a new view. When the view is reused it is false, so
     * refresh can show the cached list without a request.
     */
    private Boolean FLAG = false;
    /**
     * Shared result list: replaced by a first-page fetch, appended to by later pages, and shown
     * again as-is when the view is reused.
     */
    List<GroupListBean.DataBean> list;
    String categoryid = "";
    String search = "";

    @Override
    public View initView() {
        // The view outlives calls to initView, so returning to this fragment reuses it instead of
        // inflating again.
        if (view == null) {
            view = View.inflate(mContext, R.layout.activity_search_fragment, null);
            FLAG = true;
        } else {
            FLAG = false;
        }
        Bundle arguments = this.getArguments();
        // The fragment must have arguments. The search text is read from the key "seach" and stays
        // empty when that key is absent.
        categoryid = arguments.getString("name");
        if (arguments.getString("seach") != null) {
            search = arguments.getString("seach");
        }
        // A cached view may still be attached to its old container, and Android refuses to add a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        init(view);
        return view;
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button button = (Button) v;
            Intent intent = null;
            if (loginAction.equals(button.getText())) {
                intent = new Intent(mContext, LoginActivity.class);
            } else if (otherAction.equals(button.getText())) {
                intent = new Intent(mContext, ActivityListActivity.class);
            }
            if (null != intent) {
                mContext.startActivity(intent);
            }
        }
    };

    private String loginAction = "登录";
    private String otherAction = "查看活动";


    private void init(View view) {
        refreshableListView = (RefreshableListView) view.findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        listView.setDividerHeight(0);

        adapter = new GroupListAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row's bean from the adapter and opens the detail screen with its
                // department id.
                GroupListBean.DataBean item = (GroupListBean.DataBean) parent.getItemAtPosition(position);
                GroupDetailActivity.go(mContext,item.getDepartmentid());
            }
        });

        // 下拉刷新
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {

            @Override
            public void onRefresh(RefreshableListView refreshableListView) {
                // A refresh restarts at page 1 and replaces the list.
                curPage = 1;
                refresh(false, false);
            }
        }, TAG);

        // 上拉加载
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                // The page is raised before the request, so a drag from page 1 fetches page 2 and
                // appends it.
                curPage++;
                refresh(true, false);
            }
        });

        refreshableListView.setEmptyMessage("暂无数据");


        city = App.me.select_city;

        // Both branches make the same call; the fetch-or-reuse choice is made inside refresh from
        // FLAG.
        if (FLAG) {
            refresh(false, true);
        } else {
            refresh(false, true);
        }
    }

    /**
     * hasMore picks append over replace. With useCache set, a reused view just shows the saved
     * list and only a fresh view goes to the network.
     */
    private void refresh(boolean hasMore, boolean useCache) {
        if (useCache) {
            if (FLAG) {
                getData(hasMore);
            } else {
                adapter.setList(list);
            }
        } else {
            getData(hasMore);
        }
    }

    private void getData(final boolean hasMore) {
        HashMap<String, String> params = new HashMap<>();
        // Each missing location part is sent as an empty string instead of being left out.
        params.put("county", TextUtils.isEmpty(App.me.relative_county) ? "" : App.me.relative_county);
        params.put("city", TextUtils.isEmpty(App.me.relative_city) ? "" : App.me.relative_city);
        params.put("province", TextUtils.isEmpty(App.me.relative_province) ? "" : App.me.relative_province);
        params.put("ordertype", "");
        params.put("category", "");
        params.put("earth_lat", App.me.earth_lat + "");
        params.put("earth_lng", App.me.earth_lnt + "");
        // Fixed page size of 10, which the page number counts in.
        params.put("pagesize", 10 + "");
        params.put("page", curPage + "");
        params.put("search_title", search);
        params.put("isUnNeedTotal", "true");
        OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.department_list_new))).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                if (s != null) {
                    GroupListBean groupListBean = gson.fromJson(s, GroupListBean.class);
                    // Only errCode "0000" counts as success; any other code, or an unparsable
                    // body, just stops the spinners.
                    if (null != groupListBean && "0000".equals(groupListBean.getErrCode())) {
                        if (hasMore) {
                            if (null != groupListBean.getData()) {
                                // Pages after the first are appended to the shared list, and a
                                // null data field adds nothing.
                                if (null == list) {
                                    list = groupListBean.getData();
                                } else {
                                    list.addAll(groupListBean.getData());
                                }
                            }
                        } else {
                            // A first page replaces the list outright, even when the data is null.
                            list = groupListBean.getData();
                        }
                        adapter.setList(list);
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
                super.onError(call, response, e);
                if (hasMore) {
                    curPage--;
                }
                refreshableListView.finishRefreshing();
                refreshableListView.finishLoading();
                DialogToast.dialogdismiss();
                // App.me is the toast context, so the message does not depend on this fragment
                // still being attached.
                Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }

}
