/*
 * Posts a show for a signed activity (extras card_activityid, activity_name, signId): a text and
 * up to nine photos. On send, each photo is uploaded through Qiniu (comm_upload_getToken), then
 * the text, the photo addresses and the current location go to weibo_insert (AddGYShowRequest).
 */
package com.zentevex.october.pages.main.gongyishow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.TokenBean;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.request.AddGYShowRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Shows the picked photos as thumbnails and runs a send as a chain: onClick clears urls,
 * uploadNext uploads one photo per step and calls itself, then send posts the show; failed ends
 * the chain at any step.
 */
public class AddGYShowActivity extends ExActivity implements View.OnClickListener {
    private EditText etContent;
    private LinearLayout llPics;
    /** Local paths of the chosen photos. */
    private ArrayList<String> photos = new ArrayList<>();
    /** Addresses of the photos uploaded so far in this send. */
    private final ArrayList<String> urls = new ArrayList<>();

    public static void go(Context context, String activityId, String signId, String activityName) {
        // The extra keys written here are read back in onCreate and send.
        Intent intent = new Intent(context, AddGYShowActivity.class);
        intent.putExtra("card_activityid", activityId);
        intent.putExtra("signId", signId);
        intent.putExtra("activity_name", activityName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gy_show);
        DialogPublicHeader header = (DialogPublicHeader) findViewById(R.id.public_header);
        header.reset();
        header.getBtn_return().setImageResource(R.drawable.return_icon);
        header.getBtn_return().setOnClickListener(this);
        header.getTitleView().setText("发布公益秀");
        header.getBtn_right().setText("发布");
        header.getBtn_right().setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_activity_name)).setText(getIntent().getStringExtra("activity_name"));
        ((TextView) findViewById(R.id.tv_location)).setText(App.me.address);
        etContent = (EditText) findViewById(R.id.et_content);
        llPics = (LinearLayout) findViewById(R.id.ll_pics);
        findViewById(R.id.tv_add_pic).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_add_pic) {
            // Passes the current selection along; the pick comes back in onActivityResult.
            UiCommon.INSTANCE.selectPhotos(this, 1, 9, true, photos);
        } else if (id == R.id.btn_right) {
            // Only the text is required; a show with no photos makes no upload.
            if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                DialogToast.showToastShort("请输入内容");
                return;
            }
            // Stays disabled until success or failed, so a second tap cannot start another chain
            // over the same urls list.
            v.setEnabled(false);
            DialogToast.showLoadingDialog(this);
            // Emptied so that a send retried after a failure uploads every photo again from the
            // first.
            urls.clear();
            uploadNext();
        } else {
            // Any other click is the header's return button.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 3, RESULT_OK and a select_result list is taken; anything
        // else keeps the current photos.
        if (requestCode == 3 && resultCode == RESULT_OK && data != null && data.getStringArrayListExtra("select_result") != null) {
            photos = data.getStringArrayListExtra("select_result");
            // Thumbnails are rebuilt from scratch so they always match photos.
            llPics.removeAllViews();
            for (String path : photos) {
                ImageView iv = new ImageView(this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // 72dp square thumbnails, cropped to fill.
                llPics.addView(iv, new LinearLayout.LayoutParams((int) UiCommon.INSTANCE.convertDip2Pixel(72), (int) UiCommon.INSTANCE.convertDip2Pixel(72)));
                Glide.with(this).load(new File(path)).into(iv);
            }
        }
    }

    /** Uploads the next photo not yet uploaded, or sends the show when all are. */
    private void uploadNext() {
        // With three photos, urls sizes 0, 1 and 2 upload photos 0, 1 and 2 in turn; at size 3 the
        // show is sent. With no photos it sends at once.
        if (urls.size() == photos.size()) {
            send();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("fileType", "jpg");
        // Each photo gets its own token request, with fileType jpg and the parameters built by
        // ZyhHttp; tag(this) ties the call to this activity.
        OkGo.post(App.IMG_UPLOAD_WE_URL.concat(getString(R.string.comm_upload_getToken))).tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A null body or a missing token stops the chain.
                        TokenBean tokenBean = s == null ? null : new Gson().fromJson(s, TokenBean.class);
                        if (tokenBean == null || TextUtils.isEmpty(tokenBean.getToken())) {
                            failed("图片上传失败");
                            return;
                        }
                        // Uploads the photo at index urls.size() under the key and token the
                        // server returned.
                        App.me.uploadManager2.put(new File(photos.get(urls.size())), tokenBean.getKey(), tokenBean.getToken(),
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        if (info.isOK()) {
                                            // the upload lands at the server (App.IMG_UPLOAD_WE_URL), which serves it back under files/
                                            urls.add(App.IMG_UPLOAD_WE_URL + "files/" + key);
                                            // The call for the next photo comes only after this
                                            // photo's address is recorded, which moves the index
                                            // on.
                                            uploadNext();
                                        } else {
                                            failed("图片上传失败");
                                        }
                                    }
                                }, null);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed token request stops the chain after the parent's own error
                        // handling.
                        failed("连接失败");
                    }
                });
    }

    private void send() {
        AddGYShowRequest.Params params = new AddGYShowRequest.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.content = etContent.getText().toString().trim();
        // Two uploads give their two addresses joined by a comma; no photos gives an empty string.
        params.attach = TextUtils.join(",", urls);
        // The same addresses are sent as the small version.
        params.small_attach = params.attach;
        params.address = App.me.address;
        params.address_detail = App.me.address;
        // Province, city and district joined by "|".
        params.address_area = App.me.province + "|" + App.me.city + "|" + App.me.district;
        // The coordinates are sent in their string form.
        params.earth_lat = "" + App.me.earth_lat;
        params.earth_lng = "" + App.me.earth_lnt;
        params.card_activityid = getIntent().getStringExtra("card_activityid");
        String signId = getIntent().getStringExtra("signId");
        // A missing signId is sent as an empty string.
        params.signid = signId == null ? "" : signId;
        App.me.mRequestQueue.add(RequestFactory.instance().getPostRequest(AddGYShowRequest.getUrl(), params,
                new ObjectResonseListener<AddGYShowRequest.ResponseModel>(AddGYShowRequest.ResponseModel.class) {
                    @Override
                    public void onReceiveResponseModel(AddGYShowRequest.ResponseModel rm) {
                        // A false status shows the server's message through failed, leaving the
                        // screen open for another try.
                        if (rm != null && rm.status) {
                            DialogToast.dialogdismiss();
                            DialogToast.showSuccessToastShort("发布成功");
                            // the signed activity's page no longer offers a show for this sign-in
                            if (SignActivityDetailActivity.mHandler != null) {
                                SignActivityDetailActivity.mHandler.sendEmptyMessage(0);
                            }
                            finish();
                        } else {
                            failed(rm == null ? "发布失败" : rm.message);
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        failed("连接失败");
                    }
                }));
    }

    /**
     * Ends the chain at any step: closes the loading dialog, shows the message and re-enables the
     * send button, the same view onClick disabled since it has that id.
     */
    private void failed(String message) {
        DialogToast.dialogdismiss();
        DialogToast.showFailureToastShort(message);
        findViewById(R.id.btn_right).setEnabled(true);
    }
}
