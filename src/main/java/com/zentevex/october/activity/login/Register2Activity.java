/*
 * Runs the second registration step: it collects a phone number, an SMS code and a password typed
 * twice, checks them, and registers a user whose region, ID type, name and ID number arrive as
 * Intent extras. Requesting an SMS code starts in PictureCode, which may show an image captcha
 * dialog driven by listener3. getMessage then sends the SMS, and initTimer starts a countdown that
 * the handler shows on the code button. Submitting chains three POSTs: submit checks the SMS code,
 * register creates the account, and login signs in, checks a response signature and hands the
 * tokens to the app. Four text watchers and the agreement checkbox enable the submit button only
 * when every field is filled and agree is "1".
 */
package com.zentevex.october.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.APIValidateUtil;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.StatisticsPoint;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.WebPrivacyActivity;
import com.zentevex.october.bean.LoginBean2;
import com.zentevex.october.bean.PictureCodeBean;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.fragment.PersonalViewControler;
import com.zentevex.october.listener.CodeDialogListener;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Routes clicks for the code button, both agreement links, the login shortcut, back and submit
 * through onClick. The two password eye icons and the checkbox have their own listeners.
 */
public class Register2Activity extends ExActivity implements View.OnClickListener {

    ImageView iv_return;

    TextView submit;

    TextView tv_login;

    /**
     * Assigned the current instance in onCreate and cleared again in onDestroy.
     */
    public static Activity mRegister2Activity;

    TextView verification_Code;
    EditText phone, phone_code, new_password, password;
    /**
     * The what value that initTimer puts on each tick message; the handler ignores messages with
     * any other what.
     */
    private static final int FRESH_SECOND = 1;

    private ImageView iv_new_password;
    private ImageView ivoldpassword;
    private PublicXiaopangBean codeBean;
    /**
     * Countdown counter shared between the Timer thread and initTimer. It starts at 121 because
     * the first tick decrements before sending, so the button first shows 120. It is reset to 121
     * once a countdown reaches 0.
     */
    private int second = 121;
    private Timer mTimer;
    private PublicBean registBean;

    String regprovince;
    String regcity;
    String regcounty;
    String idcardtype;
    String iscertification;
    String name;
    String idcard;

    private Boolean newflagpassword;
    /**
     * The chained assignment sets newflagpassword to false first and then copies it into
     * flagpassword. Both start false, which means both password fields start masked.
     */
    private Boolean flagpassword = newflagpassword = false;

    private CheckBox cbx_agree = null;
    /**
     * Agreement state kept as a string, "1" for agreed and "0" otherwise. The watchers, the
     * checkbox listener and submit all read it; setupView sets it to "1" because the checkbox
     * starts checked.
     */
    private String agree = "0";
    private ImageView picture;
    private PictureCodeBean pictureCodeBean;

    /**
     * code_id and open come from the picture-code response. captcha_code first holds the image
     * link and is later replaced by what the user types into the dialog.
     */
    String code_id;
    String captcha_code;
    String open;

