/*
 * Lets a logged-in user view and edit their profile. onCreate fills the form from a parceled
 * PersonInfoCenter.Data. A tap on the avatar asks a picker for a square cropped image written to a
 * fixed file, which onActivityResult then shows, and the sex field is chosen from a popup menu
 * rather than typed. Saving goes through updateAvatar into updateInfo, which posts every form
 * value plus the login id from shared preferences. A successful response posts a
 * PersonInfoUpdtedEvent on the bus, and onRequestFinished closes the page.
 */
package com.zentevex.october.pages.main.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.personal.PersonInfoCenter;
import com.zentevex.october.request.volunteer.ImprovePersonalInfo;
import com.zentevex.october.AndroidBug5497Workaround;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.RoundNetworkImageView;

import java.io.File;
import java.lang.reflect.Type;

/**
 * 个人信息修改页面
 */
public class PersonalInfoActivity_v2 extends Activity {
    /**
     * Used both as the log tag and as the tag on the update request.
     */
    private static String TAG = PersonalInfoActivity_v2.class.getName();
    public static final String BUNDLE_KEY_PERSON_INFO = "BUNDLE_KEY_PERSON_INFO";
    /**
     * Null when the launching intent carries no extra under BUNDLE_KEY_PERSON_INFO, which is why
     * the form fill in onCreate is guarded.
     */
    private PersonInfoCenter.Data data;

    RoundNetworkImageView imv_avatar;

    EditText nick;
    TextView sex;
    EditText motto;
    EditText mobile;
    EditText tel;
    EditText qq;
    EditText address;
    Button saveBtn;

