/*
 * The scanner ("扫一扫"): reads a code from the camera or from an album image. Opened by a web
 * page (extra from="web"), it hands the text back as the "result" extra. Otherwise a name card
 * code (card_zyzid) opens the card, and any other text goes to the server's jump check, whose
 * answer opens a web page or ScanningResultActivity.
 */
package com.zentevex.october.activity.qrc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.qrcode.BGAQRCodeUtil;
import com.zentevex.october.qrcode.QRCodeView;
import com.zentevex.october.qrcode.ZXingView;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.photo.GetPhotoFromAlbum;
import com.zentevex.october.util.photo.PhotoCallBack;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as both the scanner's delegate and the album callback, so a code read from the camera and
 * one decoded from a chosen image take the same route through onScanQRCodeSuccess.
 */
public class QrcActivity extends ExActivity implements QRCodeView.Delegate, PhotoCallBack {
    private ZXingView zXingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrc);
        zXingView = (ZXingView) findViewById(R.id.zxingview);
        zXingView.setDelegate(this);
        ImageView ivReturn = (ImageView) findViewById(R.id.iv_return);
        ivReturn.setImageResource(R.drawable.return_icon);
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.photo_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 12321 is the request code handed to the album picker; onActivityResult accepts
                // it along with 12322 and 12323.
                GetPhotoFromAlbum.ChooseWay(QrcActivity.this, 12321);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera runs only between onStart and onStop, so it is reopened each time the screen
        // comes back into view and released when the screen is hidden.
        zXingView.startCamera();
        zXingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // The camera is stopped before the superclass call, so it is released before the activity
        // finishes stopping.
        zXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        zXingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // A web caller gets the raw text back, and none of the card or jump handling runs.
        if ("web".equals(getIntent().getStringExtra("from"))) {
            setResult(RESULT_OK, new Intent().putExtra("result", result));
            finish();
            return;
        }
        // card_zyzid is read from the text's query string; text without '?' gives an empty map and
        // so a null id, and the literal string null is also treated as no id.
        String cardId = CRequest.URLRequest(result).get("card_zyzid");
        if (!TextUtils.isEmpty(cardId) && !cardId.equals("null")) {
            MyNameCardActivity.go(this, cardId);
            finish();
        } else {
            // Any text that is not a card link goes to the server check, passed whole as the
            // qrcode parameter.
            askForJump(result);
        }
    }

    /** The server tells whether the text is a safe link to open. */
    private void askForJump(final String result) {
        HashMap<String, String> map = new HashMap<>();
        map.put("qrcode", result);
        DialogToast.showLoadingDialog(this);
        OkGo.post(App.VMS_URL + getString(R.string.qrcode_scan_jump))
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        // A null body gives a null bean, which falls through to showResult like
                        // any other unaccepted answer.
                        BaseBean<UrlJumpBean> bean = s == null ? null : new Gson().<BaseBean<UrlJumpBean>>fromJson(s,
                                new TypeToken<BaseBean<UrlJumpBean>>() {
                                }.getType());
                        // A web page opens only when the answer has errCode 0000, non-null data
                        // and isIssafe true. Any other answer, and any network error, shows the
                        // raw text in ScanningResultActivity instead, so every scan that reaches
                        // the server ends on a new screen and this one closes.
                        if (bean != null && "0000".equals(bean.getErrCode()) && bean.getData() != null && bean.getData().isIssafe()) {
                            WebActivity.go(QrcActivity.this, "", bean.getData().getUrl());
                            finish();
                        } else {
                            showResult(result);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        showResult(result);
                    }
                });
    }

    /**
     * Passes the scanned text as the url extra and closes the scanner.
     */
    private void showResult(String result) {
        startActivity(new Intent(this, ScanningResultActivity.class).putExtra("url", result));
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // The screen stays open after a camera error, so the album button can still be used.
        DialogToast.showToastShort("打开相机出错");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result carrying one of the three picker request codes is handled;
        // GetPhotoFromAlbum gets the request code and data, and answers through Success or Failed.
        if (resultCode == RESULT_OK && (requestCode == 12321 || requestCode == 12322 || requestCode == 12323)) {
            GetPhotoFromAlbum.GetPhoto(this, requestCode, data, false, this, 1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void Success(String path) {
        // Decodes the image file at path; a null result means no code was found in it.
        Result result = BGAQRCodeUtil.parseQRcodeBitmap(path);
        if (result != null) {
            onScanQRCodeSuccess(result.getText());
        } else {
            DialogToast.showToastShort("未发现二维码/条码");
        }
    }

    @Override
    public void Failed(String msg) {
        DialogToast.showToastShort("解析失败");
    }
}
