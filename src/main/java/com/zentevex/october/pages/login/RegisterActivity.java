/*
 * Runs the first step of phone registration: the user types a password and mobile number, asks the
 * server for an SMS code, then submits that code for checking before moving on to
 * RegistNextActivity with the mobile and password. A code request goes through getYzm. A
 * successful reply starts initTimer, whose background Timer posts a tick every second to handler,
 * and handler swaps the request link for a seconds label until the count reaches zero. isOver
 * stops a second code request while one is in flight. Every request is tagged with TAG so
 * onDestroy can cancel whatever is still pending. Leaving by the back key or the nav bar arrow
 * posts a LogOutEvent.
 */
package com.zentevex.october.pages.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.pages.login.events.LogOutEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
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

/**
 * 注册
 */
public class RegisterActivity extends ExActivity implements View.OnClickListener {

    private CustomNavView navView;

    private EditText pwd1, mobile, edtYzm;
    private TextView tvGetYzm, tvSecond;
    /**
     * Message code for countdown ticks; arg1 carries the seconds left.
     */
    private static final int FRESH_SECOND = 1;
    /**
     * Countdown start value. The timer decrements before each send, so the first shown value is
     * 120 and ticks run from 120 down to 0; initTimer resets it to 121 when a countdown ends.
     */
    private int second = 121;

    /**
     * Volley tag shared by both requests of this screen, so onDestroy can cancel them together.
     */
    private static String TAG = RegisterActivity.class.getName();

    private String phone = "", yzm = "";

    /**
     * Holds the data of the last successful code request.
     */
    private SmsRequest.Data mData;

    /**
     * False while a code request is in flight and true otherwise; onClick ignores code taps while
     * it is false, so only one request runs at a time.
     */
    private boolean isOver = true;

