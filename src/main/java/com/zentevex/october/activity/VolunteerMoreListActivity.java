/*
 * Lists the volunteers who took part in one activity, paging ten rows at a time from the
 * volunteer_hourspublicmore endpoint with the id, time and type taken from the intent. onCreate
 * reads those extras, setupView titles the header and makes both return controls finish, and init
 * attaches the adapter, fetches page 1 and registers this activity for refresh and load-more
 * events. onRefresh and onLoadMore adjust page and call updata, which either replaces or extends
 * the shared list and then tells SmoothListView whether more pages may follow.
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
import com.zentevex.october.adapter.VolunteerMoreAdapter;
import com.zentevex.october.bean.VolunteerMoreBean;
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
 * 参与志愿者加载更多页面
 */
public class VolunteerMoreListActivity extends ExActivity implements SmoothListView.ISmoothListViewListener {

    private Context mContext;

    private DialogPublicHeader publicHeader;

    SmoothListView smoothListView;
    private VolunteerMoreAdapter volunteeradapter;
    /**
     * One-based page index in the request; set to 1 by onRefresh and incremented by onLoadMore.
     */
    private int page = 1;

    String status = "";

    /**
     * Set to true when the list stops scrolling and false while it is in progress.
     */
    private boolean isScrollIdle = true;
    private int filterViewPosition = 4;

    private String id = "";

    private String time = "";

    private String type = "";
    /**
     * All loaded rows; a refresh replaces it, a load more appends to it, and the whole list is
     * passed to the adapter after each change.
     */
    private List<VolunteerMoreBean.DataBean> list = new ArrayList<VolunteerMoreBean.DataBean>();

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_more);
        mContext = this;

        Bundle bundle = getIntent().getExtras();
        // The three extras are read without checking for their keys; a missing one is null and is
        // posted as is.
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
        publicHeader.getTitleView().setText("参与志愿者");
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
        volunteeradapter = new VolunteerMoreAdapter(this);
        smoothListView.setAdapter(volunteeradapter);

        updata(true,false);

        smoothListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });


        // Set to the index of the last header view, one less than the header count.
        filterViewPosition = smoothListView.getHeaderViewsCount() - 1;

        // Enables both gestures; SmoothListView reports them through onRefresh and onLoadMore.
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
        // The blocking dialog appears for the first load and for refresh only; load more passes
        // false. Both callbacks dismiss it.
        if (isProgerss){
            DialogToast.showLoadingDialog(mContext);
        }
        String url = App.VMS_URL + App.me.getResources().getString(R.string.volunteer_hourspublicmore);
        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("activityid", id);
        postMap.put("time", time);
        postMap.put("type", type);
        // Sends page and a fixed size of 10 rows; the callback compares the returned size with the
        // same 10.
        postMap.put("page", page + "");
        postMap.put("rows", 10 + "");



        // Tagging the request with this activity lets OkGo cancel or look it up by that tag.
        OkGo.<String>post(url).tag(this).params(ZyhHttp.getPostRequest(postMap)).execute(new StringCallback() {
            @Override
            public void onSuccess(String string, Call call, Response response) {
                if(string!=null) {
                    Gson gson = new Gson();
                    VolunteerMoreBean temp = gson.fromJson(string, VolunteerMoreBean.class);
                    // The list changes only when errCode is "0000"; other codes leave it as it
                    // was.
                    if (temp.getErrCode().equals("0000")) {

                        if (isMore){

                            // When load more returns no rows, the no-more toast is shown and list
                            // keeps its current rows.
                            if (temp.getData().size() == 0 ){
                                DialogToast.showFailureToastShort("没有更多了");
                            }else {
                                list.addAll(temp.getData());
                                volunteeradapter.setList(list);
                            }
                            smoothListView.stopLoadMore();
                        }else {
                            // On refresh, list becomes the returned list object, and later pages
                            // are added to that same object.
                            list = temp.getData();
                            volunteeradapter.setList(list);
                            smoothListView.stopRefresh();
                        }

                        // setNoMore(0) when the page held fewer than 10 rows and list is not
                        // empty, else setNoMore(1). For example, a third page of 4 rows after 20
                        // gives 0, a page of exactly 10 gives 1, and an empty refresh gives 1.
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
                // Runs for every response with a body, whatever its code, so the loading dialog is
                // closed.
                DialogToast.dialogdismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Either gesture may be waiting on this request, so both indicators are stopped,
                // and the dialog is dismissed as well.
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
        // Refresh goes back to page 1 and shows the dialog.
        page = 1;
        updata(true,false);
    }

    @Override
    public void onLoadMore() {
        // Incremented before calling updata, so the request fetches the page after the last one
        // loaded.
        page++;
        updata(false,true);
    }


}
