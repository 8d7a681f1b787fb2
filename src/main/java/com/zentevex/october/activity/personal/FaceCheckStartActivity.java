/*
 * Collects a handheld ID photo for face verification and passes name, ID number and photo address
 * on to FaceWebActivity. Name and ID number come from the personData JSON extra and are only
 * displayed. Tapping the image checks camera and storage permissions, then opens the photo picker.
 * The pick returns through onActivityResult to GetPhotoFromAlbum, which calls Success with a file
 * path. Success fetches an upload token and uploadFile sends the file to Qiniu storage; photo is
 * set and shown only after a successful upload, so submit stays blocked until then.
 */
package com.zentevex.october.activity.personal;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PersonInfoBean;
import com.zentevex.october.bean.TokenBean;
import com.zentevex.october.face.FaceWebActivity;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.util.photo.GetPhotoFromAlbum;
import com.zentevex.october.util.photo.PhotoCallBack;
import com.zentevex.october.util.photo.PhotoUtil;
import com.zentevex.october.view.DialogPublicHeader;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 人脸采集上传身份证信息的页面
 *
 */
public class FaceCheckStartActivity extends ExActivity implements View.OnClickListener, PhotoCallBack {


	private DialogPublicHeader publicHeader;
	ImageView id_card_iv;
	String photo;
	TextView id_card_cha,submit;

	// ====================================================== 权限检查 ====================================================== //
	final static String[] PERMISSIONS = new String[]{
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	private PermissionChecker permissionChecker;

	private TextView register_name,register_idcard;

	// ====================================================== 头像上传 ====================================================== //
	private PhotoUtil photoUtil;
	File avatarFile;
	PersonInfoBean.DataBean personData;
	private boolean isCut = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_check_start);
		Bundle extras = null;
		Intent intent = getIntent();
		extras = intent.getExtras();
		String personDatastr = intent.getStringExtra("personData");
		Gson gson = new Gson();
		// setupView, and later Submit_Next, read name, ID number and phone from this object, so
		// the extra is expected to be present.
		personData = gson.fromJson(personDatastr, PersonInfoBean.DataBean.class);
		if (extras != null) {
			// type_up is read from the extras when they exist; otherwise it keeps its empty
			// default.
			type_up = (extras.getString("type_up"));
		}

		permissionChecker = new PermissionChecker(this);
		permissionChecker.setTitle(getString(R.string.check_info_title));
		permissionChecker.setMessage(getString(R.string.check_info_camera_message));

		photoUtil = new PhotoUtil(this);

