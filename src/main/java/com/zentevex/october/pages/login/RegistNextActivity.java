/*
 * Second registration step: it collects real name, ID type and number, sex and city, then posts
 * them with the mobile number and password carried over from the previous step. onCreate reads
 * those two extras, builds the views, and starts loadData, which fetches an article and shows its
 * content on the page. The sex and ID-type rows open dialogs that are built on first use; their
 * option rows call back into this activity's onClick. The area row opens the area picker, and
 * onAreaSelected takes a city from the bus. Leaving by the nav back item or the back key posts a
 * LogOutEvent. A successful submit instead stores the new user and posts login and client-id
 * events.
 */
package com.zentevex.october.pages.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.GetClientIdEvent;
import com.zentevex.october.R;
import com.zentevex.october.pages.areafilter.AreaFilterActivity1;
import com.zentevex.october.pages.areafilter.OnAreaSelectedEvent;
import com.zentevex.october.pages.login.events.LogOutEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.personal.Xiaoxi;
import com.zentevex.october.request.volunteer.RegisterRequest;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GsonTool;
import com.zentevex.october.util.NativeHandledURLSpan;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.util.ValidateString;
import com.zentevex.october.view.CustomNavView;

import java.lang.reflect.Type;
import java.text.ParseException;

public class RegistNextActivity extends ExActivity implements
        View.OnClickListener {
    protected CustomNavView navView;
    private Dialog dialog, certificatesDialog;
    private TextView tvSex, tvArea, tvcard;//性别,区域,证件类別
    /**
     * Default code sent if the user never opens the sex dialog.
     */
    private String sex = "1";//性别
    private String password;//密码
    private String mobile;//手机号码
    private String credentials_type = "1";//证件类別(1：居民身份证;2：护照;3：香港居民身份证;4：澳门居民身份证;5：台湾身份证)
    private EditText edtName, edtNo;//姓名,证件号码
    private TextView content;
    /**
     * Selected city, starting as the app's located city and replaced by area events; regist sends
     * its id.
     */
    private Area.City city;
    private CheckBox checkBox;

    /**
     * Shared tag for every request queued here, so onDestroy can cancel them together.
     */
    public final static String TAG = RegistNextActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_next);
        initData();
        setupView();
        loadData();
    }

    private void initData() {
        mobile = getIntent().getStringExtra("mobile");
        password = getIntent().getStringExtra("password");
    }

    private void setupView() {
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();
        checkBox = (CheckBox) findViewById(R.id.register_checkBox);
        tvcard = (TextView) findViewById(R.id.tvcard);
        edtName = (EditText) findViewById(R.id.edtName);
        edtNo = (EditText) findViewById(R.id.edtNo);
        tvSex = (TextView) findViewById(R.id.tvSex);
        tvArea = (TextView) findViewById(R.id.tvArea);
        content = (TextView) findViewById(R.id.content);


        // Offset 7 is the length of the leading phrase. In this 15-character string, the link span
        // and the colour span cover characters 7 to 15, which is the terms title.
        SpannableString ss = new SpannableString("我已阅读并接受We志愿注册条款");

        NativeHandledURLSpan clickableSpan = new NativeHandledURLSpan(App.mRegisterInroUrl, "We志愿注册条款");
        ss.setSpan(clickableSpan, 7, ss.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        //设置条款文字颜色
        int color = getResources().getColor(R.color.green);
        ss.setSpan(new ForegroundColorSpan(color), 7, ss.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        checkBox.setText(ss);
        // LinkMovementMethod is needed for the clickable span to receive taps inside the checkbox
        // label.
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());

        checkBox.setButtonDrawable(R.mipmap.check_box);

        // Prefills the area from the app's located city. If that city is null or has no name, the
        // label stays empty and regist rejects the submit until a city is picked.
        city = App.me.Loc_City;

        if (null == city || TextUtils.isEmpty(city.name)) {
            tvArea.setText("");
        } else {
            tvArea.setText(city.name);
        }

        findViewById(R.id.llcard).setOnClickListener(this);
        findViewById(R.id.llSex).setOnClickListener(this);
        findViewById(R.id.llArea).setOnClickListener(this);
    }

    public void setUpCustomNavBar() {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("实名注册");
        navView.getLeftItem().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backing out of this step posts LogOutEvent, so listeners treat the half-finished
                // registration as logged out.
                BusProvider.getInstance().post(new LogOutEvent());
                finish();
            }
        });
        navView.getRightItemTitleView().setText("提交");
        navView.getRightItem().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                regist();
            }
        });

    }

    /**
     * Validates in order: name, ID number, terms checkbox, city, then the format of a resident ID.
     * The first failure shows a toast and returns without sending a request.
     */
    private void regist() {
        String name = edtName.getText() == null ? "" : edtName.getText().toString();
        String idcode = edtNo.getText() == null ? "" : edtNo.getText().toString();
        if (name.equals("")) {
            DialogToast.showToastShort(this, "请输入你的姓名");
            return;
        }
        if (idcode.equals("")) {
            DialogToast.showToastShort(this, "请输入你的证件号码");
            return;
        }
        if (!checkBox.isChecked()) {
            DialogToast.showToastShort(this, "请阅读并接受注册条款");
            return;
        }
        if (null == city || TextUtils.isEmpty(city.name)) {
            DialogToast.showToastShort(this, "请选择地区");
            return;
        }
        // Only the resident ID type (code 1) gets a local format check. The number is lowercased
        // first, and any non-empty string returned by IDCardValidate is shown as the error.
        if ("1".equalsIgnoreCase(credentials_type)) {
            try {
                String result = ValidateString.IDCardValidate(idcode.toLowerCase());
                if(!result.equals("")){
                    DialogToast.showToastShort(this, result);
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                DialogToast.showToastShort(this, "请输入正确的证件号码");
                return;
            }

        }

        RegisterRequest.Params params = new RegisterRequest.Params();

        params.password = password;
        params.real_name = name;
        params.mobile = mobile;
        params.credentials_type = credentials_type;
        params.credentials_no = idcode;
        params.sex = sex;
        // This screen always sends nation as empty.
        params.nation = "";
        params.city = city.id;


        DialogToast.showLoadingDialog(this,"正在注册..");
        Type type = new TypeToken<RegisterRequest.ResponseModel>() {
        }.getType();
        Request req = RequestFactory.instance().getPostRequest(RegisterRequest.getUrl(), params, new ObjectResonseListener<RegisterRequest.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(RegisterRequest.ResponseModel info_responseModel) {
                // On success, the returned person becomes the logged-in user, LoginSuccessEvent
                // and a GetClientIdEvent carrying UiCommon.clientid are posted, and the screen
                // closes. Otherwise the server message, or a fallback when nothing parsed, is
                // shown through the application context.
                if (null != info_responseModel && info_responseModel.status) {
                    App.me.loginCenter.setPersonInfo(info_responseModel.zyz);
                    LoginSuccessEvent event = new LoginSuccessEvent();
                    event.personIfo = info_responseModel.zyz;
                    BusProvider.getInstance().post(event);
                    GetClientIdEvent clientIdEvent = new GetClientIdEvent();
                    clientIdEvent.clientid = UiCommon.clientid;
                    BusProvider.getInstance().post(clientIdEvent);
                    DialogToast.showSuccessToastShort("注册成功");
                    RegistNextActivity.this.finish();
                } else {
                    String msg = null == info_responseModel ? "请求失败" : info_responseModel.message;
                    Toast.makeText(App.me, msg, Toast.LENGTH_LONG)
                            .show();
                }


            }

            @Override
            public void onRequestFailed(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(App.me, "网络请求失败，请检查网络是否正常", Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onRequestFinished() {
                // Dismisses the loading dialog opened in regist, whatever the outcome.
                super.onRequestFinished();
                DialogToast.dialogdismiss();
            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.llcard:
                // Each dialog is built on the first tap and reused after that. Passing this as the
                // listener routes its option-row clicks to the cases below.
                if(null == certificatesDialog){
                    certificatesDialog = UiCommon.showCertificatesDialog(this,this);
                }
                certificatesDialog.show();

                break;
            case R.id.llSex:
                if (null == dialog) {
                    dialog = UiCommon.showDialog(this, this);
                }
                dialog.show();
                break;

            case R.id.llArea:
                // Opens the area picker; onAreaSelected updates the city when an
                // OnAreaSelectedEvent arrives.
                AreaFilterActivity1.go(this, 1);
                break;
            // Each option row stores the code sent to the server, updates the visible label, then
            // closes its dialog.
            case R.id.tvMale:
                sex = "2";
                tvSex.setText("女");
                dialog.cancel();
                break;
            case R.id.tvFemale:
                sex = "1";
                tvSex.setText("男");
                dialog.cancel();
                break;
            // ID-type rows map to the codes listed on credentials_type; the Taiwan row sets 5 and
            // the Macau row sets 4.
            case R.id.main_idcard:
                credentials_type = "1";
                tvcard.setText("居民身份证");
                certificatesDialog.cancel();
                break;
            case R.id.passport:

                credentials_type = "2";
                tvcard.setText("护照");
                certificatesDialog.cancel();
                break;
            case R.id.hk_idcard:

                credentials_type = "3";
                tvcard.setText("香港居民身份证");
                certificatesDialog.cancel();
                break;
            case R.id.tw_idcard:

                credentials_type = "5";
                tvcard.setText("台湾身份证");
                certificatesDialog.cancel();
                break;
            case R.id.am_idcard:

                credentials_type = "4";
                tvcard.setText("澳门居民身份证");
                certificatesDialog.cancel();
                break;
        }
    }

    /**
     * Otto subscriber that replaces the city regist will send and shows its name.
     */
    @Subscribe
    public void onAreaSelected(OnAreaSelectedEvent event) {
        city = event.city;
        tvArea.setText(city.name);
    }



    /**
     * The hardware back key mirrors the nav back item: it posts LogOutEvent, finishes, and returns
     * true to consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BusProvider.getInstance().post(new LogOutEvent());
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending register and article requests tagged with TAG.
        App.me.mRequestQueue.cancelAll(TAG);
    }

    /**
     * Called from the first registration step; initData reads the two extras set here.
     */
    public static void go(Context context, String mobile, String password) {
        Intent intent = new Intent(context, RegistNextActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("password", password);
        context.startActivity(intent);
    }

    /**
     * Requests a fixed article, caches the parsed model in preferences under
     * KEY_PERSON_INFO_CENTER, and shows its content text. A network failure is ignored, and the
     * page keeps its layout text.
     */
    private void loadData() {
        Xiaoxi.Params params = new Xiaoxi.Params();

        Type type = new TypeToken<Xiaoxi.ResponseModel>() {
        }.getType();

        Request req = RequestFactory.instance().getObjectRequest("http://portal.example/article/detail/?id=00808e28d69571ce9a82ee8f6b0c1d98", new ObjectResonseListener<Xiaoxi.ResponseModel>(type) {

            @Override
            public void onReceiveResponseModel(Xiaoxi.ResponseModel responseModel) {
                // A missing or unsuccessful response caches nothing and leaves the content view
                // unchanged.
                if (responseModel == null || !responseModel.status) {
                    return;
                }
                GsonTool.putIntoPreferrence("KEY_PERSON_INFO_CENTER", responseModel);

                if (null != responseModel) {

                    content.setText(responseModel.data.content);


                }

            }

            @Override
            public void onRequestFailed(VolleyError error) {
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                // Dismisses any loading dialog when this request ends.
                DialogToast.dialogdismiss();
            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }
}
