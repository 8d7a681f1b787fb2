/*
 * Paged list of groups for the logged-in user, filtered by the type argument and shown in a
 * SmoothListView with pull-to-refresh and load-more. initView reuses one cached view. Only on its
 * first inflation does init() request data; later calls hand the kept list back to the adapter.
 * onRefresh and onLoadMore set page and call update(), which posts to the department endpoint for
 * ten rows per page. It then replaces or extends list and stops the matching list indicator.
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
import com.zentevex.october.adapter.MyGroupAdapter;
import com.zentevex.october.bean.EnteredGroupBean;
import com.zentevex.october.listviewdemo.SmoothListView;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.PublicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class EnteredGroupFragment extends BaseFragment implements SmoothListView.ISmoothListViewListener {
    private View view;
    public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";
    private SmoothListView smoothListView;
    /**
     * Recomputed in init() as the header count minus one; the initial 4 applies only before that.
     */
    private int filterViewPosition = 4;
    private boolean isScrollIdle = true;
    private String activityid = "";
    /**
     * Page number sent to the server, starting at 1. onRefresh resets it and onLoadMore increments
     * it.
     */
    private int page = 1;
    private Dialog dialog;
    MyGroupAdapter adapter;
    private LinearLayout lin_nodata;
    /**
     * Rows shown by the adapter. They are kept across view reuse, so a re-created view can show
     * them without a request.
     */
    private List<EnteredGroupBean.DataBean> list = new ArrayList<EnteredGroupBean.DataBean>();
    private String type = "";
    public static Handler mHandler;
    private LinearLayout lin_nowifi;
    private TextView wifi_again;

    /**
     * True only when initView has just inflated a new view, which tells init() to fetch data.
     */
    private Boolean FLAG = false;

    PublicHeader publicHeader;


    @Override
    public View initView() {
        // The view lives as long as the fragment instance, so a later onCreateView reuses it
        // instead of inflating again.
        if (view == null) {
            view = View.inflate(mContext, R.layout.my_activity_fragment, null);
            FLAG = true;
        } else {
            FLAG = false;
        }


        // The fragment must be created with an arguments bundle. type is sent unchanged as the
        // type request parameter.
        type = getArguments().getString("type");
        // 把已经存在的父控件中的子控件移除
        ViewGroup parent = (ViewGroup) view.getParent();
        // A view can have only one parent. A reused view may still be attached to its old
        // container, and returning it attached would make the caller's add fail with
        // IllegalStateException.
        if (parent != null) {
            parent.removeView(view);
        }

        init(view);
        return view;
    }


    private void init(View view) {
        smoothListView = (SmoothListView) view.findViewById(R.id.listView);
        lin_nodata = (LinearLayout) view.findViewById(R.id.lin_nodata);
        lin_nowifi = (LinearLayout) view.findViewById(R.id.lin_nowifi);
        wifi_again = (TextView) view.findViewById(R.id.wifi_again);
        // Retry button: hides lin_nowifi, shows the list again and reloads with the loading
        // dialog, using the current page value.
        wifi_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_nowifi.setVisibility(View.GONE);
                smoothListView.setVisibility(View.VISIBLE);
                update(true, false);
            }
        });
        adapter = new MyGroupAdapter(getActivity());
        smoothListView.setAdapter(adapter);
        smoothListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // True only while the list is at rest.
                isScrollIdle = (scrollState == SCROLL_STATE_IDLE);

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        if (FLAG) {
            update(true, false);


        } else {
            adapter.setList(list);
        }


    }


    private void update(final Boolean showLoading, final Boolean loadMore) {
        // Only the first load and the retry show the blocking dialog. Refresh and load-more rely
        // on the list's own indicators.
        if (showLoading) {
            DialogToast.showLoadingDialog(getActivity());
        }
        String url = App.VMS_URL + App.me.getResources().getString(R.string.department_myDepartment);
        HashMap<String, String> params = new HashMap();
        // A missing user id, or the literal text null, is sent as an empty zyzid.
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", "");
        } else {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));

        }
        params.put("type", type);
        params.put("page", "" + page);
        params.put("rows", "10");
        OkGo.post(url).tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        lin_nowifi.setVisibility(View.GONE);
                        if (s != null) {
                            EnteredGroupBean enteredGroupBean = new Gson().fromJson(s, EnteredGroupBean.class);
                            // Only errCode 0000 changes the list.
                            if (enteredGroupBean.getErrCode().equals("0000")) {
                                //上拉刷新
                                if (loadMore) {
                                    // Load more: an empty page shows a toast and leaves list
                                    // unchanged; otherwise the new rows are appended.
                                    if (enteredGroupBean.getData().size() == 0) {
                                        DialogToast.showFailureToastShort("没有更多了");
                                    } else {
                                        list.addAll(enteredGroupBean.getData());
                                        adapter.setList(list);
                                    }
                                    smoothListView.stopLoadMore();
                                } else {
                                    // 下拉刷新
                                    list = enteredGroupBean.getData();
                                    // Refresh replaces list with the server's list object, so
                                    // later load-more pages append to it. The no-data layout shows
                                    // when the list is empty.
                                    if (list.size() < 1) {
                                        lin_nodata.setVisibility(View.VISIBLE);
                                    } else {
                                        lin_nodata.setVisibility(View.GONE);
                                    }
                                    adapter.setList(list);
                                    smoothListView.stopRefresh();
                                }

                                // Decided by the size of the page just received, or by an empty
                                // list. For example, a page of 7 rows with a non-empty list gives
                                // setNoMore(0). A full page of 10, or no rows at all, gives
                                // setNoMore(1).
                                if (enteredGroupBean.getData().size() >= 10 || list.size() <= 0) {
                                    smoothListView.setNoMore(1);
                                } else {
                                    smoothListView.setNoMore(0);
                                }
                                smoothListView.stopRefresh();

                            } else if (loadMore) {
                                smoothListView.stopLoadMore();
                            } else {
                                smoothListView.stopRefresh();
                            }
                        }
                        // Reached after every success callback, so the dialog shown by the first
                        // load or the retry is always closed.
                        DialogToast.dialogdismiss();

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Stops whichever indicator the request started, so the list does not stay
                        // in its refreshing or loading state.
                        if (!loadMore) {
                            smoothListView.stopRefresh();
                        } else {
                            smoothListView.stopLoadMore();
                            page -= 1;
                        }
                        if (showLoading) {
                            lin_nowifi.setVisibility(View.VISIBLE);
                            smoothListView.setVisibility(View.GONE);
                        }
                        DialogToast.dialogdismiss();

                    }
                });

    }

    @Override
    public void onRefresh() {
        smoothListView.setRefreshTime("");
        // Refresh always restarts from page 1, without the loading dialog.
        page = 1;
        update(false, false);

    }

    @Override
    public void onLoadMore() {
        // Advances the page before requesting it, for example from 1 to 2, and the result is
        // appended to list.
        page += 1;
        update(false, true);
    }

}
