/*
 * Shows a volunteer's public name card. On create it reads the card owner's uid from the launching
 * intent, binds views and adapters, then posts a request for the card and fills the header,
 * medals, nav grid, articles, tags and follow/like state from the parsed NameCardBean. The follow
 * and like buttons post toggle requests whose action field is read from follow_type or click_type;
 * a successful reply flips that field and its icon, so the next tap sends the opposite action. The
 * share button checks storage permission before opening the share panel with appShare, whose
 * fields are filled only once the card has loaded. Scrolling past 100dp switches the toolbar to an
 * opaque style with a title.
 */
package com.zentevex.october.pages.main.personal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zentevex.october.App;
import com.zentevex.october.ExFragmentActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.CardArticleAdapter;
import com.zentevex.october.adapter.GongYiTime2Adapter;
import com.zentevex.october.adapter.MedalAdapter;
import com.zentevex.october.bean.NameCardBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GlideBlurformation;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CircleImageView;
import com.zentevex.october.view.MyGridView;
import com.zentevex.october.view.MyListView;
import com.zentevex.october.view.StarLevelView;
import com.zentevex.october.view.pullableview.PullableScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MyNameCardActivity extends ExFragmentActivity implements View.OnClickListener, PullableScrollView.OnScrollListener {

    public static final String BUNDLE_KEY_PERSON_INFO = "BUNDLE_KEY_PERSON_INFO";
    private ImageView btnLeft;
    private TextView tvTitle;
    private ImageView btnRight;
    private StarLevelView starLev;
    private TextView nick;

    private LinearLayout llCommentBar;

    TagFlowLayout mFlowLayout;
    LayoutInflater mInflater;

    private LinearLayout llCommentBarContainer1;
    private LinearLayout llCommentBarContainer2;
    private LinearLayout llContent;

    private LinearLayout llMedal;
    private TextView motto;

    private LinearLayout rlayout;
    private PullableScrollView myScrollView;
    private RelativeLayout rl;
    private RelativeLayout rl2;
    private CircleImageView avatar;
    private Button compelteInfoBtn;
    private ImageView sexIcon;

    LinearLayout ll_flowlayout;


    private GongYiTime2Adapter adapter;


    private MedalAdapter medalAdapter;
    private CardArticleAdapter cardArticleAdapter;

    private MyGridView xunzhang, gongyishishu;


    private MyListView article;
    private LinearLayout ll_article;

    /**
     * Display height in pixels, captured once in initData from the default display metrics.
     */
    private int screen_height;

    private int searchLayoutTop;

    private ShareUtil shareUtil;//分享功能

    private ImageView top_background_img;

    private PermissionChecker permissionChecker;

    /**
     * Permissions checked by the share button and by onRequestPermissionsResult before the share
     * panel may open.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private List<CustomBean> customBeans = new ArrayList<>();


    ImageView ivZan, iv_collection;
    /**
     * Card owner's id, sent as card_zyzid and as type_id for follow and like; initData replaces
     * the empty default with the "uid" extra, which is null if the extras lack that key.
     */
    private String uid = "";

    public static void go(Context context, String uid) {
        context.startActivity(new Intent(context, MyNameCardActivity.class).putExtra("uid", uid));
    }

    /**
     * Only request code 0 is handled; if every requested permission was granted the share panel
     * opens with the current appShare, otherwise the checker's explanatory dialog is shown
     * instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                shareUtil.open(appShare);
            } else {
                permissionChecker.showDialog();
            }
        }
    }

    /**
     * Built from the instance's toString, so each activity instance gets its own tag value.
     */
    public final String TAG = MyNameCardActivity.this.toString();

    /**
     * The order matters: the permission checker is configured before any click can reach it, and
     * setupView creates the adapters and views that bindData writes into, so it must run before
     * upData starts the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_namecard);
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_message));
        initData();

        setupView();

        upData(uid);


    }

    /**
     * The viewer's id comes from the KEY_LOGIN_INFO2 preference; a missing, empty or literal
     * "null" value is sent as an empty zyzid, while card_zyzid names whose card is fetched.
     */
    private void upData(String card_zyzid) {

        Map<String, String> postParams = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            postParams.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            postParams.put("zyzid", "");
        }
        postParams.put("card_zyzid", card_zyzid);

        // The endpoint is the base URL plus the zyz_card string resource, and the parameter map is
        // passed through ZyhHttp.getPostRequest before posting.
        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.zyz_card))
                .params(ZyhHttp.getPostRequest(postParams))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String res, Call call, Response response) {
                        // A null body is skipped silently; a body that parses but has a false
                        // status shows a failure toast and leaves the views at their layout
                        // defaults.
                        if (res != null) {
                            NameCardBean nameCardBean = new Gson().fromJson(res, NameCardBean.class);
                            if (nameCardBean != null && nameCardBean.isStatus()) {
                                bindData(nameCardBean);
                            } else {
                                Toast.makeText(MyNameCardActivity.this, "获取个人资料失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs on every success path, including a null body, so any progress
                        // dialog shown through DialogToast is closed once the card request
                        // returns.
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });

    }

    /**
     * Fills every section from one response; it expects getApp_share() and getInfo() to be
     * non-null, since their getters are called without checks.
     */
    private void bindData(NameCardBean nameCardBean) {

        if (nameCardBean != null) {

            // Share data is copied first so the share button sends this card's link, title,
            // thumbnail and description instead of the empty AppShare created with the activity.
            appShare.linkurl = nameCardBean.getApp_share().getLinkurl();
            appShare.title = nameCardBean.getApp_share().getTitle();
            appShare.thumb = nameCardBean.getApp_share().getThumb();
            appShare.describe = nameCardBean.getApp_share().getDescribe();

            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.asv)
                    .error(R.drawable.default_error);
            // The header background is a blurred copy of the avatar, made by the
            // GlideBlurformation transform.
            RequestOptions options = RequestOptions.bitmapTransform(new GlideBlurformation(this));
            Glide.with(App.me).load(nameCardBean.getInfo().getAvatar()).apply(options).into(top_background_img);


            RequestOptions avatarOptions = new RequestOptions()
                    .placeholder(R.drawable.asv)
                    .error(R.drawable.default_error);
            Glide.with(App.me).load(nameCardBean.getInfo().getAvatar()).apply(avatarOptions).into(avatar);


            imageLoader.displayImage(nameCardBean.getInfo().getAvatar(), avatar, App.me.options);


            nick.setText(nameCardBean.getInfo().getNickname());
            // Any sex value other than exactly "男", including null, gives the female icon, because
            // "男".equals(null) is false.
            int sexIconId = "男".equals(nameCardBean.getInfo().getSex()) ? R.mipmap.icon_male : R.mipmap.icon_female;
            sexIcon.setImageResource(sexIconId);

            // An empty or null star level shows 5 stars; a non-numeric string makes
            // Integer.parseInt throw NumberFormatException, which nothing here catches.
            if (!TextUtils.isEmpty(nameCardBean.getInfo().getStar_level())) {
                starLev.setLevel(Integer.parseInt(nameCardBean.getInfo().getStar_level()));
            } else {
                starLev.setLevel(5);
            }

            // An empty or null description falls back to a fixed default motto.
            motto.setText(TextUtils.isEmpty(nameCardBean.getInfo().getDescription()) ? "我的公益宣言" : nameCardBean.getInfo().getDescription());


            // A null medal list makes size() throw, which the catch turns into a hidden section;
            // an empty list hides it as well, so the section shows only with at least one medal.
            try {
                if (nameCardBean.getMedal_list().size() < 1) {

                    ll_xunzhang.setVisibility(View.GONE);

                } else {
                    ll_xunzhang.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                ll_xunzhang.setVisibility(View.GONE);
            }


            medalAdapter.setList(nameCardBean.getMedal_list());


            // The nav grid has no visibility rule and always shows whatever list the server
            // returns.
            adapter.setList(nameCardBean.getNav());


            // Same rule as the medal section: null or empty article list hides the section.
            try {
                if (nameCardBean.getBenefit_news().size() < 1) {

                    ll_article.setVisibility(View.GONE);

                } else {
                    ll_article.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                ll_article.setVisibility(View.GONE);
            }


            cardArticleAdapter.setList(nameCardBean.getBenefit_news());


            // The server's label list replaces the field, and the try below hides the tag row when
            // it is null or empty.
            tagList = nameCardBean.getLabel();


            try {
                if (tagList.size() < 1) {

                    ll_flowlayout.setVisibility(View.GONE);

                } else {
                    ll_flowlayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                ll_flowlayout.setVisibility(View.GONE);
            }


            // Each tag is inflated from R.layout.tv with attachToRoot false, so it takes layout
            // params from the flow layout without being added twice; the flow layout adds the
            // returned view itself.
            mFlowLayout.setAdapter(new TagAdapter<String>(tagList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                            mFlowLayout, false);
                    tv.setText(s);
                    return tv;
                }
            });


            // follow_type holds the next action to send, not the current state: is_follow 1 yields
            // "cancel_follow", so the first tap unfollows, and any other value yields "follow".
            if (nameCardBean.getIs_follow() == 1) {
                iv_collection.setImageResource(R.drawable.already_collected_icon);
                follow_type = "cancel_follow";
            } else {
                iv_collection.setImageResource(R.drawable.not_collected);
                follow_type = "follow";
            }

            // Same pattern for likes: is_click 1 makes the next tap send "cancel_click", any other
            // value sends "click".
            if (nameCardBean.getIs_click() == 1) {
                ivZan.setImageResource(R.mipmap.already_thumbs_up_icon);
                click_type = "cancel_click";
            } else {
                ivZan.setImageResource(R.mipmap.not_thumbs_up_icon);
                click_type = "click";
            }

        }


    }

    /**
     * Created together with the activity, so it is never null and the share button's null check
     * always passes; until bindData runs its fields stay at their defaults.
     */
    AppShare appShare = new AppShare();


    /**
     * Reads the target uid from the intent extras, records the screen height and creates the share
     * helper used by both share paths.
     */
    private void initData() {

        Bundle bun = this.getIntent().getExtras();
        if (bun != null) {
            uid = bun.getString("uid");
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_height = dm.heightPixels;

        shareUtil = new ShareUtil(this);

    }


    /**
     * Looks up views, creates the three adapters and wires listeners; bindData depends on every
     * field assigned here, so this must finish before the card request can return.
     */
    private void setupView() {

        xunzhang = (MyGridView) findViewById(R.id.xunzhang);

        gongyishishu = (MyGridView) findViewById(R.id.gongyishishu);

        article = (MyListView) findViewById(R.id.article);


        ll_article = (LinearLayout) findViewById(R.id.ll_article);

        ll_xunzhang = (LinearLayout) findViewById(R.id.ll_xunzhang);


        ll_flowlayout = (LinearLayout) findViewById(R.id.ll_flowlayout);


        medalAdapter = new MedalAdapter(this);
        adapter = new GongYiTime2Adapter(this);
        cardArticleAdapter = new CardArticleAdapter(this);

        // Passing null leaves the medal and nav grids with no item click handler.
        xunzhang.setOnItemClickListener(null);
        gongyishishu.setOnItemClickListener(null);

        xunzhang.setAdapter(medalAdapter);
        gongyishishu.setAdapter(adapter);

        article.setAdapter(cardArticleAdapter);


        // Kept for the tag adapter in bindData, which inflates one TextView per label.
        mInflater = LayoutInflater.from(this);
        /**
         * 初始化标签
         */
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);


        top_background_img = (ImageView) findViewById(R.id.top_background_img);

        rl = (RelativeLayout) findViewById(R.id.rl);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);

        btnLeft = (ImageView) findViewById(R.id.btnLeft);

        tvTitle = (TextView) findViewById(R.id.tvTitle);

        btnRight = (ImageView) findViewById(R.id.btnRight);

        //后退
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With the permission missing, the system request is made only while the "FirstRun"
        // preference is true or absent (default true); after that the checker's own dialog is
        // shown, and with the permission held the share panel opens directly.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appShare != null) {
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


        avatar = (CircleImageView) findViewById(R.id.imv_avatar);

        nick = (TextView) findViewById(R.id.nick);
        sexIcon = (ImageView) findViewById(R.id.sex);
        starLev = (StarLevelView) findViewById(R.id.star_level);

        llMedal = (LinearLayout) findViewById(R.id.llMedal);

        motto = (TextView) findViewById(R.id.motto);

        llCommentBar = (LinearLayout) findViewById(R.id.llCommentBar);

        llCommentBarContainer1 = (LinearLayout) findViewById(R.id.llCommentBarContainer1);
        llCommentBarContainer2 = (LinearLayout) findViewById(R.id.llCommentBarContainer2);


        llMedal = (LinearLayout) findViewById(R.id.llMedal);

        rlayout = (LinearLayout) findViewById(R.id.rlayout);

        myScrollView = (PullableScrollView) findViewById(R.id.myScrollView);

        iv_collection = (ImageView) findViewById(R.id.iv_collection);

        ivZan = (ImageView) findViewById(R.id.ivZan);


        // The activity itself receives scroll events and the clicks of llComment and llZan,
        // dispatched in onScroll and onClick.
        myScrollView.setOnScrollListener(this);
        findViewById(R.id.llComment).setOnClickListener(this);
        findViewById(R.id.llZan).setOnClickListener(this);

    }

    public String getUid() {
        return uid;
    }

    /**
     * The threshold is 100dp in pixels, e.g. 300px at density 3; beyond it the toolbar is green
     * with the title and gray icons, otherwise transparent with light icons and no title. Both
     * branches reset the resources on every scroll event.
     */
    @Override
    public void onScroll(int scrollY) {
        if (scrollY > UiCommon.INSTANCE.convertDip2Pixel(100)) {
            btnLeft.setImageResource(R.drawable.toolbar_back);
            tvTitle.setText("公益名片");
            btnRight.setImageResource(R.mipmap.share_gray);
            rl.setBackgroundColor(getResources().getColor(R.color.green));
        } else {

            btnLeft.setImageResource(R.drawable.toolbar_back_gray);
            tvTitle.setText("");
            btnRight.setImageResource(R.mipmap.weball_share_icon);
            rl.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * One second after each start the scroll view is returned to the top, on the main thread,
     * which also moves the toolbar back to its transparent style through onScroll.
     */
    @Override
    protected void onStart() {
        super.onStart();
        myScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                myScrollView.smoothScrollTo(0, 0);
            }
        }, 1000);
    }

    /**
     * llComment is routed to Follow and llZan to Zan, both with the card owner's uid.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llComment:
                Follow(uid);
                break;

            case R.id.llZan:
                Zan(uid);
                break;
        }
    }

    String oper;

    /**
     * Next follow action to send; starts as "follow" and is overwritten by bindData from
     * is_follow, then flipped after each successful request.
     */
    private String follow_type = "follow";

    /**
     * Posts the pending like action for target type "zyz"; the viewer id follows the same
     * logged-out rule as upData.
     */
    private void Zan(String type_id) {

        Map<String, String> postParams = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            postParams.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            postParams.put("zyzid", "");
        }
        postParams.put("click_type", click_type);
        postParams.put("type", "zyz");
        postParams.put("type_id", type_id);

        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.zyz_click))
                .params(ZyhHttp.getPostRequest(postParams))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String res, Call call, Response response) {
                        Gson gson = new Gson();
                        if (res != null) {
                            PublicXiaopangBean resultBean = gson.fromJson(res, PublicXiaopangBean.class);
                            // Only a successful status flips click_type and the icon; a failed or
                            // unparsable reply leaves both unchanged without a message. Example:
                            // "click" succeeds, so the field becomes "cancel_click" and the filled
                            // icon is shown.
                            if (resultBean != null && resultBean.isStatus()) {

                                if (click_type.equals("cancel_click")) {
                                    click_type = "click";
                                    ivZan.setImageResource(R.mipmap.not_thumbs_up_icon);
                                } else {

                                    click_type = "cancel_click";
                                    ivZan.setImageResource(R.mipmap.already_thumbs_up_icon);
                                }
                            }
                        }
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


    /**
     * Next like action to send; starts as "click" and is set by bindData from is_click.
     */
    private String click_type = "click";

    /**
     * Posts the pending follow action for target type "zyz", with the same parameter rules as Zan.
     */
    private void Follow(String type_id) {

        Map<String, String> postParams = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            postParams.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            postParams.put("zyzid", "");
        }
        postParams.put("follow_type", follow_type);
        postParams.put("type", "zyz");
        postParams.put("type_id", type_id);

        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.zyz_follow))
                .params(ZyhHttp.getPostRequest(postParams))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String res, Call call, Response response) {
                        Gson gson = new Gson();
                        if (res != null) {
                            PublicXiaopangBean resultBean = gson.fromJson(res, PublicXiaopangBean.class);
                            // As with likes, the field and icon flip only on a successful status,
                            // so they stay in step with what the server accepted.
                            if (resultBean != null && resultBean.isStatus()) {
                                if (follow_type.equals("cancel_follow")) {
                                    follow_type = "follow";
                                    iv_collection.setImageResource(R.drawable.not_collected);

                                } else {
                                    follow_type = "cancel_follow";
                                    iv_collection.setImageResource(R.drawable.already_collected_icon);

                                }
                            }
                        }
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


    /**
     * Container of the medal grid, found in setupView and shown or hidden by bindData.
     */
    LinearLayout ll_xunzhang;

    /**
     * Results are forwarded to UMShareAPI so the share SDK receives the outcome of screens it
     * launched from the share panel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private int MAX_BOTTOM_HEIGHT = 0;

    List<NameCardBean.BenefitNewsBean> benefitList = new ArrayList<>();

    List<NameCardBean.MedalListBean> list = new ArrayList<>();
    List<NameCardBean.NavBean> listNav = new ArrayList<>();

    List<String> tagList = new ArrayList<>();


    private String[] mVals = new String[]
            {"Hello", "Android", "Weclome Hi ", "Button", "TextView", "Hello", "Android", "Weclome",
                    "Button ImageView", "TextView", "Helloworld", "Android", "Weclome Hello", "Button", "Te11111"
            };
}
