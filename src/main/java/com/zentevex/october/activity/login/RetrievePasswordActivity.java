/*
 * Lets a user set a new password after proving ownership of an ID number. When the ID field loses
 * focus, getPhone looks up the bound phone number, and the text it writes into idcard_phone
 * decides whether the get-code button works. That button fetches a picture captcha and shows it in
 * a dialog; confirming the dialog sends the ID and captcha to request a text-message code and
 * starts a 120-second countdown on the button. Submit is enabled only while all four inputs are
 * filled; beforeSubmit validates them locally and then doSubmit posts the ID, code and new
 * password. The countdown runs on a Timer thread and reaches the views only through the
 * main-thread handler.
 */
package com.zentevex.october.activity.login;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.ForgetPwdBean;
import com.zentevex.october.bean.QueryPhoneBean;
import com.zentevex.october.bean.SendMsgBean;
import com.zentevex.october.listener.CodeDialogListener;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 程序名: RetrievePasswordActivity
 * 功能描述: 设置新密码
 **/
public class RetrievePasswordActivity extends ExActivity {

    private EditText et_idcard;
    private ImageView iv_password , iv_password_confirm;
    /**
     * Each tap on iv_password flips this flag together with the field's transformation and icon;
     * it starts false, so the field starts masked.
     */
    private boolean passwordflag = false; //判断密码是否明文显示
    private boolean passwordflagConfirm = false; //判断密码是否明文显示
    private EditText password,passwordConfirm;

