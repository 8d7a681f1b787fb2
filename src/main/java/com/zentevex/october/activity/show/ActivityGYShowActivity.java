/*
 * Shows a paged, pull-to-refresh list of posts for one activity type, taken from the type_id and
 * typeName intent extras. onCreate sets up the title, then the list, its adapter and a header
 * strip with the type name, and then requests page one. The initData callback appends results into
 * the shared data list, updates the paging state and switches between the list and the empty view.
 * Refresh resets paging and the list before calling initData again, and load-more calls it only
 * while another page is expected.
 */
package com.zentevex.october.activity.show;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.GongyiShowRVAdapter;
import com.zentevex.october.bean.GongYiShowBean;
import com.zentevex.october.listviewdemo.DensityUtil;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.PublicHeader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ActivityGYShowActivity extends ExActivity implements OnRefreshListener, OnLoadMoreListener {
    private static WeakReference<ActivityGYShowActivity> weakReference;

    private View mainContent;
    private View noDataView;
    private RecyclerView rvFinishedActivity;
    private SmartRefreshLayout smartRefresh;
    PublicHeader publicHeader;

    String year;
    /**
     * The adapter receives this same list and the callback fills it in place. onRefresh swaps in a
     * fresh list, which setNewData then hands to the adapter.
     */
    private List<GongYiShowBean.DataBean> data = new ArrayList<>();
    private GongyiShowRVAdapter adapter;
    /**
     * Holds the number of the next page to request. It advances only after a full page arrives.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Becomes true when the last response held at least ten items, which is taken to mean another
     * page may follow.
     */
    private boolean hasMore = false;
    /**
     * Sent as display_type and also passed to the adapter; nothing here changes it from "all".
     */
    private String type = "all";
    private String acName = "";
    private String type_id = "";

    private String typeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_gy_show);
        weakReference = new WeakReference<>(this);
        type_id = getIntent().getStringExtra("type_id");
        typeName = getIntent().getStringExtra("typeName");
        initTitle();
        // initView must run before initData because the request callback uses smartRefresh,
        // noDataView, mainContent and adapter.
        initView();
        initData();
    }

    private void initData() {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", ""));
        // The selected city id is sent only when it is non-empty and not the literal text "null";
        // otherwise an empty city is sent.
        if (!TextUtils.isEmpty(App.me.select_city.id) && !App.me.select_city.id.equals("null"))
            hashMap.put("city", App.me.select_city.id);
        else hashMap.put("city", "");
        hashMap.put("type_id", type_id);
        hashMap.put("display_type", type);
        hashMap.put("page", page + "");
        hashMap.put("pageSize", pageSize + "");

        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.weibo_list)))
                .params(ZyhHttp.getPostRequest(hashMap)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    GongYiShowBean result = gson.fromJson(s, GongYiShowBean.class);
                    if (result.isStatus()) {
                        data.addAll(result.getData());
                        // A page counts as full at ten items, matching the default pageSize. For
                        // example, if the first load returns 10 items, hasMore is true and page
                        // becomes 2. If page 2 then returns 4 items, hasMore turns false,
                        // setNoMoreData(true) stops further loading and page stays at 2.
                        hasMore = result.getData().size() < 10 ? false : true;
                        smartRefresh.setNoMoreData(!hasMore);
                        // The empty view checks the accumulated list, so a short later page never
                        // hides items already shown.
                        noDataView.setVisibility(data != null && data.size() != 0 ? View.GONE : View.VISIBLE);
                        mainContent.setVisibility(data != null && data.size() != 0 ? View.VISIBLE : View.GONE);
                        // After onRefresh, data is a new list the adapter has not seen, which is
                        // why it is passed in again here.
                        adapter.setNewData(data);
                        adapter.notifyDataSetChanged();
                        if (hasMore) {
                            page++;
                        }
                    } else {
                        DialogToast.showFailureToastShort(result.getMessage());
                    }
                }
                // Both finish calls run on every response that reaches onSuccess, so the same
                // callback ends the first load, a refresh and a load-more alike.
                smartRefresh.finishRefresh();
                smartRefresh.finishLoadMore();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                smartRefresh.finishRefresh(false);
                smartRefresh.finishLoadMore(false);
                DialogToast.showFailureToastShort("网络异常，请稍后重试");
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }

    private void initView() {
        mainContent = findViewById(R.id.main_content);
        noDataView = findViewById(R.id.no_data_view);
        rvFinishedActivity = findViewById(R.id.rv_finished_activity);
        smartRefresh = findViewById(R.id.smart_refresh);
        smartRefresh.setOnRefreshListener(this);
        smartRefresh.setOnLoadMoreListener(this);
        rvFinishedActivity.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GongyiShowRVAdapter(R.layout.gongyi_show_item, data, this, type);
        rvFinishedActivity.setAdapter(adapter);

        initHeader();
    }

    private void initHeader() {
        // Builds a 35dp grey strip showing the type name between two identical 14dp icons, added
        // above the items as the adapter's header.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 35));
        linearLayout.setLayoutParams(layoutParams);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.activity_type);

        ImageView imageView2 = new ImageView(this);
        imageView2.setImageResource(R.mipmap.activity_type);

        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 14), DensityUtil.dip2px(this, 14));
        imageView.setLayoutParams(imgLayoutParams);
        imageView2.setLayoutParams(imgLayoutParams);
        TextView textView = new TextView(this);
        textView.setTextSize(12);
        textView.setTextColor(getResources().getColor(R.color.tvtext));
        textView.setLines(1);
        // A long type name stays on one line, capped at 18 ems and cut with an ellipsis at the
        // end.
        textView.setMaxEms(18);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(typeName);
        LinearLayout.LayoutParams txtLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        txtLayoutParams.leftMargin = DensityUtil.dip2px(this, 3);
        txtLayoutParams.rightMargin = DensityUtil.dip2px(this, 3);
        txtLayoutParams.bottomMargin = 1;

        textView.setLayoutParams(txtLayoutParams);
        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        linearLayout.addView(imageView2);
        adapter.addHeaderView(linearLayout);
    }

    private void initTitle() {
        publicHeader = findViewById(R.id.public_header);
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("风采秀");
        publicHeader.getTitleView().setTextColor(Color.parseColor("#333333"));
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    public static void finishActivity() {
        if (weakReference == null || weakReference.get() == null) return;
        weakReference.get().finish();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting page and starting a fresh list makes the next response replace the shown items
        // instead of being appended after them.
        page = 1;
        pageSize = 10;
        data = new ArrayList<>();
        initData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // When no further page is expected, the load-more indicator is closed at once without
        // sending a request.
        if (hasMore) {
            initData();
        } else {
            smartRefresh.finishLoadMore(true);
        }
    }
}
