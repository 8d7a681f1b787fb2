/*
 * Article submission ("投稿"): a title and a text posted for the logged-in volunteer; the
 * submitted articles are listed by MyArticleSubmissionFragment (contribute_list).
 */
package com.zentevex.october.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.fragment.MyArticleSubmissionFragment;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One click listener serves both the header's back button and the submit button.
 */
public class SubmissionActivity extends ExActivity implements View.OnClickListener {
    private EditText etTitle, etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submission);
        DialogPublicHeader header = (DialogPublicHeader) findViewById(R.id.public_header);
        header.reset();
        header.getBtn_return().setImageResource(R.drawable.return_icon);
        header.getBtn_return().setOnClickListener(this);
        header.getTitleView().setText("投稿");
        etTitle = (EditText) findViewById(R.id.et_title);
        etContent = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than submit, which here means the back button, closes the screen.
        if (v.getId() != R.id.tv_submit) {
            finish();
            return;
        }
        String title = etTitle.getText().toString().trim();
        String content = etContent.getText().toString().trim();
        // Both fields were trimmed first, so input of only spaces is refused before any request is
        // sent.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            DialogToast.showToastShort("请填写标题和内容");
            return;
        }
        // The loading dialog is closed again in both onSuccess and onError.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> map = new HashMap<>();
        // The id comes straight from the login key, so the map holds null when no one is logged
        // in.
        map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        map.put("title", title);
        map.put("content", content);
        // ZyhHttp.getPostRequest turns the map into the request parameters. The URL is the base
        // URL with the contribute_insert path appended.
        OkGo.post(App.BASE_WEB_URL.concat(getString(R.string.contribute_insert)))
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        // A null body is handled like a reply that failed.
                        PublicXiaopangBean bean = s == null ? null : new Gson().fromJson(s, PublicXiaopangBean.class);
                        if (bean != null && bean.isStatus()) {
                            DialogToast.showSuccessToastShort("投稿成功");
                            // the list of submitted articles loads again from page one
                            if (MyArticleSubmissionFragment.mHandler != null) {
                                MyArticleSubmissionFragment.mHandler.sendEmptyMessage(0);
                            }
                            finish();
                        } else if (bean != null) {
                            DialogToast.showFailureToastShort(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // After super.onError the dialog is closed, with no message, and the
                        // screen stays open so the user can submit again.
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });
    }
}
