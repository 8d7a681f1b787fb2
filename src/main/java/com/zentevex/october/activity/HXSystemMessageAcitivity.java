/*
 * Shows a paged list of activity notifications fetched from the server and opens an activity
 * detail screen when a row is tapped. onCreate wires the header, list and retry button, then calls
 * update for the first page. update posts the user id and page number with OkGo; its callback
 * either replaces the shared list (first page) or appends to it (load more), then hands it to
 * HxSysAdapter. The SmoothListView calls back into onRefresh and onLoadMore, which set the page
 * field before calling update, so page must change before each request is sent.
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
import com.zentevex.october.activity.personal.HoursPublicAcitivity;
import com.zentevex.october.adapter.HxSysAdapter;
import com.zentevex.october.bean.HXSystemBean;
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
 * 活动通知列表
 */
public class HXSystemMessageAcitivity extends ExActivity implements SmoothListView.ISmoothListViewListener {
    private int filterViewPosition = 4;
    HxSysAdapter adapter;
    public static Handler mHandler;
    private boolean isScrollIdle = true;
    private String activityid = "";
    DialogPublicHeader publicHeader;
    private SmoothListView smoothListView;
    private LinearLayout lin_nowifi;
    private TextView wifi_again;
    private LinearLayout lin_nodata;

    /**
     * 1-based page number sent with every request; onRefresh sets it back to 1 and onLoadMore
     * raises it before requesting.
     */
    private int page = 1;
    /**
     * All rows on screen; a first-page response replaces this reference with the server's list,
     * and later pages are appended to that same list before it goes back to the adapter, so tap
     * positions index into it.
     */
    private List<HXSystemBean.DataBean> list = new ArrayList<>();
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
        // Retry hides the no-network panel, shows the list again and reloads the first page with
        // the loading dialog.
        wifi_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lin_nowifi.setVisibility(View.GONE);
                smoothListView.setVisibility(View.VISIBLE);
                update(true, false);
            }
        });
        adapter = new HxSysAdapter(this);
        smoothListView.setAdapter(adapter);
        smoothListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the list header
                Intent intent = new Intent(HXSystemMessageAcitivity.this, HoursPublicAcitivity.class);
                Bundle b = new Bundle();
                b.putString("id", list.get(i - 1).getActivityid());
                // createtime is epoch milliseconds; SimpleDateFormat.format(Object) treats a Long
                // as milliseconds, so only the calendar date of the row's creation is passed on as
                // signdate.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                long createTime = list.get(i - 1).getCreatetime();
                String siginDate = formatter.format(createTime);
                b.putString("signdate", siginDate);
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        // Index of the last header view, taken after the adapter is set.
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
        // Initial load: loading dialog shown, result replaces the list rather than appending.
        update(true, false);
    }


    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("活动通知");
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
     * showDilog only controls the loading dialog; isLoadMore decides in the callback whether the
     * response replaces or extends the list and which indicator is stopped.
     */
    private void update(Boolean showDilog, Boolean isLoadMore) {
        if (showDilog) {
            DialogToast.showLoadingDialog(HXSystemMessageAcitivity.this);
        }
        String url = App.VMS_URL + App.me.getResources().getString(R.string.im_getSysMessageList);
        HashMap<String, String> map = new HashMap<>();

        // The saved login id is sent as userid; a missing, empty or literal "null" value is sent
        // as an empty string, so the request is still made without a user.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))) {
            if (!App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
                map.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
            } else {
                map.put("userid", "");
            }
        } else {
            map.put("userid", "");
        }
        // Ten rows per page; the callback compares the returned size against this same 10 to
        // decide whether more pages exist.
        map.put("page", "" + page);
        map.put("rows", "10");

        // Tagged with this activity so its requests can be found by tag; the callback runs on the
        // main thread and touches views directly.
        OkGo.post(url)
                .tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        lin_nowifi.setVisibility(View.GONE);
                        if (s != null) {
                            HXSystemBean bean = new Gson().fromJson(s, HXSystemBean.class);
                            // Only errCode "0000" changes the list; any other code or an empty
                            // body leaves list as it is, stops the indicator and dismisses the
                            // dialog below.
                            if (bean != null && bean.getErrCode().equals("0000")) {
                                if (isLoadMore) {
                                    //加载更多
                                    if (bean.getData().size() == 0) {
                                        //没有更多了
                                        DialogToast.showFailureToastShort("没有更多了");
                                    } else {
                                        list.addAll(bean.getData());
                                        adapter.setList(list);
                                    }
                                    // Stops the load-more footer whether or not rows arrived.
                                    smoothListView.stopLoadMore();
                                } else {
                                    // Replaces the list outright, so a pull-to-refresh drops all
                                    // earlier pages; an empty page shows the no-data panel
                                    // instead.
                                    list = bean.getData();
                                    if (list.size() < 1) {
                                        lin_nodata.setVisibility(View.VISIBLE);
                                    } else {
                                        lin_nodata.setVisibility(View.GONE);
                                    }
                                    adapter.setList(list);
                                    smoothListView.stopRefresh();
                                }
                                // A short page means the end was reached: e.g. a load more
                                // returning 7 rows onto 10 already shown gives setNoMore(0), while
                                // a full page of 10, or an empty list, gives setNoMore(1).
                                if (bean.getData().size() < 10 && list.size() > 0) {
                                    smoothListView.setNoMore(0);
                                } else {
                                    smoothListView.setNoMore(1);
                                }
                                // Stops the refresh indicator on every successful "0000" response,
                                // including load-more ones.
                                smoothListView.stopRefresh();
                            } else if (isLoadMore) {
                                smoothListView.stopLoadMore();
                            } else {
                                smoothListView.stopRefresh();
                            }
                        }
                        // Runs whether or not the response was usable, so the dialog from update
                        // never stays open.
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Stops only the indicator this request started, then closes any dialog.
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
        // Resets to the first page so the response replaces the whole list.
        smoothListView.setRefreshTime("");
        page = 1;
        update(false, false);
    }

    @Override
    public void onLoadMore() {
        // Page is raised before the request; the callback then appends the new rows.
        page++;
        update(false, true);
    }

}
