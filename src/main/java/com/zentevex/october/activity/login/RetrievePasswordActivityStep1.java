/*
 * First step of password recovery: the user enters an ID number, which is posted to the
 * volunteer_info endpoint. A successful reply opens RetrievePasswordActivityStep2 with the phone,
 * record id and ID number as extras. Submit is enabled only while the field has text, and it stays
 * disabled while a request is in flight, so one lookup runs at a time.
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
import com.zentevex.october.bean.RePasswordBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 程序名: RetrievePasswordActivityStep1
 * 功能描述: 找回密码第一步 输入身份证
 **/
public class RetrievePasswordActivityStep1 extends ExActivity {

    private static String TAG = RetrievePasswordActivityStep1.class.getName();
    private EditText et_idcard ;
    private static final int FRESH_SECOND = 1;
    private String idcard;
    /**
     * Set to the running instance in onCreate and cleared again in onDestroy.
     */
    public static RetrievePasswordActivityStep1 RetrievePassword1;
    private DialogPublicHeader publicHeader;
    TextView sumbit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password_step1);
        RetrievePassword1=this;
        et_idcard = (EditText) findViewById(R.id.et_idcard);

        sumbit = findViewById(R.id.submit);
        // Runs after every edit, so clearing the field greys out and disables submit again.
        et_idcard.addTextChangedListener(new TextWatcher()
        {

            public void onTextChanged(CharSequence s, int start,int before, int count)
            {}

            public void beforeTextChanged(CharSequence s, int start,int count, int after)
            {}

            public void afterTextChanged(Editable e)
            {
                if (TextUtils.isEmpty(et_idcard.getText().toString())) {
                    sumbit.setBackgroundColor(getResources().getColor(R.color.submit_nor));
                    sumbit.setEnabled(false);
                } else {
                    sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
                    sumbit.setEnabled(true);
                }


            }
        });

        // The click re-checks for empty input and also rejects the literal text null. The value is
        // saved in idcard so the callback passes step two the same ID that was looked up.
        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idcard = et_idcard.getText().toString();
                if (TextUtils.isEmpty(idcard) || idcard.equals("null")) {
                    DialogToast.showFailureToastShort("未填写身份证");
                } else {
                    Next();
                }
            }
        });


        setupView();
    }

    @Override
    protected void onDestroy() {
        if (RetrievePassword1 == this) {
            RetrievePassword1 = null;
        }
        super.onDestroy();
    }

    private void setupView() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
    }

    /**
     * Both the return text and the return button close this step; the back image ends as
     * return_icon because the second setImageResource replaces the first.
     */
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
        publicHeader.getTitleView().setText("找回密码");
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Greys out submit and shows a loading dialog before posting, so repeated taps cannot start
     * overlapping requests. The ID is sent with an empty zyzid.
     */
    private void Next() {
        sumbit.setBackgroundColor(getResources().getColor(R.color.submit_nor));
        sumbit.setEnabled(false);
        DialogToast.showLoadingDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        String url =   App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_info));
        map.put("idcard",idcard);
        map.put("zyzid","");
        OkGo.<String>post(url)
                .tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Success and error both restore submit and close the loading dialog
                        // first, so the button works again whatever the result.
                        sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
                        sumbit.setEnabled(true);
                        DialogToast.dialogdismiss();
                        if (s != null) {
                            Gson gson = new Gson();
                            RePasswordBean passwordBean = gson.fromJson(s, RePasswordBean.class);

                            // Only errCode 0000 moves on, passing the phone, the record's _id and
                            // the ID under the keys mphone, zyzId and idcard. Any other code shows
                            // the server message and stays on this step.
                            if (passwordBean.getErrCode().equals("0000")) {

                                Intent myintent = new Intent(RetrievePasswordActivityStep1.this, RetrievePasswordActivityStep2.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("mphone", passwordBean.getMphone());
                                bundle.putString("zyzId", passwordBean.get_id());
                                bundle.putString("idcard", idcard);
                                myintent.putExtras(bundle);
                                startActivity(myintent);

                            } else {
                                DialogToast.showFailureToastShort(passwordBean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        sumbit.setBackgroundColor(getResources().getColor(R.color.submit));
                        sumbit.setEnabled(true);
                        DialogToast.dialogdismiss();
                        DialogToast.showFailureToastShort("网络请求失败，请稍后重试");
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }
                });

    }

}
