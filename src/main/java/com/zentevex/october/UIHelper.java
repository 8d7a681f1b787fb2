/*
 * Collects static and instance helpers shared by several screens: routing after account-security
 * checks, logout, distance formatting, several styled dialogs, a help WebView and the
 * card-activity sign-in flow. The sign-in flow is the only stateful part. An instance built with
 * an Activity runs callSign, which checks login and permission before isSignActivity posts a
 * status request; on success loadData fetches the activity detail and opens the result screen.
 * permissionChecker and webView are static, so each new instance or help dialog replaces the one
 * set by the previous caller, and imgReset always acts on the most recently opened help WebView.
 */
package com.zentevex.october;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.activity.ReportShowActivity;
import com.zentevex.october.activity.personal.AddMobileActivity;
import com.zentevex.october.activity.personal.CertificationIdAcitvity;
import com.zentevex.october.activity.personal.IdentificationCardAcitvity;
import com.zentevex.october.activity.personal.SafeCheckMobileActivity;
import com.zentevex.october.activity.sign.SignActivity;
import com.zentevex.october.bean.AccountSecurityBean;
import com.zentevex.october.bean.CardActivityDetailBean;
import com.zentevex.october.bean.CardActivitySignBean;
import com.zentevex.october.bean.PersonCenterBean;
import com.zentevex.october.fragment.PersonalViewControler;
import com.zentevex.october.pages.activity.signactivity.SignResultActivity;
import com.zentevex.october.pages.main.personal.ChangePwdActivity;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GsonTool;
import com.zentevex.october.util.UiCommon;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 处理一些需要通用特效的UI组件
 */
public class UIHelper {
	/**
	 * Permission that callSign requires before any sign-in request is sent.
	 */
	static final String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	/**
	 * Gate read by callSign; the sign-in callbacks set it to true after errors and after
	 * non-success outcomes.
	 */
	private boolean isLoadOver = true;
	private Activity context;
	/**
	 * Static, so constructing any UIHelper replaces the checker used by every instance's callSign.
	 */
	private static PermissionChecker permissionChecker;
	/**
	 * Holds the WebView of the most recently shown help dialog so the static imgReset can reach it
	 * after a page loads.
	 */
	private static WebView webView;

	/**
	 * Builds the permission checker with this activity's title and message strings; callSign and
	 * isSignActivity later use the stored activity for login, dialogs and navigation.
	 */
	public UIHelper(Activity context) {
		this.context = context;
		permissionChecker = new PermissionChecker(context);
		permissionChecker.setTitle(context.getString(R.string.check_info_title));
		permissionChecker.setMessage(context.getString(R.string.check_info_base_message));
	}

	/**
	 * Decides the next security screen from the caller's simple class name and the parsed flags,
	 * forwarding the same JSON so the next screen can repeat the decision. A DeviceCheckActivity
	 * caller with a simple password goes to ChangePwdActivity alone. With isMobileBind 0, a
	 * DeviceCheckActivity or ChangePwdActivity caller goes to AddMobileActivity; with 1, those two
	 * or AddMobileActivity go to SafeCheckMobileActivity. The caller is finished in every case,
	 * even when no screen is started.
	 */
	public  static void securityUIRoad(Activity activity, String accountSecurityBeanJson) {
		Intent nextIntent;
		AccountSecurityBean accountSecurityBean = new Gson()
				.fromJson(accountSecurityBeanJson, AccountSecurityBean.class);
		// The simple name is compared as a literal, so renaming any of these activity classes
		// changes the routing without a compile error.
		final String className = activity.getClass().getSimpleName();
		// 密码
		if (className.equals("DeviceCheckActivity") && accountSecurityBean.getData().getIsSimplePassword() == 1) {
			if (accountSecurityBean.getData().getIsSimplePassword() == 1) {
				nextIntent = new Intent(activity, ChangePwdActivity.class);
				nextIntent.putExtra("accountSecurityBeanJson", accountSecurityBeanJson);
				activity.startActivity(nextIntent);
				// The password comes first; ChangePwdActivity runs this road again after the change.
				activity.finish();
				return;
			}
		}

		// 手机
		if (className.equals("DeviceCheckActivity") || className.equals("ChangePwdActivity")) {
			if (accountSecurityBean.getData().getIsMobileBind() == 0) {
				nextIntent = new Intent(activity, AddMobileActivity.class);
				nextIntent.putExtra("accountSecurityBeanJson", accountSecurityBeanJson);
				activity.startActivity(nextIntent);
			}
		}

		if (className.equals("DeviceCheckActivity") || className.equals("ChangePwdActivity")
				|| className.equals("AddMobileActivity")) {
			if (accountSecurityBean.getData().getIsMobileBind() == 1) {
				nextIntent = new Intent(activity, SafeCheckMobileActivity.class);
				nextIntent.putExtra("accountSecurityBeanJson", accountSecurityBeanJson);
				activity.startActivity(nextIntent);
			}
		}
		activity.finish();
	}

