/*
 * Shows the logged-in volunteer's activities for one year in a paged, pull-to-refresh list, and
 * opens AddGYShowActivity for the row that is tapped. onCreate builds the header and its year
 * picker, then the list and its refresh listeners, then calls initData. initData posts the year,
 * page and pageSize and appends the returned items to data. Refresh and a year choice reset the
 * paging and replace data before reloading. Load-more reuses the current page, which advances only
 * after a large enough batch. A static weak reference lets finishActivity close the current
 * instance from elsewhere.
 */
package com.zentevex.october.activity.show;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.pages.main.gongyishow.AddGYShowActivity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.PublicHeader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.utils.TimeUtils;

import okhttp3.Call;
import okhttp3.Response;

public class ChooseActivityToMadeShowActivity extends ExActivity implements OnRefreshListener, OnLoadMoreListener {
    PublicHeader publicHeader;

    private View mainContent;
    private View noDataView;
    private SmartRefreshLayout smartRefresh;
    private RecyclerView rvFinishedActivity;
    private List<ActivityBean> data = new ArrayList<>();
    private MyChooseActivityAdapter adapter;
    /**
     * Static so finishActivity can reach the live instance without holding one; weak so a finished
     * screen can still be garbage collected.
     */
    private static WeakReference<ChooseActivityToMadeShowActivity> weakReference;
    /**
     * Page number sent to the server, starting at 1; initData's callback increments it only after
     * a success that sets hasMore.
     */
    private int page = 1;
    /**
     * Used as 50 only for the first load; refresh and year selection set it to 20 for every later
     * request.
     */
    private int pageSize = 50;
    /**
     * Set by each successful load; it gates onLoadMore and drives the footer's no-more-data state.
     */
    private boolean hasMore = false;
    /**
     * Set to the current calendar year in initTitle, which must run before initData because the
     * value is sent as a parameter and shown in the header.
     */
    String year;

    /**
     * Finishes the instance registered in onCreate if it is still reachable; does nothing if none
     * was created or it has been collected.
     */
    public static void finishActivity() {
        if (weakReference != null && weakReference.get() != null) {
            weakReference.get().finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_to_made_show);
        // Registered first so finishActivity works as soon as the screen exists.
        weakReference = new WeakReference<>(this);
        // Order matters: initTitle sets year and publicHeader, and initView creates smartRefresh,
        // adapter and the views that initData's callback touches.
        initTitle();
        initView();
        initData();
    }

