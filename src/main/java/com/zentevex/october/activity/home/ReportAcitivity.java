/*
 * Report of a news article (extras newsid, title): the reason typed by the volunteer is posted to
 * the report endpoint as type benefit_news; the screen closes once the server accepts it.
 */
package com.zentevex.october.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Takes the article's title and id from the launching intent; the title is only shown, while the
 * id is sent in the report as type_id.
 */
public class ReportAcitivity extends ExActivity implements View.OnClickListener {
    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        DialogPublicHeader header = (DialogPublicHeader) findViewById(R.id.public_header);
        header.reset();
        header.getBtn_return().setImageResource(R.drawable.return_icon);
        header.getBtn_return().setOnClickListener(this);
        header.getTitleView().setText("举报");
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        etContent = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Besides the submit label, only the header's return button uses this listener, so every
        // other click closes the screen without sending anything.
        if (v.getId() != R.id.tv_submit) {
            finish();
            return;
        }
        String content = etContent.getText().toString().trim();
        // The reason is trimmed first, so a reason made only of spaces counts as empty and nothing
        // is sent.
        if (TextUtils.isEmpty(content)) {
            DialogToast.showToastShort("请填写举报内容！");
            return;
        }
        // The loading dialog stays up until the request ends; both onSuccess and onError dismiss
        // it before doing anything else.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "benefit_news");
        map.put("type_id", getIntent().getStringExtra("newsid"));
        // The volunteer id comes from the stored login info under KEY_LOGIN_INFO2; when that key
        // is missing, the value put here is null.
        map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        map.put("content", content);
        OkGo.post(App.BASE_WEB_URL.concat(getString(R.string.report)))
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        // An empty answer leaves the screen open with the typed reason kept, so
                        // the user can submit again.
                        if (s == null) {
                            return;
                        }
                        PublicBean bean = new Gson().fromJson(s, PublicBean.class);
                        // Only errCode 0000 counts as accepted; comparing from the constant side
                        // keeps a missing errCode on the failure branch, which shows the server's
                        // message.
                        if ("0000".equals(bean.getErrCode())) {
                            DialogToast.showSuccessToastShort("举报提交成功");
                            finish();
                        } else {
                            DialogToast.showFailureToastShort(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a network error only the dialog is closed; the screen and its text
                        // stay for another try.
                        DialogToast.dialogdismiss();
                    }
                });
    }
}
