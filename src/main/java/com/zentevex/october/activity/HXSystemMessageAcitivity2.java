/*
 * Shows a paged list of system messages fetched from the server and opens a message detail screen
 * with a row's title, time and content when tapped. onCreate builds the header, list and retry
 * button, then update loads the first page. update posts the user id and page with OkGo; the
 * callback replaces the shared list on a first-page load or appends to it on load more, then
 * passes it to HxSysAdapter2. SmoothListView drives onRefresh and onLoadMore, which adjust page
 * before each update call.
 */
package com.zentevex.october.activity;

import android.app.Dialog;
import android.content.Intent;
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
import com.zentevex.october.adapter.HxSysAdapter2;
import com.zentevex.october.bean.HXSystemBean2;
import com.zentevex.october.listviewdemo.SmoothListView;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 系统消息列表
 */
public class HXSystemMessageAcitivity2 extends ExActivity implements SmoothListView.ISmoothListViewListener {
    private int filterViewPosition = 4;
    HxSysAdapter2 adapter;
    public static Handler mHandler;
    private boolean isScrollIdle = true;
    private String activityid = "";
    DialogPublicHeader publicHeader;
    private SmoothListView smoothListView;
    private LinearLayout lin_nowifi;
    private TextView wifi_again;
    private LinearLayout lin_nodata;

    /**
     * Page number sent to the server, starting at 1; onLoadMore increments it and onRefresh resets
     * it before calling update.
     */
    private int page = 1;
    /**
     * Rows currently shown; replaced by a first-page response and appended to on load more, and
     * read by position in the tap handler.
     */
    private List<HXSystemBean2.DataBean> list = new ArrayList<>();
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hx_system_message);
        getIntent().getExtras();


        publicHeader = findViewById(R.id.public_header);
        setUpCustomNavBar();
        smoothListView = findViewById(R.id.listView);
        lin_nodata = findViewById(R.id.lin_nodata);
        lin_nowifi = findViewById(R.id.lin_nowifi);
        wifi_again = findViewById(R.id.wifi_again);
        // Retry hides the no-network panel, shows the list and reloads page one with the loading
        // dialog.
        wifi_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lin_nowifi.setVisibility(View.GONE);
                smoothListView.setVisibility(View.VISIBLE);
                update(true, false);
            }
        });
        adapter = new HxSysAdapter2(this);
        smoothListView.setAdapter(adapter);
        smoothListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the list header
                Intent intent = new Intent(HXSystemMessageAcitivity2.this, MessageDetailActivity.class);
                Bundle b = new Bundle();
                b.putString("name", list.get(i - 1).getTitle());
                // createtime is epoch milliseconds; formatting the Long gives date and time to the
                // second for the detail screen's time extra.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                long time = list.get(i - 1).getCreatetime();
                String sendtime = formatter.format(time);
                b.putString("time", sendtime);
                // The message body goes along as content, so the detail screen needs no further
                // request.
                b.putString("content", list.get(i - 1).getMessage());
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        // Set to the last header's index from the list's header count.
        filterViewPosition = smoothListView.getHeaderViewsCount() - 1;
        smoothListView.setRefreshEnable(true);
        smoothListView.setLoadMoreEnable(true);
        smoothListView.setSmoothListViewListener(this);
        smoothListView.setOnScrollListener(new SmoothListView.OnSmoothScrollListener() {
            @Override
            public void onSmoothScrolling(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                isScrollIdle = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        // First load shows the loading dialog and replaces the list.
        update(true, false);
    }


    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("系统消息");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * showDilog only decides whether the loading dialog appears; isLoadMore selects append or
     * replace in the callback and which indicator to stop on error.
     */
    private void update(Boolean showDilog, Boolean isLoadMore) {
        if (showDilog) {
            DialogToast.showLoadingDialog(HXSystemMessageAcitivity2.this);
        }
        // Same request shape as the activity-notification list, but sent to the inform-list
        // endpoint.
        String url = App.VMS_URL + App.me.getResources().getString(R.string.im_getInformList);
        HashMap<String, String> map = new HashMap<>();

        // userid is the stored login id, or an empty string when it is absent, empty or the text
        // "null".
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))) {
            if (!App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
                map.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
            } else {
                map.put("userid", "");
            }
        } else {
            map.put("userid", "");
        }
        // page comes from the field; rows is fixed at 10, matching the size check in the callback.
        map.put("page", "" + page);
        map.put("rows", "10");

        OkGo.post(url).tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        lin_nowifi.setVisibility(View.GONE);
                        if (s != null) {
                            HXSystemBean2 bean = new Gson().fromJson(s, HXSystemBean2.class);
                            // Any errCode other than "0000" leaves the list unchanged; only the
                            // dialog is dismissed and the indicator stopped.
                            if (bean != null && bean.getErrCode().equals("0000")) {
                                if (isLoadMore) {
                                    //加载更多
                                    if (bean.getData().size() == 0) {
                                        //没有更多了
                                        DialogToast.showFailureToastShort("没有更多了");
                                    } else {
                                        // New rows are added to the existing list and the same
                                        // list is handed back to the adapter.
                                        list.addAll(bean.getData());
                                        adapter.setList(list);
                                    }
                                    smoothListView.stopLoadMore();
                                } else {
                                    // A refresh swaps in the new page as the whole list; zero rows
                                    // shows the no-data panel.
                                    list = bean.getData();
                                    if (list.size() < 1) {
                                        lin_nodata.setVisibility(View.VISIBLE);
                                    } else {
                                        lin_nodata.setVisibility(View.GONE);
                                    }
                                    adapter.setList(list);
                                    smoothListView.stopRefresh();
                                }
                                // Worked case: page 3 returns 4 rows while 24 are listed, so
                                // setNoMore(0); a full 10-row page or an empty list gives
                                // setNoMore(1).
                                if (bean.getData().size() < 10 && list.size() > 0) {
                                    smoothListView.setNoMore(0);
                                } else {
                                    smoothListView.setNoMore(1);
                                }
                                smoothListView.stopRefresh();
                            } else if (isLoadMore) {
                                smoothListView.stopLoadMore();
                            } else {
                                smoothListView.stopRefresh();
                            }
                        }
                        // Dismissed on every success callback, even when the body was null or the
                        // code not "0000".
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure the list is kept and only the indicator matching this request
                        // is stopped.
                        if(!isLoadMore){
                            smoothListView.stopRefresh();
                        }else{
                            page--;
                            smoothListView.stopLoadMore();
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
        // Back to page 1 so the result replaces the list.
        page = 1;
        update(false, false);
    }

    @Override
    public void onLoadMore() {
        // Advance the page first; the callback then appends.
        page++;
        update(false, true);
    }

}
