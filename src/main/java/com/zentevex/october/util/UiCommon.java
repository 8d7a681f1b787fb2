/*
 * Shared UI helper for the app, held in a single enum instance: builds and shows the app's
 * dialogs, bottom sheets, toasts and popups, and also carries small helpers for hashing, dates,
 * bitmap sampling, geo distance, phone checks and deep-link routing. Most dialog builders follow
 * one path: inflate a layout, wire click listeners that forward to a caller callback, then size
 * and place the window and either show it or return it for the caller to show. Many of them share
 * the mutable static `widthPixels`, which starts at 320 and is replaced by the real display width
 * the first time a dialog sees that value. Storage paths are fixed when the enum is first loaded,
 * so `App.me` must be ready before any member of this type is touched.
 */
package com.zentevex.october.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coorchice.library.SuperTextView;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.WebArticleActivity;
import com.zentevex.october.activity.YouZanActivity;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.home.CommonwealHorizonsActivity;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.home.GroupListActivity;
import com.zentevex.october.activity.home.LoveRankAcitivity;
import com.zentevex.october.activity.login.PassportBackActivity;
import com.zentevex.october.activity.login.RegisterActivity;
import com.zentevex.october.activity.personal.SettingCenter;
import com.zentevex.october.adapter.ChoiceTypeAdapter;
import com.zentevex.october.adapter.PhoneNumberAdapter;
import com.zentevex.october.fragment.PersonalViewControler;
import com.zentevex.october.listener.CodeDialogListener;
import com.zentevex.october.listener.CommentListener;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.listviewdemo.DensityUtil;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.pages.activity.sign.SignActivityListActivity;
import com.zentevex.october.pages.boutique.BoutiqueActivity;
import com.zentevex.october.pages.login.events.RegisterCompleteEvent;
import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.main.personal.gongyi.GongyiListAcitvity;
import com.zentevex.october.pages.market.GoodsDetailActivity;
import com.zentevex.october.pages.market.ShoppingRecordActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.CustomBean;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * The single constant makes this a lazily built singleton. Touching any static member, including
 * the static dialog helpers, initializes the enum and runs the constructor once.
 */
public enum UiCommon {
	INSTANCE;

	public static String clientid = "";
	public static int MY_PID = 0;
	public static String VERSION_NAME = "1.0.0";
	public static String DUID="";
	public static String IMSI="";
	public static String IMEI="";
	public static String cityName="";
	/**
	 * Starts at 320 and is treated as "not measured yet". Most centered dialogs replace it with
	 * the real display width when they see 320, and later dialogs reuse the cached value.
	 */
	public static double widthPixels=320;
	/**
	 * No code in this class writes this value after its initializer.
	 */
	public static double  higthPixels=480;

	public static boolean isNotice = false;

	public static String app_key = "";
	public static String app_secret = "";

	public static int	versionState = 0 ;

	/**
	 * Holder for a bitmap that other screens read and write through the getter and setter; this
	 * class never creates or recycles it.
	 */
	public Bitmap signbitmap;
	/**
	 * Set through `setCurrActivity` with any object and no type check; callers must cast it back
	 * themselves.
	 */
	public Object currentActivity;
	public FragmentActivity currentActivity2;
	/**
	 * Reads the package name while the instance is built, so `App.me` must already be set when
	 * UiCommon is first touched.
	 */
	private String DEFAULT_DATA_BASEPATH = "/" + App.me.getPackageName(); // 存储源
	public String DEFAULT_DATA_IMAGEPATH = DEFAULT_DATA_BASEPATH + "/IMAGE";
	public String DEFAULT_DATA_BIG_IMAGEPATH = DEFAULT_DATA_BASEPATH	+ "/BIGIMAGE";
	public String DEFAULT_DATA_TEMP = DEFAULT_DATA_BASEPATH + "/TEMP";
	public String DEFAULT_INFO_PATH = DEFAULT_DATA_BASEPATH + "/INFO";
	public String DEFAULT_UPLOAD_IMG_PATH = DEFAULT_DATA_BASEPATH + "/UPLOAD";
	/**
	 * Empty until `setDEFAULT_DATA_DB` is called. Unlike the other paths, the constructor does not
	 * put the storage root in front of it.
	 */
	public String DEFAULT_DATA_DB = "";




	/**
	 * Field initializers run before this body, so each path is first "/" + package + suffix and
	 * then gets the external storage root in front. For example, with package "p" and root
	 * "/sdcard", the image path becomes "/sdcard/p/IMAGE". `DEFAULT_DATA_DB` is left untouched
	 * here.
	 */
	UiCommon() {
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		DEFAULT_DATA_IMAGEPATH = path + DEFAULT_DATA_IMAGEPATH;
		DEFAULT_DATA_BIG_IMAGEPATH = path + DEFAULT_DATA_BIG_IMAGEPATH;
		DEFAULT_INFO_PATH = path + DEFAULT_INFO_PATH;
		DEFAULT_UPLOAD_IMG_PATH = path + DEFAULT_UPLOAD_IMG_PATH;
		DEFAULT_DATA_TEMP = path + DEFAULT_DATA_TEMP;
	}

	public Bitmap getSignbitmap() {
		return signbitmap;
	}

	public void setSignbitmap(Bitmap signbitmap) {
		this.signbitmap = signbitmap;
	}


	public String getDEFAULT_DATA_DB() {
		return DEFAULT_DATA_DB;
	}

	public void setDEFAULT_DATA_DB(String strdb) {
		this.DEFAULT_DATA_DB = strdb;
	}

	/**
	 * Stores whatever object is passed; replacing it drops the earlier reference.
	 */
	public void setCurrActivity(Object act) {
		this.currentActivity = act;
	}




