/*
 * Recovers an account by manual review. The user enters a name, ID number and phone number, gets
 * an SMS code (behind an optional picture captcha) and uploads a hand-held ID photo. The photo
 * path runs from the tap, through the permission check, picker result and `Success`, then
 * `getToken` and `uploadFile`, which fills `photo` with the public URL. The SMS path runs from the
 * button through `PictureCode`, the captcha dialog callbacks and `getMessage`, then `initTimer`
 * for the resend countdown. `Submit` verifies the SMS code, and only then does `Submit_Next` send
 * the identity data and photo URL and open the success screen.
 */
package com.zentevex.october.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PictureCodeBean;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.bean.TokenBean;
import com.zentevex.october.listener.CodeDialogListener;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.util.photo.GetPhotoFromAlbum;
import com.zentevex.october.util.photo.PhotoCallBack;
import com.zentevex.october.util.photo.PhotoUtil;
import com.zentevex.october.view.DialogPublicHeader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class PassportBackActivity extends ExActivity implements View.OnClickListener,PhotoCallBack{
    private static final int FRESH_SECOND = 1;
    private static String TAG = PassportBackActivity.class.getName();

    private PublicXiaopangBean codeBean;
    private PictureCodeBean pictureCodeBean;
    private PermissionChecker permissionChecker;
    private PhotoUtil photoUtil;

    private boolean isOver = true;
    private boolean isCut = false;
    /**
     * Countdown counter shared between the timer thread and the handler. 60+60+1 = 121, so the
     * first tick at delay 0 shows 120 and the button unlocks after 120 seconds. It is put back to
     * 121 when the countdown ends, so the next request starts fresh.
     */
    private int second = 60+60+1;

    /**
     * Both camera and storage must be granted before the photo picker dialog is shown.
     * `isLackPermissions` is checked against this whole array.
     */
    static final String[] PERMISSIONS = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private DialogPublicHeader publicHeader;

    private EditText register_name, register_idcard, phone_code, edtYzm ;
    private TextView tvGetYzm, submit,id_card_cha ;
    ImageView id_card_iv;
    File avatarFile;
    String photo;
    private String name = "";
    private String mphone = "";
    private String idcard = "";
    private String mphonecode = "";
    private String type_up = "";
    private ImageView picture;
    String open;
    String code_id;
    String captcha_code;
    private String type = "";
    /**
     * Built during field initialisation, so it is bound to the main thread's looper. It is the
     * only place the timer's ticks touch views, because `TimerTask.run` executes on a background
     * thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only `FRESH_SECOND` messages, which `initTimer` sends, are handled; anything else is
            // ignored and returns false.
            if (msg.what == FRESH_SECOND) {
                int second = msg.arg1;
                if (tvGetYzm.isEnabled()) {
                    tvGetYzm.setEnabled(false);
                }
                // A positive count keeps the button disabled with the seconds shown. At 0 it
                // restores the "get code" label and re-enables the button so the user can request
                // another SMS.
                if (second > 0) {
                    tvGetYzm.setText(getString(R.string.regist_tip8,second));
                } else {
                    tvGetYzm.setText("获取验证码");
                    tvGetYzm.setEnabled(true);
                }
            }
            return false;
        }
    });

    /**
     * Callbacks for the captcha dialog that `PictureCode(0)` opens. They re-find the dialog's
     * image view each time, so that `PictureCode(1)` and `getMessage`'s failure branch can reload
     * the captcha into it.
     */
    CodeDialogListener listener3 = new CodeDialogListener() {
        @Override
        public void onRefresh(Dialog dialog) {
            picture = dialog.findViewById(R.id.picture);
            // Mode 1 reloads a new captcha image into `picture` without opening a second dialog.
            PictureCode(1);
        }

        @Override
        public void onConfirm(Dialog dialog) {
            EditText pictureCode = dialog.findViewById(R.id.pic_code);
            picture = dialog.findViewById(R.id.picture);
            // Overwrites the link URL that `PictureCode` stored in `captcha_code` with the text
            // the user typed.
            captcha_code = pictureCode.getText().toString();
            // `tanchuang` blocks repeated confirm taps from firing several SMS requests. It is
            // cleared here and set back to true when `PictureCode` or `CheckPicCode` returns or
            // the SMS request fails on the network.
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

    //定时器
    private void initTimer() {
        // A new `Timer` is made on every successful SMS request. It ticks once per second,
        // starting immediately, and cancels itself when `second` reaches 0.
        Timer timer = new Timer();
        countdownTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                second --;
                Message message = new Message();
                message.arg1 = second; //倒计时秒数
                message.what = FRESH_SECOND;
                handler.sendMessage(message); //发送更新UI信息
                // The message holding 0 has already been sent, so the handler re-enables the
                // button before the counter is reset to 121.
                if (second <= 0) {
                    timer.cancel();
                    second = 60+60+1;
                }
            }
        }, 0, 1000);

    }

    private Boolean tanchuang = true;

    private Timer countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rassport_back);
        // `type_up` arrives from the caller's extras. It is sent as `type` in `Submit` and
        // `getMessage`, and it also chooses the title and the `type` value in `setUpCustomNavBar`.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            type_up = bundle.getString("type_up");
        }
        // The checker and `PhotoUtil` both need the activity instance, and must exist before any
        // click on the ID-card image can reach `onClick`.
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_camera_message));
        photoUtil = new PhotoUtil(this);

        setupView();
    }

    private void setupView() {
        publicHeader = findViewById(R.id.public_header);
        edtYzm = (EditText) findViewById(R.id.edtYzm);
        id_card_iv = (ImageView) findViewById(R.id.id_card_iv);
        phone_code = (EditText) findViewById(R.id.phone_code);
        register_name = (EditText) findViewById(R.id.register_name);
        register_idcard = (EditText) findViewById(R.id.register_idcard);

        id_card_iv.setOnClickListener(this);
        tvGetYzm = (TextView) findViewById(R.id.tvGetYzm);
        tvGetYzm.setOnClickListener(this);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        id_card_cha = (TextView) findViewById(R.id.id_card_cha);
        id_card_cha.setOnClickListener(this);
        setUpCustomNavBar();
    }
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
        // `type_up` "9" shows the photo-upload title and sets `type` to "1"; any other value,
        // including a missing extra, gives the review title and "2". `Submit_Next` sends this
        // `type` to the server.
        if ("9".equals(type_up)){
            publicHeader.getTitleView().setText("上传证件照找回");
            type = "1";
        }else {
            publicHeader.getTitleView().setText("人工审核");
            type = "2";
        }
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        //设置监听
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_card_iv:
                // If either permission is missing, the first run requests them directly. Later
                // runs show the checker's explanation dialog instead, based on the shared
                // "FirstRun" flag, which this class only reads.
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    // 权限未被授予
                    if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                        // 第一次运行,则申请权限
                        permissionChecker.requestPermissions();
                    } else {
                        // 展示 Dialog
                        permissionChecker.showDialog();
                    }
                } else {
                    photoUtil.showPhotoDialog();  //证件照上传
                }
                break;
            case R.id.id_card_cha:
                UiCommon.INSTANCE.showPhoto(this);  // 照片预览
                break;
            case R.id.tvGetYzm:
                // A field holding the literal text "null" is rejected just like an empty one.
                if (TextUtils.isEmpty(phone_code.getText().toString()) || phone_code.getText().toString().equals("null")){
                    DialogToast.showFailureToastShort("手机号码不能为空");
                }else {
                    mphone = phone_code.getText().toString();  //手机号
                    // Mode 0 opens the captcha dialog if the server says a captcha is on, or sends
                    // the SMS straight away if it is off.
                    PictureCode(0);
                }
                break;
            case R.id.submit:
                // Fields are checked in order and the first failure returns, so the user sees one
                // toast at a time. The photo check passes only after `uploadFile` has set `photo`
                // to the uploaded URL.
                if (TextUtils.isEmpty(register_name.getText().toString()) || register_name.getText().toString().equals("null")){
                    DialogToast.showFailureToastShort("姓名不能为空");
                    return;
                }if (TextUtils.isEmpty(register_idcard.getText().toString()) || register_idcard.getText().toString().equals("null")){
                    DialogToast.showFailureToastShort("身份证号不能为空");
                    return;
                }if (TextUtils.isEmpty(phone_code.getText().toString()) || phone_code.getText().toString().equals("null")){
                    DialogToast.showFailureToastShort("手机号码不能为空");
                    return;
                }if (TextUtils.isEmpty(edtYzm.getText().toString()) || edtYzm.getText().toString().equals("null")){
                    DialogToast.showFailureToastShort("验证码不能为空");
                    return;
                }if (TextUtils.isEmpty(photo) || photo.equals("null")){
                    DialogToast.showFailureToastShort("请上传你的手持证件照");
                    return;
                }
                // The fields are copied only after every check passes, so `Submit` and
                // `Submit_Next` read values that were validated.
                name = register_name.getText().toString();  //姓名
                idcard = register_idcard.getText().toString();  //身份证
                mphone = phone_code.getText().toString();  //手机号
                mphonecode = edtYzm.getText().toString();  //验证码
                Submit();
                break;
        }
    }

    /**
     * First step of submission: asks the server to verify the phone and SMS code. The loading
     * dialog opened here stays up through `Submit_Next` on success and is closed on failure or
     * error.
     */
    private void Submit() {
        DialogToast.showLoadingDialog(this);
        Map map = new HashMap();
        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_mobile_code));
        map.put("mobile", mphone);
        map.put("code", mphonecode);
        // The ID number is sent under the key "username".
        map.put("username", idcard);
        map.put("type", type_up);

        OkGo.<String>post(url)
                .tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            PublicXiaopangBean publicXiaopangBean = new Gson().fromJson(s, PublicXiaopangBean.class);
                            boolean status = publicXiaopangBean.isStatus();
                            // Only a true status moves on to `Submit_Next`. Otherwise the server's
                            // message is toasted and the form stays as it is for another try.
                            if (status) {
                                Submit_Next();
                            }else {
                                DialogToast.dialogdismiss();
                                DialogToast.showToastShort(publicXiaopangBean.getMessage());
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
     * Second step of submission: sends the stored login token, identity fields, uploaded photo
     * URL, `type` and a fixed status "0" to the volunteer service.
     */
    private void Submit_Next() {
        Map map = new HashMap();
        // An empty string is sent if no login token was ever saved.
        map.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        map.put("idcard", idcard);
        map.put("name", name);
        map.put("mphone", mphone);
        map.put("picpath", photo);
        map.put("type", type);
        map.put("status", "0");

        OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_uploadIdPhoto)))
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if (s != null){
                            PublicBean publicBean = gson.fromJson(s, PublicBean.class);
                            // Only errCode "0000" moves on. Any other code shows the server's
                            // message and leaves the user on this screen.
                            if (publicBean.getErrCode().equals("0000")){
                                publicHeader.getTitleView().setText("上传证件照找回");
                                String topTitle = "上传证件照找回";
                                if (topTitle.equals(publicHeader.getTitleView().toString())){
                                }
                                // The success screen gets the same name, ID, phone and photo URL
                                // that were submitted. This activity then finishes, so Back does
                                // not return to the filled form.
                                Intent intent = new Intent(PassportBackActivity.this,PassportSuccessActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("name",name);
                                bundle.putString("idcard",idcard);
                                bundle.putString("mphone",mphone);
                                bundle.putString("image",photo);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }else {
                                DialogToast.showToastShort(publicBean.getMessage());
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

    @Override
    public void Failed(String tip) {

    }

    /**
     * Picker callback reached through `GetPhotoFromAlbum` from `onActivityResult`. The chosen file
     * is kept in `avatarFile` for `uploadFile` to read after a token arrives.
     */
    @Override
    public void Success(String path) {
        avatarFile = new File(path);  //获取图片
        try {
            getToken();   //获取token
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Requests an upload key and token for a jpg. Only an errCode of "0000" goes on to
     * `uploadFile`; otherwise the loading dialog is closed and nothing is uploaded.
     */
    private void getToken() {
        DialogToast.showLoadingDialog(this);
        final String url = App.IMG_UPLOAD_WE_URL.concat(App.me.getResources().getString(R.string.comm_upload_getToken));
        Map map = new HashMap();
        map.put("fileType", "jpg");

        OkGo.<String>post(url)
                .tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        TokenBean tokenBean = gson.fromJson(s, TokenBean.class);

                        if (tokenBean != null) {
                            // A null `errCode` in the parsed bean would throw here, because
                            // `equals` is called on it.
                            if (tokenBean.getErrCode().equals("0000")) {
                                String key = tokenBean.getKey();
                                String token = tokenBean.getToken();

                                uploadFile(key, token);
                            }else {
                                DialogToast.dismiss();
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
                        DialogToast.showFailureToastShort("连接失败");
                    }
                });

    }
    /**
     * Uploads `avatarFile` through the app's upload manager using the server-issued key and token.
     * The completion handler gets the key back and builds the public URL from it.
     */
    public void uploadFile(String key, String token) {
        DialogToast.showLoadingDialog(this);
        App.me.uploadManager2.put(avatarFile, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // On success the image view shows the uploaded picture and `photo` is set,
                        // which is what unblocks the photo check in `onClick`. On failure `photo`
                        // keeps its earlier value, so an earlier successful upload still counts.
                        if (info.isOK()) {
                            Log.i("qiniu", "Upload Success");
                            Map map = new HashMap();
                            map.put("headImage", key);
                            map.put("headImageUrl", App.IMG_FILES_URL + key);

                            Glide.with(App.me).load(App.IMG_FILES_URL + key).into(id_card_iv);
                            photo = App.IMG_FILES_URL + key;
                            DialogToast.dismiss();
                            DialogToast.dialogdismiss();
                        } else {
                            DialogToast.dismiss();
                            Log.i("qiniu", "Upload Fail");
                        }
                        // Logs key, response info and body for both outcomes.
                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                    }
                }, null);
    }

    /**
     * Requests the SMS code for `mphone`. `dialog` is the captcha dialog when called from its
     * confirm button and null when no dialog was shown, which is why it is null-checked before
     * dismissal.
     */
    private void getMessage(final Dialog dialog) {
        DialogToast.showLoadingDialog(this);
        Map map = new HashMap();
        map.put("type", type_up);
        map.put("mobile", mphone);
        map.put("username", name);
        map.put("smsTemplatePrefix", "we");
        // `open` is set by `PictureCode`, and `getMessage` is only reached after `PictureCode`
        // succeeds. The captcha fields are added only when the server said a captcha is required.
        if (open.equals("1")) {
            map.put("code_id", code_id);
            map.put("captcha_code", captcha_code);
        }

        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.get_code)))
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            codeBean = gson.fromJson(s, PublicXiaopangBean.class);
                            boolean status = codeBean.isStatus();
                            // Success closes the captcha dialog and starts the 120-second resend
                            // countdown.
                            if (status) {
                                DialogToast.dialogdismiss();
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                initTimer();
                            } else {
                                DialogToast.dialogdismiss();
                                tvGetYzm.setEnabled(true);
                                // When a captcha is on, failure loads a new captcha into the open
                                // dialog's image view, because the previous captcha cannot be
                                // reused. The server's message is then shown.
                                if ("1".equals(open)) {
                                    PictureCode(1);
                                }
                                DialogToast.showFailureToastShort(codeBean.getMessage());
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
                        tvGetYzm.setEnabled(true);
                        tanchuang = true;
                    }
                });
    }

    /**
     * Posts the entered captcha for checking and calls `getMessage(null)` when the status is true.
     * On a network error it re-enables the button and the `tanchuang` guard.
     */
    private void CheckPicCode() {
        DialogToast.showLoadingDialog(this);
        tvGetYzm.setEnabled(false);
        Map<String, String> map = new HashMap();
        map.put("mobile", mphone);
        map.put("type", "register");
        map.put("code", captcha_code);

        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.check_picture_code)))
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            pictureCodeBean = gson.fromJson(s, PictureCodeBean.class);
                            boolean status = pictureCodeBean.isStatus();
                            if (status) {
                                getMessage(null);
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
                        tvGetYzm.setEnabled(true);
                        tanchuang = true;

                    }
                });
    }

    /**
     * `mode` chooses the display mode: 0 opens a new captcha dialog and 1 refreshes the image in the
     * existing one. The button is disabled while the request runs and re-enabled when it returns.
     */
    private void PictureCode(final int mode) {
        DialogToast.showLoadingDialog(this);
        tvGetYzm.setEnabled(false);
        Map<String, String> map = new HashMap();
        map.put("type", "register");

        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.picture_code)))
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Reset before parsing, so a reply that fails or parses badly still leaves
                        // the button and the confirm guard usable.
                        tvGetYzm.setEnabled(true);
                        tanchuang = true;
                        Gson gson = new Gson();
                        if (s != null) {

                            pictureCodeBean = gson.fromJson(s, PictureCodeBean.class);
                            boolean status = pictureCodeBean.isStatus();
                            if (status) {
                                open = pictureCodeBean.getData().getOpen();
                                // "1" means a captcha is required. Any other value skips the
                                // captcha and requests the SMS at once through `getMessage(null)`.
                                if (open.equals("1")) {
                                    code_id = pictureCodeBean.getData().getCode_id();
                                    // The captcha link is stored in `captcha_code` for now.
                                    // `onConfirm` replaces it with the typed answer before
                                    // `getMessage` sends it.
                                    captcha_code = pictureCodeBean.getData().getLinkurl();
                                    if (mode == 0) {
                                        UiCommon.INSTANCE.PictureCodeDialog(PassportBackActivity.this,
                                                pictureCodeBean.getData().getLinkurl(), listener3, "取消", "确认");
                                    } else {
                                        RequestOptions options = new RequestOptions()
                                                .placeholder(R.drawable.asv)
                                                .error(R.drawable.default_error);
                                        // Mode 1 expects `picture` to have been set by one of
                                        // `listener3`'s callbacks. A placeholder shows while
                                        // loading and an error image shows if loading fails.
                                        Glide.with(App.me).load(pictureCodeBean.getData().getLinkurl()).apply(options).into(picture);
                                    }
                                } else {
                                    tvGetYzm.setEnabled(false);
                                    getMessage(null);
                                }
                                // When `open` is not "1", this runs right after `getMessage` has
                                // opened its own loading dialog.
                                DialogToast.dialogdismiss();
                            } else {
                                DialogToast.dialogdismiss();
                                DialogToast.showToastShort("网络请求错误");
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
                        tvGetYzm.setEnabled(true);
                        tanchuang = true;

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK are ignored. All three request codes forward to
        // `GetPhotoFromAlbum` with this activity as the `PhotoCallBack`, so a picked photo ends in
        // `Success`.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12321:
                case 12323:
                    isCut = false;
                    GetPhotoFromAlbum.GetPhoto(this, requestCode, data, false, this, 0);
                    break;
                case 12322:
                    isCut = false;
                    GetPhotoFromAlbum.GetPhoto(this,requestCode, data, false, this, 0);
                    break;
            }
        }
        // Called for every result, handled or not, so the base activity still sees it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
