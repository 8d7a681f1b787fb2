/*
 * Runs ID-card real-name verification: it shows a masked ID number and either checks a typed name
 * online or takes an ID photo, stores it in Qiniu cloud storage and submits its URL for manual
 * review. Intent extras written by go are read into fields by initData, and initView then fills
 * the views and wires every click handler. The photo path goes PhotoUtil dialog, onActivityResult,
 * GetPhotoFromAlbum, then Success with a local path. After that, getToken fetches an upload key
 * and token, uploadFile stores the file and sets photoUrl, and upload sends photoUrl with a name.
 * The flags isUploaded and idConfirmStatus, together with changeMode, decide which of the upload
 * area, re-upload link and manual-review link are visible.
 */
package com.zentevex.october.activity.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.bean.CertificationCodeBean;
import com.zentevex.october.bean.CertificationResultBean;
import com.zentevex.october.bean.IdCardConfirmBean;
import com.zentevex.october.bean.PersonCenterBean;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.RePasswordBean;
import com.zentevex.october.bean.TokenBean;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.TimeUtil;
import com.zentevex.october.util.photo.GetPhotoFromAlbum;
import com.zentevex.october.util.photo.PhotoCallBack;
import com.zentevex.october.util.photo.PhotoUtil;
import com.zentevex.october.view.CustomNavView;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements PhotoCallBack so GetPhotoFromAlbum can hand the chosen image back through Success or
 * Failed.
 */
public class IdentificationCardAcitvity extends ExActivity implements PhotoCallBack {

    private static String TAG = IdentificationCardAcitvity.class.getName();
    private EditText edtContent;
    private ImageView ivDel;
    private InputMethodManager imm;
    private SuperTextView next_activity;
    /**
     * Person info from the launching Intent; its mobile number is masked on screen and sent
     * unmasked as the tel parameter.
     */
    private PersonCenterBean.InfoBean data;
    private CertificationResultBean certificationResultBean;
    private CertificationCodeBean certificationCodeBean;
    private EditText edt_my_phone;
    private TextView artificial, tv_my_phone;
    private RelativeLayout rev_myphone;
    /**
     * Static reference to the most recently created instance, assigned in onCreate and not cleared
     * in onDestroy.
     */
    public static Activity mIdentificationCardAcitvity = null;
    /**
     * Holds the full, unmasked ID number from the "idcard" extra; the masked form only ever goes
     * into the idcard view.
     */
    private String idcard_name;
    private TextView idcard;
    private EditText nameET;
    private TextView nameTv;
    private View uploadIncome;
    private TextView idCardType;
    private View waterMark;

    private String idCardTypeString;
    /**
     * Starts empty so initView's equals check has a value when the Intent carries no extras at
     * all.
     */
    private String idConfirmStatus = "";
    private View rlUploaded;
    private ImageView ivUploaded;
    private View uploadAagin;
    private String title = "";
    /**
     * Stays empty until uploadFile succeeds; upload sends whatever it holds as picpath.
     */
    private String photoUrl = "";
    /**
     * Set by Success and read later by uploadFile once the token request returns, so Success must
     * run before uploadFile.
     */
    private File avatarFile;
    private PhotoUtil photoUtil;
    /**
     * Every request code handled in onActivityResult resets this to false before passing it to
     * GetPhotoFromAlbum.
     */
    private boolean isCut = false;
    private View lookEx;
    private View last_line;

