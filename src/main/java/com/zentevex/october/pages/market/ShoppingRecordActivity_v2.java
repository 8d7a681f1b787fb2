/*
 * Shows the logged-in user's order records in a pull-to-refresh list with a header row. onCreate
 * builds the navigation bar, the list, the adapter and the header. It wires pull-down refresh and
 * drag-to-load-more to loadData, then runs a first load with a progress dialog. loadData posts a
 * paged request through the app-wide Volley queue. Its listener fills or appends to the adapter
 * and always stops the list's loading indicators when the request ends. curPage is the only paging
 * state, and refresh and load-more both use it.
 */
package com.zentevex.october.pages.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.adapter.personal.OrderListAdapter;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.personal.GoodsOrder;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

public class ShoppingRecordActivity_v2 extends Activity {
    private static final String TAG = ShoppingRecordActivity_v2.class.getSimpleName();
    RefreshableListView refreshableListView;
    OrderListAdapter adapter;
    /**
     * Number of the last page requested. It starts at 1, every refresh resets it to 1, and it is
     * rolled back when a load-more gets an error status, a null reply or a network failure.
     */
    int curPage = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_hours);

        CustomNavView customNavView = (CustomNavView)findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(customNavView);
        customNavBar(customNavView);

        refreshableListView = (RefreshableListView)findViewById(R.id.refreshable_view);

        adapter = new OrderListAdapter();
        refreshableListView.getListView().setAdapter(adapter);

        // The header is declared in the activity layout, so it must first be detached from its
        // parent, because a view that still has a parent cannot be added as a list header. Its
        // params are rewrapped as AbsListView.LayoutParams because ListView expects that type for
        // its header views.
        View header = findViewById(R.id.header);
        ((ViewGroup)header.getParent()).removeView(header);
        header.setLayoutParams(new AbsListView.LayoutParams(header.getLayoutParams()));
        refreshableListView.getListView().addHeaderView(header);
        TextView totalNumber = (TextView)header.findViewById(R.id.total_number);
        TextView totalTitle = (TextView)header.findViewById(R.id.total_title);
        totalTitle.setText("消费积分");

        // Pull-down refresh reloads page 1 without the blocking dialog, and dragging at the bottom
        // asks for the next page.
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView refreshableListView) {
                loadData(false, false);
            }
        }, TAG);
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                loadData(false, true);
            }
        });
        loadData(true, false);
    }

    /**
     * showProgressDialog only controls the blocking dialog, while loadMore decides the paging.
     * Example: after pages 1 and 2 are loaded, curPage is 2, so a load-more sends page 3, and a
     * refresh sends page 1 and sets curPage back to 1.
     */
    private void loadData(boolean showProgressDialog, boolean loadMore) {
        GoodsOrder.Params params = new GoodsOrder.Params();
        // The user id is read from shared preferences and is null if that key was never written;
        // it is sent as is.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        if (loadMore) {
            curPage++;
            params.page = curPage;
        }else {
            curPage = 1;
            params.page = 1;
        }

        if (showProgressDialog)
            DialogToast.showLoadingDialog(this);
        Request request = RequestFactory.instance().getPostRequest(GoodsOrder.getUrl(), params, new ObjectResonseListener<GoodsOrder.ResponseModel>(GoodsOrder.ResponseModel.class) {
            @Override
            public void onReceiveResponseModel(GoodsOrder.ResponseModel response) {
                String message = "获取列表失败";
                if (response!=null) message = response.message;
                // A null response ends the attempt with a toast, and a load-more also rolls back
                // curPage. A false status is handled
                // differently for refresh and load-more: a refresh empties the list, and a
                // load-more keeps what is shown.
                if(response == null){
                    DialogToast.showToastShort(ShoppingRecordActivity_v2.this, "获取列表失败");
                    if (loadMore) curPage--;
                }else if (!response.status){
                    //服务器端返回错误
                    if (!loadMore){
                        DialogToast.showToastShort(ShoppingRecordActivity_v2.this, message);
                        adapter.clear();
                    }else{
                        //停止加载动作
                        DialogToast.showToastShort(ShoppingRecordActivity_v2.this, "没有更多了");
                        // Undo the earlier increment so the next drag asks for the same page again
                        // instead of skipping one.
                        curPage--;
                    }
                }else{
                    //服务器返回正常，更新数据
                    if(loadMore) {
                        // Load-more appends the new page to the rows already shown, while a
                        // refresh replaces the whole list.
                        adapter.addDataList(response.data);
                    }else{
                        adapter.setDataList(response.data);
                    }
                }
            }

            @Override
            public void onRequestFailed(VolleyError volleyError) {
                DialogToast.showToastShort(ShoppingRecordActivity_v2.this, "网络请求失败");
                if (loadMore) curPage--;
            }

            // Runs after both success and failure, so the pull and drag indicators and any loading
            // dialog are cleared on every outcome.
            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                refreshableListView.finishLoading();
                refreshableListView.finishRefreshing();
                DialogToast.dialogdismiss();
            }
        });
        // The tag marks every request from this screen on the shared queue, so they can be found
        // there by tag, for example to cancel them together.
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    private void customNavBar(CustomNavView customNavView) {
        customNavView.reset();
        customNavView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        customNavView.getLeftItemImageView().setVisibility(View.VISIBLE);
        customNavView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        customNavView.getTitleView().setText("兑换记录");
    }

    /**
     * Entry point for other screens. If the user is not logged in, it starts the login flow and
     * returns, so this method does not open the screen on that call.
     */
    public static void go(Context context){
        Intent intent = new Intent(context, ShoppingRecordActivity_v2.class);
        if (!App.me.loginCenter2.isLoggedin()){
            App.me.loginCenter2.logIn(context);
            return;
        }
        context.startActivity(intent);
    }
}
