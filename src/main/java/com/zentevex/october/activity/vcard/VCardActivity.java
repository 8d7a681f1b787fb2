/*
 * Shows the signed-in user's volunteer card. Both sides load as images from the server using the
 * login token, and a notice text is fetched and rendered as HTML. Buttons share the front image
 * address and save either side to the device. Once the front has loaded, another button opens
 * AddVCardHeadIMGActivity to change the photo. Coming back through onRestart re-runs initData, so
 * a new photo appears, and activity results are passed to UMShareAPI so share callbacks complete.
 */
package com.zentevex.october.activity.vcard;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.umeng.socialize.UMShareAPI;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.DownPicUtil;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.UiCommon;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class VCardActivity extends ExActivity implements View.OnClickListener{

    private ShareUtil shareUtil;
    private ImageView fontSide;
    private ImageView backSide;
    /**
     * Becomes true only when the front image arrives and gates the add-photo button; initData
     * resets it, so every reload closes the gate again.
     */
    private boolean fontShow = false;
    /**
     * The front address, which is reused for sharing and downloading.
     */
    String fontUrl;
    String backUrl;
    private TextView textKnows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vcrad);
        getWindow().setBackgroundDrawableResource(R.drawable.v_bg);
        initTitle();
        initView();
        initData();
        shareUtil = new ShareUtil(this);
        appShare = new AppShare();
    }

    private void initView() {
        fontSide = findViewById(R.id.v_card_font_side);
        backSide = findViewById(R.id.v_card_back_side);
        textKnows = findViewById(R.id.user_knows_text);
        findViewById(R.id.fab_download).setOnClickListener(this);
        findViewById(R.id.fab_share).setOnClickListener(this);
        findViewById(R.id.add_header_icon).setOnClickListener(this);
    }

    private void initTitle() {
        findViewById(R.id.btn_return).setOnClickListener(v -> finish());

    }

    private void initData() {
        fontShow = false;
        // Adding the current time makes each address unique, so Glide's cache cannot serve an old
        // card after the photo has changed.
        fontUrl = App.VMS_URL + "zyz/volunteer-card?app_id=h5&token=" + App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN","") +"&time=" + new Date().getTime();
        backUrl =  App.VMS_URL + "zyz/volunteer-card?app_id=h5&type=reverse&token=" + App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN","")  +"&time=" + new Date().getTime();
        // askText opens the loading dialog; the front image arriving or askText's error closes it,
        // while askText's success does not.
        askText();
        // A SimpleTarget is used so completion can set fontShow and close the dialog; the back
        // side loads straight into its view.
        Glide.with(this).load(fontUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                fontSide.setImageDrawable(resource);
                fontShow = true;
                DialogToast.dialogdismiss();
            }
        });
        Glide.with(this).load(backUrl).into(backSide);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fab_share:
                shareUtil.open(fontUrl);
                Log.i("share","wyp");
                break;
            case R.id.fab_download:
                // The first listener saves the front side and the second the back side.
                UiCommon.getDownloadPicDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DownPicUtil.downPic(fontUrl, new DownPicUtil.DownFinishListener() {
                            @Override
                            public void getDownPath(String s) {
                                DialogToast.showSuccessToastShort("图片已保存");
                                // Only saving the front reveals add_header_icon; the back listener
                                // leaves it alone.
                                findViewById(R.id.add_header_icon).setVisibility(View.VISIBLE);
                                //让相册可以扫描到
                                sendBoardCast(new File(s));
                            }
                        });

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DownPicUtil.downPic(backUrl, new DownPicUtil.DownFinishListener() {
                            @Override
                            public void getDownPath(String s) {
                                DialogToast.showSuccessToastShort("图片已保存");
                                sendBoardCast(new File(s));
                            }
                        });

                    }
                }).show();
                break;
            case R.id.add_header_icon:
                // Taps do nothing until the front image has loaded.
                if(fontShow){
                    Intent intent = new Intent(this,AddVCardHeadIMGActivity.class);
                    startActivity(intent);
                }

                break;
        }

    }

    //让相册可以扫描到
    private void sendBoardCast(File file) {
        // The media-scan broadcast makes the gallery index the saved file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs these results to finish share flows started by ShareUtil.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This also runs when returning from AddVCardHeadIMGActivity, which is how the updated
        // photo is loaded.
        initData();
    }
    private AppShare appShare;

    /**
     * Gson target for the data part of the notice reply, which holds only the desc string.
     */
    public class Desc{
        private String desc;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    private void askText(){
        DialogToast.showLoadingDialog(this);
        HashMap<String,String> map = new HashMap<>();
        map.put("token",App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN",""));
        map.put("app_id","h5");
        map.put("type","desc");

        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.v_card_text));
        OkGo.post(url)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        // TypeToken keeps the generic Desc type, which a plain class literal would
                        // lose.
                        BaseBean<Desc> baseBean = gson.fromJson(s, new TypeToken<BaseBean<Desc>>(){}.getType());
                        Desc desc = baseBean.getData();
                        // The text is rendered only when errCode is 0000; data is read before this
                        // check.
                        if(baseBean.getErrCode().equals("0000")){
                            // The regex matches the literal escape text backslash-r-backslash-n,
                            // not real line breaks, so a desc of a\r\nb, with the escapes written
                            // out, becomes <div><p>a</p><p>b</p></div>.
                            String html = "<div><p>"+desc.getDesc().replaceAll("\\\\r\\\\n","</p><p>")+"</p></div>";

                            textKnows.setText(Html.fromHtml(html));
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Errors close the loading dialog and leave the notice text unchanged.
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });
    }
}
