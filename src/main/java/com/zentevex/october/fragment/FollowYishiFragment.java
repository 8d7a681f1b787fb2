/*
 * Shows a paged, pull-to-refresh list of followed articles (request type "benefit_news") and opens
 * the tapped article in WebArticleActivity. initView inflates the layout once and keeps it, and
 * init rebuilds the adapter, listeners and static handler each time it runs. refresh either
 * requests the current page through getData or rebinds the list already held, depending on whether
 * the view was just inflated. getData posts the page, page size and stored login id, then replaces
 * or appends to the shared list before giving it to the adapter. Sending a message to mHandler
 * with a new search text restarts at page 1.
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
import com.zentevex.october.activity.WebArticleActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.adapter.FollowArticleAdapter;
import com.zentevex.october.bean.FollowYiShiBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FollowYishiFragment extends BaseFragment {

    /**
     * Used as the key argument when the pull-to-refresh listener is registered in init.
     */
    private static String TAG = ActivityFragment.class.getName();
    private View view;
    private RefreshableListView refreshableListView;
    private ListView listView;
    FollowArticleAdapter adapter;
    private int ordertype = 1;
    private int curPage = 1;
    boolean hasMore = true;
    /**
     * Set to true only when initView inflates a new view and false when the kept view is reused,
     * which makes the first refresh rebind instead of fetch.
     */
    private Boolean FLAG = false;     //是否立刻开始在onCreateView里网络请求

    /**
     * Static: each getOrderHandler call overwrites it, so only the fragment that ran init last
     * receives search messages, until it is destroyed.
     */
    public static  Handler mHandler;
    private Handler ownHandler;
    public void getOrderHandler(){
        mHandler = ownHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                search = data.getString("context");
                // Page 1 with loadMore false means the response replaces the list rather than
                // growing it.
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

    String categoryid = "";
    String search = "";

    @Override
    public View initView() {
        // Keeping the inflated view in a field lets later initView calls return the same layout.
        if (view == null) {
            view = View.inflate(mContext, R.layout.activity_search_fragment, null);
            FLAG = true;
        }else{
            FLAG = false;
        }
        //这里使用的是getArguments  获取bundle对象传来的数据对象
        Bundle bundle = getArguments();
        // Arguments are required; "name" fills categoryid, and search changes only when the
        // "seach" key (spelled as is) has a value.
        categoryid = bundle.getString("name");
        if(bundle.getString("seach")!=null){
            search = bundle.getString("seach");
        }
        //防止重复挂载view
        ViewGroup vg = (ViewGroup) view.getParent();
        // Detaches a reused view from its old container so the new container can add it without
        // the already-has-a-parent exception.
        if (vg != null) {
            vg.removeView(view);
        }
        // Runs on every initView, rebuilding adapter, listeners and handler even for a reused
        // view.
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
        adapter = new FollowArticleAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {                 // 新的文章html  详情界面
                Intent intent = new Intent(mContext, WebArticleActivity.class);
                // The row's article id is passed under the "id" extra, read from the list the
                // adapter was last given.
                intent.putExtra("id", list.get(position).getId());
                startActivity(intent);
            }
        });
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView refreshableView) {
                // Pull-down resets to page 1 so fresh results replace the list.
                curPage = 1;
                refresh(false, false);
            }
        }, TAG);
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableView) {
                // The page counter grows before the request: after page 2 it becomes 3 and that
                // page is appended.
                curPage++;
                refresh(true, false);
            }
        });

        refreshableListView.setEmptyMessage("暂无数据");
        city = App.me.select_city;
        // Both branches make the same call; refresh uses FLAG to choose between fetching and
        // rebinding.
        if (FLAG) {
            refresh(false, true);
        }else{
            refresh(false, true);
        }
    }


    /**
     * On the first call a freshly inflated view fetches while a reused view rebinds the held list;
     * every other call fetches.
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
     * Chooses the screen by the button's text: loginAction leads to LoginActivity, otherAction to
     * ActivityListActivity, anything else starts nothing.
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
     * Shared by getData, the adapter and the item click handler; null until the first successful
     * response.
     */
    List<FollowYiShiBean.DataBean> list;
    /**
     * 获取接口数据
     *
     * @param loadMore 是否追加下一页数据
     */
    private void getData(final boolean loadMore) {
        HashMap map = new HashMap<>();
        // The login id is sent only when it is non-empty and not the text "null"; otherwise zyzid
        // is empty.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            map.put("zyzid", "");
        }
        map.put("pagesize", "10");
        map.put("page", curPage + "");
        // The same list endpoint as the volunteer list; only this type value selects article
        // entries.
        map.put("type", "benefit_news");
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_follow_list))).params(ZyhHttp.getPostRequest(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                if (s != null) {
                    FollowYiShiBean bean = gson.fromJson(s, FollowYiShiBean.class);
                    if (bean != null && bean.isStatus()) {
                        // For a next page, null data is ignored and the list kept; for a refresh
                        // the returned data replaces the list.
                        if (loadMore) {
                            if (bean.getData()!=null) {
                                if (list == null)
                                    list = bean.getData();
                                else
                                    list.addAll(bean.getData());
                            }
                        } else {
                            list = bean.getData();
                        }
                        // Both refresh and load indicators stop after any parsed response, whether
                        // or not its status is true.
                        adapter.setList(list);
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                    }else{
                        if (loadMore) curPage--;
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                    }
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (loadMore) curPage--;
                refreshableListView.finishRefreshing();
                refreshableListView.finishLoading();
                // Closes any open DialogToast dialog before showing the network failure toast.
                DialogToast.dialogdismiss();
                Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

        });


    }

}
