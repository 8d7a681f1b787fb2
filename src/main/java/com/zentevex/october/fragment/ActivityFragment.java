/*
 * The activity page of SearchAdapter (GroupFragment is the group page): a pull-to-refresh list of
 * activities around the user's saved area and location matching the "seach" text, ten per page.
 * Tapping a row opens the activity. As in GroupFragment, the inflated view is kept across calls
 * and FLAG records whether it was new: a reused view shows the cached list again.
 */
package com.zentevex.october.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.adapter.ActivityAdapter;
import com.zentevex.october.bean.ActivityListBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Requests go to the VMS base address, and success means errCode "0000".
 */
public class ActivityFragment extends BaseFragment {

    /**
     * TAG is handed to setOnRefreshListener as this list's identifier.
     */
    private static String TAG = ActivityFragment.class.getName();

    private RefreshableListView refreshableListView;
    private View view;
    /**
     * curPage is reset to 1 by a refresh and incremented before each load. A failed load
     * decrements it again, so the next drag asks for the same page.
     */
    private int curPage = 1;
    ActivityAdapter adapter;
    private Boolean FLAG = false;
    /**
     * list accumulates across pages and lives as long as the kept view, which lets a reused view
     * show it again without a request.
     */
    List<ActivityListBean.DataBean> list;
    String search = "";

    @Override
    public View initView() {
        if (view == null) {
            view = View.inflate(mContext, R.layout.activity_search_fragment, null);
            FLAG = true;
        } else {
            FLAG = false;
        }
        Bundle arguments = this.getArguments();
        // getArguments() must not be null here or this call throws. A missing "seach" key leaves
        // the previous search text in place.
        if (arguments.getString("seach") != null) {
            search = arguments.getString("seach");
        }
        // A reused view may still be attached to its old container, and returning a view that
        // already has a parent makes the framework throw.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // init runs on every call, so the adapter and all listeners are created again even for a
        // reused view.
        init(view);
        return view;
    }

    private void init(View view) {
        refreshableListView = (RefreshableListView) view.findViewById(R.id.refreshable_view);
        ListView listView = refreshableListView.getListView();
        listView.setDividerHeight(0);

        adapter = new ActivityAdapter((Activity) mContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taking the item from parent rather than from adapter keeps positions right if
                // the list view wraps its adapter with headers.
                ActivityListBean.DataBean item = (ActivityListBean.DataBean) parent.getItemAtPosition(position);
                ActivityDetailActivity.go(mContext, item.getId());
            }
        });

        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView refreshableListView) {
                curPage = 1;
                getData(false);
            }
        }, TAG);

        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                curPage++;
                getData(true);
            }
        });

        refreshableListView.setEmptyMessage("暂无数据");

        // A new view fetches page 1. A reused one only hands the cached list to the fresh adapter.
        if (FLAG) {
            getData(false);
        } else {
            adapter.setList(list);
        }
    }

    /**
     * hasMore appends the page to the list instead of replacing it.
     */
    private void getData(final boolean hasMore) {
        HashMap<String, String> params = new HashMap<>();
        // Empty area values are sent as empty strings rather than left out.
        params.put("county", TextUtils.isEmpty(App.me.relative_county) ? "" : App.me.relative_county);
        params.put("city", TextUtils.isEmpty(App.me.relative_city) ? "" : App.me.relative_city);
        params.put("province", TextUtils.isEmpty(App.me.relative_province) ? "" : App.me.relative_province);
        params.put("ordertype", "");
        params.put("category", "");
        // Appending "" turns the numeric coordinates and page values into request text.
        params.put("earth_lat", App.me.earth_lat + "");
        params.put("earth_lng", App.me.earth_lnt + "");
        params.put("pagesize", 10 + "");
        params.put("page", curPage + "");
        params.put("search_title", search);
        params.put("isUnNeedTotal", "true");
        OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.activity_list_new))).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    ActivityListBean bean = new Gson().fromJson(s, ActivityListBean.class);
                    // Any other code leaves the list and adapter unchanged, but the spinners below
                    // are still stopped.
                    if (null != bean && "0000".equals(bean.getErrCode())) {
                        // For a load, page 2 returning 10 rows after a first page of 10 gives 20
                        // rows. For a refresh, or a load with no list yet, the rows replace the
                        // list, which becomes null if data is null.
                        if (hasMore && null != list) {
                            if (null != bean.getData()) {
                                list.addAll(bean.getData());
                            }
                        } else {
                            list = bean.getData();
                        }
                        adapter.setList(list);
                    }
                }
                // Both indicators are stopped on every completed response, because the same
                // callback serves both refresh and load.
                refreshableListView.finishRefreshing();
                refreshableListView.finishLoading();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Only a load rolls back. For example, a failed page 3 puts curPage back to 2, so
                // the next drag requests 3 again.
                if (hasMore) {
                    curPage--;
                }
                refreshableListView.finishRefreshing();
                refreshableListView.finishLoading();
                DialogToast.dialogdismiss();
                // The toast uses the application object, so it does not depend on this fragment's
                // context.
                Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