    /**
     * Built when the activity is constructed, so it handles messages on that thread and may touch
     * views, while the Timer thread only sends messages. The first tick hides tvGetYzm and shows
     * tvSecond, each tick with time > 0 updates the label, and time 0 restores the link.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == FRESH_SECOND) {
                int time = msg.arg1;
                // The link's enabled state marks a countdown not yet started, so the swap happens
                // once per countdown rather than on every tick.
                if (tvGetYzm.isEnabled()) {
                    tvGetYzm.setEnabled(false);
                    tvGetYzm.setVisibility(View.GONE);
                    tvSecond.setVisibility(View.VISIBLE);
                }
                if (time > 0) {
                    tvSecond.setText(getString(R.string.regist_tip8,time));
                } else {
                    tvGetYzm.setEnabled(true);
                    tvGetYzm.setVisibility(View.VISIBLE);
                    tvSecond.setVisibility(View.GONE);
                }

            }
            return false;
        }
    });

    /**
     * Starts this screen from any context without extras.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_register_v2);
        this.setupView();
    }

    private void setupView() {

        navView = (CustomNavView) this.findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();

        pwd1 = (EditText) findViewById(R.id.register_password1);
        mobile = (EditText) findViewById(R.id.mobile_edit);
        tvGetYzm = (TextView) findViewById(R.id.tvGetYzm);
        tvSecond = (TextView) findViewById(R.id.tvSecond);
        edtYzm = (EditText) findViewById(R.id.edtYzm);

        tvGetYzm.setOnClickListener(this);

        TextView tvLogin = (TextView) findViewById(R.id.tvLogin);

        // Underlines the login link by adding the underline flag to the paint's existing flags.
        tvLogin.getPaint().setFlags(tvLogin.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvLogin.setOnClickListener(this);

    }

    public void setUpCustomNavBar() {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("实名注册");
        // The back arrow acts like the hardware back key in onKeyDown: it posts LogOutEvent, then
        // closes.
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new LogOutEvent());
                RegisterActivity.this.finish();
            }
        });
        navView.getRightItemTitleView().setText("下一步");
        // Checks fields in order and stops at the first failure with a toast: password present and
        // at least 8 characters, mobile present, 11 characters starting with 1, code present. Only
        // then does checkYzm send the code.
        navView.getRightItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pwd1.getText().toString().length() == 0) {
                    DialogToast.showToastShort(RegisterActivity.this, "请输入登录密码");
                    return;
                }

                if (pwd1.getText().toString().length() < 8) {
                    DialogToast.showToastShort(RegisterActivity.this, "密码不能少于8位");
                    return;
                }

                if (mobile.getText().toString().length() == 0) {
                    DialogToast.showToastShort(RegisterActivity.this, "请输入你的手机号码");
                    return;
                }

                // Looks only at length and first character. For example, 13800000000 passes, while
                // 23800000000 or a 10-character number is rejected.
                if (mobile.getText().toString().length() != 11 || !mobile.getText().toString().startsWith("1")) {
                    DialogToast.showToastShort(RegisterActivity.this, "请输入正确的手机号码");
                    return;
                }

                if (edtYzm.getText().toString().length() == 0) {
                    DialogToast.showToastShort(RegisterActivity.this, "请输入验证码");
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

        // Asks for an SMS code of type register. The mobile is read again from the field, not from
        // phone, which onClick validated just before the call.
        SmsRequest.Params params = new SmsRequest.Params();
        params.type = "register";
        params.mobile = mobile.getText().toString();

        // Set before sending; the success and error listeners both set it back to true.
        isOver = false;

        Type type = new TypeToken<SmsRequest.ResponseModel>() {
        }.getType();
        Request request = RequestFactory.instance().getObjectRequest(SmsRequest.getUrl(), params,
                new ObjectSuccessListener<SmsRequest.ResponseModel>(type) {
                    @Override
                    public void onReceiveResponseModel(SmsRequest.ResponseModel response) {

                        // On success, keep the data and start the countdown; the server message is
                        // toasted whatever the status.
                        if (response != null && response.status) {
                            mData = response.data;
                            initTimer();

                        }

                        if (response != null) Toast.makeText(App.me, response.message, Toast.LENGTH_LONG).show();
                        isOver = true;

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(App.me, "failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
                isOver = true;
            }
        });
        // Tagged so onDestroy can cancel it if the screen closes first.
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    /**
     * Posts type, mobile and code to the check URL. A successful status opens RegistNextActivity
     * with the mobile and password as currently typed; otherwise the server message is shown. This
     * screen stays open underneath.
     */
    public void checkYzm(String code) {
        SmsRequest.Params params = new SmsRequest.Params();
        params.type = "register";
        params.mobile = mobile.getText().toString();
        params.code = code;

        Type type = new TypeToken<SmsRequest.ResponseModel>() {
        }.getType();
        Request request = RequestFactory.instance().getPostRequest(SmsRequest.getCheckUrl(), params,
                new ObjectResonseListener<SmsRequest.ResponseModel>(type) {


                    @Override
                    public void onReceiveResponseModel(SmsRequest.ResponseModel response) {



                        if (response != null && response.status) {
                            if (response != null && response.status) {

                                RegistNextActivity.go(RegisterActivity.this,mobile.getText().toString(),pwd1.getText().toString());

                            } else {
                                UiCommon.INSTANCE.showTipDialog(RegisterActivity.this, response.message, Toast.LENGTH_LONG);
                            }

                        }

                        else if (response != null) {
                            DialogToast.showToastShort(RegisterActivity.this, response.message);
                        }

                    }



                    @Override
                    public void onRequestFailed(VolleyError error) {
                        // Any network or server failure is shown to the user as a wrong code.
                        error.printStackTrace();
                        UiCommon.INSTANCE.showTipDialog(RegisterActivity.this, "验证码错误", Toast.LENGTH_LONG);
                    }

                    public void onRequestFinished() {
                        super.onRequestFinished();

                    }
                });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);

    }

    /**
     * 初始化计时器
     */
    private void initTimer() {
        // A zero delay and a 1000 ms period make the first tick fire at once. The task runs on the
        // Timer's own thread, so UI changes go through handler. Each call makes a new Timer that
        // shares the second field.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                second--;
                Message msg = new Message();
                msg.arg1 = second;
                msg.what = FRESH_SECOND;
                handler.sendMessage(msg);
                // Cancels after the 0 tick has been sent, so handler still restores the link, then
                // resets second to 121 for the next countdown.
                if (second <= 0) {
                    timer.cancel();
                    second = 121;
                }
            }
        }, 00, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Code link: the mobile must be non-empty, 11 characters long and start with 1, and
            // the tap is dropped silently while an earlier request is pending.
            case R.id.tvGetYzm:
                phone = mobile.getText().toString();
                if (phone.length() == 0) {
                    DialogToast.showToastShort(RegisterActivity.this, "请输入手机号码");
                    return;
                }

                if (phone.length() != 11 || !phone.startsWith("1")) {
                    DialogToast.showToastShort(RegisterActivity.this, "请输入正确的手机号码");
                    return;
                }

                if(!isOver){
                    return;
                }

                getYzm();

                break;

            case R.id.tvLogin:
                // Hands over to loginCenter2's login flow and closes this screen.
                App.me.loginCenter2.logIn(RegisterActivity.this);
                RegisterActivity.this.finish();
                break;
        }

    }


    /**
     * Closes this screen when a LoginSuccessEvent is delivered through the bus.
     */
    @Subscribe
    public void onLoginSucess(LoginSuccessEvent event) {
        this.finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Posts LogOutEvent and finishes. Returning true consumes the key, so the default back
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BusProvider.getInstance().post(new LogOutEvent());
            RegisterActivity.this.finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged TAG, so their listeners are not delivered after the
        // activity is gone.
        App.me.mRequestQueue.cancelAll(TAG);
    }
}
