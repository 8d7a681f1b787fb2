/*
 * Runs the first step of password recovery: the user enters a username, requests an SMS code, and
 * submits it for checking before moving on to ForgetPwdActivity2. A successful code request starts
 * initTimer, whose background Timer posts a FRESH_SECOND message each second to handler, which
 * swaps the request button for a countdown label and back. isOver blocks a second code request
 * while one is in flight, and every request is tagged with TAG so onDestroy can cancel what is
 * still pending.
 */
package com.zentevex.october.activity.login;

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
import com.zentevex.october.pages.login.ForgetPwdActivity2;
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

public class ForgetPwdActivity extends ExActivity implements View.OnClickListener {

    private static String TAG = ForgetPwdActivity.class.getCanonicalName();

    private EditText userAccount;

    private TextView tvSecond;

    private TextView tvGetYzm;

    private EditText edtYzm;

    private static final int FRESH_SECOND = 1;

    /**
     * The timer decrements before sending, so the label counts from 120 down to 1 and the message
     * with 0 restores the button; it is reset to 121 when the timer stops.
     */
    private int second = 121;

    private String phone = "";

    private String yzm = "";

    /**
     * False only while a getYzm request is outstanding; both the success and the error callback
     * set it back to true.
     */
    private boolean isOver = true;
    private SmsRequest.Data mData;
    private CustomNavView navView;
    private Timer mTimer;


    public static void go(Context context) {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        context.startActivity(intent);
    }

    /**
     * Created on the main thread, so messages sent from the Timer thread are handled on the UI
     * thread. The first tick hides tvGetYzm and shows tvSecond; for msg.arg1 of 37 the label shows
     * regist_tip8 formatted with 37, and at 0 the button returns.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FRESH_SECOND:
                    int second = msg.arg1;
                    if (tvGetYzm.isEnabled()) {
                        tvGetYzm.setEnabled(false);
                        tvGetYzm.setVisibility(View.GONE);
                        tvSecond.setVisibility(View.VISIBLE);
                    }
                    if (second > 0) {
                        tvSecond.setText(getString(R.string.regist_tip8, second));
                    } else {
                        tvGetYzm.setEnabled(true);
                        tvGetYzm.setVisibility(View.VISIBLE);
                        tvSecond.setVisibility(View.GONE);
                    }
                    break;
            }
            return false;
        }
    });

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

        userAccount = (EditText) findViewById(R.id.register_name);

        tvGetYzm = (TextView) findViewById(R.id.tvGetYzm);

        tvSecond = (TextView) findViewById(R.id.tvSecond);

        edtYzm = (EditText) findViewById(R.id.edtYzm);

        tvGetYzm.setOnClickListener(this);

    }

    public void setUpCustomNavBar() {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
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
                // Next requires at least 6 characters of username and a non-empty code before
                // checkYzm runs; either failure shows a short toast and stops.
                if (userAccount.getText().toString().length() < 6) {
                    DialogToast.showToastShort(ForgetPwdActivity.this,
                            "用户名少于6位");
                    return;
                }
                if (edtYzm.getText().toString().length() == 0) {
                    DialogToast.showToastShort(ForgetPwdActivity.this,
                            "请输入验证码");
                    return;
                }
                checkYzm(edtYzm.getText().toString());
            }
        });
    }


    /**
     * 获取验证码
     */
    public void getYzm() {
        RequestFactory factory = RequestFactory.instance();

        SmsRequest.Params params = new SmsRequest.Params();
        params.type = "forget_password";
        params.username = userAccount.getText().toString();
        // Set before sending so onClick ignores repeated taps until a callback resets it.
        isOver = false;
        Type type = new TypeToken<SmsRequest.ResponseModel>() {
        }.getType();
        Request<?> request = factory.getObjectRequest(SmsRequest.getUrl(),
                params, new ObjectSuccessListener<SmsRequest.ResponseModel>(type) {
                    @Override
                    public void onReceiveResponseModel(SmsRequest.ResponseModel model) {
                        // Only a response with status true stores its data and starts the
                        // countdown; the server message is toasted either way.
                        if (model != null && model.status) {
                            mData = model.data;
                            initTimer();
                        }
                        isOver = true;
                        if (model != null) {
                            Toast.makeText(App.me, model.message, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure no countdown starts; the error text is toasted and isOver is
                        // reset so the user can request again.
                        error.printStackTrace();
                        Toast.makeText(App.me, "failed: " + error.getMessage(),
                                Toast.LENGTH_LONG).show();
                        isOver = true;
                    }
                });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }
    /**
     * Posts the username and entered code to the check URL behind a loading dialog. A passing
     * check opens ForgetPwdActivity2 with the username and closes this screen; a failing one
     * toasts the server message, and a network error shows a tip dialog.
     */
    public void checkYzm(String code) {
        RequestFactory factory = RequestFactory.instance();

        SmsRequest.Params params = new SmsRequest.Params();
        params.type = "forget_password";
        params.username = userAccount.getText().toString();
        params.code = code;
        Type type = new TypeToken<SmsRequest.ResponseModel>() {
        }.getType();
        DialogToast.showLoadingDialog(ForgetPwdActivity.this);
        Request<?> request = factory.getPostRequest(SmsRequest.getCheckUrl(),
                params, new ObjectResonseListener<SmsRequest.ResponseModel>(type) {
                    @Override
                    public void onReceiveResponseModel(SmsRequest.ResponseModel model) {
                        if (model != null && model.status) {
                            ForgetPwdActivity2.go(ForgetPwdActivity.this, userAccount.getText().toString());
                            finish();
                        } else if (model != null) {
                            DialogToast.showToastShort(ForgetPwdActivity.this, model.message);
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        error.printStackTrace();
                        UiCommon.INSTANCE.showTipDialog(ForgetPwdActivity.this, error.getMessage(), 1);
                    }

                    // Dismisses the loading dialog that was shown before the request was queued.
                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        DialogToast.dialogdismiss();
                    }
                });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    /**
     * 启动定时器(将时间注入控件中).
     */
    private void initTimer() {
        // A fresh Timer runs the task with no initial delay and then every 1000 ms on its own
        // thread, so the task only changes second and posts messages instead of touching views. At
        // 0 it cancels itself and resets second. Another timer is normally not started meanwhile,
        // because the first tick disables and hides tvGetYzm.
        Timer timer = new Timer();
        mTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                second--;
                Message msg = new Message();
                msg.arg1 = second;
                msg.what = FRESH_SECOND;
                handler.sendMessage(msg);
                if (second <= 0) {
                    timer.cancel();
                    second = 121;
                }
            }
        }, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetYzm:

                // A code request needs a non-empty username and no request already in flight; the
                // 6-character minimum is enforced only by the next button.
                if (userAccount.getText().toString().length() == 0) {
                    DialogToast.showToastShort(ForgetPwdActivity.this, "请输入用户名或者身份证号码");
                    return;
                }
                if (!isOver) {
                    return;
                }
                getYzm();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request still queued under TAG so Volley does not deliver their callbacks
        // to this finished screen.
        App.me.mRequestQueue.cancelAll(TAG);
        if (mTimer != null) {
            mTimer.cancel();
        }
        handler.removeMessages(FRESH_SECOND);
    }

}
