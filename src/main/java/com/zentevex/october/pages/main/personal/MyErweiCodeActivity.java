/*
 * Shows the current volunteer's QR code card and lets them share it. onCreate sets up a
 * PermissionChecker and wires the header and views. loadData then fetches the avatar, nickname,
 * description, QR image and share data. The response is kept in dataModel, which both the share
 * button and the permission callback read, so sharing does nothing until the data has arrived. If
 * the user is not logged in, loadData starts the login flow instead of sending a request.
 * onActivityResult forwards results to UMShareAPI so the share SDK can finish its flows.
 */
package com.zentevex.october.pages.main.personal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.personal.ErWerInfoRequest;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.RoundNetworkImageView;

import java.lang.reflect.Type;

public class MyErweiCodeActivity extends ExActivity {
    private static String TAG = MyErweiCodeActivity.class.getName();
    private RelativeLayout rl;
    private ImageView btnLeft;
    private TextView tvTitle;
    private ImageView btnRight;
    private RoundNetworkImageView ivHead;
    private TextView tvName;
    private TextView tvContent;
    private ImageView ivErWeiCode;
    /**
     * Storage permission checked before sharing through the permission callback.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Null until a successful response arrives; only that response assigns it.
     */
    private ErWerInfoRequest.Data dataModel;
    private PermissionChecker permissionChecker;
    private String credentials_no;
    private ShareUtil shareUtil;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //如果权限都允许，那么就继续分享
        switch (requestCode) {
            case 0:
                if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    shareUtil.open(dataModel.app_share);
                } else {
                    permissionChecker.showDialog();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_erweicode);
        // Title and message are set before anything else, so the dialog shown after a denial has
        // its text ready.
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_message));
        // shareUtil must exist before the share button can be used. loadData runs last because its
        // callback writes into views that setupView looks up.
        initData();
        setupView();
        loadData();
    }

    private void initData() {
        // Set by go() from its contents argument.
        credentials_no = getIntent().getStringExtra("credentials_no");
        shareUtil = new ShareUtil(this);
    }

    private void setupView() {
        rl = (RelativeLayout) findViewById(R.id.rl);
        // Sizes the custom title row that replaces the standard navigation bar on this screen.
        App.me.customNavBarSize3(rl);
        btnLeft = (ImageView) findViewById(R.id.btnLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnRight = (ImageView) findViewById(R.id.btnRight);
        btnLeft.setImageResource(R.drawable.return_while_icon);
        tvTitle.setText("我的二维码");
        // 15 dp of padding on every side, converted to pixels for the current screen, around the
        // share icon.
        btnRight.setPadding(App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15),
                App.me.getScreen().dp2px(15));
        rl.setBackgroundColor(getResources().getColor(R.color.green));
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the profile request succeeds, or when the server sends no share data, the
                // click is ignored.
                if (dataModel != null && dataModel.app_share != null) {
                    shareUtil.open(dataModel.app_share);
                }
            }
        });
        ivHead = (RoundNetworkImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvContent = (TextView) findViewById(R.id.tvContent);
        ivErWeiCode = (ImageView) findViewById(R.id.ivErWeiCode);
    }

    private void customNavBar(CustomNavView cnv) {
        cnv.reset();
        cnv.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        cnv.getLeftItemImageView().setVisibility(View.VISIBLE);
        cnv.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cnv.getTitleView().setText("我的二维码");
        cnv.getRightItemImageView().setBackgroundResource(R.mipmap.share_icon);
        cnv.getRightItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void loadData() {
        // Without a login there is no volunteer id to query. The login flow starts and this screen
        // stays without data.
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(this);
            return;
        }
        ErWerInfoRequest.Params params = new ErWerInfoRequest.Params();
        // Volunteer id stored at login; null if nothing is stored under that key.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        Type type = new TypeToken<ErWerInfoRequest.ResponseModel>() {
        }.getType();

        Request request = RequestFactory.instance().getPostRequest(ErWerInfoRequest.getUrl(), params, new ObjectResonseListener<ErWerInfoRequest.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(ErWerInfoRequest.ResponseModel response) {
                if (response != null && response.status) {
                    dataModel = response.data;
                    // The avatar loads through the shared SimpleImageLoader, separately from the
                    // Glide load used for the QR image.
                    ivHead.setImageUrl(dataModel.avatar, SimpleImageLoader.getImageLoader());
                    tvName.setText(dataModel.nickname);
                    // An empty or null description falls back to a default slogan text.
                    tvContent.setText(TextUtils.isEmpty(dataModel.description) ? "我的公益宣言" : dataModel.description);
                    // The placeholder shows while the QR image loads; the error drawable replaces
                    // it if the load fails.
                    RequestOptions options = new RequestOptions().placeholder(R.mipmap.placehold_bg).error(R.drawable.ic_default_color);
                    // Glide is bound to the application context, so this load is not tied to this
                    // activity's lifecycle.
                    Glide.with(App.me).load(dataModel.qr_code).apply(options).into(ivErWeiCode);
                } else {
                    // The same failure toast covers a null response, a false status, and the
                    // network failure below.
                    Toast.makeText(MyErweiCodeActivity.this, "获取个人资料失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                Toast.makeText(MyErweiCodeActivity.this, "获取个人资料失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
            }
        });
        // Tagged with TAG so the request can be identified in the shared queue.
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the share SDK receive results from the apps it launched for sharing.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        App.me.mRequestQueue.cancelAll(TAG);
        super.onDestroy();
    }

    /**
     * The contents argument is stored as the credentials_no extra read in initData.
     */
    public static void go(Context context, String contents) {
        Intent intent = new Intent(context, MyErweiCodeActivity.class);
        intent.putExtra("credentials_no", contents);
        context.startActivity(intent);
    }
}
