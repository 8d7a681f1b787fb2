/*
 * Username-and-password login screen that posts the credentials and broadcasts the outcome on the
 * app event bus. onCreate sets up the navigation bar, pulls an optional follow-up Intent from the
 * extras and wires the login button to listener. When the response status is true, the person info
 * goes into the app's login center and a LoginSuccessEvent is posted. Any follow-up Intent is then
 * started from the static pendingIntentFromContext before the screen closes. When the status is
 * false, the stored person is cleared and a LoginFailureEvent is posted instead.
 */
package com.zentevex.october.pages.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.pages.login.events.LoginFailureEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.volunteer.LoginRequest;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.JsonObjectPostRequest;
import com.zentevex.october.view.CustomNavView;

import java.lang.reflect.Type;

public class LoginActivity_v2 extends Activity {
    protected CustomNavView navView;
    EditText pwd1, userName;
    Button loginBtn;

    /**
     * Extra key under which a caller passes an Intent to launch once login succeeds.
     */
    public static String BUNDLE_KEY_PENDING_INTENT = "LoginActivity_BUNDLE_KEY_PENDING_INTENT";

    /**
     * Static and assigned outside this class; the pending Intent launches only when both this
     * context and the extra are present.
     */
    public static Context pendingIntentFromContext;

    Intent pendigIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();


        // The extra is read as a Parcelable and cast to Intent, so the caller must store an Intent
        // under this key.
        Parcelable pendingExtra = getIntent().getParcelableExtra(BUNDLE_KEY_PENDING_INTENT);

        if (null != pendingExtra) {
            pendigIntent = (Intent) pendingExtra;
        }

        loginBtn = (Button) findViewById(R.id.register_button);
        userName = (EditText) findViewById(R.id.register_name);
        pwd1 = (EditText) findViewById(R.id.register_password1);

        loginBtn.setOnClickListener(listener);
    }

    public void setUpCustomNavBar() {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("登录");
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navView.getRightItemTitleView().setText("注册");
        // The register item swaps screens: it opens the registration flow and closes this one, so
        // login is not left in the back stack.
        navView.getRightItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity .go(LoginActivity_v2.this);
                finish();
            }
        });

    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Null-safe reads, so the emptiness check below treats missing text as empty.
            String name = userName.getText() == null ? "" : userName.getText()
                    .toString();
            String pwd = pwd1.getText() == null ? "" : pwd1.getText()
                    .toString();

            // Only blank fields are rejected here; every other check is left to the server's
            // response.
            if (name.equals("") || pwd.equals("")) {
                Toast.makeText(LoginActivity_v2.this, "请填写完整的用户名和密码", Toast.LENGTH_SHORT)
                        .show();
            } else {
                LoginRequest.Params params = new LoginRequest.Params();
                params.username = userName.getText().toString();
                params.password = pwd1.getText().toString();

                DialogToast.showLoadingDialog(LoginActivity_v2.this,"正在登录..");
                // The TypeToken captures the generic model type for Gson deserialization in the
                // listener.
                Type type = new TypeToken<LoginRequest.ResponseModel>() {
                }.getType();
                JsonObjectPostRequest req = RequestFactory.instance().getPostRequest(LoginRequest.getUrl(), params, new ObjectResonseListener<LoginRequest.ResponseModel>(type) {
                    @Override
                    public void onReceiveResponseModel(LoginRequest.ResponseModel info_responseModel) {
                        // The status flag picks the branch, and the server message is toasted
                        // afterwards in both cases, so the user sees it whether login worked or
                        // not.
                        if (info_responseModel.status) {
                            App.me.loginCenter.setPersonInfo(info_responseModel.zyz);
                            LoginSuccessEvent event = new LoginSuccessEvent();
                            event.personIfo = info_responseModel.zyz;
                            BusProvider.getInstance().post(event);
                            // The pending Intent is started from the saved context rather than
                            // from this activity, which finishes right after.
                            if(null != pendigIntent && null != pendingIntentFromContext){
                                pendingIntentFromContext.startActivity(pendigIntent);
                            }
                            finish();
                        } else {
                            App.me.loginCenter.setPersonInfo(null);
                            LoginFailureEvent event = new LoginFailureEvent();
                            event.message = info_responseModel.message;
                            BusProvider.getInstance().post(event);
                        }
                        DialogToast.showToastShort(info_responseModel.message);
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        error.printStackTrace();
                        // Uses the application context, so the toast is not tied to this activity.
                        Toast.makeText(App.me, "网络请求失败，请检查网络是否正常", Toast.LENGTH_LONG)
                                .show();
                    }

                    @Override
                    public void onRequestFinished() {
                        // Runs after success or failure and closes the loading dialog opened
                        // before the request.
                        super.onRequestFinished();
                        DialogToast.dialogdismiss();
                    }
                });
                App.me.mRequestQueue.add(req);
            }

        }
    };


}
