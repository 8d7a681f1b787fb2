/*
 * Shows the consequences of cancelling the account and walks the user through a two-stage
 * cancellation: a confirm dialog, then a password dialog, then two server calls in a row. The
 * entered password is posted for validation, and only a reply with error code "0000" leads to the
 * second post, which deletes the account. The password dialog is kept in the dialog field so the
 * validation callback can dismiss it once the password passes. Both requests send the login token
 * from shared preferences and are tagged with this activity. After a successful deletion this
 * screen, the settings screen and the login session are closed, in that order.
 */
package com.zentevex.october.activity.personal;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.AccountSecurityBean;
import com.zentevex.october.request.BaseBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class DeleteAccountConfirmActivity extends Activity {

    /**
     * Password dialog created by doCheckPassword and dismissed only from checkPassword's success
     * branch; it stays null until the user accepts the first confirmation.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account_confirm);
        initTitle();
        initView();
    }

    private void initView() {
        TextView tvContent = (TextView) findViewById(R.id.content_waring);
        // Html.fromHtml turns the markup into styled text, so the bold first point and the line
        // breaks show in a plain TextView.
        tvContent.setText(Html.fromHtml("<div><p>注销后：<br/><b>1. 您的帐号所有相关数据（含志愿服务时数）将会清空注销并且无法恢复。</b><br/> 2. 您的账号将无法再次登录；如需登录，需再次注册。<br/> 3. 您将不再享受We志愿免费提供的志愿者保险。 <br/> 4. 您将不再享受We志愿平台提供的志愿者激励内容。<br/>5 如果您有任何问题，请咨询We志愿服务热线：10000000000。</p></div>"));
        findViewById(R.id.do_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive listener opens the password dialog and at once closes the account
                // manager screen, before any password has been checked. The negative listener has
                // an empty body.
                UiCommon.showAccountDeleteConfirmDialog(DeleteAccountConfirmActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doCheckPassword();
                                AccountManagerActivity.finishActivity();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

            }
        });
    }

    private void doCheckPassword() {
        // The callback gets the typed password and starts the validation request. The dialog
        // reference is kept so it can be closed only after the server accepts the password.
        dialog = UIHelper.showCheckPassWordDialog(DeleteAccountConfirmActivity.this, passwordStr ->
        {
            checkPassword(passwordStr);
            return false;
        });
    }

    /**
     * The loading dialog shown here is dismissed in both the success and the error callbacks. A
     * null body only removes the loading dialog.
     */
    private void checkPassword(String password) {
        DialogToast.showLoadingDialog(DeleteAccountConfirmActivity.this);
        final HashMap<String, String> params = new HashMap<>();
        String Url = App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_validatepassword));
        // Falls back to an empty token when none is stored, so the request is still sent.
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        params.put("password", password);
        OkGo.<String>post(Url)
                .tag(DeleteAccountConfirmActivity.this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        if (s != null) {
                            Gson gson = new Gson();
                            BaseBean tmpBean = gson.fromJson(s, BaseBean.class);
                            // Any code other than "0000" leaves the password dialog open and shows
                            // the server message, so the user can type the password again.
                            if (tmpBean.getErrCode().equals("0000")) {
                                dialog.dismiss();
                                doDelete();
                            } else {
                                DialogToast.showFailureToastShort(tmpBean.getMessage());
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
     * Reached only from a successful password check, and sends just the token, with no password.
     */
    private void doDelete() {
        DialogToast.showLoadingDialog(DeleteAccountConfirmActivity.this);
        final HashMap<String, String> params = new HashMap<>();
        String Url = App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_delete));
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        OkGo.<String>post(Url)
                .tag(DeleteAccountConfirmActivity.this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        if (s != null) {
                            Gson gson = new Gson();
                            AccountSecurityBean tmpBean = gson.fromJson(s, AccountSecurityBean.class);
                            if (tmpBean.getErrCode().equals("0000")) {
                                // Closes this screen and the settings screen first, then hands off
                                // to outLogin to end the session.
                                finish();
                                SettingCenter.finishActivity();
                                UIHelper.outLogin(DeleteAccountConfirmActivity.this);
                            } else {
                                DialogToast.showFailureToastShort(tmpBean.getMessage());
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
     * Both the return icon and the return text close only this screen.
     */
    private void initTitle() {
        DialogPublicHeader mHeader = findViewById(R.id.public_header);
        mHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        mHeader.getTitleView().setText("账号管理");
        mHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
