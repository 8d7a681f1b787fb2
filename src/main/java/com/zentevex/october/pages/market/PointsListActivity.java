/*
 * Shows the user's points history in a pull-to-refresh list whose header displays the points
 * total. onCreate builds the screen and starts the first load. Pull-down and drag-up both go
 * through loadData, which tracks the page in curPage and either replaces or appends adapter data.
 * go() is the entry point and sends users who are not logged in to login instead.
 */
package com.zentevex.october.pages.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.adapter.personal.PointsListAdapter;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.personal.Points;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

/**
 * 积分列表
 */
public class PointsListActivity extends Activity {

    RefreshableListView refreshableListView;
    PointsListAdapter adapter;

    private static final String TAG = PointsListActivity.class.getSimpleName();

    /**
     * Last page requested; a refresh resets it to 1 and each load-more moves it forward by one.
     */
    int curPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_act_hours);

        CustomNavView navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        customNavBar(navView);

        refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);
        adapter = new PointsListAdapter();
        refreshableListView.getListView().setAdapter(adapter);

        // The header is detached from the activity layout and re-added as a list header, so it
        // scrolls with the rows. It is given AbsListView.LayoutParams because ListView expects
        // that type on its children. Its total is read once from the in-memory person info and is
        // not updated by the list requests.
        View header = findViewById(R.id.header);
        ((ViewGroup) header.getParent()).removeView(header);
        header.setLayoutParams(new AbsListView.LayoutParams(header.getLayoutParams()));
        refreshableListView.getListView().addHeaderView(header);

        ((TextView) header.findViewById(R.id.total_number)).setText(String.valueOf(App.me.mPersonInfoCenter.getPoints()));
        ((TextView) header.findViewById(R.id.total_title)).setText("总益币");

        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView view) {
                loadData(false, false);
            }
        }, TAG);

        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshView) {
                loadData(false, true);
            }
        });
        // The first load passes showLoading true, the only case that shows the blocking loading
        // dialog; refreshes rely on the list's own indicator instead.
        loadData(true, false);

    }

    private void customNavBar(CustomNavView navView) {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navView.getTitleView().setText("益币");
    }

    /**
     * showLoading only controls the loading dialog; isLoadMore chooses the page and whether the
     * results are appended or replace the list.
     */
    private void loadData(boolean showLoading, final boolean isLoadMore) {
        Points.Params params = new Points.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);

        // The page is advanced before the reply arrives, e.g. from 2 to 3. If page 3 comes back
        // with status false, curPage is rolled back to 2, so the next drag asks for page 3 again.
        if (isLoadMore) {
            params.page = ++curPage;
        } else {
            params.page = 1;
            curPage = 1;
        }
        if (showLoading) {
            DialogToast.showLoadingDialog(PointsListActivity.this);
        }
        Request postRequest = RequestFactory.instance().getPostRequest(Points.getUrl(),
                params, new ObjectResonseListener<Points.ResponseModel>(Points.ResponseModel.class) {
            @Override
            public void onReceiveResponseModel(Points.ResponseModel m) {

                // A null model only shows a toast and leaves the list as it is; a load-more rolls
                // curPage back.
                if (m == null) {
                    DialogToast.showToastShort(PointsListActivity.this, "获取列表失败");
                    if (isLoadMore) {
                        --curPage;
                    }
                    return;
                }
                if (!m.status) {

                    // A failed refresh shows the server's message and empties the list; a failed
                    // load-more is treated as the end of the data.
                    if (!isLoadMore) {
                        String msg = "获取列表失败";
                        if (m != null) {
                            msg = m.message;
                        }
                        DialogToast.showToastShort(PointsListActivity.this, msg);
                        adapter.clear();
                    } else {
                        DialogToast.showToastShort(PointsListActivity.this, "没有更多了");
                        --curPage;
                    }
                    return;
                }

                if (isLoadMore) {
                    adapter.addDataList(m.data);
                } else {
                    adapter.setDataList(m.data);
                }
            }

            @Override
            public void onRequestFailed(VolleyError e) {
                if (isLoadMore) {
                    --curPage;
                }
                DialogToast.showToastShort(PointsListActivity.this, "网络请求失败");
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                refreshableListView.finishLoading();
                refreshableListView.finishRefreshing();
                DialogToast.dialogdismiss();
            }
        });
        // The tag matches the one given to the refresh listener, so this screen's requests can be
        // cancelled together through Volley's tag-based cancel.
        postRequest.setTag(TAG);
        App.me.mRequestQueue.add(postRequest);
    }

    /**
     * Opens the screen only for a logged-in user; otherwise it starts the login flow and the
     * intent goes unused.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, PointsListActivity.class);
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
        } else {
            context.startActivity(intent);
        }
    }
}
