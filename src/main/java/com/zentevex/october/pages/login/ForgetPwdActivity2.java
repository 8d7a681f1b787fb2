/*
 * Second step of password recovery: the user types a new password twice, the screen checks it
 * locally, then posts it with the username handed in by the starting intent. go() packs the
 * username extra, and onCreate reads it in initData before setupView builds the navigation bar and
 * finds the two fields. The right nav item runs the checks and calls updateInfo only when every
 * check passes. That Volley request is tagged, so onDestroy can cancel it if the screen closes
 * first.
 */
package com.zentevex.october.pages.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.login.ForgetPwdRequest;
import com.zentevex.october.request.login.SmsRequest;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;

import java.lang.reflect.Type;

public class ForgetPwdActivity2 extends Activity implements
        View.OnClickListener{
    private EditText tvPwd,tvRePwd;
    private CustomNavView navView;
    private static final int FRESH_SECOND=1;
    private int second=121;
    private String phone = "";
    private String yzm = "";
    private SmsRequest.Data mData;
    private static String TAG = ForgetPwdActivity2.class.getName();
    private String username;
    private boolean isOver = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget2_v2);
        initData();
        setupView();
    }

    /**
     * Reads the extra written by go(); the value is null if the activity was started without it.
     */
    private void initData() {
        username = getIntent().getStringExtra("username");
    }

    private void setupView() {
        navView =(CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();
        tvPwd=(EditText) findViewById(R.id.tvPwd);
        tvRePwd=(EditText) findViewById(R.id.tvRePwd);

    }

    public void setUpCustomNavBar() {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("输入新密码");
        navView.getLeftItem().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navView.getRightItemTitleView().setText("提交");
        navView.getRightItem().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: empty, shorter than 8
                // characters, then mismatch. For example, "abcdefgh" with "abcdefg" fails the
                // length rule, not the mismatch rule.
                if (tvPwd.getText().toString().length() == 0 || tvRePwd.getText().toString().length() == 0) {
                    DialogToast.showToastShort(ForgetPwdActivity2.this, "请输入密码");
                    return;
                }
                if (tvPwd.getText().toString().length() < 8 || tvRePwd.getText().toString().length() < 8) {
                    DialogToast.showToastShort(ForgetPwdActivity2.this, "新密码不能少于8位");
                    return;
                }
                if (!tvRePwd.getText().toString().equals(tvPwd.getText().toString())) {
                    DialogToast.showToastShort(ForgetPwdActivity2.this , "两次输入密码不相同");
                    return;
                }
                updateInfo();
            }
        });

    }

    /**
     * Shows a blocking loading dialog and builds the request body from the stored username and the
     * first password field. It then queues a POST whose response Gson parses into
     * ForgetPwdRequest.ResponseModel.
     */
    private void updateInfo() {
        DialogToast.showLoadingDialog(this, "正在修改密码..");

        ForgetPwdRequest.Params params = new ForgetPwdRequest.Params();
        params.username = username;
        params.password = tvPwd.getText().toString();

        // The anonymous TypeToken subclass keeps the generic model type at runtime, so the
        // listener can deserialize into it.
        Type type = new TypeToken<ForgetPwdRequest.ResponseModel>() {}.getType();
        Request req = RequestFactory.instance().getPostRequest(ForgetPwdRequest.getUrl(), params, new ObjectResonseListener<ForgetPwdRequest.ResponseModel>(type) {


            @Override
            public void onReceiveResponseModel(ForgetPwdRequest.ResponseModel info_responseModel) {
                // A true status closes the screen, but the toast below still runs, so the server
                // message shows on success as well as on rejection.
                if(null != info_responseModel && info_responseModel.status){
                    finish();
                }

                // Fallback text used when the body could not be parsed into a model.
                String msg = "请求失败";
                if (null != info_responseModel) {
                    msg = info_responseModel.message;
                }
                DialogToast.showToastShort(ForgetPwdActivity2.this, msg);

            }

            @Override
            public void onRequestFailed(VolleyError error) {
                DialogToast.showToastShort(ForgetPwdActivity2.this, error.getMessage());
            }

            @Override
            public void onRequestFinished() {
                // Runs after either success or failure, so the loading dialog opened in updateInfo
                // is dismissed on every outcome.
                super.onRequestFinished();
                DialogToast.dialogdismiss();
            }
        });
        // This tag ties the request to the cancelAll call in onDestroy.
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued or in-flight request with this tag, so no callback acts on a finished
        // activity.
        App.me.mRequestQueue.cancelAll(TAG);
    }

    /**
     * Entry point for callers; the username set here is the value initData reads back.
     */
    public static void go(Context context, String username) {
        Intent intent = new Intent(context, ForgetPwdActivity2.class);
        intent.putExtra("username", username);
        context.startActivity(intent);
    }



}
