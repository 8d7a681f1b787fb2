/*
 * Lists the signed-in user's article submissions in a pull-to-refresh list, ten per page, fetched
 * by POST. initView reads the fragment arguments and reuses the inflated view. init installs a
 * static Handler, wires the pull and drag listeners and calls refresh, which fetches or rebinds
 * the cached list depending on FLAG. Other code can post a Message to mHandler to set search and
 * reload from page one. getData replaces list on a refresh and appends to it on a load-more,
 * ending both indicators whenever a reply is parsed.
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
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.adapter.MyArticleSubmissionAdapter;
import com.zentevex.october.bean.MyArticleBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyArticleSubmissionFragment extends BaseFragment {
    private static String TAG = ActivityFragment.class.getName();
    private View view;
    private RefreshableListView refreshableListView;
    private ListView listView;
    MyArticleSubmissionAdapter adapter;
    private int ordertype = 1;
    private int curPage = 1;
    boolean hasMore = true;
    /**
     * Rows bound to the adapter. The first successful reply assigns it, a refresh replaces it, and
     * a load-more extends it.
     */
    List<MyArticleBean.DataBean> list;
    private Boolean FLAG = false;
    Area.City city;
    Area.Sub sub;
    String categoryid = "";
    String search = "";

    /**
     * Static, so it always refers to the handler of the most recently initialised instance;
     * getOrderHandler replaces it on every init, and that instance clears it in onDestroy.
     */
    public static Handler mHandler;
    private Handler ownHandler;

    /**
     * These labels are compared with the clicked button's text to pick the target screen, so they
     * must match the displayed text exactly.
     */
    private String loginAction = "登录";
    private String otherAction = "查看活动";

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The cast assumes this listener is set only on Buttons. Text that matches neither
            // label starts nothing, because intent stays null.
            Button button = (Button) v;
            Intent intent = null;
            //登录
            if (loginAction.equals(button.getText())) {
                intent = new Intent(mContext, LoginActivity.class);
            } else if (otherAction.equals(button.getText())) {//查看
                intent = new Intent(mContext, ActivityListActivity.class);
            }
            if (intent != null) {
                mContext.startActivity(intent);
            }
        }
    };

    public void getOrderHandler() {
        // The Handler is bound to the thread that calls init, so messages are handled there. Each
        // message carries the new search text under the key "context".
        mHandler = ownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                // A message without "context" sets search to null, since Bundle.getString returns
                // null for a missing key.
                search = bundle.getString("context");
                // Back to page one, then a non-init fetch, so the reply replaces list.
                curPage = 1;
                refresh(false, false);
            }
        };
    }

    @Override
    public View initView() {
        if (view == null) {
            view = View.inflate(mContext, R.layout.activity_search_fragment, null);
            FLAG = true;
        } else {
            FLAG = false;
        }
        Bundle bundle = getArguments();
        // categoryid comes from the "name" argument. search is overwritten only when "seach" is
        // present; otherwise it keeps its earlier value, which starts empty.
        categoryid = bundle.getString("name");
        if (bundle.getString("seach") != null) {
            search = bundle.getString("seach");
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        init(view);
        return view;
    }

    private void init(View view) {
        // The Handler is installed before the first fetch, so a message can arrive as soon as init
        // runs.
        getOrderHandler();
        refreshableListView = (RefreshableListView) view.findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        //取消分割线
        listView.setDividerHeight(0);
        adapter = new MyArticleSubmissionAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int i, long l) {

            }
        });
        //刷新监听
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView refreshableListView) {

                // Page one again, so the reply replaces list.
                curPage = 1;
                refresh(false, false);

            }
        }, TAG);
        //加载监听
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                // Advanced before the request, so getData sends the next page and the reply is
                // appended.
                curPage++;
                refresh(true, false);
            }
        });
        refreshableListView.setEmptyMessage("暂无数据");
        city = App.me.select_city;
        if (FLAG) {
            refresh(false, true);
        } else {
            refresh(false, true);
        }
    }

    /**
     * @param hasMore  true 加载更多
     * @param isInit   true 初始化时调用：首次创建时获取数据，否则显示缓存的list
     */
    private void refresh(boolean hasMore, boolean isInit) {
        // With isInit false, a gesture or handler message always fetches. With isInit true, only a
        // newly inflated view fetches, and a reused one rebinds list.
        if (isInit) {
            if (FLAG) {
                getData(hasMore);
            } else {
                adapter.setList(list);
            }
        } else {
            getData(hasMore);
        }
    }

    //是不是加载更多  true ：加载更多

    private void getData(final boolean hasMore) {
        HashMap<String, String> map = new HashMap<>();
        // zyzid is the stored login value, sent empty when that value is missing or is the literal
        // text "null".
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            map.put("zyzid", "");
        }
        map.put("pagesize", "10");

        map.put("page", "" + curPage);
        OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.contribute_list)))
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response1) {
                        Gson gson = new Gson();
                        if (s != null) {
                            MyArticleBean articleBean = gson.fromJson(s, MyArticleBean.class);
                            // A false status leaves list as it was but still stops both
                            // indicators.
                            if (articleBean != null && articleBean.isStatus()) {
                                if (hasMore) {
                                    if (articleBean.getData() != null) {
                                        // A null data array on load-more leaves the existing rows
                                        // untouched.
                                        if (list == null) {
                                            list = articleBean.getData();
                                        } else {
                                            list.addAll(articleBean.getData());
                                        }
                                    }
                                } else {
                                    // A refresh takes the reply's list object directly, discarding
                                    // earlier pages.
                                    list = articleBean.getData();
                                }
                                adapter.setList(list);
                                // Both indicators are finished because the callback does not know
                                // whether a pull or a drag started the request.
                                refreshableListView.finishRefreshing();
                                refreshableListView.finishLoading();
                            } else {
                                refreshableListView.finishRefreshing();
                                refreshableListView.finishLoading();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response1, Exception e) {
                        super.onError(call, response1, e);
                        if (hasMore) {
                            curPage--;
                        }
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                        DialogToast.dialogdismiss();
                        // A transport failure also tells the user with a short toast; a reply with
                        // false status shows nothing.
                        Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ownHandler != null) {
            ownHandler.removeCallbacksAndMessages(null);
        }
        if (mHandler == ownHandler) {
            mHandler = null;
        }
    }


}
