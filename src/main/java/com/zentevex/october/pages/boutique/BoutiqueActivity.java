/*
 * Shows a detail page for one item whose id arrives in the launching Intent. onCreate reads the
 * id, wires the views, then posts a detail request; a successful response is stored in mData and
 * rendered by bindData. Scroll callbacks fade the header image, restyle the title bar and move the
 * comment bar between two containers as the page scrolls. The share button and the like action
 * both read mData, which is set only after a successful response, and a successful like reloads
 * the whole page. Requests carry TAG so onDestroy can cancel this instance's pending work.
 */
package com.zentevex.october.pages.boutique;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.UMShareAPI;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.listener.CommentListener2;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.boutique.BoutiqueDetail;
import com.zentevex.october.util.CommentUtil;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.FlowLayout;
import com.zentevex.october.view.ZZWebView;
import com.zentevex.october.view.pullableview.PullToRefreshLayout;
import com.zentevex.october.view.pullableview.PullableScrollView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;

//发现精品
public class BoutiqueActivity extends ExActivity implements View.OnClickListener,
        PullableScrollView.OnScrollListener {

    /**
     * Built from this instance's toString, so each activity instance tags its requests with its
     * own value and onDestroy cancels only those.
     */
    private String TAG = toString();

    /**
     * Intent extra key that go() writes and initData reads the item id from.
     */
    public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";

    private String activityId;
    private boolean isFirst = true;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private ShareUtil shareUtil;
    /**
     * Last successfully loaded detail; null until the first response succeeds and replaced on
     * every reload after a like.
     */
    private BoutiqueDetail.Data mData;

    /**
     * Permission required before the share panel may open; checked in the share button listener.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private PermissionChecker permissionChecker;

    /**
     * Receives the outcome of permissionChecker.requestPermissions(); only request code 0 is acted
     * on. When everything is granted the share panel opens with mData.app_share, which this path
     * reaches only after the share click has confirmed mData and app_share are non-null. Otherwise
     * the checker's dialog is shown.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                shareUtil.open(mData.app_share);
            } else {
                permissionChecker.showDialog();
            }
        }
    }

    /**
     * Date formats built in initData: this one has no year, format2 includes it.
     */
    private SimpleDateFormat format;
    private SimpleDateFormat format2;

    private RelativeLayout rl;
    private ImageView btnLeft, btnRight;
    private TextView tvTitle;

    private int headerHeight;
    /**
     * Value returned by customNavBarSize3 in setupView; onScroll subtracts it when deciding where
     * the comment bar docks.
     */
    private int statusBarHeight;

    private PullToRefreshLayout refresh_view;

    private ImageView ivBackground;
    private LinearLayout llTopSpace;

    private LinearLayout llTopContent;
    private TextView tvName;
    private FlowLayout flowLayout;
    private TextView tvDesc;
    private LinearLayout llRect;
    private ImageView ivRect;

    private LinearLayout lin_collection;

    private LinearLayout llLines;

    private ZZWebView contentWebview;
    private LinearLayout llBottomContent;

    private LinearLayout llCommmetBottomBar;
    private TextView tvAdd;
    private ImageView ivComment;
    private TextView tvComment;

    /**
     * llCommentBar is moved between these two containers in onScroll, so at any moment exactly one
     * of them holds it.
     */
    private LinearLayout llCommentBarContainer1;
    private LinearLayout llCommentBarContainer2;
    private LinearLayout llCommentBar;

    @Override
    protected void onCreate(Bundle bundle) {
        // The order matters: initData supplies screen_height for the pre-draw listener in
        // setupView, and loadData must follow setupView because bindData writes into the views
        // found there.
        super.onCreate(bundle);
        setContentView(R.layout.activity_boutique);

        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_message));

        lin_collection = (LinearLayout) findViewById(R.id.lin_collection);
        lin_collection.setVisibility(View.GONE);
        // finish() inside initData only returns from initData, so setupView and loadData still run
        // for the rest of this onCreate.
        initData();
        setupView();
        loadData();
    }

    private void initData() {
        this.activityId = getIntent().getStringExtra(BUNDLE_KEY_ACTIVITY_ID);
        // A missing or empty id shows a toast and finishes the activity.
        if (TextUtils.isEmpty(activityId)) {
            Toast.makeText(this, "没有获取到精品ID", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }


        // Example: a moment on 5 March at 14:07 formats as "03月05日 14:07" here and with the year
        // prepended by format2.
        format = new SimpleDateFormat("MM月dd日 HH:mm");
        format2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

        shareUtil = new ShareUtil(this);
        // Screen height in pixels; the pre-draw listener uses it to size the top spacer.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_height = dm.heightPixels;
    }

    private int screen_height;

    private void setupView() {
        rl = (RelativeLayout) findViewById(R.id.rl);
        statusBarHeight = App.me.customNavBarSize3(rl);
        btnLeft = (ImageView) findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnRight = (ImageView) findViewById(R.id.btnRight);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks are ignored until loaded data carries share info. When the permission is
                // missing, the first run (the "FirstRun" preference defaults to true) requests it,
                // later runs show the checker's dialog.
                if (mData != null && mData.app_share != null) {

                    if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                        if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                            permissionChecker.requestPermissions();
                        } else {
                            permissionChecker.showDialog();
                        }
                    } else {
                        shareUtil.open(mData.app_share);
                    }
                }
            }
        });

        PullableScrollView myScrollView = (PullableScrollView) findViewById(R.id.myScrollView);
        myScrollView.setOnScrollListener(this);

        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);

        // Both callbacks are empty and both pull directions are disabled below, so this layout
        // only wraps the scroll view.
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });

        refresh_view.setCanPuLLUP(false);
        refresh_view.setCanRefresh(false);

        ivBackground = (ImageView) findViewById(R.id.ivBackground);
        llTopSpace = (LinearLayout) findViewById(R.id.llTopSpace);

        llTopContent = (LinearLayout) findViewById(R.id.llTopContent);
        tvName = (TextView) findViewById(R.id.tvName);
        flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
        // 5 dp horizontal and vertical spacing between tag chips.
        flowLayout.setSpec((int) (UiCommon.INSTANCE.convertDip2Pixel(5))
                , (int) (UiCommon.INSTANCE.convertDip2Pixel(5)));

        tvDesc = (TextView) findViewById(R.id.tvDesc);
        llRect = (LinearLayout) findViewById(R.id.llRect);
        ivRect = (ImageView) findViewById(R.id.ivRect);

        llLines = (LinearLayout) findViewById(R.id.llLines);

        contentWebview = (ZZWebView) findViewById(R.id.content_webview);
        contentWebview.getSettings().setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contentWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        llBottomContent = (LinearLayout) findViewById(R.id.llBottomContent);

        llCommmetBottomBar = (LinearLayout) findViewById(R.id.llCommmetBottomBar);
        // The add icon stays hidden; the like button starts with the unliked icon and a plain
        // label until bindData replaces them.
        findViewById(R.id.ivAdd).setVisibility(View.GONE);
        tvAdd = (TextView) findViewById(R.id.tvAdd);
        ivComment = (ImageView) findViewById(R.id.ivComment);
        tvComment = (TextView) findViewById(R.id.tvComment);
        ivComment.setImageResource(R.drawable.icon_approving_28);
        tvComment.setText("点赞");

        llCommentBarContainer1 = (LinearLayout) findViewById(R.id.llCommentBarContainer1);
        llCommentBarContainer2 = (LinearLayout) findViewById(R.id.llCommentBarContainer2);
        llCommentBar = (LinearLayout) findViewById(R.id.llCommentBar);

        // Runs before every draw but does work only when the top content's measured height
        // changes. Spacer height = screen_height - content height - barHeight; e.g. screen 1920,
        // content 600, pre-Lollipop bar 50 gives a 1270 px spacer, pushing the top content toward
        // the bottom of the first screen. Returning true lets the draw proceed.
        llTopContent.getViewTreeObserver().addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {


            @Override
            public boolean onPreDraw() {
                if (layoutHeight != llTopContent.getMeasuredHeight()) {
                    layoutHeight = llTopContent.getMeasuredHeight();
                    int barHeight = 0;
                    // The status bar height is subtracted only before Lollipop; from Lollipop on
                    // barHeight stays 0.
                    if (!App.hasLollipop()) {
                        barHeight = App.me.getStatusBarHeight();
                    }

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screen_height - layoutHeight - barHeight);
                    llTopSpace.setLayoutParams(layoutParams);

                    // These sections are revealed here, once the spacer has been sized for the
                    // measured content.
                    llTopContent.setVisibility(View.VISIBLE);
                    llLines.setVisibility(View.VISIBLE);
                    llBottomContent.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        findViewById(R.id.llAdd).setOnClickListener(this);
        findViewById(R.id.llComment).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Volley does not deliver responses for cancelled requests, so no listener of this
        // instance runs after destruction.
        App.me.mRequestQueue.cancelAll(TAG);
    }

    private void loadData() {
        BoutiqueDetail.Params params = new BoutiqueDetail.Params();
        params.id = this.activityId;
        // The stored login value is sent as zyzid; it is null when nothing is saved.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);

        // The anonymous TypeToken subclass keeps the generic response type so the listener can
        // parse into ResponseModel.
        Type rt = new TypeToken<BoutiqueDetail.ResponseModel>() {

        }.getType();
        // The dialog is dismissed by the background-image callbacks in bindData.
        DialogToast.showLoadingDialog(this);
        Request request = RequestFactory.instance().getPostRequest(
                BoutiqueDetail.getUrl(), params, new ObjectResonseListener<BoutiqueDetail.ResponseModel>(rt) {

                    @Override
                    public void onReceiveResponseModel(BoutiqueDetail.ResponseModel responseModel) {
                        // A null response or a false status shows a toast and leaves mData
                        // unchanged.
                        if (responseModel == null || !responseModel.status) {
                            Toast.makeText(BoutiqueActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();

                        } else {
                            mData = responseModel.data;
                            bindData(mData);
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        Toast.makeText(BoutiqueActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                    }
                });

        request.setTag(TAG);
        App.me.mRequestQueue.add(request);

    }

    /**
     * Operation sent with the last like request.
     */
    String oper;

    /**
     * Toggles the like: is_click "0" (ignoring case) sends "click", any other value sends
     * "cancel_click". On success the whole detail is reloaded, so the icon and count shown come
     * from the server rather than being updated locally.
     */
    public void Zan() {
        if (mData == null || mData.is_click == null) {
            return;
        }
        if (mData.is_click.equalsIgnoreCase("0")) {
            oper = "click";
        } else oper = "cancel_click";
        CommentUtil.dianzan(this, "good_activity", activityId, oper, new CommentListener2() {
            @Override
            public void onSuccess() {
                loadData();

            }

            @Override
            public void onFail() {
            }

            @Override
            public void onOver() {

            }
        });
    }

    /**
     * Every view is rewritten even when its field is empty, so a reload clears values from the
     * previous response.
     */
    private void bindData(BoutiqueDetail.Data data) {
        if (!TextUtils.isEmpty(data.bg_thumb)) {
            imageLoader.displayImage(data.bg_thumb,
                    ivBackground, App.me.options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            DialogToast.dialogdismiss();
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
                            DialogToast.dialogdismiss();
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                            DialogToast.dialogdismiss();
                        }
                    });
        } else {
            ivBackground.setImageResource(0);
        }

        if (!TextUtils.isEmpty(data.name)) {
            tvName.setText(data.name);
        } else {
            tvName.setText("");
        }

        if (!TextUtils.isEmpty(data.intro)) {
            tvDesc.setText(data.intro);
        } else {
            tvDesc.setText("");
        }

        // Tags are comma separated; e.g. "a,b" produces two chips. Existing chips are removed
        // first so reloads don't duplicate them.
        if (!TextUtils.isEmpty(data.tags)) {
            flowLayout.removeAllViews();
            String[] tags = data.tags.split(",");
            for (String tag : tags) {
                TextView textView = new TextView(this);
                textView.setBackgroundResource(R.drawable.shape_line_yellow2);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int paddingH = (int) UiCommon.INSTANCE.convertDip2Pixel(8);
                int paddingV = (int) UiCommon.INSTANCE.convertDip2Pixel(1);
                textView.setPadding(paddingH, paddingV, paddingH, paddingV);
                textView.setTextAppearance(this,
                        R.style.TextAppear_Theme_Green_10);
                textView.setText(tag);
                flowLayout.addView(textView);
            }
        } else {
            flowLayout.removeAllViews();
        }

        // A null base_intro leaves the previous rows in place; a non-null list replaces them all.
        if (data.base_intro != null) {
            llLines.removeAllViews();
            for (BoutiqueDetail.BaseInfo base : data.base_intro) {
                View view = addLineViews(base);
                llLines.addView(view);
            }
        }

        // The web content is loaded only when a URL is present; otherwise whatever page was loaded
        // earlier remains.
        if (!TextUtils.isEmpty(data.content_url)) {
            contentWebview.loadUrl(data.content_url);
        }

        if (!TextUtils.isEmpty(data.button_name)) {
            tvAdd.setText(data.button_name);
        } else {
            tvAdd.setText("");
        }

        // Only "1", ignoring case, shows the liked icon; an empty or any other value shows the
        // unliked one.
        if(!TextUtils.isEmpty(data.is_click)&&"1".equalsIgnoreCase(data.is_click)){
            ivComment.setImageResource(R.mipmap.support_yes);
        }else {
            ivComment.setImageResource(R.drawable.icon_approving_28);
        }
        // A positive total is shown in brackets after the label, e.g. "5" becomes the label
        // followed by "[5]"; zero or empty shows the bare label.
        if(!TextUtils.isEmpty(data.click_total) &&Integer.parseInt(data.click_total)>0){
            tvComment.setText("点赞["+data.click_total+"]");
        }else {
            tvComment.setText("点赞");
        }
    }

    private View addLineViews(BoutiqueDetail.BaseInfo base) {
        // Inflating with a null parent means the row's root layout attributes are not applied;
        // llLines supplies default params when the row is added.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_boutique_item, null);
        NetworkImageView ivPic = (NetworkImageView) view.findViewById(R.id.ivPic);
        TextView tvKey = (TextView) view.findViewById(R.id.tvKey);
        TextView tvValue = (TextView) view.findViewById(R.id.tvValue);

        if (!TextUtils.isEmpty(base.icon)) {
            ivPic.setImageUrl(base.icon, SimpleImageLoader.getImageLoader());
        } else {
            ivPic.setImageResource(0);
        }

        // The row's key text is taken from base.id.
        if (!TextUtils.isEmpty(base.id)) {
            tvKey.setText(base.id);
        } else {
            tvKey.setText("");
        }

        if (!TextUtils.isEmpty(base.content)) {
            tvValue.setText(base.content);
        } else {
            tvValue.setText("");
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens the target described by button_url; the try lets the jump continue with
            // url_paramid unset when the parameter object is absent.
            case R.id.llAdd: {
                if (mData == null) {
                    break;
                }
                CustomBean bean = new CustomBean();
                bean.url = mData.button_url;
                try {
                    bean.url_paramid = mData.button_url_param.id;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UiCommon.INSTANCE.doTurnActivity(this, bean);
            }
            break;
            case R.id.llComment: {
                Zan();
            }
            break;
        }
    }

    private int rect_height;
    private int layoutHeight;

    /**
     * Views are measured by the time the window gains focus, so rect_height is captured here for
     * onScroll's fade ratio.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            rect_height = llRect.getMeasuredHeight();
        }

    }

    @Override
    public void onScroll(int scrollY) {

        // Fade ratio clamped to 1; e.g. rect_height 200 and scroll 50 give 0.25, leaving the image
        // at alpha 0.75, and any scroll of 200 or more hides it completely.
        float alpha = (float) scrollY / rect_height;
        if(alpha>1){
            alpha = 1;
        }
        ivRect.setAlpha(1 - alpha);

        // Once scrolled past the rect's height, the rect gets a solid green background instead of
        // transparent.
        if (scrollY > rect_height) {
            llRect.setBackgroundResource(R.color.green);
        } else {
            llRect.setBackgroundResource(android.R.color.transparent);
        }

        // Threshold is the spacer's bottom minus 44 dp and statusBarHeight. Past it the bar docks
        // in container 1, before it returns to container 2. The parent checks keep it from being
        // re-added on every scroll event, since adding a view that already has a parent throws.
        if (scrollY >= (llTopSpace.getBottom()
                - UiCommon.INSTANCE.convertDip2Pixel(44) - statusBarHeight)) {
            if (llCommentBar.getParent() != llCommentBarContainer1) {
                llCommentBarContainer2.removeView(llCommentBar);
                llCommentBarContainer1.addView(llCommentBar);
            }

        } else {
            if (llCommentBar.getParent() != llCommentBarContainer2) {
                llCommentBarContainer1.removeView(llCommentBar);
                llCommentBarContainer2.addView(llCommentBar);
            }

        }

        // Beyond 200 dp of scroll the title bar switches to its solid style with the page title
        // and the bottom comment bar appears; below it the transparent style returns and the
        // bottom bar hides.
        if (scrollY > UiCommon.INSTANCE.convertDip2Pixel(200)) {

            btnLeft.setImageResource(R.drawable.return_while_icon);
            btnLeft.setPadding(0, 0, 0, 0);
            if(mData != null && !TextUtils.isEmpty(mData.page_title)){
                tvTitle.setText(mData.page_title);
            }
            btnRight.setImageResource(R.mipmap.share_icon);
            btnRight.setPadding(App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15),
                    App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));
            rl.setBackgroundColor(getResources().getColor(R.color.green));

            llCommmetBottomBar.setVisibility(View.VISIBLE);
        } else {

            btnLeft.setImageResource(R.mipmap.weball_return_icon);
            btnLeft.setPadding(App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10),
                    App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10));
            tvTitle.setText("");
            btnRight.setImageResource(R.mipmap.weball_share_icon);
            btnRight.setPadding(App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10),
                    App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10));
            rl.setBackgroundColor(getResources().getColor(android.R.color.transparent));

            llCommmetBottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so share flows started from this screen can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts this screen for the given id, stored under BUNDLE_KEY_ACTIVITY_ID.
     */
    public static void go(Context context, String id) {
        Intent intent = new Intent(context, BoutiqueActivity.class);
        intent.putExtra(BUNDLE_KEY_ACTIVITY_ID, id);
        context.startActivity(intent);
    }

}
