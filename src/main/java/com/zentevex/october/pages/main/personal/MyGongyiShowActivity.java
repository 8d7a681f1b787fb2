/*
 * Shows a paged list of "风采秀" posts, either the user's own (type "my") or a type chosen by the
 * caller through the Intent extras. onCreate reads the extras into type and type_id, wires the
 * refreshable list, and loads the first page. Pull-to-refresh and drag-to-load both go through
 * loadData, which builds the POST parameters, including the current city, the logged-in user id
 * and the page number. The response is parsed with Gson and the adapter's list is replaced or
 * extended. curPage is the only paging state, shared between the request builder and the success
 * callback.
 */
package com.zentevex.october.pages.main.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.GongyiShowAdapter;
import com.zentevex.october.bean.GongYiShowBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Launched through the static go helpers, which set only the "type" and "type_id" extras.
 */
public class MyGongyiShowActivity extends ExActivity {

    private TextView filterBtn;
    private TextView locationBtn;
    private static String TAG = MyGongyiShowActivity.class.getName();

    ListView listView;

    RefreshableListView refreshableListView;
    GongyiShowAdapter adapter;

    CustomNavView navView;

    Area.City city;

    int ordertype = 1;

    /**
     * 1-based page number sent as "page" on every request; a refresh resets it to 1 and a
     * drag-to-load raises it before the request is built.
     */
    int curPage = 1;

    boolean hasMore = true;

    /**
     * Defaults used when the Intent carries no matching extras, so a plain go(context) lists the
     * user's own posts with an empty type_id.
     */
    private String type = "my";
    private String type_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gongyishow);
        initData();
        setupView();
        loadData(false, false);
    }

    /**
     * Each field is overwritten only when its key is present; a key stored with a null value still
     * replaces the default with null.
     */
    private void initData() {
        // Taken once here and read again in loadData, so a city chosen after the screen opened is
        // used on the next request.
        city = App.me.select_city;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
            }
            if (bundle.containsKey("type_id")) {
                type_id = bundle.getString("type_id");
            }

        }
    }

    private void setupView() {
        CustomNavView navBar = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navBar);
        customNavBar(navBar);
        refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        listView.setDividerHeight(0);
        adapter = new GongyiShowAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // A pull always asks for page 1 again, while a drag at the bottom asks for the next page;
        // both skip the progress flag.
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView refreshableView) {
                loadData(false, false);
            }
        }, TAG);
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableView) {
                loadData(false, true);
            }
        });
        refreshableListView.setEmptyMessage("暂无数据");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.me.mRequestQueue.cancelAll(TAG);
        OkGo.getInstance().cancelTag(TAG);
    }

    private void customNavBar(CustomNavView navBar) {
        navBar.reset();
        navBar.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navBar.getLeftItemImageView().setVisibility(View.VISIBLE);
        navBar.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyGongyiShowActivity.this.finish();

            }
        });
        // Matching ignores case, so "MY" also gets the personal title, and a null type falls
        // through to the general title.
        if ("my".equalsIgnoreCase(type)) {
            navBar.getTitleView().setText("我的风采秀");
        } else {
            navBar.getTitleView().setText("风采秀");
        }
    }

    /**
     * Shows the loading dialog on every call. Both success and error dismiss it, so each request
     * must reach one of those callbacks.
     */
    private void loadData(boolean showProgress, final boolean loadMoreData) {

        DialogToast.showLoadingDialog(this);
        city = App.me.select_city;
        Map<String, String> map = new HashMap<>();

        // The stored login value is sent as zyzid only when it is non-empty and not the literal
        // text "null"; otherwise an empty id is posted.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            map.put("zyzid", "");
        }
        map.put("city", city.id);
        map.put("type", type);
        map.put("display_type", "all");
        map.put("type_id", type_id);

        // The page must be settled before it goes into the map, because the map is turned into
        // request params right after.
        if (loadMoreData) {
            curPage++;
        } else {
            curPage = 1;
        }

        map.put("page", curPage + "");


        // The endpoint is the base URL joined with a string resource path; ZyhHttp.getPostRequest
        // converts the plain map into the params the request carries.
        PostRequest postRequest = OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.weibo_list))).tag(TAG).params(ZyhHttp.getPostRequest(map));

        postRequest
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, which the next check guards so no
                        // adapter call is made.
                        GongYiShowBean gongYiShowBean = gson.fromJson(s, GongYiShowBean.class);
                        if (gongYiShowBean != null) {
                            if (!gongYiShowBean.isStatus()) {
                                if (!loadMoreData) {
                                    if (gongYiShowBean != null) {
                                        gongYiShowBean.getMessage();

                                    }
                                    adapter.setList(gongYiShowBean.getData());
                                } else {
                                    DialogToast.showToastShort(MyGongyiShowActivity.this, "没有更多了");
                                    curPage--;
                                }
                            } else {
                                if (loadMoreData) {
                                    adapter.addList(gongYiShowBean.getData());

                                } else {
                                    adapter.setList(gongYiShowBean.getData());
                                }
                            }

                        }
                        // Both indicators are ended on every response, since the callback does not
                        // track which gesture started the request.
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        // On failure a load-more gives back its increment, so the next drag asks
                        // for the same page again.
                        if (loadMoreData) {
                            curPage--;
                        }
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });

    }


    public static void go(Context context) {
        Intent intent = new Intent(context, MyGongyiShowActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both values travel as Bundle extras that initData reads back. Passing "my" as type gives the
     * personal title.
     */
    public static void go(Context context, String type, String type_id) {
        Intent intent = new Intent(context, MyGongyiShowActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("type_id", type_id);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }
}
