/*
 * Shows the same hours-detail layout under a "时数详情" title, fetching the record by the "id" and
 * "type" extras in getData and filling dates, hours, activity, certifier, certification time and
 * remark. Unlike the credited-hours screen, it has no share action, status icon or rejection and
 * offset rows. The evaluation button and "check more" are wired but hidden before the data loads.
 * activityid, xinyongid and evaluate_flag are set only in the success callback, and the hidden
 * click handlers read them.
 */
package com.zentevex.october.activity.personal;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.HoursDetailBean;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class GongyiTimeGongshiAcitivity extends ExActivity {

    DialogPublicHeader publicHeader;
    TextView day_sign_start; //签到（日期）
    TextView time_sign_start; //签到时间
    TextView day_sign_end; //签退（日期）
    TextView time_sign_end; //签退时间
    TextView credit_time; //已存时间
    TextView name_activity; //活动名称
    TextView author_name; //认证人姓名
    TextView authtime; //认证时间
    TextView reason; // 备注
    String id;
    String type;
    RelativeLayout now_activity;
    View check_more;
    SuperTextView evaluate;
    private SimpleDateFormat forDay, forTime;
    //是否可以评价 1：不可以   0:可以
    private String evaluate_flag = "";
    /**
     * Filled from the response and read by the activity row's click handler and the hidden "check
     * more" handler.
     */
    private String activityid = "";
    /**
     * Always the record's _id here, whatever the evaluation state.
     */
    private String xinyongid = "";
    /**
     * Stored from the response, but the "check more" handler here sends only the activity id.
     */
    private long signInTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_signdetails);
        Bundle bundle = getIntent().getExtras();
        // Both extras are sent unchanged as the request parameters in getData.
        id = bundle.getString("id");
        type = bundle.getString("type");
        now_activity = (RelativeLayout) findViewById(R.id.now_activity);
        now_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignActivityDetailActivity.go(GongyiTimeGongshiAcitivity.this, activityid);
            }
        });
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("时数详情");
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

        day_sign_start = (TextView) findViewById(R.id.day_sign_start);
        time_sign_start = (TextView) findViewById(R.id.time_sign_start);
        day_sign_end = (TextView) findViewById(R.id.day_sign_end);
        time_sign_end = (TextView) findViewById(R.id.time_sign_end);
        credit_time = (TextView) findViewById(R.id.credit_time);
        name_activity = (TextView) findViewById(R.id.name_activity);
        author_name = (TextView) findViewById(R.id.author_name);
        authtime = (TextView) findViewById(R.id.authtime);
        reason = (TextView) findViewById(R.id.reason);
        // No locale is given, so these patterns format with the device's default locale and time
        // zone.
        forDay = new SimpleDateFormat("yyyy年MM月dd日");
        forTime = new SimpleDateFormat("HH:mm:ss");
        check_more = findViewById(R.id.check_more);
        check_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GongyiTimeGongshiAcitivity.this, HoursPublicAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", activityid);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        evaluate = (SuperTextView) findViewById(R.id.evaluate);
        // Both views are hidden right after their listeners are set, so neither handler can be
        // triggered from this screen as laid out.
        evaluate.setVisibility(View.GONE);
        check_more.setVisibility(View.GONE);

        evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An evaluated record ("1") opens the URL stored under EVALUEDETAIL, otherwise the
                // one under EVALUEZZB, each with the KEY_LOGIN_INFO2 user id and xinyongid; the
                // screen then finishes.
                String url = "1".equals(evaluate_flag) ? App.me.mSharedPreferences.getString("EVALUEDETAIL", null) + "?app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "&id=" + xinyongid :
                        App.me.mSharedPreferences.getString("EVALUEZZB", null) + "?app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "&id=" + xinyongid;
                WebActivity.go(GongyiTimeGongshiAcitivity.this, "", url);
                finish();
            }
        });
        getData();
    }

    public void getData() {
        // The loading dialog is dismissed in both onSuccess and onError.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", id);
        hashMap.put("type", type);
        OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_hours_detail)))
                .params(ZyhHttp.getPostRequest(hashMap)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DialogToast.dialogdismiss();
                // Only a non-null body whose errCode is "0000" updates the views; other responses
                // leave the layout defaults.
                if (s != null) {
                    Gson gson = new Gson();
                    HoursDetailBean bean = gson.fromJson(s, HoursDetailBean.class);
                    if (bean != null && bean.getErrCode().equals("0000")) {
                        activityid = bean.getData().getActivityid();
                        xinyongid = bean.getData().get_id();
                        signInTime = bean.getData().getSignintime();
                        day_sign_start.setText(forDay.format(bean.getData().getSignintime()));
                        time_sign_start.setText(forTime.format(bean.getData().getSignintime()));
                        // A sign-out time of 0 means no sign-out is recorded, so both fields stay
                        // blank.
                        day_sign_end.setText(bean.getData().getSignouttime() == 0 ? "" : forDay.format(bean.getData().getSignouttime()));
                        time_sign_end.setText(bean.getData().getSignouttime() == 0 ? "" : forTime.format(bean.getData().getSignouttime()));
                        // This default remains if reading or formatting the value throws in the
                        // try below.
                        credit_time.setText("+0.0");
                        try {
                            double value = bean.getData().getValue();
                            // One decimal place with at least one integer digit: 2.46 shows as
                            // "+2.5" and -1.0 as "-1.0".
                            DecimalFormat df = new DecimalFormat("######0.0");
                            if (value < 0) {
                                credit_time.setText(df.format(value));
                            } else {
                                credit_time.setText("+" + df.format(value));
                                //offsettotal<0 表示打回时数，时数加横线
                                if (!TextUtils.isEmpty(bean.getData().getOffsettotal()) && Double.valueOf(bean.getData().getOffsettotal()) < 0) {
                                    // A negative offsettotal strikes the hours through; a
                                    // non-numeric one throws inside the try and is caught, keeping
                                    // the text already set.
                                    credit_time.setText("+" + df.format(value));
                                    credit_time.getPaint().setFlags(credit_time.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                } else {
                                    credit_time.setText("+" + df.format(value));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        name_activity.setText(bean.getData().getActivityname());
                        author_name.setText(bean.getData().getAuthusername());
                        // Only the hidden button's label and evaluate_flag change here; xinyongid
                        // was already set from _id above.
                        if ("1".equals(bean.getData().getIs_evaluate())) {
                            evaluate.setText("查看评价");
                            evaluate_flag = "1";
                        } else {
                            evaluate.setText("评价该活动");
                            evaluate_flag = "0";
                        }
                        if (!TextUtils.isEmpty(bean.getData().getAuthtime())) {
                            // authtime is an epoch-millisecond string, parsed once per part and
                            // joined by two spaces.
                            authtime.setText(forDay.format(Long.parseLong(bean.getData().getAuthtime())) + "  " + forTime.format(Long.parseLong(bean.getData().getAuthtime())));
                        }
                        reason.setText(bean.getData().getReason());
                    }

                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Failure only closes the loading dialog; no message is shown and the views stay
                // empty.
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }
        });
    }
}
