/*
 * Collects what is needed to request a badge: a certificate name, one ID-card photo and up to five
 * certificate photos, then posts them to the badge endpoint. Each photo tap records its slot in
 * photo_num, checks camera and storage permissions, and opens the photo dialog. The picked image's
 * path comes back through Success, which asks the server for an upload key and token and hands the
 * file to the upload manager. The upload completion handler uses the photo_num copied when the
 * upload starts to choose which preview and URL field to fill.
 * Submit joins the stored URLs and sends them with the badge id and login value.
 */
package com.zentevex.october.activity.personal;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.TokenBean;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.util.photo.GetPhotoFromAlbum;
import com.zentevex.october.util.photo.PhotoCallBack;
import com.zentevex.october.util.photo.PhotoUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements PhotoCallBack so the activity can pass itself to GetPhotoFromAlbum in
 * onActivityResult and receive the picked path in Success.
 */
public class DianLiangAcitivity extends ExActivity implements View.OnClickListener, PhotoCallBack {
    ImageView btnLeft;
    TextView tvbadgename;//勋章名

    EditText certificate_name;//证书名称
    TextView name_tv;//姓名
    TextView idcard_tv;//身份证
    ImageView id_card_iv;//身份证照片
    TextView id_card_cha;
    ImageView updata_photo_01;//证书上传01
    ImageView updata_photo_02;//证书上传02
    ImageView updata_photo_03;//证书上传03
    ImageView updata_photo_04;//证书上传04
    ImageView updata_photo_05;//证书上传05
    RelativeLayout rl_01;
    RelativeLayout rl_02;
    RelativeLayout rl_03;
    RelativeLayout rl_04;
    RelativeLayout rl_05;
    TextView chakan01;
    TextView chakan02;
    TextView chakan03;
    TextView chakan04;
    TextView chakan05;

    TextView shangchuan;//上传资料

    /**
     * Hold the full image URLs of certificate slots 1 to 5; an empty string means the slot has not
     * been uploaded, and Submit tests for empty rather than null.
     */
    String url01 = "";//上传图片返回链接01
    String url02 = "";
    String url03 = "";
    String url04 = "";
    String url05 = "";
    /**
     * Comma-joined certificate URLs, rebuilt from empty on every Submit call.
     */
    String certificatephoto = "";
    String name;//姓名
    String idcard;//身份证号

    RelativeLayout now_activity;//查看更多
    RelativeLayout check_more;
    /**
     * Written by onClick before the picker opens and copied when an upload starts, so the upload
     * completion handler fills the slot that was current at that moment.
     */
    int photo_num = 0; //0：身份证照片 1-5：证书01-05

