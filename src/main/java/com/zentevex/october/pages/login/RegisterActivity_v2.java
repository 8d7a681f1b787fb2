/*
 * Shows a volunteer real-name registration form with account, two passwords, real name, ID number
 * and mobile, plus a terms checkbox whose text carries a link. Tapping register checks the fields
 * in order and stops at the first failure with a toast. It then sends password, real name, mobile
 * and ID number to RegisterRequest's URL. A successful reply stores the returned zyzid in
 * loginCenter, posts a LoginSuccessEvent carrying it on the bus, and closes the screen. The server
 * message is toasted for every reply.
 */
package com.zentevex.october.pages.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.request.ObjectSuccessListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.volunteer.RegisterRequest;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.NativeHandledURLSpan;
import com.zentevex.october.util.ValidateString;
import com.zentevex.october.view.CustomNavView;

import java.lang.reflect.Type;
import java.text.ParseException;

/**
 * 注册界面
 */
public class RegisterActivity_v2 extends Activity {
    protected CustomNavView navView;

    /**
     * Shows the terms text with a tappable link.
     */
    CheckBox checkBox;
    Button registerBtn;
    EditText userAccount, pwd1, pwd2, userName, userIdentify, mobile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_register);

        navView = (CustomNavView) this.findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();

        checkBox = (CheckBox) findViewById(R.id.register_checkBox);
        SpannableString spanableInfo = new SpannableString("我已阅读并接受We志愿注册条款");
        // The colour span and the link span cover the same range, indices 7 to 15, starting at the
        // "We" of the terms title, so the coloured text is the text that reacts to taps.
        spanableInfo.setSpan(new ForegroundColorSpan(Color.BLUE), 7, 15, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanableInfo.setSpan(new NativeHandledURLSpan(App.mRegisterInroUrl, "We志愿注册条款"), 7, 15, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        checkBox.setText(spanableInfo);
        // Without LinkMovementMethod, a tap on the text only toggles the box and the link span
        // never receives the click.
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
        checkBox.setButtonDrawable(R.mipmap.check_box);

        registerBtn = (Button) findViewById(R.id.register_button);
        userAccount = (EditText) findViewById(R.id.register_name);
        pwd1 = (EditText) findViewById(R.id.register_password1);
        pwd2 = (EditText) findViewById(R.id.register_password2);

        userName = (EditText) findViewById(R.id.user_name_edit);
        userIdentify = (EditText) findViewById(R.id.personal_identify_edit);
        mobile = (EditText) findViewById(R.id.mobile_edit);

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each field becomes empty text when getText returns null, so the equals checks
                // below never meet null.
                final String nickname = (userAccount.getText() == null) ? "" : userAccount.getText().toString();
                final String password = (pwd1.getText() == null) ? "" : pwd1.getText().toString();
                final String password2 = (pwd2.getText() == null) ? "" : pwd2.getText().toString();
                final String real_name = (userName.getText() == null) ? "" : userName.getText().toString();
                final String identify = (userIdentify.getText() == null) ? "" : userIdentify.getText().toString();
                final String nobile = (mobile.getText() == null) ? "" : mobile.getText().toString();

                // Nickname and password must be non-empty and both password fields identical. For
                // example, "abc" against "abd" fails here with the same combined message as an
                // empty field.
                if (nickname.equals("") || password.equals("") || !password.equals(password2)) {
                    Toast.makeText(RegisterActivity_v2.this, "请填写完整的用户名和密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                //判断用户名是否为空
                if (real_name.equals("")) {
                    // Real name must be filled before the ID number is checked.
                    DialogToast.showToastShort(RegisterActivity_v2.this, "请输入用户名");
                    return;
                }

                if (identify.equals("")) {
                    DialogToast.showToastShort(RegisterActivity_v2.this, "请输入身份证号码");
                    return;
                }

                // A non-empty message from IDCardValidate means the number was rejected; it is
                // shown and the submit stops, as it does when the validator throws ParseException.
                try {
                    String IDMsg = ValidateString.IDCardValidate(identify);
                    if (!IDMsg.equals("")) {
                        DialogToast.showToastShort(RegisterActivity_v2.this, IDMsg);

                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    DialogToast.showToastShort(RegisterActivity_v2.this, "请输入正确的证件号码");
                    return;
                }

                // Only emptiness is checked for the mobile here, with no length or prefix rule.
                if (nobile.equals("")) {
                    DialogToast.showToastShort(RegisterActivity_v2.this, "请输入手机号码");
                    return;
                }
                if (!checkBox.isChecked()) {
                    DialogToast.showToastShort(RegisterActivity_v2.this, "请阅读并接受注册条款");
                    return;
                }

                // The request carries these four values; the nickname is checked above but not
                // sent.
                final RegisterRequest.Params params = new RegisterRequest.Params();
                params.password = password;
                params.real_name = real_name;
                params.mobile = nobile;
                params.credentials_no = identify;

                Type type = new TypeToken<RegisterRequest.ResponseModel>() {
                }.getType();
                JsonObjectRequest request = RequestFactory.instance().getObjectRequest(RegisterRequest.getUrl(), params,
                        new ObjectSuccessListener<RegisterRequest.ResponseModel>(type) {
                            @Override
                            public void onReceiveResponseModel(RegisterRequest.ResponseModel response) {
                                // Only a successful status records the user id, notifies
                                // subscribers and closes the screen; a failed status leaves the
                                // form open for correction.
                                if (response != null && response.status) {
                                    App.me.loginCenter.setUserId(response.zyzid);
                                    LoginSuccessEvent event = new LoginSuccessEvent();
                                    event.zyzid = response.zyzid;
                                    BusProvider.getInstance().post(event);
                                    RegisterActivity_v2.this.finish();
                                }
                                // Runs after the status branch, so the server message appears on
                                // success and on failure alike.
                                if (response != null) {
                                    Toast.makeText(App.me, response.message, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // Transport or server errors show Volley's message and keep the form open.
                        Toast.makeText(App.me, "failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                App.me.mRequestQueue.add(request);

            }
        });

    }

    public void setUpCustomNavBar() {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("志愿者实名注册");
        // The back arrow only closes the screen and posts no event.
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity_v2.this.finish();
            }
        });
        navView.getRightItemTitleView().setText("登录");
        // The right item opens loginCenter's login screen and closes this one, so back from login
        // does not return here.
        navView.getRightItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.me.loginCenter.logIn(RegisterActivity_v2.this);
                RegisterActivity_v2.this.finish();
            }
        });
    }


    /**
     * Starts this screen from any context without extras.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, RegisterActivity_v2.class);
        context.startActivity(intent);
    }

}
