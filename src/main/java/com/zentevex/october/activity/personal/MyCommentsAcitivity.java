/*
 * Shows the signed-in user's own comments in a pull-to-refresh, load-more list, fetched ten per
 * page from the message list endpoint. onCreate lays out the screen, and init wires the header,
 * the retry button, the adapter and the list listeners before triggering the first load. The
 * list's refresh and load-more callbacks set the shared page counter and call update. update posts
 * the request and, in its callback, either replaces or extends the list field, pushes it to the
 * adapter and ends the list's refresh or load-more state. The page field must be set before update
 * runs, since the request reads it at call time.
 */
package com.zentevex.october.activity.personal;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.MyCommentsAdapter;
import com.zentevex.october.bean.MyCommentsBean;
import com.zentevex.october.listviewdemo.SmoothListView;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MyCommentsAcitivity  extends ExActivity implements SmoothListView.ISmoothListViewListener {
    DialogPublicHeader publicHeader;

    /**
     * 滑动窗口距离顶部的位置
     */
    private int filterViewPosition = 4;
    /**
     * 列表是否处于静止状态
     */
    private boolean isScrollIdle = true;

    private SmoothListView smoothListView;
    MyCommentsAdapter adapter;
    private String activityid = "";
    /**
     * One-based page number sent with each request; onRefresh resets it to 1 and onLoadMore
     * increments it before calling update.
     */
    private int page = 1;
    /**
     * Rows currently shown; replaced by a first-page response and appended to by later pages, then
     * handed whole to the adapter.
     */
    private List<MyCommentsBean.DataEntity> list = new ArrayList<>();
    private String type = "";
    private Boolean FLAG = false;
    private int curPage = 1;
private LinearLayout lin_nodata;
private LinearLayout lin_nowifi;
private TextView wifi_again;
    public static Handler mHandler;
    private Dialog dialog;
    private View view;
    public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comments);

        init();
    }

    private void init() {
        publicHeader = findViewById(R.id.public_header);
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("我的评论");
        //标题
        publicHeader.getTv_return().setOnClickListener(v -> finish());
        publicHeader.getBtn_return().setOnClickListener(v -> finish());




        publicHeader.getBtn_return().setOnClickListener(v -> finish());
        smoothListView = findViewById(R.id.listView);
        lin_nodata=findViewById(R.id.lin_nodata);
        lin_nowifi=findViewById(R.id.lin_nowifi);
        wifi_again=findViewById(R.id.wifi_again);
        // Retry hides the no-network panel, shows the list again and repeats a first-page style
        // load with the loading dialog, using whatever page number is currently set.
        wifi_again.setOnClickListener(v -> {
            lin_nowifi.setVisibility(View.GONE);
            smoothListView.setVisibility(View.VISIBLE);
            update(true, false);
        });
        adapter = new MyCommentsAdapter(this);
        smoothListView.setAdapter(adapter);
        smoothListView.setOnItemClickListener((parent, view, position, id) -> {
        });
        filterViewPosition = smoothListView.getHeaderViewsCount() - 1;

        smoothListView.setRefreshEnable(true); // 是否需要刷新功能，false禁用
        smoothListView.setLoadMoreEnable(true); // 是否需要加载更多功能，false禁用
        smoothListView.setSmoothListViewListener(this);

        smoothListView.setOnScrollListener(new SmoothListView.OnSmoothScrollListener() {

            @Override
            public void onSmoothScrolling(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // True only while the list is at rest, updated on every scroll-state change.
                isScrollIdle = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The initial load shows the loading dialog and treats the response as a first page.
        update(true, false);
    }

    /**
     * showLoading decides whether the blocking loading dialog is shown; loadMore decides whether
     * the response is appended or replaces the list, and whether stopLoadMore or stopRefresh ends
     * the pending state.
     */
    private void update(Boolean showLoading, Boolean loadMore) {
        if (showLoading) {
            DialogToast.showLoadingDialog(MyCommentsAcitivity.this);
        }
        String url = App.BASE_WEB_URL + App.me.getResources().getString(R.string.message_list);
        Map<String, String> map = new HashMap<>();
        // The volunteer id comes from the stored login info; if it is missing, empty or the
        // literal text "null", an empty zyzid is sent instead.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            map.put("zyzid", "");
        }
        map.put("list_type", "my");
        map.put("page", page + "");
        // Page size is fixed at 10, which the 10 in the end-of-data check below must match.
        map.put("rows", 10 + "");
        OkGo.<String>post(url)
                .tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String res, Call call, Response response) {
                        lin_nowifi.setVisibility(View.GONE);
                        // A null body skips all list handling but still reaches the dialog
                        // dismissal below.
                        if (res != null) {
                            MyCommentsBean myCommentsBean = new Gson().fromJson(res, MyCommentsBean.class);
                            if (myCommentsBean.isStatus()) {
                                if (loadMore) {
                                    // An empty later page leaves the list unchanged and only shows
                                    // a toast.
                                    if (myCommentsBean.getData().size() == 0) {
                                        DialogToast.showFailureToastShort("没有更多了");
                                    } else {
                                        list.addAll(myCommentsBean.getData());
                                        adapter.setList(list);
                                    }
                                    smoothListView.stopLoadMore();
                                } else {
                                    // The list field now refers to the data list from the
                                    // response, so later pages are appended onto it.
                                    list = myCommentsBean.getData();
                                    // The empty-state panel shows only when the first page has no
                                    // rows.
                                    if (list.size() < 1) {
                                        lin_nodata.setVisibility(View.VISIBLE);
                                    } else {
                                        lin_nodata.setVisibility(View.GONE);
                                    }
                                    adapter.setList(list);
                                    smoothListView.stopRefresh();
                                }

                                // setNoMore gets 0 only when the page is short and the list is not
                                // empty. For example, 7 rows on page 2 with 10 already loaded
                                // gives 7 < 10 and 17 > 0, so 0. An empty first page leaves the
                                // list empty and sets 1, as does any full page of 10.
                                if (myCommentsBean.getData().size() < 10 && list.size() > 0) {
                                    smoothListView.setNoMore(0);
                                } else {
                                    smoothListView.setNoMore(1);
                                }

                                smoothListView.stopRefresh();
                            } else {
                                if (loadMore) {
                                    page--;
                                    smoothListView.stopLoadMore();
                                } else {
                                    smoothListView.stopRefresh();
                                }
                            }
                        }
                        DialogToast.dialogdismiss();
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed request ends whichever pending state matches loadMore so the
                        // list stops waiting, shows the no-network panel on a first load or retry,
                        // then closes the dialog.
                        if (!loadMore) {
                            smoothListView.stopRefresh();
                        } else {
                            page--;
                            smoothListView.stopLoadMore();
                        }
                        if (showLoading) {
                            lin_nowifi.setVisibility(View.VISIBLE);
                            smoothListView.setVisibility(View.GONE);
                        }
                        DialogToast.dialogdismiss();
                    }
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });
    }


    @Override
    public void onRefresh() {
        smoothListView.setRefreshTime("");
        // Resetting to the first page makes update replace the list rather than append to it.
        page = 1;
        update(false, false);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so update asks for the next page; for example, after two
        // loads page goes from 2 to 3.
        page++;
        update(false, true);
    }
}