    /**
     * Both permissions must be granted before the photo dialog opens; if either is missing, the
     * click handlers go through permissionChecker instead.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private PermissionChecker permissionChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_code);

        // Configured here, before any click handler can call isLackPermissions, requestPermissions
        // or showDialog.
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_camera_message));

        photoUtil = new PhotoUtil(this);
        mIdentificationCardAcitvity = this;
        // initData must run before initView, because initView reads idcard_name, idConfirmStatus,
        // idCardTypeString and data.
        initData();
        initView();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // These keys match the ones written in go; when there are no extras, all four fields
            // keep their defaults.
            data = (PersonCenterBean.InfoBean) bundle.getSerializable("BUNDLE_KEY_PERSON_INFO");
            idConfirmStatus = bundle.getString("idConfirmStatus");
            idcard_name = bundle.getString("idcard");
            idCardTypeString = bundle.getString("idCardTypeString");
        }
        // Kept for onPause, which hides the soft keyboard.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Posts an empty idcard together with the stored KEY_LOGIN_INFO2 value to the volunteer_info
     * endpoint. Any response with errCode "0000" ends with no UI change, whether or not an ID
     * comes back. Any other code, for example "1001", shows the server message and closes the
     * screen. tag(this) lets OkGo requests be cancelled by this activity.
     */
    private void next() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> param = new HashMap<>();
        String URL = App.me.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_info));
        param.put("idcard", "");
        // If the preference was never written, the default null goes into the parameter map.
        param.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        OkGo.<String>post(URL).tag(this)
                .params(ZyhHttp.getPostRequest(param)).execute(new StringCallback() {

            @Override
            public void onSuccess(String body, Call call, Response response) {
                DialogToast.dialogdismiss();
                if (body != null) {
                    // Only the errCode, idcard and message fields of the parsed bean are read.
                    RePasswordBean resp = new Gson().fromJson(body, RePasswordBean.class);
                    if (resp.getErrCode().equals("0000")) {
                        if (resp.getIdcard() != null) {
                            if (resp.getIdcard().length() > 0) {
                                return;
                            }
                        }

                    } else {
                        DialogToast.showFailureToastShort(resp.getMessage());
                        finish();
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
     * Binds views and installs all listeners. The masked ID text and the idConfirmStatus-dependent
     * layout are fixed here once, and the upload flows change them later.
     */
    private void initView() {

        CustomNavView navigationBar = findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navigationBar);
        customNavBar(navigationBar);

        edtContent = findViewById(R.id.edtContent);
        ivDel = findViewById(R.id.ivDel);
        next_activity = findViewById(R.id.next_activity);
        edt_my_phone = findViewById(R.id.edt_my_phone);
        tv_my_phone = findViewById(R.id.tv_my_phone);
        rev_myphone = findViewById(R.id.rev_myphone);
        artificial = findViewById(R.id.artificial);
        artificial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the masked text shown in the idcard view, not idcard_name. idcard is
                // assigned a few lines below, but that happens before any click can arrive.
                CertificationIdAcitvity.go(IdentificationCardAcitvity.this, idcard.getText().toString(), idConfirmStatus, idCardTypeString);
            }
        });
        idcard = findViewById(R.id.idcard);
        nameET = findViewById(R.id.my_name);
        nameTv = findViewById(R.id.i_name);
        ivUploaded = findViewById(R.id.img_uploaded);
        rlUploaded = findViewById(R.id.rl_img_uploaded);
        uploadAagin = findViewById(R.id.upload_again);
        lookEx = findViewById(R.id.look_ex);
        last_line = findViewById(R.id.last_line);
        uploadIncome = findViewById(R.id.upload_photo_income);
        waterMark = findViewById(R.id.water_mark);

        idCardType = (TextView) findViewById(R.id.id_card_type);
        edtContent.setHint("请输入姓名");
        // Mask the middle digits of a full-length ID number
        if (idcard_name != null && idcard_name.length() >= 18) {
            // Example: "123456789012345678" keeps its first 6 and its characters from index 14 on,
            // giving "123456********5678". An ID of 19 or more characters keeps everything from
            // index 14, and a shorter or null value is shown unchanged.
            idcard.setText(idcard_name.substring(0, 6) + "********" + idcard_name.substring(14));
        } else {
            idcard.setText(idcard_name);
        }


        // Status "0" switches straight to the manual-review layout and tries to show the masked
        // phone number.
        if (idConfirmStatus.equals("0")) {
            changeMode();
            if (data != null) {
                if (data.getMobile() != null && data.getMobile().length() >= 11) {
                    edt_my_phone.setVisibility(View.VISIBLE);
                    // Example: "12345678901" becomes "123******01", made of the first 3
                    // characters, six stars and everything from index 9. The field is disabled so
                    // the masked text cannot be edited or submitted.
                    edt_my_phone.setText(data.getMobile().substring(0, 3) + "******" + data.getMobile().substring(9));
                    edt_my_phone.setEnabled(false);
                } else {
                    // With a missing or short number the field stays editable and receives no
                    // text.
                    edt_my_phone.setEnabled(true);
                }
            }
        }
        idCardType.setText(idCardTypeString);

        next_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name skips the request and falls through to the hint toast at the end
                // of the handler.
                if (nameET.getText().toString().length() != 0) {
                    nameTv.setText(nameET.getText());
                    // Once an ID photo is uploaded, the name goes with it to manual review instead.
                    if (!TextUtils.isEmpty(photoUrl)) {
                        upload(nameET.getText().toString());
                        return;
                    }
                    DialogToast.showLoadingDialog(IdentificationCardAcitvity.this);
                    HashMap<String, String> param = new HashMap<>();
                    param.put("name", nameET.getText().toString());
                    // Sends the raw ID and mobile, not the masked versions on screen.
                    param.put("idcard", idcard_name);
                    param.put("tel", data.getMobile());
                    OkGo.<String>post(App.me.VMS_URL.concat(App.me.getResources().getString(R.string.certification_and_volunteer_code))).params(ZyhHttp.getPostRequest(param)).execute(new StringCallback() {
                        @Override
                        public void onSuccess(String body, Call call, Response response) {
                            DialogToast.dialogdismiss();
                            Gson gson = new Gson();
                            if (body != null) {
                                // A response Gson parses to null, such as an empty body, gets the
                                // same upload-photo toast as a rejected check.
                                certificationResultBean = gson.fromJson(body, CertificationResultBean.class);
                                if (certificationResultBean == null) {
                                    Toast.makeText(IdentificationCardAcitvity.this, "实名认证未通过，请通过上传证件照完成", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Passes only if the code is "0", isSupport is true and the result
                                // status is "1", in which case the screen closes. For example,
                                // code "0", support true and status "2" shows the toast and keeps
                                // the screen open.
                                if ("0".equals(certificationResultBean.getCode()) && certificationResultBean.isSupport()) {
                                    if (!"1".equals(certificationResultBean.getResult().getStatus())) {
                                        Toast.makeText(IdentificationCardAcitvity.this, "实名认证未通过，请通过上传证件照完成", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    finish();
                                } else {
                                    Toast.makeText(IdentificationCardAcitvity.this, "实名认证未通过，请通过上传证件照完成", Toast.LENGTH_SHORT).show();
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
                    // Returns so the "enter name" toast below runs only when the name field was
                    // empty.
                    return;
                }
                DialogToast.showToastShort(IdentificationCardAcitvity.this, "请输入姓名");
            }
        });

        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while edtContent holds text, so ivDel never clears a
                // field that is already empty.
                if (edtContent.getText().toString().length() > 0) {
                    ivDel.setVisibility(View.VISIBLE);
                } else {
                    ivDel.setVisibility(View.GONE);
                }
            }
        });

        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtContent.setText("");
            }
        });

        lookEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showIdConfirmEx(IdentificationCardAcitvity.this);
            }
        });

        rlUploaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker only while no submission is accepted. upload sets isUploaded on
                // success and the re-upload link clears it.
                if (!isUploaded) {
                    if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                        // While the FirstRun preference is true (its default), the system
                        // permission request is shown; after that, permissionChecker's explanation
                        // dialog is shown instead.
                        if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                            permissionChecker.requestPermissions();
                        } else {
                            permissionChecker.showDialog();
                        }
                    } else {
                        photoUtil.showPhotoDialog();
                    }
                }
            }
        });

        // Same permission-then-picker flow as above, without the isUploaded gate, for the initial
        // upload area.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                        permissionChecker.requestPermissions();
                    } else {
                        permissionChecker.showDialog();
                    }
                } else {
                    photoUtil.showPhotoDialog();
                }
            }
        };
        uploadIncome.setOnClickListener(onClickListener);

        uploadAagin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag lets a tap on the uploaded image open the picker again, after
                // the pending-review tip replaces the rejection text set by getData.
                isUploaded = false;
                uploadAagin.setVisibility(View.GONE);
                TextView tips = (TextView) findViewById(R.id.tips);
                tips.setText("您的实名认证信息已提交，工作人员将会在1-3个工作日内审核，如有疑问请联系客服，官方客服热线：00000000000。");
                changeMode();
            }
        });
    }

    /**
     * Sends the same name, idcard and tel parameters as the submit button. On success it only
     * dismisses the loading dialog and does not read the response.
     */
    private void getCertificationAndVolunteerCode() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> param = new HashMap<>();
        param.put("name", nameET.getText().toString());
        param.put("idcard", idcard_name);
        param.put("tel", data.getMobile());
        String url = App.me.VMS_URL.concat(App.me.getResources().getString(R.string.certification_and_volunteer_code));
        OkGo.<String>post(url).params(ZyhHttp.getPostRequest(param)).execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                DialogToast.dialogdismiss();
                Gson gson = new Gson();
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
     * Swaps the example link and upload area for the phone row, divider and underlined
     * manual-verification link. It only changes visibility and paint flags, so calling it more
     * than once is harmless.
     */
    private void changeMode() {
        lookEx.setVisibility(View.GONE);
        uploadIncome.setVisibility(View.GONE);
        rev_myphone.setVisibility(View.VISIBLE);
        last_line.setVisibility(View.VISIBLE);
        artificial.setVisibility(View.VISIBLE);
        artificial.getPaint().setFlags(artificial.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        artificial.getPaint().setAntiAlias(true);
    }

    /**
     * Fetches the state of the type "4" photo submission using the saved login token, which
     * defaults to an empty string. On "0000" it hides the submit button, fills in the name, loads
     * the stored picture and shows the watermark.
     */
    private void getData() {
        HashMap<String, String> param = new HashMap<>();
        String url = App.me.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_uploadIdPhoto_confirming));
        param.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        param.put("type", "4");

        OkGo.<String>post(url).params(ZyhHttp.getPostRequest(param)).execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                DialogToast.dialogdismiss();
                Gson gson = new Gson();
                if (body != null) {
                    // The TypeToken keeps the generic IdCardConfirmBean type, so getData returns
                    // that bean and not a map.
                    BaseBean<IdCardConfirmBean> baseBean = gson.fromJson(body,
                            new TypeToken<BaseBean<IdCardConfirmBean>>() {
                            }.getType());
                    if (baseBean.getErrCode().equals("0000")) {
                        next_activity.setVisibility(View.GONE);
                        if (baseBean.getData() != null) {
                            if (!TextUtils.isEmpty(baseBean.getData().getName())) {
                                nameET.setText(baseBean.getData().getName());
                                nameTv.setText(baseBean.getData().getName());
                            }
                            if (!TextUtils.isEmpty(baseBean.getData().getPicpath())) {
                                Glide.with(App.me).load(baseBean.getData().getPicpath()).into(ivUploaded);
                            }

                            // Status 2 is the only case handled specially: the tip shows the
                            // remark, the reviewer and the review time formatted as yyyy-MM-dd
                            // HH:mm, and the re-upload link appears. Html.fromHtml turns the br
                            // tags into line breaks.
                            if (baseBean.getData().getStatus() == 2) {
                                ((TextView) findViewById(R.id.tips))
                                        .setText(Html.fromHtml("您的实名认证信息被驳回<br/>驳回原因:" + baseBean.getData().getRemark()
                                                + "<br/>审核人:  " + baseBean.getData().getAuthusername()
                                                + "<br/>审核时间:" + TimeUtil.getDateTimeString(baseBean.getData().getAuthtime(), "yyyy-MM-dd HH:mm")));
                                uploadAagin.setVisibility(View.VISIBLE);
                            }
                        }
                        // The watermark is shown on every "0000" response, even when data is null.
                        waterMark.setVisibility(View.VISIBLE);
                    } else {
                        DialogToast.showToastShort(baseBean.getMessage());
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
     * reset runs first so earlier nav-bar settings do not remain; the back item just closes the
     * activity.
     */
    private void customNavBar(CustomNavView navigationBar) {
        navigationBar.reset();

        navigationBar.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navigationBar.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navigationBar.getTitleView().setText("实名认证");

    }

    /**
     * Submits the given name with photoUrl as picpath and type "4". On "0000" it marks the upload
     * accepted, switches to review mode and shows uploaded_tips, and the re-upload link stays
     * hidden until getData reports a rejection.
     */
    private void upload(String name) {
        HashMap<String, String> param = new HashMap<>();
        String url = App.me.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_uploadIdPhoto));
        param.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        param.put("name", name);
        param.put("picpath", photoUrl);
        param.put("type", "4");
        OkGo.<String>post(url).params(ZyhHttp.getPostRequest(param)).execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                DialogToast.dialogdismiss();
                Gson gson = new Gson();
                if (body != null) {
                    PublicBean publicBean = gson.fromJson(body, PublicBean.class);
                    if (publicBean.getErrCode().equals("0000")) {
                        isUploaded = true;
                        changeMode();
                        next_activity.setVisibility(View.GONE);
                        uploadAagin.setVisibility(View.GONE);
                        findViewById(R.id.uploaded_tips).setVisibility(View.VISIBLE);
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

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard using edtContent's window token; flag 0 applies no hide conditions.
        imm.hideSoftInputFromWindow(edtContent.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIdentificationCardAcitvity == this) {
            mIdentificationCardAcitvity = null;
        }
    }

    /**
     * A logged-out user is sent to the login flow and the Intent is dropped. Otherwise the extras
     * are written under the same keys initData reads.
     */
    public static void go(Context context, PersonCenterBean.InfoBean data, String idcard, String idConfirmStatus, String idCardTypeString) {
        Intent intent = new Intent(context, IdentificationCardAcitvity.class);
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLE_KEY_PERSON_INFO", data);
            bundle.putString("idConfirmStatus", idConfirmStatus);
            bundle.putString("idcard", idcard);
            bundle.putString("idCardTypeString", idCardTypeString);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @Override
    public void Success(String path) {
        //上传图片到七牛云
        avatarFile = new File(path);
        // The catch covers only exceptions thrown while starting the request; network failures
        // arrive in getToken's onError.
        try {
            getToken();   //请求token
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the image server for a storage key and upload token for a jpg. On "0000" it chains into
     * uploadFile; any other code just dismisses the dialog. If Gson returns null, nothing further
     * happens and the loading dialog is already gone.
     */
    private void getToken() {
        DialogToast.showLoadingDialog(this);
        String url = App.me.IMG_UPLOAD_WE_URL.concat(App.me.getResources().getString(R.string.comm_upload_getToken));
        HashMap<String, String> params = new HashMap<>();
        params.put("fileType", "jpg");
        OkGo.<String>post(url).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                DialogToast.dialogdismiss();
                TokenBean tokenBean = new Gson().fromJson(body, TokenBean.class);
                if (tokenBean != null) {
                    if (tokenBean.getErrCode().equals("0000")) {
                        String key = tokenBean.getKey();
                        String token = tokenBean.getToken();
                        uploadFile(key, token);
                    } else {
                        DialogToast.dismiss();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
                // Only network errors show the connection-failure toast; a non-"0000" reply fails
                // silently.
                DialogToast.showFailureToastShort("连接失败");
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }

    /**
     * Shows a new loading dialog, because getToken dismissed its own before calling here.
     * uploadManager2 uploads avatarFile under the given key and token and reports back through
     * UpCompletionHandler.
     */
    public void uploadFile(String key, String token) {
        DialogToast.showLoadingDialog(this);

        /**
         * 上传文件到七牛云服务器
         */
        App.me.uploadManager2.put(avatarFile,
                key,
                token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
                        // On success the public image URL is the files/ prefix plus the key. It is
                        // loaded into ivUploaded and saved in photoUrl for upload, and the
                        // uploaded view replaces the upload area.
                        if (info.isOK()) {
                            Log.i("qiniu", "Upload Success");
                            HashMap<String, String> param = new HashMap<>();
                            param.put("headImage", key);  //七牛云自定义文件名
                            param.put("headImageUrl", App.IMG_FILES_URL + key); //七牛云获取到图片路径
                            Glide.with(App.me).load(App.IMG_FILES_URL + key).into(ivUploaded);

                            photoUrl = App.IMG_FILES_URL + key;
                            rlUploaded.setVisibility(View.VISIBLE);
                            uploadIncome.setVisibility(View.GONE);
                            waterMark.setVisibility(View.VISIBLE);
                            DialogToast.dismiss();
                            DialogToast.dialogdismiss();
                        } else {
                            // On failure the dialog is dismissed and the UI is left unchanged, so
                            // photoUrl keeps any earlier value.
                            DialogToast.dismiss();
                            Log.i("qiniu", "Upload Fail");
                        }
                        // Logs the key, response info and body for both outcomes.
                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + jsonObject);
                    }
                }, null);
    }

    /**
     * Picker failures leave the screen as it is.
     */
    @Override
    public void Failed(String reason) {

    }

    /**
     * Shared by the uploaded-image click handler, the re-upload link and upload's success path.
     */
    private boolean isUploaded = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK are handed to GetPhotoFromAlbum; a cancelled pick falls
        // through to super alone.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // These three request codes all go to GetPhotoFromAlbum with isCut false and a
                // final argument of 0; any other code is ignored here.
                case 12321:
                case 12323:
                    isCut = false;
                    GetPhotoFromAlbum.GetPhoto(this, requestCode, data, isCut, this, 0);//所有回调
                    break;
                case 12322:
                    isCut = false;
                    GetPhotoFromAlbum.GetPhoto(this, requestCode, data, isCut, this, 0);
                    break;
            }
        }
        // Called for every result so that handling in the superclass still runs after the photo
        // cases.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