    private void initData() {
        // The dialog is dismissed in both onSuccess and onError.
        DialogToast.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        // The id comes from shared preferences and is null if never stored; HashMap accepts the
        // null value.
        params.put("volunteerId", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        params.put("year",year);
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");

        // The URL is App.VMS_URL plus a string resource, and the params pass through
        // ZyhHttp.getPostRequest before posting.
        OkGo.post(App.VMS_URL + App.me.getResources().getString(R.string.weibo_aclist))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override public void onSuccess(String body, Call call, Response response) {
                        if (body != null) {
                            Gson gson = new Gson();
                            Type jsonType = new TypeToken<BaseBean<ResultList>>() {
                            }.getType();
                            BaseBean<ResultList> result = gson.fromJson(body, jsonType);
                            // On "0000" the items are appended, so a load-more call adds the next
                            // page after the earlier ones in the same list.
                            if (result.getErrCode().equals("0000")) {
                                data.addAll(result.getData().getList());
                                // A batch of 15 or more counts as possibly more. With pageSize 20,
                                // a reply of 20 items sets hasMore and moves page from 1 to 2,
                                // while a reply of 12 stops further loading.
                                hasMore = result.getData().getList().size() >= 15;
                                smartRefresh.setNoMoreData(!hasMore);
                                // The empty check picks between the placeholder and the list; data
                                // is always assigned a list, never null.
                                noDataView.setVisibility(data == null || data.size() == 0 ? View.VISIBLE : View.GONE);
                                mainContent.setVisibility(data == null || data.size() == 0 ? View.GONE : View.VISIBLE);
                                // Hands the adapter the current data object, which refresh and
                                // year selection replace with a new list the adapter does not yet
                                // hold.
                                adapter.setNewData(data);
                                adapter.notifyDataSetChanged();
                                // Set after success so the header shows the year that was actually
                                // loaded.
                                publicHeader.getBtn_right().setText(year + "年▼");
                                if (hasMore) {
                                    page++;
                                }
                            } else if (result.getErrCode().equals("0001")) {
                                noDataView.setVisibility(data == null || data.size() == 0 ? View.VISIBLE : View.GONE);
                                mainContent.setVisibility(data == null || data.size() == 0 ? View.GONE : View.VISIBLE);
                            }else {
                                // Any other code shows the server's message.
                                DialogToast.showFailureToastShort(result.getMessage());
                            }
                        }
                        // Both finish calls run after every successful reply, including a null
                        // body, so whichever gesture started the load stops its indicator.
                        smartRefresh.finishRefresh();
                        smartRefresh.finishLoadMore();
                        DialogToast.dialogdismiss();
                    }

                    // Stops both indicators and dismisses the loading dialog; data, page and hasMore keep their values.
                    @Override public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        smartRefresh.finishRefresh();
                        smartRefresh.finishLoadMore();
                        DialogToast.dialogdismiss();
                    }

                    @Override public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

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
        adapter = new MyChooseActivityAdapter(R.layout.item_choosed_activity, data);
        rvFinishedActivity.addOnItemTouchListener(new OnItemClickListener() {
            @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped item's activityid, activityname and _id as card_activityid,
                // activity_name and signId.
                Intent intentsign = new Intent(ChooseActivityToMadeShowActivity.this, AddGYShowActivity.class);
                intentsign.putExtra("card_activityid", data.get(position).getActivityid());
                intentsign.putExtra("activity_name", data.get(position).getActivityname());
                intentsign.putExtra("signId", data.get(position).get_id());
                startActivity(intentsign);
            }
        });
        rvFinishedActivity.setAdapter(adapter);
    }

    private void initTitle() {
        publicHeader = findViewById(R.id.public_header);
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("活动选择");
        publicHeader.getTitleView().setTextColor(Color.parseColor("#333333"));
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ChooseActivityToMadeShowActivity.this.finish();
            }
        });
        // The choices are only the current year and the one before; in year Y the picker offers
        // [Y, Y-1], with Y as the default.
        Calendar calendar = Calendar.getInstance();
        year = String.valueOf(calendar.get(Calendar.YEAR));
        publicHeader.getBtn_right().setText(year + "年▼");
        publicHeader.getBtn_right().setVisibility(View.VISIBLE);
        publicHeader.getBtn_right().setTextColor(Color.parseColor("#333333"));
        final List<String> years = new ArrayList<>();
        years.add(year);
        years.add(calendar.get(Calendar.YEAR) - 1 + "");
        publicHeader.getBtn_right().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                UiCommon.showYearDialog(ChooseActivityToMadeShowActivity.this, years, new UiCommon.OnYearChooseListener() {
                    // The index i selects from years; paging is reset and data cleared before
                    // reloading for that year.
                    @Override public void onChoose(int i) {
                        page = 1;
                        pageSize = 20;
                        year = years.get(i);
                        data = new ArrayList<>();
                        initData();
                    }
                }).show();
            }
        });
    }

    /**
     * Pull-to-refresh restarts at page 1 with a fresh list, so earlier pages are dropped.
     */
    @Override public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        pageSize = 20;
        data = new ArrayList<>();
        initData();
    }

    /**
     * When hasMore is false, the load-more gesture ends at once without a request.
     */
    @Override public void onLoadMore(RefreshLayout refreshLayout) {
        if (hasMore) {
            initData();
        } else {
            smartRefresh.finishLoadMore(true);
        }
    }

    /**
     * Binds each ActivityBean to item_choosed_activity: the name always, and the time range only
     * when both sign-in and sign-out times are non-empty.
     */
    class MyChooseActivityAdapter extends BaseQuickAdapter<ActivityBean, BaseViewHolder> {

        public MyChooseActivityAdapter(int layoutResId, List<ActivityBean> data) {
            super(layoutResId, data);
        }

        @Override protected void convert(BaseViewHolder helper, ActivityBean item) {
            helper.setText(R.id.ac_name, item.getActivityname());
            if(!TextUtils.isEmpty(item.getSignintime())&&!TextUtils.isEmpty(item.getSignouttime())){
                // Both times must be numeric strings for Long.parseLong; the row shows the start
                // as date and clock time and the end as clock time only, in the form "yyyy-MM-dd
                // HH:mm-HH:mm".
                helper.setText(R.id.ac_time_area,TimeUtils.timeFormat(Long.parseLong(item.getSignintime()),"yyyy-MM-dd HH:mm")+"-"+TimeUtils
                        .timeFormat(Long.parseLong(item.getSignouttime()),"HH:mm"));
            }
        }
    }

    /**
     * Item filled by Gson; its field names are the JSON keys of each entry in the returned list.
     */
    public class ActivityBean {
        private String activityid;
        private String activityname;
        private String signintime;
        private String signouttime;
        private String _id;

        public String getActivityid() {
            return activityid;
        }

        public void setActivityid(String activityid) {
            this.activityid = activityid;
        }

        public String getActivityname() {
            return activityname;
        }

        public void setActivityname(String activityname) {
            this.activityname = activityname;
        }

        public String getSignintime() {
            return signintime;
        }

        public void setSignintime(String signintime) {
            this.signintime = signintime;
        }

        public String getSignouttime() {
            return signouttime;
        }

        public void setSignouttime(String signouttime) {
            this.signouttime = signouttime;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }

    /**
     * Wraps the list found under BaseBean's data in the server reply.
     */
    public class ResultList {
        private List<ActivityBean> list;

        public List<ActivityBean> getList() {
            return list;
        }

        public void setList(List<ActivityBean> list) {
            this.list = list;
        }
    }
}
