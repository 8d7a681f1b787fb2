/*
 * Shows a paged, pull-to-refresh list of followed volunteers (request type "zyz") and opens a
 * volunteer's name card when a row is tapped. initView inflates the layout once and reuses it
 * afterwards, and init wires the list, adapter, listeners and handler on every call. refresh
 * decides whether to request data through getData or just rebind the list already held. getData
 * posts the page number, page size and stored login id, then replaces or extends the shared list
 * field before handing it to the adapter. The static mHandler lets other code push a new search
 * text, which restarts loading at page 1.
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
import com.zentevex.october.adapter.FollowVolunteerAdapter;
import com.zentevex.october.bean.FollowVolunteerBean;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FollowVolunteerFragment extends BaseFragment {

    /**
     * Passed as the key argument of setOnRefreshListener in init.
     */
    private static String TAG = ActivityFragment.class.getName();
    private View view;
    private RefreshableListView refreshableListView;
    private ListView listView;
    FollowVolunteerAdapter adapter;
    private int ordertype = 1;
    private int curPage = 1;
    boolean hasMore = true;
    /**
     * True only on the initView call that inflates a new view; when the kept view is reused it
     * becomes false, and refresh then skips the first request.
     */
    private Boolean FLAG = false;     //是否立刻开始在onCreateView里网络请求

    /**
     * Static, so each getOrderHandler call replaces it for every instance; messages reach
     * whichever fragment ran init last, on the thread that created the Handler, until that
     * fragment is destroyed.
     */
    public static  Handler mHandler;
    private Handler ownHandler;
    public void getOrderHandler(){
        mHandler = ownHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                search = data.getString("context");
                // Resetting to page 1 with loadMore false makes the response replace the list
                // instead of being appended to it.
                curPage = 1;
                refresh(false, false);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ownHandler != null) {
            ownHandler.removeCallbacksAndMessages(null);
            if (mHandler == ownHandler) {
                mHandler = null;
            }
            ownHandler = null;
        }
    }

    String categoryid = "";
    String search = "";

    @Override
    public View initView() {
        // The inflated view is kept in a field, so a recreated fragment view returns the same
        // layout object.
        if (view == null) {
            view = View.inflate(mContext, R.layout.activity_search_fragment, null);
            FLAG = true;
        }else{
            FLAG = false;
        }
        //这里使用的是getArguments  获取bundle对象传来的数据对象
        Bundle bundle = getArguments();
        // getArguments must be non-null here; "name" is stored in categoryid, and the "seach" key
        // (spelled as is) overrides search only when present.
        categoryid = bundle.getString("name");
        if(bundle.getString("seach")!=null){
            search = bundle.getString("seach");
        }
        //防止重复挂载view
        ViewGroup vg = (ViewGroup) view.getParent();
        // A reused view can still be attached to its previous container; detaching it first keeps
        // the new container's addView from throwing because the child already has a parent.
        if (vg != null) {
            vg.removeView(view);
        }
        // Runs on every initView, so the adapter, listeners and handler are rebuilt even when the
        // view is reused.
        init(view);
        return view;
    }
    Area.City city;
    Area.Sub sub;
    private void init(View view) {
        getOrderHandler();
        refreshableListView = (RefreshableListView) view.findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        listView.setDividerHeight(0);
        adapter = new FollowVolunteerAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into list, the same object last passed to
                // adapter.setList, and its id selects the name card.
                MyNameCardActivity.go(mContext,list.get(position).getId());
            }
        });
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView refreshableView) {
                // Pull-down always restarts at page 1 and replaces the list.
                curPage = 1;
                refresh(false, false);
            }
        }, TAG);
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableView) {
                // curPage is advanced before the request: after pages 1 and 2 have loaded it
                // becomes 3, and that page is appended.
                curPage++;
                refresh(true, false);
            }
        });

        refreshableListView.setEmptyMessage("暂无数据");
        city = App.me.select_city;
        // Both branches call refresh(false, true); the real choice between fetching and rebinding
        // is made inside refresh from FLAG.
        if (FLAG) {
            refresh(false, true);
        }else{
            refresh(false, true);
        }
    }


    /**
     * With isFirst true, a freshly inflated view fetches curPage while a reused view only rebinds
     * the list it already holds; any other call always fetches.
     */
    private void refresh(boolean loadMore, boolean isFirst) {
        if (isFirst) {
            if (FLAG) {
                getData(loadMore);
            } else {
                adapter.setList(list);
            }
        } else {
            getData(loadMore);
        }
    }
    /**
     * Picks the target by the button's visible text: loginAction opens LoginActivity, otherAction
     * opens ActivityListActivity, and any other text starts nothing.
     */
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
            if (intent != null) {
                mContext.startActivity(intent);
            }
        }
    };

    //绑定死不变的固定的字符串
    private String loginAction = "登录";
    private String otherAction = "查看活动";
    /**
     * Shared by getData, the adapter and the item click handler; it stays null until a successful
     * response assigns it.
     */
    List<FollowVolunteerBean.DataBean> list;
    /**
     * 获取接口数据
     *
     * @param loadMore 是否追加下一页数据
     */
    private void getData(final boolean loadMore) {
        HashMap map = new HashMap<>();
        // The stored login id is sent only when it is non-empty and not the literal text "null";
        // otherwise zyzid goes out as an empty string.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            map.put("zyzid", "");
        }
        map.put("pagesize", "10");
        map.put("page", curPage + "");
        map.put("type", "zyz");
        // The parameter map is passed through ZyhHttp.getPostRequest, and the URL is
        // App.BASE_WEB_URL followed by the path in R.string.zyz_follow_list.
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_follow_list))).params(ZyhHttp.getPostRequest(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                if (s != null) {
                    FollowVolunteerBean bean = gson.fromJson(s, FollowVolunteerBean.class);
                    if (bean != null && bean.isStatus()) {
                        // When loading more, a page whose data is null leaves the list as it was;
                        // on refresh the list is replaced by whatever data came back.
                        if (loadMore) {
                            if (bean.getData()!=null) {
                                if (list == null) {
                                    list = bean.getData();
                                } else {
                                    list.addAll(bean.getData());
                                }
                            }
                        } else {
                            list = bean.getData();
                        }
                        // Both indicators are finished after any parsed response, whatever its
                        // status, so pull and drag states always end.
                        adapter.setList(list);
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                    }else{
                        if (loadMore) {
                            curPage--;
                        }
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                    }
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (loadMore) {
                    curPage--;
                }
                refreshableListView.finishRefreshing();
                refreshableListView.finishLoading();
                // Any dialog shown through DialogToast is closed before the failure toast appears.
                DialogToast.dialogdismiss();
                Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

        });


    }

}
