/*
 * Shows the result of a face-information submission: the current date, the person's name and ID
 * number, an ID photo, and a review-status message. The message's text, colours and re-collect
 * button depend on the face status passed in. onCreate reads the intent and then setupView fills
 * the views. When person data arrived as JSON, getData fetches the photo and rejection remark from
 * the server and re-applies the status styling once the response lands. The re-collect button
 * sends the person data back to FaceCheckStartActivity and closes this screen.
 */
package com.zentevex.october.activity.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.bean.FaceStatusBean;
import com.zentevex.october.bean.IdCardConfirmBean;
import com.zentevex.october.bean.PersonInfoBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class FaceCheckSubmitSuccessActivity extends ExActivity {

    private TextView time;
    private TextView name;
    private TextView id_card;
    private TextView phone;
    private ImageView passport_ph;
    private DialogPublicHeader publicHeader;
    private String nameStr;
    private String id_cardStr;
    private String passportStr;
    private PersonInfoBean.DataBean personData;
    private TextView textFaceStatus;
    private FaceStatusBean faceStatusModel;
    private View reCollect;
    private View llFaceStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_check_submit_success);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The plain extras are only used when personData is absent, to supply the name, ID number
        // and image path.
        if (extras != null) {
            nameStr = extras.getString("name");
            id_cardStr = extras.getString("idcard");
            passportStr = extras.getString("image");
        }
        // Gson returns null for a missing extra, so both models may be null here, and setupView
        // checks each one before use.
        faceStatusModel = new Gson().fromJson(intent.getStringExtra("faceStatusModel"), FaceStatusBean.class);
        personData = new Gson().fromJson(intent.getStringExtra("personData"), PersonInfoBean.DataBean.class);
        setupView();
    }

    private void setupView() {
        publicHeader = findViewById(R.id.public_header);
        time = findViewById(R.id.time);
        name = findViewById(R.id.name);
        id_card = findViewById(R.id.id_card);
        phone = findViewById(R.id.phone);
        passport_ph = findViewById(R.id.passport_ph);
        textFaceStatus = findViewById(R.id.text_face_verify_status);
        llFaceStatus = findViewById(R.id.ll_face_verify_status);
        reCollect = findViewById(R.id.re_collect);
        // This shows today's date on the device, not a time from the server; the pattern pads
        // month and day to two digits, so the third month's fifth day ends in .03.05.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");//设置日期格式
        Date date = new Date(System.currentTimeMillis());
        time.setText(sdf.format(date));
        // With person data, the photo comes from the network in getData; without it, the name, ID
        // and image path come from the extras instead.
        if (personData != null) {
            name.setText(personData.getName());
            id_card.setText(personData.getIdcard());
            getData();
        } else {
            name.setText(nameStr);
            id_card.setText(id_cardStr);
            Glide.with(App.me).load(passportStr).into(passport_ph);
        }
        setUpCustomNavBar();
        // The status is only used when errCode is "0000"; any other code, or a missing model,
        // falls back to the pending-review text. authStatus 0 shows the pending text and hides
        // re-collect, 1 says review passed, and 2 turns the status and date red and shows
        // re-collect. Other values change nothing.
        if (faceStatusModel != null && faceStatusModel.getErrCode().equals("0000")) {
            if (faceStatusModel.getAuthStatus() == 0) {
                textFaceStatus.setText("您好，您的信息已经提交，我们会在1-3个工作日内审核完成，审核通过后您可使用新的人脸信息。");
                llFaceStatus.setBackgroundColor(Color.parseColor("#F4F4F4"));
                reCollect.setVisibility(View.GONE);
            } else if (faceStatusModel.getAuthStatus() == 1) {
                textFaceStatus.setText("审核已通过。");
                llFaceStatus.setBackgroundColor(Color.parseColor("#FFFAD3"));
            } else if (faceStatusModel.getAuthStatus() == 2) {
                // No text is set for a rejection here; getData adds it with the server's remark,
                // so without personData the status text keeps the layout's default.
                textFaceStatus.setTextColor(Color.parseColor("#FF3A30"));
                time.setTextColor(Color.parseColor("#FF3A30"));
                llFaceStatus.setBackgroundColor(Color.parseColor("#FFFAD3"));
                reCollect.setVisibility(View.VISIBLE);
            }
        } else {
            textFaceStatus.setText("您好，您的信息已经提交，我们会在1-3个工作日内审核完成，审核通过后您可使用新的人脸信息。");
            llFaceStatus.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }
        // Re-collect passes only personData on, not the extras, and finishes so that pressing back
        // does not return to this result.
        reCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重拍
                Intent intent = new Intent(FaceCheckSubmitSuccessActivity.this, FaceCheckStartActivity.class);
                intent.putExtra("personData", new Gson().toJson(personData));
                startActivity(intent);
                finish();
            }
        });
    }

    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
        publicHeader.getTitleView().setText("人脸信息采集");
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);

        // Both the text and the icon of the header's return control close the screen.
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

    private void getData() {
        HashMap hashMap = new HashMap();
        // A missing login token is sent as an empty string rather than left out.
        hashMap.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        hashMap.put("type", "6");
        OkGo.post(App.VMS_URL + App.me.getResources().getString(R.string.volunteer_uploadIdPhoto_confirming)).params(ZyhHttp.getPostRequest(hashMap)).execute(new StringCallback() {
            @Override
            public void onSuccess(String msg, Call call, Response response) {
                DialogToast.dialogdismiss();
                Gson gson = new Gson();
                // A null body is ignored; an errCode other than "0000" shows the server message as
                // a toast and leaves the photo unloaded.
                if (null != msg) {
                    BaseBean<IdCardConfirmBean> model = gson.fromJson(msg, new TypeToken<BaseBean<IdCardConfirmBean>>() {
                    }.getType());
                    if (model.getErrCode().equals("0000")) {
                        IdCardConfirmBean data = model.getData();
                        Glide.with(App.me).load(data.getPicpath()).into(passport_ph);
                        // This callback runs after setupView has already styled the status, so
                        // this block repeats that styling and, for status 2, adds the rejection
                        // remark from the response.
                        if (faceStatusModel != null && faceStatusModel.getErrCode().equals("0000")) {
                            if (faceStatusModel.getAuthStatus() == 0) {
                                textFaceStatus.setText("您好，您的信息已经提交，我们会在1-3个工作日内审核完成，审核通过后您可使用新的人脸信息。");
                                llFaceStatus.setBackgroundColor(Color.parseColor("#F4F4F4"));
                                reCollect.setVisibility(View.GONE);
                            } else if (faceStatusModel.getAuthStatus() == 1) {
                                textFaceStatus.setText("审核已通过。");
                                llFaceStatus.setBackgroundColor(Color.parseColor("#FFFAD3"));
                            } else if (faceStatusModel.getAuthStatus() == 2) {
                                textFaceStatus.setText("已驳回：" + data.getRemark());
                                textFaceStatus.setTextColor(Color.parseColor("#FF3A30"));
                                time.setTextColor(Color.parseColor("#FF3A30"));
                                llFaceStatus.setBackgroundColor(Color.parseColor("#FFFAD3"));
                                reCollect.setVisibility(View.VISIBLE);
                            }
                        } else {
                            textFaceStatus.setText("您好，您的信息已经提交，我们会在1-3个工作日内审核完成，审核通过后您可使用新的人脸信息。");
                            llFaceStatus.setBackgroundColor(Color.parseColor("#F4F4F4"));
                        }
                    } else {
                        DialogToast.showToastShort(model.getMessage());
                    }
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            // On failure, only the dialog is dismissed; the photo stays unloaded and the status
            // keeps whatever setupView set.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }
        });
    }
}
