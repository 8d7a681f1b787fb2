/*
 * Shows the detail of one honor-hours record. onCreate reads the "id" and "type" extras, wires the
 * header, the linked-item row and the "check more" button, then calls getData, which posts both
 * values to the hours-detail endpoint. The success callback parses the JSON into RongyuDetailBean
 * and fills in the creation time, the signed hours value and the linked item. It also sets
 * rongyutype, imageUrl and activityid, which the click listeners read later. Until a successful
 * response arrives, rongyutype stays 0, so taps on the row do nothing.
 */
package com.zentevex.october.activity;

import android.content.Intent;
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
import com.zentevex.october.activity.personal.HoursPublicAcitivity;
import com.zentevex.october.bean.RongyuDetailBean;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class RongyuTimeGongshiAcitivity extends ExActivity {

    TextView sys_time;
    TextView credit_time;
    TextView name_activity;
    String id;
    String type;
    DialogPublicHeader publicHeader;
    ImageView name_activity_right;
    String activityid = "";
    RelativeLayout now_activity;
    /**
     * Only the success callback changes this value. The row listener acts on 1 and 2 alone, so the
     * initial 0 and the value 3 both make taps a no-op.
     */
    int rongyutype = 0 ;//2 活动，1 担保书，3 无
    String imageUrl = "";
    SuperTextView check_more;
    private SimpleDateFormat forTime;
    private SimpleDateFormat forDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_rongyudetails_old);
        // The caller must supply both extras; getExtras returns null when the intent has none, and
        // the next line would then throw.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        type = bundle.getString("type");
        now_activity = (RelativeLayout) findViewById(R.id.now_activity);
        now_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageUrl and activityid are fields filled in by the response, so this branch
                // sees whatever the latest successful load left there.
                if (rongyutype == 1){
                    Intent intent = new Intent(RongyuTimeGongshiAcitivity.this, DanBaoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("imageUrl" ,imageUrl);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if(rongyutype == 2){
                    // This passes the activityid field, which the callback sets to the record's
                    // activity id.
                    SignActivityDetailActivity.go(RongyuTimeGongshiAcitivity.this,activityid);
                }
            }
        });
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("荣誉时数详情");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        name_activity_right = (ImageView) findViewById(R.id.name_activity_right);
        sys_time = (TextView) findViewById(R.id.sys_time);
        credit_time = (TextView) findViewById(R.id.credit_time);
        name_activity = (TextView) findViewById(R.id.name_activity);
        check_more = (SuperTextView) findViewById(R.id.check_more);
        check_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This passes the same activityid field as the row tap, so it carries the loaded
                // record's activity id.
                Intent intent = new Intent(RongyuTimeGongshiAcitivity.this, HoursPublicAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", activityid);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        check_more.setVisibility(View.GONE);
        // The request starts only after every view is bound, because the callback writes straight
        // into sys_time, credit_time, name_activity and name_activity_right.
        getData();
    }


    public void getData() {
        // The loading dialog is dismissed in both onSuccess and onError, so each outcome of the
        // request closes it.
        DialogToast.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        // The endpoint is the base URL with the path from a string resource appended, and the id
        // and type map is wrapped by ZyhHttp.getPostRequest before posting.
        OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_hours_detail)))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        // A parsed reply whose errCode is not "0000" leaves every view unchanged;
                        // only the dialog has been dismissed.
                        if (s != null) {
                            RongyuDetailBean rongyuDetailBean = new Gson().fromJson(s, RongyuDetailBean.class);
                            if (rongyuDetailBean != null && rongyuDetailBean.getErrCode().equals("0000")) {
                                //创建时间
                                Date date = new Date(rongyuDetailBean.getData().getCreatetime());
                                // createtime is treated as epoch milliseconds and printed in the
                                // device's time zone, e.g. 0 becomes 1970-01-01 plus the zone
                                // offset.
                                SimpleDateFormat forTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 24小时制
                                sys_time.setText(forTime.format(date));
                                //荣誉时数
                                if (!TextUtils.isEmpty(rongyuDetailBean.getData().getValue())&&!rongyuDetailBean.getData().getValue().equals("null")){
                                    try {
                                        double value = Double.parseDouble(rongyuDetailBean.getData().getValue());
                                        // The pattern keeps exactly one decimal and at least one
                                        // integer digit: 3 becomes "3.0" and 12.46 becomes "12.5".
                                        DecimalFormat fnum = new DecimalFormat("######0.0");
                                        // Negative values already carry their minus sign; zero and
                                        // positives get an explicit plus, so -1.5 shows "-1.5" and
                                        // 3 shows "+3.0".
                                        if (value < 0){
                                            credit_time.setText(fnum.format(value));
                                        }else{
                                            credit_time.setText("+"+fnum.format(value));
                                        }

                                    }catch (Exception e){
                                        // If the value cannot be parsed as a number, credit_time
                                        // keeps whatever text the layout gave it.
                                        e.printStackTrace();
                                    }
                                }else{
                                    credit_time.setText("+"+0.0);
                                }
                                // The row shows a linked item when a picture path or an activity
                                // id is present, with empty text and "null" counting as absent.
                                if ((!TextUtils.isEmpty(rongyuDetailBean.getData().getPicpath())&&!rongyuDetailBean.getData().getPicpath().equals("null"))
                                        || (!TextUtils.isEmpty(rongyuDetailBean.getData().getActivityid())&&!rongyuDetailBean.getData().getActivityid().equals("null"))){
                                    // When both are present, the activity wins over the guarantee
                                    // picture.
                                    if (!TextUtils.isEmpty(rongyuDetailBean.getData().getActivityid())&&!rongyuDetailBean.getData().getActivityid().equals("null")){
                                        //活动
                                        name_activity.setText(rongyuDetailBean.getData().getActivityname());
                                        rongyutype = 2;
                                    }else{
                                        //担保书
                                        name_activity.setText("查看组织担保书");
                                        imageUrl = rongyuDetailBean.getData().getPicpath();
                                        rongyutype = 1;
                                    }
                                }else{
                                    // With neither link present, the name is hidden and rongyutype
                                    // 3 makes the row ignore taps.
                                    name_activity.setVisibility(View.GONE);
                                    rongyutype = 3;
                                }
                                // This check uses only emptiness, so an activity id holding the
                                // text "null" still shows the arrow even though the row chose the
                                // picture branch.
                                if (TextUtils.isEmpty(rongyuDetailBean.getData().getActivityid())){
                                    name_activity_right.setVisibility(View.GONE);
                                }else{
                                    name_activity_right.setVisibility(View.VISIBLE);
                                }
                                // The stored activityid is the record's activity id, whatever the
                                // reason field holds.
                                activityid = rongyuDetailBean.getData().getActivityid();
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failed request only closes the dialog; the views keep their layout
                        // defaults and no message is shown.
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });
    }


}
