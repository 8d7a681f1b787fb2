/*
 * Shows one volunteer activity, fetched by the id in the launching intent, and lets the user sign
 * up, cancel, follow, share, phone, map and comment on it. The calls chain in a fixed order.
 * onCreate reads the id and binds views, then fetches the volunteer-ensure list. Only when that
 * list arrives does loadData fetch the activity. Each successful detail response then requests
 * page 1 of the comments, so bindData can draw the ensure icons. mData, curPage, follow_type,
 * leftTime and beforeTime are shared across callbacks, and the Otto @Subscribe methods let other
 * screens push changes back.
 */
package com.zentevex.october.activity.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.squareup.otto.Subscribe;
import com.umeng.socialize.UMShareAPI;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.show.LocationMapActivity;
import com.zentevex.october.adapter.MyReplyAdapter;
import com.zentevex.october.bean.ActivityDetailBean;
import com.zentevex.october.bean.BaseBeanWTF;
import com.zentevex.october.bean.BasicDataBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.listener.CommentListener;
import com.zentevex.october.listener.CommentListener2;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.listviewdemo.DensityUtil;
import com.zentevex.october.pages.activity.ActivitiesPeopleActivity;
import com.zentevex.october.pages.activity.DateSelectActivity;
import com.zentevex.october.pages.activity.event.ChangeActivitiesEvent;
import com.zentevex.october.pages.activity.event.CommentsEvent;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.request.NewCommentRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.activity.RegisterActivity;
import com.zentevex.october.util.CommentUtil;
import com.zentevex.october.util.DateUtils;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.HtmlTagHandler;
import com.zentevex.october.util.JsonObjectPostRequest;
import com.zentevex.october.util.RelativeDateFormat;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.ShootingStarView;
import com.zentevex.october.view.pullableview.PullToRefreshLayout;
import com.zentevex.october.view.pullableview.PullableScrollView;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One onClick switch serves most tappable rows, and onScroll restyles the header bar as the
 * PullableScrollView moves.
 */
public class ActivityDetailActivity extends ExActivity implements View.OnClickListener, PullableScrollView.OnScrollListener {

    /**
     * Intent extra key: go() writes the activity id under it and initData reads it back.
     */
    public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";

    /**
     * Each instance gets its own tag string from toString. signUP and cancelSignUP set it on their
     * Volley requests, so onDestroy can cancel exactly this screen's requests.
     */
    private String TAG = toString();

    /**
     * Raw contact phone from the last bindData. The take_phone dialog shows it and builds the tel:
     * URI from it.
     */
    private String phone;
    private String activityId;
    /**
     * Built in onCreate with the title and message strings. The share button and
     * onRequestPermissionsResult then use it to check, request or explain the storage permission
     * in PERMISSIONS.
     */
    private PermissionChecker permissionChecker;
    /**
     * Filled by getVolunteerComboboxData. setRightVolunteerEnsureImgData rewrites each entry's
     * value for the current activity, and setVolunteerEnsureData draws one icon per entry, so the
     * list order is the icon order. Empty until that request succeeds, so a detail loaded by a
     * refresh after it failed draws no icons.
     */
    private List<BasicDataBean.DataBean> volunteerEnsureBasicData = new ArrayList<>();
    private LinearLayout llAdd;

    private static final int LOAD_HTML_IMG_COMPLETE = 1;
    ImageView iv_collection;
    private ShareUtil shareUtil;
    private TextView tvTag,tvTitle,tvDistance,tvActivityDetail,tvDateScope,tvDepartmentName,
            tvAdminName,tvSignup,tvRecruit,tvAdminPhone,tvCommentNum,tvAdd,tvCategory;
    private LinearLayout llCommmetBottomBar,llChat,llPersons,
            llPersonsLin,llComents,llNoComments,llNoPersons;
    private ImageView btnLeft,btnRight,ivAdd;
    private RelativeLayout rl,rl2,llActivityDetail;


    private NetworkImageView cell_image_view;
    private TextView title_textView,numSignUp,time;

    private PullToRefreshLayout refresh_view;

    /**
     * Collects every run of seven or more digits found in the contact phone in bindData. The same
     * list object is handed to the phone dialog the first time it is built.
     */
    List mArrayList=new ArrayList();

    /**
     * Last successfully parsed activity. The click handlers, comment counting and sign-up events
     * read and mutate it, and it stays null until the first detail load succeeds.
     */
    private ActivityDetailBean.DataBean mData;
    /**
     * Share payload whose describe, thumb, title and linkurl are copied from each detail response.
     * shareUtil.open receives this object when the share button is allowed to proceed.
     */
    AppShare appShare=new AppShare();
    /**
     * Two date patterns set in initData. format gives month and day with Chinese unit characters.
     * format2 gives year.month.day with dots and is the one used for the date range text.
     */
    private SimpleDateFormat format,format2;


    /**
     * Comment page counter. loadMessage(false) resets it to 1 and loadMessage(true) pre-increments
     * it. After a fresh load the first pull-up therefore asks for page 2, the next for page 3, and
     * a pull-down starts again at 1.
     */
    private int curPage=1;

    /**
     * Distance text shown before the address. bindData falls back to "0m" when the server sends
     * none.
     */
    private String distanceValue;
    private String address;
    /**
     * x is sent to the map screen as "lng" and y as "lat". Both stay as server strings until
     * parsed in onClick.
     */
    private String x;
    private String y;


    /**
     * Phone chooser dialog. It is created on the first tap of the admin phone and then reused, so
     * later taps show the same dialog.
     */
    private Dialog dialog;

