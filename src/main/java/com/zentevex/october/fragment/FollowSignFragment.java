/*
 * Shows a paged, pull-to-refresh list of followed entries from the follow-list endpoint with type
 * "card_activity", and opens SignActivityDetailActivity when a row is tapped. initView inflates
 * the layout on the first call only and marks that in FLAG. init connects the list view, adapter,
 * refresh and load listeners, then starts the initial refresh. refresh sends a request or reuses
 * the held list depending on isInit and FLAG. getData builds the paged request and on success
 * replaces or extends list and passes it to the adapter. curPage, list and FLAG are shared among
 * the listeners, the static handler and the network callback.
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
import com.zentevex.october.adapter.FollowSignAdapter;
import com.zentevex.october.bean.FollowSignBean;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FollowSignFragment extends BaseFragment {
    private static String TAG = ActivityFragment.class.getName();
    private View view;
    private ListView listView;
    private RefreshableListView refreshableListView;
    FollowSignAdapter adapter;
    /**
     * Current rows. Page 1 replaces it, later pages extend it, and row clicks read it by position.
     */
    List<FollowSignBean.DataBean> list;
    Area.City city;
    Area.Sub sub;
    private int ordertype = 1;
    private int curPage = 1;//当前页面
    boolean hasMore = true;//是否有超过一页的数据待加载
    /**
     * True only when this initView call created the view. refresh then fetches instead of reusing
     * list.
     */
    private Boolean FLAG = false;
    String categoryid = "";
    String search = "";//搜索时的关键字
    /**
     * Static, so it holds the handler from the latest init of any instance until that instance is
     * destroyed. A message reloads the first page.
     */
    public static Handler mHandler;
    private Handler ownHandler;

    /**
     * Each init installs a fresh handler. On a message it copies Bundle key "context" into search,
     * sets curPage to 1 and fetches, which replaces list.
     */
    public void getOrderHandler() {
        mHandler = ownHandler = new Handler() {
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
        if (mHandler == ownHandler) {
            mHandler = null;
        }
    }

    @Override
    public View initView() {

        // Only the first call inflates. Later calls keep the same view and clear FLAG so the held
        // rows are shown without a request.
        if (view == null) {
            view = View.inflate(mContext, R.layout.activity_search_fragment, null);
            FLAG = true;
        } else {
            FLAG = false;
        }
        Bundle bundle = getArguments();
        // Requires arguments to be set. "name" goes to categoryid, and an optional "seach" string
        // becomes the initial search keyword.
        categoryid = bundle.getString("name");
        if (bundle.getString("seach") != null) {
            search = bundle.getString("seach");
        }
        //保证一个fragment只有一个View, fragmentViews仅数据更新进行显示

        ViewGroup vg = (ViewGroup) view.getParent();
        // A kept view may still sit in its former container. Android refuses to add a view with an
        // existing parent, so it is detached first.
        if (vg != null) {
            vg.removeView(view);
        }
        init(view);
        return view;
    }

    private void init(View view) {
        // Rebuilding the static handler binds it to this instance's fields.
        getOrderHandler();
        refreshableListView = (RefreshableListView) view.findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        listView.setDividerHeight(0);//设置Item间隔为0
        adapter = new FollowSignAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list.get(position) relies on list holding exactly the rows last passed to the
                // adapter.
                SignActivityDetailActivity.go(mContext, list.get(position).getId());
            }
        });

        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
                                                     @Override
                                                     public void onRefresh(RefreshableListView refreshableListView) {
                                                         // Pull-down resets to page 1 and uses isInit false,
                                                         // so a request always goes out and its rows replace
                                                         // list.
                                                         curPage = 1;
                                                         refresh(false, false);
                                                     }
                                                 }
                , TAG);
//上拉加载监听器
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                // Pull-up increments the page and appends. For example, after page 1 it requests
                // page "2" and adds those rows below the first ten.
                curPage += 1;
                refresh(true, false);
            }
        });
        refreshableListView.setEmptyMessage("暂无数据");
        city = App.me.select_city;
        // Either branch calls refresh(false, true), so FLAG inside refresh settles whether page 1
        // is fetched or list is redisplayed.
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
        // isInit false always requests. isInit true requests only when FLAG is true; otherwise
        // setList is called with the held list.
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

        // The saved login value is sent as zyzid when it is non-empty and not the literal text
        // "null"; otherwise an empty zyzid goes out.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            map.put("zyzid", "");
        }
        // Each page asks for ten rows. page is curPage as text, for example "4" after three
        // pull-up loads from page 1.
        map.put("pagesize", "10");
        map.put("page", curPage + "");
        // This type value makes the follow-list endpoint return sign-in entries for this list.
        map.put("type", "card_activity");
        // Resource zyz_follow_list supplies the path appended to App.BASE_WEB_URL.
        // ZyhHttp.getPostRequest converts the map into request parameters.
        OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_follow_list)))
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            // Parsed into FollowSignBean. If status is false, list and the adapter
                            // stay as they were.
                            FollowSignBean bean = gson.fromJson(s, FollowSignBean.class);
                            if (bean!=null&&bean.isStatus()) {
                                // append comes from refresh. True adds the returned
                                // rows, and nothing if data is null. False replaces list with this
                                // page.
                                if (append && list != null) {
                                    if (bean.getData() != null) {
                                        list.addAll(bean.getData());
                                    }
                                } else {
                                    list = bean.getData();
                                }

                                adapter.setList(list);
                                // Both the refresh header and the load footer are finished,
                                // whichever gesture sent the request.
                                refreshableListView.finishRefreshing();
                                refreshableListView.finishLoading();
                            } else {
                                if (append) {
                                    curPage -= 1;
                                }
                                refreshableListView.finishRefreshing();
                                refreshableListView.finishLoading();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On failure both indicators stop, any DialogToast dialog closes and a
                        // toast reports the failed request. The existing rows remain.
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
     * Matches the button text: "登录" starts LoginActivity, "查看活动" starts ActivityListActivity, and
     * any other text starts nothing.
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
