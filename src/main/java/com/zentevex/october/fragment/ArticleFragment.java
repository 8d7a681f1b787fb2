/*
 * One page of the news pager (CommonwealHorizonsAdapter): the articles of the category whose id
 * comes under "name", ten per page, pull to refresh and drag to load more. ArticleAdapter opens a
 * tapped article. As in MyArticleReleaseFragment, the inflated view is kept across calls and FLAG
 * records whether it was new: a reused view shows the cached list again.
 */
package com.zentevex.october.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.ArticleAdapter;
import com.zentevex.october.bean.NewsListBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Requests go to BASE_WEB_URL, and success is judged by isStatus rather than an error code.
 */
public class ArticleFragment extends BaseFragment {
    private static String TAG = ArticleFragment.class.getName();
    private View view;
    private RefreshableListView refreshableListView;
    ArticleAdapter adapter;
    List<NewsListBean.DataBean> list;
    private Boolean FLAG = false;
    /**
     * page is reset to 1 by a refresh and incremented before each load, and a failed load
     * decrements it again.
     */
    int page = 1;
    String categoryid = "";

    @Override
    public View initView() {
        if (view == null) {
            view = View.inflate(mContext, R.layout.fragment_news_list, null);
            FLAG = true;
        } else {
            FLAG = false;
        }
        // getArguments() must not be null. A missing "name" key gives null, which getData sends as
        // an empty categoryid.
        categoryid = getArguments().getString("name");
        // A reused view may still have a parent, and returning it while attached would make the
        // framework throw.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        init(view);
        return view;
    }

    private void init(View view) {
        refreshableListView = (RefreshableListView) view.findViewById(R.id.refreshable_view);
        ListView listView = refreshableListView.getListView();
        listView.setDividerHeight(0);
        adapter = new ArticleAdapter((Activity) mContext);
        listView.setAdapter(adapter);
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView refreshableListView) {
                page = 1;
                getData(false);
            }
        }, TAG);
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                page++;
                getData(true);
            }
        });
        refreshableListView.setEmptyMessage("暂无数据");
        // Only a newly inflated view fetches page 1. A reused one gets the cached list on its new
        // adapter.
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
        HashMap<String, String> map = new HashMap<>();
        map.put("pagesize", "10");
        map.put("categoryid", TextUtils.isEmpty(categoryid) ? "" : categoryid);
        // A stored value that is empty, missing or the literal text "null" is all sent as an empty
        // zyzid. Any other stored value goes through as is.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            map.put("zyzid", "");
        }
        map.put("page", "" + page);
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.benefit_news_list)))
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response1) {
                        if (s != null) {
                            NewsListBean newsListBean = new Gson().fromJson(s, NewsListBean.class);
                            if (newsListBean != null && newsListBean.isStatus()) {
                                // A load whose data is null changes nothing. A load that arrives
                                // before any list exists starts the list from that page.
                                if (hasMore) {
                                    if (newsListBean.getData() != null) {
                                        if (list == null) {
                                            list = newsListBean.getData();
                                        } else {
                                            list.addAll(newsListBean.getData());
                                        }
                                    }
                                } else {
                                    // A refresh replaces the list even when data is null, which
                                    // leaves the adapter with null.
                                    list = newsListBean.getData();
                                }
                                adapter.setList(list);
                            }
                        }
                        // The indicators are stopped whether or not status was true, so a failed
                        // status does not leave a spinner running.
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                    }

                    @Override
                    public void onError(Call call, Response response1, Exception e) {
                        super.onError(call, response1, e);
                        // Only a load undoes its page increment. For example, page 4 failing goes
                        // back to 3 so the next drag retries 4. Unlike ActivityFragment, no
                        // failure toast is shown here.
                        if (hasMore) {
                            page--;
                        }
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                        DialogToast.dialogdismiss();
                    }
                });
    }
}
