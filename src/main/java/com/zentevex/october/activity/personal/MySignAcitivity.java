/*
 * Shows the signed-in user's signed-in activities as a paged list with pull-to-refresh and
 * load-more. onCreate wires the header, list, empty and no-network panels, then calls update for
 * the first page. update posts the page number, a fixed row count and the stored user id, parses
 * the reply with Gson into MySignBean, and either replaces or extends the shared list before
 * handing it to the adapter. onRefresh and onLoadMore only change the page field before calling
 * update, so page is the state that ties the list gestures to the request. Tapping a row opens the
 * detail screen for that row's card activity id.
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
import com.zentevex.october.adapter.MySignAdapter;
import com.zentevex.october.bean.MySignBean;
import com.zentevex.october.listviewdemo.SmoothListView;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MySignAcitivity extends ExActivity implements SmoothListView.ISmoothListViewListener {
    public static Handler mHandler;
    public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";
    DialogPublicHeader publicHeader;
    MySignAdapter adapter;
    private SmoothListView smoothListView;
    private LinearLayout lin_nodata,lin_nowifi;
    private TextView wifi_again;
    private int filterViewPosition = 4;
    private boolean isScrollIdle = true;
    private Dialog dialog;

    private String activityid = "";
    /**
     * One-based page index sent with each request; onRefresh resets it to 1 and onLoadMore
     * advances it before fetching.
     */
    private int page = 1;
    /**
     * Backing data for the adapter and for item clicks; a refresh swaps in the parsed list, while
     * load-more appends to it.
     */
    private List<MySignBean.DataBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysign);
        Bundle bundle = getIntent().getExtras();
        publicHeader = (DialogPublicHeader) this.findViewById(R.id.public_header);

        setUpCustomNavBar();
        smoothListView = (SmoothListView) findViewById(R.id.listView);
        lin_nodata = (LinearLayout) findViewById(R.id.lin_nodata);
        lin_nowifi = (LinearLayout) findViewById(R.id.lin_nowifi);
        wifi_again = (TextView) findViewById(R.id.wifi_again);
        // Retry hides the no-network panel and reloads in replace mode with the loading dialog,
        // keeping the current page value.
        wifi_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_nowifi.setVisibility(View.GONE);
                smoothListView.setVisibility(View.VISIBLE);
                update(true, false);
            }
        });
        adapter = new MySignAdapter(this);
        smoothListView.setAdapter(adapter);
        smoothListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List view positions run one ahead of list indices, so position 1 maps to element
                // 0.
                SignActivityDetailActivity.go(MySignAcitivity.this,list.get(position-1).getCard_activityid());
            }
        });

        filterViewPosition = smoothListView.getHeaderViewsCount() - 1;
        smoothListView.setRefreshEnable(true);
        smoothListView.setLoadMoreEnable(true);
        smoothListView.setSmoothListViewListener(this);
        smoothListView.setOnScrollListener(new SmoothListView.OnSmoothScrollListener() {
            @Override
            public void onSmoothScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                isScrollIdle = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        });
        // First load shows the blocking dialog and replaces the list with page 1.
        update(true, false);
    }

    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("已签到活动/岗位");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySignAcitivity.this.finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySignAcitivity.this.finish();
            }
        });
    }

    /**
     * ifLoading decides whether to show the blocking dialog (first load and retry only, since
     * gestures have their own indicator); ismore picks append versus replace and which indicator
     * to stop.
     */
    private void update(final Boolean ifLoading, final Boolean ismore) {

        if (ifLoading) {
            DialogToast.showLoadingDialog(this);
        }
        String url = App.VMS_URL.concat(App.me.getResources().getString(R.string.activity_myList));
        Map<String, Object> parames = new HashMap<>();
        // Uses the stored id only when it is non-empty and not the literal text "null"; a missing
        // or "null" value is sent as an empty zyzid.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            parames.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            parames.put("zyzid", "");
        }
        parames.put("page", "" + page);
        // The page size of 10 is also the threshold in the no-more check below, so both must
        // change together.
        parames.put("rows", "10");

        OkGo.post(url)//
                .tag(this)//
                .params(ZyhHttp.getPostRequest(parames))//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Any reply that reaches onSuccess hides the no-network panel, even when
                        // the list is not updated.
                        lin_nowifi.setVisibility(View.GONE);
                        if (s != null) {
                            MySignBean entity = new Gson().fromJson(s, MySignBean.class);
                            // Only a reply whose error code matches this value changes the list;
                            // any other reply stops the indicator and dismisses the dialog.
                            if (entity.getErrCode().equals("0000")) {
                                if (ismore) {
                                    if (entity.getData().size() == 0) {
                                        DialogToast.showFailureToastShort("没有更多了");
                                    } else {
                                        // Appends the new page to the existing list, then gives
                                        // the adapter that same list again.
                                        list.addAll(entity.getData());
                                        adapter.setList(list);
                                    }
                                    smoothListView.stopLoadMore();
                                } else {
                                    // A refresh replaces the list object with the parsed one; an
                                    // empty result shows the no-data panel instead of rows.
                                    list = entity.getData();
                                        if (list.size() < 1) {
                                            lin_nodata.setVisibility(View.VISIBLE);
                                        } else {
                                            lin_nodata.setVisibility(View.GONE);
                                        }
                                    adapter.setList(list);
                                    smoothListView.stopRefresh();
                                }
                                // Example with rows of 10: a page returning 7 items while rows are
                                // shown passes 0; a full page of 10, or an empty result with
                                // nothing shown, passes 1.
                                if (entity.getData().size() < 10 && list.size() > 0) {
                                    smoothListView.setNoMore(0);
                                } else {
                                    smoothListView.setNoMore(1);
                                }
                                smoothListView.stopRefresh();
                            } else if (ismore) {
                                page--;
                                smoothListView.stopLoadMore();
                            } else {
                                smoothListView.stopRefresh();
                            }
                        }
                        // Dismissed on every onSuccess path, including when no dialog was shown.
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Stops whichever indicator this call started, so a failed refresh or
                        // load-more does not leave its spinner running.
                        if (!ismore)
                            smoothListView.stopRefresh();
                        else {
                            page--;
                            smoothListView.stopLoadMore();
                        }
                        if (ifLoading) {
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
        // Clears the shown refresh time and goes back to page 1 in replace mode without the
        // dialog.
        smoothListView.setRefreshTime("");
        page = 1;
        update(false, false);
    }

    @Override
    public void onLoadMore() {
        // The page counter moves first so that update requests the next page and appends it.
        page++;
        update(false, true);
    }

}
