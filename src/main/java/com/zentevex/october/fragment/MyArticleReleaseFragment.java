/*
 * Lists news articles in a pull-to-refresh list, ten per page, fetched by POST with the stored
 * login value. initView inflates the layout once and reuses it later, recording in FLAG whether
 * the view was new. init wires the pull and drag listeners and calls refresh, which either fetches
 * or rebinds the cached list. The listeners set page before calling refresh, and getData reads
 * page when it builds the request. getData then replaces list on a refresh or appends to it on a
 * load-more.
 */
package com.zentevex.october.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.ArticleAdapter;
import com.zentevex.october.bean.NewsListBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyArticleReleaseFragment extends BaseFragment {
    private static String TAG = ArticleFragment.class.getName();
    private View view;
    private RefreshableListView refreshableListView;
    private ListView listView;
    ArticleAdapter adapter;
    private int ordertype = 1;
    private int curPage = 1;
    boolean hasMore = true;
    /**
     * Rows bound to the adapter. The first successful reply assigns it; after that, a refresh
     * replaces it and a load-more extends it.
     */
    List<NewsListBean.DataBean> list;
    NewsListBean newsListBean;
    private Boolean FLAG = false;
    /**
     * Page number sent with the next request. Pull-to-refresh resets it to 1, and drag-to-load
     * increments it.
     */
    int page = 1;
    Area.City city;
    Area.Sub sub;

    @Override
    public View initView() {
        // FLAG records whether this call inflated the view, which decides in refresh between
        // fetching and rebinding.
        if (view == null) {
            view = View.inflate(mContext, R.layout.fragment_news_list, null);
            FLAG = true;
        } else {
            FLAG = false;
        }

        // A reused view may still belong to its old container. It is detached first because a View
        // can have only one parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        init(view);
        return view;
    }

    @Override
    public void initData() {


    }

    private void init(View view) {
        refreshableListView = (RefreshableListView) view.findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        //取消分割线
        listView.setDividerHeight(0);
        adapter = new ArticleAdapter((Activity) mContext);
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
                // Back to page one, so the reply replaces list rather than extending it.
                page = 1;
                refresh(false, false);

            }
        }, TAG);
        //加载监听
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                // Incremented before the request, so getData asks for the following page and the
                // reply is appended.
                page++;
                refresh(true, false);
            }
        });
        refreshableListView.setEmptyMessage("暂无数据");
        city = App.me.select_city;
        // Both branches make the same call; refresh itself checks FLAG to choose between fetching
        // and rebinding.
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
        // With isInit false, the call comes from a gesture and always fetches. With isInit true,
        // it fetches only for a newly inflated view and otherwise shows list as it stood.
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
        map.put("pagesize", "10");
        // zyzid is the stored login value, sent empty when that value is missing or is the text
        // "null".
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            map.put("zyzid", "");
        }
        map.put("page", "" + page);
        OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.benefit_news_list)))
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response1) {
                        Gson gson = new Gson();
                        if (s != null) {
                            newsListBean = gson.fromJson(s, NewsListBean.class);
                            // A reply whose status is false leaves list untouched but still ends
                            // both indicators.
                            if (newsListBean != null && newsListBean.isStatus()) {
                                if (hasMore) {
                                    if (newsListBean.getData() != null) {
                                        // A load-more with a null data array leaves list
                                        // unchanged.
                                        if (list == null) {
                                            list = new ArrayList<>();
                                        }
                                        list.addAll(newsListBean.getData());
                                    }
                                } else {
                                    // A refresh takes the reply's list object directly, dropping
                                    // all earlier pages.
                                    list = newsListBean.getData();
                                }
                                adapter.setList(list);
                                // Both indicators are finished because the callback does not
                                // record which gesture started the request.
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
                            page--;
                        }
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                        // Also closes the shared loading dialog from DialogToast in case one is
                        // showing.
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }


                });
    }


}