    /**
     * Null until the avatar is first tapped; onActivityResult and updateAvatar both check this
     * file to learn whether a new picture was written.
     */
    File avatarFile;
    /**
     * Sent as param.avatar in updateInfo; it is the only request field not read from a view.
     */
    String newAvatarUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        // The extra is read before any view exists, and the fields are filled further down only if
        // it is non-null.
        data = getIntent().getParcelableExtra(BUNDLE_KEY_PERSON_INFO);
        AndroidBug5497Workaround.assistActivity(this);
        CustomNavView navBar = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navBar);
        customNavBar(navBar);

        imv_avatar = (RoundNetworkImageView) findViewById(R.id.imv_avatar);
        nick = (EditText) findViewById(R.id.nick_name_value_label);
        sex = (TextView) findViewById(R.id.sex_value_label);
        sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Posting defers the popup until the current click dispatch has finished on the UI
                // thread.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        showPopupMenu(v);
                    }
                });
            }
        });
        motto = (EditText) findViewById(R.id.motto_value_label);
        mobile = (EditText) findViewById(R.id.mobile_value_label);
        tel = (EditText) findViewById(R.id.tel_value_label);
        qq = (EditText) findViewById(R.id.qq_value_label);
        address = (EditText) findViewById(R.id.address_value_label);

        if (data != null) {
            imv_avatar.setImageUrl(data.avatar, SimpleImageLoader.getImageLoader());
            nick.setText(data.nickname);
            sex.setText(data.sex);
            motto.setText(data.description);
            mobile.setText(data.mobile);
            tel.setText(data.tel);
            qq.setText(data.qq);
            address.setText(data.current_address);
        }

        imv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //======== 使用系统Intent调用系统Gallery应用;得到选择的图片显示 =============
                avatarFile = new File(App.me.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "avatar.jpg");

                //头像只保留最后一张
                if (avatarFile.exists()) {
                    // Removing the previous picture makes the exists() check in onActivityResult
                    // pass only when the picker has written a new file to this path.
                    avatarFile.delete();
                }

                Log.w(TAG, "path:" + avatarFile.getAbsolutePath());


                //调用相册
                Intent altIntent = new Intent();
                altIntent.setType("image/*");
                // These extras ask for a 200 by 200, 1:1, JPEG crop saved to avatarFile, so the
                // result is read from that file rather than from the returned intent.
                altIntent.putExtra("crop", "true");
                altIntent.putExtra("output", Uri.fromFile(avatarFile));
                altIntent.putExtra("outputX", 200);
                altIntent.putExtra("outputY", 200);
                altIntent.putExtra("outputFormat", "JPEG");// 返回格式
                altIntent.putExtra("aspectX", 1);
                altIntent.putExtra("aspectY", 1);
                altIntent.setAction(Intent.ACTION_GET_CONTENT);

                // The layout id doubles as the request code, and onActivityResult matches on the
                // same value.
                startActivityForResult(altIntent, R.layout.activity_personal_info);

            }
        });

        saveBtn = (Button) findViewById(R.id.btn_save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAvatar();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and results for other request codes skip straight to super.
        if (resultCode == RESULT_OK) {
            if (requestCode == R.layout.activity_personal_info) {
                if (avatarFile == null) {
                    avatarFile = new File(App.me.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "avatar.jpg");
                }
                // A missing file means the picker returned OK but did not write to the output
                // path.
                if (!avatarFile.exists()) {
                    Toast.makeText(this, "未获取到图片", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "image uri is null");
                    return;
                }
                Log.d(TAG, "image path:" + avatarFile.getAbsolutePath());
                //显示图片
                Bitmap bmp = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
                imv_avatar.setImageBitmap(bmp);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void customNavBar(CustomNavView navView) {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        navView.getTitleView().setText("个人资料");
    }

    /**
     * Calls updateInfo only when avatarFile is null or absent, that is, when no picture was picked
     * in this session or the picker wrote none.
     */
    private void updateAvatar() {
        //没有选择新头像时才更新信息
        if (avatarFile == null || !avatarFile.exists()) {
            updateInfo();
        }
    }

    //更新
    private void updateInfo() {
        // The dialog is dismissed in onRequestFinished below.
        DialogToast.showLoadingDialog(this, "正在更新信息..");
        ImprovePersonalInfo.Params param = new ImprovePersonalInfo.Params();
        // The volunteer id is read from "KEY_LOGIN_INFO2" and is null if that key was never
        // stored.
        param.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        param.avatar = newAvatarUrl;
        // A field whose getText() is null is sent as null rather than as an empty string.
        param.nickname = nick.getText() == null ? null : nick.getText().toString();
        param.sex = sex.getText() == null ? null : sex.getText().toString();
        param.description = motto.getText() == null ? null : motto.getText().toString();
        param.mobile = mobile.getText() == null ? null : mobile.getText().toString();
        param.tel = tel.getText() == null ? null : tel.getText().toString();
        param.qq = qq.getText() == null ? null : qq.getText().toString();
        param.current_address = address.getText() == null ? null : address.getText().toString();

        // The anonymous TypeToken subclass captures the generic type so the listener can parse the
        // body into ResponseModel.
        Type type = new TypeToken<ImprovePersonalInfo.ResponseModel>() {
        }.getType();

        Request request = RequestFactory.instance().getPostRequest(ImprovePersonalInfo.getUrl(), param, new ObjectResonseListener<ImprovePersonalInfo.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(ImprovePersonalInfo.ResponseModel responseModel) {
                // The bus event fires only when status is true, but the server message is toasted
                // in every case, with "请求失败" used when no model was parsed.
                if (responseModel != null && responseModel.status) {
                    BusProvider.getInstance().post(new PersonInfoUpdtedEvent());
                }
                String msg = responseModel == null ? "请求失败" : responseModel.message;
                DialogToast.showToastShort(PersonalInfoActivity_v2.this, msg);
            }

            @Override
            public void onRequestFailed(VolleyError volleyError) {
                DialogToast.showToastShort(PersonalInfoActivity_v2.this, volleyError.getMessage());
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                DialogToast.dialogdismiss();
                // The page closes after the request finishes, whatever the response said.
                PersonalInfoActivity_v2.this.finish();
            }
        });

        // The tag groups this request under TAG so that cancelAll(TAG) on the queue can drop it.
        request.setTag(TAG);

        App.me.mRequestQueue.add(request);
    }

    /**
     * Maps the two menu_sex items to fixed text in the sex field; any other item id returns false
     * and leaves the field unchanged.
     */
    private void showPopupMenu(View anchor) {
        String txt = (String) anchor.getTag();

        PopupMenu popupMenu = new PopupMenu(this, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_sex, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.male:
                        sex.setText("男");
                        return true;
                    case R.id.female:
                        sex.setText("女");
                        return true;
                    default:
                        return false;
                }
            }
        });

        popupMenu.show();
    }

    /**
     * Opens the page only when loginCenter2 reports the user as logged in; otherwise it starts the
     * login flow instead.
     */
    public static void go(Context context, PersonInfoCenter.Data data) {
        Intent i = new Intent(context, PersonalInfoActivity_v2.class);
        i.putExtra(BUNDLE_KEY_PERSON_INFO, data);

        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
        } else {
            context.startActivity(i);
        }
    }
}
