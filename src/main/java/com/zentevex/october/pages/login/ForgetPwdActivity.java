/*
 * Runs the first step of password recovery: the user enters a username or ID number, asks for an
 * SMS code and types it in. getYzm asks the server to send the code and, on success, starts a
 * Timer that ticks once a second; the handler turns each tick into a countdown that hides the send
 * button until it reaches zero. The "next" action calls checkYzm, which verifies the code and, if
 * it is accepted, opens ForgetPwdActivity2 with the username and closes this screen. isOver stops
 * a second send request from starting while one is pending.
 */
package com.zentevex.october.pages.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.ObjectSuccessListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.login.SmsRequest;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends ExActivity implements View.OnClickListener{
    private CustomNavView navView;
    private EditText userAccount;
    private TextView tvGetYzm;
    private TextView tvSecond;
    private EditText edtYzm;
    /**
     * Message what value that marks a countdown tick for the handler.
     */
    private static final int FRESH_SECOND=1;
    /**
     * Countdown value. The first tick fires at once and lowers it to 120, so the text shows 120
     * down to 1, the send button returns at 0, and then the value is reset to 121 for the next
     * code.
     */
    private int second=121;
    /**
     * Tag on both requests, so onDestroy can cancel them together.
     */
    private static String TAG = ForgetPwdActivity.class.getName();
    private String phone = "";
    private String yzm = "";
    private SmsRequest.Data mData;
    /**
     * False while a send request is in flight; onClick ignores taps until the response or error
     * handler sets it back to true.
     */
    private boolean isOver = true;
    private Timer mTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_v2);
        setupView();
    }

    private void setupView() {
        navView = findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();
        userAccount = findViewById(R.id.register_name);
        tvGetYzm = findViewById(R.id.tvGetYzm);
        tvSecond = findViewById(R.id.tvSecond);
        edtYzm = findViewById(R.id.edtYzm);
        tvGetYzm.setOnClickListener(this);
    }

    public void setUpCustomNavBar(){
        navView.reset();
        navView.getLeftItemImageView().setImageResource(com.zentevex.october.R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("找回密码");

        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navView.getRightItemTitleView().setText("下一步");
        navView.getRightItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An account of fewer than 6 characters blocks the next step; the code field must
                // also be non-empty.
                if (userAccount.getText().toString().length() < 6) {
                    DialogToast.showToastShort(ForgetPwdActivity.this, "用户名少于6位");
                    return;
                }
                if (edtYzm.getText().toString().length() == 0){
                    DialogToast.showToastShort(ForgetPwdActivity.this, "请输入验证码");
                    return;
                }
                //校验验证码
                checkYzm(edtYzm.getText().toString());

            }
        });
    }

    public void getYzm() {
        SmsRequest.Params params = new SmsRequest.Params();
        // Sending and checking both use type forget_password and the account text as username.
        params.type = "forget_password";
        params.username = userAccount.getText().toString();
        isOver = false;
        Type type = new TypeToken<SmsRequest.ResponseModel>() {
        }.getType();

        Request request = RequestFactory.instance().getObjectRequest(SmsRequest.getUrl(), params,
                new ObjectSuccessListener<SmsRequest.ResponseModel>(type) {

                    @Override
                    public void onReceiveResponseModel(SmsRequest.ResponseModel response) {

                        // Only a true status starts the countdown; the server message is shown in
                        // both cases.
                        if (response != null && response.status) {
                            mData = response.data;
                            //设置定时器，倒计时结束后才能发送新的验证码
                            initTimer();

                        }
                        if (response != null) {
                            Toast.makeText(App.me, response.message, Toast.LENGTH_LONG).show();
                        }
                        isOver = true;
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(App.me, "failed: " + error.getMessage(), Toast.LENGTH_LONG)
                        .show();
                // Clearing the flag here lets the user try again after a failed send.
                isOver = true;
            }

        });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    public void checkYzm(String yzm) {
        SmsRequest.Params params = new SmsRequest.Params();
        params.type = "forget_password";
        params.username = userAccount.getText().toString();
        params.code = yzm;

        Type type = new TypeToken<SmsRequest.ResponseModel>() {
        }.getType();

        // The dialog closes in onRequestFinished after either outcome.
        DialogToast.showLoadingDialog(ForgetPwdActivity.this);
        Request request = RequestFactory.instance().getPostRequest(SmsRequest.getCheckUrl(), params,
                new ObjectResonseListener<SmsRequest.ResponseModel>(type) {

                    @Override
                    public void onReceiveResponseModel(SmsRequest.ResponseModel response) {
                        if (response != null && response.status) {
                            //跳转到输入密码的界面
                            ForgetPwdActivity2.go(ForgetPwdActivity.this,userAccount.getText().toString());
                            // Finishing removes this step from the back stack, so Back on the next
                            // screen does not return here.
                            finish();
                        }else if (response != null) {
                            DialogToast.showToastShort(ForgetPwdActivity.this, response.message);
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {

                        error.printStackTrace();
                        UiCommon.INSTANCE.showTipDialog(ForgetPwdActivity.this, error.getMessage(), Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        DialogToast.dialogdismiss();
                    }
                });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }


    private void initTimer() {
        // Each call creates a new Timer with its own background thread; the task cancels that
        // Timer once second reaches 0.
        Timer timer=new Timer();
        mTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                second--;
                // Views can't be touched from the timer thread, so the value is posted to handler,
                // which runs on the main thread that built this activity.
                Message message=new Message();
                message.arg1 = second;
                message.what = FRESH_SECOND;
                handler.sendMessage(message);
                if (second<=0) {
                    timer.cancel();
                    // Reset after the last tick so the next successful send counts down from 120
                    // again.
                    second = 121;
                }
            }
        }, 0, 1000);
    }

    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what==FRESH_SECOND) {
                // Uses the value copied into the message, not the field, because the timer thread
                // keeps changing the field.
                int second = msg.arg1;
                // The first tick swaps the send button for the countdown text; later ticks skip
                // this because the button is then disabled.
                if (tvGetYzm.isEnabled()){
                    tvGetYzm.setEnabled(false);
                    tvGetYzm.setVisibility(View.GONE);
                    tvSecond.setVisibility(View.VISIBLE);
                }
                if (second>0){
                    tvSecond.setText(getString(R.string.regist_tip8, second));
                }else {
                    // At 0 the send button comes back enabled, so the swap above runs again on the
                    // next countdown.
                    tvGetYzm.setEnabled(true);
                    tvGetYzm.setVisibility(View.VISIBLE);
                    tvSecond.setVisibility(View.GONE);
                }
            }
            // Returning false lets Handler.handleMessage run as well.
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvGetYzm:
                if (userAccount.getText().toString().length() == 0){
                    DialogToast.showToastShort(this, "请输入用户名或者身份证号码");
                    return;
                }
                // Ignores the tap while a send request is still pending.
                if (!isOver) return;
                getYzm();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any send or check request still queued under TAG.
        App.me.mRequestQueue.cancelAll(TAG);
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        context.startActivity(intent);
    }
}
