/*
 * Shows the details of one credited-hours record. onCreate reads the "id" and "type" extras, wires
 * the header, share, activity, "check more" and evaluation clicks, then calls getData, which posts
 * those two values and fills the views from the parsed HoursDetailBean. The click handlers read
 * fields (activityid, signInTime, evaluate_flag, xinyongid) that only getData's success callback
 * sets, so a click before the response arrives uses their initial empty or zero values. The status
 * icon, struck-through hours and the rejection and offset rows are all chosen from the same
 * response.
 */
package com.zentevex.october.activity.personal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.view.DialogPublicHeader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

public class GongyiTimeAcitivity extends ExActivity {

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
    private ImageView imgStatus;
    RelativeLayout now_activity;
    View check_more;
    SuperTextView evaluate;
    private SimpleDateFormat forDay, forTime;
    //是否可以评价 1：不可以   0:可以
    private String evaluate_flag = "";
    /**
     * Activity id from the response, passed to SignActivityDetailActivity and
     * HoursPublicAcitivity; it stays empty until getData succeeds.
     */
    private String activityid = "";
    /**
     * Id appended to the evaluation URL: the evaluation's id when the record is already evaluated,
     * otherwise the record's own _id.
     */
    private String xinyongid = "";
    /**
     * Sign-in instant in epoch milliseconds, as SimpleDateFormat.format reads a Long; 0 means not
     * yet loaded, and in that case the signdate extra is left out.
     */
    private long signInTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_signdetails);
        // Both extras are sent unchanged as the request parameters in getData and reused in the
        // share link.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        type = bundle.getString("type");
        now_activity = (RelativeLayout) findViewById(R.id.now_activity);
        now_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignActivityDetailActivity.go(GongyiTimeAcitivity.this, activityid);
            }
        });
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("信用时数详情");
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

        publicHeader.getRightItemImageView().setImageResource(R.mipmap.share_gray);
        publicHeader.getRightItemImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtil shareUtil = new ShareUtil(GongyiTimeAcitivity.this);
                // The share link carries the record id from the intent, not the activity id, plus
                // the app's current version.
                shareUtil.open(App.BASE_WEB_URL + App.me.getString(R.string.sign_out_result) + "?signid=" + id + "&type=share&app_id=h5&sourceid=android&CurrentVersion=" + App.currentVersion);
            }
        });

        day_sign_start = (TextView) findViewById(R.id.day_sign_start);
        imgStatus = (ImageView) findViewById(R.id.img_hour_status);
        time_sign_start = (TextView) findViewById(R.id.time_sign_start);
        day_sign_end = (TextView) findViewById(R.id.day_sign_end);
        time_sign_end = (TextView) findViewById(R.id.time_sign_end);
        credit_time = (TextView) findViewById(R.id.credit_time);
        name_activity = (TextView) findViewById(R.id.name_activity);
        author_name = (TextView) findViewById(R.id.author_name);
        authtime = (TextView) findViewById(R.id.authtime);
        reason = (TextView) findViewById(R.id.reason);
        // Day text uses Chinese year, month and day markers; time text is 24-hour HH:mm:ss, both
        // fixed to Locale.CHINA.
        forDay = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        forTime = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        check_more = findViewById(R.id.check_more);
        check_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GongyiTimeAcitivity.this, HoursPublicAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", activityid);
                // signdate is added only once getData has stored a sign-in time, formatted
                // yyyy-MM-dd in the default locale.
                if(signInTime!=0) {
                    bundle.putString("signdate", new SimpleDateFormat("yyyy-MM-dd").format(signInTime));
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        evaluate = (SuperTextView) findViewById(R.id.evaluate);
        findViewById(R.id.ll_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An evaluated record ("1") opens the URL stored under EVALUEDETAIL; any other
                // flag opens the one under EVALUEZZB. Both get the user id from KEY_LOGIN_INFO2
                // and xinyongid as query values, and this screen closes after the web page opens.
                String url = "1".equals(evaluate_flag) ? App.me.mSharedPreferences.getString("EVALUEDETAIL", null) + "?app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "&id=" + xinyongid :
                        App.me.mSharedPreferences.getString("EVALUEZZB", null) + "?app_zyzid=" + App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null) + "&id=" + xinyongid;
                WebActivity.go(GongyiTimeAcitivity.this, "", url);
                finish();
            }
        });
        getData();
    }

    public void getData() {
        // The loading dialog opened here is dismissed first thing in both onSuccess and onError.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", id);
        hashMap.put("type", type);
        OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_hours_detail)))
                .params(ZyhHttp.getPostRequest(hashMap)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DialogToast.dialogdismiss();
                // A null body or an errCode other than "0000" leaves every view in its layout
                // state without a message.
                if (s != null) {
                    Gson gson = new Gson();
                    HoursDetailBean bean = gson.fromJson(s, HoursDetailBean.class);
                    if (bean != null && bean.getErrCode().equals("0000")) {
                        activityid = bean.getData().getActivityid();
                        signInTime = bean.getData().getSignintime();
                        day_sign_start.setText(forDay.format(bean.getData().getSignintime()));
                        time_sign_start.setText(forTime.format(bean.getData().getSignintime()));
                        // A sign-out time of 0 means no sign-out is recorded, so both sign-out
                        // texts are blanked instead of showing the epoch start.
                        day_sign_end.setText(bean.getData().getSignouttime() == 0 ? "" : forDay.format(bean.getData().getSignouttime()));
                        time_sign_end.setText(bean.getData().getSignouttime() == 0 ? "" : forTime.format(bean.getData().getSignouttime()));
                        // This default stays if reading or formatting the value throws inside the
                        // try below.
                        credit_time.setText("+0.0");
                        try {
                            double value = bean.getData().getValue();
                            // The pattern gives one decimal and at least one integer digit: 2.46
                            // becomes "2.5" and 0.5 becomes "0.5". Negative values keep their own
                            // minus sign, and others get a "+", so 1.5 shows as "+1.5".
                            DecimalFormat df = new DecimalFormat("######0.0");
                            if (value < 0) {
                                credit_time.setText(df.format(value));
                            } else {
                                credit_time.setText("+" + df.format(value));
                                //offsettotal<0 表示打回时数，时数加横线
                                if (!TextUtils.isEmpty(bean.getData().getOffsettotal()) && Double.valueOf(bean.getData().getOffsettotal()) < 0) {
                                    // A negative offsettotal marks the hours as returned, drawn
                                    // with a strike-through. A non-numeric offsettotal makes
                                    // Double.valueOf throw here, and the catch leaves the text set
                                    // just above.
                                    credit_time.setText("+" + df.format(value));
                                    credit_time.setPaintFlags(credit_time.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                } else {
                                    credit_time.setText("+" + df.format(value));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        name_activity.setText(bean.getData().getActivityname());
                        author_name.setText(bean.getData().getAuthusername());
                        // Is_evaluate "1" gives the green "evaluated" label and the evaluation's
                        // id; anything else, including null, gives the orange "to evaluate" label
                        // and the record's _id.
                        if ("1".equals(bean.getData().getIs_evaluate())) {
                            evaluate.setText("已评价");
                            evaluate.setStrokeColor(Color.parseColor("#3CCEB5"));
                            evaluate.setTextColor(Color.parseColor("#3CCEB5"));
                            evaluate_flag = "1";

                            xinyongid = bean.getData().getEvaluate_id();
                        } else {
                            evaluate.setText("待评价");
                            evaluate.setStrokeColor(Color.parseColor("#FFC691"));
                            evaluate.setTextColor(Color.parseColor("#FFC691"));
                            evaluate_flag = "0";

                            xinyongid = bean.getData().get_id();
                        }
                        if (!TextUtils.isEmpty(bean.getData().getAuthtime())) {
                            // authtime arrives as a string of epoch milliseconds; it is parsed
                            // twice and shown as day and time separated by two spaces.
                            authtime.setText(forDay.format(Long.parseLong(bean.getData().getAuthtime()))+"  "+forTime.format(Long.parseLong(bean.getData().getAuthtime())));
                        }
                        reason.setText(bean.getData().getReason());
                        // Returned hours (negative offsettotal) reveal the return-time and
                        // return-reason rows, with the time parsed from an epoch-millisecond
                        // string.
                        if (!TextUtils.isEmpty(bean.getData().getOffsettotal()) && Double.valueOf(bean.getData().getOffsettotal()) < 0) {
                            findViewById(R.id.rl_reback_time).setVisibility(View.VISIBLE);
                            findViewById(R.id.rl_reback_reason).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.reback_reason)).setText(bean.getData().getOffsetReason());
                            ((TextView) findViewById(R.id.reback_time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Long.parseLong(bean.getData().getOffsetTime())));
                        }
                        // Icon priority: a "smk" or "sxsmk" source key gives the machine icon;
                        // otherwise isface 0 gives the quick icon and any other value the face
                        // icon. The check below runs last so the returned-hours icon overrides all
                        // three.
                        if (!TextUtils.isEmpty(bean.getData().getSourcekey()) && (bean.getData().getSourcekey().equals("smk") || bean.getData().getSourcekey().equals("sxsmk"))) {
                            imgStatus.setImageResource(R.mipmap.machine_sign);
                        } else if (bean.getData().getIsface() == 0) {
                            imgStatus.setImageResource(R.mipmap.quick_sign);
                        } else {
                            imgStatus.setImageResource(R.mipmap.face_sign);
                        }
                        //打回时数专属
                        if (!TextUtils.isEmpty(bean.getData().getOffsettotal()) && Double.valueOf(bean.getData().getOffsettotal()) < 0) {
                            imgStatus.setImageResource(R.mipmap.reback_sign);
                        }
                        // Status "2" greys and strikes the hours and shows the rejection marker
                        // and reason; "0" greys them and shows the pending marker; any other
                        // status leaves the hours as formatted above.
                        switch (bean.getData().getAuthstatus()) {
                            case "2":
                                credit_time.setTextColor(GongyiTimeAcitivity.this.getResources().getColor(R.color.tvtext_999999));
                                credit_time.setPaintFlags(credit_time.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                findViewById(R.id.rejected).setVisibility(View.VISIBLE);
                                findViewById(R.id.rl_reject_reason).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.reject_reason)).setText(bean.getData().getAuthreason());
                                break;
                            case "0":
                                credit_time.setTextColor(GongyiTimeAcitivity.this.getResources().getColor(R.color.tvtext_999999));
                                findViewById(R.id.waiting_for_verify).setVisibility(View.VISIBLE);
                                break;
                        }
                    }

                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Only the loading dialog is closed on failure; the views keep their layout
                // defaults.
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }
        });
    }
}
