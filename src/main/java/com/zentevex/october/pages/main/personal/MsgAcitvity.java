/*
 * Collects a feedback message and submits it together with a description of the device. setupView
 * fills the info line from getInfo, the right navigation item refuses empty text, and updateInfo
 * posts the message as a feedback comment. The string from getInfo is both shown on screen and
 * sent as the subject. Once the request completes, the activity finishes whatever the result, and
 * the loading dialog is closed at the same point.
 */
package com.zentevex.october.pages.main.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.request.AddCommentRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;

import java.lang.reflect.Type;

public class MsgAcitvity extends ExActivity {

    public static final String TAG = MsgAcitvity.class.getName();
    private TextView tvInfo;
    private EditText edtMsg;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        setupView();
    }

    private void setupView() {
        CustomNavView cnv = (CustomNavView) findViewById(R.id.navigation_bar);
        // Adjusts the navigation bar size before its items are configured.
        App.me.customNavBarSize(cnv);
        customNavBar(cnv);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        edtMsg = (EditText) findViewById(R.id.edtMsg);
        tvInfo.setText(getInfo());
    }

    private String getInfo() {
        // Rebuilt on every call from Build.VERSION.RELEASE and the installed version name, so the
        // displayed line and the submitted subject always match.
        return "设备：Android " + "系统：" + Build.VERSION.RELEASE + " 客户端版本：" + UiCommon.INSTANCE.getCurrVersionName(this);
    }


    private void customNavBar(CustomNavView cnv) {
        cnv.reset();
        cnv.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        cnv.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cnv.getTitleView().setText("留言反馈");
        cnv.getRightItemTitleView().setText("提交");
        cnv.getRightItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only zero-length text is blocked here; text made only of spaces still goes on to
                // updateInfo.
                if (TextUtils.isEmpty(edtMsg.getText().toString())) {
                    DialogToast.showToastShort(MsgAcitvity.this, "反馈内容不能为空");
                    return;
                }

                updateInfo();
            }
        });
    }

    private void updateInfo() {
        DialogToast.showLoadingDialog(this, "正在提交反馈..");
        AddCommentRequest.Params params = new AddCommentRequest.Params();
        // Volunteer id stored at login; null if nothing is stored under that key.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        // Fixed category that marks this comment as feedback.
        params.type = "feedback";
        params.subject = getInfo();
        params.content = edtMsg.getText().toString();
        Type type = new TypeToken<AddCommentRequest.ResponseModel>() {
        }.getType();

        Request request = RequestFactory.instance().getPostRequest(AddCommentRequest.getUrl(), params, new ObjectResonseListener<AddCommentRequest.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(AddCommentRequest.ResponseModel response) {
                // Success finishes the screen here. The toast after it runs either way, showing
                // the server message, or a fixed failure text when the response is null.
                if (response != null && response.status) {
                    MsgAcitvity.this.finish();
                }
                String message = response == null ? "请求失败" : response.message;
                DialogToast.showToastShort(MsgAcitvity.this, message);
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                // Shows the Volley error message on network or parse failure.
                DialogToast.showToastShort(MsgAcitvity.this, error.getMessage());
            }

            @Override
            public void onRequestFinished() {
                // Runs after success or failure, so the dialog is dismissed and the activity
                // closes even when the submission failed, after the toast from the callback.
                super.onRequestFinished();
                DialogToast.dialogdismiss();
                finish();
            }
        });
        // Tagged with TAG so the request can be identified in the shared queue.
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, MsgAcitvity.class);
        context.startActivity(intent);
    }

}
