/*
 * Shows the detail of one volunteer-hours record whose id, type and title come from the intent.
 * onCreate wires the header and two click targets, then getData posts the id and type and fills
 * the labels from the response. The response also sets rongyutype, imageUrl and activityid, which
 * the click listeners read later: the activity row opens the guarantee image or the linked
 * activity, and the check-more button opens a list for activityid. Until the response arrives
 * those fields keep their defaults, so the activity row does nothing and check-more sends an empty
 * id.
 */
package com.zentevex.october.activity;

import android.content.Intent;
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
import com.zentevex.october.activity.personal.HoursPublicAcitivity;
import com.zentevex.october.bean.RongyuDetailBean;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.util.BasisTimesUtils;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class RongyuTimeAcitivity extends ExActivity {
	DialogPublicHeader publicHeader;
	SuperTextView check_more;
	TextView sys_time, credit_time, name_activity;
	/**
	 * 志愿时ID
	 */
	String id;
	String activityid = "";  //活动的ID
	/**
	 * The response sets this to 1 when only a picture path is present, 2 when an activity id is
	 * present, and 3 when neither is; only 1 and 2 open a screen on click.
	 */
	int rongyutype = 0; //0 默认，1 为传图   2 为活动
	String imageUrl = "";

	RelativeLayout now_activity;
	ImageView name_activity_right, ivIcon;

	String type;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_volunteer_rongyudetails);
		// The intent must carry extras; the id and type read here are the request parameters in
		// getData.
		Bundle extras = getIntent().getExtras();
		id = extras.getString("id");
        type = extras.getString("type");
		title = extras.getString("title");
		now_activity = (RelativeLayout) findViewById(R.id.now_activity);
        now_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 passes imageUrl to DanBaoActivity; type 2 opens the activity detail for
                // activityid.
                if(rongyutype == 1){
					Intent intent = new Intent(RongyuTimeAcitivity.this,DanBaoActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("imageUrl",imageUrl);
					intent.putExtras(mBundle);
                    startActivity(intent);
				}else if(rongyutype == 2){
                	//跳转活动详情
					SignActivityDetailActivity.go(RongyuTimeAcitivity.this, activityid);
				}
            }
        });
		publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
		publicHeader.reset();
		publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
		// The title extra gets "详情" appended to form the header text.
		publicHeader.getTitleView().setText(title + "详情");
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
		ivIcon = (ImageView) findViewById(R.id.iv_type);
		name_activity_right = (ImageView) findViewById(R.id.name_activity_right);
		sys_time = (TextView) findViewById(R.id.sys_time);
		credit_time = (TextView) findViewById(R.id.credit_time);
		name_activity = (TextView) findViewById(R.id.name_activity);
		check_more = (SuperTextView) findViewById(R.id.check_more);
		check_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RongyuTimeAcitivity.this, HoursPublicAcitivity.class);
				Bundle bundle = new Bundle();
				// activityid is filled from the response with the record's activity id.
				bundle.putString("id", activityid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		getData();

	}


	public void getData() {
		DialogToast.showLoadingDialog(this);
		Map<String, String> map = new HashMap<>();
		map.put("id", id);
		map.put("type", type);
		String url = App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_hours_detail));
		OkGo.<String>post(url)
				.params(ZyhHttp.getPostRequest(map))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String response, Call call, okhttp3.Response response2) {

						// The dialog is dismissed before parsing, so it closes even when the
						// errCode check fails.
						DialogToast.dialogdismiss();
						if (response != null) {
							RongyuDetailBean rongyuDetailBean = new Gson().fromJson(response, RongyuDetailBean.class);
							// Nothing on screen changes unless the body parses and errCode is
							// "0000".
							if (rongyuDetailBean != null && rongyuDetailBean.getErrCode().equals("0000")) {
								Date date = new Date(rongyuDetailBean.getData().getCreatetime());
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

								((TextView) findViewById(R.id.v_name)).setText(rongyuDetailBean.getData().getVolunteername());
								((TextView) findViewById(R.id.c_name)).setText(rongyuDetailBean.getData().getCreateUserName());
								((TextView) findViewById(R.id.c_a_name)).setText(rongyuDetailBean.getData().getDeptname());
								// The department row is hidden when the department name is empty.
								if (TextUtils.isEmpty(rongyuDetailBean.getData().getDeptname())) {
									findViewById(R.id.rl_a).setVisibility(View.GONE);
								} else {
									findViewById(R.id.rl_a).setVisibility(View.VISIBLE);
								}
								((TextView) findViewById(R.id.c_time)).setText(BasisTimesUtils.getStringTime(Long.valueOf(rongyuDetailBean.getData().getCreatetime())));
                                ((TextView) findViewById(R.id.c_reason)).setText(rongyuDetailBean.getData().getReason());
								// A non-empty activity id marks the record as imported from a
								// sign-in activity and shows the activity name row; otherwise it
								// is shown as a guarantee import.
								if (!TextUtils.isEmpty(rongyuDetailBean.getData().getActivityid())) {
									((TextView) findViewById(R.id.c_type)).setText("关联签到活动导入");
									findViewById(R.id.a).setVisibility(View.VISIBLE);
									((TextView) findViewById(R.id.a_name)).setText(rongyuDetailBean.getData().getActivityname());
									ivIcon.setImageResource(R.mipmap.huo);
								} else {
									((TextView) findViewById(R.id.c_type)).setText("担保书导入");
									ivIcon.setImageResource(R.mipmap.dan);
								}

								((TextView) findViewById(R.id.n)).setText("+ " + rongyuDetailBean.getData().getValue());

								// A negative value replaces the "+ " prefixed text, so "-1.5"
								// shows as "-1.5" rather than "+ -1.5".
								try {
									if (!TextUtils.isEmpty(rongyuDetailBean.getData().getValue()) && !rongyuDetailBean.getData().getValue().equals("null") && Float.parseFloat(rongyuDetailBean.getData().getValue()) < 0) {
										((TextView) findViewById(R.id.n)).setText("" + rongyuDetailBean.getData().getValue());
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}

								// Status 9 swaps in a different icon and strikes through the
								// amount, keeping the text set above.
								if (rongyuDetailBean.getData().getStatus() == 9) {
									ivIcon.setImageResource(R.mipmap.che);
									TextView n = (TextView) findViewById(R.id.n);
									n.setPaintFlags(n.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
								}


								sys_time.setText(format.format(date));
								// The literal string "null" is treated like an empty value, which
								// falls through to "+0.0".
								if (!TextUtils.isEmpty(rongyuDetailBean.getData().getValue()) && !rongyuDetailBean.getData().getValue().equals("null")) {
									try {

										double aDouble = Double.parseDouble(rongyuDetailBean.getData().getValue());
										// One decimal place with at least one integer digit: 3
										// shows as "+3.0" and -1.5 as "-1.5".
										DecimalFormat df = new DecimalFormat("######0.0");
										if (aDouble < 0.00) {
											credit_time.setText(df.format(aDouble));
										} else {
											credit_time.setText("+" + df.format(aDouble));
										}
									} catch (Exception e) {
										// A value that does not parse as a number leaves
										// credit_time with its layout text.
										e.printStackTrace();
									}

								} else {
									credit_time.setText("+0.0");
								}
								// && binds tighter than ||, so this holds when either a picture
								// path or an activity id is present; the inner check gives the
								// activity id priority.
								if (!TextUtils.isEmpty(rongyuDetailBean.getData().getPicpath()) && !rongyuDetailBean.getData().getPicpath().equals("null") || !TextUtils.isEmpty(rongyuDetailBean.getData().getActivityid()) && !rongyuDetailBean.getData().getActivityid().equals("null")) {
									if (!TextUtils.isEmpty(rongyuDetailBean.getData().getActivityid()) && !rongyuDetailBean.getData().getActivityid().equals("null")) {
										name_activity.setText(rongyuDetailBean.getData().getActivityname());
										rongyutype = 2;
									} else {

										name_activity.setText("查看组织担保书");
										// For a guarantee record the check-more button is hidden
										// and the picture path is kept for the click on
										// now_activity.
										check_more.setVisibility(View.GONE);
										imageUrl = rongyuDetailBean.getData().getPicpath();

										rongyutype = 1;
									}
								} else {

									name_activity.setVisibility(View.GONE);
									check_more.setVisibility(View.GONE);

									// With neither a picture nor an activity, both the name label
									// and check-more are hidden and clicks on now_activity do
									// nothing.
									rongyutype = 3;
								}


								if (TextUtils.isEmpty(rongyuDetailBean.getData().getActivityid())) {

									name_activity_right.setVisibility(View.GONE);
								}
								// activityid is the record's activity id, whatever the reason field
								// holds; check-more and the type 2 click then use it.
								activityid = rongyuDetailBean.getData().getActivityid();

								// The deletion time and reason rows appear only when the response
								// fills those fields.
								if (!TextUtils.isEmpty(rongyuDetailBean.getData().getDeleteTime())) {
									findViewById(R.id.rl_dt).setVisibility(View.VISIBLE);
									((TextView) findViewById(R.id.dt)).setText(rongyuDetailBean.getData().getDeleteTime());

								}
								if (!TextUtils.isEmpty(rongyuDetailBean.getData().getDeleteReason())) {
									findViewById(R.id.rl_dr).setVisibility(View.VISIBLE);
									((TextView) findViewById(R.id.dr)).setText(rongyuDetailBean.getData().getDeleteReason());

								}


							}
						}


					}

					@Override
					public void onError(Call call, okhttp3.Response response, Exception e) {
						super.onError(call, response, e);
						DialogToast.dialogdismiss();
					}

					@Override
					public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

					}
				});
	}
}