	/** 
	* @Description: 退出登录并关闭窗口
	*/
	
	public static void outLogin(Activity activity) {
		// Order: log out, then blank the stored IM credentials, then notify screens; commit writes
		// synchronously, so the cleared values are stored before the handlers react.
		App.me.loginCenter2.logOut();
		App.me.mSharedPreferences.edit().putString("IMID", "").commit();
		App.me.mSharedPreferences.edit().putString("IMPWD", "").commit();
		// Message 1 is sent only to handlers that are currently set, so screens that were never
		// created are skipped without error.
		if (MainActivity.mHandler != null)
			MainActivity.mHandler.sendEmptyMessage(1);
		if (MainActivity.faceHandler != null)
			MainActivity.faceHandler.sendEmptyMessage(1);
		if (PersonalViewControler.faceHandler != null)
			PersonalViewControler.faceHandler.sendEmptyMessage(1);

		activity.finish();
	}

	/**
	 * type and type_id are passed through unchanged as extras under the same key names.
	 */
	public static void gotoReportActivity(Activity activity, String type, String type_id) {
		Intent intent =new Intent(activity, ReportShowActivity.class);
		intent.putExtra("type",type);
		intent.putExtra("type_id",type_id);
		activity.startActivity(intent);

	}


	/**
	 * Formats a distance in metres with one decimal place. Traces: "85" gives <100m, "250.46"
	 * gives 250.5m, exactly "1000" stays in the metre branch as 1000.0m, "1500" gives 1.5km, and
	 * anything above 50000 gives >50km. A null or non-numeric string throws from the Double
	 * constructor.
	 */
	public static String getTwoPiontBackNo(String dis){
		DecimalFormat df  = new DecimalFormat("0.0");
		Double distance = new Double(dis);
		if(distance<100.00){
			return "<100m";
		}else if(distance>=100.00&&distance<=1000.00){
			return df.format(distance) + "m";
		}else if(1000<distance&&distance<=50000.00){
			return df.format(distance/1000) + "km";
		}else{
			return ">50km";
		}
	}

	/**
	 * Receives the typed password from showCheckPassWordDialog; the dialog closes after the call
	 * whatever it returns.
	 */
	public interface InputPasswordConfirmListener {
		boolean onConfirm(String password);
	}

