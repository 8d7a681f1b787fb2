/*
 * The news list (benefit_news_list), ten a page with pull to refresh and drag to load; a row opens
 * the article in WebArticleActivity (ArticleAdapter). An "id" extra, passed by the web pages,
 * names the news category to list.
 */
package com.zentevex.october.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.ArticleAdapter;
import com.zentevex.october.bean.NewsListBean;
import com.zentevex.october.view.DialogPublicHeader;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * page holds the last page that loaded successfully, and a drag asks for page + 1.
 */
public class CommonwealHorizonsActivity extends ExActivity {
    private static final String TAG = CommonwealHorizonsActivity.class.getName();
    private RefreshableListView refreshableListView;
    private ArticleAdapter adapter;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonweal_horizons);
        DialogPublicHeader header = (DialogPublicHeader) findViewById(R.id.public_header);
        header.reset();
        header.getBtn_return().setImageResource(R.drawable.return_icon);
        header.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.getTitleView().setText("公益头条");
        refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);
        adapter = new ArticleAdapter(this);
        refreshableListView.getListView().setAdapter(adapter);
        refreshableListView.setEmptyMessage("暂无数据");
        // A pull always reloads page one, which replaces the whole list.
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView view) {
                loadData(1);
            }
        }, TAG);
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView view) {
                loadData(page + 1);
            }
        });
        loadData(1);
    }

    private void loadData(final int toPage) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "" + toPage);
        map.put("pagesize", "10");
        // The category is sent only when the extra is non-empty, so without it the request carries
        // no category.
        String category = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(category)) {
            map.put("category", category);
        }
        // tag(this) marks the request with the activity, so OkGo can cancel it by that tag.
        OkGo.post(App.BASE_WEB_URL.concat(getString(R.string.benefit_news_list))).tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        NewsListBean bean = s == null ? null : new Gson().fromJson(s, NewsListBean.class);
                        if (bean != null && bean.isStatus() && bean.getData() != null) {
                            // page advances only on a good reply. For example, with page 3, a
                            // failed request for page 4 leaves page at 3, so the next drag asks
                            // for 4 again.
                            page = toPage;
                            // Page one replaces the list. A later page also replaces it when the
                            // adapter has no list yet; otherwise it is appended.
                            if (toPage == 1 || adapter.getList() == null) {
                                adapter.setList(bean.getData());
                            } else {
                                adapter.addList(bean.getData());
                            }
                        }
                        // Both indicators are stopped on every reply, whichever gesture started
                        // the request, including a reply with a failed status.
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        refreshableListView.finishRefreshing();
                        // The same happens on a network error, so the list never stays stuck in a
                        // refreshing or loading state.
                        refreshableListView.finishLoading();
                    }
                });
    }
}
