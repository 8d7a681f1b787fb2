/*
 * Shows the members of one chat group in a paged pull-to-refresh list, with the group's admins in
 * a separate list added as a header. The groupId extra drives two signed POST requests built
 * through ZyhHttp.getPostRequest. getData fills the admin adapter once, and update fetches pages
 * of ten users, replacing the list on refresh and appending on load-more. The page field is the
 * shared state: onRefresh resets it to 1 and onLoadMore advances it before calling update.
 */
package com.zentevex.october.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.HxUserAdapter;
import com.zentevex.october.bean.HXUserDataBean;
import com.zentevex.october.listviewdemo.SmoothListView;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;
import com.zentevex.october.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GroupMembersAcitivity extends ExActivity implements SmoothListView.ISmoothListViewListener {

    DialogPublicHeader publicHeader;
    HxUserAdapter adapter;
    HxUserAdapter adminAdapter;
    private Dialog dialog;
    public static Handler mHandler;

    private SmoothListView smoothListView;
    private MyListView admin_list;
    private int filterViewPosition = 4;
    private boolean isScrollIdle = true;

    private String activityid = "";
    private int page = 1;

    private String groupId;
    private List<HXUserDataBean.DataBean> list = new ArrayList<>();
    private List<HXUserDataBean.DataBean> adminList = new ArrayList<>();
    private LinearLayout lin_nodata, lin_nowifi;
    private TextView wifi_again;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members);

        // Extras must be present; a missing or literal "null" groupId is later sent as an empty
        // groupid.
        groupId = getIntent().getExtras().getString("groupId");

        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();

        smoothListView = (SmoothListView) findViewById(R.id.listView);

        // Inflated with the list as parent but not attached, so it can be added as a list header
        // further down.
        View header = LayoutInflater.from(this).inflate(R.layout.hx_admin_list_header, smoothListView, false);
        admin_list = (MyListView) header.findViewById(R.id.admin_list);
        //管理员属性的adapter
        adminAdapter = new HxUserAdapter(this);
        admin_list.setAdapter(adminAdapter);

        lin_nodata = (LinearLayout)findViewById(R.id.lin_nodata);
        lin_nowifi = (LinearLayout)findViewById(R.id.lin_nowifi);
        wifi_again = (TextView)findViewById(R.id.wifi_again);
        // Retry hides the no-network panel, shows the list again and reloads with the loading
        // dialog, keeping the current page value.
        wifi_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_nowifi.setVisibility(View.GONE);
                smoothListView.setVisibility(View.VISIBLE);
                update(true,false);
            }
        });
        //用户属性的adapter
        adapter = new HxUserAdapter(this);
        smoothListView.setAdapter(adapter);

        // Taken before the admin header is added, so it does not count that header.
        filterViewPosition = smoothListView.getHeaderViewsCount() - 1;
        smoothListView.setDividerHeight(0);
        smoothListView.addHeaderView(header);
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
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

        });

        // Both requests run at the same time, and each callback dismisses the shared loading
        // dialog.
        getData();
        update(true, false);
    }

    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("群成员");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }


    /**
     * Fetches the admin list once; a response whose errCode is not 0000 leaves the admin list as
     * it was.
     */
    private void getData() {
        String url = App.VMS_URL.concat(App.me.getResources().getString(R.string.easemob_AdminUserList));
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(groupId) || groupId.equals("null")) {
            map.put("groupid", "");
        } else {
            map.put("groupid",groupId);
        }

        OkGo.post(url)
                .tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Gson parses the body into HXUserDataBean, and errCode 0000 marks
                        // success.
                        if (s != null) {

                            Gson gson = new Gson();
                            HXUserDataBean data = gson.fromJson(s, HXUserDataBean.class);

                            if (data != null && data.getErrCode().equals("0000")) {
                                adminAdapter.setList(data.getData());
                            }
                        }
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });
    }

    /**
     * isFirst shows the blocking loading dialog. isGetMore chooses whether the result is appended
     * to list or replaces it, and which list indicator to stop.
     */
    private void update(Boolean isFirst, final Boolean isGetMore) {

        if (isFirst) {
            DialogToast.showLoadingDialog(this);
        }

        String url = App.VMS_URL.concat(App.me.getResources().getString(R.string.easemob_UserList));
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(groupId) || groupId.equals("null")) {
            map.put("groupid", "");
        } else {
            map.put("groupid",groupId);
        }
        // Sends the current page number and a fixed page size of ten.
        map.put("page", page + "");
        map.put("rows", "10");

        OkGo.post(url)
                .tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        lin_nowifi.setVisibility(View.GONE);
                        if (s != null) {

                            Gson gson = new Gson();
                            HXUserDataBean data = gson.fromJson(s, HXUserDataBean.class);

                            if (data.getErrCode().equals("0000")) {
                                // On load-more an empty page shows a "no more" toast and leaves
                                // list unchanged; otherwise the new rows are appended and the
                                // whole list is passed to the adapter again.
                                if (isGetMore) {
                                    if (data.getData().size() == 0) {
                                        DialogToast.showFailureToastShort("没有更多了");
                                    } else {
                                        list.addAll(data.getData());
                                        adapter.setList(list);
                                    }
                                    smoothListView.stopLoadMore();
                                } else {
                                    // A refresh replaces list with the response's own list object
                                    // and shows the no-data panel only when it is empty.
                                    list = data.getData();
                                    if (list.size() < 1) {
                                        lin_nodata.setVisibility(View.VISIBLE);
                                    }else{
                                        lin_nodata.setVisibility(View.GONE);
                                    }
                                    adapter.setList(list);
                                    smoothListView.stopRefresh();
                                }

                                // A page with fewer than ten rows while list is not empty passes 0
                                // to setNoMore; a full page or an empty list passes 1. With pages
                                // of 10 and then 4 rows, the second page gives 4 < 10 with a list
                                // size of 14, so 0 is passed.
                                if (data.getData().size() < 10 && list.size() > 0) {
                                    smoothListView.setNoMore(0);
                                } else {
                                    smoothListView.setNoMore(1);
                                }
                                smoothListView.stopRefresh();


                            } else if (isGetMore) {
                                smoothListView.stopLoadMore();
                            } else {
                                smoothListView.stopRefresh();
                            }
                        }
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure only the indicator matching the request kind is stopped, and
                        // list keeps its rows.
                        if (!isGetMore) {
                            smoothListView.stopRefresh();
                        } else {
                            page -= 1;
                            smoothListView.stopLoadMore();
                        }
                        DialogToast.dialogdismiss();
                    }
                });


    }


    /**
     * Clears the refresh time text and restarts from page 1. No loading dialog is shown because
     * isFirst is passed as false.
     */
    @Override
    public void onRefresh() {
        smoothListView.setRefreshTime("");
        page = 1;
        update(false, false);

    }

    /**
     * Advances page before requesting, so the request asks for the page after the last one loaded.
     */
    @Override
    public void onLoadMore() {
        page += 1;
        update(false, true);
    }
}
