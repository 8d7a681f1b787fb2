/*
 * Second step of recovery: it shows the two security questions for the volunteer id received from
 * step one and verifies the user's two answers. onCreate reads the zyzid and idcard extras, and
 * setupView binds the views and watchers. setUpCustomNavBar ends by calling getQuestion, so the
 * questions are fetched as soon as the screen is built. Submit posts the id with both answers to
 * the verification endpoint and, on the success code "0000", opens RetrievePasswordActivityStep3
 * carrying only the idcard. The submit button is enabled only while both answer fields are
 * non-empty, and it is disabled while the verification request is in flight.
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

import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PictureCodeBean;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.bean.SecurityCodeBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SecurityCode2Activity extends ExActivity implements View.OnClickListener {
    private static String TAG = SecurityCode2Activity.class.getName();
    private DialogPublicHeader publicHeader;
    private EditText et_idcard;
    /**
     * A SuperTextView, which is why the watchers set its fill colour with setSolid.
     */
    SuperTextView submit;
    /**
     * Volunteer id from step one; both requests send it as volunteerid.
     */
    String  zyzid;
    public static SecurityCode2Activity  securityCode2Activity;
    /**
     * 页面数据对象
     */
    private PublicXiaopangBean codeBean;
    private PictureCodeBean pictureCodeBean;


    TextView tv_question_1,tv_question_2;
    EditText answer1,answer2;
    /**
     * Keeps this empty default only when no extras bundle arrives; otherwise it takes whatever the
     * idcard extra holds.
     */
    String idcard="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_code_step2);
        securityCode2Activity=this;
        // The extras come from SecurityCode1Activity. If the bundle is missing, zyzid stays null
        // and goes into the request maps as it is.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            zyzid = extras.getString("zyzid");
            idcard= extras.getString("idcard");
        }
        setupView();
    }

    @Override
    protected void onDestroy() {
        if (securityCode2Activity == this) {
            securityCode2Activity = null;
        }
        super.onDestroy();
    }
    private void setupView() {
        publicHeader = findViewById(R.id.public_header);
        tv_question_1=findViewById(R.id.tv_question_1);
        tv_question_2=findViewById(R.id.tv_question_2);
        answer1=findViewById(R.id.answer1);
        answer2=findViewById(R.id.answer2);
        submit=findViewById(R.id.submit);
        // Each watcher tests both fields, because an edit to either one can make the pair complete
        // or incomplete. For example, typing in answer1 while answer2 is empty keeps the button
        // disabled.
        answer1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty((answer1.getText().toString()))||TextUtils.isEmpty((answer2.getText().toString()))){
                    submit.setSolid(SecurityCode2Activity.this.getResources().getColor(R.color.submit_nor));
                    submit.setEnabled(false);
                }else {
                    submit.setSolid(SecurityCode2Activity.this.getResources().getColor(R.color.submit));
                    submit.setEnabled(true);
                }
            }
        });
        // Mirrors the answer1 watcher, so the button state is right no matter which field the user
        // fills last.
        answer2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty((answer1.getText().toString()))||TextUtils.isEmpty((answer2.getText().toString()))){
                    submit.setSolid(SecurityCode2Activity.this.getResources().getColor(R.color.submit_nor));
                    submit.setEnabled(false);
                }else {
                    submit.setSolid(SecurityCode2Activity.this.getResources().getColor(R.color.submit));
                    submit.setEnabled(true);
                }
            }
        });
        submit.setOnClickListener(this);
        setUpCustomNavBar();
    }

    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
        publicHeader.getTitleView().setText("问题找回");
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
        // Although it is called here rather than in onCreate, it still runs during onCreate after
        // all views are bound, and its callback needs those views to fill the question labels.
        getQuestion();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit) {
            // Each answer is checked separately. Both checks show the same message and stop at the
            // first empty or "null" field, so Submit runs only when both pass.
            if (TextUtils.isEmpty((answer1.getText().toString())) || answer1.getText().toString().equals("null")) {
                DialogToast.showFailureToastShort("答案不能为空");
                return;
            }
            if (TextUtils.isEmpty((answer2.getText().toString())) || answer2.getText().toString().equals("null")) {
                DialogToast.showFailureToastShort("答案不能为空");
                return;
            }
            Submit();
        }
    }
    /**
     * Loads the two question texts. Unlike Submit, it leaves the button alone. On a code other
     * than "0000" the labels keep their layout text and the server's message is shown instead.
     */
    private void getQuestion() {
        DialogToast.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        String url = App.VMS_URL + App.me.getResources().getString(R.string.volunteer_getquestion);
        params.put("volunteerid", zyzid);
        OkGo.<String>post((url))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, okhttp3.Response response) {
                        DialogToast.dialogdismiss();
                        if (result != null) {
                            SecurityCodeBean questionBean = new Gson().fromJson(result, SecurityCodeBean.class);
                            if (questionBean.getErrCode().equals("0000")) {
                                // Both labels come from the same data object, and question2 pairs
                                // with answer2 in Submit.
                                tv_question_1.setText(questionBean.getData().getQuestion());
                                tv_question_2.setText(questionBean.getData().getQuestion2());
                            } else {
                                DialogToast.showFailureToastShort(questionBean.getMessage());
                            }
                        }
                    }
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });
    }

    private void  Submit(){
        DialogToast.showLoadingDialog(this);
        // Disabled for the length of the request to prevent duplicate verification posts; both
        // callbacks restore it.
        submit.setSolid(getResources().getColor(R.color.submit_nor));
        submit.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        String url = App.VMS_URL +App.me.getResources().getString(R.string.volunteer_question_verificationy);
        params.put("volunteerid", zyzid);
        // Answers are sent exactly as typed, without trimming, so a trailing space becomes part of
        // the answer.
        params.put("answer", answer1.getText().toString());
        params.put("answer2", answer2.getText().toString());
        OkGo.<String>post((url))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, okhttp3.Response response) {
                        DialogToast.dialogdismiss();
                        submit.setSolid(getResources().getColor(R.color.submit));
                        submit.setEnabled(true);
                        if (result != null) {
                            // Only the error code and message are read from the generic
                            // PublicBean; nothing else from the verification response is passed
                            // on.
                            PublicBean publicBean = new Gson().fromJson(result, PublicBean.class);
                            if (publicBean.getErrCode().equals("0000")) {
                                Intent intent = new Intent(SecurityCode2Activity.this, RetrievePasswordActivityStep3.class);
                                Bundle bundle = new Bundle();
                                // Step three receives the idcard from step one, not zyzid.
                                bundle.putString("idcard",idcard);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                DialogToast.showFailureToastShort(publicBean.getMessage());
                            }
                        }
                    }
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        submit.setSolid(getResources().getColor(R.color.submit));
                        submit.setEnabled(true);
                        DialogToast.dialogdismiss();
                    }
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }
                });
    }

}
