/*
 * Lets a logged-in user replace their password. onCreate reads an optional accountSecurityBeanJson
 * extra, builds the header, and wires the two password fields, so the submit button runs
 * updateInfo, which checks the new password and posts it together with the old one. That extra
 * switches the screen between two modes. Without it, the header button just closes the screen.
 * With it, the button asks before leaving security verification and logs out, and a successful
 * change continues into UIHelper.securityUIRoad before closing. Requests carry TAG so onDestroy
 * can cancel any that are still pending.
 */
package com.zentevex.october.pages.main.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.login.SmsRequest;
import com.zentevex.october.request.volunteer.ChangePwd;
import com.zentevex.october.request.volunteer.ImprovePersonalInfo;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.lang.reflect.Type;

public class ChangePwdActivity extends ExActivity implements View.OnClickListener {
    private static String TAG = ChangePwdActivity.class.getName();
    ImageView ivnewpassword;
    EditText newpassword;
    ImageView ivoldpassword;
    EditText oldpassword;
    /**
     * Each flag records whether its field currently shows plain text. An eye-icon click flips the
     * flag together with the transformation method and the icon, so the three always stay in step;
     * both fields start masked with the flag false.
     */
    Boolean newpasswordflag = false, oldpasswordflag = false;
    private static final int FRESH_SECOND = 1;
    private int second = 2 * 60 + FRESH_SECOND;
    private DialogPublicHeader dialogPublicHeader;
    private InputMethodManager imm;
    private TextView submit;
    private SmsRequest.Data mData;
    private String phone = "";
    private String yzm = "";
    private boolean isOver = true;
    private String accountSecurityBeanJson;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        // initData must run before initTitleBar, because the header mode depends on
        // accountSecurityBeanJson being read first.
        initData();
        initTitleBar();
        setUpCustomNavBar();
    }

    private void initData() {
        getIntent();
        // Kept in a field so onPause can hide the soft keyboard.
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Null when the screen is opened through go(), which puts no extras. TextUtils.isEmpty
        // treats null and empty alike, both here in initTitleBar and later in updateInfo.
        accountSecurityBeanJson = getIntent().getStringExtra("accountSecurityBeanJson");
    }

    public void initTitleBar() {
        dialogPublicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        dialogPublicHeader.reset();
        dialogPublicHeader.getTitleView().setText("修改密码");
        // Plain mode: the return icon simply finishes the activity.
        if (TextUtils.isEmpty(accountSecurityBeanJson)) {
            dialogPublicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
            dialogPublicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChangePwdActivity.this.finish();
                }
            });
        } else {
            // Security-verification mode: closing is treated as abandoning verification, so it
            // goes through a confirmation dialog.
            dialogPublicHeader.getBtn_return().setImageResource(R.mipmap.password_dialog_close);
            dialogPublicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming logs the user out through UIHelper.outLogin. Cancelling runs an
                    // empty callback and leaves the screen open.
                    UiCommon.showDeleteConfirmDialog(ChangePwdActivity.this, "安全验证", "是否确定退出安全验证，确定后您将退出登录状态。", V -> UIHelper.outLogin(ChangePwdActivity.this), v1 -> {
                    });

                }
            });
        }
    }

    public void setUpCustomNavBar() {
        oldpassword = (EditText) findViewById(R.id.oldpassword);
        ivoldpassword = (ImageView) findViewById(R.id.iv_old_password);
        ivoldpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PasswordTransformationMethod masks the text and HideReturnsTransformationMethod
                // shows it. For example, the first click finds the flag false, reveals the old
                // password and sets the flag true.
                if (oldpasswordflag) {
                    oldpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivoldpassword.setImageResource(R.drawable.passwordgone);
                    oldpasswordflag = false;
                } else {
                    oldpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivoldpassword.setImageResource(R.drawable.passwordvisible);
                    oldpasswordflag = true;
                }
            }
        });
        newpassword = (EditText) findViewById(R.id.newpassword);
        ivnewpassword = (ImageView) findViewById(R.id.iv_new_password);
        ivnewpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for the new-password field, driven by its own flag.
                if (newpasswordflag) {
                    newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivnewpassword.setImageResource(R.drawable.passwordgone);
                    newpasswordflag = false;
                } else {
                    newpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivnewpassword.setImageResource(R.drawable.passwordvisible);
                    newpasswordflag = true;
                }
            }
        });
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateInfo();
            }
        });
    }

    private void updateInfo() {
        // Length bounds are inclusive, so 8 to 16 characters pass. Seven or seventeen characters
        // show the format toast and stop before any request is sent.
        if (newpassword.equals("") || newpassword.length() < 8 || newpassword.length() > 16) {
            DialogToast.showFailureToastShort("请按正确格式输入密码");
            return;
        } else if (newpassword.getText().toString().matches("[0-9]+")) {
            Toast.makeText(this, "密码不能为纯数字", Toast.LENGTH_SHORT).show();
            return;
        }

        // This loading dialog is dismissed in onRequestFinished.
        DialogToast.showLoadingDialog(this, "正在修改密码..");
        ImprovePersonalInfo.Params params = new ImprovePersonalInfo.Params();
        // Volunteer id stored at login; null if nothing is stored under that key.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        // Only zyzid, oldpassword and password carry values. Every other profile field is sent as
        // an empty string.
        params.username = "";
        params.avatar = "";
        params.nickname = "";
        params.sex = "";
        params.oldpassword = oldpassword.getText().toString();
        params.real_name = "";
        params.description = "";
        params.mobile = "";
        params.tel = "";
        params.qq = "";
        params.current_address = "";
        params.password = newpassword.getText().toString();
        // The anonymous TypeToken subclass keeps the generic type, so the listener can parse the
        // body into ImprovePersonalInfo.ResponseModel.
        Type type = new TypeToken<ImprovePersonalInfo.ResponseModel>() {
        }.getType();

        Request request = RequestFactory.instance().getPostRequest(ChangePwd.getUrl(), params, new ObjectResonseListener<ImprovePersonalInfo.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(ImprovePersonalInfo.ResponseModel response) {
                // Only a non-null response with status true counts as success. The toast below
                // runs in every case, showing the server message, or a fixed failure text when the
                // response is null.
                if (response != null && response.status) {
                    if (!TextUtils.isEmpty(accountSecurityBeanJson)) {//从安全验证进入
                        // Entered from security verification, so the user is sent on to the next
                        // security step before this screen closes.
                        UIHelper.securityUIRoad(ChangePwdActivity.this, accountSecurityBeanJson);
                    }
                    ChangePwdActivity.this.finish();
                }
                String message = response == null ? "请求失败" : response.message;
                DialogToast.showToastShort(ChangePwdActivity.this, message);
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                // Network or parse failure: shows the Volley error message. The dialog is still
                // closed in onRequestFinished.
                DialogToast.showToastShort(ChangePwdActivity.this, error.getMessage());
            }

            @Override
            public void onRequestFinished() {
                // Runs after either callback, so the loading dialog is closed whatever the
                // outcome.
                super.onRequestFinished();
                DialogToast.dialogdismiss();
            }
        });
        // Tag matches the cancelAll call in onDestroy.
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen leaves the foreground, using the new-password field's
        // window token.
        imm.hideSoftInputFromWindow(newpassword.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending password request so its callbacks do not touch a destroyed activity.
        App.me.mRequestQueue.cancelAll(TAG);
    }

    /**
     * Starts with no extras, so the screen opens in plain mode.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        context.startActivity(intent);
    }
}
