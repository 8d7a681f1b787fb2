/*
 * Shows a pull-to-refresh, paged list of show posts for the currently selected city and lets a
 * logged-in user start a new post from a floating button. loadData posts zyzid, city, display_type
 * and page to the list endpoint, then either replaces or extends the adapter's list. The page
 * index curPage is shared by onResume, pull-to-refresh, drag-to-load and the login event. The
 * floating button first makes sure the user is logged in, then isSignActivity asks the server
 * whether the user already has a signed card activity. Based on the answer it opens either the
 * post editor or the activity chooser.
 */
package com.zentevex.october.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.ninegrid.NineGridView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.show.ChooseActivityToMadeShowActivity;
import com.zentevex.october.adapter.GongyiShowAdapter;
import com.zentevex.october.bean.CardActivitySignBean;
import com.zentevex.october.bean.GongYiShowBean;
import com.zentevex.october.pages.login.events.LoginFailureEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.pages.main.gongyishow.AddGYShowActivity;
import com.zentevex.october.power.Permission1Checker;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class GongyiShowAreaFragment extends BaseFragment implements CustomNavView.ICustomNavBar {

    /**
     * Passed to setOnRefreshListener as the key for this list's refresh listener.
     */
    private static String TAG = GongyiShowAreaFragment.class.getName();
    static final String[] PERMISSIONS = new String[0];
    private RefreshableListView refreshableListView;
    private ListView listView;
    private int ordertype = 1;
    GongyiShowAdapter adapter;
    /**
     * One-based index of the last page requested. A refresh resets it to 1, a drag-to-load raises
     * it before the request, and an empty or failed load-more lowers it again.
     */
    private int curPage = 1;
    boolean hasMore = true;
    Area.City city;
    Area.Sub sub;
    private String type;
    /**
     * Gates the floating button: clicks are ignored while this is false. Every finished sign check
     * sets it back to true.
     */
    private boolean isLoadOver = true;
    private Permission1Checker permission1Checker;
    private PermissionChecker permissionChecker;
    /**
     * Handles request code 0 only. If every permission was granted it runs the sign check;
     * otherwise the checker's explanation dialog is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0){
            if(permissionChecker.hasAllPermissionsGranted(grantResults)){
                isSignActivity();
            }else{
                permissionChecker.showDialog();
            }
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button button = (Button) v;
            Intent intent = null;
            // Routes by the button's visible text, so only labels that equal loginAction or
            // otherAction exactly start anything. Any other text leaves intent null and nothing
            // happens.
            if (loginAction.equals(button.getText())) {
                intent = new Intent(mContext, LoginActivity.class);
            } else if (otherAction.equals(button.getText())) {
                intent = new Intent(mContext, ActivityListActivity.class);
            }
            if (null != intent) {
                mContext.startActivity(intent);
            }
        }
    };

    private String loginAction = "登录";
    private String otherAction = "查看活动";

    
    @Override
    public View initView() {

        View view = View.inflate(mContext, R.layout.activity_gongyishow, null);
        // Registered through NineGridView's static setter, so this loader serves every
        // NineGridView in the process, not just this fragment's rows.
        NineGridView.setImageLoader(new GlideImageLoader());
        // Both checkers cast mContext to Activity, so this fragment must be hosted directly by an
        // Activity.
        permissionChecker = new PermissionChecker((Activity) mContext);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_phone));
        permission1Checker = new Permission1Checker((Activity) mContext);
        permission1Checker.setTitle(getString(R.string.check_info_all_title));
        permission1Checker.setMessage(getString(R.string.check_info_phone));
        

        view.findViewById(R.id.fab_add_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counted on every tap, including taps ignored by the isLoadOver gate. It is reset
                // to 0 only when the tap is turned into a login prompt.
                App.gongyicount++;
                if (isLoadOver) {
                    // Users who are not logged in are sent to the login flow and the sign check is
                    // skipped. They must tap again after logging in.
                    if (!App.me.loginCenter2.isLoggedin()) {
                        App.me.loginCenter2.logIn(getActivity());
                        App.gongyicount = 0;
                        return;
                    }
                    isLoadOver = false;
                    isSignActivity();
                }
            }
        });

        return view;
    }

    /**
     * Shows a loading dialog, sends the user id and device id to the sign-check endpoint, and
     * picks the next screen from the returned status and code. Every path dismisses the dialog.
     */
    public void isSignActivity(){
        DialogToast.showLoadingDialog(mContext);
        HashMap<String, String> parameter = new HashMap<>();
        // The stored login id counts as missing both when it is empty and when it holds the
        // literal text "null". In either case an empty zyzid is sent.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            parameter.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            parameter.put("zyzid", "");
        }
        // Sent as null when no phone_cid value has been stored.
        parameter.put("mobile_unique", App.me.mSharedPreferences.getString("phone_cid", null));
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.card_activity_is_sign))).params(ZyhHttp.getPostRequest(parameter)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DialogToast.dialogdismiss();
                isLoadOver = true;
                if (s != null) {
                    CardActivitySignBean cardActivitySignBean = new Gson().fromJson(s, CardActivitySignBean.class);
                    //存在
                    if(cardActivitySignBean != null && cardActivitySignBean.isStatus()) {
                        // Code 1 means an activity is already signed. Its sign id, activity id and
                        // name are handed to the post editor.
                        if (cardActivitySignBean.getCode() == 1) {
                            Intent intent = new Intent(getContext(), AddGYShowActivity.class);
                            intent.putExtra("signId", cardActivitySignBean.getData().getId());
                            intent.putExtra("card_activityid", cardActivitySignBean.getData().getCard_activityid());
                            intent.putExtra("activity_name", cardActivitySignBean.getData().getCard_activityname());
                            startActivity(intent);
                        } else if (cardActivitySignBean.getCode() == 0) {
                            Intent intent = new Intent(getContext(), ChooseActivityToMadeShowActivity.class);
                            startActivity(intent);
                            DialogToast.dialogdismiss();
                            isLoadOver = true;
                            clearSignPreference();
                        } else {
                            DialogToast.dialogdismiss();
                            isLoadOver = true;
                            UiCommon.INSTANCE.showTipDialog((Activity) mContext, cardActivitySignBean.getMessage(), 2);
                        }
                    } else {        //不存在
                        // A failed status with code 0 only clears the stored activity detail and
                        // opens no screen. Any other failure shows the server message, or the
                        // fixed error text when the body could not be parsed.
                        if (cardActivitySignBean != null && cardActivitySignBean.getCode() == 0) {
                            DialogToast.dialogdismiss();
                            isLoadOver = true;
                            clearSignPreference();
                        } else {
                            DialogToast.dialogdismiss();
                            isLoadOver = true;
                            UiCommon.INSTANCE.showTipDialog((Activity) mContext, cardActivitySignBean != null ? cardActivitySignBean.getMessage() : "获取活动信息失败", 2);
                        }

                    }
                } else {
                    // A null body only shows a toast. The loading dialog was already dismissed
                    // above.
                    Toast.makeText(mContext, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network or parse errors only close the dialog and re-open the gate; the user
                // gets no message.
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
                isLoadOver = true;
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }

    public void clearSignPreference(){
        //清除以前选择的活动信息
        App.me.mSharedPreferences.edit().remove("CARD_ACTIVITY_DETAIL").commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page only while still on page 1. After the user has paged further,
        // coming back keeps the longer list instead of dropping it to page 1.
        if (curPage == 1) {
            loadData(true,false);
        }

    }

    /**
     * Feeds NineGridView cells through Glide. Placeholder and error both use the same default
     * drawable, and DiskCacheStrategy.ALL caches both the source and resized images.
     */
    private class GlideImageLoader implements NineGridView.ImageLoader {

        @Override
        public void onDisplayImage(Context context, ImageView imageView, String url) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_default_color)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_default_color);
            // Uses the application object as the Glide context, so loads follow the application
            // lifecycle rather than this fragment's.
            Glide.with(App.me)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }

        @Override
        public Bitmap getCacheImage(String url) {
            // Returning null means NineGridView never gets a cached bitmap from this loader.
            return null;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void initData() {
        // The fragment needs arguments carrying "type". It is sent as display_type on every list
        // request and also set on the adapter.
        Bundle arguments = getArguments();
        type = arguments.getString("type");

        // Needs getView() to be non-null, so this must run after initView's view has been
        // attached.
        refreshableListView = (RefreshableListView) getView().findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        // Kept off until the first response turns it back on in loadData, so the empty message is
        // not shown before any data has arrived.
        refreshableListView.enableEmptyView(false);
        listView.setDividerHeight(0);
        adapter = new GongyiShowAdapter((Activity) mContext);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
            }
        });

        // 下拉刷新
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {

            @Override
            public void onRefresh(RefreshableListView refreshableListView) {
                // Pull-to-refresh reloads from page 1 and replaces the list.
                loadData(false,false);
            }
        }, TAG);

        // 上拉加载
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableListView) {
                // Drag-to-load asks for the next page and appends it.
                loadData(false, true);
            }
        });

        city = App.me.select_city;
        // This dialog stays up until the first loadData response, which onResume triggers,
        // dismisses it.
        DialogToast.showLoadingDialog(mContext);
        adapter.setType(type);
    }

    @Override
    public void customNavBar(CustomNavView customNavView) {
        App.me.customNavBarSize(customNavView);
        customNavView.reset();
        customNavView.getTitleView().setText("风采秀");
        customNavView.setBackgroundColor(mContext.getResources().getColor(R.color.green));
    }

    private void loadData(boolean animation, boolean more) {
        // Re-read on every load so a change of the selected city is picked up. App.me.select_city
        // must not be null here.
        city = App.me.select_city;
        HashMap<String, String> parameter = new HashMap<String, String>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            parameter.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            parameter.put("zyzid", "");
        }
        // Like zyzid, a city id that is empty or the literal text "null" is sent as an empty
        // string.
        if (!TextUtils.isEmpty(city.id) && !city.id.equals("null")) {
            parameter.put("city", city.id);
        } else {
            parameter.put("city", "");
        }
        parameter.put("display_type", type);
        // The page moves before the request is sent. For example, from page 2 a load-more asks for
        // page 3, while any refresh asks for page 1.
        if(more){
            curPage++;
        }else{
            curPage = 1;
        }
        parameter.put("page", "" + curPage);
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.weibo_list))).params(ZyhHttp.getPostRequest(parameter)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DialogToast.dialogdismiss();
                GongYiShowBean gongYiShowBean = new Gson().fromJson(s, GongYiShowBean.class);
                refreshableListView.enableEmptyView(true);
                String errorMessage = "获取列表失败";
                if (gongYiShowBean != null) {
                    if (gongYiShowBean.isStatus()) {
                        // On success, a load-more appends the page and a refresh replaces the
                        // whole list.
                        if (more) {
                            adapter.addList(gongYiShowBean.getData());
                        } else {
                            adapter.setList(gongYiShowBean.getData());
                        }

                    } else {
                        // A failed refresh still sets the list to whatever data came back, and
                        // shows the server message unless it is empty or equals "无数据".
                        if (!more) {
                            if (gongYiShowBean != null) {
                                errorMessage = gongYiShowBean.getMessage();
                            }
                            adapter.setList(gongYiShowBean.getData());
                            if (!TextUtils.isEmpty(errorMessage) && !errorMessage.equals("无数据"))
                                DialogToast.showToastShort(mContext, errorMessage);
                        } else {
                            DialogToast.showToastShort(mContext, "没有更多了");
                            // A failed load-more rolls the page back. For example, page 3 failing
                            // returns curPage to 2, so the next drag asks for page 3 again.
                            curPage--;
                        }
                    }
                } else {
                    DialogToast.showToastShort(mContext, "获取列表失败");
                }

                // Both spinners are stopped whatever the gesture was, because the same callback
                // serves refresh and load-more.
                refreshableListView.finishRefreshing();
                refreshableListView.finishLoading();
                DialogToast.dialogdismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On error a load-more rolls the page index back, and the spinners and dialog are
                // cleared.
                if (more) {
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
    
    @Subscribe
    public void onLoginSucess(LoginSuccessEvent event){
        // After a login, page 1 is reloaded so the list reflects the new zyzid.
        loadData(true,false);
    }
    
    @Subscribe
    public void onLoginFailed(LoginFailureEvent event){
        
    }
}