	/**
	 * Bottom action sheet with one row per menu entry. `icon` and `menuFunctionList` must each
	 * have at least `menuString.length` entries, or indexing throws. The sheet is shown here and
	 * nothing is returned.
	 */
	public static void showOtherFunctionDialog(Activity context,
			String[] menuString, int[] icon,
			final List<View.OnClickListener> menuFunctionList) {
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_mean, null);
		LinearLayout actionLL = (LinearLayout) view
				.findViewById(R.id.ll_actions);
		// A null or empty menu array skips the loop, leaving a sheet with only the cancel button.
		if (menuString != null && menuString.length > 0) {
			for (int i = 0; i < menuString.length; i++) {
				View view1 = inflater.inflate(R.layout.item_action, null);
				ImageView img = (ImageView) view1
						.findViewById(R.id.action_img);
				img.setImageResource(icon[i]);
				TextView title = (TextView) view1
						.findViewById(R.id.action_title);
				title.setText(menuString[i]);
				// Each row captures its own listener. The wrapper calls it first and then
				// dismisses, so the callback still runs while the dialog is showing.
				final View.OnClickListener listener = menuFunctionList.get(i);
				view1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onClick(v);
						dialog.dismiss();
					}
				});

				actionLL.addView(view1);
			}
		}
		// Cancel uses `cancel()`, so any cancel listener fires; row clicks use `dismiss()`, which
		// does not fire one.
		TextView cancle = (TextView) view.findViewById(R.id.tvCancel);

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		// Bottom gravity plus full-width layout params give the sheet its edge-to-edge bottom
		// look; the same block is repeated in the other bottom sheets.
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
		dialogWindow.setAttributes(lp);
		dialog.setCancelable(true);
		dialog.show();

	}

	/**
	 * Three-choice bottom sheet that is shown immediately. All three buttons share one wrapper, so
	 * the caller tells the choices apart by the clicked view's id.
	 */
	public static void showMapTools(Activity context, View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_map, null);
		// Runs the caller's listener first and then dismisses the sheet.
		View.OnClickListener listener1 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		};
		view.findViewById(R.id.goto_baidu).setOnClickListener(listener1);
		view.findViewById(R.id.goto_gd).setOnClickListener(listener1);
		view.findViewById(R.id.goto_tc).setOnClickListener(listener1);

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.dialoganimstyle); // 添加动画
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Builds, but does not show, a bottom list of phone numbers; the caller must call `show()` on
	 * the returned dialog. Each list item's `toString()` is used as the number to dial.
	 */
	public static Dialog showPhoneDialog(Activity context,final List list, View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_year, null);
		final TextView cancle = (TextView) view.findViewById(R.id.tvCancl);
		cancle.getPaint().setFakeBoldText(true);
		ListView listview = (ListView) view.findViewById(R.id.yearlistview);
		listview.setAdapter(new PhoneNumberAdapter(context,list));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// ACTION_CALL dials straight away without a confirm screen; the number is put
					// after "tel:" to form the URI.
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + list.get(position).toString()));
					context.startActivity(intent);
				}catch (Exception e){
					DialogToast.showFailureToastShort("拨打错误，请手动拨打："+list.get(position).toString());
				}
				// The sheet closes whether or not the call started.
				dialog.cancel();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.dialoganimstyle); // 添加动画
		dialog.setCancelable(true);

		return dialog;
	}

	/**
	 * Bottom confirm sheet whose button text `msg` also picks the action, by exact string match.
	 * Only the clear-cache and confirm-logout texts do anything beyond closing. It is returned
	 * without being shown.
	 */
	public static Dialog showSetDialog(final Activity context,final String msg, View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_set, null);
		final TextView cancle = (TextView) view.findViewById(R.id.tvCancl);
		TextView confirm= (TextView) view.findViewById(R.id.confirm);
		confirm.setText(msg);
		cancle.getPaint().setFakeBoldText(true);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clears Glide's image caches through GlideCacheUtil, then posts an empty Message
				// so the settings screen can refresh its cache size if its handler is alive.
				if (msg.equals("清除缓存")){
					GlideCacheUtil.getInstance().clearImageAllCache(context);
					// The handler is static and may be null when the settings screen is gone,
					// hence the check.
					if(SettingCenter.cacheHandler!=null){
						Message message = new Message();
						SettingCenter.cacheHandler.sendMessage(message);
					}
				}else if (msg.equals("确认退出登录")){
					App.me.loginCenter2.logOut();
					// `commit()` writes synchronously, so both values are already empty before the
					// handlers below are told about the logout.
					App.me.mSharedPreferences.edit().putString("IMID","").commit();
					App.me.mSharedPreferences.edit().putString("IMPWD","").commit();
					// Each static handler that exists gets `what=1`; a handler that is null is
					// skipped without error.
					if (MainActivity.mHandler!=null){
						MainActivity.mHandler.sendEmptyMessage(1);
					}
					if (MainActivity.faceHandler!=null){
						MainActivity.faceHandler.sendEmptyMessage(1);
					}
					if (PersonalViewControler.faceHandler!=null){
						PersonalViewControler.faceHandler.sendEmptyMessage(1);
					}
					// Closes the hosting activity after logout. The dialog is cancelled on the
					// next line in both branches.
					context.finish();
				}
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.dialoganimstyle); // 添加动画
		dialog.setCancelable(true);

		return dialog;
	}


	/**
	 * Two-option bottom sheet returned unshown: the download_font view runs `listener`, the
	 * download_back view runs `listener2`, and each then dismisses.
	 */
	public static Dialog getDownloadPicDialog(Activity context,
			View.OnClickListener listener, View.OnClickListener listener2) {
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_download_v_pic, null);
		final TextView cancle = (TextView) view.findViewById(R.id.tvCancl);
		TextView word_back = (TextView) view
				.findViewById(R.id.download_back);
		TextView word_font = (TextView) view
				.findViewById(R.id.download_font);
		cancle.getPaint().setFakeBoldText(true);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		// The caller's callback runs before dismiss, so it still sees the dialog open.
		word_font.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		word_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener2.onClick(v);
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.dialoganimstyle); // 添加动画
		dialog.setCancelable(true);

		return dialog;
	}

	/**
	 * Bottom sheet that, unlike most builders here, is shown before being returned. Cancel and the
	 * zhifupay view only close it; the upload_photo view starts a new screen.
	 */
	public static Dialog showReactDialog(final Activity context,
			final String idCard, View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_react, null);
		final TextView cancle = (TextView) view.findViewById(R.id.tvCancel);
		TextView upidcard = (TextView) view.findViewById(R.id.zhifupay);
		TextView uphotot = (TextView) view.findViewById(R.id.upload_photo);
		cancle.getPaint().setFakeBoldText(true);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		uphotot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "type_up" extra set to "register" tells PassportBackActivity which flow
				// started it.
				Intent intent = new Intent(context,PassportBackActivity.class);
				intent.putExtra("type_up","register");
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		// This option only closes the sheet and starts nothing.
		upidcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.dialoganimstyle); // 添加动画
		dialog.setCancelable(true);
		// Already showing when returned; calling `show()` again on it has no further effect.
		dialog.show();
		return dialog;
	}

	/**
	 * Bottom list chooser backed by ChoiceTypeAdapter over `data`. It reports the tapped position,
	 * not the item, and is returned unshown.
	 */
	public static Dialog showYearDialog(final Activity context,final List data,
			final OnYearChooseListener listener) {
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_year, null);
		final TextView cancle = (TextView) view.findViewById(R.id.tvCancl);
		cancle.getPaint().setFakeBoldText(true);
		ListView listview = (ListView) view.findViewById(R.id.yearlistview);
		listview.setAdapter(new ChoiceTypeAdapter(context,data));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is reported before the dialog is cancelled; the caller maps it back
				// into `data`.
				listener.onChoose(position);
				dialog.cancel();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.dialoganimstyle); // 添加动画
		dialog.setCancelable(true);

		return dialog;
	}






	/**
	 * Bottom sheet with five document-type options that all share one caller listener, which must
	 * switch on the view id. Option clicks do not close the sheet, so the caller keeps the
	 * returned dialog and dismisses it.
	 */
	public static Dialog showCertificatesDialog(Activity context,
											 View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_certificates, null);
		final TextView cancle = (TextView) view.findViewById(R.id.tvCancl);
		cancle.getPaint().setFakeBoldText(true);
		View idcard_main = view.findViewById(R.id.main_idcard);
		View idcard_hk = view.findViewById(R.id.hk_idcard);
		View idcard_am = view.findViewById(R.id.am_idcard);
		View idcard_tw = view.findViewById(R.id.tw_idcard);
		View passport = view.findViewById(R.id.passport);
		// The same listener object is set on all five views; only cancel closes the sheet from
		// inside this method.
		idcard_main.setOnClickListener(listener);
		idcard_hk.setOnClickListener(listener);
		idcard_am.setOnClickListener(listener);
		idcard_tw.setOnClickListener(listener);
		passport.setOnClickListener(listener);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.dialoganimstyle); // 添加动画
		dialog.setCancelable(true);

		return dialog;
	}


	/**
	 * Two-option bottom sheet returned unshown; both options share `listener`, which must check
	 * the view id and dismiss the returned dialog itself.
	 */
	public static Dialog showSexDialog(Activity context,
									   View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_sex, null);
		final TextView cancle = (TextView) view.findViewById(R.id.tvCancl);
		cancle.getPaint().setFakeBoldText(true);
		View sex_man = view.findViewById(R.id.sex_man);
		View women_sex = view.findViewById(R.id.women_sex);
		sex_man.setOnClickListener(listener);
		women_sex.setOnClickListener(listener);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.dialoganimstyle); // 添加动画
		dialog.setCancelable(true);

		return dialog;
	}

	/**
	 * Two-option bottom sheet on the dialog_head layout, returned unshown. The tvFemale and tvMale
	 * views share `listener`, and only cancel closes it from inside.
	 */
	public static Dialog showDialog(Activity context,
			View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_head, null);
		final TextView cancle = (TextView) view.findViewById(R.id.tvCancl);
		cancle.getPaint().setFakeBoldText(true);
		View female = view.findViewById(R.id.tvFemale);
		View male = view.findViewById(R.id.tvMale);
		female.setOnClickListener(listener);
		male.setOnClickListener(listener);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.dialoganimstyle); // 添加动画
		dialog.setCancelable(true);

		return dialog;
	}




	// 头像等待时间弹出框
	public static void showPhoto(Activity context) {
		// Centered, full-width waiting dialog that is shown at once and has no buttons; it is
		// never returned, so the caller cannot dismiss it directly.
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_photo, null);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
		dialogWindow.setAttributes(lp);
		// The outside-touch setting comes last. Dialog turns cancelling back on when outside-touch
		// cancel is enabled, so the order of these two calls decides what the user can do to close
		// it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	// 通知弹框
	public static void showNotice(Activity context) {
		// Centered notice shown at once; only its submit view dismisses it from code, and touching
		// outside closes it as well.
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_notice, null);
		dialog.setContentView(view);
		TextView tvsubmit = (TextView) view.findViewById(R.id.submit);
		tvsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
		dialogWindow.setAttributes(lp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Returns the MD5 digest of `bytes` as lowercase hex with no separator, so the result is
	 * always 32 characters long.
	 */
	public String toMd5(byte[] bytes) {
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(bytes);
			return toHexString(algorithm.digest(), "");
		} catch (NoSuchAlgorithmException e) {
			// MD5 is a required algorithm on Java platforms, so this wrap into an unchecked
			// exception lets callers skip a checked catch.
			throw new RuntimeException(e);
		}

	}

	/**
	 * Two lowercase hex digits per byte, with `separator` appended after every byte, including the
	 * last. For example, bytes {0x0a, 0xff} with ":" give "0a:ff:".
	 */
	public String toHexString(byte[] bytes, String separator) {
		StringBuilder hexString = new StringBuilder();
		int size = bytes.length;
		for (int b = 0; b < size; b++) {
			// Masking with 0xFF turns signed bytes into 0–255, so -1 becomes "ff" instead of
			// "ffffffff".
			String hex = Integer.toHexString(bytes[b] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			// Single-digit values were padded above, so every byte takes exactly two characters
			// before the separator.
			hexString.append(hex).append(separator);
		}
		return hexString.toString();
	}

	/**
	 * Converts dp to pixels using the app's display density; the int result is widened back to
	 * float on return.
	 */
	public float convertDip2Pixel(int dip) {
		final float scale = App.me.getApplicationContext().getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds half up. For example, 10 dp at density 2.75 gives
		// 27.5 + 0.5 = 28.
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * Ignores `context` and always formats the fixed numbers 3, 3, 3 into "3.3.3". It writes that
	 * into the shared static `VERSION_NAME` before returning it.
	 */
	public String getCurrVersionName(Context context) {
		VERSION_NAME = String.format("%1$d.%2$d.%3$d", 3, 3, 3);

		return VERSION_NAME;
	}

	/**
	 * `msgFormat` follows `String.format` rules, so a literal percent sign in it must be written
	 * as "%%".
	 */
	public void showTip(String msgFormat, Object... objects) {
		String msg = String.format(msgFormat, objects);
		// Messages longer than 10 characters get the long toast duration; 10 or fewer get the
		// short one.
		int showTime = msg.length() > 10 ? Toast.LENGTH_LONG
				: Toast.LENGTH_SHORT;
		Toast.makeText(App.me.getApplicationContext(), msg, showTime).show();
	}

	/**
	 * 删除头像文件
	 * 
	 * @param path
	 *            头像文件所在的路径
	 */
	public void delHeadFile(String path, boolean showTip) {
		// Deletes the file if it exists. A missing path only shows a toast asking the user to pick
		// an image file, and only when `showTip` is true.
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		} else {
			if (showTip) {
				showTip("请选择图片文件！");
			}

		}
	}

	// 获取当前时间，其格式为yyyy-MM-dd HH:mm:ss
	public String getNowTime() {
		// Formats the current instant in the device's default time zone and locale; a new
		// formatter is built on every call.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = new Date(System.currentTimeMillis());
		return f.format(dt);
	}

	public int getYear() {
		Calendar a = Calendar.getInstance();
		return a.get(Calendar.YEAR);
	}

	public int getMonth() {
		Calendar a = Calendar.getInstance();
		// Calendar months run from 0 to 11, so the +1 gives 1 for January through 12 for December.
		return a.get(Calendar.MONTH) + 1;
	}

	/**
	 * utc时间转换成本地时间
	 */
	public static String utc2Local(String utcTime, String oldFormat,
			String newFormat) {
		// Parses `utcTime` with `oldFormat` as UTC and re-formats it with `newFormat` in the
		// device zone. For example, 08:00 UTC comes out as 16:00 on a device in a UTC+8 zone.
		SimpleDateFormat utcFormater = new SimpleDateFormat(oldFormat);
		utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
		String localTime = "";
		try {
			Date utcDate = utcFormater.parse(utcTime);
			SimpleDateFormat localFormater = new SimpleDateFormat(newFormat);
			localFormater.setTimeZone(TimeZone.getDefault());
			localTime = localFormater.format(utcDate.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return localTime;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the device's default zone and returns epoch milliseconds.
	 */
	public long Time2Long(String Time) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long millis = 0;
		try {
			Date date = sdr.parse(Time);
			millis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}

	/**
	 * Picks the BitmapFactory `inSampleSize`: a power of two up to 8, and above 8 a multiple of 8.
	 * `options` must already hold `outWidth` and `outHeight`, for example from a decode with
	 * `inJustDecodeBounds` set.
	 */
	public int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		// Small values round up to the next power of two: an initial size of 5 becomes 8, and 4
		// stays 4.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			// Larger values round up to a multiple of 8: 11 gives (11 + 7) / 8 * 8 = 16.
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * -1 disables either limit. `maxNumOfPixels` sets the smallest downscale that keeps the pixel
	 * count under the cap, and `minSideLength` sets the largest downscale that keeps both sides at
	 * least that long.
	 */
	private int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// For a 4000×3000 image with a cap of 1,000,000 pixels: sqrt(12,000,000 / 1,000,000) ≈
		// 3.46, and the ceiling gives 4.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound;
		if (minSideLength == -1) {
			upperBound = 128;
		} else {
			// With a minimum side of 500 on 4000×3000: min(floor(8), floor(6)) = 6, so sampling by
			// more than 6 would make the short side smaller than 500.
			upperBound = (int) Math.min(Math.floor(w / minSideLength),
					Math.floor(h / minSideLength));
		}

		// When the two limits conflict, the pixel cap wins and its lower bound is returned.
		if (upperBound < lowerBound) {
			return lowerBound;
		}

		// No limits means no downscaling. A pixel cap alone returns `lowerBound`; otherwise
		// `upperBound` is returned. For example, the 500-side case above yields 6, which
		// `computeSampleSize` rounds to 8.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * Only checks length: 15 to 19 characters pass, so 16 is accepted and 20 is rejected. Content
	 * is not checked, and a null argument throws.
	 */
	public boolean isBankCard(String cardNumber) {

		return (cardNumber.length() >= 15 && cardNumber.length() < 20);
	}
	
	/**
	 * Returns null for a null location or when either coordinate is exactly 0. Otherwise it rounds
	 * both coordinates to six decimals in place and returns the same object.
	 */
	public Location locationFormat(Location location){
		if (location!=null&&location.getLatitude()!=0&&location.getLongitude()!=0){
			// DecimalFormat uses half-even rounding by default. For example, 31.2345678 is written
			// as "31.234568" and parsed back to a double.
			DecimalFormat   df=new   DecimalFormat("0.000000");  
			location.setLatitude(Double.parseDouble(df.format(location.getLatitude())));
			location.setLongitude(Double.parseDouble(df.format(location.getLongitude())));
			return location;
		}
		return null;
	}

	/**
	 * Maps only the first character: 'C' to the business cabin name, 'Y' to full-fare, 'F' to
	 * first class, and any other character to economy. An empty string throws
	 * StringIndexOutOfBoundsException.
	 */
	public String charToCangweiName(String warehousepalceName) {
		String storeName;
		switch (warehousepalceName.charAt(0)) {
		case 'C':
			storeName = "公务舱";
			break;
		case 'Y':
			storeName = "全价舱";
			break;
		case 'F':
			storeName = "头等舱";
			break;
		default:
			storeName = "经济舱";
			break;
		}
		return storeName;
	}

	/** 识别应用是否后台运行 */
	public boolean isApplicationBroughtToBackground(final Context context) {
		// Looks only at the most recent task. It returns true when that task's top activity
		// belongs to another package; an empty task list returns false.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
	/** 判断栈中运行 */
	public boolean isApplicationRunning(Context context){
		// Returns true as soon as one of up to 100 recent tasks has both its top and base activity
		// in this app's package; otherwise it returns false.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : runningTaskInfos) {
			String targetName = info.topActivity.getPackageName();
			String nearName = info.baseActivity.getPackageName();
			if (targetName.equals(context.getPackageName()) && nearName.equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Great-circle distance in metres by the haversine formula. Note the argument order: longitude
	 * before latitude for each point.
	 */
	public static double Distance(double lon1, double lat1,
			double lon2, double lat2) {
		double EARTH_RADIUS = 6378137;
		double radLat1 = lat1 * Math.PI / 180;
		double radLat2 = lat2 * Math.PI / 180;
		double a = radLat1 - radLat2;
		double b = (lon1 - lon2) * Math.PI / 180;
		// `a` is the latitude difference and `b` the longitude difference, both in radians. `s` is
		// the central angle between the two points.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		// The angle is scaled by the equatorial radius 6378137 m. For example, two equator points
		// 1° of longitude apart give π/180 × 6378137 ≈ 111,319.5 m.
		s = s * EARTH_RADIUS;
		return s;
	}

	/**
	 * Callback for `showYearDialog`; `choose` is the zero-based row position in the list passed to
	 * that dialog.
	 */
	public interface OnYearChooseListener {

		public void onChoose(int choose);
	}

	/**
	 * Returns true only when the whole string matches one of the mobile-number patterns; any
	 * prefix, space or dash makes it fail.
	 */
	public boolean telCheck(String number) {
		// Every branch yields 11 digits. "13" takes any 9 more digits; "15" and "18" require the
		// third character from their bracket classes; "147" takes 8 more. A number starting "154"
		// fails because 4 is not in the "15" class.
		String regex1 = "^((13\\d{9}$)|(15[0,1,2,3,5,6,7,8,9]\\d{8}$)|(18[0,2,5,6,7,8,9]\\d{8}$)|(147\\d{8})$)";
		Pattern p = Pattern.compile(regex1);
		Matcher m = p.matcher(number);
		return m.matches();
	}


	/**
	 * 读取照片旋转角度
	 *
	 * @param path
	 *            照片路径
	 * @return 角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			// Reads the EXIF orientation tag, which defaults to normal when missing. Only the
			// three pure rotations map to 90, 180 and 270; mirrored orientations and read errors
			// leave 0.
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 *
	 * @param angle
	 *            被旋转角度
	 * @param bitmap
	 *            图片对象
	 * @return 旋转后的图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// Rotates about the origin; `createBitmap` then places the result inside its new bounds,
		// so a 90° turn swaps width and height. Filtering smooths the edges, and the source bitmap
		// is left as it is.
		matrix.postRotate(angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Centered two-button dialog with a message and button labels taken from string resource ids.
	 * Note the parameter order is confirm id before cancel id, the reverse of `showDialog3`.
	 * Neither button closes the dialog; the listener receives it and must dismiss it.
	 */
	public void showDialog7(Activity mcontext, String msg,
							final DialogListener listener, int conId, int canId) {
		final Dialog dialog = new Dialog(mcontext, R.style.myDialogTheme);
		LayoutInflater inflater = mcontext.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_tip3, null);
		TextView msgView = (TextView) view.findViewById(R.id.tvTip2);
		msgView.setText(msg);
		TextView cancle = (TextView) view.findViewById(R.id.tvCancl);
		// This `setText(int)` overload expects a string resource id, not a number to display.
		cancle.setText(canId);
		TextView confirm = (TextView) view.findViewById(R.id.tvConfirm);
		confirm.setText(conId);
		// Both buttons only forward the dialog; because it is not cancelable, it closes only when
		// a listener dismisses it.
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancl(dialog);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(dialog);
			}
		});

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// The 320 sentinel means the width has not been measured yet. The real display width is
		// read once and cached in the shared static for every later dialog.
		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			mcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}

		// Dialog width is 70% of the cached screen width; for example, 1080 px gives 756 px.
		lp.width = (int)(widthPixels*0.7);
		dialogWindow.setAttributes(lp);
		dialog.setCancelable(false);
		// Any exception from `show()`, for example when the activity window is already gone, is
		// swallowed, so the dialog simply does not appear.
		try {
			dialog.show();
		}catch (Exception e){

		}
	}

	/**
	 * Same flow as `showDialog7`, but on the dialog_tip2 layout, with the message in tvTip and the
	 * cancel resource id before the confirm one. `show()` here is not wrapped, so its exceptions
	 * reach the caller.
	 */
	public void showDialog3(Activity mcontext, String msg,
			final DialogListener listener, int canId, int conId) {
		final Dialog dialog = new Dialog(mcontext, R.style.myDialogTheme);
		LayoutInflater inflater = mcontext.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_tip2, null);
		TextView msgView = (TextView) view.findViewById(R.id.tvTip);
		msgView.setText(msg);
		TextView cancle = (TextView) view.findViewById(R.id.tvCancl);
		cancle.setText(canId);
		TextView confirm = (TextView) view.findViewById(R.id.tvConfirm);
		confirm.setText(conId);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancl(dialog);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(dialog);
			}
		});

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();


		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			mcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}

		lp.width = (int)(widthPixels*0.7);
		dialogWindow.setAttributes(lp);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Album/camera bottom sheet returned unshown; both options share `listener`. Back and
	 * cancel-by-code are off, so only the cancel view or the caller can dismiss it.
	 */
	public Dialog showPhotoDialog(Activity mcontext,
			View.OnClickListener listener) {
		final Dialog dialog = new Dialog(mcontext, R.style.myDialogTheme);
		LayoutInflater inflater = mcontext.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_changehead, null);
		final TextView cancle = (TextView) view.findViewById(R.id.tvCancl);
		cancle.getPaint().setFakeBoldText(true);
		View local = view.findViewById(R.id.tvAlbum);
		View camera = view.findViewById(R.id.tvPhotograph);
		local.setOnClickListener(listener);
		camera.setOnClickListener(listener);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.dialoganimstyle); // 添加动画
		// Not cancelable, so the back key does not close it; the cancel view calls `cancel()`
		// directly.
		dialog.setCancelable(false);

		return dialog;
	}

	/**
	 * Centered dialog whose title, message and both button labels are all string resource ids;
	 * dismissal is left to the listener.
	 */
	public void showDialog(Activity mcontext, int titId, int msgId,
			final DialogListener listener, int canId, int conId) {
		final Dialog dialog = new Dialog(mcontext, R.style.myDialogTheme);
		LayoutInflater inflater = mcontext.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_tip3, null);
		TextView titleView = (TextView) view.findViewById(R.id.tvTip);
		titleView.setText(titId);
		TextView msgView = (TextView) view.findViewById(R.id.tvTip2);
		msgView.setText(msgId);
		TextView cancle = (TextView) view.findViewById(R.id.tvCancl);
		cancle.setText(canId);
		TextView confirm = (TextView) view.findViewById(R.id.tvConfirm);
		confirm.setText(conId);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancl(dialog);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(dialog);
			}
		});

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();


		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			mcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}

		lp.width = (int)(widthPixels*0.7);
		dialogWindow.setAttributes(lp);
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * Full-width centered dialog with two views. The close icon reports `onConfirm` and the
	 * face-verification row reports `onCancl`, so listeners must read the callbacks in that
	 * mapping.
	 */
	public void showFaceTipDialog(Activity mcontext, String msg, String confirmText, final DialogListener listener) {
		final Dialog dialog = new Dialog(mcontext, R.style.myDialogTheme);
		LayoutInflater inflater = mcontext.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_face_tip, null);
		ImageView iv_shipin = view.findViewById(R.id.iv_close);
		LinearLayout ll_renlian = view.findViewById(R.id.renlian);
		// The listener receives the dialog and decides when to dismiss it; nothing here closes it.
		iv_shipin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(dialog);
			}
		});
		ll_renlian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//人脸验证
				listener.onCancl(dialog);
			}
		});

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();


		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			mcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}
		// Uses the full cached width instead of the 70% used by the other centered dialogs.
		lp.width = (int) widthPixels;
		dialogWindow.setAttributes(lp);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Single-button message dialog. It returns quietly when the activity is null or finishing, so
	 * a late call after the screen has closed shows nothing.
	 */
	public void showDialog(Activity mcontext, String msg,
			String confirmText, final DialogListener listener) {
		// This guard and the `isFinishing` check below keep `show()` from running against a window
		// that is being torn down.
		if (mcontext==null){
			return;
		}
		if (mcontext.isFinishing())//这里就是判断Activity是否结束。
		{
			return;
		}


		final Dialog dialog = new Dialog(mcontext, R.style.myDialogTheme);
		LayoutInflater inflater = mcontext.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_tip, null);
		TextView msgView = (TextView) view.findViewById(R.id.tvTip);
		msgView.setText(msg);

		TextView confirm = (TextView) view.findViewById(R.id.tvConfirm);
		confirm.setText(confirmText);

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(dialog);
			}
		});

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();


		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			mcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}

		lp.width = (int)(widthPixels*0.7);
		dialogWindow.setAttributes(lp);
		// With no cancel button and cancelling off, the dialog closes only when the listener
		// dismisses it from `onConfirm`.
		dialog.setCancelable(false);
		dialog.show();

	}


	/**
	 * Custom-view toast centered on screen: `type` 0 shows the success icon, and any other value
	 * shows the info icon.
	 */
	public void showTipDialog(Activity mcontext, String msg, int type) {
		LayoutInflater inflater = mcontext.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_tip4, null);
		TextView msgView = (TextView) layout.findViewById(R.id.tvTip);
		ImageView statusView = (ImageView) layout.findViewById(R.id.ivStatus);
		if (type == 0) {
			statusView.setImageResource(R.drawable.icon_right);
		} else {
			statusView.setImageResource(R.drawable.icon_info);
		}
		msgView.setText(msg);
		// A Toast with a custom view is built by hand, so the layout above replaces the standard
		// toast text.
		Toast toast = new Toast(mcontext);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}




	/**
	 * Full-width centered comment box that opens with the keyboard up. The listener receives the
	 * dialog and, on confirm, the typed text, and must dismiss the dialog itself.
	 */
	public void showCommentDialog(Activity mcontext, String nickName,
			final CommentListener listener) {
		final Dialog dialog = new Dialog(mcontext, R.style.myDialogTheme);
		LayoutInflater inflater = mcontext.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_comment, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(nickName);
		final EditText edtComment = (EditText) view
				.findViewById(R.id.edtComment);
		TextView cancle = (TextView) view.findViewById(R.id.tvCancl);
		TextView confirm = (TextView) view.findViewById(R.id.tvConfirm);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the callback runs, so a listener that dismisses
				// the dialog does not leave it floating.
				SystemUtils.hideSoftInput(edtComment);
				listener.onCancl(dialog);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemUtils.hideSoftInput(edtComment);
				listener.onConfirm(dialog, edtComment.getText().toString());

			}
		});

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// The window keeps its own soft-input state hidden; the keyboard is opened on the text
		// field after `show()` instead.
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			mcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}

		lp.width = (int)(widthPixels);
		dialogWindow.setAttributes(lp);
		dialog.setCancelable(false);
		dialog.show();
		// The keyboard request comes after `show()` so the field is attached to a visible window.
		SystemUtils.showKeyBoard(edtComment);
	}

	/**
	 * Routes a deep-link bean to a screen by its `url` key; a null bean or an empty url does
	 * nothing. Branches are tried top to bottom and the first match wins, and any url containing
	 * "http" that no key branch has taken opens in WebActivity.
	 */
	public void doTurnActivity(Context context, CustomBean bean) {
		if (null != bean
				&& !TextUtils.isEmpty(bean.url)) {
			// Each branch tests whether `bean.url` appears inside the key literal, so an exact key
			// matches, and so does a fragment. For example, "applink_activity" is first caught by
			// the "applink_activity_list" branch.
			if ("applink_zyz_system_hours_list".contains(bean.url)) {// 信用时数列表
				// Login-gated branches start the login flow and return without opening the list,
				// so the user has to follow the link again after logging in.
				if (!App.me.loginCenter2.isLoggedin()) {
					Intent appointment_intent = new Intent(context, GongyiListAcitvity.class);
					appointment_intent.putExtra("title", "信用时数");
					appointment_intent.putExtra("totalcount", bean.value);
					appointment_intent.putExtra("url", "");
					App.me.loginCenter2.logIn(context);
					return;
				}
				GongyiListAcitvity.go(context, "信用时数", bean.value, "");
			} else if ("applink_zyz_points_list".contains(bean.url)) {
				if (!App.me.loginCenter2.isLoggedin()) {
					Intent appointment_intent = new Intent(context, GongyiListAcitvity.class);
					appointment_intent.putExtra("title", "公益益币");
					appointment_intent.putExtra("totalcount", bean.value);
					appointment_intent.putExtra("url", "");
					App.me.loginCenter2.logIn(context);
					return;
				}
				GongyiListAcitvity.go(context, "公益益币", bean.value, "");
			} else if ("applink_zyz_history_hours_list".contains(bean.url)) {// 荣誉时数
				if (!App.me.loginCenter2.isLoggedin()) {
					Intent appointment_intent = new Intent(context, GongyiListAcitvity.class);
					appointment_intent.putExtra("title", "荣誉时数");
					appointment_intent.putExtra("totalcount", bean.value);
					appointment_intent.putExtra("url", "");
					App.me.loginCenter2.logIn(context);
					return;
				}
				GongyiListAcitvity.go(context, "荣誉时数", bean.value, "");
			} else if ("applink_activity_list".contains(bean.url)) {
				context.startActivity(new Intent(context, ActivityListActivity.class));
			} else if ("applink_activity_detail".contains(bean.url)) {
				ActivityDetailActivity.go(context, bean.url_paramid);
			} else if ("applink_department_list".contains(bean.url)) {
				GroupListActivity.go(context);
			} else if ("applink_department_detail".contains(bean.url)) {
				GroupDetailActivity.go(context, bean.url_paramid);
			} else if ("applink_ranking_list".contains(bean.url)) {
				context.startActivity(new Intent(context, LoveRankAcitivity.class));
			} else if ("applink_benefit_news_list".contains(bean.url)) {
				context.startActivity(new Intent(context, CommonwealHorizonsActivity.class));
			} else if ("applink_card_list".contains(bean.url)) {
				context.startActivity(new Intent(context, SignActivityListActivity.class));
			} else if ("applink_card_detail".contains(bean.url)) {
				// A detail link prefers the card activity id from `url_param` and falls back to
				// `url_paramid` when it is empty; `url_param` must not be null here.
				if (!TextUtils.isEmpty(bean.url_param.card_activityid)) {
					SignActivityDetailActivity.go(context, bean.url_param.card_activityid);
				} else {
					SignActivityDetailActivity.go(context, bean.url_paramid);
				}
			} else if ("applink_benefit_news_detail".contains(bean.url)) {
				Intent intent = new Intent(context, WebArticleActivity.class);
				intent.putExtra("id", bean.url_paramid);
				context.startActivity(intent);
			} else if ("applink_goods_detail".contains(bean.url)) {// 商品详情
				GoodsDetailActivity.go(context, bean.url_paramid);
			} else if ("applink_zyz_card".contains(bean.url)) {// 名片
				// Same fallback for the name card: the id in `url_param` is used first, then
				// `url_paramid`.
				if (!TextUtils.isEmpty(bean.url_param.card_zyzid)) {
					MyNameCardActivity.go(context, bean.url_param.card_zyzid);
				} else {
					MyNameCardActivity.go(context, bean.url_paramid);
				}
			} else if ("applink_good_activity_detail".contains(bean.url)) {
				BoutiqueActivity.go(context, bean.url_paramid);
			} else if ("applink_register".contains(bean.url)) {
				if (!App.me.loginCenter2.isLoggedin()) {
					RegisterActivity.go(context);
				} else {
					RegisterCompleteEvent event = new RegisterCompleteEvent();
					BusProvider.getInstance().post(event);
					DialogToast.showToastShort(context, "您已注册");
				}
			} else if ("applink_zyz_activity_list".contains(bean.url)) {
				if (!App.me.loginCenter2.isLoggedin()) {
					new Intent(context, GongyiListAcitvity.class).putExtra("title", "已报名活动");
					App.me.loginCenter2.logIn(context);
					return;
				}
				GongyiListAcitvity.go(context, "已报名活动");
			} else if ("applink_zyz_card_list".contains(bean.url)) {
				if (!App.me.loginCenter2.isLoggedin()) {
					new Intent(context, GongyiListAcitvity.class).putExtra("title", "已签到活动");
					App.me.loginCenter2.logIn(context);
					return;
				}
				GongyiListAcitvity.go(context, "已签到活动");
			} else if ("applink_zyz_department_list".contains(bean.url)) {// 加入的组织
				if (!App.me.loginCenter2.isLoggedin()) {
					new Intent(context, GongyiListAcitvity.class).putExtra("title", "加入的组织");
					App.me.loginCenter2.logIn(context);
					return;
				}
				GongyiListAcitvity.go(context, "加入的组织");
			} else if ("applink_zyz_goods-order-list".contains(bean.url)) {// 商城购物记录
				if (!App.me.loginCenter2.isLoggedin()) {
					new Intent(context, ShoppingRecordActivity.class);
					App.me.loginCenter2.logIn(context);
					return;
				}
				ShoppingRecordActivity.go(context);
			} else if ("applink_weibo_detail".contains(bean.url)) {// 公益秀 详情
				if (!TextUtils.isEmpty(bean.url_paramid)) {
					GYShowDetailActivity.go(context, bean.url_paramid);
				} else {
					GYShowDetailActivity.go(context, bean.url_paramid);
				}
			} else if ("applike_youzan".contains(bean.url)) {
				if (!App.me.loginCenter2.isLoggedin()) {
					new Intent(context, YouZanActivity.class);
					App.me.loginCenter2.logIn(context);
					return;
				}
				YouZanActivity.go(context, bean.url_paramid);
			} else if (bean.url.contains("http")) {
				try {
					WebActivity.go(context, bean.url_paramid, bean.url);
				} catch (Exception e) {
					WebActivity.go(context, bean.url_paramid, bean.url);
				}
			}
		}
	}

	/**
	 * Launches the multi-image picker for a result with request code 3, so the chosen paths arrive
	 * in `context`'s `onActivityResult` under that code.
	 */
	public void selectPhotos(Activity context,int mode,int maxNum, boolean isShowCarema, ArrayList<String> selectedImages) {
		Intent intent = new Intent(context, MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", isShowCarema);
		// 最大图片选择数量
		intent.putExtra("max_select_count", maxNum);
		// 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者 多选/MultiImageSelectorActivity.MODE_MULTI)
		intent.putExtra("select_count_mode", mode);
		// 默认选择
		if (selectedImages != null && selectedImages.size() > 0) {
			// Pre-selected paths are sent only when the list has entries; null or empty starts
			// with nothing selected.
			intent.putExtra("default_list", selectedImages);
		}
		// Request code 3 is fixed, so any other result in the same activity must not also use 3.
		context.startActivityForResult(intent, 3);
	}

	/**
	 * Centered captcha-style dialog that loads the image from `url`, with buttons for refresh,
	 * cancel and confirm. All three forward the dialog to the listener, which must dismiss it.
	 */
	public void PictureCodeDialog(Activity mcontext,String url,
								  final CodeDialogListener listener
			, String cancle2, String confirm2) {
		final Dialog dialog = new Dialog(mcontext, R.style.myDialogTheme);
		LayoutInflater inflater = mcontext.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_picture_code, null);
		ImageView image = (ImageView) view.findViewById(R.id.picture);
		RequestOptions options = new RequestOptions().placeholder(R.drawable.asv).error(R.drawable.default_error);
		// Glide is bound to the application context, so the load is not cancelled when the
		// activity stops. The placeholder shows while loading and the error drawable on failure.
		Glide.with(App.me).load(url).apply(options).into(image);
		ImageView refresh=(ImageView) view.findViewById(R.id.iv_refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The refresh view passes the dialog so the listener can reach its image view and
				// load a new picture.
				listener.onRefresh(dialog);
			}
		});
		TextView cancle = (TextView) view.findViewById(R.id.tvCancl);
		cancle.setText(cancle2);
		TextView confirm = (TextView) view.findViewById(R.id.tvConfirm);
		confirm.setText(confirm2);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancl(dialog);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(dialog);
			}
		});

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();


		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			mcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}

		lp.width = (int) (widthPixels * 0.7);
		dialogWindow.setAttributes(lp);
		dialog.setCancelable(false);
		try {
			dialog.show();
		}catch (Exception e){

		}
	}

	/**
	 * Same dialog as the url overload, but Glide loads an already-decoded bitmap, so it only waits
	 * on display and not on the network.
	 */
	public void PictureCodeDialog(Activity mcontext,Bitmap bitmap,
								  final CodeDialogListener listener
			, String cancle2, String confirm2) {
		final Dialog dialog = new Dialog(mcontext, R.style.myDialogTheme);
		LayoutInflater inflater = mcontext.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_picture_code, null);
		ImageView image = (ImageView) view.findViewById(R.id.picture);
		RequestOptions options = new RequestOptions().placeholder(R.drawable.asv).error(R.drawable.default_error);
		Glide.with(App.me).load(bitmap).apply(options).into(image);
		ImageView refresh=(ImageView) view.findViewById(R.id.iv_refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRefresh(dialog);
			}
		});
		TextView cancle = (TextView) view.findViewById(R.id.tvCancl);
		cancle.setText(cancle2);
		TextView confirm = (TextView) view.findViewById(R.id.tvConfirm);
		confirm.setText(confirm2);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancl(dialog);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(dialog);
			}
		});

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();


		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			mcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}

		lp.width = (int) (widthPixels * 0.7);
		dialogWindow.setAttributes(lp);
		dialog.setCancelable(false);
		try {
			dialog.show();
		}catch (Exception e){

		}
	}

	/**
	 * Pledge dialog showing "+nums" in tvTip and a formatted pledge in neirong. The pledge says
	 * the user took part in `nums` hours of volunteer service without false sign-in or sign-out.
	 * The close icon and confirm both forward to the listener.
	 */
	public void showDialogQueren(Activity mcontext,String nums,
								  final DialogListener listener
			, String cancle2, String confirm2) {
		final Dialog dialog = new Dialog(mcontext, R.style.myDialogTheme);
		LayoutInflater inflater = mcontext.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_queren, null);
		TextView nums_tv = (TextView) view.findViewById(R.id.tvTip);
		// A plus sign is put before the hours for the headline figure.
		nums_tv.setText("+"+nums);
		String start_str="<font color=#222222 size=16sp>我承诺，我已参与 </font>";
		String nums_str="<font color=#2CBCD0 size=16sp>"+nums+"</font>";
		String end_str="<font color=#222222 size=16sp>  小时的志愿服务活动，在签到签退过程中，无任何弄虚作假失信行为</font>";
		// The three font spans are joined and rendered through `Html.fromHtml`, so the hours
		// appear in the accent color between the two plain parts.
		String content=start_str+nums_str+end_str;
		TextView content_tv = (TextView) view.findViewById(R.id.neirong);
		content_tv.setText(Html.fromHtml(content));
		ImageView cancle = (ImageView) view.findViewById(R.id.tvCancl);
		TextView confirm = (TextView) view.findViewById(R.id.tvConfirm);
		confirm.setText(confirm2);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancl(dialog);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(dialog);
			}
		});

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();


		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			mcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}

		lp.width = (int) (widthPixels * 0.7);
		dialogWindow.setAttributes(lp);
		dialog.setCancelable(false);
		try {
			dialog.show();
		}catch (Exception e){

		}
	}


	/**
	 * Centered face-scan prompt with an image, a close icon reporting `onCancl` and a confirm view
	 * reporting `onConfirm`. It is not cancelable, so only the listener closes it.
	 */
	public void showDialogSaomiao(Activity mcontext, String msg,
								 String confirmText, final DialogListener listener) {
		final Dialog dialog = new Dialog(mcontext, R.style.myDialogTheme);
		LayoutInflater inflater = mcontext.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_face, null);
		ImageView cancle = (ImageView) view.findViewById(R.id.tvCancl);
		ImageView img_tip = (ImageView) view.findViewById(R.id.saomiao);
		// Loaded through Glide rather than `setImageResource`, tied to the application context
		// like the other Glide loads here.
		Glide.with(App.me).load(R.drawable.saomiao).into(img_tip);
		TextView confirm = (TextView) view.findViewById(R.id.tvConfirm);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancl(dialog);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(dialog);
			}
		});

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();


		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			mcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}

		lp.width = (int)(widthPixels*0.7);
		dialogWindow.setAttributes(lp);
		dialog.setCancelable(false);
		dialog.show();

	}


	/**
	 * Centered dialog with a title, message and two text buttons; both buttons forward the dialog
	 * to the listener, and `show()` failures are swallowed.
	 */
	public void showDialogbidui(Activity mcontext, String title,String msg,
								 final DialogListener listener
			, String cancle2, String confirm2) {
		final Dialog dialog = new Dialog(mcontext, R.style.myDialogTheme);
		LayoutInflater inflater = mcontext.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_bidui, null);
		TextView title_tv = (TextView) view.findViewById(R.id.tvTitle);
		title_tv.setText(title);
		TextView msg_tv = (TextView) view.findViewById(R.id.tvTip);
		msg_tv.setText(msg);
		TextView cancle = (TextView) view.findViewById(R.id.tvCancl);
		cancle.setText(cancle2);
		TextView confirm = (TextView) view.findViewById(R.id.tvConfirm);
		confirm.setText(confirm2);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancl(dialog);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(dialog);
			}
		});

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();


		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			mcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}

		lp.width = (int) (widthPixels * 0.7);
		dialogWindow.setAttributes(lp);
		dialog.setCancelable(false);
		try {
			dialog.show();
		}catch (Exception e){

		}
	}

	/**
	 * Centered upgrade prompt with the message, version text, an underlined cancel link and a
	 * confirm button. It is not cancelable, so the listener must dismiss it.
	 */
	public void upgradeDialog(Activity mcontext, String msg,
							  final DialogListener listener,  String version,
							  String cancel, String confirmText) {
		final Dialog dialog = new Dialog(mcontext, R.style.myDialogTheme);
		LayoutInflater inflater = mcontext.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_upgrade, null);
		TextView msgView = (TextView) view.findViewById(R.id.tvTip);
		msgView.setText(msg);
		TextView version_tv = (TextView) view.findViewById(R.id.tv_version);
		version_tv.setText(version);
		SuperTextView cancel2 = (SuperTextView) view.findViewById(R.id.tvCancl);
		cancel2.getPaint().setFlags(cancel2.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);   //下划线
		// An empty or null cancel text hides the cancel link, leaving confirm as the only way out,
		// which forces the upgrade.
		if (TextUtils.isEmpty(cancel)) {
			cancel2.setVisibility(View.GONE);
		}else{
			cancel2.setVisibility(View.VISIBLE);
			cancel2.setText(cancel);
		}
		SuperTextView confirm = (SuperTextView) view.findViewById(R.id.tvConfirm);
		confirm.setText(confirmText);
		cancel2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancl(dialog);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(dialog);
			}
		});

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();


		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			mcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}

		// Width is a fixed 300 dp through the app's screen helper, whatever the screen width is.
		lp.width = App.me.getScreen().dp2px(300);
		dialogWindow.setAttributes(lp);
		dialog.setCancelable(false);
		try {
			dialog.show();
		}catch (Exception e){

		}
	}
	/**
	 * Two-button prompt on the dialog_tip2 layout with its own colors and sizes; both buttons
	 * forward the dialog to the listener.
	 */
	public void closePay(Activity mcontext, String msg,
								final DialogListener listener
			, String cancel, String confirmText) {
		final Dialog dialog = new Dialog(mcontext, R.style.myDialogTheme);
		LayoutInflater inflater = mcontext.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_tip2, null);
		TextView msgView = (TextView) view.findViewById(R.id.tvTip);
		msgView.setText(msg);
		TextView cancel2 = (TextView) view.findViewById(R.id.tvCancl);
		cancel2.setText(cancel);
		TextView confirm = (TextView) view.findViewById(R.id.tvConfirm);
		confirm.setText(confirmText);
		// The colors are ARGB hex with full alpha: dark text for the message, an accent for
		// confirm and grey for cancel.
		msgView.setTextColor(Color.parseColor("#FF333333"));
		confirm.setTextColor(Color.parseColor("#FF2CBCD0"));
		cancel2.setTextColor(Color.parseColor("#FF98A0A7"));
		// `setTextSize(float)` takes scaled pixels, so all three texts become 16 sp.
		msgView.setTextSize(16);
		confirm.setTextSize(16);
		cancel2.setTextSize(16);
		cancel2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancl(dialog);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(dialog);
			}
		});

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();


		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			mcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}

		lp.width = (int) (widthPixels * 0.7);
		dialogWindow.setAttributes(lp);
		dialog.setCancelable(false);
		try {
			dialog.show();
		}catch (Exception e){

		}
	}

	/**
	 * Centered confirm dialog that dims the whole activity window to half alpha while open. Both
	 * buttons dismiss the dialog and restore alpha 1; confirm runs its callback first.
	 */
	public static void showVoiceCodeDialog(Activity context, View.OnClickListener confirmClick, View.OnClickListener cancelClick){
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.voice_dialog, null);
		dialog.setContentView(view);
		// Outside touches do not close it, so the two buttons are the intended exits and both
		// restore the activity's alpha.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(d -> bgAlpha(1f, context));
		view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmClick.onClick(v);
				dialog.dismiss();
				// Restores full opacity on the activity window set to 0.5 just before `show()`.
				UiCommon.bgAlpha(1f,context);
			}
		});
		view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				UiCommon.bgAlpha(1f,context);
				if (cancelClick!=null){
					cancelClick.onClick(v);
				}
			}
		});
		// The activity is dimmed before the dialog appears; the buttons undo this.
		bgAlpha(0.5f,context);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}
		lp.width = (int)(widthPixels*0.7);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Same dim-and-restore flow as `showVoiceCodeDialog`, on the delete-confirm layout with its
	 * default texts.
	 */
	public static void showAccountDeleteConfirmDialog(Activity context, View.OnClickListener confirmClick, View.OnClickListener cancelClick){
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.delete_confirm_dialog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmClick.onClick(v);
				dialog.dismiss();
				UiCommon.bgAlpha(1f,context);
			}
		});
		view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				UiCommon.bgAlpha(1f,context);
			}
		});
		bgAlpha(0.5f,context);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}
		lp.width = (int)(widthPixels*0.7);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Centered notice with a message and one button that only dismisses; outside touches do not
	 * close it.
	 */
	public static void showConfirmDialog(Activity context,String message){
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.confirm_dialog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv_tips = view.findViewById(R.id.tv_tips);
		tv_tips.setText(message);
		view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}
		lp.width = (int)(widthPixels*0.7);
		dialogWindow.setAttributes(lp);

		int sdk = Build.VERSION.SDK_INT;
		dialog.show();
	}

	/**
	 * Like the single-argument notice, but the dialog is dismissed before `confirmClick` runs, so
	 * the callback can safely open another dialog.
	 */
	public static void showConfirmDialog(Activity context,String message,View.OnClickListener confirmClick){
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.confirm_dialog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv_tips = view.findViewById(R.id.tv_tips);
		tv_tips.setText(message);
		view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				confirmClick.onClick(v);
			}
		});
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}
		lp.width = (int)(widthPixels*0.7);
		dialogWindow.setAttributes(lp);

		int sdk = Build.VERSION.SDK_INT;
		dialog.show();
	}


	/**
	 * Centered consent dialog. Tapping the message opens `goinUrl` in WebActivity with an empty id
	 * while the dialog stays open. Confirm and cancel each run their callback and then dismiss.
	 */
	public static void showConcealConfirmDialog(Activity context, Spanned message, String goinUrl,View.OnClickListener confirmClick
			,View.OnClickListener cancleClick){
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.confirm_dialog_concel, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv_tips = view.findViewById(R.id.tv_tips);
		tv_tips.setText(message);
		// The whole message view is clickable, so a tap anywhere on the text opens the page, not
		// only on a linked span.
		tv_tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebActivity.go(context,"",goinUrl);
			}
		});
		view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmClick.onClick(v);
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleClick.onClick(v);
				dialog.dismiss();
			}
		});
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}
		lp.width = (int)(widthPixels*0.7);
		dialogWindow.setAttributes(lp);

		int sdk = Build.VERSION.SDK_INT;
		dialog.show();
	}


	/**
	 * Centered delete confirm. An empty title hides the title row, `confirmClick` is required and
	 * runs before dismiss, and `cancelClick` may be null.
	 */
	public static void showDeleteConfirmDialog(Activity context,String title,String message, View.OnClickListener confirmClick, View.OnClickListener cancelClick){
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.delete_confirm_dialog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv_title = view.findViewById(R.id.title_dialog);
		TextView tv_tips = view.findViewById(R.id.tv_tips);
		// GONE also frees the title's space, so the message moves up when no title is given.
		if (TextUtils.isEmpty(title)) {
			tv_title.setVisibility(View.GONE);
		}else{
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}
		tv_tips.setText(message);
		view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null `confirmClick` would throw here before the dialog closes.
				confirmClick.onClick(v);
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel dismisses first and then calls the optional callback, so it can open
				// another dialog.
				dialog.dismiss();
				if (cancelClick!=null){
					cancelClick.onClick(v);
				}
			}
		});
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}
		lp.width = (int)(widthPixels*0.7);
		dialogWindow.setAttributes(lp);


		dialog.show();
	}

	/**
	 * Same as the overload above but with caller-supplied button texts. Its local dialog is
	 * effectively final for the lambdas, so it needs no final keyword.
	 */
	public static void showDeleteConfirmDialog(Activity context,
											   String title,
											   String message,
											   String confirmContent,
											   String cancelContent,
											   View.OnClickListener confirmClick,
											   View.OnClickListener cancelClick){
		Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.delete_confirm_dialog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv_title = view.findViewById(R.id.title_dialog);
		TextView tv_tips = view.findViewById(R.id.tv_tips);
		if (TextUtils.isEmpty(title)) {
			tv_title.setVisibility(View.GONE);
		}else{
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}
		tv_tips.setText(message);
		((TextView)view.findViewById(R.id.tvConfirm)).setText(confirmContent);
		((TextView)view.findViewById(R.id.tvCancel)).setText(cancelContent);
		view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmClick.onClick(v);
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (cancelClick!=null){
					cancelClick.onClick(v);
				}
			}
		});
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}
		lp.width = (int)(widthPixels*0.7);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}


	/**
	 * Same dim-and-restore flow as `showVoiceCodeDialog`, on the password-locked layout.
	 */
	public static void showPassWordLockedDialog(Activity context, View.OnClickListener confirmClick, View.OnClickListener cancelClick){
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.password_locked_dialog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(d -> bgAlpha(1f, context));
		view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmClick.onClick(v);
				dialog.dismiss();
				UiCommon.bgAlpha(1f,context);
			}
		});
		view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				UiCommon.bgAlpha(1f,context);
				if (cancelClick!=null){
					cancelClick.onClick(v);
				}
			}
		});
		bgAlpha(0.5f,context);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}
		lp.width = (int)(widthPixels*0.7);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}


	/**
	 * Same as `showDialog3` but with plain strings for the button labels, and with `show()`
	 * failures swallowed.
	 */
	public void showDialog5(Activity mcontext, String msg,
								 final DialogListener listener
			, String cancle2, String confirm2) {
		final Dialog dialog = new Dialog(mcontext, R.style.myDialogTheme);
		LayoutInflater inflater = mcontext.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_tip2, null);
		TextView msgView = (TextView) view.findViewById(R.id.tvTip);
		msgView.setText(msg);
		TextView cancle = (TextView) view.findViewById(R.id.tvCancl);
		cancle.setText(cancle2);
		TextView confirm = (TextView) view.findViewById(R.id.tvConfirm);
		confirm.setText(confirm2);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancl(dialog);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(dialog);
			}
		});

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();


		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			mcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}

		lp.width = (int) (widthPixels * 0.7);
		dialogWindow.setAttributes(lp);
		dialog.setCancelable(false);
		try {
			dialog.show();
		}catch (Exception e){

		}
	}

	/**
	 * Sets the alpha of the activity's own window, which fades its whole content, and adds
	 * FLAG_DIM_BEHIND. The attributes must be written back with `setAttributes` for the change to
	 * take effect.
	 */
	private static void bgAlpha(float bgAlpha,Activity activity){
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Popup with two actions anchored to `parent`; each action runs its callback and then closes
	 * the popup. The offsets shift it left by the anchor's width plus 45 dp and up by 46 dp, so it
	 * sits beside the anchor instead of below it.
	 */
	public static void showActionListInShow(Activity context, View parent, View.OnClickListener screenListener,
			View.OnClickListener reportListener){
		PopupWindow popupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		View view = context.getLayoutInflater().inflate(R.layout.action_list_in_show,null);
		popupWindow.setContentView(view);
		view.findViewById(R.id.screen_action).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				screenListener.onClick(view);
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.report_action).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				reportListener.onClick(view);
				popupWindow.dismiss();
			}
		});
		// The negative x moves the popup past the anchor's left edge, and the negative y lifts it
		// from the anchor's bottom edge onto the anchor's row.
		popupWindow.showAsDropDown(parent,-parent.getWidth() - DensityUtil.dip2px(context,45),-DensityUtil.dip2px(context,46));
	}

	/**
	 * Variant of `showActionListInShow` with caller-supplied labels and icons. `near_common` and
	 * `icon` need at least two entries each, and the x shift uses 55 dp.
	 */
	public static void showActionListInShowCommon(Activity context, View parent,
										String[] near_common, int[] icon, View.OnClickListener screenListener,
											View.OnClickListener reportListener){
		PopupWindow popupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// Only indexes 0 and 1 are read; a shorter array throws ArrayIndexOutOfBoundsException
		// before the popup appears.
		View view = context.getLayoutInflater().inflate(R.layout.action_list_in_show,null);
		((TextView)view.findViewById(R.id.first_call)).setText(near_common[0]);
		((ImageView)view.findViewById(R.id.first_img)).setImageResource(icon[0]);
		((TextView)view.findViewById(R.id.second_call)).setText(near_common[1]);
		((ImageView)view.findViewById(R.id.second_img)).setImageResource(icon[1]);
		popupWindow.setContentView(view);
		view.findViewById(R.id.screen_action).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				screenListener.onClick(view);
				popupWindow.dismiss();
			}
		});
		// A null `reportListener` leaves the second row without a click handler, so tapping it
		// does nothing.
		if (reportListener!=null){
			view.findViewById(R.id.report_action).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					reportListener.onClick(view);
					popupWindow.dismiss();
				}
			});
		}

		popupWindow.showAsDropDown(parent,-parent.getWidth() - DensityUtil.dip2px(context,55),-DensityUtil.dip2px(context,46));
	}

	/**
	 * Bottom comment bar that is shown before being returned, with the keyboard raised. An unsent
	 * draft is kept in shared preferences under "commentInput" and restored the next time it
	 * opens.
	 */
	public Dialog showShowCommentDialog(Activity activity, String hintText, final CommentListener listener) {
		final Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_comment_in_show,null);
		dialog.setCanceledOnTouchOutside(true);
		EditText edtComment = (EditText) dialogView
				.findViewById(R.id.edtComment);
		// The saved draft is put back before the watcher is added, so restoring it does not
		// trigger a save.
		edtComment.setText(SharedPreferencesUtils.getShareData("commentInput"));
		edtComment.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only non-empty text is written, so clearing the field never erases the saved
				// draft; the draft is reset only after a successful confirm.
				if (!TextUtils.isEmpty(s)){
					SharedPreferencesUtils.putShareData("commentInput",String.valueOf(s));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// A caller hint wins. Without one, the default hint is set only when no draft was
		// restored, because a restored draft hides any hint anyway.
		if (!TextUtils.isEmpty(hintText)){
			edtComment.setHint(hintText);
		}else {
			if (TextUtils.isEmpty(edtComment.getText())){
				edtComment.setHint("请输入~");
			}
		}
		TextView confirm = (TextView) dialogView.findViewById(R.id.tvConfirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input is rejected with a toast and the dialog stays open.
				if (TextUtils.isEmpty(String.valueOf(edtComment.getText()))){
					DialogToast.showToastShort("请输入评论内容");
					return;
				}
				// The draft is cleared before the callback, so a sent comment is not restored next
				// time.
				SharedPreferencesUtils.putShareData("commentInput","");
				SystemUtils.hideSoftInput(edtComment);
				listener.onConfirm(dialog, edtComment.getText().toString());
			}
		});

		dialog.setContentView(dialogView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialogWindow.setGravity(Gravity.BOTTOM);
		// Dimming is turned off so the screen behind the bar stays fully visible.
		dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Uses the cached width as is, with no 320 check here, so it is 320 until another dialog
		// has measured the screen.
		lp.width = (int)(widthPixels);
		dialogWindow.setAttributes(lp);
		dialog.setCancelable(true);

		// Both dismiss and cancel hide the keyboard, so closing by back key, outside touch or code
		// never leaves it open.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				SystemUtils.hideSoftInput(edtComment);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				SystemUtils.hideSoftInput(edtComment);
			}
		});

		dialog.show();
		SystemUtils.showKeyBoard(edtComment);
		return dialog;
	}
	/**
	 * Centered two-button dialog that cannot be closed by back or outside touch. Each button
	 * dismisses first and then runs its optional listener, and its width is 85% of the cached
	 * screen width.
	 */
	public static void showHintDialog2(Activity mcontext, String title,String msg,
								String confirmText,
								String cancle2,
								View.OnClickListener confirmListener,
								View.OnClickListener cancelListener) {
		final Dialog dialog = new Dialog(mcontext, R.style.myDialogTheme);
		LayoutInflater inflater = mcontext.getLayoutInflater();
		View view = inflater.inflate(R.layout.hint_dialog2, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		TextView tv_title = view.findViewById(R.id.tv_title);
		TextView tv_tips = view.findViewById(R.id.tv_tips);
		TextView confirm = view.findViewById(R.id.tvConfirm);
		TextView cancel = view.findViewById(R.id.tvCancel);
		tv_title.setText(title);
		tv_tips.setText(msg);
		confirm.setText(confirmText);
		cancel.setText(cancle2);

		// A null listener still leaves a working button that only dismisses; otherwise the
		// listener runs after dismiss.
		if (confirmListener==null){
			confirm.setOnClickListener(e->{
				dialog.dismiss();
			});
		}else {
			confirm.setOnClickListener(e->{
				dialog.dismiss();
				confirmListener.onClick(e);
			});
		}
		if (cancelListener==null){
			cancel.setOnClickListener(e->{
				dialog.dismiss();
			});
		}else {
			cancel.setOnClickListener(e->{
				dialog.dismiss();
				cancelListener.onClick(e);
			});
		}
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if (widthPixels==320){
			DisplayMetrics dm=new DisplayMetrics();
			mcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels=dm.widthPixels;
		}
		// For example, a 1080 px screen gives 1080 × 0.85 = 918 px, wider than the 70% used by the
		// other centered dialogs.
		lp.width = (int) (widthPixels * 0.85);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
}
