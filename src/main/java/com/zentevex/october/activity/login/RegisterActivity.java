/*
 * Collects the first registration step: real name, certificate number, certificate type, a region,
 * and consent to the user agreement and privacy policy. Text watchers and the consent checkbox
 * toggle the submit button's look and enabled state, but submit() re-runs every check in a fixed
 * order before validId() asks the server whether the number is already registered. Only a response
 * code of 0000 leads to goNext(), which passes the collected values to Register2Activity as
 * extras. The region picker fills both the display names and the codes that submit() requires, and
 * the certificate dialog's choices come back through this activity's onClick.
 */
package com.zentevex.october.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.password.Util;
import com.zentevex.october.view.region_selection.CityPicker;

import java.util.HashMap;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterActivity extends ExActivity implements View.OnClickListener {

    EditText name,card_nub;
    ImageView iv_return;
    LinearLayout ll_address,ll_certificates;
    TextView tv_address,tv_certificates,submit,tv_login,artificial;//证件类型
    /**
     * Holds the numeric code the next screen receives as idcardtype. It starts at 1, so a user who
     * never opens the certificate dialog registers with the resident ID card type and gets the
     * 18-character check in submit().
     */
    private String credentials_type ="1";//用户证件类型,1居民身份证,2护照，3香港居民身份证,4澳门居民身份证,5台湾身份证
    /**
     * goNext sets this to 0 before sending it, whichever certificate type was chosen.
     */
    private String iscertification ="0";//是否实名认证0：未实名认证，1：已实名认证
    /**
     * Region codes, filled only from indices 3 to 5 of the picker result; submit() refuses to
     * continue while any of them is empty.
     */
    String regprovince = "";
    String regcity = "";
    String regcounty = "";
    /**
     * Snapshot of the two inputs taken in submit(); validId() and goNext() read these copies
     * rather than the EditTexts.
     */
    String upname="";
    String card_number="";
    /**
     * Region display names, seeded from the saved location in onCreate and overwritten by each
     * picker selection; they preselect the picker the next time it opens.
     */
    String provincename="";
    String cityname="";
    String districtname="";


    /**
     * Created lazily on the first tap of ll_certificates and reused afterwards, so the certificate
     * cases in onClick rely on it having been created there.
     */
    private Dialog certificatesDialog;
    /**
     * Static handle to the most recently created instance; this class only assigns it, in
     * onCreate.
     */
    public static Activity mRegisterAcitivity;
    private CheckBox cbx_agree=null;
    /**
     * Becomes 1 once the consent box is ticked and goes back to 0 when it is unticked; both the
     * button-enabling watchers and submit() test it.
     */
    private String agree="0";//默认false

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);
        // Any of these may be null when no location was saved; they are passed to the picker as
        // its starting selection.
        provincename = App.me.mSharedPreferences.getString("Location_PROVINCENAME", null);
        cityname = App.me.mSharedPreferences.getString("Location_CITYNAME", null);
        districtname = App.me.mSharedPreferences.getString("Location_COUNTYNAME", null);
        mRegisterAcitivity=this;
        setupView();
        findViewById(R.id.help_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.showHelpGuide(RegisterActivity.this, "reg");
            }
        });
    }

    private void setupView() {
        name=(EditText) findViewById(R.id.name);
        card_nub=(EditText)findViewById(R.id.card_nub);
        artificial=(TextView)findViewById(R.id.artificial);
        artificial.getPaint().setFlags(artificial.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_login=(TextView)findViewById(R.id.tv_login);
        iv_return=(ImageView)findViewById(R.id.iv_return);
        ll_address=(LinearLayout)findViewById(R.id.ll_address);
        tv_address=(TextView)findViewById(R.id.tv_address);
        ll_certificates=(LinearLayout)findViewById(R.id.ll_certificates);
        tv_certificates=(TextView)findViewById(R.id.tv_certificates);
        submit=(TextView)findViewById(R.id.submit);

        // Both watchers apply the same rule after every edit: submit is enabled only when the
        // name, number and address text are all non-empty and consent is given, so clearing either
        // field disables it again.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(name.getText().toString()) && !TextUtils.isEmpty(card_nub.getText().toString()) && !TextUtils.isEmpty(tv_address.getText().toString()) && !agree.equals("0")){
                    submit.setBackgroundResource(R.drawable.background_submit_enabled);
                    submit.setEnabled(true);
                }else{
                    submit.setBackgroundResource(R.drawable.background_submit_disabled);
                    submit.setEnabled(false);
                }
            }
        });
        card_nub.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(name.getText().toString()) && !TextUtils.isEmpty(card_nub.getText().toString()) && !TextUtils.isEmpty(tv_address.getText().toString()) && !agree.equals("0")){
                    submit.setBackgroundResource(R.drawable.background_submit_enabled);
                    submit.setEnabled(true);
                }else{
                    submit.setBackgroundResource(R.drawable.background_submit_disabled);
                    submit.setEnabled(false);
                }
            }
        });

        // The box starts unchecked, so the unticked icon is drawn first, 15 dp square.
        Drawable drawableLeft_false = this.getResources().getDrawable(R.drawable.no_agree);
        drawableLeft_false.setBounds(0, 0, App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));//必须设置图片大小，否则不显示
        cbx_agree=(CheckBox) findViewById(R.id.cbx_agree);
        cbx_agree.setCompoundDrawables(drawableLeft_false, null, null, null);
        cbx_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // isChecked already reflects the new state when the click listener runs, so this
                // branch handles a tick and the other an untick.
                if(cbx_agree.isChecked()){
                    agree="1";
                    Drawable drawableLeft_true = RegisterActivity.this.getResources().getDrawable(R.drawable.agree);
                    drawableLeft_true.setBounds(0, 0, App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));//必须设置图片大小，否则不显示
                    cbx_agree.setCompoundDrawables(drawableLeft_true, null, null, null);
                    if (!TextUtils.isEmpty(name.getText().toString()) && !TextUtils.isEmpty(card_nub.getText().toString()) && !TextUtils.isEmpty(tv_address.getText().toString())){
                        submit.setBackgroundResource(R.drawable.background_submit_enabled);
                        submit.setEnabled(true);
                    }else{
                        submit.setBackgroundResource(R.drawable.background_submit_disabled);
                        submit.setEnabled(false);
                    }
                }else{
                    // Unticking disables submit whatever the other fields hold.
                    agree="0";
                    Drawable drawableLeft_false = RegisterActivity.this.getResources().getDrawable(R.drawable.no_agree);
                    drawableLeft_false.setBounds(0, 0, App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));//必须设置图片大小，否则不显示
                    cbx_agree.setCompoundDrawables(drawableLeft_false, null, null, null);
                    submit.setBackgroundResource(R.drawable.background_submit_disabled);
                    submit.setEnabled(false);
                }
            }
        });

        findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        findViewById(R.id.tv_login_agreement).setOnClickListener(this);
        tv_login.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        ll_certificates.setOnClickListener(this);
        submit.setOnClickListener(this);
        artificial.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // These option ids are not wired in setupView; they reach here through the listener
            // given to showCertificatesDialog, and each stores its type code, updates the label
            // and closes the dialog.
            case R.id.tw_idcard:
                credentials_type="5";
                tv_certificates.setText("台湾身份证");
                certificatesDialog.cancel();
                break;
            case R.id.hk_idcard:
                credentials_type="3";
                tv_certificates.setText("香港居民身份证");
                certificatesDialog.cancel();
                break;
            case R.id.am_idcard:
                credentials_type="4";
                tv_certificates.setText("澳门居民身份证");
                certificatesDialog.cancel();
                break;
            case R.id.passport:
                credentials_type="2";
                tv_certificates.setText("护照");
                certificatesDialog.cancel();
                break;
            case R.id.main_idcard:
                credentials_type="1";
                tv_certificates.setText("居民身份证");
                certificatesDialog.cancel();
                break;
            case R.id.artificial:
                // Hands off to the photo-based flow with type_up set to register, then finishes,
                // so this form is not kept behind it.
                Intent intent=new Intent(this,PassportBackActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type_up","register");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_login:
                // When a login screen instance is already recorded, finishing is enough; otherwise
                // loginCenter2.logIn is called before this screen closes.
                if (LoginActivity.mLoginActivity!=null){
                    finish();
                }else {
                    App.me.loginCenter2.logIn(this);
                    finish();
                }
                break;
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_user_agreement:
                WebActivity.go(this, "", "https://api.example/article/detail-html/?web_id=h5&id=b3796c56-c8ec-11eb-a87c-743a20269d5c");//用户注册协议
                break;
            case R.id.tv_login_agreement:
                WebActivity.go(this, "", "https://api.example/article/detail-html/?web_id=h5&id=d7a42147-e32d-11ed-bd6a-743a20269dec");//隐私政策
                break;
            case R.id.ll_address:
                // The builder preselects the remembered names, with non-cyclic wheels and seven
                // visible rows.
                CityPicker cityPicker = new CityPicker.Builder(this)
                        .textSize(16)
                        .titleTextColor("#000000")
                        .backgroundPop(0xA0000000).
                        province(provincename).
                        city(cityname).
                        district(districtname).
                        textColor(Color.parseColor("#000000"))
                        .provinceCyclic(false)
                        .cityCyclic(false)
                        .districtCyclic(false)
                        .visibleItemsCount(7)
                        .itemPadding(10)
                        .build();
                cityPicker.show();
                cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... citySelected) {
                        // The picker result holds province, city and district names at indices 0
                        // to 2 and their codes at 3 to 5; the names are concatenated for display
                        // and the codes are stored for the request.
                        provincename= citySelected[0];
                        cityname = citySelected[1];
                        districtname = citySelected[2];
                        tv_address.setText(citySelected[0]+citySelected[1]+citySelected[2]);
                        regprovince = citySelected[3];
                        regcity = citySelected[4];
                        regcounty = citySelected[5];

                        // Re-evaluates the button now that tv_address has text.
                        if (!TextUtils.isEmpty(name.getText().toString()) && !TextUtils.isEmpty(card_nub.getText().toString()) && !TextUtils.isEmpty(tv_address.getText().toString()) && !agree.equals("0")){
                            submit.setBackgroundResource(R.drawable.background_submit_enabled);
                            submit.setEnabled(true);
                        }else{
                            submit.setBackgroundResource(R.drawable.background_submit_disabled);
                            submit.setEnabled(false);
                        }
                    }
                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.ll_certificates:
                if(certificatesDialog == null){
                    certificatesDialog = UiCommon.showCertificatesDialog(this,this);
                }
                certificatesDialog.show();
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    /**
     * Checks run in this order and stop at the first failure, each showing one message: empty
     * name, empty number, an invalid resident ID, missing region codes, a number of the checked
     * form, then missing consent.
     */
    private void submit() {
        upname = name.getText()==null?"":name.getText().toString();
        card_number = card_nub.getText()==null?"":card_nub.getText().toString();
        if (upname.equals("")){
            Toast.makeText(this,"请填写姓名" , Toast.LENGTH_SHORT).show();
        }else if(card_number.equals("")){
            Toast.makeText(this,"请填写证件号" , Toast.LENGTH_SHORT).show();
        }else if(credentials_type .equals("1") && (!(card_number.length()==18) || !Util.IdentityCardVerification(card_number).equals(""))){
            DialogToast.showFailureToastShort("身份证无效，不是合法的身份证号码");
        }else if(regprovince.equals("") || regcity.equals("") || regcounty.equals("")){
            Toast.makeText(this,"请选择注册地址" , Toast.LENGTH_SHORT).show();
        }else if (Pattern.matches("^1[0-9]+", card_number) && card_number.length() == 11) {
            DialogToast.showToastShort("请输入正确的证件号");
        }else if("0".equals(agree)){
            Toast.makeText(this,"请您先阅读并同意《用户协议》和《隐私政策》" , Toast.LENGTH_SHORT).show();
        }else {
            validId();
        }
    }
    /**
     * Posts the number with status 0,2 through ZyhHttp.getPostRequest to the validate_id_reg path
     * under VMS_URL, showing a loading dialog that is dismissed on both success and error.
     */
    private void validId(){
        DialogToast.showLoadingDialog(this);
        HashMap data = new HashMap<>();
        data.put("idcard",card_number);
        data.put("status","0,2");
        OkGo.<String>post(App.me.VMS_URL.concat(App.me.getResources().getString(R.string.validate_id_reg)))
                .params(ZyhHttp.getPostRequest(data))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {

                        // A null body skips navigation and only dismisses the dialog; a parsed
                        // code other than 0000 is reported as an already registered number, so the
                        // user stays on this form.
                        if (result != null){
                            Gson gson = new Gson();
                            PublicBean bean = gson.fromJson(result,PublicBean.class);
                            if (bean.getErrCode().equals("0000")){
                               goNext();
                            }else
                            {
                               DialogToast.showFailureToastShort("该证件号已注册 请直接登录");
                            }
                        }
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // No message is shown on a network error; the user can tap submit again.
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }
                });
    }
    /**
     * Marks isReadConceal as yes in shared preferences, then starts Register2Activity with the
     * region codes, type code, certification flag, name and number as string extras; this screen
     * is not finished, so back returns to the filled form.
     */
    private void goNext(){
        SharedPreferencesUtils.putShareData("isReadConceal","yes");
        if(!credentials_type .equals("1")){
            iscertification="0";
            Intent intent=new Intent(this,Register2Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("regprovince", regprovince);
            bundle.putString("regcity", regcity);
            bundle.putString("regcounty", regcounty);
            bundle.putString("idcardtype", credentials_type);
            bundle.putString("iscertification", iscertification);
            bundle.putString("name", upname);
            bundle.putString("idcard", card_number);
            intent.putExtras(bundle);
            startActivity(intent);
        }else{
            iscertification="0";
            Intent intent=new Intent(this,Register2Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("regprovince", regprovince);
            bundle.putString("regcity", regcity);
            bundle.putString("regcounty", regcounty);
            bundle.putString("idcardtype", credentials_type);
            bundle.putString("iscertification", iscertification);
            bundle.putString("name", upname);
            bundle.putString("idcard", card_number);
            intent.putExtras(bundle);
            startActivity(intent);
        }


    }

    /**
     * Plain launcher with no extras; the form starts empty with the default certificate type.
     */
    public static void go(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }
}