    private TextView registration_agreement;
    /**
     * Created as a field while the activity is constructed, so it handles messages on the main
     * thread. This lets the background Timer ticks update the button. Returning false leaves the
     * message unhandled, which has no effect for a Handler built with a callback.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == FRESH_SECOND) {
                int currentSecond = msg.arg1;

                // Disables the button on every tick so it stays unusable for the whole countdown.
                // PictureCode's onSuccess re-enables it just before the SMS request.
                if (verification_Code.isEnabled()) {
                    verification_Code.setEnabled(false);
                }

                // For example, arg1 = 37 formats regist_tip8 with 37 in grey. The final tick
                // carries 0, which re-enables the button, turns the text to the selected colour
                // and restores the original label.
                if (currentSecond > 0) {
                    verification_Code.setText(getString(R.string.regist_tip8, currentSecond));
                    verification_Code.setTextColor(getResources().getColor(R.color.colorTextNor));
                } else {
                    verification_Code.setEnabled(true);
                    verification_Code.setTextColor(getResources().getColor(R.color.colorTextSel));
                    verification_Code.setText("获取验证码");
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        // getExtras() returns null when the Intent carries no extras, so this screen must always
        // be started with the extras read below.
        Bundle extras = getIntent().getExtras();
        iscertification = extras.getString("iscertification");
        regprovince = extras.getString("regprovince");
        regcity = extras.getString("regcity");
        regcounty = extras.getString("regcounty");
        idcardtype = extras.getString("idcardtype");
        name = extras.getString("name");
        idcard = extras.getString("idcard");
        // Set before setupView, so the static reference is available as soon as any listener can
        // fire.
        mRegister2Activity = this;
        setupView();
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        handler.removeMessages(FRESH_SECOND);
        if (mRegister2Activity == this) {
            mRegister2Activity = null;
        }
        super.onDestroy();
    }

    /**
     * Binds the views and registers every listener. It must run after setContentView, because
     * findViewById searches that layout.
     */
    private void setupView() {
        verification_Code = findViewById(R.id.verification_Code);
        phone = findViewById(R.id.phone);
        phone_code = findViewById(R.id.phone_code);
        new_password = findViewById(R.id.new_password);
        password = findViewById(R.id.password);
        iv_new_password = findViewById(R.id.iv_new_password);
        ivoldpassword = findViewById(R.id.iv_password);
        tv_login = findViewById(R.id.tv_login);
        iv_return = findViewById(R.id.iv_return);
        registration_agreement = findViewById(R.id.registration_agreement);
        submit = findViewById(R.id.submit);

        // Toggles masking on the confirmation field only. newflagpassword true means the text is
        // shown in plain form, and each tap flips both the transformation and the icon.
        iv_new_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newflagpassword) {
                    new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_new_password.setImageResource(R.mipmap.password_gone);
                    newflagpassword = false;
                } else {
                    new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_new_password.setImageResource(R.mipmap.password_show);
                    newflagpassword = true;
                }
            }
        });

        // Same toggle for the first password field, tracked separately through flagpassword.
        ivoldpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagpassword) {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivoldpassword.setImageResource(R.mipmap.password_gone);
                    flagpassword = false;
                } else {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivoldpassword.setImageResource(R.mipmap.password_show);
                    flagpassword = true;
                }
            }
        });

        // This enable rule is repeated in all four watchers, and in reduced form in the checkbox
        // listener. Any change to the rule must be made in all five places, or typing in one field
        // could enable submit when another would not.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-reads every field instead of using the editable argument, so clearing any
                // single field disables submit even if the others are filled.
                if (TextUtils.isEmpty(phone.getText().toString()) || TextUtils.isEmpty(phone_code.getText().toString())
                        || TextUtils.isEmpty(password.getText().toString()) || TextUtils.isEmpty(new_password.getText().toString()) ||
                        agree.equals("0")) {
                    submit.setBackgroundResource(R.drawable.background_submit_disabled);
                    submit.setEnabled(false);
                } else {
                    submit.setBackgroundResource(R.drawable.background_submit_enabled);
                    submit.setEnabled(true);
                }
            }
        });

        phone_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(phone.getText().toString()) || TextUtils.isEmpty(phone_code.getText().toString())
                        || TextUtils.isEmpty(password.getText().toString()) || TextUtils.isEmpty(new_password.getText().toString()) ||
                        agree.equals("0")) {
                    submit.setBackgroundResource(R.drawable.background_submit_disabled);
                    submit.setEnabled(false);
                } else {
                    submit.setBackgroundResource(R.drawable.background_submit_enabled);
                    submit.setEnabled(true);
                }
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(phone.getText().toString()) || TextUtils.isEmpty(phone_code.getText().toString())
                        || TextUtils.isEmpty(password.getText().toString()) || TextUtils.isEmpty(new_password.getText().toString()) ||
                        agree.equals("0")) {
                    submit.setBackgroundResource(R.drawable.background_submit_disabled);
                    submit.setEnabled(false);
                } else {
                    submit.setBackgroundResource(R.drawable.background_submit_enabled);
                    submit.setEnabled(true);
                }
            }
        });

        new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(phone.getText().toString()) || TextUtils.isEmpty(phone_code.getText().toString())
                        || TextUtils.isEmpty(password.getText().toString()) || TextUtils.isEmpty(new_password.getText().toString()) ||
                        agree.equals("0")) {
                    submit.setBackgroundResource(R.drawable.background_submit_disabled);
                    submit.setEnabled(false);
                } else {
                    submit.setBackgroundResource(R.drawable.background_submit_enabled);
                    submit.setEnabled(true);
                }
            }
        });

        // setCompoundDrawables draws nothing unless bounds are set, so the icon is given an
        // explicit 15dp by 15dp size here and again each time it is swapped.
        Drawable drawable = getResources().getDrawable(R.drawable.agree);
        drawable.setBounds(0, 0, App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));

        cbx_agree = findViewById(R.id.cbx_agree);
        // The initial check goes through setChecked, which does not fire the click listener. agree
        // is therefore set to "1" by hand to match.
        cbx_agree.setChecked(true);
        agree = "1";
        cbx_agree.setCompoundDrawables(drawable, null, null, null);
        //协议勾选监听
        cbx_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles its state before calling its click listener, so isChecked
                // already reports the new state here.
                if (cbx_agree.isChecked()) {
                    agree = "1";
                    Drawable drawable = getResources().getDrawable(R.drawable.agree);
                    drawable.setBounds(0, 0, App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));
                    cbx_agree.setCompoundDrawables(drawable, null, null, null);// 设置图片在文字具体方位
                    // Here only the four text fields are checked, because agree was just set to
                    // "1".
                    if (TextUtils.isEmpty(phone.getText().toString()) || TextUtils.isEmpty(phone_code.getText().toString())
                            || TextUtils.isEmpty(password.getText().toString()) || TextUtils.isEmpty(new_password.getText().toString())) {
                        submit.setBackgroundResource(R.drawable.background_submit_disabled);
                        submit.setEnabled(false);
                    } else {
                        submit.setBackgroundResource(R.drawable.background_submit_enabled);
                        submit.setEnabled(true);
                    }

                } else {
                    // Unchecking always disables submit, whatever the fields contain.
                    agree = "0";
                    Drawable drawable = getResources().getDrawable(R.drawable.no_agree);
                    drawable.setBounds(0, 0, App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));
                    cbx_agree.setCompoundDrawables(drawable, null, null, null);
                    submit.setBackgroundResource(R.drawable.background_submit_disabled);
                    submit.setEnabled(false);

                }
            }
        });

        // These five views all dispatch into this activity's onClick switch.
        verification_Code.setOnClickListener(this);
        registration_agreement.setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        tv_login.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * Each call creates a new Timer whose first run happens immediately and then repeats every
     * 1000 ms on the Timer's own thread. That is why it posts Messages to the handler instead of
     * touching views. Starting from 121, ticks send 120, 119 and so on down to 0, about 120
     * seconds later. The Timer then cancels itself and resets second for the next countdown.
     */
    private void initTimer() {
        final Timer timer = new Timer();
        if (mTimer != null) mTimer.cancel();
        mTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                second--;
                Message message = new Message();
                message.arg1 = second;
                message.what = FRESH_SECOND;
                handler.sendMessage(message);

                // The 0 message is sent before cancelling, so the handler always sees the tick
                // that re-enables the button.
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

            // getCode only checks that the phone field is non-empty before the captcha and SMS
            // flow starts.
            case R.id.verification_Code:
                getCode();
                break;
            case R.id.iv_return:
                finish();
                break;
            // Finishes the first registration screen through its static instance, which must be
            // non-null at this point. If a login screen instance exists, only this activity
            // closes. Otherwise loginCenter2.logIn is called with this activity before closing.
            case R.id.tv_login:
                RegisterActivity.mRegisterAcitivity.finish();
                if (LoginActivity.mLoginActivity != null) {
                    finish();
                } else {
                    App.me.loginCenter2.logIn(Register2Activity.this);
                    finish();
                }
                break;
            case R.id.registration_agreement:
                // Both agreement links read their URL from shared preferences, and getString
                // yields null when the key has never been stored.
                WebActivity.go(Register2Activity.this, "", App.me.mSharedPreferences.getString("StealthIntroducActionUrl", null));
                break;
            case R.id.user_agreement:
                WebActivity.go(Register2Activity.this, "", App.me.mSharedPreferences.getString("RegIntroduceActionUrl", null));
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    /**
     * Guard against duplicate SMS requests from repeated confirm taps in the captcha dialog. It is
     * set back to true when a PictureCode response (success or error) or an SMS network error
     * arrives.
     */
    private Boolean tanchuang = true;

    /**
     * Callbacks for the captcha dialog shown by PictureCode(0). Refresh loads a new image into the
     * same dialog, confirm sends the SMS request, and cancel just closes the dialog.
     */
    CodeDialogListener listener3 = new CodeDialogListener() {

        @Override
        public void onRefresh(Dialog dialog) {

            // picture must point at this dialog's ImageView before PictureCode(1) loads the new
            // image into it.
            picture = dialog.findViewById(R.id.picture);

            PictureCode(1);
        }

        @Override
        public void onConfirm(Dialog dialog) {
            EditText pic_code = dialog.findViewById(R.id.pic_code);

            picture = dialog.findViewById(R.id.picture);

            // Overwrites the image link that PictureCode stored with the user's typed answer.
            // getMessage sends this value when open is "1".
            captcha_code = pic_code.getText().toString();

            if (tanchuang) {
                tanchuang = false;
                getMessage(dialog);
            }
        }

        @Override
        public void onCancl(Dialog dialog) {
            dialog.cancel();
        }
    };

    /**
     * mode 0 is the first request and opens the captcha dialog; any other value reloads the image
     * into the dialog already shown. The code button is disabled while the request runs, and both
     * callbacks re-enable it and dismiss the loading dialog. When open is not "1", no captcha is
     * shown and the SMS is requested at once through getMessage(null).
     */
    private void PictureCode(final int mode) {
        verification_Code.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone.getText().toString());
        DialogToast.showLoadingDialog(Register2Activity.this);
        PostRequest postRequest = OkGo.post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.picture_code)).params(ZyhHttp.getPostRequest(params));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                verification_Code.setEnabled(true);
                DialogToast.dialogdismiss();
                // Re-arms the confirm guard, so after each fresh image the user can confirm again.
                tanchuang = true;
                Gson gson = new Gson();
                if (s != null) {
                    pictureCodeBean = gson.fromJson(s, PictureCodeBean.class);
                    if (pictureCodeBean.isStatus()) {
                        open = pictureCodeBean.getData().getOpen();
                        if (open.equals("1")) {//调用图片验证码功能
                            code_id = pictureCodeBean.getData().getCode_id();
                            // Temporarily stores the image link in captcha_code; onConfirm
                            // replaces it with the typed text.
                            captcha_code = pictureCodeBean.getData().getLinkurl();
                            if (mode == 0) {
                                UiCommon.INSTANCE.PictureCodeDialog(Register2Activity.this, pictureCodeBean.getData().getLinkurl(), listener3, "取消", "确定");
                            } else {
                                RequestOptions options = new RequestOptions()
                                        .placeholder(R.drawable.asv)
                                        .error(R.drawable.default_error);
                                Glide.with(App.me)
                                        .load(pictureCodeBean.getData().getLinkurl())
                                        .apply(options)
                                        .into(picture);
                            }
                        } else {
                            code_id = pictureCodeBean.getData().getCode_id();
                            captcha_code = pictureCodeBean.getData().getLinkurl();
                            // Passes null because no dialog was shown; getMessage dismisses a
                            // dialog only when one is given.
                            getMessage(null);
                        }
                    } else {
                        DialogToast.showToastShort("网络请求错误");
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
                verification_Code.setEnabled(true);
                tanchuang = true;
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }

    /**
     * Requests the registration SMS for the current phone and the name from the extras. With open
     * "1" it sends code_id and the typed captcha; with "0" it sends code_id and an empty captcha;
     * any other value omits both keys. On success it closes the dialog and starts the countdown.
     * On a failed status with open "1" it loads a fresh captcha through PictureCode(1), which also
     * re-arms tanchuang, and shows the server message.
     */
    private void getMessage(Dialog dialog) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "register");
        params.put("mobile", phone.getText().toString());
        params.put("username", name);
        params.put("smsTemplatePrefix", "we");
        if (open.equals("1")) {//调用图片验证码功能
            params.put("code_id", code_id);
            params.put("captcha_code", captcha_code);
        } else if (open.equals("0")) {
            params.put("code_id", code_id);
            params.put("captcha_code", "");
        }

        PostRequest postRequest = OkGo.post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.get_code))
                .params(ZyhHttp.getPostRequest(params));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                if (s != null) {
                    codeBean = gson.fromJson(s, PublicXiaopangBean.class);
                    if (codeBean.isStatus()) {
                        // dialog is null on the path without a captcha.
                        if (dialog != null) dialog.dismiss();
                        // The countdown starts only after the server accepts the request, so a
                        // rejected attempt leaves the button usable.
                        initTimer();
                    } else {
                        if (open.equals("1")) PictureCode(1);
                        DialogToast.showToastShort(codeBean.getMessage());
                    }

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
                tanchuang = true;
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

        });
    }

    /**
     * Only an exactly empty phone string is rejected; any other text goes to the server as typed.
     */
    private void getCode() {
        if (phone.getText().toString().equals("")) {
            Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
            return;
        } else {
            PictureCode(0);
        }
    }

    String zyzId = "";

    /**
     * Checks run in this order: phone, SMS code, each password 8 to 16 characters inclusive,
     * neither password all digits, both equal, agreement. For example, "12345678" passes the
     * length check but fails the digits check, while "abc12345" passes both. Lengths count the
     * untrimmed text, but equality compares trimmed text, so "abc12345 " and "abc12345" count as
     * matching.
     */
    private void submit() {
        if (phone.getText().toString().equals("")) {
            Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (phone_code.getText().toString().equals("")) {
            Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (password.getText().toString().equals("") || password.getText().toString().length() < 8
                || password.getText().toString().length() > 16) {
            Toast.makeText(this, "请按正确格式输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (new_password.getText().toString().equals("") || new_password.getText().toString().length() < 8
                || new_password.getText().toString().length() > 16) {
            Toast.makeText(this, "请按正确格式输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.getText().toString().matches("[0-9]+")) {
            Toast.makeText(this, "密码不能为纯数字", Toast.LENGTH_SHORT).show();
            return;
        }
        if (new_password.getText().toString().matches("[0-9]+")) {
            Toast.makeText(this, "密码不能为纯数字", Toast.LENGTH_SHORT).show();
            return;
        }

        // The comparison runs only when both trimmed values are non-empty, so two passwords made
        // only of spaces skip it.
        if (!TextUtils.isEmpty(password.getText().toString().trim())
                && !TextUtils.isEmpty(new_password.getText().toString().trim())) {
            if (!password.getText().toString().trim().equals(new_password.getText().toString().trim())) {
                Toast.makeText(this, "密码设置不一致", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Rechecks the agreement even though the button rules already require it, because this
        // method reads agree directly.
        if ("0".equals(agree)) {
            Toast.makeText(this, "请您先阅读并同意《用户协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
            return;
        }
        // The button stays disabled until the verification response arrives, so repeated taps
        // cannot send parallel requests.
        DialogToast.showLoadingDialog(Register2Activity.this);
        submit.setBackgroundResource(R.drawable.background_submit_disabled);
        submit.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        // Sends only type, tel and code to check the SMS code. Only errCode "0000" moves on to
        // register; any other code shows the server message.
        params.put("type", "1");
        params.put("tel", phone.getText().toString());
        params.put("code", phone_code.getText().toString());

        final PostRequest postRequest = OkGo.post(App.VMS_URL + App.me.getResources().getString(R.string.verification_code)).params(ZyhHttp.getPostRequest(params));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The button is re-enabled and the loading dialog dismissed before register runs,
                // so the register request itself runs with no loading indicator.
                submit.setBackgroundResource(R.drawable.background_submit_enabled);
                submit.setEnabled(true);
                DialogToast.dialogdismiss();
                Gson gson = new Gson();
                if (s != null) {
                    registBean = gson.fromJson(s, PublicBean.class);
                    if (registBean == null) {
                        Toast.makeText(Register2Activity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    } else {
                        if (registBean.getErrCode().equals("0000")) {
                            register();
                        } else {
                            Toast.makeText(Register2Activity.this, registBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                submit.setBackgroundResource(R.drawable.background_submit_enabled);
                submit.setEnabled(true);
                DialogToast.dialogdismiss();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }
        });
    }

    /**
     * Creates the account from the first password field and the extras passed to onCreate. Any
     * extra that was missing is sent as a null value. On errCode "0000" it shows a success toast
     * and signs in through login; otherwise it shows the server message.
     */
    private void register() {
        HashMap<String, String> params = new HashMap<>();
        params.put("mphone", phone.getText().toString());//手机号码
        params.put("password", password.getText().toString());//登录密码

        params.put("regprovince", regprovince);//居住地省份
        params.put("regcity", regcity);//居住地城市
        params.put("regcounty", regcounty);//居住地区县
        params.put("idcardtype", idcardtype);//证件类型
        params.put("name", name);//姓名
        params.put("idcard", idcard);//证件号码
        params.put("iscertification", iscertification);

        PostRequest postRequest = OkGo.post(App.VMS_URL + App.me.getResources().getString(R.string.zyz_reg)).params(ZyhHttp.getPostRequest(params));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                if (s != null) {
                    registBean = gson.fromJson(s, PublicBean.class);
                    if (registBean == null) {
                        Toast.makeText(Register2Activity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    } else {
                        if (registBean.getErrCode().equals("0000")) {
                            DialogToast.showSuccessToastShort("注册成功");
                            login();
                        } else {
                            Toast.makeText(Register2Activity.this, registBean.getMessage(), Toast.LENGTH_SHORT).show();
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
     * Signs in with the ID number as username and the first password field, the same value that
     * register sent. genToken "1" is sent with the request.
     */
    private void login() {
        DialogToast.showLoadingDialog(Register2Activity.this);
        HashMap<String, String> params = new HashMap<>();

        params.put("username", idcard);
        params.put("password", password.getText().toString());
        params.put("genToken", "1");
        PostRequest postRequest = OkGo.post(App.VMS_URL + App.me.getResources().getString(R.string.zyz_login)).params(ZyhHttp.getPostRequest(params));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DialogToast.dialogdismiss();
                // The submit button is restored on every response, before the outcome is known.
                submit.setBackgroundResource(R.drawable.background_submit_enabled);
                submit.setEnabled(true);
                Gson gson = new Gson();
                LoginBean2 mLoginBean = gson.fromJson(s, LoginBean2.class);
                zyzId = mLoginBean.getZyzid();
                // The mobile number is saved before the error code and signature are checked, so
                // it is stored even when the login is then rejected.
                if (!TextUtils.isEmpty(mLoginBean.getMobile())) {
                    SharedPreferencesUtils.putShareData("my_mobile", mLoginBean.getMobile());
                }
                if (!TextUtils.isEmpty(s) && mLoginBean.getErrCode().equals("0000")) {
                    // The raw body is parsed a second time with fastjson to get every top-level
                    // field as a map. The signature is computed over these raw fields instead of
                    // over the Gson bean.
                    Map<?, ?> parse = (Map<?, ?>) JSON.parse(s);
                    Map<String, String> resultMap = new HashMap<>();
                    // all response fields except the signature itself are signed
                    for (Map.Entry<?, ?> entry : parse.entrySet()) {
                        if (((String) entry.getKey()).equals("signature")) {
                            continue;
                        }
                        try {
                            // toString on a null value throws, and the catch then leaves that key
                            // out of the signed map.
                            resultMap.put(entry.getKey().toString(), entry.getValue().toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Any exception from computeSignature is swallowed, so signature keeps its
                    // initial value for the comparison below.
                    String signature = "";
                    APIValidateUtil validateUtil = new APIValidateUtil();
                    try {
                        signature = validateUtil.computeSignature(resultMap, "YOUR_SIGNATURE_SECRET");
                    } catch (Exception e) {

                    }
                    // Only a matching signature stores login state. A mismatch shows a failure
                    // toast and leaves the user signed out.
                    if (signature.equals(mLoginBean.getSignature())) {

                        // The privacy flag and onPrivacyAgreed are set on every verified login,
                        // whichever branch follows.
                        SharedPreferencesUtils.putShareData("isReadConceal", "yes");
                        App.me.onPrivacyAgreed();

                        // is_read "1" completes the login here. Any other value passes zyzid,
                        // token and shareToken to WebPrivacyActivity, and this screen stays open.
                        if (mLoginBean.getIs_read().equals("1")) {

                            // Passes the id, token and share token, with the remaining eight
                            // arguments as empty strings.
                            App.me.loginCenter2.logIn(mLoginBean.getZyzid(), mLoginBean.getToken(), mLoginBean.getShareToken(), "", "", "", "", "", "", "", "");
                            // commit writes synchronously on the main thread, so the IM
                            // credentials are on disk before the handlers below are notified.
                            App.me.mSharedPreferences.edit().putString("IMID", mLoginBean.getImid()).commit();
                            App.me.mSharedPreferences.edit().putString("IMPWD", mLoginBean.getImpwd()).commit();

                            StatisticsPoint.StatisticsPoint("api/" + App.me.getResources().getString(R.string.zyz_login));
                            SharedPreferencesUtils.setParam(Register2Activity.this, "userNick", mLoginBean.getNickname());
                            SharedPreferencesUtils.setParam(Register2Activity.this, "userName", mLoginBean.getUsername());
                            SharedPreferencesUtils.setParam(Register2Activity.this, "userAvatar", mLoginBean.getHeadimgurl());

                            // Notifies other components through their static handlers; each one is
                            // skipped when its handler is null. The first three receive what = 1,
                            // and the WebActivity handler receives a message with the default
                            // what.
                            if (PersonalViewControler.mHandler != null) {
                                PersonalViewControler.mHandler.sendEmptyMessage(1);
                            }
                            if (MainActivity.huanxinHandler != null) {
                                MainActivity.huanxinHandler.sendEmptyMessage(1);
                            }
                            if (MainActivity.stompHandler != null) {
                                MainActivity.stompHandler.sendEmptyMessage(1);
                            }
                            if (WebActivity.mHandler != null) {
                                Message msg = WebActivity.mHandler.obtainMessage();
                                WebActivity.mHandler.sendMessage(msg);
                            }
                            DialogToast.dialogdismiss();
                            // Closes the whole registration and login stack: the first
                            // registration screen, the login screen if one exists, and then this
                            // activity. MainActivity.position is set to 3 just before.
                            RegisterActivity.mRegisterAcitivity.finish();
                            if (LoginActivity.mLoginActivity != null) {
                                LoginActivity.mLoginActivity.finish();
                            }
                            MainActivity.position = 3;
                            Register2Activity.this.finish();

                        } else {
                            WebPrivacyActivity.go(Register2Activity.this, "",
                                    App.me.mSharedPreferences.getString("StealthIntroducActionUrl", null), "", "", mLoginBean.getZyzid(), mLoginBean.getToken(), mLoginBean.getShareToken());
                        }
                    } else {
                        DialogToast.showFailureToastShort("非法操作");
                    }
                } else if (!TextUtils.isEmpty(s)) {
                    DialogToast.showFailureToastShort(mLoginBean.getMessage());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network failure restores the button and hides the loading dialog, so the user
                // can submit again.
                submit.setBackgroundResource(R.drawable.background_submit_enabled);
                submit.setEnabled(true);
                DialogToast.dialogdismiss();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }
        });
    }


}
