/*
 * Lists the user's medal applications and their review states, fetched from the server. onCreate
 * reads name and idcard from static fields of MyMedalsActivity, then init wires the back button,
 * an upload entry that opens DianLiangAcitivity, and a list whose item clicks open
 * MedalsDetailsActivity with the item's id. init ends by calling loadJoinedData, whose response
 * replaces the shared list field and hands it to the adapter. Item positions therefore index the
 * same list the adapter shows.
 */
package com.zentevex.october.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.MedalsStatuAdapter;
import com.zentevex.october.bean.MedalsStatuBean;
import com.zentevex.october.pages.login.events.LoginFailureEvent;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ApplyMedalsListAcitivity extends ExActivity {
	private static String TAG = ApplyMedalsListAcitivity.class.getName();
	private ListView listView;
	private MyListView refreshableListView;
	ImageView btnLeft;
	RelativeLayout check_more, now_activity;
	private TextView shangchuan;

	// 上传图片 审核状态列表
	List<MedalsStatuBean.DataBean> list = new ArrayList<>();
	MedalsStatuAdapter adapter;
	// 徽章名称
	String name;

	// 省份证号
	String idcard;

	private String loginAction = "登录";
	private String otherAction = "查看活动";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_medals_list);
		getIntent();
		name = MyMedalsActivity.name;
		idcard = MyMedalsActivity.idcard;
		init();
	}

	private void init() {
		btnLeft = (ImageView) findViewById(R.id.btnLeft);

		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		refreshableListView = (MyListView) findViewById(R.id.refreshable_view);

		shangchuan = (TextView) findViewById(R.id.shangchuan);

		shangchuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplyMedalsListAcitivity.this, DianLiangAcitivity.class);
				startActivity(intent);
			}
		});

		adapter = new MedalsStatuAdapter(this);
		refreshableListView.setAdapter(adapter);
		refreshableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

				Intent intent = new Intent(ApplyMedalsListAcitivity.this, MedalsDetailsActivity.class);
				Bundle bundle = new Bundle();
				// position indexes list. The list is empty until loadJoinedData succeeds, and
				// after that it is the same list the adapter was given.
				bundle.putString("id", list.get(position).get_id());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		loadJoinedData();
	}

	// 获取上传的徽章类型
	public void loadJoinedData() {
		DialogToast.showLoadingDialog(ApplyMedalsListAcitivity.this);
		Map<String, String> map = new HashMap<String, String>();
		// The stored volunteer id is sent only when it is non-empty and not the literal string
		// "null"; otherwise an empty volunteerid is posted. For example, a stored "null" yields
		// volunteerid="".
		if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
			map.put("volunteerid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
		} else {
			map.put("volunteerid", "");
		}

		StringBuffer url = new StringBuffer(App.VMS_URL);
		url.append(App.me.getResources().getString(R.string.badge_authlist));
		OkGo.<String>post(url.toString()).params(ZyhHttp.getPostRequest(map)).execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				// The loading dialog is dismissed before parsing, so it closes even when the body
				// is null or the errCode branch is not taken.
				DialogToast.dialogdismiss();
				Gson gson;
				MedalsStatuBean medalsStatuBean;
				if (s != null) {
					gson = new Gson();
					medalsStatuBean = gson.fromJson(s, MedalsStatuBean.class);
					if (medalsStatuBean == null) {

					} else {
						// With any other errCode, the previous list and the adapter's contents are
						// left unchanged.
						if (medalsStatuBean.getErrCode().equals("0000")) {
							// Replacing the field rather than adding to it keeps the click
							// handler's list.get(position) in step with the adapter's rows.
							list = medalsStatuBean.getData();
							adapter.setList(list);
						}
					}

				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				DialogToast.dialogdismiss();
			}

			@Override
			public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

			}
		});
	}

	/**
	 * Otto subscriber for login-failure events; its empty body means such events are received but
	 * cause no change here.
	 */
	@Subscribe
	public void onLoginFailed(LoginFailureEvent event) {
	}
}
