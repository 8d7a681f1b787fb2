/*
 * Shows a paged list of hour records for one activity, fetched ten rows at a time from the
 * volunteer_hourspublicmore endpoint using the id, time and type passed in the intent. onCreate
 * reads the extras, setupView wires the header, and init attaches the adapter, loads page 1 and
 * registers this activity as the SmoothListView listener. Pull-to-refresh resets page to 1 and
 * replaces list, while load-more increments page and appends to it. Both go through updata, whose
 * callback also decides whether the list reports that no more pages remain; page and list are
 * shared across these calls.
 */
package com.zentevex.october.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.VolunteerHisMoreAdapter;
import com.zentevex.october.bean.VolunteerHisMoreBean;
import com.zentevex.october.listviewdemo.SmoothListView;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 志愿者时数历史记录加载更多页面
 */
public class VolunteerHisMoreListActivity extends ExActivity implements SmoothListView.ISmoothListViewListener {

    private Context mContext;

    private DialogPublicHeader publicHeader;

    SmoothListView smoothListView;
    private VolunteerHisMoreAdapter volunteeradapter;
    /**
     * One-based page number sent to the server; onRefresh resets it and onLoadMore increments it.
     */
    private int page = 1;

    String status = "";

    /**
     * Set by the scroll listener to true when scrolling has stopped and false while it is in
     * progress.
     */
    private boolean isScrollIdle = true;
    private int filterViewPosition = 4;

    private String id = "";

    private String time = "";

    private String type = "";
    /**
     * Rows gathered across pages; replaced on refresh, extended on load more, and handed whole to
     * the adapter each time.
     */
    private List<VolunteerHisMoreBean.DataEntity> list = new ArrayList<VolunteerHisMoreBean.DataEntity>();

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_more);
        mContext = this;

        Bundle bundle = getIntent().getExtras();
        // Extras are read without key checks, so a missing key yields null, which goes into the
        // request unchanged.
        id = bundle.getString("id");
        time = bundle.getString("time");
        type = bundle.getString("type");
        Date time = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setupView();
        init();


    }
    private void setupView() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("荣誉时数");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void init(){

        smoothListView = (SmoothListView) findViewById(R.id.listView);
        volunteeradapter = new VolunteerHisMoreAdapter(this);
        smoothListView.setAdapter(volunteeradapter);

        updata(true,false);

        smoothListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });


        // Index of the last header view, one less than the list's header count.
        filterViewPosition = smoothListView.getHeaderViewsCount() - 1;

        // Both gestures are enabled; their callbacks are onRefresh and onLoadMore below.
        smoothListView.setRefreshEnable(true);
        smoothListView.setLoadMoreEnable(true);
        smoothListView.setSmoothListViewListener(this);
        smoothListView.setOnScrollListener(new SmoothListView.OnSmoothScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                isScrollIdle = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onSmoothScrolling(View view) {

            }
        });
    }

    /**
     * 更新Listview数据
     */
    private void updata(Boolean isProgerss ,final Boolean isMore){
        // Only the first load and refresh pass true and show the blocking dialog; both callbacks
        // dismiss it.
        if (isProgerss){
            DialogToast.showLoadingDialog(mContext);
        }
        String url = App.VMS_URL + App.me.getResources().getString(R.string.volunteer_hourspublicmore);
        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("activityid", id);
        postMap.put("time", time);
        postMap.put("type", type);
        // page and a fixed row count of 10 are sent as strings; 10 is also the threshold the
        // callback uses to detect the last page.
        postMap.put("page", page + "");
        postMap.put("rows", 10 + "");



        // The request is tagged with this activity, so OkGo can find or cancel it by that tag.
        OkGo.<String>post(url).tag(this).params(ZyhHttp.getPostRequest(postMap)).execute(new StringCallback() {
            @Override
            public void onSuccess(String string, Call call, Response response) {
                if(string!=null) {
                    Gson gson = new Gson();
                    VolunteerHisMoreBean temp = gson.fromJson(string, VolunteerHisMoreBean.class);
                    // Only errCode "0000" updates the list; any other code, or a body that parses
                    // to nothing, leaves it unchanged, stops both indicators and steps a load
                    // more's page back.
                    if (temp != null && temp.getErrCode().equals("0000")) {

                        if (isMore){

                            // An empty page on load more leaves list unchanged and shows the
                            // no-more toast.
                            if (temp.getData().size() == 0 ){
                                DialogToast.showFailureToastShort("没有更多了");
                            }else {
                                list.addAll(temp.getData());
                                volunteeradapter.setList(list);
                            }
                            smoothListView.stopLoadMore();
                        }else {
                            // Refresh adopts the server's list object itself, so pages loaded
                            // later are appended to that object.
                            list = temp.getData();
                            volunteeradapter.setList(list);
                            smoothListView.stopRefresh();
                        }

                        // A page shorter than 10 rows while list is non-empty calls setNoMore(0);
                        // otherwise it calls setNoMore(1). For example, 27 rows loaded with a last
                        // page of 7 gives 0, a full page of 10 gives 1, and an empty first page
                        // (list empty) gives 1.
                        if (temp.getData().size()<10 && list.size()>0){
                            smoothListView.setNoMore(0);
                        }else {
                            smoothListView.setNoMore(1);
                        }

                        smoothListView.stopRefresh();

                    } else {
                        smoothListView.stopRefresh();
                        smoothListView.stopLoadMore();
                        if (isMore) {
                            page--;
                        }
                    }
                }
                // Reached after every response that has a body, including codes other than "0000",
                // so the dialog does not stay open.
                DialogToast.dialogdismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A failure ends both the refresh and the load-more indicators, since either
                // gesture may have started the request, and dismisses the dialog.
                super.onError(call, response, e);
                smoothListView.stopRefresh();
                smoothListView.stopLoadMore();
                if (isMore) {
                    page--;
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
        // Refresh restarts from page 1 and shows the loading dialog.
        page = 1;
        updata(true,false);
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request, so the request asks for the page after the last one
        // loaded.
        page++;
        updata(false,true);
    }


}