    /**
     * Last parsed reply to the text-message code request, stored by getMessage's success callback.
     */
    private SendMsgBean codeBean;
    /**
     * Captcha text typed in the picture dialog; onConfirm sets it and getMessage sends it as the
     * code parameter.
     */
    private String captcha_code;
    /**
     * The open dialog's captcha image view. Only listener3 assigns it, from the dialog, and the
     * non-zero branch of PictureCode loads refreshed images into it.
     */
    private ImageView picture;
    private static final int FRESH_SECOND = 1;
    /**
     * Countdown counter written by the timer thread. It starts one above the visible range because
     * each tick decrements before posting: 121 becomes 120 on the first message, so the button
     * shows 120 down to 1 and re-enables at 0. It goes back to 121 when the timer cancels, so the
     * next request counts from the full value again.
     */
    private int second = 121;
    private Timer countdownTimer;
    /**
     * idcard_phone shows getPhone's lookup result, and its text is also the gate for requesting a
     * code.
     */
    private TextView sumbit,tvGetYzm, idcard_phone;
    private EditText edtYzm;
    private DialogPublicHeader publicHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);
        setupView();
        initView();
    }
    private void setupView() {
        publicHeader = findViewById(R.id.public_header);
        setUpCustomNavBar();
    }

    /**
     * The second setImageResource replaces the launcher icon, so the back button ends up showing
     * return_icon. Both the return text and the return button close the screen.
     */
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
        publicHeader.getTitleView().setText("找回密码");
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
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

    private void initView(){
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        idcard_phone = (TextView) findViewById(R.id.idcard_phone);
        tvGetYzm = (TextView) findViewById(R.id.tvGetYzm);
        edtYzm = (EditText) findViewById(R.id.edtYzm);
        password = findViewById(R.id.password);
        passwordConfirm = findViewById(R.id.password_confirm);
        iv_password = (ImageView) findViewById(R.id.iv_password);
        iv_password_confirm =  findViewById(R.id.iv_password_confirm);
        sumbit =  findViewById(R.id.submit);

        initListener();
    }

    private void initListener() {

        // All four inputs share one watcher, so editing any of them re-checks every field. Submit
        // stays greyed and disabled until the ID, code and both passwords are non-empty. Content
        // is not validated here; beforeSubmit does that.
        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (TextUtils.isEmpty(et_idcard.getText().toString()) || TextUtils.isEmpty(edtYzm.getText().toString())
                        || TextUtils.isEmpty(password.getText().toString())
                        || TextUtils.isEmpty(passwordConfirm.getText().toString())) {
                    sumbit.setBackgroundColor(getResources().getColor(R.color.submit_nor));
                    sumbit.setEnabled(false);
                } else {
                    sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
                    sumbit.setEnabled(true);
                }

            }

            public void afterTextChanged(Editable editable) {

            }
        };
        et_idcard.addTextChangedListener(textWatcher);
        edtYzm.addTextChangedListener(textWatcher);
        password.addTextChangedListener(textWatcher);
        passwordConfirm.addTextChangedListener(textWatcher);

        // The bound-phone lookup waits until the ID field loses focus and is skipped when the
        // field is empty, so it is not sent on every keystroke.
        et_idcard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    if (!TextUtils.isEmpty(et_idcard.getText().toString())) {
                        getPhone();
                    }
                }
            }

        });



        // HideReturnsTransformationMethod shows the text as typed, and
        // PasswordTransformationMethod masks it again; the drawable follows the state.
        iv_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordflag) {
                    password
                            .setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_password.setImageResource(R.drawable.passwordgone);
                    passwordflag = false;
                } else {
                    password
                            .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_password.setImageResource(R.drawable.passwordvisible);
                    passwordflag = true;
                }
            }
        });

        // Same toggle for the confirmation field, with its own flag so the two fields are revealed
        // independently.
        iv_password_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordflagConfirm) {
                    passwordConfirm.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    iv_password_confirm.setImageResource(R.drawable.passwordgone);
                    passwordflagConfirm = false;
                } else {
                    passwordConfirm
                            .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_password_confirm.setImageResource(R.drawable.passwordvisible);
                    passwordflagConfirm = true;
                }
            }
        });

        // A code can be requested only after getPhone has written a found number. An empty label
        // means no lookup has completed, and the not-found message means the ID has no bound
        // phone. Type 0 opens a new captcha dialog.
        tvGetYzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!TextUtils.isEmpty(idcard_phone.getText().toString()) && !"未找到该证件号匹配的手机号码".equals(idcard_phone.getText().toString())) {
                    PictureCode(0); //获取验证码
                }
            }
        });


        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                beforeSubmit();

            }
        });

    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: ID
     * present and not the literal text null, code present, passwords equal, not all digits, then
     * length 8 to 16. For example, 12345678 is rejected as all digits, abc12 as too short, and
     * abcd1234 reaches doSubmit.
     */
    private void beforeSubmit() {
        String idcard = et_idcard.getText().toString();
        if (TextUtils.isEmpty(idcard) || idcard.equals("null")) {
            DialogToast.showFailureToastShort("未填写身份证");
        } else {
            String code = edtYzm.getText().toString();
            if (TextUtils.isEmpty(code) || code.equals("null")) {
                DialogToast.showFailureToastShort("请输入正确的手机验证码");
            } else {
                String srcpassword = password.getText().toString();
                String dstpassword = passwordConfirm.getText().toString();
                if (!srcpassword.equals(dstpassword)) {
                    DialogToast.showFailureToastShort("两次密码设置不一致");
                } else {
                    if (srcpassword.matches("[0-9]+")) {
                        DialogToast.showFailureToastShort("密码不能为纯数字");
                        return;
                    }
                    if (srcpassword.equals("") || srcpassword.length() < 8
                            || srcpassword.length() > 16) {
                        DialogToast.showFailureToastShort("密码格式不正确");
                    } else {
                        doSubmit();
                    }

                }
            }
        }
    }


    /**
     * Posts the ID, the text-message code under the key token, and the new password, tagged with
     * this activity. Only errCode 0000 counts as success; any other code shows the server message
     * and keeps the screen open.
     */
    private void doSubmit() {
        Map<String, String> map = new HashMap<String, String>();
        String url =   App.VMS_URL.concat(App.me.getResources().getString(R.string.forget_pwd));
        map.put("idcard", et_idcard.getText().toString());
        map.put("token",edtYzm.getText().toString());
        map.put("password",password.getText().toString());
        OkGo.<String>post(url)
                .tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            ForgetPwdBean pwdbean = gson.fromJson(s, ForgetPwdBean.class);
                            if ("0000".equals(pwdbean.getErrCode())) {
                                DialogToast.showSuccessToastShort("密码设置成功");
                                // If LoginActivity.mLoginActivity still holds an instance, the
                                // screen just finishes. Otherwise loginCenter2.logIn is called
                                // with this activity before finishing.
                                if(null != LoginActivity.mLoginActivity){
                                    finish();
                                }else {
                                    App.me.loginCenter2.logIn(RetrievePasswordActivity.this);
                                    finish();
                                }
                            } else {
                                DialogToast.showFailureToastShort(pwdbean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.showFailureToastShort("密码设置失败，请稍后重试");
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }
                });

    }

    /**
     * Posts the ID and writes the outcome into idcard_phone. When errCode is 0000 and data is
     * non-empty, it writes the number with a label; otherwise it writes the not-found message,
     * which tvGetYzm's handler refuses. A network error leaves the label unchanged.
     */
    private void getPhone() {
        Map<String, String> map = new HashMap<String, String>();
        String url =   App.VMS_URL.concat(App.me.getResources().getString(R.string.query_phone));
        map.put("idcard", et_idcard.getText().toString());
        OkGo.<String>post(url)
                .tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            QueryPhoneBean phonebean = gson.fromJson(s, QueryPhoneBean.class);
                            if ("0000".equals(phonebean.getErrCode()) && !TextUtils.isEmpty(phonebean.getData())) {
                                idcard_phone.setText("账号绑定手机号："+phonebean.getData());
                            } else {
                                idcard_phone.setText("未找到该证件号匹配的手机号码");
                            }
                        }else {
                            idcard_phone.setText("未找到该证件号匹配的手机号码");
                        }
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
     * type decides what happens to the captcha bitmap: 0 opens a dialog wired to listener3, and
     * any other value reloads the image into picture in the dialog already open. tvGetYzm is
     * disabled first so the button cannot start a second request. It is re-enabled on error, when
     * the dialog is cancelled, or by the handler when the countdown ends.
     */
    private void PictureCode(final int type) {
        tvGetYzm.setEnabled(false);
        DialogToast.showLoadingDialog(this);
        //初始化网络请求参数
        Map<String, String> map = new HashMap<>();
        map.put("idcard",et_idcard.getText().toString());
        OkGo.<Bitmap>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.forget_get_code)))
                .params(ZyhHttp.getPostRequest(map))
                .execute(new BitmapCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap, okhttp3.Call call, Response response) {
                        if (type == 0) {
                            UiCommon.INSTANCE.PictureCodeDialog(RetrievePasswordActivity.this,bitmap,listener3,"取消","确认");
                        } else {
                            RequestOptions options = new RequestOptions()
                                    .placeholder(R.drawable.asv)// 未获得图片时显示默认图片
                                    .error(R.drawable.default_error);// 加载失败显示加载失败图片
                            Glide.with(App.me).load(bitmap).apply(options).into(picture);

                        }
                        DialogToast.dialogdismiss();
                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        tvGetYzm.setEnabled(true);
                    }
                });
    }
    /**
     * Each handler takes its views from the dialog passed in, so picture points at the dialog now
     * shown before PictureCode(1) loads into it.
     */
    CodeDialogListener listener3 = new CodeDialogListener() {

        @Override
        public void onRefresh(Dialog mDialog) {
            picture = (ImageView) mDialog.findViewById(R.id.picture);
            PictureCode(1);
        }

        @Override
        public void onConfirm(Dialog mDialog) {
            EditText editText = (EditText) mDialog.findViewById(R.id.pic_code);
            picture =  mDialog.findViewById(R.id.picture);
            // Kept in a field because getMessage reads captcha_code when it builds its request.
            captcha_code = editText.getText().toString();
            if (TextUtils.isEmpty(captcha_code)) {
                DialogToast.showFailureToastShort("请输入校验码");
            } else {
                getMessage(mDialog);
            }
        }

        @Override
        public void onCancl(Dialog mDialog) {
            // Cancelling re-enables the get-code button, which PictureCode had disabled.
            mDialog.cancel();
            tvGetYzm.setEnabled(true);
        }
    };

    //获取验证码
    private void getMessage(final Dialog mDialog) {
        // Requests the text-message code with the ID and captcha. On errCode 0000 it closes the
        // loading and captcha dialogs and starts the countdown. On any other code it loads a fresh
        // captcha into the still-open dialog so the user can retry, then shows the server message.
        DialogToast.showLoadingDialog(this);
        //初始化网络请求参数
        Map<String, String> map = new HashMap<String, String>();
        map.put("idcard", et_idcard.getText().toString());
        map.put("code", captcha_code);
        OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.forget_send_code)))
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            codeBean = gson.fromJson(s, SendMsgBean.class);
                            if ("0000".equals(codeBean.getErrCode())) {
                                DialogToast.dialogdismiss();

                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                                initTimer();


                            } else {
                                PictureCode(1);
                                DialogToast.dialogdismiss();
                                DialogToast.showFailureToastShort(codeBean.getMessage());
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
     * Built during activity construction on the main thread, so messages sent from the Timer
     * thread are handled where views may be touched. arg1 holds the seconds left: above zero the
     * button shows regist_tip8 formatted with that number and stays disabled; at zero it reverts
     * to the get-code text and is enabled. Returning false lets Handler's own handleMessage run
     * afterwards.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == FRESH_SECOND) {

                int currentSec = message.arg1;
                if (tvGetYzm.isEnabled()) {
                    tvGetYzm.setEnabled(false);
                }
                if (currentSec > 0) {
                    tvGetYzm.setText(getString(R.string.regist_tip8, currentSec));
                } else {
                    tvGetYzm.setText("获取验证码");
                    tvGetYzm.setEnabled(true);
                }

            }
            return false;
        }

    });


    /**
     * Ticks at once and then every 1000 ms on a background thread, only decrementing second and
     * posting it to handler. After the tick that reaches 0, the timer cancels itself and restores
     * second to 121.
     */
    private void initTimer() {
        Timer timer = new Timer();
        countdownTimer = timer;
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
    protected void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
