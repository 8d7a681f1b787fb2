/*
 * Binds a mobile number to the logged-in user through a captcha, then SMS, then verification flow.
 * Tapping get-code stores the number in mphone and calls sendPicCode, which asks the server
 * whether an image captcha is needed: if open is "1" a captcha dialog appears and its confirm
 * calls getMessage, otherwise getMessage runs at once to request the SMS code. A successful SMS
 * request starts a 120-second countdown that keeps the resend button disabled and finally reveals
 * the voice-code option. Submit verifies the code, then bindMobile attaches the number to the
 * volunteer id and closes or routes onward. The fields open, code_id, captcha_code and mphone
 * carry state between these requests, so getMessage relies on sendPicCode having filled open
 * first.
 */
package com.zentevex.october.activity.personal;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PictureCodeBean;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.listener.CodeDialogListener;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class AddMobileActivity extends Activity implements View.OnClickListener {
    /**
     * Holds the captcha image URL after sendPicCode, then is overwritten with the user's typed
     * captcha in onConfirm; getMessage sends whichever value it holds at that moment.
     */
    private String captcha_code;
    private String code_id;
    private PublicXiaopangBean codeBean;
    /**
     * Server flag set by sendPicCode; when it equals "1", getMessage adds code_id and captcha_code
     * to the SMS request.
     */
    private String open;
    private PictureCodeBean pictureCodeBean;
    private ImageView picture;
    /**
     * The SMS code typed by the user, taken from the code field at submit time.
     */
    private String code;
    /**
     * Set only when get-code is tapped, so submit, getMessage, bindMobile and callVoiceCode all
     * use the number entered at that moment, not the field's current text.
     */
    private String mphone;
    private EditText etMobile;
    private EditText etCode;
    private TextView submitBtn;
    private TextView sendCode;
    private ImageView clearCodeBtn;
    private TextView voiceCodebtn, voiceCodeTips;
    private DialogPublicHeader publicHeader;
    /**
     * Modes for sendPicCode: FIRST opens the captcha dialog, NOT_FIRST reloads the image into the
     * picture view of a dialog already on screen.
     */
    private static final int FIRST_TIME_SHOW_PIC_DIALOG = 0;
    private static final int NOT_FIRST_TIME_SHOW_PIC_DIALOG = 1;
    /**
     * Gate set true when a captcha response or error, or an SMS network error, arrives and cleared
     * in onConfirm, so each captcha load allows at most one getMessage call from the confirm button.
     */
    private boolean pictureCodeReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mobile);
        initView();
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        clearCodeBtn = (ImageView) findViewById(R.id.clear_code);
        etMobile = (EditText) findViewById(R.id.mobile_edit);
        etCode = (EditText) findViewById(R.id.code_edit);
        submitBtn = (TextView) findViewById(R.id.submit);
        sendCode = (TextView) findViewById(R.id.tvGetYzm);
        voiceCodebtn = (TextView) findViewById(R.id.voice_code_btn);
        voiceCodeTips = (TextView) findViewById(R.id.voice_code_tips);
        clearCodeBtn.setOnClickListener(this);
        voiceCodebtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        sendCode.setOnClickListener(this);

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the code field has text; INVISIBLE rather than
                // GONE keeps its space in the layout.
                if (s.toString().length() > 0) {
                    clearCodeBtn.setVisibility(View.VISIBLE);
                } else {
                    clearCodeBtn.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_code:
                etCode.setText("");
                break;
            case R.id.submit:
                // Both fields must be non-empty before the request is made.
                if (TextUtils.isEmpty(etMobile.getText().toString())) {
                    DialogToast.showFailureToastShort("手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    DialogToast.showFailureToastShort("验证码不能为空");
                    return;
                }
                code = etCode.getText().toString();
                submit();
                break;
            case R.id.tvGetYzm:
                if (TextUtils.isEmpty(etMobile.getText().toString())) {
                    DialogToast.showFailureToastShort("手机号码不能为空");
                    return;
                } else {
                    mphone = etMobile.getText().toString();
                    sendPicCode(FIRST_TIME_SHOW_PIC_DIALOG);

                }
                break;
            case R.id.voice_code_btn:
                // Both listeners go to the voice-code dialog; the second has an empty body.
                // callVoiceCode reads mphone, so it depends on a number stored by an earlier
                // get-code tap.
                UiCommon.showVoiceCodeDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callVoiceCode();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
        }
    }

    private static final int REFRESH_SECOND = 1;
    /**
     * Receives countdown ticks from the timer thread and applies them to the views; arg1 is the
     * seconds left. For example arg1 = 5 shows the countdown text and "5s…" tips, while arg1 = 0
     * re-enables the button and reveals the voice-code option.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == REFRESH_SECOND) {
                int secondsLeft = msg.arg1;
                // Disabling on each tick keeps the button untappable for the whole countdown, not
                // just from the first message.
                if (sendCode.isEnabled()) {
                    sendCode.setEnabled(false);
                }
                if (secondsLeft > 0) {
                    sendCode.setText(getString(R.string.regist_tip8, secondsLeft));
                    voiceCodeTips.setText(secondsLeft + "s后可语音验证");
                    voiceCodeTips.setVisibility(View.VISIBLE);
                } else {
                    sendCode.setText("获取验证码");
                    sendCode.setEnabled(true);
                    voiceCodebtn.setText(Html.fromHtml("<u>语音验证</u>"));
                    voiceCodebtn.setVisibility(View.VISIBLE);
                    voiceCodeTips.setVisibility(View.GONE);
                }
            }
            return false;
        }
    });

    /**
     * Seconds left, decremented on the timer thread and reset to 120 after reaching 0 so the next
     * countdown starts full.
     */
    private int second = 120;
    private Timer countdownTimer;
    private void initTimer() {
        /* 倒数120秒 */
        final Timer timer = new Timer();
        if (countdownTimer != null) countdownTimer.cancel();
        countdownTimer = timer;
        // Fires immediately, then every 1000 ms. The first message carries 120 and the 121st
        // carries 0, at which point the timer cancels itself, so the button returns after about
        // 120 seconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Values are posted to handler because a TimerTask runs on a background thread,
                // and Android views may only be changed on the UI thread.
                Message msg = new Message();
                msg.arg1 = second;
                msg.what = REFRESH_SECOND;
                handler.sendMessage(msg);
                if (second <= 0) {
                    timer.cancel();
                    second = 120;
                } else {
                    second--;
                }
            }
        }, 0, 1000);
    }

    /**
     * 获取图片验证码
     */
    private void sendPicCode(final int pictureDialogMode) {
        DialogToast.showLoadingDialog(AddMobileActivity.this);
        // The button stays disabled while the captcha request is in flight and is re-enabled in
        // both the success and the error callback.
        sendCode.setEnabled(false);
        Map<String, String> map = new HashMap<>();
        map.put("type", "register");
        String url = App.BASE_WEB_URL + App.me.getResources().getString(R.string.picture_code);
        OkGo.<String>post(url)
                .params(ZyhHttp.getPostRequest(map))
                .execute(
                        new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                sendCode.setEnabled(true);
                                pictureCodeReady = true;
                                Gson gson = new Gson();
                                if (s != null) {
                                    pictureCodeBean = gson.fromJson(s, PictureCodeBean.class);
                                    if (pictureCodeBean.isStatus()) {
                                        open = pictureCodeBean.getData().getOpen();
                                        // open decides the path. "1" stores code_id and keeps the
                                        // image URL in captcha_code until the user types the real
                                        // value; any other value skips the captcha and requests
                                        // the SMS straight away.
                                        if (open.equals("1")) {
                                            code_id = pictureCodeBean.getData().getCode_id();
                                            captcha_code = pictureCodeBean.getData().getLinkurl();
                                            // FIRST opens the dialog. NOT_FIRST only loads the new
                                            // image into picture, which onConfirm or onRefresh has
                                            // already taken from the open dialog.
                                            if(pictureDialogMode == FIRST_TIME_SHOW_PIC_DIALOG) {
                                                UiCommon.INSTANCE.PictureCodeDialog(AddMobileActivity.this, pictureCodeBean.getData().getLinkurl(), codeDialogListener, "取消", "确认");
                                            } else {
                                                RequestOptions options = new RequestOptions()
                                                        .placeholder(R.drawable.asv)
                                                        .error(R.drawable.default_error);
                                                Glide.with(App.me).load(pictureCodeBean.getData().getLinkurl()).apply(options).into(picture);
                                            }
                                        } else {
                                            // Passing null tells getMessage there is no captcha
                                            // dialog to dismiss on success.
                                            getMessage(null);
                                        }
                                        DialogToast.dialogdismiss();
                                    } else {
                                        DialogToast.dialogdismiss();
                                        DialogToast.showToastShort("网络请求错误");
                                    }
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                DialogToast.dialogdismiss();
                                sendCode.setEnabled(true);
                                // Re-arming the gate after an error lets the next confirm try
                                // again.
                                pictureCodeReady = true;
                            }

                            @Override
                            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                            }

                        }
                );
    }

    CodeDialogListener codeDialogListener = new CodeDialogListener() {
        /**
         * Description:
         * 点击确认以后
         *
         * @param dialog dialog
         */
        @Override
        public void onConfirm(Dialog dialog) {
            // Caches the dialog's image view so that a failed SMS request can reload a fresh
            // captcha into it.
            EditText pic_code = dialog.findViewById(R.id.pic_code);
            picture = dialog.findViewById(R.id.picture);
            captcha_code = pic_code.getText().toString();//获取输入的验证码
            //点击确定后触发
            if(pictureCodeReady) {
                pictureCodeReady = false;
                getMessage(dialog);
            }
        }

        /**
         * Description:
         * 点击取消之后
         *
         * @param dialog dialog
         */
        @Override
        public void onCancl(Dialog dialog) {
            dialog.cancel();
        }

        /**
         * Description:
         * 点击刷新之后
         *
         * @param dialog dialog
         */
        @Override
        public void onRefresh(Dialog dialog) {
            // Takes the image view before the request so that the NOT_FIRST branch of sendPicCode
            // has a target for the reloaded image.
            picture = dialog.findViewById(R.id.picture);
            sendPicCode(NOT_FIRST_TIME_SHOW_PIC_DIALOG);
        }
    };

    /**
     * 获取短信验证码
     */
    private void getMessage(final Dialog dialog) {
        DialogToast.showLoadingDialog(AddMobileActivity.this);
        Map<String, String> map = new HashMap<>();
        map.put("type", "register");
        map.put("mobile", mphone);
        map.put("username", SharedPreferencesUtils.getShareData("userName"));
        map.put("smsTemplatePrefix", "we");
        // With open "1" the request carries the captcha id and the typed captcha. With any other
        // value it sends only type, mobile, username and smsTemplatePrefix.
        if (open.equals("1")) {
            map.put("code_id", code_id);
            map.put("captcha_code", captcha_code);
        }


        String url = App.BASE_WEB_URL + App.me.getResources().getString(R.string.get_code);
        OkGo.<String>post(url).params(ZyhHttp.getPostRequest(map)).execute(
                new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        Gson gson = new Gson();
                        if (null != result) {
                            codeBean = gson.fromJson(result, PublicXiaopangBean.class);
                            // On success the captcha dialog, if any, is closed and the countdown
                            // starts.
                            if (codeBean.isStatus()) {
                                DialogToast.dialogdismiss();
                                if (null != dialog) {
                                    dialog.dismiss();
                                }
                                initTimer();
                            } else {
                                DialogToast.dialogdismiss();
                                // On failure with a captcha dialog open, a fresh captcha is loaded
                                // into it in NOT_FIRST mode, and the server's message is shown.
                                if (null != dialog) {
                                    sendPicCode(NOT_FIRST_TIME_SHOW_PIC_DIALOG);
                                }
                                DialogToast.showFailureToastShort(codeBean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        pictureCodeReady = true;
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                }
        );
    }

    /**
     * Checks the typed SMS code for mphone with the server; only a true status moves on to
     * bindMobile, which makes its own request.
     */
    private void submit() {
        DialogToast.showLoadingDialog(AddMobileActivity.this);
        Map<String, String> map = new HashMap<>();
        String url = App.BASE_WEB_URL + App.me.getResources().getString(R.string.other_mobile_code);
        map.put("mobile", mphone);
        map.put("code", code);
        map.put("username", SharedPreferencesUtils.getShareData("userName"));
        map.put("type", "register");
        OkGo.<String>post(url).tag(this).params(ZyhHttp.getPostRequest(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DialogToast.dialogdismiss();
                if (s != null) {
                    Gson gson = new Gson();
                    PublicXiaopangBean publicBean;
                    publicBean = gson.fromJson(s, PublicXiaopangBean.class);
                    if (publicBean.isStatus()) {
                        bindMobile();
                    } else {
                        DialogToast.showToastShort(publicBean.getMessage());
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
     * Attaches mphone to the volunteer id stored under KEY_LOGIN_INFO2 on the VMS server; the
     * errCode "0000" branch is the success path.
     */
    private void bindMobile() {
        DialogToast.showLoadingDialog(AddMobileActivity.this);
        Map<String, String> map = new HashMap<>();
        String url = App.VMS_URL + App.me.getResources().getString(R.string.bind_mobile);
        map.put("volunteerId", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        map.put("mphone", mphone);
        OkGo.<String>post(url).tag(this).params(ZyhHttp.getPostRequest(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    PublicBean publicBean;
                    publicBean = gson.fromJson(s, PublicBean.class);
                    if (publicBean.getErrCode().equals("0000")) {
                        // If the caller passed accountSecurityBeanJson, UIHelper.securityUIRoad
                        // gets it before this screen finishes; without it the screen just closes.
                        String accountSecurityBeanJson = getIntent().getStringExtra("accountSecurityBeanJson");
                        if (!TextUtils.isEmpty(accountSecurityBeanJson)) {
                            UIHelper.securityUIRoad(AddMobileActivity.this, accountSecurityBeanJson);
                        }
                        DialogToast.dialogdismiss();
                        finish();
                    } else {
                        DialogToast.showToastShort(publicBean.getMessage());
                        DialogToast.dialogdismiss();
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
     * Asks the server to deliver the code to mphone by voice call with type "9". Every response
     * dismisses the loading dialog; a false status also shows the server's message.
     */
    private void callVoiceCode() {
        DialogToast.showLoadingDialog(AddMobileActivity.this);
        Map<String, String> map = new HashMap<>();
        String url = App.BASE_WEB_URL + App.me.getResources().getString(R.string.voice_code);
        map.put("tel", mphone);
        map.put("type", "9");
        OkGo.<String>post(url).tag(this).params(ZyhHttp.getPostRequest(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    PublicXiaopangBean publicBean;
                    publicBean = gson.fromJson(s, PublicXiaopangBean.class);
                    DialogToast.dialogdismiss();
                    if (!publicBean.isStatus()) {
                        DialogToast.showToastShort(publicBean.getMessage());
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

    public void initTitleBar() {
        // The header is reset before its return button is customised for this screen.
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(com.zentevex.october.R.mipmap.password_dialog_close);
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return button does not go back. It asks for confirmation and, if confirmed,
                // calls UIHelper.outLogin, in line with the dialog's message that leaving
                // verification ends the login.
                UiCommon.showDeleteConfirmDialog(AddMobileActivity.this, "安全验证", "是否确定退出安全验证，确定后您将退出登录状态。",
                        vv -> {
                            UIHelper.outLogin(AddMobileActivity.this);
                        }, vv -> {
                        });
            }
        });
    }
}
