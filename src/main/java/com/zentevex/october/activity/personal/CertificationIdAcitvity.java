/*
 * Lets a logged-in user submit a name plus an ID photo for identity verification, and shows an
 * earlier submission and any rejection when one exists. The screen has two modes driven by
 * isUploaded: an editable mode with the name field, photo picker and submit button, and a
 * read-only mode with the uploaded image and a name label; changeMode switches every view between
 * them. A picked photo goes from the PhotoCallBack Success callback to getToken, which fetches an
 * upload key and token, then to uploadFile, which stores the file and keeps its public URL in
 * photoUrl. Submitting posts that URL with the typed name, so the photo upload must finish before
 * submit for picpath to be non-empty.
 */
package com.zentevex.october.activity.personal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.bean.CertificationCodeBean;
import com.zentevex.october.bean.IdCardConfirmBean;
import com.zentevex.october.bean.PersonCenterBean;
import com.zentevex.october.bean.PublicBean;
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements PhotoCallBack so the photo utilities can hand the chosen image's local path back
 * through Success.
 */
public class CertificationIdAcitvity extends ExActivity implements PhotoCallBack {
    private static String TAG = "com.zentevex.october.activity.personal.CertificationIdAcitvity";
    /**
     * Local image file set in Success and read later by uploadFile when the storage call runs.
     */
    private File avatarFile;
    private PhotoUtil photoUtil;
    private String title = "";
    /**
     * Public URL of the uploaded photo; stays empty until uploadFile completes, and upload() sends
     * it as picpath.
     */
    private String photoUrl = "";
    private CertificationCodeBean certificationCodeBean;
    private boolean isCut = false;
    private SuperTextView next_activity;
    private PersonCenterBean.InfoBean data;
    private InputMethodManager imm;
    private EditText edtContent,nameET;
    private TextView nameTv;
    private ImageView ivDel;
    /**
     * Defaults to empty so the equals check in initView works when the activity is opened without
     * extras.
     */
    private String idConfirmStatus = "";
    private ImageView ivUploaded;
    private View rlUploaded;
    private View uploadAagin;
    private View uploadIncome;
    private View waterMark;
    private PermissionChecker permissionChecker;
    /**
     * Both permissions are checked together before the photo dialog opens; lacking either one
     * counts as lacking permissions.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Single switch for the two screen modes: true means read-only with the preview shown, false
     * means editable with the picker and submit button shown.
     */
    private boolean isUploaded = false;
    private TextView idCardType;
    private String idCardTypeString;
    private View lookEx;
    private TextView idcard;
    private String idcard_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_code);
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_camera_message));
        photoUtil = new PhotoUtil(CertificationIdAcitvity.this);
        initData();
        initView();
    }

    /**
     * Copies the launch extras into fields; go() supplies idConfirmStatus, idcard and
     * idCardTypeString, and any missing key leaves the field null.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            data = (PersonCenterBean.InfoBean) bundle.getSerializable("BUNDLE_KEY_PERSON_INFO");
            this.idConfirmStatus = bundle.getString("idConfirmStatus");
            this.idcard_name = bundle.getString("idcard");
            this.idCardTypeString = bundle.getString("idCardTypeString");
        }
        // The keyboard service is kept here so onPause can hide the soft keyboard.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initView() {
        final CustomNavView navBar = findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navBar);
        customNavBar(navBar);
        edtContent = (EditText) findViewById(R.id.edtContent);
        ivDel = (ImageView) findViewById(R.id.ivDel);
        next_activity = (SuperTextView) findViewById(R.id.next_activity);
        idcard = findViewById(R.id.idcard);
        nameET = (EditText) findViewById(R.id.my_name);
        nameTv = (TextView) findViewById(R.id.i_name);
        ivUploaded = (ImageView) findViewById(R.id.img_uploaded);
        rlUploaded = findViewById(R.id.rl_img_uploaded);
        uploadAagin = findViewById(R.id.upload_again);
        lookEx = findViewById(R.id.look_ex);
        uploadIncome = findViewById(R.id.upload_photo_income);
        waterMark = findViewById(R.id.water_mark);
        idCardType = findViewById(R.id.id_card_type);
        edtContent.setHint("请输入姓名");
        // Shows the ID card value passed in by the caller as plain text; it is never edited on
        // this screen.
        idcard.setText(this.idcard_name);
        // A status of "2" opens the screen already in read-only mode and loads the earlier
        // submission from the server, so the preview and name label get filled in.
        if (this.idConfirmStatus.equals("2")) {
            this.isUploaded = true;
            changeMode();
            getData();
        }
        idCardType.setText(this.idCardTypeString);
        next_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks nameET, the visible name input, not edtContent; an empty name only shows
                // a toast and sends nothing.
                if (nameET.getText().toString().length() == 0) {
                    DialogToast.showToastShort(CertificationIdAcitvity.this, "请输入姓名");
                } else {
                    // The name is copied to the read-only label before the request so the label is
                    // already right when upload's success handler switches modes.
                    nameTv.setText(nameET.getText());
                    upload(nameET.getText().toString());
                }
            }
        });
        // Only afterTextChanged does work: it shows the clear icon while edtContent holds text and
        // hides it once the field is empty.
        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (edtContent.getText().toString().length() > 0) {
                    ivDel.setVisibility(View.VISIBLE);
                } else {
                    ivDel.setVisibility(View.GONE);
                }
            }
        });
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtContent.setText("");
            }
        });
        lookEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.showIdConfirmEx(CertificationIdAcitvity.this);
            }
        });
        // Tapping the preview opens the picker only in editable mode; once a submission exists the
        // image does nothing until "upload again" resets isUploaded.
        rlUploaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isUploaded) {
                    //检查是否有相机和读取SD权限
                    if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                        // While the FirstRun preference is missing or true, the system permission
                        // request is made; otherwise the checker's dialog is shown, using the
                        // title and message set in onCreate.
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
        // Same permission-then-picker flow as the preview handler but without the isUploaded
        // guard, because the upload prompt it is attached to is only visible in editable mode.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查是否有相机和读取SD权限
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
        // Lets a rejected user resubmit: it clears isUploaded, hides itself, replaces the tips
        // text and returns every view to editable mode.
        uploadAagin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUploaded = false;
                uploadAagin.setVisibility(View.GONE);
                ((TextView)findViewById(R.id.tips)).setText("您的实名认证信息已提交，工作人员将会在1-3个工作日内审核，如有疑问请联系示例应用客服，官方客服热线：10000000000。");
                changeMode();
            }
        });
    }

    /**
     * Sets each view from isUploaded alone. For example, with isUploaded true the preview,
     * uploaded tips and name label show, while the example link, upload prompt, name input and
     * submit button are hidden; false gives the reverse.
     */
    private void changeMode() {
        rlUploaded.setVisibility(isUploaded ? View.VISIBLE : View.GONE);
        findViewById(R.id.uploaded_tips).setVisibility(isUploaded ? View.VISIBLE : View.GONE);
        lookEx.setVisibility(isUploaded ? View.GONE : View.VISIBLE);
        uploadIncome.setVisibility(isUploaded ? View.GONE : View.VISIBLE);
        nameET.setVisibility(isUploaded ? View.GONE : View.VISIBLE);
        nameTv.setVisibility(isUploaded ? View.VISIBLE : View.GONE);
        next_activity.setVisibility(isUploaded ? View.GONE : View.VISIBLE);
    }

    /**
     * Fetches the current verification record with the saved login token and type "4", then fills
     * the name fields, preview and tips from the reply.
     */
    private void getData() {
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        mapParam.put("type", "4");
        PostRequest postRequest = OkGo.post(App.VMS_URL + App.me.getResources().getString(R.string.volunteer_uploadIdPhoto_confirming)).params(ZyhHttp.getPostRequest(mapParam));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                DialogToast.dialogdismiss();
                Gson gson = new Gson();
                if (body != null) {
                    // The reply is parsed as a generic BaseBean wrapping IdCardConfirmBean; a null
                    // body skips all handling, so the views keep their current state.
                    BaseBean<IdCardConfirmBean> result = gson.fromJson(body, new TypeToken<BaseBean<IdCardConfirmBean>>(){}.getType());
                    // "0000" is the success code checked in every handler here; any other code
                    // shows the server message as a toast.
                    if (result.getErrCode().equals("0000")) {
                        next_activity.setVisibility(View.GONE);
                        if (result.getData() != null) {
                            if (!TextUtils.isEmpty(result.getData().getName())) {
                                nameET.setText(result.getData().getName());
                                nameTv.setText(result.getData().getName());
                            }
                            if (!TextUtils.isEmpty(result.getData().getPicpath())) {
                                Glide.with(App.me).load(result.getData().getPicpath()).into(ivUploaded);
                            }
                            // Record status 2 adds rejection details to the tips: the remark, the
                            // reviewer's name and the review time formatted as yyyy-MM-dd HH:mm.
                            // It also shows the "upload again" button.
                            if (result.getData().getStatus() == 2) {
                                ((TextView)findViewById(R.id.tips)).setText(Html.fromHtml("您的实名认证信息被驳回<br/>驳回原因:" + result.getData().getRemark() + "<br/>审核人:  " + result.getData().getAuthusername() + "<br/>审核时间:"+ TimeUtil.getDateTimeString(result.getData().getAuthtime(),"yyyy-MM-dd HH:mm")));
                                uploadAagin.setVisibility(View.VISIBLE);
                            }
                        }
                        // The watermark is shown on every successful reply, even one with no
                        // record data.
                        waterMark.setVisibility(View.VISIBLE);
                    } else {
                        DialogToast.showToastShort(result.getMessage());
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
     * Resets the navigation bar and sets a back icon that closes this screen, plus a fixed title.
     */
    private void customNavBar(final CustomNavView navBar) {
        navBar.reset();
        //添加左边（ImageView） 默认为返回键
        navBar.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navBar.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navBar.getTitleView().setText("实名认证");
    }

    /**
     * Posts the token, name, current photoUrl and type "4" to the upload endpoint; it does not
     * check that a photo was uploaded first.
     */
    private void upload(String name) {
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        mapParam.put("name", name);
        mapParam.put("picpath", photoUrl);
        mapParam.put("type", "4");
        PostRequest postRequest = OkGo.post(App.VMS_URL + App.me.getResources().getString(R.string.volunteer_uploadIdPhoto)).params(ZyhHttp.getPostRequest(mapParam));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                DialogToast.dialogdismiss();
                Gson gson = new Gson();
                if (body != null) {
                    PublicBean result = gson.fromJson(body, PublicBean.class);
                    if (result.getErrCode().equals("0000")) {
                        // On success it switches to read-only mode and also hides the submit and
                        // "upload again" buttons and shows the uploaded tips.
                        isUploaded = true;
                        changeMode();
                        next_activity.setVisibility(View.GONE);
                        uploadAagin.setVisibility(View.GONE);
                        findViewById(R.id.uploaded_tips).setVisibility(View.VISIBLE);
                    } else {
                        DialogToast.showToastShort(result.getMessage());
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
        // Hides the keyboard for edtContent's window whenever the screen loses focus.
        imm.hideSoftInputFromWindow(edtContent.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Launch helper. When the user is not logged in it starts the login flow instead and never
     * opens this screen; otherwise it passes the three strings read back by initData.
     */
    public static void go(Context context, String idcard, String idConfirmStatus, String idCardTypeString) {
        Intent intent = new Intent(context, CertificationIdAcitvity.class);
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("idConfirmStatus", idConfirmStatus);
            bundle.putString("idcard", idcard);
            bundle.putString("idCardTypeString", idCardTypeString);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @Override
    public void Success(String imagPath) {
        avatarFile = new File(imagPath);
        try {
            getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the image service for a one-time upload key and token for a jpg file; on code "0000"
     * both are passed to uploadFile, and on any other code the loading dialog is closed.
     */
    private void getToken() {
        DialogToast.showLoadingDialog(this);
        final String url = App.IMG_UPLOAD_WE_URL + App.me.getResources().getString(R.string.comm_upload_getToken);
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("fileType", "jpg");
        // The request is tagged with this activity so OkGo can group it with other requests from
        // the same screen.
        PostRequest postRequest = OkGo.post(url).tag(this).params(ZyhHttp.getPostRequest(mapParam));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                DialogToast.dialogdismiss();
                Gson gson = new Gson();
                TokenBean result = gson.fromJson(body, TokenBean.class);
                if (result != null) {
                    if (result.getErrCode().equals("0000")) {
                        String key = result.getKey();
                        String token = result.getToken();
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
                DialogToast.showFailureToastShort("连接失败");
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }

    /**
     * Uploads avatarFile under the given key with uploadManager2; success is judged only by
     * info.isOK(), and a failure just closes the dialog and logs.
     */
    public void uploadFile(final String key, String token) {
        DialogToast.showLoadingDialog(this);
        App.me.uploadManager2.put(avatarFile, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {

                if (info.isOK()) {
                    Log.i("qiniu", "Upload Success");
                    Map<String, String> map = new HashMap<>();
                    map.put("headImage", key);
                    // The public address is the server's files/ base plus the storage key, so key "abc"
                    // becomes the base followed by "abc".
                    map.put("headImageUrl", App.IMG_FILES_URL + key);
                    Glide.with(App.me).load(App.IMG_FILES_URL + key).into(ivUploaded);
                    // Saving this URL is what makes a later submit send the new photo as picpath;
                    // the preview and watermark are shown here without changing isUploaded.
                    photoUrl = App.IMG_FILES_URL + key;
                    rlUploaded.setVisibility(View.VISIBLE);
                    uploadIncome.setVisibility(View.GONE);
                    waterMark.setVisibility(View.VISIBLE);
                    DialogToast.dismiss();
                    DialogToast.dialogdismiss();
                } else {
                    DialogToast.dismiss();
                    Log.i("qiniu", "Upload Fail");
                }
                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
            }
        }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; the three request codes all go to GetPhotoFromAlbum
        // with the same arguments, which then reports back through Success or Failed.
        if (resultCode == RESULT_OK) {
            if (requestCode == 12321 || requestCode == 12323) {
                isCut = false;
                GetPhotoFromAlbum.GetPhoto(CertificationIdAcitvity.this, requestCode, data, false, CertificationIdAcitvity.this, 0);
            } else if (requestCode == 12322) {
                isCut = false;
                GetPhotoFromAlbum.GetPhoto(CertificationIdAcitvity.this, requestCode, data, false, CertificationIdAcitvity.this, 0);
            }
        }
        // The superclass is called for every result, including cancelled ones and unknown request
        // codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void Failed(String error) {

    }
}
