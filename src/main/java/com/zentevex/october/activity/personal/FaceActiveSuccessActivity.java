/*
 * Shows the face-collection success screen and decides whether to offer re-collection. onCreate
 * decodes a FaceStatusBean from the intent extra. getFaceStatus then fetches the current status
 * for the logged-in user and, on success, replaces that model and calls getLimitDays. getLimitDays
 * reads a server-side day limit and reveals the re-collect button once the last authentication
 * time plus that many days has passed. Tapping the button asks for confirmation, then forwards the
 * same intent with all its extras to FaceCheckStartActivity and closes this screen.
 */
package com.zentevex.october.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.FaceStatusBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 人脸采集成功页面
 *
 */
public class FaceActiveSuccessActivity extends ExActivity {


    private DialogPublicHeader publicHeader;
    /**
     * Starts as the intent's copy and is replaced by the server response in getFaceStatus.
     * getLimitDays reads whichever value is current and returns early if it is null.
     */
    FaceStatusBean faceStatusModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_active_sucess);
        setUpCustomNavBar();
        final Intent intent = getIntent();
        faceStatusModel = new Gson().fromJson(intent.getStringExtra("faceStatusModel"), FaceStatusBean.class);
        // The two requests run in sequence: the limit is requested only after the status call
        // succeeds. A failed status call therefore leaves the button's visibility untouched.
        getFaceStatus();
        findViewById(R.id.re_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiCommon.showDeleteConfirmDialog(FaceActiveSuccessActivity.this, "温馨提示",
                        "如果您的人脸信息采集错误或者无法识别，您可重新采集人脸信息。\n\n"+
                                "请确保您输入的人脸信息为账号本人，每人最多可修改一次人脸信息，审核成功后您可使用新的人脸信息。\n",
                        "重新采集", "暂不采集", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reuses the intent this screen received, so every extra it got is
                                // passed on unchanged. finish() removes this screen so back does
                                // not return to it.
                                intent.setClass(FaceActiveSuccessActivity.this, FaceCheckStartActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, null);

            }
        });
    }

    // ====================================================== 网络请求 ====================================================== //
    private void getFaceStatus() {
        List<Header> headers = new ArrayList<>();
        headers.add(new BasicHeader("Content-Type", "application/json; charset=utf-8"));
        headers.add(new BasicHeader("X-Appid", "11"));
        headers.add(new BasicHeader("X-Deviceid", "11"));
        headers.add(new BasicHeader("X-Timestamp", Long.toString(System.currentTimeMillis())));

        HashMap<String, String> map = new HashMap<>();

        // The stored login id is sent when present. If it is missing, empty or the literal text
        // "null", an empty userid is sent instead.
        map.put("userid", TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || (
                App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)).equals("null") ? "" : App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.face_status))).params(ZyhHttp.getPostRequest(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A null body is ignored, which keeps the intent's model and skips the limit
                // request.
                if (s == null) {
                    return;
                }

                Gson gson = new Gson();
                faceStatusModel = gson.fromJson(s, FaceStatusBean.class);
                // Chained here so the limit check compares against the freshly fetched
                // lastAuthTime.
                getLimitDays();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Closes any loading dialog and reports the network failure with a short toast.
                DialogToast.dialogdismiss();
                DialogToast.showFailureToastShort("网络连接失败");
            }
        });
    }

    private void getLimitDays() {
        HashMap<String, String> map = new HashMap<>();
        // Key of the configuration value that holds how many days must pass before re-collection
        // is allowed.
        map.put("code", "sys.face.reauth.day.limit");
        OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.get_basic_static_value))).params(ZyhHttp.getPostRequest(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s == null) {
                    return;
                }

                Gson gson = new Gson();
                PersonalInfoActivity.Bean bean = gson.fromJson(s, PersonalInfoActivity.Bean.class);
                // Only errCode "0000" counts as success. Any other code, or an empty one, leaves
                // the button as it is.
                if (!TextUtils.isEmpty(bean.getErrCode()) && bean.getErrCode().equals("0000")) {
                    limitDays = bean.getValue();
                    if (!TextUtils.isEmpty(limitDays)) {
                        Long limitDaysValue = Long.valueOf(limitDays);
                        if (faceStatusModel == null) {
                            return;
                        }
                        long nowTime = Calendar.getInstance().getTimeInMillis();
                        // limitDaysValue is a Long, so the product is computed in long arithmetic.
                        // For example, 30 days gives 30 × 86,400,000 = 2,592,000,000 ms, which is
                        // beyond int range. The button appears only when now is strictly later
                        // than lastAuthTime plus that span, and nothing here hides it again.
                        if (nowTime > (faceStatusModel.getLastAuthTime() + (limitDaysValue * 24 * 3600 * 1000))) {
                            findViewById(R.id.re_collect).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A failure here only closes the loading dialog and shows no toast.
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }
        });
    }
    /**
     * Raw day-limit text from the last successful response, converted to a number only when it is
     * non-empty.
     */
    private String limitDays;
    /*
     * 设置 导航栏
     */
    public void setUpCustomNavBar() {
        // The header is looked up here, so this method must run after setContentView.
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
        // This second call replaces the launcher image set on the line above, leaving the return
        // icon.
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        // Both back controls simply finish the activity.
        publicHeader.getTv_return().setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }
}
