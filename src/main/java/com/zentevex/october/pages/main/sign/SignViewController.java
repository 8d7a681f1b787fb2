/*
 * Shows the activities the logged-in user has signed up for, in a pull-to-refresh list that loads
 * further pages on drag. loadData is the single fetch path. Refreshing, coming to the front and a
 * successful login reset to page 1 and replace the adapter contents, while drag-to-load requests
 * the next page and appends it. A logged-out user gets the list cleared and is sent to login. The
 * controller is registered on the event bus only while attached, and detaching also cancels
 * pending requests tagged TAG.
 */
package com.zentevex.october.pages.main.sign;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.adapter.HomeActivitiesListAdapter;
import com.zentevex.october.pages.login.events.LoginFailureEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.activity.ActivityDetail;
import com.zentevex.october.request.activity.ActivityList;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.ViewController;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.lang.reflect.Type;

public class SignViewController extends ViewController implements CustomNavView.ICustomNavBar {
    private static String TAG = SignViewController.class.getName();
    private ListView listView;
    private HomeActivitiesListAdapter adapter;
    private RefreshableListView refreshableListView;

    /**
     * The last page requested, counting from 1.
     */
    private int curPage = 1;
    /**
     * Set to false once a load-more page comes back empty.
     */
    private boolean hasMore = true;

    /**
     * Chooses the target by the button's text: loginAction opens LoginActivity, and otherAction,
     * used by the empty-state button, opens ActivityListActivity. Any other text starts nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button button = (Button) v;
            Intent i = null;
            if (loginAction.equals(button.getText())) {
                i = new Intent(mContext, LoginActivity.class);
            } else if (otherAction.equals(button.getText())) {
                i = new Intent(mContext, ActivityListActivity.class);
            }
            if (i != null) {
                mContext.startActivity(i);
            }
        }
    };

    private String loginAction = "登录";
    private String otherAction = "查看活动";

    public SignViewController(ViewGroup parent) {
        this(parent.getContext(), parent);
    }

    public SignViewController(Context context, ViewGroup parent) {
        super(context, parent);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without attaching to the parent; setView hands the view to ViewController.
        View view = inflater.inflate(R.layout.fragment_joined_activities2, mParentView, false);
        setView(view);

        refreshableListView = (RefreshableListView) view.findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();

        listView.setDividerHeight(24);

        adapter = new HomeActivitiesListAdapter();
        listView.setAdapter(adapter);

        //点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include header views. With one header, position 3 gives index 2, and a
                // tap on the header gives -1, which the range check skips.
                int index = position - listView.getHeaderViewsCount();

                if (index >= 0 && index < adapter.getCount()) {
                    ActivityDetail.Data activity = adapter.getItem(index);
                    ActivityDetailActivity.go(mContext, activity.id);
                }
            }
        });

        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView view) {
                // A pull refresh fetches page 1 with no loading dialog.
                loadData(false, false);
            }
        }, TAG);

        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView view) {
                loadData(false, true);
            }
        });

        //为空显示
        refreshableListView.setEmpptyAction(otherAction, listener);
        refreshableListView.setEmptyMessage("你还没有报名任何活动");
    }

    @Override
    public void customNavBar(CustomNavView navView) {
        navView.reset();
        navView.getTitleView().setText("已报名活动");
        navView.setBackgroundColor(mContext.getResources().getColor(R.color.green));

        App.me.customNavBarSize(navView);
    }

    /**
     * @param needDialog 是否需要dialog
     * @param loadMore   标识是上拉加载更多还是重置刷新
     */
    private void loadData(boolean needDialog, final boolean loadMore) {
        // Stops both refresh and load indicators before redirecting to login, so neither stays
        // spinning while logged out.
        if (!App.me.loginCenter2.isLoggedin()) {
            //登录无权限数据清空
            if (adapter != null) {
                adapter.clear();
            }
            refreshableListView.finishLoading();
            refreshableListView.finishRefreshing();

            App.me.loginCenter2.logIn(mContext);
            return;
        }

        final ActivityList.Params param = new ActivityList.Params();
        param.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        // Example: with curPage 1, loading more sends page 2 and leaves curPage at 2, while a
        // refresh sets both back to 1. curPage is raised before the response arrives.
        if (loadMore) {
            param.page = ++curPage;
        } else {
            param.page = 1;
            curPage = 1;
        }
        if (needDialog) {
            DialogToast.showLoadingDialog(mContext);
        }
        Type type = new TypeToken<ActivityList.ResponseModel>() {
        }.getType();

        Request request = RequestFactory.instance().getPostRequest(ActivityList.getJoinedActsUrl(), param, new ObjectResonseListener<ActivityList.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(ActivityList.ResponseModel responseModel) {
                // An empty or null page on load-more shows the no-more message; a non-empty one is
                // appended, and a refresh replaces the whole list.
                if (loadMore) {
                    if (responseModel.data == null || responseModel.data.isEmpty()) {
                        hasMore = false;
                        if (curPage == param.page) {
                            curPage = param.page - 1;
                        }
                        DialogToast.showNoMoreMsg(mContext);
                    } else {
                        adapter.addDataList(responseModel.data);
                    }
                } else {
                    adapter.setDataList(responseModel.data);
                }
            }

            @Override
            public void onRequestFailed(VolleyError volleyError) {
                if (loadMore && curPage == param.page) {
                    curPage = param.page - 1;
                }
                Toast.makeText(getView().getContext(), "请求数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();

                // Both indicators are stopped whatever kind of load started the request.
                refreshableListView.finishRefreshing();
                refreshableListView.finishLoading();

                DialogToast.dialogdismiss();
            }
        });

        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    @Override
    public void onAttach(View view) {
        super.onAttach(view);
        // Registering here and unregistering in onDetach keeps the @Subscribe handlers receiving
        // events only while the view is attached.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDetach(View view) {
        super.onDetach(view);
        BusProvider.getInstance().unregister(this);
        // Drops the requests loadData tagged with TAG, so callbacks do not arrive after detach.
        App.me.mRequestQueue.cancelAll(TAG);
    }

    @Override
    public void onViewControllerBringtoFront() {
        super.onViewControllerBringtoFront();
        // Each time the controller comes to the front, page 1 is reloaded with a loading dialog.
        loadData(true, false);
    }

    @Subscribe
    public void onLoginSucess(LoginSuccessEvent e) {
        // A successful login reloads page 1 with a dialog, which refills the list that was cleared
        // while logged out.
        loadData(true, false);
    }

    @Subscribe
    public void onLoginFailed(LoginFailureEvent e) {
        adapter.clear();
    }
}
