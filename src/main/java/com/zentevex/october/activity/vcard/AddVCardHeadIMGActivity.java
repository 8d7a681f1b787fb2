/*
 * Lets the user replace the ID photo on their volunteer card. A photo is taken or picked after a
 * permission check, then cropped and uploaded to Qiniu storage with a token issued by the app
 * server. The resulting image address is saved to the user's profile, and the screen then closes.
 * Control runs onClick → permission request or GetPhotoFromAlbum.ChooseWay → onActivityResult →
 * GetPhoto → Success → getToken → uploadFile → updateVCardHeadImg. The fields way, isCut and
 * avatarFile carry state between these asynchronous steps.
 */
package com.zentevex.october.activity.vcard;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.TokenBean;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.photo.GetPhotoFromAlbum;
import com.zentevex.october.util.photo.PhotoCallBack;
import com.zentevex.october.view.DialogPublicHeader;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AddVCardHeadIMGActivity extends ExActivity implements View.OnClickListener,PhotoCallBack{

    /**
     * Built from the upload key, and set only once the upload's completion handler runs.
     */
    private String imgSuccessUrl;
    // 判断是否需要裁剪
    private boolean isCut;
    /**
     * Request code of the chooser last opened: 12321 for the album, 12323 for the camera, as the
     * inline comments mark them.
     */
    private int picType;

    private File avatarFile;

    private PermissionChecker permissionChecker;
    /**
     * Both buttons check both permissions, so picking from the album also needs camera permission.
     */
    static final String[] PERMISSIONS =  new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * 1 for album, 2 for camera, recorded before any permission prompt so
     * onRequestPermissionsResult can open the matching chooser.
     */
    private int way = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vcard_head_img);
        initView();
        initTitle();
        // Created here because onClick uses it on the first tap.
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_camera_message));
    }

    private void initTitle() {
        DialogPublicHeader publicHeader = findViewById(R.id.public_header);
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("添加证件照");
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        TextView tips  = findViewById(R.id.tips);
        tips.setText(Html.fromHtml("<p>照片要求:</p>1 志愿者本人的近期彩色相片图像；<br/> 2 图像背景为纯色；<br/> 3 不着制式服装,常戴眼镜志愿者应配戴眼镜；<br/> 4 要求人像清晰，层次丰富，神态自然，无明显畸变。"));
        findViewById(R.id.take_photo).setOnClickListener(this);
        findViewById(R.id.choose_from_photo_book).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.take_photo:
                way = 2;
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    // FirstRun chooses between the system request and the checker's explanation
                    // dialog; this class only reads it, defaulting to true.
                    if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                        permissionChecker.requestPermissions();
                    } else {
                        permissionChecker.showDialog();
                    }
                }else {
                    GetPhotoFromAlbum.ChooseWay(this, 12323);// 拍照
                    picType = 12323;
                }

                break;
            case R.id.choose_from_photo_book:
                way = 1;
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                        permissionChecker.requestPermissions();
                    } else {
                        permissionChecker.showDialog();
                    }
                }else {
                    GetPhotoFromAlbum.ChooseWay(this, 12321);// 本地相册
                    picType = 12321;

                }

                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // From API 33 on storage permission is never granted, so only the camera is required there.
        if (requestCode == 0 && !permissionChecker.isLackPermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.CAMERA} : PERMISSIONS)){
            // A result for request code 0 opens the chooser recorded in way once the permissions
            // are granted: way 1 gives 12321, and any other value gives 12323.
            GetPhotoFromAlbum.ChooseWay(this, way == 1?12321:12323);
            picType =  way == 1?12321:12323;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12321:
                case 12323:
                    // isCut false makes Success ignore any path reported for this result; only a
                    // 12322 result, which the inline comment marks as the cropped image, leads to
                    // an upload.
                    isCut = false;
                    GetPhotoFromAlbum.GetPhoto(this, requestCode, data, true, this, 1);
                    break;
                case 12322:
                    isCut = true;
                    GetPhotoFromAlbum.GetPhoto(this, requestCode, data, false, this, 1); // 获取裁剪图片
                    break;
            }
        }
        // super runs for every result, including cancelled ones and unknown codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void Success(String path) {
        // Only the cropped image is kept and uploaded.
        if (isCut){
            avatarFile = new File(path);
            try {
                getToken();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getToken(){
        // This dialog is dismissed as soon as the token reply or an error arrives, so the upload
        // itself runs with no dialog shown until updateVCardHeadImg opens another.
        DialogToast.showLoadingDialog(this);
        String url = App.IMG_UPLOAD_WE_URL.concat(App.me.getResources().getString(R.string.comm_upload_getToken));
        HashMap<String,String> map = new HashMap<>();
        map.put("fileType","jpg");
        OkGo.post(url)
                .tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        // The server reply supplies both the storage key and the upload token used
                        // in the next step.
                        TokenBean tokenBean =  gson.fromJson(s,TokenBean.class);
                        // A null parse result stops the flow here with no message, and the screen
                        // stays open.
                        if(tokenBean != null){
                            String key = tokenBean.getKey();
                            String Token = tokenBean.getToken();
                            uploadFile(key,Token);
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
     * Uploads avatarFile under the server-issued key; the completion handler builds the public
     * address from this key parameter, not from key2 reported back.
     */
    public void uploadFile(final String key,String token){
        App.me.uploadManager2.put(avatarFile, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key2, ResponseInfo info, JSONObject response) {
                        if (info == null || !info.isOK()) {
                            DialogToast.showFailureToastShort("连接失败");
                            return;
                        }
                        // The stored address is the server's files/ prefix followed by the key,
                        // so key abc.jpg ends the address with abc.jpg.
                        imgSuccessUrl = App.IMG_FILES_URL + key;
                        updateVCardHeadImg(imgSuccessUrl);
                    }
                }, new UploadOptions(null, "image/jpg", false, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        Log.i("qiniu", key + ": " + percent);
                    }
                }, null));
    }

    private void updateVCardHeadImg(String url){
        DialogToast.showLoadingDialog(this);
        String xurl = App.VMS_URL.concat(App.me.getResources().getString(R.string.update_head_img));
        HashMap<String,String> map = new HashMap<>();
        // The login token comes from shared preferences, or an empty string if none is stored.
        map.put("token",App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN",""));
        map.put("url",url);
        OkGo.post(xurl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dismiss();
                        DialogToast.showSuccessToastShort("头像更新成功");
                        // Finishing returns to VCardActivity, whose onRestart reloads both card
                        // images so the new photo shows.
                        finish();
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

    @Override
    public void Failed(String reason) {
        // Photo selection or crop failures show the helper's reason text as a toast.
        DialogToast.showFailureToastShort(reason);
    }
}
