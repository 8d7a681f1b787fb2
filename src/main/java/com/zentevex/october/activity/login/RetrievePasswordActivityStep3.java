/*
 * Final step of password recovery: the user enters a new password, and it is posted to the server
 * with the idcard and token passed from step 2. Input must be 8 to 16 characters and not digits
 * only. After a successful reset, the earlier recovery and security-code screens are closed
 * through their static instance fields. The app then either returns to an existing LoginActivity
 * or starts a login through App.me.loginCenter2.
 */
package com.zentevex.october.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class RetrievePasswordActivityStep3 extends ExActivity {
    private TextView sumbit;
    private EditText password;
    private EditText userAccount;
    /**
     * True while the password is shown as plain text. It starts false, which matches the masked
     * default.
     */
    private boolean passwordflag=false;
    private ImageView iv_password;

    private TextView tvGetYzm;
    private TextView tvSecond;
    private static final int FRESH_SECOND = 1;
    private int second = 121;
    private String phone="";
    private String yzm="";
    private boolean isOver = true;
    private String idcard="";
    private String mphonecode="";
    private String passwordnumber="";
    private String token;
    private DialogPublicHeader publicHeader;
    private String mphone;//手机号
    private String zyzId;
    private static String TAG = RetrievePasswordActivityStep3.class.getCanonicalName();
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_retrieve_password_step3);
        sumbit=findViewById(R.id.submit);
        password=findViewById(R.id.password);
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only while the password field has text.
                if (TextUtils.isEmpty(password.getText().toString())) {
                    sumbit.setBackgroundColor(getResources().getColor(R.color.submit_nor));
                    sumbit.setEnabled(false);
                } else {
                    sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
                    sumbit.setEnabled(true);
                }
            }
        });

        iv_password=findViewById(R.id.iv_password);
        // Extras come from step 2, where the phone number is stored under the key "mobile".
        Bundle bundle=this.getIntent().getExtras();
        idcard=bundle.getString("idcard");
        token=bundle.getString("token");
        zyzId=bundle.getString("zyzId");
        mphone=bundle.getString("mobile");
        // A View keeps a single click listener, so the listener set further down replaces this
        // one.
        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupView();
        iv_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between masked and plain display and updates the eye icon to match.
                if (passwordflag) {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_password.setImageResource(R.drawable.passwordgone);
                    passwordflag = false;
                } else {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_password.setImageResource(R.drawable.passwordvisible);
                    passwordflag = true;
                }
            }
        });
        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordnumber=password.getText().toString();
                // Length must be 8 to 16. For example, "abc" fails the length check, "12345678"
                // passes length but fails the digits-only check, and "abcd1234" reaches Submit.
                if (password.getText().toString().equals("") || password.getText().toString().length() < 8|| password.getText().toString().length() > 16) {
                    Toast.makeText(RetrievePasswordActivityStep3.this, "请按正确格式输入密码", Toast.LENGTH_SHORT).show();
                } else if (password.getText().toString().matches("[0-9]+")) {//匹配全数字
                    Toast.makeText(RetrievePasswordActivityStep3.this, "密码不能为纯数字", Toast.LENGTH_SHORT).show();
                } else {
                    Submit();
                }

            }
        });
    }

    /**
     * Posts the new password to VMS_URL, not BASE_WEB_URL. zyzid, token and mphone are added only
     * when they are non-empty. Submit stays disabled until a callback answers.
     */
    private void Submit(){
        sumbit.setBackgroundColor(getResources().getColor(R.color.submit_nor));
        sumbit.setEnabled(false);
        DialogToast.showLoadingDialog(RetrievePasswordActivityStep3.this);
        HashMap<String, String> params = new HashMap<>();
        String url = App.me.VMS_URL + App.me.getResources().getString(R.string.zyz_forget_password_new_new);
        params.put("idcard",idcard);
        params.put("password",passwordnumber);
        if(!TextUtils.isEmpty(zyzId)) {
            params.put("zyzid", zyzId);
        }
        if(!TextUtils.isEmpty(token)){
            params.put("token",token);
        }
        if(!TextUtils.isEmpty(mphone)){
            params.put("mphone",mphone);
        }
        OkGo.<String>post(url).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
                sumbit.setEnabled(true);
                DialogToast.dialogdismiss();
                if(s!=null){
                    Gson gson=new Gson();
                    PublicXiaopangBean bean=gson.fromJson(s,PublicXiaopangBean.class);
                    if(bean.isStatus()){
                        DialogToast.showSuccessToastShort("密码修改成功");

                        // Finishes each earlier screen that is still registered, so Back does not
                        // lead into the finished recovery flow.
                        if(RetrievePasswordActivityStep1.RetrievePassword1!=null){
                            RetrievePasswordActivityStep1.RetrievePassword1.finish();
                        }
                        if(RetrievePasswordActivityStep2.RetrievePassword2!=null){
                            RetrievePasswordActivityStep2.RetrievePassword2.finish();
                        }
                        if(SecurityCode1Activity.securityCode1Activity!=null){
                            SecurityCode1Activity.securityCode1Activity.finish();
                        }
                        if(SecurityCode2Activity.securityCode2Activity!=null){
                            SecurityCode2Activity.securityCode2Activity.finish();
                        }
                       // If a LoginActivity instance exists, this screen simply closes to return
                       // to it. Otherwise a login is started first.
                       if(LoginActivity.mLoginActivity!=null){
                           finish();
                       }else{
                           App.me.loginCenter2.logIn(RetrievePasswordActivityStep3.this);
                           finish();
                       }
                    }else{
                        DialogToast.showFailureToastShort(bean.getMessage());
                    }
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                // On a network error, submit is enabled again so the user can retry without
                // retyping.
                super.onError(call, response, e);
                sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
                sumbit.setEnabled(true);
                DialogToast.dialogdismiss();
                DialogToast.showFailureToastShort("密码设置失败，请稍后重试");
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });


    }
    private void setupView() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
    }

    /**
     * Sets the header title and return icon. Both the text and the icon of the return button close
     * this screen.
     */
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("找回密码");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();

            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();

            }

        });
    }
}
