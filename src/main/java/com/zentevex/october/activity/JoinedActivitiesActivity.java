/*
 * Lists the activities the logged-in user has signed up for, with pull-to-refresh and
 * drag-to-load-more, and opens an activity's detail on tap. loadData first checks the login state;
 * if the user is logged in it posts the user id and page number through Volley, otherwise it
 * starts login and waits. Otto events re-run loadData: a login success loads with a dialog, and an
 * activities-change event reloads the first page. Every request is tagged with TAG so onDestroy
 * can cancel whatever is still pending.
 */
package com.zentevex.october.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.adapter.JoinedActivitiesAdapter;
import com.zentevex.october.pages.activity.event.ChangeActivitiesEvent;
import com.zentevex.october.pages.login.events.LoginFailureEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.activity.ActivityDetail;
import com.zentevex.october.request.activity.ActivityList;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.lang.reflect.Type;

public class JoinedActivitiesActivity extends ExActivity{
    /**
     * Tag for every Volley request from this screen and for the refresh listener; onDestroy
     * cancels by it.
     */
    private static String TAG = JoinedActivitiesActivity.class.getName();
    private ListView listView;
    private JoinedActivitiesAdapter adapter;
    private RefreshableListView refreshableListView;
    /**
     * Last page shown; load more pre-increments it and steps it back when that page fails or
     * brings no rows, any other load resets it to 1.
     */
    private int curPage = 1;
    private boolean hasMore = true;

    /**
     * Empty-state button handler: the target screen is chosen by comparing the button's text with
     * loginAction and otherAction, which are read at click time, so declaring them below is fine.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button btn = (Button)v;
            Intent intent = null;
            if(loginAction.equals(btn.getText())){
                intent = new Intent(JoinedActivitiesActivity.this,LoginActivity.class);

            }else if(otherAction.equals(btn.getText())){
                intent = new Intent(JoinedActivitiesActivity.this,ActivityListActivity.class);

            }
            if(intent != null){
                startActivity(intent);
            }
        }
    };

    private String loginAction = "登录";
    private String otherAction = "查看活动";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_joined_activities2);
        setupView();
        loadData(false,false);
    }

    private void setupView() {

        CustomNavView cnv = findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(cnv);
        customNavBar(cnv);

        refreshableListView = (RefreshableListView)findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        listView.setDividerHeight(24);
        adapter = new JoinedActivitiesAdapter(this, "已报名活动");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the list's own lookup, so no header offset is
                // applied here.
                ActivityDetail.Data data = (ActivityDetail.Data)parent.getItemAtPosition(position);
                ActivityDetailActivity.go(JoinedActivitiesActivity.this,data.id);
            }
        });

        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView refreshableView) {
                loadData(false,false);
            }
        },TAG);
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableView) {
                loadData(false,true);
            }
        });

        // When nothing is listed, the empty view offers a button labelled otherAction, which the
        // listener above maps to the activity list.
        refreshableListView.setEmpptyAction(otherAction,listener);
        refreshableListView.setEmptyMessage("你还没有报名任何活动");
    }

    private void customNavBar(CustomNavView v) {
        v.reset();
        v.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        v.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        v.getTitleView().setText("已报名活动");
    }


    /**
     * isLoading only controls the loading dialog; loadMore chooses between the next page and page
     * 1.
     */
    private void loadData(boolean isLoading,boolean loadMore) {
        ///logged in
        if(!App.me.loginCenter2.isLoggedin()){
            refreshableListView.finishLoading();
            refreshableListView.finishRefreshing();
            App.me.loginCenter2.logIn(this);
            return;
        }


        ActivityList.Params params = new ActivityList.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2",null);

        // E.g. curPage 2: load more sends page 3, while a refresh sets curPage back to 1 and sends
        // 1.
        if (loadMore) {
            params.page = ++curPage;
        }else{
            params.page = (curPage = 1);
        }
        if(isLoading){
            DialogToast.showLoadingDialog(this);
        }

        Type type = new TypeToken<ActivityList.ResponseModel>(){}.getType();
        Request request = RequestFactory.instance().getPostRequest(ActivityList.getJoinedActsUrl(),params, new ObjectResonseListener<ActivityList.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(ActivityList.ResponseModel m) {
                // Page 1 replaces the list and a load-more appends; an empty load-more (or a failed
                // one, which has no data) clears hasMore, steps curPage back and shows a no-more
                // message.
                if(loadMore){
                    if(m.data == null || m.data.isEmpty()){
                        curPage--;
                        hasMore = false;
                        DialogToast.showNoMoreMsg(JoinedActivitiesActivity.this);
                    } else adapter.addList(m.data);
                } else adapter.setList(m.data);

            }

            @Override
            public void onRequestFailed(VolleyError e) {
                if(loadMore){
                    curPage--;
                }
                Toast.makeText(JoinedActivitiesActivity.this,"请求数据失败",Toast.LENGTH_SHORT).show();
            }

            // Clears both indicators and the dialog together, so it need not know which one this
            // request started.
            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                refreshableListView.finishRefreshing();
                refreshableListView.finishLoading();
                DialogToast.dialogdismiss();
            }
        });
        // Tagged so cancelAll(TAG) in onDestroy drops it if the screen closes first.
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    @Subscribe
    public void onLoginSucess(LoginSuccessEvent e){
        // After a successful login the list is loaded from page 1 with the loading dialog.
        loadData(true, false);
    }

    @Subscribe
    public void onLoginFailed(LoginFailureEvent e){

    }

    @Subscribe
    public void changeActivityies(ChangeActivitiesEvent event){
        // Reloads page 1 silently when joined activities change.
        loadData(false,false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.me.mRequestQueue.cancelAll(TAG);
    }

    public static void go(Context context){
        Intent i = new Intent(context,JoinedActivitiesActivity.class);
        // Logged-out callers are sent to login instead, and this screen is not opened.
        if(!App.me.loginCenter2.isLoggedin()){
            App.me.loginCenter2.logIn(context);
            return;
        }
        context.startActivity(i);
    }
}