    /**
     * Html.fromHtml calls this for each img tag. It downloads the image synchronously through
     * URL.openStream, which is why bindData runs fromHtml on a background thread. Any exception
     * while opening or decoding returns null for that image.
     */
    private Html.ImageGetter imageGetter=new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            URL url;
            Log.i("RG", "source---?>>>" + source);
            Drawable drawable = null;
            try {
                url = new URL(source);
                Log.i("RG", "url---?>>>" + url);

                try (InputStream is = url.openStream()) {
                    drawable = Drawable.createFromStream(is, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // Bounds are sized from the detail text view's width at the moment the image arrives,
            // or the image's own width before layout. The height keeps the image's proportions.
            int textW = tvActivityDetail.getWidth() ;
            if (textW <= 0) {
                textW = drawable.getIntrinsicWidth();
            }
            float scal = (float) textW / drawable.getIntrinsicWidth() ;
            drawable.setBounds(0, 0, textW,(int)(drawable.getIntrinsicHeight()*scal));
            Log.i("RG", "url---?>>>" + url);
            return drawable;
        }
    };
    private TextView distance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_des);
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_message));

        initData();

        setupView();

        getVolunteerComboboxData();

    }

    //获取志愿服务保障的下拉列表基础数据
    private void getVolunteerComboboxData() {
        // The stored login id is sent as zyzid. A missing value, an empty one or the literal
        // string "null" all send an empty zyzid; loadData and Follow repeat the same rule.
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || (App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null"))) {
            params.put("zyzid", "");
        } else {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }

        // typecode tells the basic-data endpoint which option list to return, here the list of
        // volunteer-ensure items.
        params.put("typecode", "ningboWeServiceEnsure");


        OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_basic_data)))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s == null) {
                            return;
                        }
                        // The parsed list replaces the cached one, and only then is loadData
                        // started. Each ensure icon therefore has an entry to map before bindData
                        // runs. If this request fails, onError does nothing more, and the detail
                        // is requested only by a later pull-to-refresh.
                        BasicDataBean basicDataBean = new Gson().fromJson(s, BasicDataBean.class);
                        volunteerEnsureBasicData = basicDataBean.getData();

                        loadData();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);


                    }
                });
    }

    private void initData() {
        // An empty or absent id shows a toast and finishes the screen, since every request below
        // is keyed by it.
        activityId=getIntent().getStringExtra(BUNDLE_KEY_ACTIVITY_ID);
        if(TextUtils.isEmpty(activityId)){
            Toast.makeText(this, "没有获取到活动ID", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        format= new SimpleDateFormat("MM月dd日");
        format2= new SimpleDateFormat("yyyy.MM.dd");

        // Created once per screen and reused by the share button and the permission result
        // handler.
        shareUtil = new ShareUtil(this);
    }

    private int statusBarHeight;
    private void setupView(){
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);

        // Stores whatever customNavBarSize3 returns for the header container rl.
        statusBarHeight = App.me.customNavBarSize3(rl);

        btnLeft = (ImageView) findViewById(R.id.btnLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnRight = (ImageView) findViewById(R.id.btnRight);
        llChat = (LinearLayout) findViewById(R.id.llChat);
        tvCategory =  findViewById(R.id.tv_category);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sharing is ignored until a detail with share info has loaded. If storage permission is
        // missing, the system request is made while the FirstRun preference is still true.
        // Otherwise the checker's explanation dialog is shown instead of asking again.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mData!=null&&mData.getApp_share()!=null){
                    if (permissionChecker.isLackPermissions(PERMISSIONS)) {

                        if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                            permissionChecker.requestPermissions();
                        } else {
                            permissionChecker.showDialog();
                        }
                    } else {
                        shareUtil.open(appShare);
                    }
                }
            }
        });


        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        cell_image_view = (NetworkImageView) findViewById(R.id.cell_image_view);
        title_textView = (TextView) findViewById(R.id.title_textView);
        tvDistance =  findViewById(R.id.tvDistance);
        distance =  findViewById(R.id.distance);

        time =  findViewById(R.id.left_time_label);
        tvDepartmentName =  findViewById(R.id.tvDepartmentName);
        tvDateScope =  findViewById(R.id.tvDateScope);
        tvAdminName =  findViewById(R.id.tvAdminName);
        tvAdminPhone =  findViewById(R.id.tvAdminPhone);
        tvTag =  findViewById(R.id.tvTag);
        tvActivityDetail =  findViewById(R.id.tvActivityDetail);
        llActivityDetail = (RelativeLayout) findViewById(R.id.llActivityDetail);
        tvSignup =  findViewById(R.id.tvSignup);
        tvRecruit =  findViewById(R.id.tvRecruit);
        llPersons =  findViewById(R.id.llPersons);
        llPersonsLin =  findViewById(R.id.llPersonsLin);
        tvCommentNum =  findViewById(R.id.tvCommentNum);
        llComents =  findViewById(R.id.llComents);
        llAdd =  findViewById(R.id.llAdd);
        ivAdd =  findViewById(R.id.ivAdd);
        tvAdd =  findViewById(R.id.tvAdd);
        llCommmetBottomBar =  findViewById(R.id.llCommmetBottomBar);
        llNoComments =  findViewById(R.id.llNoComments);
        llNoPersons =  findViewById(R.id.llNoPersons);
        numSignUp= (TextView) findViewById(R.id.sign_up_num);

        PullableScrollView scrollView=((PullableScrollView) findViewById(R.id.myScrollView));
        // Every scroll offset goes to onScroll, which switches the header between its transparent
        // and solid styles.
        scrollView.setOnScrollListener(this);

        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down reruns loadData, which on success also reloads comment page 1. Pull-up asks
        // loadMessage for the next comment page.
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadMessage(true);
            }
        });
        refresh_view.setCanPuLLUP(true);
        refresh_view.setCanRefresh(true);

        // These rows share the activity's onClick switch, dispatched by view id.
        findViewById(R.id.llDepartment).setOnClickListener(this);
        findViewById(R.id.llGoDetail).setOnClickListener(this);
        findViewById(R.id.llGoPersons).setOnClickListener(this);
        findViewById(R.id.llGoComents).setOnClickListener(this);
        llChat.setOnClickListener(this);
        findViewById(R.id.llComment).setOnClickListener(this);
        findViewById(R.id.lin_collection).setOnClickListener(this);
        findViewById(R.id.take_phone).setOnClickListener(this);
        findViewById(R.id.goto_map).setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    shareUtil.open(appShare);
                } else {
                    permissionChecker.showDialog();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the Volley requests tagged with this instance's TAG, which are the sign-up and
        // cancel-sign-up calls.
        super.onDestroy();
        App.me.mRequestQueue.cancelAll(TAG);
    }

    private void loadData(){
        // The loading dialog stays up until the success or error callback dismisses it.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", activityId);

        if(TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))|| (App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null"))){
            params.put("zyzid","");
        }else{
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }

        // Without a selected city id, a fixed city id is sent so the request always carries a
        // city.
        if (App.me.select_city.id == null || TextUtils.isEmpty(App.me.select_city.id)) {
            params.put("city", "14760841123573711f8eba11e682992c56dcba85b9");
        } else {
            params.put("city", App.me.select_city.id);
        }

        // The location doubles are turned into strings by concatenation; the keys are earth_lat
        // and earth_lng.
        params.put("earth_lat", App.me.earth_lat + "");
        params.put("earth_lng", App.me.earth_lnt + "");

        OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.activity_detail)))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The refresh indicator is closed with code 0 and comment page 1 is
                        // requested before the body is checked. Comments therefore reload even
                        // when the detail itself fails to parse.
                        DialogToast.dialogdismiss();
                        refresh_view.refreshFinish(0);
                        loadMessage(false);

                        if(s==null){
                            Toast.makeText(ActivityDetailActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        ActivityDetailBean beanTemp=new Gson().fromJson(s, ActivityDetailBean.class);
                        // A false status shows a toast and returns early, leaving the previous
                        // mData and views unchanged.
                        if(!beanTemp.isStatus()){
                            Toast.makeText(ActivityDetailActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mData=beanTemp.getData();
                        // Share fields are copied before bindData so the share button works once
                        // this response is in; a detail without share info leaves them as they are.
                        appShare.describe=mData.getContent();
                        if(mData.getApp_share()!=null){
                            appShare.thumb=mData.getApp_share().getThumb();
                            appShare.title=mData.getApp_share().getTitle();
                            appShare.linkurl=mData.getApp_share().getLinkurl();
                        }
                        // Coordinates are kept as strings for the map button, which parses them
                        // only when tapped.
                        x=beanTemp.getData().getXcoordinate();
                        y=beanTemp.getData().getYcoordinate();
                        bindData(mData);
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        // Code 1 closes the pull-down indicator in its failure state; no toast is
                        // shown here.
                        refresh_view.refreshFinish(1);
                    }
                });
    }
    public void loadMessage(final boolean isMore) {
        // isMore chooses between appending the next page and replacing the list with page 1. The
        // request is keyed by activityId and the type "recruit_activity", the same type the
        // comment and follow calls send.
        NewCommentRequest.Params params = new NewCommentRequest.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.type_id = activityId;
        params.type = "recruit_activity";

        if (isMore) {
            params.page = ++curPage;
        } else {
            params.page = 1;
            curPage = 1;
        }

        Log.i("okGo",NewCommentRequest.getUrl());
        // Gson needs the anonymous TypeToken subclass to keep the generic ResponseModel type for
        // the listener.
        Type classType = new TypeToken<NewCommentRequest.ResponseModel>(){}.getType();
        JsonObjectPostRequest request = RequestFactory.instance().getPostRequest(NewCommentRequest.getUrl(), params, new ObjectResonseListener<NewCommentRequest.ResponseModel>(classType) {
            @Override
            public void onReceiveResponseModel(NewCommentRequest.ResponseModel model) {
                Log.i("ok",model+"");
                // loadmoreFinish(0) runs for every response, including the page-1 reload that
                // follows a detail load.
                refresh_view.loadmoreFinish(0);
                // For load-more, an empty page only shows the no-more message and keeps the
                // existing rows. For page 1, the old rows are removed in both branches, and the
                // empty placeholder is shown only when the page has no items.
                if (isMore) {
                    if (model.data == null || model.data.isEmpty()) {
                        DialogToast.showNoMoreMsg(ActivityDetailActivity.this);
                    } else {
                        addDataViews(model.data);
                    }
                } else {
                    if (model.data == null || model.data.size() <= 0) {
                        llNoComments.setVisibility(android.view.View.VISIBLE);
                        ActivityDetailActivity.this.llComents.removeAllViews();
                    } else {
                        ActivityDetailActivity.this.llComents.removeAllViews();
                        llNoComments.setVisibility(android.view.View.GONE);
                        addDataViews(model.data);
                    }
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                // A failure ends the pull-up animation, steps a load-more's curPage back so the
                // next pull asks for the same page, and shows a toast; the comment list is kept.
                refresh_view.loadmoreFinish(0);
                if (isMore) {
                    curPage--;
                }
                Toast.makeText(ActivityDetailActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
            }
        });
        // The request goes on the shared Volley queue without TAG.
        App.me.mRequestQueue.add(request);
    }
    private void bindData(final ActivityDetailBean.DataBean model){
        // Copies every field of one activity onto the screen and stores the values that later
        // clicks need: phone, address, follow_type, leftTime, beforeTime and the consult ids. The
        // confirmation badge is visible only when deptIsConfirm equals 1.
        findViewById(R.id.confrim).setVisibility(model.getDeptIsConfirm() == 1 ? View.VISIBLE : View.GONE);
        if(!TextUtils.isEmpty(model.getCategory())){

            tvCategory.setText(model.getCategory());
        }else{
            tvCategory.setVisibility(View.GONE);
        }

        // A non-empty thumb is loaded through Volley's image loader with default_error as
        // placeholder and error image. Without a thumb, default_error is shown directly.
        if (!TextUtils.isEmpty(model.getThumb())) {
            cell_image_view.setImageUrl(model.getThumb(), SimpleImageLoader.getImageLoader());
            cell_image_view.setDefaultImageResId(R.drawable.default_error);
            cell_image_view.setErrorImageResId(R.drawable.default_error);

        }else{
            cell_image_view.setImageResource(R.drawable.default_error);
        }
        if(!TextUtils.isEmpty(model.getTitle())){
            title_textView.setText(model.getTitle());

            activity_name = model.getTitle();
        }else{
            title_textView.setText("");
        }

        // The sign-up count badge appears only for a positive count, so zero hides it.
        if(model.getSignup_people()>0){
            numSignUp.setText(""+model.getSignup_people());
            numSignUp.setVisibility(View.VISIBLE);
        }else{
            numSignUp.setVisibility(View.GONE);
        }
        // The line reads distance, two spaces, a bar, two spaces, then address, for example "350m
        // |  " followed by the address. Without an address only the distance is shown.
        if(!TextUtils.isEmpty(model.getDistance())){
            distanceValue= model.getDistance();
        }else {
           distanceValue="0m";
        }
        address = model.getAddress();
        if (!TextUtils.isEmpty(model.getAddress())) {
            tvDistance.setText(distanceValue+"  |  "+model.getAddress());
        } else {
            tvDistance.setText(distanceValue);
        }


        if(!TextUtils.isEmpty(model.getCategory())){
            // Commas become spaces, so a category of "a,b" is shown as "a b".
            tvTag.setText(model.getCategory().replace(",", " "));
        }else{
            tvTag.setText("");
        }

        if(!TextUtils.isEmpty(model.getDepartment_name())){
            tvDepartmentName.setText(model.getDepartment_name());
        }else{
            tvDepartmentName.setText("");
        }
        // follow_type holds the next action to send, not the current state. An activity already
        // followed (is_follow 1) gets "cancel_follow", any other value gets "follow", and Follow
        // flips it after each success.
        if (model.getIs_follow()==1) {
            iv_collection.setImageResource(R.drawable.already_collected_icon);
            follow_type = "cancel_follow";

        }else{
            iv_collection.setImageResource(R.drawable.not_collected);
            follow_type = "follow";

        }
        // Recruit times are seconds and become milliseconds through the long multiply, so 60
        // becomes 60000 ms. Three cases follow. After the end the label shows ended and the bottom
        // bar is hidden. Before the start, beforeTime stores the wait text. Inside the window,
        // leftTime stores the remaining text and the sign button shows it.
        if(model.getRecruit_start_time()>0&&model.getRecruit_finish_time()>0){
            Date start=new Date(model.getRecruit_start_time()*1000L);
            Date end=new Date(model.getRecruit_finish_time()*1000L);
            Date cur=new Date();
            if (cur.after(end)) {
                time.setBackgroundResource(R.mipmap.timebgdis);
                time.setText("已结束");
                time.setTextColor(getResources().getColor(R.color.tvtextholder));
                llCommmetBottomBar.setVisibility(View.GONE);
            } else if (cur.before(start)) {
                time.setBackgroundResource(R.mipmap.timebgdis);
                time.setText("即将开始");
                beforeTime = DateUtils.minsDate(start, cur);
                time.setTextColor(getResources().getColor(R.color.tvtextholder));
                llCommmetBottomBar.setVisibility(View.VISIBLE);
            } else {
                time.setBackgroundResource(R.mipmap.time_bg);
                leftTime = DateUtils.minsDate(end, cur);
                // This text is set before updateSignBtnStatus runs at the end of bindData. That
                // later call replaces it, so leftTime must already be assigned here.
                tvAdd.setText(Html.fromHtml("<div line-height='1'>我要报名<br/><myfont size='10sp'>(剩余" + DateUtils.minsDate(end, cur) + "截止)</myfont></div>", null, new HtmlTagHandler("myfont", this)));
                time.setText(DateUtils.minsDate(end, cur));
                time.setTextColor(getResources().getColor(R.color.green));
                llCommmetBottomBar.setVisibility(View.VISIBLE);
            }
        }else{
            // The time label is hidden when either recruit timestamp is zero or negative.
            time.setVisibility(View.GONE);
        }

        if(model.getAct_start_time()>0&&model.getAct_finish_time()>0){
            Date start=new Date(model.getAct_start_time()*1000L+1L);
            Date end=new Date(model.getAct_finish_time()*1000L);
            Date cur=new Date();
            // The range is two format2 dates joined by " - ". It is cleared when either act time
            // is not positive.
            this.tvDateScope.setText(format2.format(start) + " - " + format2.format(end));
        }else{
            tvDateScope.setText("");
        }


        if(!TextUtils.isEmpty(model.getContact())){
            this.admin_name = model.getContact();
            tvAdminName.setText(model.getContact());
        }else{
            tvAdminName.setText("");
        }

        if(!TextUtils.isEmpty(model.getContact_phone())){
            phone = model.getContact_phone();
            tvAdminPhone.setText(model.getContact_phone());
            // Hyphens are removed first so split area codes join their numbers. For example,
            // "12-3456789" becomes "123456789" and matches as a single seven-or-more digit run.
            String contact = model.getContact_phone().replaceAll("-", "");
            Pattern p = Pattern.compile("\\d{7,}");
            Matcher matcher = p.matcher(contact);
            while (matcher.find()) {
                mArrayList.add(matcher.group());
            }
            tvAdminPhone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is built on the first tap with the collected number list and
                    // reused afterwards.
                    if (!TextUtils.isEmpty(title_textView.toString())) {
                        if (dialog == null)
                            dialog = UiCommon.showPhoneDialog(ActivityDetailActivity.this, mArrayList, this);
                        dialog.show();
                    }
                }
            });
        }else{
            tvAdminPhone.setText("");
        }

        if(!TextUtils.isEmpty(model.getContent_full())){
            // fromHtml runs on a new thread because imageGetter performs network reads, which
            // Android forbids on the main thread. The finished Spanned is posted back with
            // runOnUiThread, and only then is the detail block made visible.
            new Thread(){
                @Override
                public void run() {
                    final Spanned spannable = Html.fromHtml(model.getContent_full(), imageGetter, null);
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            tvActivityDetail.setText(spannable);

                            llActivityDetail.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }.start();
        }else{
            tvActivityDetail.setText("");
        }

        if(model.getSignup_people()>0){
            // tvSignup and tvRecruit sit side by side, so 12 signed up out of 30 reads "12 / 30".
            // Missing or zero counts print 0.
            tvSignup.setText(""+model.getSignup_people());
        }else{
            tvSignup.setText("0");
        }


        if(model.getRecruit_people()>0){
            tvRecruit.setText(" / "+model.getRecruit_people());
        }else{
            tvRecruit.setText(" / 0");
        }


        // A non-empty user list draws avatars through showPeople; an empty or null list shows the
        // no-people placeholder instead.
        if(model.getUsers()!=null&&model.getUsers().size()>0){
            llPersons.setVisibility(View.VISIBLE);
            llNoPersons.setVisibility(View.GONE);
            showPeople(model.getUsers());
        }else{
            llPersons.setVisibility(View.GONE);
            llNoPersons.setVisibility(View.VISIBLE);
        }
        // The count is shown only when it parses to a number above zero; otherwise the label is
        // blank.
        if(!TextUtils.isEmpty(model.getMessage_total())&&Integer.parseInt(model.getMessage_total())>0){
            tvCommentNum.setText(model.getMessage_total());
        }else{
            tvCommentNum.setText("");
        }

        // The empty-comments placeholder here follows the detail's own message_list. loadMessage
        // later sets it again from the comment page it receives.
        if(model.getMessage_list()!=null&&model.getMessage_list().size()>0){
            llNoComments.setVisibility(View.GONE);
        }else{
            llNoComments.setVisibility(View.VISIBLE);
        }

        // A positive is_signup gives the signed-up button, and anything else gives the sign-up
        // button with leftTime or beforeTime text.
        if (model.getIs_signup() > 0) {
            updateSignBtnStatus(false);
        } else {
            updateSignBtnStatus(true);
        }
        is_consult = model.getIs_consult();
        if (model.getIs_consult().equals("1") || model.getIs_consult().equals("2")) {
            llChat.setVisibility(View.GONE);
        } else {
            llChat.setVisibility(View.GONE);
        }
        consult_id = model.getConsult_id();
        // The click follows the button text, which updateSignBtnStatus keeps in step with the
        // state. Logged-out users go to login first. When the text is the signed-up label, a
        // confirm dialog leads to cancelSignUP. Otherwise a positive is_signup_date opens
        // DateSelectActivity to pick dates, and any other value asks for confirmation before
        // signUP.
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!App.me.loginCenter2.isLoggedin()) {
                    App.me.loginCenter2.logIn(ActivityDetailActivity.this);
                } else {
                    if ("我已报名".equals(tvAdd.getText())) {

                        UiCommon.INSTANCE.showDialog3(ActivityDetailActivity.this,
                                "确认取消该活动报名吗？",
                                new DialogListener() {
                                    @Override
                                    public void onCancl(Dialog dialog) {
                                        dialog.cancel();
                                    }

                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        dialog.cancel();
                                        cancelSignUP();
                                    }
                                }, R.string.cancl, R.string.confirm);

                    } else {

                        if (!TextUtils.isEmpty(mData.getIs_signup_date()) && Integer.parseInt(mData.getIs_signup_date()) > 0) {

                            DateSelectActivity.go(ActivityDetailActivity.this, mData);
                        } else {

                            UiCommon.INSTANCE.showDialog3(ActivityDetailActivity.this,
                                    "确认报名参与该活动吗？",
                                    new DialogListener() {
                                        @Override
                                        public void onCancl(Dialog dialog) {
                                            dialog.cancel();
                                        }

                                        @Override
                                        public void onConfirm(Dialog dialog) {
                                            dialog.cancel();
                                            signUP();
                                        }
                                    }, R.string.cancl, R.string.confirm);
                        }
                    }
                }
            }
        });



        TextView actWeTypeView= (TextView) findViewById(R.id.act_we_type);
        String actWeType=model.getAcWeType();

        if(TextUtils.isEmpty(actWeType)){
            actWeTypeView.setVisibility(View.GONE);
        }else{

            actWeTypeView.setVisibility(View.VISIBLE);
            // "1".endsWith(s) holds only for "1" or the empty string, and empty was already hidden
            // above. A type of "1" therefore shows the activity label and any other value shows
            // the post label.
            actWeTypeView.setText("1".endsWith(actWeType) ? "活动" : "岗位");
        }



        //绑定志愿服务保障数据
        setVolunteerEnsureData(model.getVolunteerEnsureString());
    }

    // values are image resource ids: one for an offered item, one for an item not offered
    private void setRightVolunteerEnsureImgData(String[] arrayString) {
        // Each cached entry whose name matches one of the seven labels gets one of two image ids.
        // The choice depends on whether the label occurs in the activity's list, where indexOf
        // returning -1 means absent. Entries with other names keep the value the server sent.
        // Matching is exact, so a label with a leading space after the split counts as absent.
        List<String> stringList = Arrays.asList(arrayString);
        for (BasicDataBean.DataBean dataBean : volunteerEnsureBasicData) {
            String name = dataBean.getName();
            switch (name) {
                case "餐饮或餐补":
                    if (stringList.indexOf("餐饮或餐补") == -1) {
                        dataBean.setValue(String.valueOf(R.mipmap.ensure_meal_off));
                    }else {
                        dataBean.setValue(String.valueOf(R.mipmap.ensure_meal_on));
                    }
                    break;
                case "志愿服务证明":
                    if (stringList.indexOf("志愿服务证明") == -1) {
                        dataBean.setValue(String.valueOf(R.mipmap.ensure_certificate_off));
                    }else {
                        dataBean.setValue(String.valueOf(R.mipmap.ensure_certificate_on));
                    }
                    break;
                case "交通补贴":
                    if (stringList.indexOf("交通补贴") == -1) {
                        dataBean.setValue(String.valueOf(R.mipmap.ensure_traffic_off));
                    }else {
                        dataBean.setValue(String.valueOf(R.mipmap.ensure_traffic_on));
                    }
                    break;
                case "岗前培训":
                    if (stringList.indexOf("岗前培训") == -1) {
                        dataBean.setValue(String.valueOf(R.mipmap.ensure_training_off));
                    }else {
                        dataBean.setValue(String.valueOf(R.mipmap.ensure_training_on));
                    }
                    break;
                case "提供饮水":
                    if (stringList.indexOf("提供饮水") == -1) {
                        dataBean.setValue(String.valueOf(R.mipmap.ensure_water_off));
                    }else {
                        dataBean.setValue(String.valueOf(R.mipmap.ensure_water_on));
                    }
                    break;
                case "志愿者保险":
                    if (stringList.indexOf("志愿者保险") == -1) {
                        dataBean.setValue(String.valueOf(R.mipmap.ensure_insurance_off));
                    }else {
                        dataBean.setValue(String.valueOf(R.mipmap.ensure_insurance_on));
                    }
                    break;
                case "志愿者服装":
                    if (stringList.indexOf("志愿者服装") == -1) {
                        dataBean.setValue(String.valueOf(R.mipmap.ensure_clothes_off));
                    }else {
                        dataBean.setValue(String.valueOf(R.mipmap.ensure_clothes_on));
                    }
                    break;
            }
        }
    }

    /**
     * 动态生成志愿服务保障数据
     * @param volunteerEnsureData 志愿服务保障数据
     */
    private void setVolunteerEnsureData(String volunteerEnsureData) {
        // A null or empty string leaves an empty array, so every known label gets its absent
        // image.
        String[] volunteerEnsureArray = {};
        if (!TextUtils.isEmpty(volunteerEnsureData)) {
            // A plain comma split: "a,b" gives two labels, and a space after a comma stays part of
            // the next label.
            volunteerEnsureArray = volunteerEnsureData.split(",");
        }
        setRightVolunteerEnsureImgData(volunteerEnsureArray);

        LinearLayout ll_volunteer_ensure = (LinearLayout) findViewById(R.id.ll_volunteer_ensure);
        // Old icons are removed first, so repeated binds after refreshes do not stack duplicate
        // rows.
        ll_volunteer_ensure.removeAllViews();

        // Each entry becomes a 70 dp square icon with an 8 dp right margin, in list order.
        // parseInt needs every entry's value to be a numeric resource id by this point.
        for (BasicDataBean.DataBean dataBean : volunteerEnsureBasicData) {
            ImageView ensureImg = new ImageView(this);

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(this, 70),
                    DensityUtil.dip2px(this, 70));
            llp.rightMargin = DensityUtil.dip2px(this, 8);
            ensureImg.setLayoutParams(llp);
            ensureImg.setImageResource(Integer.parseInt(dataBean.getValue()));
            ll_volunteer_ensure.addView(ensureImg);
        }

    }

    private void addDataViews(final List<NewCommentRequest.Data> nodes){
        // Inflates one comment_item row per comment and appends it to llComents. The caller
        // decides beforehand whether the old rows are cleared, and a null list adds nothing.
        if(nodes==null) return;
        for(final NewCommentRequest.Data comment:nodes){
            View commentView = LayoutInflater.from(this).inflate(R.layout.comment_item, null);
            RoundNetworkImageView ivHead = (RoundNetworkImageView) commentView.findViewById(R.id.ivHead);
            TextView tvName = (TextView) commentView.findViewById(R.id.tvName);
            TextView tvTime = (TextView) commentView.findViewById(R.id.tvTime);
            TextView tvComment = (TextView) commentView.findViewById(R.id.tvComment);
            LinearLayout llPComment = (LinearLayout) commentView.findViewById(R.id.llPComment);
            TextView tvPname = (TextView) commentView.findViewById(R.id.tvPname);
            TextView tvPComment = (TextView) commentView.findViewById(R.id.tvPComment);
            RecyclerView rvP = (RecyclerView) commentView.findViewById(R.id.rv_p);

            // With no avatar URL, the default avatar resource is set directly instead of starting
            // a network load.
            if (!TextUtils.isEmpty(comment.zyz_avatar)) {
                ivHead.setImageUrl(comment.zyz_avatar, SimpleImageLoader.getImageLoader());
                ivHead.setDefaultImageResId(R.mipmap.default_avatar);
                ivHead.setErrorImageResId(R.mipmap.default_avatar);
            }else{
                ivHead.setImageResource(R.mipmap.default_avatar);
            }
            // An avatar tap opens a name card for type "zyz" and a group page for type
            // "department"; any other type does nothing.
            ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment.zyz_type.equals("zyz")) {
                        MyNameCardActivity.go(ActivityDetailActivity.this, comment.zyzid);
                    } else if (comment.zyz_type.equals("department")) {
                        GroupDetailActivity.go(ActivityDetailActivity.this, comment.zyzid);
                    }
                }
            });
            if (!TextUtils.isEmpty(comment.zyz_name)) {
                tvName.setText(comment.zyz_name);
            }else{
                tvName.setText("");
            }
            if (!TextUtils.isEmpty(comment.content)){
                tvComment.setText(comment.content);
            }else{
                tvComment.setText("");
            }
            ShootingStarView ll_shooting_star = (ShootingStarView) commentView.findViewById(R.id.ll_shooting_star);
            // Star count is parsed from text. When it is empty, the star view is hidden rather
            // than set to zero.
            if (!TextUtils.isEmpty(comment.zyz_star)) {
                ll_shooting_star.setStarNum(Integer.parseInt(comment.zyz_star));
            } else {
                ll_shooting_star.setVisibility(View.GONE);
            }
            // Replies are shown in a nested RecyclerView whose adapter also receives the parent
            // comment.
            MyReplyAdapter adapter = new MyReplyAdapter(comment.sub, this);
            adapter.setComment(comment);
            rvP.setLayoutManager(new LinearLayoutManager(this));
            rvP.setAdapter(adapter);
            if (!TextUtils.isEmpty(comment.create_time)){
                // create_time is in seconds and is scaled to milliseconds for the relative
                // formatter, so "60" becomes 60000.
                tvTime.setText(RelativeDateFormat.format(Long.parseLong(comment.create_time) * 1000));
            }else{
                tvTime.setText("");
            }
            // The comment's messageid becomes the parent id for replies. The login id is read once
            // when the row is built, not when it is tapped.
            final String pid = comment.messageid;
            final String myZyzId = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);

            commentView.findViewById(R.id.tvReply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String hint;
                    // Replying to one's own comment uses an empty hint; otherwise the hint names
                    // the author being replied to.
                    if (comment.zyzid != null && comment.zyzid.equals(myZyzId)) { //回复自己的留言
                        hint = "";
                    } else {
                        hint = "回复  " + comment.zyz_name;
                    }
                    comment(pid, hint);
                }
            });
            commentView.findViewById(R.id.img_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Another user's comment offers reply and report. One's own comment offers
                    // reply and delete, and delete asks for confirmation first.
                    if (!App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", "").equals(comment.zyzid)) {
                        UiCommon.showActionListInShowCommon(ActivityDetailActivity.this, v, new String[]{"回复", "举报"}, new int[]{R.mipmap.reply_action, R.mipmap.report}, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                comment(pid, "回复  " + comment.zyz_name);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIHelper.gotoReportActivity(ActivityDetailActivity.this, "message", comment.messageid);
                            }
                        });
                    } else {
                        UiCommon.showActionListInShowCommon(ActivityDetailActivity.this, v, new String[]{"回复", "删除"}, new int[]{R.mipmap.reply_action, R.mipmap.delete_action}, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                comment(pid, "");
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UiCommon.showDeleteConfirmDialog(ActivityDetailActivity.this, "", "确定要删除这条回复吗?", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The author id is sent only for "zyz" authors; the
                                        // department id is always sent empty.
                                        doDeleteComment(comment.zyz_type.equals("zyz") ? comment.zyzid : "", "", comment.messageid);
                                    }
                                }, null);
                            }
                        });
                    }
                }
            });
            llComents.addView(commentView);
        }
    }
    private void showPeople(List<ActivityDetailBean.DataBean.UsersBean> users){
        // Rebuilds the avatar strip from scratch for each bind.
        UiCommon.INSTANCE.convertDip2Pixel(35);
        llPersons.removeAllViews();
        for(final ActivityDetailBean.DataBean.UsersBean temp:users){
            // When the cached screen width still equals 320, it is replaced by the real window
            // width from the display metrics.
            if (UiCommon.widthPixels==320) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                //窗口的宽度
                UiCommon.widthPixels= dm.widthPixels;
            }

            // Users without an avatar URL get no view at all, so the strip can show fewer entries
            // than the list holds.
            if(!TextUtils.isEmpty(temp.getAvatar())){
                View commentView = LayoutInflater.from(this).inflate(R.layout.new_like_item, null);
                RelativeLayout like_item = (RelativeLayout) commentView.findViewById(R.id.like_item);
                RoundNetworkImageView view=(RoundNetworkImageView)commentView.findViewById(R.id.img_head);
                ShootingStarView ll_shooting_star = (ShootingStarView) commentView.findViewById(R.id.ll_shooting_star);
                ll_shooting_star.setStarNum(temp.getStar());
                view.setImageUrl(temp.getAvatar(), SimpleImageLoader.getImageLoader());
                view.setDefaultImageResId(R.mipmap.default_avatar);
                view.setErrorImageResId(R.mipmap.default_avatar);
                UiCommon.INSTANCE.convertDip2Pixel(15);
                commentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty user id opens the name card with "0".
                        MyNameCardActivity.go(ActivityDetailActivity.this,TextUtils.isEmpty(temp.getZyzid()) ? "0" : temp.getZyzid());
                    }
                });
                llPersons.addView(commentView);
            }

            double x = UiCommon.widthPixels;


        }
    }

    /**
     * Wait texts set by bindData for the sign button. beforeTime starts empty while leftTime
     * starts null, and TextUtils.isEmpty treats both alike.
     */
    private String leftTime,beforeTime="";
    private void updateSignBtnStatus(boolean state) {
        // true means the user may sign up. leftTime wins and gives the green button with the
        // remaining time. Without it, beforeTime gives a grey button with the wait text, and with
        // neither the plain label remains. false gives the grey signed-up label, the same text the
        // sign button's click compares against.
        if (state) {
            if (!TextUtils.isEmpty(leftTime)) {
                tvAdd.setText(Html.fromHtml("<div line-height='1'>我要报名<br/><myfont  size='10sp'>(剩余" + leftTime + "截止)</myfont></div>", null, new HtmlTagHandler("myfont", this)));
                llAdd.setBackgroundResource(R.drawable.btn_conner);
            } else {
                tvAdd.setText("我要报名");
                if (!TextUtils.isEmpty(beforeTime)) {
                    tvAdd.setText(Html.fromHtml("<div line-height='1'>我要报名<br/><myfont  size='10sp'>(还需" + beforeTime + "开始)</myfont></div>", null, new HtmlTagHandler("myfont", this)));
                    llAdd.setBackgroundResource(R.drawable.btn_conner_gray);
                }
            }
        } else {
            tvAdd.setText("我已报名");
            llAdd.setBackgroundResource(R.drawable.btn_conner_gray);
        }

    }

    private void signUP() {

        // Sends the stored login id and the activity id to the sign-up URL.
        RegisterActivity.Params params = new RegisterActivity.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.id = activityId;
        Type classType = new TypeToken<RegisterActivity.ResponseModel>(){}.getType();
        JsonObjectPostRequest request = RequestFactory.instance().getPostRequest(RegisterActivity.getSignupUrl(), params, new ObjectResonseListener<RegisterActivity.ResponseModel>(classType) {
            @Override
            public void onReceiveResponseModel(RegisterActivity.ResponseModel model) {
                // On success the button flips and mData's is_signup is set to 1. A
                // ChangeActivitiesEvent then carries this same mData object on the bus, so
                // subscribers see the updated flag. The server message is shown in the tip dialog
                // with type 0 on success and type 1 otherwise.
                if (model != null && model.status) {
                    updateSignBtnStatus(false);
                    ChangeActivitiesEvent changeActivities = new ChangeActivitiesEvent();
                    mData.setIs_signup(1);
                    changeActivities.data = mData;
                    BusProvider.getInstance().post(changeActivities);

                    UiCommon.INSTANCE.showTipDialog(ActivityDetailActivity.this,model.message,0);
                } else {
                    UiCommon.INSTANCE.showTipDialog(ActivityDetailActivity.this,model.message,1);
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                UiCommon.INSTANCE.showTipDialog(ActivityDetailActivity.this,"报名失败",1);
            }
        });
        // The tag lets onDestroy cancel this request if the screen closes first.
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    private void cancelSignUP() {

        // Mirror of signUP against the cancel URL; a success sets is_signup back to 0 and restores
        // the sign-up button.
        RegisterActivity.Params params = new RegisterActivity.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.id = activityId;
        Type classType = new TypeToken<RegisterActivity.ResponseModel>(){}.getType();
        JsonObjectPostRequest request = RequestFactory.instance().getPostRequest(RegisterActivity.getCancelSignupUrl(), params, new ObjectResonseListener<RegisterActivity.ResponseModel>(classType) {
            @Override
            public void onReceiveResponseModel(RegisterActivity.ResponseModel model) {
                if (model != null && model.status) {
                    updateSignBtnStatus(true);
                    ChangeActivitiesEvent changeActivities = new ChangeActivitiesEvent();
                    mData.setIs_signup(0);
                    changeActivities.data = mData;
                    BusProvider.getInstance().post(changeActivities);
                    UiCommon.INSTANCE.showTipDialog(ActivityDetailActivity.this,model.message,0);
                } else {
                    UiCommon.INSTANCE.showTipDialog(ActivityDetailActivity.this,model.message,1);
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                UiCommon.INSTANCE.showTipDialog(ActivityDetailActivity.this,"取消报名失败",1);
            }
        });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    public void doDeleteComment(String zyzid, String depid, String messageid){

        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("zyzid", zyzid);
        params.put("depid", depid);
        params.put("messageid",messageid);
        OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.message_delete)))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if(s!=null){
                            BaseBeanWTF beanTemp=new Gson().fromJson(s, BaseBeanWTF.class);
                            if(beanTemp.getErrCode().equals("0000")){
                                if(beanTemp.getStatus().equals("true")){
                                    loadData();
                                    loadMessage(false);
                                }
                            }else {
                                DialogToast.showFailureToastShort(beanTemp.getMessage());
                            }
                        }
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });
    }

    public void comment(final String pid, String hint) {
        // Login is required before the comment dialog opens. pid is the parent: a messageid for
        // replies, and the activity id for a top-level comment from llComment.
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(this);
        } else {
            UiCommon.INSTANCE.showShowCommentDialog(ActivityDetailActivity.this, hint, new CommentListener() {
                @Override
                public void onCancl(Dialog dialog) {
                    dialog.cancel();
                }

                @Override
                public void onConfirm(final Dialog dialog, String content) {
                    CommentUtil.comment(ActivityDetailActivity.this, "recruit_activity", ActivityDetailActivity.this.activityId, content, pid, new CommentListener2() {

                        @Override
                        public void onSuccess() {
                            dialog.cancel();
                            // When the known total is already 5 or more, it is bumped locally and
                            // shown through str3, so "5" becomes "6". A smaller or empty total
                            // reloads the whole detail instead.
                            if (!TextUtils.isEmpty(mData.getMessage_total()) && Integer.parseInt(mData.getMessage_total()) >= 5) {
                                mData.setMessage_total(String.valueOf(Integer.parseInt(mData.getMessage_total()) + 1));
                                tvCommentNum.setText(getString(R.string.str3, mData.getMessage_total()));
                            } else {
                                loadData();
                            }
                        }

                        @Override
                        public void onOver() {

                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            });
        }
    }

    @Subscribe
    public void commentAdd(CommentsEvent event) {
        if (!TextUtils.isEmpty(mData.getMessage_total()) && Integer.parseInt(mData.getMessage_total()) >= 5) {
            mData.setMessage_total(String.valueOf(Integer.parseInt(mData.getMessage_total()) + 1));
            tvCommentNum.setText(getString(R.string.str3, mData.getMessage_total()));
        } else {
            loadData();
        }
    }
    @Subscribe
    public void changeActivities(ChangeActivitiesEvent event) {

        mData = (ActivityDetailBean.DataBean) event.data;
        if (mData.getIs_signup() > 0) {

            updateSignBtnStatus(false);
        } else {
            updateSignBtnStatus(true);
        }
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goto_map:{
                // Opens the map only when both coordinates are present: y is passed as latitude
                // and x as longitude. The same address goes into both address extras.
                if (!TextUtils.isEmpty(y) && !TextUtils.isEmpty(x)) {
                    Intent intent = new Intent(this, LocationMapActivity.class);
                    intent.putExtra("lat", Double.parseDouble(y));
                    intent.putExtra("lng", Double.parseDouble(x));
                    intent.putExtra("address", address);
                    intent.putExtra("address_detail", address);
                    startActivity(intent);
                }

            }
                break;
            case R.id.lin_collection: {
                // Following needs a login; when logged in, Follow sends whichever action
                // follow_type currently holds.
                if (!App.me.loginCenter2.isLoggedin()) {
                    App.me.loginCenter2.logIn(this);
                } else {

                    Follow(activityId);

                }

            }
            break;
            case R.id.take_phone: {
                // After confirmation the tel: URI opens the dialer with the number filled in.
                // ACTION_DIAL does not place the call itself, and the cancel button does nothing.
                UiCommon.showDeleteConfirmDialog(this, "", "是否拨打电话:" + phone + "?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        startActivity(intent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });


            }
            break;

            case R.id.llComment: {
                comment(activityId, "");
            }
            break;
            case R.id.llDepartment:
                // The organizer page opens only once the detail has loaded a department id.
                if (mData != null && !TextUtils.isEmpty(mData.getDepartmentid())) {
                    GroupDetailActivity.go(this, mData.getDepartmentid());
                }
                break;
            case R.id.llGoDetail:

                break;
            case R.id.llGoPersons:
                // The people list opens only when the loaded detail has at least one signed-up
                // user.
                if (mData != null && mData.getUsers() != null && mData.getUsers().size() > 0) {
                    ActivitiesPeopleActivity.go(this, activityId, "已报名志愿者");
                }
                break;
            case R.id.llGoComents:
                if (mData != null && mData.getMessage_list() != null && mData.getMessage_list().size() > 0) {

                }
                break;

        }
    }

    /**
     * The action Follow will send next. bindData sets it from is_follow, and only a successful
     * follow response flips it.
     */
    private String follow_type = "follow";
    private void Follow(String id) {
        DialogToast.showLoadingDialog(this);

        HashMap<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || (App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null"))) {
            params.put("zyzid", "");
        } else {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        // The same endpoint handles following and unfollowing; follow_type picks the action and
        // type plus type_id name this activity.
        params.put("follow_type", follow_type);

        params.put("type", "recruit_activity");
        params.put("type_id", id);
        OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_follow)))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        PublicXiaopangBean bean;
                        Gson gson = new Gson();
                        if (s == null) {
                            return;
                        }
                        bean = gson.fromJson(s, PublicXiaopangBean.class);
                        if (bean == null || !bean.isStatus()) {
                            if (bean != null) DialogToast.showFailureToastShort(bean.getMessage());
                            return;
                        }
                        // After success the stored action and the icon are swapped together. An
                        // unfollow success leaves "follow" next with the empty icon, and a follow
                        // success the reverse.
                        if (follow_type.equals("cancel_follow")) {
                            follow_type = "follow";
                            iv_collection.setImageResource(R.drawable.not_collected);
                        } else {
                            follow_type = "cancel_follow";
                            iv_collection.setImageResource(R.drawable.already_collected_icon);
                        }
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });
    }
    /**
     * onWindowFocusChanged(boolean hasFocus)这个回调方法会被多次调用，我们可以试试在哪里调用就可以获取：getBottom()方法就是获取距离父控件底部的距离
     */
    private int headerHeight;
    /**
     * Runs each time focus changes. When focus is gained the layout is complete, so rl2.getBottom
     * returns its laid-out position for headerHeight.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            headerHeight = rl2.getBottom();
        }
    }

    @Override
    public void onScroll(int scrollY) {

        // Past 130 dp of scroll the header turns solid green, shows the title and uses the plain
        // icons with a 15 dp share-button padding and zero back-button padding. Above that point
        // it is transparent, untitled and uses 10 dp padding. Both branches run on every scroll
        // event.
        if (scrollY > UiCommon.INSTANCE.convertDip2Pixel(130)) {
            btnLeft.setImageResource(R.drawable.return_while_icon);
            btnLeft.setPadding(0, 0, 0, 0);
            tvTitle.setText("活动详情");
            btnRight.setImageResource(R.mipmap.share_icon);
            btnRight.setPadding(App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));
            rl.setBackgroundColor(getResources().getColor(R.color.green));
        }else{
            btnLeft.setImageResource(R.mipmap.weball_return_icon);
            btnLeft.setPadding(App.me.getScreen().dp2px(10),App.me.getScreen().dp2px(10),App.me.getScreen().dp2px(10),App.me.getScreen().dp2px(10));
            tvTitle.setText("");
            btnRight.setImageResource(R.mipmap.weball_share_icon);
            btnRight.setPadding(App.me.getScreen().dp2px(10),App.me.getScreen().dp2px(10),App.me.getScreen().dp2px(10),App.me.getScreen().dp2px(10));
            rl.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to UMShareAPI so the Umeng share SDK can complete share flows it started from
        // this screen.
        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Filled in by bindData: the consult fields from the detail, the contact name and the title.
     */
    private String is_consult = "";
    private String consult_id = "";
    private String admin_name = "";
    private String activity_name = "";

    /**
     * Entry point that puts the id under BUNDLE_KEY_ACTIVITY_ID, the key initData requires before
     * anything loads.
     */
    public static void go(Context context,String activityId){
        Intent intent=new Intent(context, ActivityDetailActivity.class);
        intent.putExtra(BUNDLE_KEY_ACTIVITY_ID, activityId);
        context.startActivity(intent);
    }

    private static String getUid() {
        return null;
    }

    /**
     * Storage permission the share button checks before opening the share panel.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
