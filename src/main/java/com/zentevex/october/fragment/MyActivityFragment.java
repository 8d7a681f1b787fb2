/*
 * Shows the signed-in user's activities of one type in a pull-to-refresh list, ten rows per page,
 * fetched from a POST endpoint. initView inflates the layout once and reuses it afterwards. init
 * wires the list, its listeners and the retry button, then either fetches page one or rebinds the
 * rows already held in list. update builds the request and merges the reply into list, replacing
 * it on refresh and appending to it on load-more. onRefresh and onLoadMore move the shared page
 * counter before calling update, so page always names the page being requested.
 */
package com.zentevex.october.fragment;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.MyActivityAdapter;
import com.zentevex.october.bean.MyActivityBean;
import com.zentevex.october.listviewdemo.SmoothListView;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.PublicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyActivityFragment extends BaseFragment implements SmoothListView.ISmoothListViewListener {
    public static Handler mHandler;
    MyActivityAdapter adapter;
    PublicHeader publicHeader;
    public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";
    private SmoothListView smoothListView;
    private int filterViewPosition = 4;
    private boolean isScrollIdle = true;
    private String activityid = "";
    private int page = 1;
    private View view;
    /**
     * Rows bound to the adapter. They are kept across view re-creation so a reused view can be
     * rebound without a request, and the reply's own list object replaces them on each refresh.
     */
    private List<MyActivityBean.DataBean> list = new ArrayList<>();
    private String type = "";
    /**
     * True only when initView has just inflated a new view; init then fetches page one instead of
     * rebinding list.
     */
    private Boolean FLAG = false;
    private LinearLayout lin_nodata;
    private LinearLayout lin_nowifi;
    private TextView wifi_again;
    private Dialog dialog;

    @Override
    public View initView() {
        // A view kept from an earlier call is reused, so re-creating the fragment's view does not
        // by itself trigger a new fetch.
        if (view != null) {
            FLAG = false;
        } else {
            view = View.inflate(mContext, R.layout.my_activity_fragment, null);
            FLAG = true;
        }
        type = getArguments().getString("type");
        // A reused view may still be attached to its former container. It is detached first
        // because a View can have only one parent, and adding it again while attached would throw.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        init(view);
        return view;
    }

    private void init(View view) {
        smoothListView = (SmoothListView) view.findViewById(R.id.listView);
        lin_nodata = (LinearLayout) view.findViewById(R.id.lin_nodata);//空数据view
        lin_nowifi = (LinearLayout) view.findViewById(R.id.lin_nowifi);
        wifi_again = (TextView) view.findViewById(R.id.wifi_again);
        wifi_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lin_nowifi.setVisibility(View.GONE);
                smoothListView.setVisibility(View.VISIBLE);
                // Retry after a network failure: shows the list again and fetches with the loading
                // dialog, keeping the current page value.
                update(true, false);
            }
        });
        adapter = new MyActivityAdapter(getActivity());
        smoothListView.setAdapter(adapter);
        smoothListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int i,
                                    long arg3) {

            }
        });
        // Index of the last header view; with no headers this is -1.
        filterViewPosition = smoothListView.getHeaderViewsCount() - 1;
        smoothListView.setRefreshEnable(true);//可下拉刷新
        smoothListView.setLoadMoreEnable(true);//可下拉加载更多

        smoothListView.setSmoothListViewListener(this);

        // set scrollListener
        smoothListView.setOnScrollListener(new SmoothListView.OnSmoothScrollListener() {

            @Override
            public void onSmoothScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                // True only while the list is at rest; any touch or fling state makes it false.
                isScrollIdle = (arg1 == SCROLL_STATE_IDLE);
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            }
        });

        // A fresh view starts with a request; a reused one shows list without contacting the
        // server.
        if (FLAG) {
            update(true, false);
        } else {
            adapter.setList(list);
        }
    }


    private void update(final Boolean refreshing, final Boolean isLoadMore) {
        if (refreshing) {
            // Only the initial load and the retry pass refreshing=true. Pull gestures have their
            // own indicator, so no dialog is shown for them.
            DialogToast.showLoadingDialog(getActivity());
        }
        String url = App.VMS_URL.concat(App.me.getResources().getString(R.string.recruit_myList));
        HashMap<String, String> map = new HashMap<>();
        // zyzid is the stored login value. It is sent empty when the value is absent or stored as
        // the literal text "null".
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            map.put("zyzid", "");
        }
        map.put("type", type);
        map.put("earth_lat", "" + App.me.earth_lat);//地球纬度
        map.put("earth_lng", "" + App.me.earth_lnt);//地球经度
        map.put("page", "" + page);
        // rows fixes the page size at 10, which the last-page check in onSuccess relies on.
        map.put("rows", "10");

        OkGo.post(url).tag(this).params(ZyhHttp.getPostRequest(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response1) {
                lin_nowifi.setVisibility(View.GONE);
                if (null != s) {
                    MyActivityBean myBean = new Gson().fromJson(s, MyActivityBean.class);
                    // Only errCode "0000" changes the list. Any other code or an empty body
                    // leaves the rows as they are, stops the indicator of this request and takes a
                    // load-more's page back.
                    if (myBean != null && myBean.getErrCode().equals("0000")) {
                        if (isLoadMore) {
                            // An empty load-more page only shows a toast; list keeps the rows it
                            // already has.
                            if (myBean.getData().size() == 0) {
                                DialogToast.showFailureToastShort("没有更多了");
                            } else {
                                list.addAll(myBean.getData());
                                adapter.setList(list);
                            }
                            smoothListView.stopLoadMore();
                        } else {
                            // A refresh drops earlier pages by taking the reply's list. It shows
                            // the empty-data layout when that list has no rows.
                            list = myBean.getData();
                            if (list.size() < 1) {
                                lin_nodata.setVisibility(View.VISIBLE);
                            } else {
                                lin_nodata.setVisibility(View.GONE);
                            }
                            adapter.setList(list);
                            smoothListView.stopRefresh();
                        }
                        // Fewer than 10 rows marks the last page. For example, a load-more
                        // returning 7 rows onto 10 held rows gives 17 rows and setNoMore(0). A
                        // full page of 10, or an empty first page, gives setNoMore(1).
                        if (myBean.getData().size() < 10 && list.size() > 0) {
                            smoothListView.setNoMore(0);
                        } else {
                            smoothListView.setNoMore(1);
                        }
                        // Called on both paths, so the header indicator also stops after a
                        // load-more.
                        smoothListView.stopRefresh();
                    } else if (isLoadMore) {
                        page--;
                        smoothListView.stopLoadMore();
                    } else {
                        smoothListView.stopRefresh();
                    }
                }
                // Dismissed after every success reply, including a null body or a non-"0000" code,
                // because the dialog may have been opened above.
                DialogToast.dialogdismiss();
            }

            @Override
            public void onError(Call call, Response response1, Exception e) {
                super.onError(call, response1, e);
                // Stops only the indicator that matches the kind of request that failed; a failed
                // load-more takes its page back.
                if (!isLoadMore) {
                    smoothListView.stopRefresh();
                } else {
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
        // Reset to the first page before fetching, so the reply replaces list.
        page = 1;
        update(false, false);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request, so update sends the next page number.
        page++;
        update(false, true);
    }
}