	/**
	 * Shows a centred password prompt at 70% of the screen width, dims the activity behind it, and
	 * returns the already-shown dialog. Outside taps do not close it; confirming with an empty
	 * field only shows a toast and keeps the dialog open.
	 */
	public static Dialog showCheckPassWordDialog(final Activity activity,final InputPasswordConfirmListener dialogCancelListener) {
		final Dialog newDialog = new Dialog(activity, R.style.myDialogTheme);
		LayoutInflater inflater = activity.getLayoutInflater();
		final View view = inflater.inflate(R.layout.delete_account_confirm_dialog, null);
		newDialog.setContentView(view);
		newDialog.setCanceledOnTouchOutside(false);

		final EditText etPass = (EditText)view.findViewById(R.id.et_password);

		view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ps = etPass.getText().toString();
				if(TextUtils.isEmpty(ps)){
					DialogToast.showFailureToastShort("请输入密码");
					return;
				}
				// The listener runs before dismiss, so it is called while the dialog is still on
				// screen.
				dialogCancelListener.onConfirm(ps);
				newDialog.dismiss();
				// Restores the window alpha that is set to 0.5 below; both buttons do this, or the
				// activity would stay dimmed.
				bgAlpha(1f, activity);
			}
		});

		view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newDialog.dismiss();
				bgAlpha(1f, activity);
			}
		});

		bgAlpha(0.5f,activity);
		Window dialogWindow = newDialog.getWindow();

		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// A stored width of 320 is replaced by the measured display width, and the measured value
		// is kept in UiCommon for later dialogs.
		if (UiCommon.widthPixels == 320) {
			DisplayMetrics dm = new DisplayMetrics();
			// 取得窗口句柄
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			UiCommon.widthPixels = dm.widthPixels;
		}
		// For example, a 1080-pixel-wide display gives a dialog width of 756.
		lp.width = (int) (UiCommon.widthPixels * 0.7);
		dialogWindow.setAttributes(lp);


		newDialog.show();

		return newDialog;
	}

	/**
	 * Changes the alpha of the whole activity window, not the dialog, and sets FLAG_DIM_BEHIND on
	 * it.
	 */
	private static void bgAlpha(float alpha, Activity activity){
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Entry point for a scanned sign-in code: content is Base64-decoded and must equal the stored
	 * KEY_LOGIN_INFO2 value. Not being logged in, or an empty login id or decoded value, sends the
	 * user to login; a mismatch does nothing. A match proceeds to isSignActivity only when the
	 * storage permission is held; otherwise it requests the permission on a first run or shows the
	 * explanation dialog.
	 */
	public void callSign(String content) {
		// Decoded with the platform default charset; malformed Base64 throws
		// IllegalArgumentException before any check runs.
		String decodedId = new String(Base64.decode(content, Base64.DEFAULT));
		if (isLoadOver) {
			if(!App.me.loginCenter2.isLoggedin()){
				App.me.loginCenter2.logIn(context);
				return;
			}
			String loginId = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
			if (TextUtils.isEmpty(loginId)||TextUtils.isEmpty(decodedId)) {
				App.me.loginCenter2.logIn(context);
				return;
			}

			if (loginId.equals(decodedId)) {
				if (permissionChecker.isLackPermissions(PERMISSIONS)) {
						// FirstRun defaults to true when it was never stored, so the system
						// request is tried before the explanation dialog.
						boolean isFirstRun = App.me.mSharedPreferences.getBoolean(
								"FirstRun", true);
						if (isFirstRun) {
							permissionChecker.requestPermissions();
						} else {
							permissionChecker.showDialog();
						}
				} else {
					isSignActivity();
				}
			} else {
				return;
			}
		}
	}


	/**
	 * Posts the login id and device id to ask for the sign state, showing a loading dialog until
	 * the callback. With status true, code 1 chains to loadData with the returned data. Code 0
	 * clears the cached detail and opens SignActivity. Any other code, or code 1 with status
	 * false, shows the server message.
	 */
	public void isSignActivity() {
		isLoadOver = false;
		DialogToast.showLoadingDialog(context);
		Map<String, String> maps = new HashMap<>();
		// The literal string "null" is treated like a missing id, and zyzid is then sent empty.
		if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null"))
			maps.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
		else
			maps.put("zyzid", "");
		maps.put("mobile_unique", App.me.mSharedPreferences.getString("phone_cid", null));
		maps.put("mobile_unique_old", "imeiimsiandroid_id");
		String url = App.me.BASE_WEB_URL + App.me.getResources().getString(R.string.card_activity_is_sign);
		PostRequest postRequest = OkGo.<String>post(url).params(ZyhHttp.getPostRequest(maps));
		postRequest.execute(new StringCallback() {

			@Override
			public void onSuccess(String info, Call call, Response response) {
				DialogToast.dialogdismiss();
				if (info == null) {
					isLoadOver = true;
					Toast.makeText(context, "获取活动信息失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Gson gson = new Gson();
				CardActivitySignBean result = gson.fromJson(info, CardActivitySignBean.class);
				if (result != null && result.isStatus()) {
					if (result.getCode() == 1) {
						// The loading dialog was dismissed above; loadData dismisses it again when
						// the detail request ends.
						loadData(result.getData());
					} else if (result.getCode() == 0) {
						DialogToast.dialogdismiss();
						isLoadOver = true;
						clearSignPreference();
						SignActivity.go(context,"","0");
					}else {
						DialogToast.dialogdismiss();
						isLoadOver = true;
						UiCommon.INSTANCE.showTipDialog(context, result.getMessage(), 2);
					}
				} else if (result == null) {
					isLoadOver = true;
					Toast.makeText(context, "获取活动信息失败", Toast.LENGTH_SHORT).show();
				} else {
					if (result.getCode() == 0) {
						DialogToast.dialogdismiss();
						isLoadOver = true;
						clearSignPreference();
						SignActivity.go(context,"","0");
					}else {
						DialogToast.dialogdismiss();
						isLoadOver = true;
						UiCommon.INSTANCE.showTipDialog(context, result.getMessage(), 2);
					}
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				DialogToast.dialogdismiss();
				isLoadOver = true;
			}

			@Override
			public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

			}
		});

	}

	/**
	 * Removes only the cached detail; the CARD_ACTIVITY_SIGN_RESULT entry written by loadData
	 * remains.
	 */
	public void clearSignPreference() {
		App.me.mSharedPreferences.edit().remove("CARD_ACTIVITY_DETAIL").commit();
	}


	/**
	 * Fetches the detail for the activity named in the sign-state response, together with the
	 * current coordinates. It copies that response's sign_time onto the detail bean before storing
	 * it. Both the detail data and the whole bean are saved to preferences before
	 * SignResultActivity opens.
	 */
	private void loadData(final CardActivitySignBean.DataBean result) {
		Map<String, String> map = new HashMap<>();
		if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null"))
			map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
		else
			map.put("zyzid", "");
		map.put("card_activityid", result.getCard_activityid());
		// earth_lat and earth_lnt are read at call time, so the request carries whatever position
		// App holds then.
		map.put("earth_lat", "" + App.me.earth_lat);
		map.put("earth_lng", "" + App.me.earth_lnt);
		map.put("mobile_unique", App.me.mSharedPreferences.getString("phone_cid", null));
		String url = App.me.BASE_WEB_URL + App.me.getResources().getString(R.string.card_activity_detail);
		PostRequest postRequest = OkGo.<String>post(url).params(ZyhHttp.getPostRequest(map));
		postRequest.execute(new StringCallback() {

			@Override
			public void onSuccess(String info, Call call, Response response) {
				if (info == null) {
					isLoadOver = true;
					Toast.makeText(context, "获取活动信息失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Gson gson = new Gson();
				CardActivityDetailBean bean = gson.fromJson(info, CardActivityDetailBean.class);
				if (bean != null)
					bean.setSign_time(result.getSign_time());
				if (bean != null && bean.isStatus()) {
					if (bean.getData() != null) {
						GsonTool.putIntoPreferrence("CARD_ACTIVITY_DETAIL", bean.getData());
						GsonTool.putIntoPreferrence("CARD_ACTIVITY_SIGN_RESULT",bean);
						SignResultActivity.go(context, bean, bean.getData());
					}
				} else {
					Toast.makeText(context, "获取签到活动信息失败", Toast.LENGTH_SHORT).show();
				}
				// Dismissed after both the stored-detail branch and the failed-status toast.
				DialogToast.dialogdismiss();
				isLoadOver = true;
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				DialogToast.dialogdismiss();
				isLoadOver = true;
			}

			@Override
			public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

			}
		});
	}




/** 
* @Description: 身份证认证成功显示dialog
*/

public static void showIdConfirmSuccess(final Activity currActivity,final PersonCenterBean.InfoBean data,final String idCard,String idCardTypeString) {
	// Shows a full-width, horizontally centred notice with an animated window after ID
	// verification. Tapping anywhere on the view closes it; tapping the tip text instead reopens
	// verification, choosing the screen by credential type, and leaves the dialog open.
	final Dialog dialog = new Dialog(currActivity, R.style.myDialogTheme);
	LayoutInflater inflater = currActivity.getLayoutInflater();
	View view = inflater.inflate(R.layout.dialog_id_confirm_success, null);
	
	TextView tipsInDialog=view.findViewById(R.id.tips_in_dialog);
	tipsInDialog.setText(Html.fromHtml("<div><font color='#ffffff'>如果您的姓名有误或已更名</font>"
			+ "<br/><font color='#ffffff'>请再次进行</font><font color='#45C6FF'>实名认证</font><font color='#ffffff'>进行修改</font></div>"));
	view.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	});
	tipsInDialog.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Credential type "1" goes to IdentificationCardAcitvity with the person data; any
			// other value, including null, goes to CertificationIdAcitvity.
			if ("1".equals(data.getCredentials_type())) {
				IdentificationCardAcitvity.go(currActivity, data, idCard, "0",idCardTypeString);
			} else {
				CertificationIdAcitvity.go(currActivity, idCard, "0",idCardTypeString);
			}
		
		}
	});
	
	
	dialog.setCanceledOnTouchOutside(true);
	dialog.setContentView(view);
	Window window = dialog.getWindow();
	window.setGravity(Gravity.CENTER_HORIZONTAL);
	WindowManager.LayoutParams lp = window.getAttributes();
	lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	window.setAttributes(lp);
	window.setWindowAnimations(R.style.dialoganimstyle);
	dialog.setCancelable(true);
	dialog.show();
}
	/** 
	* @Description: 显示帮助窗口
	*/
	
	public static void showHelpGuide(final Activity activity, String type) {
		// Shows a help article in a WebView dialog; type "sign", "login" or "reg" picks the title
		// and article id. Any other type leaves the id empty and sets no title, and a null type
		// throws from the string switch.
		final Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_help_guide, null);
		TextView title = view.findViewById(R.id.title_help);
		View closeView = view.findViewById(R.id.close_help);
		webView =(WebView)view.findViewById(R.id.web_help);
		WebSettings settings = webView.getSettings();
		// File access and password saving are turned off; the two file-URL setters exist only from
		// API 16, hence the version check.
		settings.setAllowFileAccess(false);
		webView.getSettings().setSavePassword(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		webView.setWebViewClient(new ArticleWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		String id="";
		switch (type) {
		case "sign":
			title.setText("签到签退小助手");
			id="7919ab1e-d057-11e9-ba2e-fa163eb1fc31";
			break;
		case "login":
			title.setText("登录小助手");
			id="6230f86b-d057-11e9-ba2e-fa163eb1fc31";
			break;
		case "reg":
			title.setText("注册小助手");
			id="88da13a8-d057-11e9-ba2e-fa163eb1fc31";
			break;
		}
		// App.currentVersion is appended so the page receives the app version as a query
		// parameter.
		String url = App.me.BASE_WEB_URL + "article/detail-content?id="
				+ id + "&app_id=h5&sourceid=android&CurrentVersion="
				+ App.currentVersion;
		webView.loadUrl(url);
		closeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
	}
	/**
	 * Keeps navigation inside the help WebView and resizes images once each page finishes.
	 */
	private static class ArticleWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			imgReset();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("file://")) {
				view.getSettings().setJavaScriptEnabled(false);
			} else {
				view.getSettings().setJavaScriptEnabled(true);
			}
			view.loadUrl(url);
			return true;
		}
	}
	/**
	 * Runs a script in the static webView that limits every img to the page width and keeps its
	 * aspect ratio through height auto.
	 */
	private static void imgReset() {
		webView
				.loadUrl("javascript:(function(){"
						+ "var objs = document.getElementsByTagName('img'); "
						+ "for(var i=0;i<objs.length;i++)  " + "{"
						+ "var img = objs[i];       "
						+ "img.style.maxWidth = '100%'; img.style.height = 'auto';  "
						+ "}" + "})()");
	}

	/** 
	* @Description: 居中提示dialog
	*/
	
	public static void showIdConfirmEx(final Activity activity) {
		// Shows the three rules a certificate photo must meet; it closes only by an outside tap or
		// back, since no click listener is set.
		final Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_id_confirm_ex, null);
		TextView textView=view.findViewById(R.id.text);
		textView.setText(Html.fromHtml("<div>1 证件信息可辨认。<br/>"
				+ "2 不可涂抹修改。<br/>3 证件信息显示完整。<br/></div>"));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Explains when the calendar-based sign-out reminder may fail to alert; the confirm view,
	 * outside taps and back all close it.
	 */
	public static void showSignOutTips(final Activity activity) {
		final Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_sign_out_tips, null);
		TextView textView=view.findViewById(R.id.text);
		textView.setText(Html.fromHtml("<div>开启签退提醒，We志愿将依托您手机“日历”App通知提醒您签退。<br/>"
				+ "以下情况将影响提醒通知：<br/>1.手机设置中，未允许日历和We志愿通知；<br/>" +
				"2.手机在关机、静音、铃声音量为0或处于勿扰模式；<br/>3.耳机插入手机时，签退提醒声将在耳机中播放。<br/></div>"));
		View confirm = view.findViewById(R.id.confirm);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 根据id选择头像
	 */
	public static String getRandomUrlFromId(String id){
		if(TextUtils.isEmpty(id))return "";
		int idAll = 0;
		for (int i=0;i<id.length();i++){
			if (isNum(id.charAt(i))){
				idAll=idAll+Integer.valueOf(""+id.charAt(i));
			}
		}
		return "http://image.example/image/default/"+idAll%200+".jpg";
	}

	/**
	 * Character.isDigit also accepts non-ASCII digits, which Integer.valueOf then parses as their
	 * numeric value.
	 */
	public static boolean isNum(char c){
		return Character.isDigit(c);
	}
}
