/*
 * Login screen: account and password through LoginRequest (zyz_login); a good answer keeps the
 * volunteer id and tokens as the logged-in state, the mobile and names that later screens read,
 * and posts LoginSuccessEvent. When the answer's account-security part asks for it (a simple
 * password, no bound mobile, a new device), the security road starts at DeviceCheckActivity.
 * Links lead to registration and to the password recovery choices.
 */
package com.zentevex.october.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.DeviceUuidFactory;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.bean.AccountSecurityBean;
import com.zentevex.october.pages.login.events.LoginFailureEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.volunteer.LoginRequest;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.JsonObjectPostRequest;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.view.DialogPublicHeader;
import com.zentevex.october.view.ReplaceUtil;

public class LoginActivity extends ExActivity implements View.OnClickListener {
    /** The open login screen, finished by the registration and recovery screens. */
    public static Activity mLoginActivity;

    private EditText etAccount, etPassword;

    /**
     * The login also asks for the tokens, as the login after registration does, and names the
     * device, as the device screens do.
     */
    public static class Params extends LoginRequest.Params {
        public String genToken = "1";
        public String deviceInfo;
    }

    public static class ResponseModel extends LoginRequest.ResponseModel {
        public String token;
        public String shareToken;
        public AccountSecurityBean accountSecurity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        mLoginActivity = this;
        DialogPublicHeader header = (DialogPublicHeader) findViewById(R.id.public_header);
        header.reset();
        header.getBtn_return().setImageResource(R.drawable.return_icon);
        header.getBtn_return().setOnClickListener(this);
        header.getTitleView().setText("登录");
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_login) {
            login();
        } else if (id == R.id.tv_register) {
            RegisterActivity.go(this);
        } else if (id == R.id.tv_forget) {
            new ReplaceUtil(this).showRetrieveDialog();
        } else {
            finish();
        }
    }

    private void login() {
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            DialogToast.showToastShort("请填写完整的账号和密码");
            return;
        }
        Params params = new Params();
        params.username = account;
        params.password = password;
        params.deviceInfo = new DeviceUuidFactory(this).getDeviceInfoJson();
        DialogToast.showLoadingDialog(this, "正在登录..");
        JsonObjectPostRequest req = RequestFactory.instance().getPostRequest(LoginRequest.getUrl(), params,
                new ObjectResonseListener<ResponseModel>(ResponseModel.class) {
                    @Override
                    public void onReceiveResponseModel(ResponseModel rm) {
                        if (rm.status && rm.zyz != null && !TextUtils.isEmpty(rm.zyz.zyzid)) {
                            App.me.loginCenter2.logIn(rm.zyz.zyzid, rm.token, rm.shareToken);
                            SharedPreferencesUtils.setParam(LoginActivity.this, "userNick", rm.zyz.nickname);
                            SharedPreferencesUtils.setParam(LoginActivity.this, "userName", rm.zyz.username);
                            SharedPreferencesUtils.setParam(LoginActivity.this, "userAvatar", rm.zyz.avatar);
                            // the device check sends its SMS code to this mobile
                            SharedPreferencesUtils.putShareData("my_mobile", TextUtils.isEmpty(rm.zyz.mobile) ? "" : rm.zyz.mobile);
                            LoginSuccessEvent event = new LoginSuccessEvent();
                            event.personIfo = rm.zyz;
                            event.zyzid = rm.zyz.zyzid;
                            BusProvider.getInstance().post(event);
                            // a web page that asked for the login opens again, now logged in
                            WebActivity.go(LoginActivity.this, "", getIntent().getStringExtra("share_url"));
                            // over it, the security road when the account's security answer asks for it
                            AccountSecurityBean.DataBean security = rm.accountSecurity == null ? null : rm.accountSecurity.getData();
                            if (security != null && (security.getIsSimplePassword() == 1
                                    || security.getIsMobileBind() == 0 || security.getIsNewDevice() == 1)) {
                                startActivity(new Intent(LoginActivity.this, DeviceCheckActivity.class)
                                        .putExtra("accountSecurityBean", new Gson().toJson(rm.accountSecurity)));
                            }
                            finish();
                        } else {
                            LoginFailureEvent event = new LoginFailureEvent();
                            event.message = rm.message;
                            BusProvider.getInstance().post(event);
                            DialogToast.showFailureToastShort(TextUtils.isEmpty(rm.message) ? "登录失败" : rm.message);
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        DialogToast.showFailureToastShort("网络请求失败，请检查网络是否正常");
                    }

                    @Override
                    public void onRequestFinished() {
                        DialogToast.dialogdismiss();
                    }
                });
        req.setTag(LoginActivity.class.getName());
        App.me.mRequestQueue.add(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoginActivity == this) {
            mLoginActivity = null;
        }
    }
}
