/*
 * Second step of password recovery: it shows the masked phone number, gets an SMS code for it,
 * checks the code the user types with the server and then opens RetrievePasswordActivityStep3.
 * Tapping the get-code label calls PictureCode(0). When the server answers with open equal to "1",
 * a picture-captcha dialog appears, and its confirm button (listener3) calls getMessage. Otherwise
 * getMessage(null) sends the SMS request at once. A successful SMS request starts initTimer, which
 * counts down on the get-code label through the handler. The fields open, code_id, captcha_code,
 * picture and tanchuang are shared between these callbacks, so PictureCode must have answered
 * before getMessage reads open.
 */
package com.zentevex.october.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PictureCodeBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.listener.CodeDialogListener;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class RetrievePasswordActivityStep2 extends ExActivity {
    private TextView sumbit;
    private EditText edtYzm;
    private TextView tvGetYzm;
    private static final int FRESH_SECOND = 1;
    /**
     * Countdown state shared by the timer thread and the handler. The timer decrements before it
     * posts, so the first value shown is 120 and the last is 0. The value is set back to 121 once
     * it reaches 0, so the next countdown starts from the same number.
     */
    private int second = 121;
    private Timer countdownTimer;
    private String mphone="";
    private String idcard="";
    private TextView idcard_phone;
    private String mphonecode="";
    private static String TAG = RetrievePasswordActivityStep2.class.getCanonicalName();
    private PictureCodeBean pictureCodeBean;
    private ImageView picture;
    /**
     * Filled by PictureCode from the captcha response. captcha_code first holds the image link and
     * is then replaced in onConfirm by the text the user typed, which is the value getMessage
     * sends.
     */
    String open;
    String code_id;
    String captcha_code;
    private DialogPublicHeader publicHeader;
    private PublicXiaopangBean codeBean;
    /**
     * Set in onCreate and cleared in onDestroy. After a successful reset,
     * RetrievePasswordActivityStep3 calls finish on this instance to close this screen.
     */
    public static RetrievePasswordActivityStep2 RetrievePassword2;//用来来回切换操作
    private String zyzId;//忘记密码需要保存一下智益是个id
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_retrieve_password_step2);
        // Registers this instance in the static field before any other setup.
        RetrievePassword2 = this;
        sumbit=findViewById(R.id.submit);
        idcard_phone=findViewById(R.id.idcard_phone);
        // The extras must be present, because getString is called on the bundle without a null
        // check. They are the phone, the idcard and zyzId.
        Bundle bundle=this.getIntent().getExtras();
        mphone=bundle.getString("mphone");
        idcard=bundle.getString("idcard");
        zyzId=bundle.getString("zyzId");
       // Only an 11-character number is masked. For example, "12345678901" has indices 3 to 6
       // replaced and is shown as "123****8901". An empty number or a number of any other length
       // is shown unchanged.
       if(TextUtils.isEmpty(mphone)|| mphone.length() != 11) {
           idcard_phone.setText(mphone);
       }else{
           StringBuilder idcard_phone_hide = new StringBuilder(mphone);
           idcard_phone_hide.replace(3, 7, "****");
           idcard_phone.setText(idcard_phone_hide.toString());
       }
        tvGetYzm = findViewById(R.id.tvGetYzm);
        edtYzm = findViewById(R.id.edtYzm);
        edtYzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps submit disabled and grey while the code field is empty, so Next is reached
                // only with some input.
                if (TextUtils.isEmpty(edtYzm.getText().toString())) {
                    sumbit.setBackgroundColor(getResources().getColor(R.color.submit_nor));
                    sumbit.setEnabled(false);
                } else {
                    sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
                    sumbit.setEnabled(true);
                }
            }
        });

        tvGetYzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 asks PictureCode to open a new captcha dialog, not to reload the image in
                // an existing one.
                PictureCode(0);
            }
        });
        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mphonecode = edtYzm.getText().toString();
                // Also rejects the literal text "null", as well as an empty field.
                if (!TextUtils.isEmpty(mphonecode)&&!mphonecode.equals("null")) {
                    Next();
                }else{
                    DialogToast.showFailureToastShort("未填写验证码");
                }
            }
        });
        setupView();
    }

    /**
     * Each call creates its own Timer that ticks every 1000 ms with no initial delay. The task
     * runs on the Timer thread, so it only changes second and posts a message, and all view
     * changes happen in the handler on the main thread. The timer cancels itself when second drops
     * to 0.
     */
    private void initTimer() {
        final Timer timer = new Timer();
        if (countdownTimer != null) countdownTimer.cancel();
        countdownTimer = timer;
        TimerTask tt = new TimerTask() {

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
        };

        timer.schedule(tt, 0, 1000);
    }

    /**
     * Runs on the main thread for each tick. While ticks are above 0, it keeps the get-code label
     * disabled and shows the formatted remaining seconds. On 0 it restores the label text and
     * enables the label again.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FRESH_SECOND: {
                    int msecond = msg.arg1;
                    if (tvGetYzm.isEnabled()) {
                        tvGetYzm.setEnabled(false);
                    }
                    if (msecond > 0) {
                        tvGetYzm.setText(getString(R.string.regist_tip8,msecond));
                    } else {
                        tvGetYzm.setText("获取验证码");
                        tvGetYzm.setEnabled(true);
                    }
                }
                break;
                default:
                    break;
            }
            return false;
        }
    });
    private void setupView() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
    }

    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
        publicHeader.getTitleView().setText("找回密码");
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();

            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();

            }

        });
    }
    /**
     * Checks the SMS code with the server. Submit is disabled first to block a second tap and is
     * enabled again in both callbacks. On a true status, the returned token is passed with idcard,
     * zyzId and the phone number to RetrievePasswordActivityStep3. On a false status, the server
     * message is shown.
     */
    private void Next(){
        sumbit.setBackgroundColor(getResources().getColor(R.color.submit_nor));
        sumbit.setEnabled(false);
        DialogToast.showLoadingDialog(RetrievePasswordActivityStep2.this);
        HashMap<String, String> params = new HashMap<>();
        String url = App.me.BASE_WEB_URL + App.me.getResources().getString(R.string.other_mobile_code);
        params.put("mobile", mphone);
        params.put("code",mphonecode);
        params.put("username",idcard);
        params.put("type","forget_password");
        OkGo.<String>post(url).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
                sumbit.setEnabled(true);
                if(s!=null){
                    Gson gson=new Gson();
                    PublicXiaopangBean bean=gson.fromJson(s,PublicXiaopangBean.class);
                    if(bean.isStatus()){
                        DialogToast.dialogdismiss();
                        Intent i = new Intent(RetrievePasswordActivityStep2.this, RetrievePasswordActivityStep3.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("token",bean.getToken());
                        bundle.putString("idcard",idcard);
                        bundle.putString("zyzId",zyzId);
                        bundle.putString("mobile",mphone);
                        i.putExtras(bundle);
                        startActivity(i);
                    }else{
                        DialogToast.dialogdismiss();
                        DialogToast.showFailureToastShort(bean.getMessage());
                    }
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
                sumbit.setEnabled(true);
                DialogToast.dialogdismiss();
                DialogToast.showFailureToastShort("网络请求失败，请稍后重试");
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });

    }

    /**
     * Gate for the captcha dialog's confirm button. It is cleared on the first confirm, so only
     * one SMS request goes out per captcha load. It is set true again whenever a PictureCode
     * request finishes.
     */
    private Boolean tanchuang=true;
    /**
     * Asks the server to send the SMS code. dialog is the captcha dialog to close on success, or
     * null when no captcha was needed.
     */
    private void getMessage(Dialog dialog){
        DialogToast.showLoadingDialog(RetrievePasswordActivityStep2.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "forget_password");
        params.put("mobile",mphone);
        params.put("username",idcard);
        params.put("smsTemplatePrefix", "we");
        // Reads open as set by PictureCode. The captcha id and the typed answer are sent only when
        // the captcha is enabled.
        if(open.equals("1")) {
            params.put("code_id", code_id);
            params.put("captcha_code", captcha_code);
        }
        String url = App.me.BASE_WEB_URL + App.me.getResources().getString(R.string.get_code);
        OkGo.<String>post(url).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson=new Gson();
                if(s!=null){
                    codeBean=gson.fromJson(s,PublicXiaopangBean.class);
                    if(codeBean.isStatus()){
                        DialogToast.dialogdismiss();
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                        // The countdown starts only after the server confirms the SMS was sent.
                        initTimer();
                    }else{
                        // After a failed send with the captcha on, a fresh captcha image is loaded
                        // into the open dialog (type 1), so the user retries with a new picture.
                        if(open.equals("1")) {
                            PictureCode(1);
                        }
                        DialogToast.dialogdismiss();
                        DialogToast.showFailureToastShort(codeBean.getMessage());
                    }
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
                tanchuang=true;
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }
    /**
     * Callbacks for the captcha dialog. Refresh and confirm both store the dialog's ImageView in
     * picture, so a later PictureCode(1) loads into the image that is on screen.
     */
    CodeDialogListener listener3 = new CodeDialogListener() {
        @Override
        public void onRefresh(Dialog dialog) {
            picture = dialog.findViewById(R.id.picture);
            PictureCode(1);

        }
        @Override
        public void onConfirm(Dialog dialog) {
            EditText pictureCode=dialog.findViewById(R.id.pic_code);
            picture = dialog.findViewById(R.id.picture);
            captcha_code=pictureCode.getText().toString();
            // Ignores repeated confirms until a new captcha response or an SMS network error sets
            // tanchuang back to true.
            if(tanchuang){
                tanchuang=false;
                getMessage(dialog);
            }}
        @Override
        public void onCancl(Dialog dialog) {
            dialog.cancel();
        }
    };

    /**
     * Requests captcha settings and an image. The get-code label stays disabled until a response
     * or error arrives. With type 0, a captcha dialog is opened. With any other type, the new
     * image is loaded into picture. If the captcha is disabled, the SMS request goes out directly.
     */
    private void PictureCode(int type){
        tvGetYzm.setEnabled(false);
        //获取验证码
        DialogToast.showLoadingDialog(RetrievePasswordActivityStep2.this);
        HashMap<String, String> params = new HashMap<String, String>();
        String url = App.me.BASE_WEB_URL + App.me.getResources().getString(R.string.picture_code);
        OkGo.<String>post(url).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                tvGetYzm.setEnabled(true);
                tanchuang=true;
                Gson gson = new Gson();
                if (s != null) {
                    pictureCodeBean = gson.fromJson(s, PictureCodeBean.class);
                    if (pictureCodeBean.isStatus()) {
                        open=pictureCodeBean.getData().getOpen();
                        // open equal to "1" means a captcha is required. Any other value skips the
                        // dialog.
                        if(open.equals("1")) {
                            code_id=pictureCodeBean.getData().getCode_id();
                            captcha_code=pictureCodeBean.getData().getLinkurl();

                            // Type 0 comes from the get-code tap. Refreshes and failed sends use
                            // type 1.
                            if(type==0){
                            UiCommon.INSTANCE.PictureCodeDialog(RetrievePasswordActivityStep2.this, pictureCodeBean.getData().getLinkurl(),listener3,"取消","确认");
                            }else{
                                RequestOptions options = new RequestOptions()
                                        // 加载成功之前占位图
                                        .placeholder(R.drawable.asv)
                                        // 加载错误之后的错误图
                                        .error(R.drawable.default_error);
                                Glide.with(App.me)
                                        // 加载的图片url
                                        .load(pictureCodeBean.getData().getLinkurl())
                                        .apply(options)
                                        // 需要展示的ImageView
                                        .into(picture);
                            }
                        }else{
                            // With no captcha needed, the SMS is requested without a dialog to
                            // close.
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
                tvGetYzm.setEnabled(true);
                tanchuang=true;
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });


    }
    private void GetCode(){



    }


    @Override
    protected void onDestroy() {
        if (RetrievePassword2 == this) {
            RetrievePassword2 = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
