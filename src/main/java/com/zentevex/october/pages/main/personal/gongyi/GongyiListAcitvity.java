/*
 * Shows one of several per-user lists on a single screen, chosen by the "title" intent extra; only
 * the seven title strings compared below get an adapter and a loader. initData reads the extras,
 * setupView uses the title to pick an adapter, an empty message and item clicks, and loadData
 * sends the same title to one loader that posts to the server and fills that adapter. All loaders
 * share curPage, url and the year, so a page-1 load resets paging, a load-more moves it forward
 * and a failed or empty load-more moves it back. For the two year-based lists, a year picked in
 * the dialog goes through the static mHandler, which stores the year and reloads page 1.
 */
package com.zentevex.october.pages.main.personal.gongyi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.RongyuTimeAcitivity;
import com.zentevex.october.activity.personal.GongyiTimeAcitivity;
import com.zentevex.october.adapter.GongyiBiAdapter;
import com.zentevex.october.adapter.GongyiTimeAdapter;
import com.zentevex.october.adapter.JoinedActivitiesAdapter;
import com.zentevex.october.adapter.JoinedDepartmentAdapter;
import com.zentevex.october.adapter.ListAdapter;
import com.zentevex.october.adapter.MyCardActivitiesAdapter;
import com.zentevex.october.adapter.MyCommentAdapter;
import com.zentevex.october.adapter.RongyuTimeNewAdapter;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.bean.BaseUrlBean;
import com.zentevex.october.bean.NewGYHoursData;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.CommentRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.activity.ActivityList;
import com.zentevex.october.request.activity.CardActivityList;
import com.zentevex.october.request.group.JoinedDepartment;
import com.zentevex.october.request.personal.HistoryUrl;
import com.zentevex.october.request.personal.Points;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GongyiListAcitvity extends ExActivity {
    /**
     * Used both as the tag on every Volley request this screen sends and as the key passed with
     * the pull-to-refresh listener.
     */
    private static String TAG = GongyiListAcitvity.class.getName();

    /**
     * Static, so it points at the handler of the latest instance that ran getOrderHandler. The
     * year dialog sends the chosen index as msg.what. The back button sets it to null, and the
     * null check in onChoose then sends nothing.
     */
    public static Handler mHandler;
    private ImageView btnRight, qrCode;
    private View mainContent;
    /**
     * One-based page of the list now shown. Load-more raises it before the request. A response
     * with no data, or a failed request, lowers it again, so the next drag asks for the same
     * page.
     */
    private int curPage = 1;
    private boolean hasMore = true;
    /**
     * url is the help page opened by btnRight: first the "url" extra, then replaced by each
     * response's help_url or by askHelpUrl. year stays null until a year is picked or
     * loadgongyiData fills in the current year.
     */
    private String url, year;
    private ListView listView;
    private ListAdapter adapter;
    private TextView tx_year, tx_year_hour;
    private LinearLayout lin_kong, lin_year, lin_year_hour;
    private View noMoreData;
    private Dialog dialog;
    /**
     * Year strings from "2014" to the current year, filled by getData. The dialog's position
     * indexes straight into this list, so its order must match what the dialog shows.
     */
    private List mArrayList = new ArrayList();
    private TextView tvTitle2;
    private String title;
    /**
     * Count passed by the caller. While it is non-empty, page-1 responses leave tvTitle2 alone, so
     * the caller's number wins over the server's totoalcount.
     */
    private String totalcount = "";
    private RefreshableListView refreshableListView;
    /**
     * Target of the qrCode click; stays empty until a Points response sets it.
     */
    private String qrcode_url = "";

    /**
     * Order matters here: the handler must exist before a year can be picked, and initData must
     * run before setupView because setupView branches on title. The views looked up after
     * setupView are needed by loadData at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gongyi_list);
        mainContent = findViewById(R.id.main_content);
        // Runs on the main thread, so the handler's no-argument constructor binds it to the main
        // looper and handleMessage can update views.
        getOrderHandler();
        initData();
        setupView();
        // Looked up here, after setupView, because only the loaders and the year handler use them,
        // and loadData runs at the end of onCreate.
        lin_year_hour = (LinearLayout) findViewById(R.id.lin_year_hour);
        lin_kong = (LinearLayout) findViewById(R.id.lin_kong);
        tx_year_hour = (TextView) findViewById(R.id.tx_year_hour);
        tx_year = (TextView) findViewById(R.id.tx_year);
        // This local year hides the field of the same name, so the field stays null. Only the
        // label shows the current year, and Points requests send a null year until one is picked.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        tx_year.setText(year + "年");
        lin_year = (LinearLayout) findViewById(R.id.lin_year);
        noMoreData = findViewById(R.id.no_more_data);
        lin_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once, on the first tap, and then reused. getData has already filled
                // mArrayList by then, because it runs later in onCreate but before any tap can
                // happen.
                if (dialog == null)
                    dialog = UiCommon.INSTANCE.showYearDialog(GongyiListAcitvity.this, mArrayList, new UiCommon.OnYearChooseListener() {
                        @Override
                        public void onChoose(int position) {
                            if (mHandler != null) {
                                // Only the index is sent; handleMessage turns it into a year
                                // string. For example, position 2 becomes "2016".
                                mHandler.sendEmptyMessage(position);
                            }
                        }
                    });
                dialog.show();
            }
        });
        // Appends to mArrayList instead of replacing it, so it must run only once per instance or
        // the years would appear twice.
        getData();
        // First page-1 load. With loadMore false, loadData also shows the loading dialog.
        loadData(false, false);
    }

    public void getOrderHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what is an index into mArrayList; with index 0 the label becomes "2014年" and
                // year becomes "2014". Only the two year-based titles reload; for the others only
                // the label changes.
                tx_year.setText(mArrayList.get(msg.what).toString() + "年");
                year = mArrayList.get(msg.what).toString();
                if ("信用时数".equalsIgnoreCase(title)) {
                    // Reloads from page 1 with the new year, which loadgongyiData reads from the
                    // field set just above.
                    GongyiListAcitvity.this.loadgongyiData(false, false);
                } else if ("公益益币".equalsIgnoreCase(title)) {
                    // Sets the row's label again before the Points reload, the same way setupView
                    // and onResume do.
                    TextView textView = ((TextView) findViewById(R.id.name_year_hour));
                    textView.setText("年度益币");
                    loadGongyiBiData(false, false);
                }
            }
        };
    }

    /**
     * Adds one string per year from 2014 up to and including the current year, so if the current
     * year is Y the list holds Y minus 2013 entries. It returns the same shared list.
     */
    private List getData() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        for (int i = 2014; i <= year; i++) {
            mArrayList.add(i + "");
        }
        return mArrayList;
    }

    /**
     * title is needed by every branch of the screen. totalcount and url are optional and keep
     * their defaults ("" and null) when the caller leaves them out.
     */
    private void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        if (intent.hasExtra("totalcount"))
            totalcount = intent.getStringExtra("totalcount");
        if (intent.hasExtra("url"))
            url = intent.getStringExtra("url");

    }

    private void setupView() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
        App.me.customNavBarSize3(rl);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the static handler after finishing, so a year chosen later is dropped by
                // the null check.
                GongyiListAcitvity.this.finish();
                mHandler = null;
            }
        });
        btnRight = (ImageView) findViewById(R.id.btnRight);
        qrCode = (ImageView) findViewById(R.id.qrCode);
        qrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens whatever qrcode_url holds at tap time, which is "" until a Points response
                // sets it.
                WebActivity.go(GongyiListAcitvity.this, "", qrcode_url);
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // url is read at tap time, so the help page is the one from the latest response or
                // from askHelpUrl, not the one from launch.
                WebActivity.go(GongyiListAcitvity.this, "", url);
            }
        });

        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        tvTitle2 = (TextView) findViewById(R.id.tvTitle2);
        // "0" is shown until totalcount (below) or a page-1 response replaces it. deleteSuccess
        // expects this text to be a whole number.
        tvTitle2.setText("0");
        refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        // Every list gets this footer, whatever the title. It is added before setAdapter, which
        // older Android versions require. Because it is added with no data object,
        // getItemAtPosition returns null for it, which the click listener checks.
        TextView titleView = new TextView(this);
        titleView.setText("没有更多信息了");
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setPadding(0, 10, 0, 0);
        listView.addFooterView(titleView);
        listView.setDividerHeight(0);
        // The layout params are changed in place during onCreate, before the first layout pass, so
        // the zero side margins take effect without another setLayoutParams call.
        if ("信用时数".equalsIgnoreCase(title)) {
            mainContent.setBackgroundColor(Color.parseColor("#f4f4f4"));
            refreshableListView.setBackgroundColor(Color.parseColor("#f4f4f4"));
            View parentView = findViewById(R.id.parent_view);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parentView.getLayoutParams();
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = 0;
            adapter = new GongyiTimeAdapter(this, title);

            refreshableListView.setEmptyMessage("暂未获得信用时数");
        } else if ("加入的组织".equalsIgnoreCase(title)) {
            adapter = new JoinedDepartmentAdapter(this);
            refreshableListView.setEmptyMessage("暂未加入任何组织");
        } else if ("公益益币".equalsIgnoreCase(title)) {
            TextView textView = ((TextView) findViewById(R.id.name_year_hour));
            textView.setText("年度益币");
            adapter = new GongyiBiAdapter(this);
            refreshableListView.setEmptyMessage("暂未获得公益益币");
        } else if ("已签到活动".equalsIgnoreCase(title)) {
            adapter = new MyCardActivitiesAdapter(this, title);
            refreshableListView.setEmptyMessage("暂未签到任何活动");
        } else if ("已报名活动".equalsIgnoreCase(title)) {
            adapter = new JoinedActivitiesAdapter(this, title);
            refreshableListView.setEmptyMessage("暂未报名任何活动");
        } else if ("历史时数".equalsIgnoreCase(title) || "荣誉时数".equalsIgnoreCase(title)) {
            mainContent.setBackgroundColor(Color.parseColor("#f4f4f4"));
            refreshableListView.setBackgroundColor(Color.parseColor("#f4f4f4"));
            View parentView = findViewById(R.id.parent_view);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parentView.getLayoutParams();
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = 0;
            adapter = new RongyuTimeNewAdapter(this, title);
            refreshableListView.setEmptyMessage("暂未获得荣誉时数");
        } else if ("我的评论".equalsIgnoreCase(title)) {
            adapter = new MyCommentAdapter(this, title);
            // The comment list hides the count, but tvTitle2 still holds the number that
            // deleteSuccess reads and lowers.
            tvTitle2.setVisibility(View.GONE);
            refreshableListView.setEmptyMessage("暂未评论");
        }
        // Whichever adapter was picked above decides the item type, and the click listener must
        // cast to that same type for each title.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The cast assumes the GongyiTimeAdapter items are NewGYHoursData.DataBean. A tap
                // on the footer returns null and returns early.
                if ("信用时数".equalsIgnoreCase(title)) {
                    Intent intent = new Intent(GongyiListAcitvity.this, GongyiTimeAcitivity.class);
                    NewGYHoursData.DataBean item = (NewGYHoursData.DataBean) parent.getItemAtPosition(position);
                    if (item == null)
                        return;
                    Bundle bundle = new Bundle();
                    bundle.putString("id", item.get_id());
                    // Tells the detail screen which kind of record the id belongs to. The history
                    // branch below sends "hisduration" for the same purpose.
                    bundle.putString("type", "creditduration");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (!"加入的组织".equalsIgnoreCase(title) && !"公益益币".equalsIgnoreCase(title) && !"已签到活动".equalsIgnoreCase(title)
                        && !"已报名活动".equalsIgnoreCase(title)) {
                    if ("历史时数".equalsIgnoreCase(title) || "荣誉时数".equalsIgnoreCase(title)) {
                        Intent intent = new Intent(GongyiListAcitvity.this, RongyuTimeAcitivity.class);
                        // HistoryUrl.Data items come from RongyuTimeNewAdapter. The title is also
                        // passed on so the detail screen gets the same "历史时数" or "荣誉时数" string.
                        HistoryUrl.Data item = (HistoryUrl.Data) parent.getItemAtPosition(position);
                        if (item == null)
                            return;
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item._id);
                        bundle.putString("type", "hisduration");
                        bundle.putString("title", title);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if ("我的评论".equalsIgnoreCase(title)) {

                    }
                }
            }
        });


        // Pull-to-refresh always reloads page 1 with no extra dialog flag; loadData still shows
        // its loading dialog because loadMore is false.
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView refreshableView) {
                loadData(false, false);
            }
        }, TAG);
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableView) {
                // Drag-to-load asks for the next page. loadData shows no dialog for load-more, so
                // the list's own loading footer is the only sign of progress.
                loadData(false, true);
            }
        });
        // The caller's count replaces the "0" placeholder. Because totalcount is now non-empty, no
        // loader will overwrite it.
        if (!TextUtils.isEmpty(totalcount))
            tvTitle2.setText(totalcount + "");
    }

    /**
     * Every call in this class passes showDialog as false, so the loaders' own dialog branch never
     * runs. The dialog for page-1 loads comes from the check here.
     */
    private void loadData(boolean showDialog, boolean loadMore) {
        if (!loadMore)
            DialogToast.showLoadingDialog(this);
        if ("信用时数".equalsIgnoreCase(title)) {
            // The year row with its total is shown only for the two year-based lists; for all
            // other titles it keeps its layout visibility.
            lin_year.setVisibility(View.VISIBLE);
            lin_year_hour.setVisibility(View.VISIBLE);
            loadgongyiData(showDialog, loadMore);
            // Runs alongside the list request. For this title and the history titles the list
            // response does not set url, so the help link comes only from askHelpUrl.
            askHelpUrl();
        } else if ("加入的组织".equalsIgnoreCase(title)) {
            loadJoinedData(showDialog, loadMore);
        } else if ("公益益币".equalsIgnoreCase(title)) {
            lin_year.setVisibility(View.VISIBLE);
            lin_year_hour.setVisibility(View.VISIBLE);
            loadGongyiBiData(showDialog, loadMore);
        } else if ("已签到活动".equalsIgnoreCase(title)) {
            loadCardActivitiesData(showDialog, loadMore);
        } else if ("已报名活动".equalsIgnoreCase(title)) {
            loadJoinedActitiesA(showDialog, loadMore);
        } else if ("历史时数".equalsIgnoreCase(title) || "荣誉时数".equalsIgnoreCase(title)) {
            loadrongyuData(showDialog, loadMore);
            askHelpUrl();
        } else if ("我的评论".equalsIgnoreCase(title)) {
            loadMyComments(showDialog, loadMore);
        }
    }

    //加入的组织
    public void loadJoinedData(boolean showDialog, boolean loadMore) {
        JoinedDepartment.Params params = new JoinedDepartment.Params();
        // The login id comes from shared preferences, with null when it is missing.
        // loadJoinedActitiesA is the only loader that gets it from loginCenter instead.
        String zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.zyzid = zyzid;

        // Paging works like this: with curPage at 1, a load-more asks for page 2. If that page
        // comes back empty, the handler below sets curPage back to 1.
        if (loadMore) {
            params.page = ++curPage;
        } else {
            curPage = 1;
            params.page = curPage;
        }

        if (showDialog)
            DialogToast.showLoadingDialog(GongyiListAcitvity.this);

        Request request = RequestFactory.instance()
                .getPostRequest(JoinedDepartment.getUrl(), params,
                        new ObjectResonseListener<JoinedDepartment.ResponseModel>(JoinedDepartment.ResponseModel.class) {
                            @Override
                            public void onReceiveResponseModel(JoinedDepartment.ResponseModel responseModel) {
                                if (responseModel == null) {
                                    DialogToast.showToastShort(GongyiListAcitvity.this, "获取列表失败");
                                    return;
                                }
                                // Each response replaces the help link. INVISIBLE hides the button
                                // but keeps its space in the bar, unlike the GONE used in
                                // askHelpUrl.
                                url = responseModel.help_url;
                                if (!TextUtils.isEmpty(url))
                                    btnRight.setVisibility(View.VISIBLE);
                                else
                                    btnRight.setVisibility(View.INVISIBLE);

                                // A false status means there is no data. On a page-1 load the list
                                // is cleared; on a load-more the page number is moved back and a
                                // toast says there is no more.
                                if (!responseModel.status) {
                                    if (!loadMore)
                                        adapter.clearList();
                                    else {
                                        DialogToast.showToastShort(GongyiListAcitvity.this, "没有更多了");
                                        --curPage;
                                    }
                                } else {
                                    if (loadMore)
                                        adapter.addList(responseModel.data);
                                    else {
                                        // The server's count is used only when the caller passed
                                        // none. The field name totoalcount is the one the response
                                        // model uses.
                                        if (TextUtils.isEmpty(totalcount))
                                            tvTitle2.setText(responseModel.totoalcount + "");
                                        adapter.setList(responseModel.data);
                                    }
                                }
                            }

                            @Override
                            public void onRequestFailed(VolleyError error) {
                                if (loadMore)
                                    --curPage;
                                DialogToast.showToastShort(GongyiListAcitvity.this, "网络请求失败");
                            }

                            @Override
                            public void onRequestFinished() {
                                // Stops both the refresh and load indicators, since either gesture
                                // could have started this request, and closes the loading dialog.
                                super.onRequestFinished();
                                refreshableListView.finishLoading();
                                refreshableListView.finishRefreshing();
                                DialogToast.dialogdismiss();
                            }
                        });
        // Every request from this screen carries TAG, so the queue can handle them as one group.
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    /**
     * Fetches the help-page link for the three hour lists. It maps the title to a "constant"
     * value; for any other title the map is sent without one.
     */
    private void askHelpUrl() {
        // Shows the loading dialog itself, because it runs next to a list load that may also have
        // shown it.
        DialogToast.showLoadingDialog(this);

        HashMap<String, String> map = new HashMap<>();
        if ("信用时数".equalsIgnoreCase(title))
            map.put("constant", "creditduration");
        else if ("荣誉时数".equalsIgnoreCase(title))
            map.put("constant", "hisduration");
        else if ("历史时数".equalsIgnoreCase(title))
            map.put("constant", "hisdurationNb");

        // The address is BASE_WEB_URL plus a string resource. The map is wrapped by
        // ZyhHttp.getPostRequest before it is posted.
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.help_url))).params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            // TypeToken keeps the generic type BaseBean<BaseUrlBean>, so Gson can
                            // build the nested data object.
                            BaseBean<BaseUrlBean> bean = gson.fromJson(s, new TypeToken<BaseBean<BaseUrlBean>>() {
                            }.getType());
                            // An errCode of "0000" counts as success; any other code shows the
                            // server's message and leaves url as it was.
                            if (bean.getErrCode().equals("0000")){
                                url = bean.getData().getUrl();
                                // GONE removes the button from the bar completely when the link is
                                // empty.
                                if (TextUtils.isEmpty(url))
                                    btnRight.setVisibility(View.GONE);
                                else
                                    btnRight.setVisibility(View.VISIBLE);
                            }else {
                                DialogToast.showFailureToastShort(bean.getMessage());
                            }

                        }
                        // Closes the dialog after any reply, whether or not the body could be
                        // used.
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network error only closes the dialog; url and the button keep their
                        // earlier state.
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if ("公益益币".equalsIgnoreCase(title)) {
            TextView textView = ((TextView) findViewById(R.id.name_year_hour));
            textView.setText("年度益币");
            loadGongyiBiData(false, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler = null;
    }


    //信用时数
    public void loadgongyiData(boolean showDialog, boolean loadMore) {
        // Builds form fields for the hours list. isUnNeedTotal is sent as given, and rows sets the
        // page size to 10, so page n covers items 10(n-1)+1 to 10n.
        HashMap<String, String> map = new HashMap<>();
        String zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        map.put("zyzid", zyzid);
        // If no year was picked, this stores the current year in the field, so later pages and
        // refreshes keep asking for the same year.
        if (TextUtils.isEmpty(year)) {
            Calendar c = Calendar.getInstance();
            year = "" + c.get(Calendar.YEAR);
        }
        map.put("year", year + "");
        map.put("isUnNeedTotal", "1");
        //每页条数
        map.put("rows", "10");
        if (loadMore) {
            // Pre-increment: from curPage 3 this asks for page 4, and an empty reply moves it back
            // to 3.
            map.put("page", "" + (++curPage));
        } else {
            map.put("page", "1");
            curPage = 1;
        }

        if (showDialog)
            DialogToast.showLoadingDialog(GongyiListAcitvity.this);


        OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.card_activity_hours_list_new))).params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            final NewGYHoursData hoursBean = gson.fromJson(s, NewGYHoursData.class);
                            // errCode "0000" means the call succeeded. The separate status string
                            // must be exactly "true" for the reply to count as having data.
                            if (hoursBean == null) {
                                DialogToast.showToastShort(GongyiListAcitvity.this, "获取列表失败");
                            } else if (hoursBean.getErrCode().equals("0000")) {
                                DialogToast.dialogdismiss();
                                // Makes the help button visible even if askHelpUrl hid it, so the
                                // final state depends on which reply comes in last.
                                btnRight.setVisibility(View.VISIBLE);
                                btnRight.setEnabled(true);
                                String statu = hoursBean.getStatus();
                                if (!"true".equals(statu)) {
                                    if (!loadMore) {
                                        // On an empty page-1 load the year total is still shown
                                        // and lin_kong, the empty view, appears.
                                        tx_year_hour.setText(hoursBean.getHours() + "");
                                        lin_kong.setVisibility(View.VISIBLE);
                                        adapter.clearList();
                                    } else {
                                        lin_kong.setVisibility(View.GONE);
                                        DialogToast.showToastShort(GongyiListAcitvity.this, "没有更多了");
                                        --curPage;
                                    }
                                } else {
                                    // The year total is updated on every successful reply,
                                    // including load-more pages.
                                    tx_year_hour.setText(hoursBean.getHours() + "");
                                    if (loadMore) {
                                        lin_kong.setVisibility(View.GONE);
                                        adapter.addList(hoursBean.getData());
                                    } else {
                                        if (TextUtils.isEmpty(totalcount))
                                            tvTitle2.setText(hoursBean.getTotoalcount() + "");
                                        List<NewGYHoursData.DataBean> list = hoursBean.getData();
                                        // For page 1, the size of the returned list decides
                                        // whether the empty view shows: 0 items shows it, 1 or
                                        // more hides it.
                                        if (list.size() > 0) {
                                            lin_kong.setVisibility(View.GONE);
                                        } else {
                                            lin_kong.setVisibility(View.VISIBLE);
                                        }
                                        adapter.setList(hoursBean.getData());
                                    }
                                }
                            }else {
                                // A code other than "0000" shows the server's message and leaves
                                // the list and paging as they were.
                                DialogToast.showFailureToastShort(hoursBean.getMessage());
                                if (loadMore)
                                    --curPage;
                            }


                        }
                        // Runs after every successful HTTP reply, whatever the code, and ends both
                        // gesture indicators.
                        DialogToast.dialogdismiss();
                        refreshableListView.finishLoading();
                        refreshableListView.finishRefreshing();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (loadMore)
                            --curPage;
                        DialogToast.dialogdismiss();
                        refreshableListView.finishLoading();
                        refreshableListView.finishRefreshing();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });

    }


    //荣誉时数
    public void loadrongyuData(boolean showDialog, boolean loadMore) {
        // Loads the history or honour hours list. The two titles share this request and differ
        // only in isNeedOnlyHistory.
        HistoryUrl.Params params = new HistoryUrl.Params();
        String zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.zyzid = zyzid;
        if (loadMore) {
            params.page = ++curPage;
        } else {
            params.page = 1;
            curPage = 1;
        }
        if ("历史时数".equalsIgnoreCase(title)) {
            // "1" is sent for "历史时数" and "0" for "荣誉时数"; any other title leaves the field unset.
            params.isNeedOnlyHistory = "1";
        } else if ("荣誉时数".equalsIgnoreCase(title)) {
            params.isNeedOnlyHistory = "0";
        }
        if (showDialog)
            DialogToast.showLoadingDialog(GongyiListAcitvity.this);

        Request request = RequestFactory.instance()
                .getPostRequest(HistoryUrl.getUrl(), params,
                        new ObjectResonseListener<HistoryUrl.ResponseModel>(HistoryUrl.ResponseModel.class) {

                            @Override
                            public void onReceiveResponseModel(final HistoryUrl.ResponseModel responseModel) {
                                DialogToast.dialogdismiss();
                                if (responseModel == null) {
                                    DialogToast.showToastShort(GongyiListAcitvity.this, "获取列表失败");
                                    return;
                                }
                                btnRight.setVisibility(View.VISIBLE);
                                // Here errCode decides, not a status flag: any code other than
                                // "0000" is handled as an empty result.
                                if (!responseModel.errCode.equals("0000")) {
                                    if (!loadMore) {
                                        lin_kong.setVisibility(View.VISIBLE);
                                        // On an empty page-1 result the noMoreData view is hidden
                                        // along with clearing the list, leaving only lin_kong
                                        // shown.
                                        noMoreData.setVisibility(View.GONE);
                                        adapter.clearList();
                                    } else {
                                        lin_kong.setVisibility(View.GONE);
                                        DialogToast.showToastShort(GongyiListAcitvity.this, "没有更多了");
                                        --curPage;
                                    }
                                } else {
                                    if (loadMore) {
                                        lin_kong.setVisibility(View.GONE);
                                        adapter.addList(responseModel.data);
                                    } else {
                                        if (TextUtils.isEmpty(totalcount))
                                            tvTitle2.setText(responseModel.totoalcount + "");
                                        // Same empty-view rule as the hours list: the page-1 list
                                        // size decides whether lin_kong shows.
                                        List<HistoryUrl.Data> list = responseModel.data;
                                        if (list.size() > 0) {
                                            lin_kong.setVisibility(View.GONE);
                                        } else {
                                            lin_kong.setVisibility(View.VISIBLE);
                                        }
                                        adapter.setList(responseModel.data);
                                    }
                                }
                            }

                            @Override
                            public void onRequestFailed(VolleyError error) {
                                if (loadMore)
                                    --curPage;
                                DialogToast.dialogdismiss();
                                DialogToast.showToastShort(GongyiListAcitvity.this, "网络请求失败");
                            }

                            @Override
                            public void onRequestFinished() {
                                super.onRequestFinished();
                                refreshableListView.finishLoading();
                                refreshableListView.finishRefreshing();
                                DialogToast.dialogdismiss();
                            }
                        });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    /**
     * Posts the login token and id with paging to the history-hours endpoint. It uses the same
     * pre-increment page rule as the other loaders and shows its own loading dialog.
     */
    void loadRyTime(boolean showDialog, boolean loadMore) {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        if (loadMore) {
            params.put("page", "" + (++curPage));
        } else {
            params.put("page", "1");
            curPage = 1;
        }
        OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.new_zyz_history_hours))).params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            PublicBean bean = gson.fromJson(s, PublicBean.class);
                            // Any code other than "0000" shows the server's message; the dialog is
                            // closed in both cases.
                            if (bean.getErrCode().equals("0000")){

                            }else {
                                DialogToast.showFailureToastShort(bean.getMessage());
                            }
                        }
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });

    }


    //公益益币
    private void loadGongyiBiData(boolean showDialog, boolean loadMore) {
        // Loads the points list for the selected year. year is null until a pick or until
        // loadgongyiData fills it, and it is sent as it is.
        Points.Params params = new Points.Params();
        String zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.zyzid = zyzid;
        params.year = year;
        if (loadMore) {
            params.page = ++curPage;
        } else {
            params.page = 1;
            curPage = 1;
        }

        if (showDialog)
            DialogToast.showLoadingDialog(GongyiListAcitvity.this);

        Request request = RequestFactory.instance()
                .getPostRequest(Points.getUrl(), params,
                        new ObjectResonseListener<Points.ResponseModel>(Points.ResponseModel.class) {
                            @Override
                            public void onReceiveResponseModel(Points.ResponseModel responseModel) {
                                DialogToast.dialogdismiss();
                                if (responseModel == null) {
                                    DialogToast.showToastShort(GongyiListAcitvity.this, "获取列表失败");
                                    return;
                                }
                                // Both links come from this reply: url drives btnRight and
                                // qrcode_url is what a qrCode tap opens.
                                url = responseModel.help_url;
                                qrcode_url = responseModel.qrcode_url;
                                if (!TextUtils.isEmpty(url))
                                    btnRight.setVisibility(View.VISIBLE);
                                else
                                    btnRight.setVisibility(View.INVISIBLE);
                                if (!TextUtils.isEmpty(qrcode_url))
                                    qrCode.setVisibility(View.VISIBLE);
                                else
                                    qrCode.setVisibility(View.GONE);
                                // A false status means no data. On page 1 it still shows
                                // year_points when present, then shows the empty view and clears
                                // the list; on a load-more it moves the page back.
                                if (!responseModel.status) {
                                    if (!loadMore) {
                                        if (responseModel.year_points != null) {
                                            tx_year_hour.setText(responseModel.year_points + "");
                                        }
                                        lin_kong.setVisibility(View.VISIBLE);
                                        adapter.clearList();
                                    } else {
                                        lin_kong.setVisibility(View.GONE);
                                        DialogToast.showToastShort(GongyiListAcitvity.this, "没有更多了");
                                        --curPage;
                                    }
                                } else {
                                    // The year total and the hiding of the empty view depend on
                                    // year_points being present. For page 1, the list size below
                                    // then sets the empty view again.
                                    if (responseModel.year_points != null) {
                                        lin_kong.setVisibility(View.GONE);
                                        tx_year_hour.setText(responseModel.year_points + "");
                                    }
                                    // A load-more adds the page to the end of the list; a page-1
                                    // load replaces the list and may set the count.
                                    if (loadMore)
                                        adapter.addList(responseModel.data);
                                    else {
                                        if (TextUtils.isEmpty(totalcount))
                                            tvTitle2.setText(responseModel.totoalcount + "");
                                        List<Points.Data> list = responseModel.data;
                                        if (list.size() > 0) {
                                            lin_kong.setVisibility(View.GONE);
                                        } else {
                                            lin_kong.setVisibility(View.VISIBLE);
                                        }
                                        adapter.setList(responseModel.data);
                                    }
                                }
                            }

                            @Override
                            public void onRequestFailed(VolleyError error) {
                                if (loadMore)
                                    --curPage;
                                DialogToast.dialogdismiss();
                                DialogToast.showToastShort(GongyiListAcitvity.this, "网络请求失败");
                            }

                            @Override
                            public void onRequestFinished() {
                                super.onRequestFinished();
                                refreshableListView.finishLoading();
                                refreshableListView.finishRefreshing();
                                DialogToast.dialogdismiss();
                            }
                        });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    //已签到活动
    private void loadCardActivitiesData(boolean showDialog, boolean loadMore) {
        // Loads the checked-in activities. It uses the same status-based paging as the
        // joined-organisation list and does not touch the empty view.
        CardActivityList.Params params = new CardActivityList.Params();
        String zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.zyzid = zyzid;

        if (loadMore) {
            params.page = ++curPage;
        } else {
            params.page = 1;
            curPage = 1;
        }

        if (showDialog)
            DialogToast.showLoadingDialog(GongyiListAcitvity.this);

        Request request = RequestFactory.instance()
                .getPostRequest(CardActivityList.getUrl(), params,
                        new ObjectResonseListener<CardActivityList.ResponseModel>(CardActivityList
                                .ResponseModel.class) {
                            @Override
                            public void onReceiveResponseModel(CardActivityList.ResponseModel responseModel) {
                                DialogToast.dialogdismiss();
                                if (responseModel == null) {
                                    DialogToast.showToastShort(GongyiListAcitvity.this, "获取列表失败");
                                    return;
                                }
                                url = responseModel.help_url;
                                if (!TextUtils.isEmpty(url))
                                    btnRight.setVisibility(View.VISIBLE);
                                else
                                    btnRight.setVisibility(View.INVISIBLE);
                                // A false status clears the list on page 1, or moves the page back
                                // on a load-more.
                                if (!responseModel.status) {
                                    if (!loadMore)
                                        adapter.clearList();
                                    else {
                                        DialogToast.showToastShort(GongyiListAcitvity.this, "没有更多了");
                                        --curPage;
                                    }
                                } else {
                                    if (loadMore)
                                        adapter.addList(responseModel.data);
                                    else {
                                        if (TextUtils.isEmpty(totalcount))
                                            tvTitle2.setText(responseModel.totoalcount + "");
                                        adapter.setList(responseModel.data);
                                    }
                                }
                            }

                            @Override
                            public void onRequestFailed(VolleyError error) {
                                if (loadMore)
                                    --curPage;
                                DialogToast.dialogdismiss();
                                DialogToast.showToastShort(GongyiListAcitvity.this, "网络请求失败");
                            }

                            @Override
                            public void onRequestFinished() {
                                super.onRequestFinished();
                                refreshableListView.finishLoading();
                                refreshableListView.finishRefreshing();
                                DialogToast.dialogdismiss();
                            }
                        });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    /**
     * Loads the signed-up activities. Unlike the other loaders it gets the id from loginCenter and
     * reads the reply through a TypeToken Type instead of a Class.
     */
    private void loadJoinedActitiesA(boolean showDialog, boolean loadMore) {
        ActivityList.Params params = new ActivityList.Params();
        String zyzid = App.me.loginCenter.getUserId();
        params.zyzid = zyzid;
        if (loadMore) {
            params.page = ++curPage;
        } else {
            params.page = 1;
            curPage = 1;
        }
        if (showDialog)
            DialogToast.showLoadingDialog(GongyiListAcitvity.this);
        Type type = new TypeToken<ActivityList.ResponseModel>() {
        }.getType();
        Request request = RequestFactory.instance()
                .getPostRequest(ActivityList.getJoinedActsUrl(), params,
                        new ObjectResonseListener<ActivityList.ResponseModel>(type) {
                            @Override
                            public void onReceiveResponseModel(ActivityList.ResponseModel
                                                                       responseModel) {
                                DialogToast.dialogdismiss();
                                if (responseModel == null) {
                                    DialogToast.showToastShort(GongyiListAcitvity.this, "获取列表失败");
                                    return;
                                }
                                url = responseModel.help_url;
                                if (!TextUtils.isEmpty(url))
                                    btnRight.setVisibility(View.VISIBLE);
                                else
                                    btnRight.setVisibility(View.INVISIBLE);
                                // Emptiness is judged from the data list, not from a status flag.
                                // An empty load-more sets hasMore to false, shows the no-more
                                // message and moves curPage back to the last page shown.
                                if (loadMore) {
                                    if (responseModel.data != null && !responseModel.data
                                            .isEmpty()) {
                                        adapter.addList(responseModel.data);
                                    } else {
                                        --curPage;
                                        hasMore = false;
                                        DialogToast.showNoMoreMsg(GongyiListAcitvity.this);
                                    }
                                } else {
                                    // A page-1 load always replaces the list with whatever data
                                    // came back.
                                    if (TextUtils.isEmpty(totalcount))
                                        tvTitle2.setText(responseModel.totoalcount + "");
                                    adapter.setList(responseModel.data);
                                }

                            }

                            @Override
                            public void onRequestFailed(VolleyError error) {
                                if (loadMore)
                                    --curPage;
                                DialogToast.dialogdismiss();
                                Toast.makeText(GongyiListAcitvity.this, "请求数据失败", Toast
                                        .LENGTH_SHORT).show();
                            }

                            @Override
                            public void onRequestFinished() {
                                super.onRequestFinished();
                                // Same cleanup as the other loaders: both indicators stop and the
                                // dialog closes.
                                refreshableListView.finishRefreshing();
                                refreshableListView.finishLoading();
                                DialogToast.dialogdismiss();
                            }
                        });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }


    /**
     * Loads the user's own comments; list_type "my" is sent as given.
     */
    private void loadMyComments(boolean showDialog, boolean loadMore) {
        CommentRequest.Params params = new CommentRequest.Params();
        String zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.zyzid = zyzid;
        params.list_type = "my";

        if (loadMore) {
            params.page = ++curPage;
        } else {
            params.page = 1;
            curPage = 1;
        }

        if (showDialog)
            DialogToast.showLoadingDialog(GongyiListAcitvity.this);

        Request request = RequestFactory.instance()
                .getPostRequest(CommentRequest.getUrl(), params,
                        new ObjectResonseListener<CommentRequest.ResponseModel>(CommentRequest.ResponseModel.class) {
                            @Override
                            public void onReceiveResponseModel(CommentRequest.ResponseModel responseModel) {
                                DialogToast.dialogdismiss();
                                if (responseModel == null) {
                                    DialogToast.showToastShort(GongyiListAcitvity.this, "获取列表失败");
                                    return;
                                }
                                url = responseModel.help_url;
                                if (!TextUtils.isEmpty(url))
                                    btnRight.setVisibility(View.VISIBLE);
                                else
                                    btnRight.setVisibility(View.INVISIBLE);
                                // A false status on page 1 leaves the current items in place; on a
                                // load-more it only moves the page back and shows a toast.
                                if (!responseModel.status) {
                                    if (loadMore) {
                                        DialogToast.showToastShort(GongyiListAcitvity.this, "没有更多了");
                                        --curPage;
                                    }
                                } else {
                                    if (loadMore)
                                        adapter.addList(responseModel.data);
                                    else {
                                        if (TextUtils.isEmpty(totalcount))
                                            tvTitle2.setText(responseModel.totoalcount + "");
                                        adapter.setList(responseModel.data);
                                    }
                                }
                            }

                            @Override
                            public void onRequestFailed(VolleyError error) {
                                if (loadMore)
                                    --curPage;
                                DialogToast.dialogdismiss();
                                DialogToast.showToastShort(GongyiListAcitvity.this, "网络请求失败");
                            }

                            @Override
                            public void onRequestFinished() {
                                super.onRequestFinished();
                                refreshableListView.finishLoading();
                                refreshableListView.finishRefreshing();
                                DialogToast.dialogdismiss();
                            }
                        });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    public void deleteSuccess() {
        // Reads the count back from tvTitle2, so that text must be a whole number, such as the "0"
        // placeholder or a server count. For example, "5" becomes "4".
        int total = Integer.parseInt(tvTitle2.getText().toString());
        tvTitle2.setText((total - 1) + "");
        // When the last loaded item has been removed, page 1 is loaded again, so any remaining
        // comments on later pages show up.
        if (adapter.getList().size() == 0) {
            loadMyComments(false, false);
        }
    }

    /**
     * Starts the screen with only a title. With no totalcount, the count comes from the first
     * page-1 reply; with no url, btnRight's link comes from the responses.
     */
    public static void go(Context context, String title) {
        Intent intent = new Intent(context, GongyiListAcitvity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with a caller-supplied count and help link. The count then stays fixed,
     * while url can still be replaced by responses.
     */
    public static void go(Context context, String title, String totalcount, String url) {
        Intent intent = new Intent(context, GongyiListAcitvity.class);
        intent.putExtra("title", title);
        intent.putExtra("totalcount", totalcount);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


    /**
     * ArrayAdapter of strings that draws each row with the platform simple_spinner_item layout,
     * with centred text. The closed view uses white text and the drop-down rows use black text.
     */
    private class SpinnerAdapter extends ArrayAdapter<String> {

        List<String> items = new ArrayList<String>();

        Context context;

        public SpinnerAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            items = objects;
            this.context = context;

        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is given, then sets its text, gravity,
            // colour and size each time, since a recycled row may hold another position's text.
            if (convertView == null) {
                LayoutInflater infalter = LayoutInflater.from(context);
                convertView = infalter.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            TextView txtView = (TextView) convertView.findViewById(android.R.id.text1);
            txtView.setText(items.get(position));
            txtView.setGravity(Gravity.CENTER);
            txtView.setTextColor(Color.BLACK);

            txtView.setTextSize(dip2px(GongyiListAcitvity.this, 15));

            return convertView;
        }

        /**
         * Converts dp to pixels, rounded to the nearest pixel. At density 2.0, 15 dp gives 15 × 2
         * + 0.5 = 30.5, which becomes 30.
         */
        public int dip2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Same inflate-or-reuse rule as the drop-down rows. Only the text colour differs.
            if (convertView == null) {
                LayoutInflater infalter = LayoutInflater.from(context);
                convertView = infalter.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            TextView txtView = (TextView) convertView.findViewById(android.R.id.text1);
            txtView.setText(items.get(position));
            txtView.setGravity(Gravity.CENTER);
            txtView.setTextColor(Color.WHITE);
            txtView.setTextSize(dip2px(GongyiListAcitvity.this, 15));

            return convertView;
        }
    }

}
