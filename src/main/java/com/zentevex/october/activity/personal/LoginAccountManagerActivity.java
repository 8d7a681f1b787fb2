/*
 * Lets a logged-in user turn on login by phone number after confirming an SMS code. onCreate
 * builds the header and views, and getPhone fetches the profile to show the bound number in masked
 * form. Tapping the get-code button runs sendPicCode, which may first require a picture captcha in
 * a dialog whose confirm calls getMessage to request the SMS. A successful SMS request starts a
 * Timer whose ticks are posted to handler, which relabels the button. Submit sends the mobile
 * number and the typed code to submit; on success bindMobile enables mobile login with the saved
 * token, stores a flag and closes the screen.
 */
package com.zentevex.october.activity.personal;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.bean.PersonInfoBean;
import com.zentevex.october.bean.PictureCodeBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.listener.CodeDialogListener;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.PublicHeader;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class LoginAccountManagerActivity extends Activity implements View.OnClickListener {

    /**
     * Values for sendPicCode's type: the first-time value opens the captcha dialog, and the other
     * reloads the image into picture inside a dialog that is already open.
     */
    private static final int FIRST_TIME_SHOW_PIC_DIALOG = 0;
    private static final int NOT_FIRST_TIME_SHOW_PIC_DIALOG = 1;
   
    private PersonInfoBean.DataBean data;
    private TextView cText;
    private ImageView clearCodeBtn;
    private EditText etCode;
    private TextView etMobile;
    private TextView submitBtn;
    private String mphone;
    private String code;
    private TextView sendCode;
    private TextView voiceCodebtn;
    private TextView voiceCodeTips;
    /**
     * Last picture-code reply; its data supplies open, code_id and the image link.
     */
    private PictureCodeBean pictureCodeBean;
    /**
     * Captcha switch from the picture-code reply; only "1" makes the captcha path run and makes
     * getMessage send code_id and captcha_code. It must be set by a sendPicCode reply before
     * getMessage runs, because getMessage dereferences it.
     */
    private String open;
    /**
     * Holds the captcha image link after sendPicCode; onConfirm overwrites it with the text the
     * user typed before the SMS request is sent.
     */
    private String captcha_code;
    private String code_id;
    private PublicXiaopangBean codeBean;
    /**
     * Gate so onConfirm sends at most one SMS request per captcha reply. Every sendPicCode reply
     * sets it to true, whether it succeeds or fails, as does an SMS network error, and onConfirm
     * clears it just before it calls getMessage.
     */
    private boolean pictureCodeReady;

    /**
     * Receives REFRESH_SECOND ticks from the timer thread with the remaining seconds in arg1. It
     * disables the get-code button, shows regist_tip8 formatted with the count, and at 0 restores
     * the plain label and re-enables the button. For example, arg1 = 3 shows the tip with 3, and
     * arg1 = 0 makes the button clickable again.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == REFRESH_SECOND) {
                int secondsLeft = message.arg1;
                if (sendCode.isEnabled()) {
                    sendCode.setEnabled(false);
                }
                if (secondsLeft > 0) {
                    sendCode.setText(getString(R.string.regist_tip8, secondsLeft));
                } else {
                    sendCode.setText("获取验证码");
                    sendCode.setEnabled(true);
                }
            }
            // Returning false passes the message on to Handler.handleMessage, which does nothing
            // in a plain Handler.
            return false;
        }
    });
    private ImageView picture;
    private static final int REFRESH_SECOND = 1;


    /**
     * Countdown value, changed only on the timer thread. The first countdown starts at 50; when it
     * reaches 0 it is reset to 120, so later countdowns start from 120.
     */
    private int second = 50;

    private Timer countdownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_account_manager);
        initTitle();
        initView();
        getPhone();
    }




    private void initTitle() {
        PublicHeader publicHeader = (PublicHeader) findViewById(R.id.public_header);
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("开启手机号登录");
        publicHeader.getTitleView().setTextColor(Color.parseColor("#333333"));
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    private void getPhone() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> hashMap = new HashMap<>();
        // The zyzid comes from KEY_LOGIN_INFO2 only if the stored value is non-empty and is not
        // the literal text "null"; otherwise an empty zyzid is sent.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {

            hashMap.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            hashMap.put("zyzid", "");
        }
        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_all_info));
        OkGo.post(url).params(ZyhHttp.getPostRequest(hashMap)).execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                DialogToast.dialogdismiss();
               
                if (body != null) {
                    PersonInfoBean bean = new Gson().fromJson(body, PersonInfoBean.class);
                    if (bean.isStatus()) {
                        data = bean.getData();
                        String mobile = "";
                        // An empty number shows "暂无". A number of exactly 11 characters keeps its
                        // first 3 and last 4, for example 12345678901 becomes 123****8901. Any
                        // other length leaves mobile empty, so nothing appears after the label.
                        if (TextUtils.isEmpty(data.getMphone())) {
                            mobile = "暂无";
                        } else {
                            try {
                                if (data.getMphone().length() == 11) {
                                    mobile = data.getMphone().substring(0, 3) + "****" + data.getMphone().substring(7, 11);
                                }
                            } catch (Exception e) {
                                Log.e("e", e.toString());
                            }
                        }
                        // Html.fromHtml renders the label in grey and the masked number in orange
                        // within one TextView.
                        cText.setText(Html.fromHtml("<div><font color = '#333333'>该身份证号码绑定的手机号码为：</font><font color='#FFA44B'>" + mobile + "</font>"));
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

    private void initView() {
        cText = (TextView) findViewById(R.id.current_phone_text);
        clearCodeBtn = (ImageView) findViewById(R.id.clear_code);
        etMobile = (TextView) findViewById(R.id.mobile_edit);
        etCode = (EditText) findViewById(R.id.code_edit);
        submitBtn = (TextView) findViewById(R.id.submit);
        sendCode = (TextView) findViewById(R.id.tvGetYzm);
        clearCodeBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        // The number field is filled from the person-info center, not from getPhone's reply;
        // mphone is copied from this field only when the get-code button is tapped.
        etMobile.setText(App.me.mPersonInfoCenter.getInfo().getMobile());
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
   
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is visible only while the code field has text; it uses
                // INVISIBLE, so it keeps its layout space.
                if (editable.toString().length() > 0) {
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
            // Both fields must be non-empty before submitting. The request then sends mphone,
            // which only the get-code branch assigns; it is not re-read from the field here.
            case R.id.submit:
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
                }
                mphone = etMobile.getText().toString();
                // Each tap starts the captcha step again with the first-time value, which can open
                // a new dialog.
                sendPicCode(FIRST_TIME_SHOW_PIC_DIALOG);
                break;
            default:
                break;
        }
    }

    /**
     * The TimerTask runs on the Timer's background thread, so it posts Messages to handler instead
     * of touching views. It fires at once and then every 1000 ms; after posting 0 it cancels the
     * timer and resets second to 120. Starting from 50, it posts 51 ticks: 50, 49, down to 0.
     */
    private void initTimer() {
        final Timer timer = new Timer();
        if (countdownTimer != null) countdownTimer.cancel();
        countdownTimer = timer;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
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
        };
        timer.schedule(timerTask, 0, 1000);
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
     * Asks the server for the picture-code settings and keeps the button disabled while the
     * request runs. With open "1" it stores code_id and the image link, then either shows the
     * captcha dialog or reloads the image, depending on type. With any other open value it skips
     * the captcha and calls getMessage(null) directly.
     */
    private void sendPicCode(final int type) {
        DialogToast.showLoadingDialog(this);
        sendCode.setEnabled(false);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "9");
        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.picture_code));
        OkGo.post(url).params(ZyhHttp.getPostRequest(hashMap)).execute(new StringCallback() {


            @Override
            public void onSuccess(String body, Call call, Response response) {
                // Every reply re-enables the button and sets the ready flag before parsing, so the
                // button works again even when the status is false.
                sendCode.setEnabled(true);
                pictureCodeReady = true;
                Gson gson = new Gson();
                if (body != null) {
                    pictureCodeBean = gson.fromJson(body, PictureCodeBean.class);
                    if (pictureCodeBean.isStatus()) {
                        open = pictureCodeBean.getData().getOpen();
                        if (open.equals("1")) {
                            code_id = pictureCodeBean.getData().getCode_id();
                            captcha_code = pictureCodeBean.getData().getLinkurl();
                            if (type == FIRST_TIME_SHOW_PIC_DIALOG) {
                                UiCommon.INSTANCE.PictureCodeDialog(LoginAccountManagerActivity.this, pictureCodeBean.getData().getLinkurl(), codeDialogListener, "取消", "确认");
                            } else {
                                // The reload path draws into picture, which the dialog listener
                                // sets before it calls this method with the not-first-time type.
                                RequestOptions options = new RequestOptions()
                                        .placeholder(R.drawable.asv)
                                        .error(R.drawable.default_error);
                                Glide.with(App.me)
                                        .load(pictureCodeBean.getData().getLinkurl())
                                        .apply(options)
                                        .into(picture);
                            }
                        } else {
                            // With no captcha there is no dialog, so null is passed and getMessage
                            // skips its dialog dismissal.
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
                pictureCodeReady = true;

            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

        });
    }

    /**
     * Requests the SMS code for mphone with the stored userName; the captcha fields are added only
     * when open is "1". On success it closes the captcha dialog, if any, and starts the countdown.
     * On failure it fetches a new captcha image into the open dialog and shows the server message.
     */
    private void getMessage(final Dialog dialog) {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "9");
        hashMap.put("mobile", mphone);
        hashMap.put("username", SharedPreferencesUtils.getShareData("userName"));
        hashMap.put("smsTemplatePrefix", "we");
        if (open.equals("1")) {
            hashMap.put("code_id", code_id);
            hashMap.put("captcha_code", captcha_code);
        }
        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.get_code));
        OkGo.post(url).params(ZyhHttp.getPostRequest(hashMap)).execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                Gson gson = new Gson();
                if (body != null) {
                    codeBean = gson.fromJson(body, PublicXiaopangBean.class);
                    if (codeBean.isStatus()) {
                        DialogToast.dialogdismiss();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        initTimer();
                    } else {
                        DialogToast.dialogdismiss();
                        // With the captcha on, a rejected SMS request gets a new captcha image, so
                        // the user retries against a fresh image.
                        if ("1".equals(open)) {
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

        });
    }

    /**
     * Callbacks from the picture-code dialog shown by sendPicCode; each one reads its views from
     * the dialog that was passed in.
     */
    CodeDialogListener codeDialogListener = new CodeDialogListener() {
        @Override
        public void onRefresh(Dialog dialog) {
            // Stores the dialog's image view before the reload, because the not-first-time branch
            // of sendPicCode loads the image into picture.
            picture = (ImageView) dialog.findViewById(R.id.picture);
            sendPicCode(NOT_FIRST_TIME_SHOW_PIC_DIALOG);
        }

        @Override
        public void onConfirm(Dialog dialog) {
            EditText picCode = (EditText) dialog.findViewById(R.id.pic_code);
            picture = (ImageView) dialog.findViewById(R.id.picture);

            // The typed captcha replaces the image link held in captcha_code, so getMessage sends
            // the user's answer.
            captcha_code = picCode.getText().toString();
            // If no captcha reply has arrived since the last confirm, repeat confirms are ignored.
            if (pictureCodeReady) {
                pictureCodeReady = false;
                getMessage(dialog);//获取短信验证码
            }
        }

        @Override
        public void onCancl(Dialog dialog) {
            dialog.cancel();
        }
    };


    /**
     * Verifies the SMS code for mphone with the stored userName. A status of true moves on to
     * bindMobile; otherwise the server message is shown. The request is tagged with this activity.
     */
    private void submit() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> hashMap = new HashMap<>();
        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_mobile_code));
        hashMap.put("mobile", mphone);
        hashMap.put("code", code);
        hashMap.put("username", SharedPreferencesUtils.getShareData("userName"));
        hashMap.put("type", "9");
        OkGo.post(url).tag(this)
                .params(ZyhHttp.getPostRequest(hashMap))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        if (body != null) {
                            PublicXiaopangBean codeBean = new Gson().fromJson(body, PublicXiaopangBean.class);
                            if (codeBean.isStatus()) {
                                bindMobile();
                            } else {
                                DialogToast.showToastShort(codeBean.getMessage());
                            }
                        }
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
     * 绑定手机号码
     */
    private void bindMobile() {
        // The token comes from KEY_LOGIN_TOKEN and defaults to an empty string. Only errCode
        // "0000" shows the success toast, stores mobile_login = 1 and finishes the screen; any
        // other code shows the server message.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> hashMap = new HashMap<>();
        String url = App.VMS_URL.concat(App.me.getResources().getString(R.string.enable_mobile_login));
        hashMap.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        OkGo.post(url).tag(this)
                .params(ZyhHttp.getPostRequest(hashMap))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        if (body != null) {
                            BaseBean baseBean = new Gson().fromJson(body, BaseBean.class);
                            if (baseBean.getErrCode().equals("0000")) {
                                DialogToast.showSuccessToastShort("手机号登录已开启");
                                SharedPreferencesUtils.putIntShareData("mobile_login", 1);
                                finish();
                            } else {
                                DialogToast.showToastShort(baseBean.getMessage());
                            }

                        }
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
     * Requests a voice code for mphone. Only a reply with status false dismisses the loading
     * dialog and shows the server message.
     */
    private void callVoiceCode() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> hashMap = new HashMap<>();
        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.voice_code));
        hashMap.put("tel", mphone);
        hashMap.put("type", "9");
        OkGo.post(url).tag(this)
                .params(ZyhHttp.getPostRequest(hashMap))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response){
                        if (body != null) {
                            PublicXiaopangBean baseBean = new Gson().fromJson(body, PublicXiaopangBean.class);
                            if (!baseBean.isStatus()) {
                                DialogToast.dialogdismiss();
                                DialogToast.showToastShort(baseBean.getMessage());
                            }
                        }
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

}
