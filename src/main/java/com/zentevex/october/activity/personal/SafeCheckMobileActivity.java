/*
 * Verifies the user's saved mobile number with an SMS code before this device is registered to the
 * account. Tapping get-code first asks the server for a picture captcha. When the server turns
 * captcha on, a dialog shows the image, and its confirm sends the SMS request with the typed
 * answer; otherwise the SMS is requested at once. A successful send starts a 120-second countdown
 * whose ticks reach the main-thread handler, and the voice-code option appears when it ends.
 * Submitting posts the code, then posts the device info, and the screen closes only when that
 * second call answers "0000".
 */
package com.zentevex.october.activity.personal;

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
import com.zentevex.october.DeviceUuidFactory;
import com.zentevex.october.ExActivity;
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

/**
 * Network callbacks write the fields below, which carry state from the captcha request to the SMS
 * request and from the typed code to the submit request.
 */
public class SafeCheckMobileActivity extends ExActivity implements View.OnClickListener{
    private TextView etMobile, sendCode,voiceCodebtn;
    private EditText etCode;
    private TextView submitBtn;
    private ImageView picture;
    /**
     * The timer puts this in the "what" of each tick message, and the handler acts only on
     * messages that carry it.
     */
    private static final int REFRESH_SECOND = 1;
    /**
     * Modes for sendPicCode: 0 opens a new captcha dialog, and 1 reloads the image into the
     * picture view of a dialog that is already open.
     */
    private static final int FIRST_TIME_SHOW_PIC_DIALOG = 0;
    private static final int NOT_FIRST_TIME_SHOW_PIC_DIALOG = 1;
    /**
     * mphone is the full number from preferences and goes into every request, while the screen
     * shows only a masked form; code is taken from the input when submit is tapped.
     */
    private String code, mphone;
    private PublicXiaopangBean codeBean;
    private ImageView clearCodeBtn;
    private DialogPublicHeader publicHeader;
    /**
     * Set true whenever a captcha request ends, whether it succeeds or fails, or an SMS request
     * fails on the network, and cleared by onConfirm before it calls getMessage, so repeated
     * confirm taps send only one SMS request per captcha response.
     */
    private boolean pictureCodeReady;  //是否可以访问获取图片验证码变量,true表示可以访问
    /**
     * open is the server's captcha switch and code_id names the captcha. captcha_code first holds
     * the image link and is then overwritten by the typed answer in onConfirm before getMessage
     * sends it.
     */
    private String open,code_id,captcha_code;
    private PictureCodeBean  pictureCodeBean;
    private TextView voiceCodeTips;
    String from;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_check_mobile);
        // initView must run first because initTitleBar and initData both use the views it looks
        // up.
        initView();
        initTitleBar();
        initData();
    }

    private void initData() {
        mphone= SharedPreferencesUtils.getShareData("my_mobile");
        // Only 11-character numbers are masked: 13812345678 keeps characters 0 to 2 and 7 to 10,
        // giving 138****5678. Any other length leaves the field as it is.
        if (!TextUtils.isEmpty(mphone) && mphone.length()==11){
            etMobile.setText(mphone.substring(0,3)+"****"+mphone.substring(7,11));
        }
    }
    private void initView() {
        publicHeader = findViewById(R.id.public_header);
        clearCodeBtn = findViewById(R.id.clear_code);
        etMobile = findViewById(R.id.mobile_edit);
        etCode = findViewById(R.id.code_edit);
        submitBtn = findViewById(R.id.submit);
        sendCode = findViewById(R.id.tvGetYzm);
        voiceCodebtn=findViewById(R.id.voice_code_btn);
        voiceCodeTips=findViewById(R.id.voice_code_tips);

        clearCodeBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        voiceCodebtn.setOnClickListener(this);
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the code field has text; INVISIBLE keeps
                // its space in the layout.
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
                // An empty code is rejected here, so no request is sent.
                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    DialogToast.showFailureToastShort("验证码不能为空");
                    return;
                }
                code = etCode.getText().toString();
                submit();
                break;
            case R.id.tvGetYzm:
                // Getting a code always begins with a captcha request in first-time mode, so a
                // dialog can open.
                sendPicCode(FIRST_TIME_SHOW_PIC_DIALOG);
                break;
            case R.id.voice_code_btn:
                // Only the first listener does anything: it requests a voice call to the stored
                // number. The second listener is empty.
                UiCommon.showVoiceCodeDialog(SafeCheckMobileActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callVoiceCode();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                break;
        }
    }
    /**
     * 定时器,120秒倒计时结束后显示重新获取
     */
    private int second = 120;
    private Timer countdownTimer;
    private void initTimer() {
        // Each call makes a new Timer that fires at once and then every 1000 ms. The value is sent
        // before it is decremented, so ticks carry 120, 119 … 0, which is 121 messages. After
        // sending 0 the task cancels the timer and resets second to 120 for the next countdown.
        final Timer timer = new Timer();
        if (countdownTimer != null) countdownTimer.cancel();
        countdownTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, so the value goes through the
                // handler, which was built on the main thread, to update views.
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
    private void sendPicCode(final int pictrueDialogMode/*是否首次显示图片对话框*/) {
        DialogToast.showLoadingDialog(this);
        // Disabling the button stops a second captcha request while one is running; both callbacks
        // enable it again.
        sendCode.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("type", "register");
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.picture_code)))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        sendCode.setEnabled(true);
                        pictureCodeReady=true;
                        Gson gson = new Gson();
                        if (s != null) {
                            pictureCodeBean= gson.fromJson(s, PictureCodeBean.class);
                            // A false status closes the loading dialog and shows a generic network
                            // error toast.
                            if (pictureCodeBean.isStatus()) {
                                open = pictureCodeBean.getData().getOpen();
                                // With "1" the id and image link are stored for getMessage. With
                                // any other value no captcha is shown and the SMS is requested
                                // straight away.
                                if(open.equals("1")) {
                                    code_id = pictureCodeBean.getData().getCode_id();
                                    captcha_code = pictureCodeBean.getData().getLinkurl();
                                    // Reload mode draws into picture, which onRefresh or onConfirm
                                    // sets from the open dialog before this request can reach
                                    // here.
                                    if (pictrueDialogMode == FIRST_TIME_SHOW_PIC_DIALOG) {
                                        UiCommon.INSTANCE.PictureCodeDialog(SafeCheckMobileActivity.this,
                                                pictureCodeBean.getData().getLinkurl(), codeDialogListener, "取消", "确认");
                                    } else {
                                        RequestOptions options = new RequestOptions()
                                                .placeholder(R.drawable.asv)
                                                .error(R.drawable.ic_default_color);
                                        Glide.with(App.me).load(pictureCodeBean.getData().getLinkurl()).apply(options).into(picture);
                                    }
                                }else {
                                    // No captcha dialog was opened, so there is none to close.
                                    getMessage(null);
                                }
                                DialogToast.dialogdismiss();
                            }
                            else {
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
                        pictureCodeReady=true;
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }
                });
    }


    /**
     * 获取短信验证码
     */
    private void getMessage(final Dialog dialog) {
        DialogToast.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("type", "register");
        params.put("mobile", mphone);
        params.put("username", SharedPreferencesUtils.getShareData("userName"));
        params.put("smsTemplatePrefix", "we");
        // The captcha fields are sent only when open is "1", so sendPicCode must have set open
        // before this runs.
        if(open.equals("1")) {
            params.put("code_id", code_id);
            params.put("captcha_code", captcha_code);
        }

        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.get_code)))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            codeBean = gson.fromJson(s, PublicXiaopangBean.class);
                            // On success, the loading dialog and any captcha dialog close and the
                            // countdown starts. The captcha dialog stays open on failure.
                            if (codeBean.isStatus()) {
                                DialogToast.dialogdismiss();
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                initTimer();
                            } else {
                                DialogToast.dialogdismiss();
                                // On failure with captcha on, a fresh captcha is fetched in reload
                                // mode, so the next confirm uses a new image, and the server's
                                // message is shown.
                                if (open.equals("1")) {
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
                        pictureCodeReady=true;
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }
                });
    }




    private void submit() {
        DialogToast.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_mobile_code));
        params.put("mobile", mphone);
        params.put("code", code);
        params.put("username", SharedPreferencesUtils.getShareData("userName"));
        params.put("type", "register");
        OkGo.<String>post(url).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DialogToast.dialogdismiss();
                if (s != null) {
                    PublicXiaopangBean bean = new Gson().fromJson(s, PublicXiaopangBean.class);
                    // A correct code leads straight to device registration; this screen stays open
                    // until that call finishes.
                    if (bean.isStatus()) {
                        addDeviceToManager();
                    } else {
                        DialogToast.showToastShort(bean.getMessage());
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

    private void addDeviceToManager() {
        DialogToast.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        // The volunteer id comes from the saved login info and is null when that key is missing.
        params.put("volunteerId", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        params.put("deviceInfo", new DeviceUuidFactory(SafeCheckMobileActivity.this).getDeviceInfoJson());
        String url = App.VMS_URL.concat(App.me.getResources().getString(R.string.add_device));
        OkGo.<String>post(url).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    PublicBean bean = new   Gson().fromJson(s, PublicBean.class);
                    // This reply counts as a success through an errCode of "0000", not a status
                    // flag as the other replies here do. Only then does the screen finish, and the
                    // loading dialog closes either way.
                    if (bean.getErrCode().equals("0000")) {
                        finish();
                    } else {
                        DialogToast.showFailureToastShort(bean.getMessage());
                    }
                }
                DialogToast.dialogdismiss();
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

    private void callVoiceCode() {
        DialogToast.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.voice_code));
        // The voice request sends the number as "tel" with type "9", not the field set used for
        // the SMS request.
        params.put("tel", mphone);
        params.put("type", "9");
        OkGo.<String>post(url).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    PublicXiaopangBean bean = new Gson().fromJson(s, PublicXiaopangBean.class);
                    if (bean.isStatus()) {
                        DialogToast.dialogdismiss();
                    } else {
                        DialogToast.dialogdismiss();
                        DialogToast.showToastShort(bean.getMessage());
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






    @Override
    protected void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs on the main thread and turns the timer's ticks into button and hint changes.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == REFRESH_SECOND) {
                int secondsLeft = msg.arg1;
                // sendPicCode enables get-code again when its reply arrives, so each tick disables
                // it again while the countdown runs.
                if (sendCode.isEnabled())
                    sendCode.setEnabled(false);

                if (secondsLeft > 0) {   //没有归零
                    // While time is left, get-code shows regist_tip8 filled with the seconds left,
                    // and the hint shows when voice verification becomes available.
                    sendCode.setText(getString(R.string.regist_tip8, secondsLeft));
                    voiceCodeTips.setText(secondsLeft + "s后可语音验证");
                    voiceCodeTips.setVisibility(View.VISIBLE);
                } else {  //剩余时间归零
                    sendCode.setText("获取验证码");
                    sendCode.setEnabled(true);
                    // The voice button appears only after the first countdown reaches zero,
                    // underlined through Html.fromHtml.
                    voiceCodebtn.setText(Html.fromHtml("<u>语音验证</u>"));
                    voiceCodebtn.setVisibility(View.VISIBLE);
                    voiceCodeTips.setVisibility(View.GONE);
                }
            }
            // Returning false lets Handler also call its own handleMessage, which does nothing for
            // a plain Handler.
            return false;
        }
    });


    /**
     * Callbacks from the captcha dialog opened by sendPicCode. Each keeps a reference to the
     * dialog's image view so reload mode has somewhere to draw.
     */
    CodeDialogListener codeDialogListener = new CodeDialogListener() {
        @Override
        public void onRefresh(Dialog dialog) {
            // picture must be set before the reload so that sendPicCode's reload branch loads into
            // this dialog.
            picture = dialog.findViewById(R.id.picture);
            sendPicCode(NOT_FIRST_TIME_SHOW_PIC_DIALOG);
        }

        @Override
        public void onConfirm(Dialog dialog) {
            EditText pic_code_edit = dialog.findViewById(R.id.pic_code);
            picture = dialog.findViewById(R.id.picture);
            // Replaces the stored image link with the user's typed answer, which getMessage sends
            // as captcha_code.
            captcha_code = pic_code_edit.getText().toString();
            // Confirm does nothing after the first tap until a captcha reply sets the flag again.
            if (pictureCodeReady) {
                pictureCodeReady = false;
                getMessage(dialog);
            }
        }

        @Override
        public void onCancl(Dialog dialog) {
            dialog.cancel();
        }
    };

    /**
     * The return button gets a close icon. Leaving through it asks for confirmation, and
     * confirming calls UIHelper.outLogin; the cancel listener is empty. The "from" extra is stored
     * here.
     */
    public void initTitleBar() {
        publicHeader.reset();
        from = getIntent().getStringExtra("from");
        publicHeader.getBtn_return().setImageResource(R.mipmap.password_dialog_close);
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiCommon.showDeleteConfirmDialog(SafeCheckMobileActivity.this, "安全验证", "是否确定退出安全验证，确定后您将退出登录状态。", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIHelper.outLogin(SafeCheckMobileActivity.this);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        });
    }
}
