/*
 * Shows the user's mobile number and whether mobile-number login is on, driven by an integer flag
 * kept in shared preferences under "mobile_login". initData reads that flag and switches three
 * views; getData asks the server for the account security status, stores the returned flag and
 * calls initData again so the views follow the server. getData runs only from onRestart, so on
 * first creation the views reflect whatever flag was last stored (0 if none). The enable button
 * asks for confirmation before opening LoginAccountManagerActivity, and the change button opens
 * the shared info-editing screen for the phone field.
 */
package com.zentevex.october.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.App;
import com.zentevex.october.DeviceUuidFactory;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.AccountSecurityBean;
import com.zentevex.october.pages.main.personal.ChangeInfoAcitvity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class LoginAccountManagerFristActivity extends Activity implements View.OnClickListener{
    /**
     * Copy of the stored flag: 1 shows the can-login view; 0 shows the enable button and the
     * cannot-login view; any other value hides all three.
     */
    private  int mobileLogin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_account_manager_frist);
        initHeader();
        initView();

    }

    private void initView(){
        // The number is written only when a profile exists and its mobile is non-empty; otherwise
        // the layout's own text stays.
        if(App.me.mPersonInfoCenter.getInfo() != null && !TextUtils.isEmpty(App.me.mPersonInfoCenter.getInfo().getMobile())){
            TextView tvPhone = (TextView)findViewById(R.id.phone);
            tvPhone.setText("您的手机号码: "+App.me.mPersonInfoCenter.getInfo().getMobile());
        }
        findViewById(R.id.open_phone_login).setOnClickListener(this);
        findViewById(R.id.change_phone).setOnClickListener(this);
        // initData looks views up by id, so it has to run after setContentView in onCreate.
        initData();
    }

    @Override
    protected void onRestart() {
        // Runs when the user comes back after this activity was stopped, for example from the
        // enable or change screens.
        super.onRestart();
        // The views are redrawn from the stored flag at once, then getData redraws them again if
        // the server replies with errCode "0000".
        initData();
        if(App.me.mPersonInfoCenter.getInfo() != null && !TextUtils.isEmpty(App.me.mPersonInfoCenter.getInfo().getMobile())){
            TextView tvPhone = (TextView)findViewById(R.id.phone);
            tvPhone.setText("您的手机号码: "+App.me.mPersonInfoCenter.getInfo().getMobile());
        }
        getData();
    }

    private void initData(){
        // A missing key reads as 0, so without a stored value the enable button and cannot-login
        // view are shown.
        mobileLogin=SharedPreferencesUtils.getIntShareData("mobile_login", 0);
        findViewById(R.id.can_login).setVisibility(mobileLogin==1?View.VISIBLE:View.GONE);
        findViewById(R.id.open_phone_login).setVisibility(mobileLogin==0?View.VISIBLE:View.GONE);
        findViewById(R.id.cannot_login).setVisibility(mobileLogin==0?View.VISIBLE:View.GONE);
    }

    private void getData() {
        DialogToast.showLoadingDialog(LoginAccountManagerFristActivity.this);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // If "KEY_LOGIN_INFO2" is absent, the map holds null for volunteerId.
        hashMap.put("volunteerId", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));

        // Device details travel as one JSON string in a single form field, shaped like
        // {"deviceId":"…","deviceName":"…"}.
        String deviceUuid = new DeviceUuidFactory(this).getDeviceUuid().toString();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", deviceUuid);
        jsonObject.addProperty("deviceName", Build.DEVICE);

        hashMap.put("deviceInfo", jsonObject.toString());

        OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_security_status))).tag(LoginAccountManagerFristActivity.this).params(ZyhHttp.getPostRequest(hashMap)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The loading dialog is closed on every success callback, including a null body or
                // a non-"0000" errCode.
                DialogToast.dialogdismiss();
                if(s != null){
                    AccountSecurityBean accountSecurityBean = new Gson().fromJson(s, AccountSecurityBean.class);
                    if(accountSecurityBean.getErrCode().equals("0000")){
                        // The flag is saved before initData because initData reads it back from
                        // preferences, not from the response.
                        SharedPreferencesUtils.putIntShareData("mobile_login", accountSecurityBean.getData().getMobileLogin());
                        initData();
                    }else{
                        DialogToast.showToastShort(accountSecurityBean.getMessage());
                    }
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // On failure only the dialog closes; the views keep the last stored flag.
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.change_phone:
                ChangeInfoAcitvity.go(this, null, "手机号码");
                break;
            case R.id.open_phone_login:
                // Confirming only starts LoginAccountManagerActivity and leaves the flag
                // untouched; any new state is picked up through onRestart when the user returns.
                UiCommon.showDeleteConfirmDialog(this, "温情提示", "确认开启手机号码登录吗？手机号码成功开启登录后将会绑定当前证件号，手机号码原绑定证件号将会失效", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LoginAccountManagerFristActivity.this, LoginAccountManagerActivity.class);
                        startActivity(intent);
                    }
                }, null);
                break;
        }
    }

    private void initHeader() {
        DialogPublicHeader publicHeader = findViewById(R.id.public_header);
        publicHeader.getTitleView().setText("手机号码");
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
