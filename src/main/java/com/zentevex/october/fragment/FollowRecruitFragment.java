/*
 * Shows a paged, pull-to-refresh list of followed entries from the follow-list endpoint with type
 * "recruit_activity", and opens ActivityDetailActivity for a tapped row. initView keeps one
 * inflated view per fragment and sets FLAG to say whether this call created it. init wires the
 * list view, adapter and listeners and starts the first refresh. refresh either fetches from the
 * network or redisplays the held list. getData sends the paged request and replaces or extends
 * list on success. The gesture listeners, the static handler and the callback all share curPage,
 * list and FLAG.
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
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.adapter.FollowRecruitAdapter;
import com.zentevex.october.bean.FollowRecruitBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FollowRecruitFragment extends BaseFragment {
    private static String TAG = ActivityFragment.class.getName();
    private View view;
    private ListView listView;
    private RefreshableListView refreshableListView;
    FollowRecruitAdapter adapter;
    /**
     * Rows shown in the list. It is replaced on page 1, grown on later pages, and indexed by
     * position when a row is tapped.
     */
    List<FollowRecruitBean.DataBean> list;
    Area.City city;
    Area.Sub sub;
    private int ordertype = 1;
    private int curPage = 1;//当前页面
    boolean hasMore = true;//是否有超过一页的数据待加载
    /**
     * Set true only when initView has just inflated the view. refresh uses it to decide whether an
     * init call needs the network.
     */
    private Boolean FLAG = false;
    String categoryid = "";
    String search = "";//搜索时的关键字
    /**
     * Static, so it holds the handler from the latest init of any instance of this class until
     * that instance is destroyed. Posting to it reloads page 1.
     */
    public static Handler mHandler;
    private Handler orderHandler;

    /**
     * A new handler replaces the old one on every init. It reads key "context" from the message
     * Bundle into search, resets curPage to 1 and fetches, so the reply replaces list.
     */
    public void getOrderHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                search = bundle.getString("context");
                curPage = 1;
                refresh(false, false);
            }
        };
        orderHandler = mHandler;
    }

    @Override
    public void onDestroy() {
        if (mHandler == orderHandler) {
            mHandler = null;
        }
        orderHandler = null;
        super.onDestroy();
    }

    @Override
    public View initView() {

        // The layout is inflated only on the first call. A retained view is reused and FLAG drops
        // to false so the cached rows are shown without a request.
        if (view == null) {
            view = View.inflate(mContext, R.layout.activity_search_fragment, null);
            FLAG = true;
        } else {
            FLAG = false;
        }
        Bundle bundle = getArguments();
        // getArguments() must be present. "name" is stored as categoryid, and "seach", when
        // present, seeds the search keyword.
        categoryid = bundle.getString("name");
        if (bundle.getString("seach") != null) {
            search = bundle.getString("seach");
        }
        //保证一个fragment只有一个View, fragmentViews仅数据更新进行显示

        ViewGroup vg = (ViewGroup) view.getParent();
        // The reused view can still belong to its old parent. Android rejects adding a view that
        // already has one, so it is removed first.
        if (vg != null) {
            vg.removeView(view);
        }
        init(view);
        return view;
    }

    private void init(View view) {
        // Recreating the static handler points it at this instance's search, curPage and list.
        getOrderHandler();
        refreshableListView = (RefreshableListView) view.findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        listView.setDividerHeight(0);//设置Item间隔为0
        adapter = new FollowRecruitAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position maps straight into list, so list and the adapter's rows must
                // stay in step.
                ActivityDetailActivity.go(mContext, list.get(position).getId());
            }
        });

        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
                                                     @Override
                                                     public void onRefresh(RefreshableListView refreshableListView) {
                                                         // Pull-down goes back to page 1 with isInit false,
                                                         // which always fetches and then replaces list.
                                                         curPage = 1;
                                                         refresh(false, false);
                                                     }
                                                 }
                , TAG);
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                // Pull-up moves to the next page and appends. For example, from page 2 it sends
                // page "3" and adds up to ten more rows.
                curPage += 1;
                refresh(true, false);
            }
        });
        refreshableListView.setEmptyMessage("暂无数据");
        city = App.me.select_city;
        // Both paths pass isInit true, so FLAG inside refresh decides: a new view fetches, and a
        // reattached view reshows list.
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
        // With isInit false a request is always sent. With isInit true a request is sent only when
        // FLAG is true; otherwise the adapter gets the existing list again.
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

        // zyzid carries the stored login value only when it is non-empty and not the literal text
        // "null"; in all other cases it is empty.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            map.put("zyzid", "");
        }
        // Pages hold ten rows. The page value is curPage turned into a string, for example "1" on
        // the first load.
        map.put("pagesize", "10");
        map.put("page", curPage + "");
        // This type value makes the shared follow-list endpoint return recruitment entries for
        // this list.
        map.put("type", "recruit_activity");
        // The endpoint path comes from resource zyz_follow_list appended to App.BASE_WEB_URL. The
        // map is converted by ZyhHttp.getPostRequest.
        OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_follow_list)))
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            // The body is parsed into FollowRecruitBean. A reply with status false
                            // changes neither list nor the adapter.
                            FollowRecruitBean bean = gson.fromJson(s, FollowRecruitBean.class);
                            if (bean != null && bean.isStatus()) {
                                // append comes from refresh. True adds the new rows to
                                // list, or nothing if data is null. False makes this page's data
                                // the whole list.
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
                                // The refresh header and load footer are both finished, since
                                // either gesture may have started this request.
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
                        // A failed request stops both indicators, dismisses any DialogToast dialog
                        // and shows a failure toast. The rows already shown stay as they were.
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
     * Picks the target from the button text: "登录" goes to LoginActivity, "查看活动" goes to
     * ActivityListActivity, and any other text does nothing.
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
