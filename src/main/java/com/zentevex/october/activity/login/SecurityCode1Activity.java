/*
 * First step of security-question account recovery. It collects an ID card number and posts it to
 * the volunteer_info endpoint. On a success code it opens SecurityCode2Activity, passing the
 * volunteer id and ID card that the server returned. A text watcher keeps the submit button greyed
 * and disabled while the field is empty, and onClick re-checks the input, copies it into idcard
 * and calls Submit(). Submit disables the button and shows a loading dialog, and both network
 * callbacks undo that so the user can try again.
 */
package com.zentevex.october.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PictureCodeBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.bean.RePasswordBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SecurityCode1Activity extends ExActivity implements View.OnClickListener {
    private static String TAG = SecurityCode1Activity.class.getName();
    private DialogPublicHeader publicHeader;
    private EditText et_idcard;
    TextView submit;
    String  idcard;
    /**
     * Assigned in onCreate and cleared in onDestroy, so it points at the most recently created
     * instance while that instance is alive.
     */
    public static SecurityCode1Activity  securityCode1Activity;
    /**
     * 页面数据对象
     */
    private PublicXiaopangBean codeBean;
    private PictureCodeBean pictureCodeBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_code_step1);
        securityCode1Activity=this;
        // setupView looks views up by id in this layout, so it has to run after setContentView.
        setupView();

    }

    @Override
    protected void onDestroy() {
        if (securityCode1Activity == this) {
            securityCode1Activity = null;
        }
        super.onDestroy();
    }

    private void setupView() {
        publicHeader = findViewById(R.id.public_header);
        et_idcard = findViewById(R.id.et_idcard);
        submit = findViewById(R.id.submit);
        // Runs after every edit and enables the button only while the field holds at least one
        // character; deleting the last digit greys it out again.
        et_idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(et_idcard.getText().toString())) {
                    submit.setBackgroundColor(SecurityCode1Activity.this.getResources().getColor(R.color.submit_nor));
                    submit.setEnabled(false);
                } else {
                    submit.setBackgroundColor(SecurityCode1Activity.this.getResources().getColor(R.color.submit));
                    submit.setEnabled(true);
                }
            }
        });
        submit.setOnClickListener(this);
        setUpCustomNavBar();
    }

    /**
     * Both the header's text and its icon call finish(), which returns to the previous activity in
     * the back stack.
     */
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
        publicHeader.getTitleView().setText("密保找回");
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit) {
            // A second guard on top of the watcher that also rejects the literal text "null",
            // which TextUtils.isEmpty would let through.
            if (TextUtils.isEmpty((et_idcard.getText().toString())) || et_idcard.getText().toString().equals("null")) {
                DialogToast.showFailureToastShort("身份证号不能为空");
                return;
            }
            // Kept in a field because Submit reads it from there rather than taking a parameter.
            idcard=et_idcard.getText().toString();
            Submit();
        }
    }
    private void  Submit(){
        // The button is disabled before the request goes out so a second tap cannot send a
        // duplicate; each callback below re-enables it.
        submit.setBackgroundColor(getResources().getColor(R.color.submit_nor));
        submit.setEnabled(false);
        DialogToast.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        String url = App.VMS_URL + App.me.getResources().getString(R.string.volunteer_info);
        params.put("idcard",idcard );
        // Only idcard carries a value here; zyzid is sent as an empty string.
        params.put("zyzid", "");
        OkGo.<String>post((url))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, okhttp3.Response response) {
                        DialogToast.dialogdismiss();
                        submit.setBackgroundColor(getResources().getColor(R.color.submit));
                        submit.setEnabled(true);
                        // A null body skips parsing, which leaves the user on this screen with the
                        // button enabled again.
                        if (result != null) {
                            RePasswordBean passwordBean = new Gson().fromJson(result, RePasswordBean.class);
                            // "0000" is the success code, and any other code shows the server's
                            // message as a toast. The _id and idcard come from the response, not
                            // from the typed text, and are forwarded as the zyzid and idcard
                            // extras that SecurityCode2Activity reads.
                            if (passwordBean.getErrCode().equals("0000")) {
                                DialogToast.dialogdismiss();
                                Intent intent = new Intent(SecurityCode1Activity.this, SecurityCode2Activity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("zyzid",passwordBean.get_id());
                                bundle.putString("idcard",passwordBean.getIdcard());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                DialogToast.showFailureToastShort(passwordBean.getMessage());
                            }
                        }
                    }
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        submit.setBackgroundColor(getResources().getColor(R.color.submit));
                        submit.setEnabled(true);
                        DialogToast.dialogdismiss();
                    }
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }
                });
    }

}