		// Runs after personData is decoded, because setupView fills the two text fields from it.
		setupView();
	}

	/*
	 * 设置页面控件
	 */
	private void setupView() {
		publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
		id_card_iv = (ImageView) findViewById(R.id.id_card_iv);
		register_name = (TextView) findViewById(R.id.register_name);
		register_idcard = (TextView) findViewById(R.id.register_idcard);
		id_card_iv.setOnClickListener(this);
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);

		id_card_cha = (TextView) findViewById(R.id.id_card_cha);
		id_card_cha.setOnClickListener(this);
		register_name.setText(personData.getName());
		register_idcard.setText(personData.getIdcard());
		setUpCustomNavBar();
	}
	/*
	 * 设置 标题栏
	 */
	public void setUpCustomNavBar() {
		publicHeader.reset();
		publicHeader.getTitleView().setText("人脸信息采集");

		publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
		// Overrides the launcher image set just above, leaving the return icon shown.
		publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
		publicHeader.getTv_return().setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		publicHeader.getBtn_return().setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private String type_up = "";
	private String type = "";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_card_cha:
				UiCommon.INSTANCE.showPhoto(FaceCheckStartActivity.this);
				break;
			case R.id.submit:

				// Checks run in the order name, ID number, photo. The first failure shows its
				// toast and returns. The literal text "null" is rejected just like empty text.
				if(TextUtils.isEmpty(register_name.getText().toString())
						||register_name.getText().toString().equals("null")){
					DialogToast.showFailureToastShort("姓名不能为空");
					return;
				}
				if(TextUtils.isEmpty(register_idcard.getText().toString())
						||register_idcard.getText().toString().equals("null")){
					DialogToast.showFailureToastShort("身份证号不能为空");
					return;
				}

				// photo is set only inside the successful branch of uploadFile, so this also
				// blocks submission while an upload is pending or has failed.
				if(TextUtils.isEmpty(photo)||photo.equals("null")){
					DialogToast.showFailureToastShort("请上传你的手持证件照");
					return;
				}

				// 全部符合
				name=register_name.getText().toString();
				idcard=register_idcard.getText().toString();
				Submit_Next();

				break;
			case R.id.id_card_iv:
				// While the FirstRun preference is still true, the system permission request is
				// made. After that, the checker's explanatory dialog is shown instead. With all
				// permissions granted, the photo source dialog opens.
				if (permissionChecker.isLackPermissions(PERMISSIONS)) {
					if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
						permissionChecker.requestPermissions();
					} else {
						permissionChecker.showDialog();
					}
				} else {
					photoUtil.showPhotoDialog();
				}
				break;

			default:
				break;
		}
	}
	private String name="";
	private String idcard="";
	/**
	 * Sends the collected data with type "6" to FaceWebActivity, then closes this screen so back
	 * does not return to it.
	 */
	private void Submit_Next() {
		Intent intent=new Intent(this, FaceWebActivity.class);
		intent.putExtra("name",name);
		intent.putExtra("idcard",idcard);
		intent.putExtra("image",photo);
		intent.putExtra("phone",personData.getPhone());
		intent.putExtra("type","6");
		startActivity(intent);
		finish();
	}

	@Override
	public void Success(String path) {
		avatarFile = new File(path);
		try {
			getToken();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ====================================================== 网络请求 ====================================================== //

	private void getToken() {
		//APP首先需要向自己的服务器申请一个上传用的token
		DialogToast.showLoadingDialog(FaceCheckStartActivity.this);
		// Token endpoint path from resources, appended to the upload base URL below.
		String fileUploadAddress = App.me.getResources().getString(R.string.comm_upload_getToken);
		HashMap<String, String> map = new HashMap<>();
		map.put("fileType", "jpg");
		OkGo.<String>post(App.IMG_UPLOAD_WE_URL.concat(fileUploadAddress))
				.tag(this)
				.params(ZyhHttp.getPostRequest(map))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						// The loading dialog opened in getToken is closed before parsing;
						// uploadFile opens its own.
						DialogToast.dialogdismiss();
						Gson g = new Gson();
						TokenBean tokenBean = g.fromJson(s, TokenBean.class);

						if (tokenBean != null) {
							// Only errCode "0000" proceeds to the upload, using the key and token
							// the server returned.
							if (tokenBean.getErrCode().equals("0000")) {
								String key = tokenBean.getKey();
								String token = tokenBean.getToken();
								uploadFile(key, token);
							} else {
								DialogToast.dismiss();
							}
						}
					}

					@Override
					public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						DialogToast.dialogdismiss();
						DialogToast.showFailureToastShort("连接失败");
					}
				});
	}

	public void uploadFile(String key, String token) {

		// Upload manager instance held by App and shared across screens.
		UploadManager uploadManager = App.me.uploadManager2;
		DialogToast.showLoadingDialog(FaceCheckStartActivity.this);
		// The final null passes no extra upload options. The handler receives the key, from which
		// the image address is built.
		uploadManager.put(avatarFile, key, token, new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject res) {
						// On success, the address built from the key is loaded into the ID image
						// view and saved in photo, which the submit check requires. Both kinds of
						// loading dialog are closed.
						if (info.isOK()) {
							Log.i("qiniu", "Upload Success");
							HashMap<String, String> map = new HashMap<>();
							map.put("headImage", key);
							map.put("headImageUrl", App.IMG_FILES_URL + key);
							Glide.with(App.me).load(App.IMG_FILES_URL + key).into(id_card_iv);
							photo=App.IMG_FILES_URL + key;
							DialogToast.dismiss();
							DialogToast.dialogdismiss();
						} else {
							// On failure photo is left unchanged, so an earlier successful upload,
							// if any, still counts for submission.
							DialogToast.dismiss();
							Log.i("qiniu", "Upload Fail");
							//如果失败，这里可以把info信息上报自己的服务器，便于后面分析上传错误原因
						}
						// Logs the key, response info and body for both outcomes.
						Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
					}
				}, null);
	}

	/**
	 * Left empty, so a failed photo pick changes no state.
	 */
	@Override
	public void Failed(String msg) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed pickers are ignored. All three handled request codes are treated the
		// same way: the returned data becomes a file path that is delivered to Success.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 12321:
				case 12323:
					isCut = false;
					GetPhotoFromAlbum.GetPhoto(this, requestCode, data, false, this, 0);
					break;
				case 12322:
					isCut = false;
					GetPhotoFromAlbum.GetPhoto(this, requestCode, data, false, this, 0);
					break;
				default:
					break;
			}
		}
		// super is called in every case, so results with other request codes still reach the base
		// class.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