    /**
     * Latest picked photo, set in Success and passed to the upload manager by uploadFile.
     */
    File avatarFile;
    private PermissionChecker permissionChecker;
    private PhotoUtil photoUtil;
    private boolean isCut = false;
    /**
     * Null until the ID-card upload succeeds; Submit refuses to send while it is empty.
     */
    String idcardphoto;
    /**
     * Stays empty when the launching intent carries no extras, and is sent as is in that case.
     */
    String badgeid = "";  //勋章ID
    String badgename;  //勋章名称
    /**
     * Both must be granted before the photo dialog is shown; a missing one sends the tap to the
     * permission request or dialog instead.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianliang);
        tvbadgename = (TextView) findViewById(R.id.badgename);
        // Read from static fields of MyMedalsActivity at creation, so the screen shows whatever
        // that class held at that moment.
        name = MyMedalsActivity.name;
        idcard = MyMedalsActivity.idcard;
        // Without extras, badgename stays null and the header keeps its layout text.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            badgename = bundle.getString("badgename");
            tvbadgename.setText("上传资料，点亮\"" + badgename + "勋章\"");
            badgeid = bundle.getString("badgeid");
        }
        btnLeft = findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        certificate_name = (EditText) findViewById(R.id.certificate_name);//证书名称
        name_tv = (TextView) findViewById(R.id.name_tv);
        name_tv.setText(name);//姓名
        idcard_tv = (TextView) findViewById(R.id.idcard);
        idcard_tv.setText(idcard);//身份证
        id_card_iv = (ImageView) findViewById(R.id.id_card_iv);
        id_card_iv.setOnClickListener(this);
        id_card_cha = (TextView) findViewById(R.id.id_card_cha);
        id_card_cha.setOnClickListener(this);
        updata_photo_01 = (ImageView) findViewById(R.id.updata_photo_01);
        updata_photo_01.setOnClickListener(this);
        updata_photo_02 = (ImageView) findViewById(R.id.updata_photo_02);
        updata_photo_02.setOnClickListener(this);
        updata_photo_03 = (ImageView) findViewById(R.id.updata_photo_03);
        updata_photo_03.setOnClickListener(this);
        updata_photo_04 = (ImageView) findViewById(R.id.updata_photo_04);
        updata_photo_04.setOnClickListener(this);
        updata_photo_05 = (ImageView) findViewById(R.id.updata_photo_05);
        updata_photo_05.setOnClickListener(this);
        rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
        rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
        rl_03 = (RelativeLayout) findViewById(R.id.rl_03);
        rl_04 = (RelativeLayout) findViewById(R.id.rl_04);
        rl_05 = (RelativeLayout) findViewById(R.id.rl_05);
        chakan01 = (TextView) findViewById(R.id.chakan01);
        chakan02 = (TextView) findViewById(R.id.chakan02);
        chakan03 = (TextView) findViewById(R.id.chakan03);
        chakan04 = (TextView) findViewById(R.id.chakan04);
        chakan05 = (TextView) findViewById(R.id.chakan05);
        chakan01.setOnClickListener(this);
        chakan02.setOnClickListener(this);
        chakan03.setOnClickListener(this);
        chakan04.setOnClickListener(this);
        chakan05.setOnClickListener(this);
        shangchuan = (TextView) findViewById(R.id.shangchuan);
        shangchuan.setOnClickListener(this);
        photoUtil = new PhotoUtil(DianLiangAcitivity.this);
        permissionChecker = new PermissionChecker(DianLiangAcitivity.this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_camera_message));
    }

    @Override
    public void Success(String phoPath) {
        avatarFile = new File(phoPath);
        try {
            getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Failed(String erro) {

    }

    /**
     * Shows the loading dialog and asks the upload server for a key and token for a jpg; on code
     * "0000" the pair goes to uploadFile, whose completion handler closes the dialog.
     */
    private void getToken() {
        DialogToast.showLoadingDialog(this);
        // The endpoint is the image upload base URL followed by a path from string resources.
        String url = App.IMG_UPLOAD_WE_URL.concat(App.me.getResources().getString(R.string.comm_upload_getToken));
        final Map map = new HashMap();
        map.put("fileType", "jpg");
        OkGo.post(url).tag(this).params(ZyhHttp.getPostRequest(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DialogToast.dialogdismiss();

                // Gson returns null for an empty body, in which case nothing further happens; any
                // code other than "0000" only closes the dialog.
                TokenBean bean = new Gson().fromJson(s, TokenBean.class);
                if (bean != null) {
                    if (bean.getErrCode().equals("0000")) {
                        String key = bean.getKey();
                        String token = bean.getToken();
                        uploadFile(key, token);
                    } else {
                        DialogToast.dismiss();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network failure closes the loading dialog and shows a short failure toast.
                DialogToast.dialogdismiss();
                DialogToast.showFailureToastShort("连接失败");
            }
            /**
             * 返回的请求进度
             * @param currentSize  当前进度
             * @param totalSize 总进度
             * @param progress 百分比
             * @param networkSpeed 网络速度
             */
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

        });
    }

    /**
     * Uploads the current avatarFile under the server-given key; when the put finishes, the
     * handler builds a public image URL from a fixed base plus the key.
     */
    public void uploadFile(final String key, final String token) {
        File avatarFile = this.avatarFile;
        final int photo_num = this.photo_num;

        App.me.uploadManager2.put(avatarFile, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // Only a successful response updates previews; on failure the dialog closes and
                // nothing else changes, so the same slot can be tapped again.
                if (info.isOK()) {
                    Log.i("qiniu", "Upload Success");
                    Map<String, Object> map = new HashMap<>();
                    map.put("headImage", key); //给服务器的返回图片信息
                    map.put("headImageUrl", App.IMG_FILES_URL + key); //本地联网取图片地址

                    // photo_num picks the target: 0 fills the ID-card preview and idcardphoto, 1
                    // to 5 fill the matching certificate preview and urlNN. Example: after tapping
                    // updata_photo_02, photo_num is 2, so url02 gets the URL and rl_03 becomes
                    // visible for a third photo.
                    if (photo_num == 0) {
                        Glide.with(App.me)
                                .load(App.IMG_FILES_URL + key)
                                .into(id_card_iv);
                        idcardphoto = App.IMG_FILES_URL + key;
                        DialogToast.dismiss();
                    } else if (photo_num == 1) {
                        Glide.with(App.me)
                                .load(App.IMG_FILES_URL + key)
                                .into(updata_photo_01);//上传成功图片
                        url01 = App.IMG_FILES_URL + key;//图片链接

                        DialogToast.dismiss();
                    } else if (photo_num == 2) {
                        Glide.with(App.me)
                                .load(App.IMG_FILES_URL + key)
                                .into(updata_photo_02);//上传成功图片
                        url02 = App.IMG_FILES_URL + key;//图片链接

                        // Slots 2 to 4 each reveal the layout of the next slot; slot 5 has none
                        // after it.
                        rl_03.setVisibility(View.VISIBLE);
                        DialogToast.dismiss();
                    } else if (photo_num == 3) {
                        Glide.with(App.me)
                                .load(App.IMG_FILES_URL + key)
                                .into(updata_photo_03);//上传成功图片
                        url03 = App.IMG_FILES_URL + key;//图片链接

                        rl_04.setVisibility(View.VISIBLE);
                        DialogToast.dismiss();
                    } else if (photo_num == 4) {
                        Glide.with(App.me)
                                .load(App.IMG_FILES_URL + key)
                                .into(updata_photo_04);//上传成功图片
                        url04 = App.IMG_FILES_URL + key;//图片链接

                        rl_05.setVisibility(View.VISIBLE);
                        DialogToast.dismiss();
                    } else if (photo_num == 5) {
                        Glide.with(App.me)
                                .load(App.IMG_FILES_URL + key)
                                .into(updata_photo_05);//上传成功图片
                        url05 = App.IMG_FILES_URL + key;//图片链接

                    }
                    // Closes the dialog on every success branch, including slot 5, which does not
                    // close it inside its own branch.
                    DialogToast.dismiss();
                } else {
                    DialogToast.dismiss();
                    Log.i("qiniu", "Upload Fail");
                }
                // Logs key, response info and body for both outcomes.
                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
            }
        }, null);
    }

    @Override
    public void onClick(View v) {
        // The upload cases differ only in the slot number set first; it has to be set before the
        // dialog opens so the later upload knows where its result goes.
        switch (v.getId()) {
            case R.id.id_card_iv://上传身份证
                photo_num = 0;
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    // While the FirstRun preference is true, which is also its default when unset,
                    // the system permission request is made; otherwise the checker's own dialog is
                    // shown.
                    if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                        permissionChecker.requestPermissions();
                    } else {
                        permissionChecker.showDialog();
                    }
                } else {
                    photoUtil.showPhotoDialog();
                }

                break;
            case R.id.id_card_cha://查看身份证照片
                // Every viewing button calls the same showPhoto with only this activity, so no
                // slot or URL is passed along.
                UiCommon.INSTANCE.showPhoto(DianLiangAcitivity.this);
                break;
            case R.id.updata_photo_01://上传证书01
                photo_num = 1;
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                        permissionChecker.requestPermissions();
                    } else {
                        permissionChecker.showDialog();
                    }
                } else {
                    photoUtil.showPhotoDialog();
                }

                break;
            case R.id.updata_photo_02://上传证书02
                photo_num = 2;
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                        permissionChecker.requestPermissions();
                    } else {
                        permissionChecker.showDialog();
                    }
                } else {
                    photoUtil.showPhotoDialog();
                }

                break;
            case R.id.updata_photo_03://上传证书03
                photo_num = 3;
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                        permissionChecker.requestPermissions();
                    } else {
                        permissionChecker.showDialog();
                    }
                } else {
                    photoUtil.showPhotoDialog();
                }

                break;
            case R.id.updata_photo_04://上传证书04
                photo_num = 4;
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                        permissionChecker.requestPermissions();
                    } else {
                        permissionChecker.showDialog();
                    }
                } else {
                    photoUtil.showPhotoDialog();
                }

                break;
            case R.id.updata_photo_05://上传证书05
                photo_num = 5;
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                        permissionChecker.requestPermissions();
                    } else {
                        permissionChecker.showDialog();
                    }
                } else {
                    photoUtil.showPhotoDialog();
                }

                break;
            case R.id.chakan01:
                UiCommon.INSTANCE.showPhoto(DianLiangAcitivity.this);
                break;
            case R.id.chakan02:
                UiCommon.INSTANCE.showPhoto(DianLiangAcitivity.this);
                break;
            case R.id.chakan03:
                UiCommon.INSTANCE.showPhoto(DianLiangAcitivity.this);
                break;
            case R.id.chakan04:
                UiCommon.INSTANCE.showPhoto(DianLiangAcitivity.this);
                break;
            case R.id.chakan05:
                UiCommon.INSTANCE.showPhoto(DianLiangAcitivity.this);
                break;
            case R.id.shangchuan://点击上传资料
                Submit();
                break;
        }
    }

    //提交
    private void Submit() {
        // Checks run in order: certificate name, then the first certificate URL, then the ID-card
        // URL; the first failing check shows a toast and returns before any request is sent.
        if (!certificate_name.getText().toString().equals("") && certificate_name.getText().toString() != null) {
        } else {
            Toast.makeText(DianLiangAcitivity.this, "请输入证书名称", Toast.LENGTH_SHORT).show();
            return;
        }
        //证书照片
        certificatephoto = "";
        // Each check is nested in the previous one, so URLs are joined only up to the first empty
        // slot. Example: url01 "a", url02 "b", url03 "", url04 "d" gives "a,b" and url04 is left
        // out.
        if (!url01.equals("")) {
            certificatephoto = url01;
            if (!url02.equals("")) {
                certificatephoto = certificatephoto + "," + url02;
                if (!url03.equals("")) {
                    certificatephoto = certificatephoto + "," + url03;
                    if (!url04.equals("")) {
                        certificatephoto = certificatephoto + "," + url04;
                        if (!url05.equals("")) {
                            certificatephoto = certificatephoto + "," + url05;
                        }
                    }

                }
            }
        } else {
            Toast.makeText(DianLiangAcitivity.this, "请选择上传图片", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(idcardphoto)) {
            Toast.makeText(DianLiangAcitivity.this, "请选择上传图片", Toast.LENGTH_SHORT).show();
            return;
        }

        DialogToast.showLoadingDialog(DianLiangAcitivity.this);
        Map<String, Object> maps = new HashMap<>();
        // The stored login value is sent as volunteerid; a missing value or the literal text
        // "null" becomes an empty string.
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            maps.put("volunteerid", "");
        } else {
            maps.put("volunteerid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        maps.put("certificatename", certificate_name.getText().toString());//证书名称
        maps.put("certificatephoto", certificatephoto);//证书图片
        maps.put("idcardphoto", idcardphoto);//身份证照片
        maps.put("remark", "1");//1：勋章资料上传
        maps.put("badgeid", badgeid);
        // On code "0000" the screen closes; any other code shows the server message and keeps the
        // form filled so the user can send again.
        OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.badge_lighting)))
                .params(ZyhHttp.getPostRequest(maps))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        // A null body skips parsing; the dismiss after the branch closes the
                        // dialog on every path through onSuccess.
                        if (s != null) {
                            PublicBean bean = new Gson().fromJson(s, PublicBean.class);
                            if (bean != null && bean.getErrCode().equals("0000")) {
                                finish();
                            } else if (bean != null) {
                                DialogToast.showFailureToastShort(bean.getMessage());
                            }
                        }
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Errors close the dialog without showing a toast.
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled: if every permission was granted the photo dialog opens
        // at once, otherwise the checker's dialog is shown.
        if (requestCode == 0) {
            if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                photoUtil.showPhotoDialog();
            } else {
                permissionChecker.showDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks skip the photo handling and leave photo_num and avatarFile
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Two of the codes share one branch and the third has its own; both set isCut to
                // false, so every call passes false as the crop flag and 0 as the last argument.
                case 12321:
                case 12323:
                    isCut = false;
                    GetPhotoFromAlbum.GetPhoto(this, requestCode, data, false, this, 0);
                    break;
                case 12322:
                    isCut = false;
                    GetPhotoFromAlbum.GetPhoto(this, requestCode, data, isCut, this, 0);
                    break;
            }
        }
        // Runs for every result, handled or not, so the base class still receives it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
