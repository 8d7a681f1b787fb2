/*
 * Runs a QR scanner screen that reads codes from the live camera or from a picked album image, and
 * sends every result through onScanQRCodeSuccess. When the extra "from" is "web", the scan goes
 * back to the caller as JSON, together with the volunteer activity currently chosen from the list
 * in the "data" extra; the dialog built by Notice and init changes that choice. Otherwise, if the
 * scanned host is on the stored whitelist, the result opens a name card or a web page. Any other
 * result is sent to the server by askForJump, and the server's answer decides between a web page
 * and ScanningResultActivity.
 */
package com.zentevex.october.activity.qrc;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.SelectActivityAdapter;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.bean.BasicDataBean;
import com.zentevex.october.bean.SelectActivityBean;
import com.zentevex.october.listviewdemo.SmoothListView;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.qrcode.BGAQRCodeUtil;
import com.zentevex.october.qrcode.QRCodeView;
import com.zentevex.october.qrcode.ZXingView;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.photo.GetPhotoFromAlbum;
import com.zentevex.october.util.photo.PhotoCallBack;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as the scanner's delegate, the album picker's PhotoCallBack and the listener for the
 * selection list, so camera, album and dialog events all come back to this one activity.
 */
public class QrcActivityNew extends AppCompatActivity implements QRCodeView.Delegate, PhotoCallBack, SmoothListView.ISmoothListViewListener {

    /**
     * Set to the newest instance in onCreate and never cleared in this class.
     */
    public static QrcActivityNew instance = null;

    private PermissionChecker permissionChecker;
    private ZXingView zXingView;
    private TextView photoAlbum;
    /**
     * Records the request code of the last album launch; both launch paths set it to 12321.
     */
    private int picType;
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA};
    private TextView activity_name, activity_time;
    /**
     * Activities parsed from the "data" extra; index 0 is the default choice, and the dialog
     * adapter shows this same list.
     */
    List<SelectActivityBean.DataBean> list = new ArrayList<>();
    private Dialog dia;
    private TextView wifi_again;
    private LinearLayout lin_nodata, lin_nowifi;
    String refreshTime;
    String status = "";
    SmoothListView smoothListView;
    /**
     * Replaced in init by the dialog list's header count minus one.
     */
    private int filterViewPosition = 5 - 1;
    private boolean isScrollIdle = true;
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    private RelativeLayout rl_activity;
    private ImageView close;
    private ImageView iv_return;
    private SelectActivityBean selectActivityBean;
    private SelectActivityAdapter selectActivityAdapter;
    String title = "";
    private boolean fromWeb = false;
    /**
     * Tracks whether the torch is on, so the lamp button toggles between "off" and "torch" and
     * shows the matching icon.
     */
    private boolean LAMP_ON=false;
    /**
     * Chosen activity fields stay empty until a row is picked in the dialog; onScanQRCodeSuccess
     * falls back to the first list entry while id and time are both empty.
     */
    private String activityName = "";
    private String activityId = "";
    private String activityTime = "";
    private Boolean Flag = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_TRANSLUCENT_STATUS first exists at API level 19, so older devices skip it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            Window window = this.getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


        setContentView(R.layout.qrc_activity_new);
        instance = this;

        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        zXingView = (ZXingView) findViewById(R.id.zxingview);
        zXingView.setDelegate(this);
        zXingView.startSpotAndShowRect();
        upVolunteer();

        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_camera_message));

        photoAlbum = (TextView) findViewById(R.id.photo_album);

        photoAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the camera permission is checked before the album opens; when it is
                // missing, a first run asks the system directly, while later runs show the
                // explanation dialog set up above.
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
                        permissionChecker.requestPermissions();
                    } else {
                        permissionChecker.showDialog();
                    }
                } else {
                    // 12321 is one of the request codes that onActivityResult passes on to
                    // GetPhotoFromAlbum.GetPhoto.
                    GetPhotoFromAlbum.ChooseWay(QrcActivityNew.this, 12321);
                    picType = 12321;
                }
            }
        });

        String s = getIntent().getStringExtra("from");
        // Only the exact value "web" switches this screen to returning the scan to its caller.
        if (!TextUtils.isEmpty(s) && s.equals("web")) {
            fromWeb = true;
        }


        /*添加手电筒效果*/
        // The camera is read on each click; each click changes its flash mode, applies the
        // parameters and restarts the preview.
        findViewById(R.id.lamp).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                final Camera mCamera = zXingView.getMCamera();
                if (mCamera == null) {
                    return;
                }
                Camera.Parameters mParameters=mCamera.getParameters();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
                    if(LAMP_ON){
                        mParameters.setFlashMode("off");
                    }
                    else{
                        mParameters .setFlashMode("torch");
                    }
                }
                mCamera.setParameters(mParameters);
                mCamera.startPreview();
                // The flag flips after the parameters are applied, so the icon set next shows the
                // new state.
                LAMP_ON=!LAMP_ON;
                ((ImageView)findViewById(R.id.lamp)).setImageResource(LAMP_ON?R.mipmap.lamp_on:R.mipmap.lamp_off);
            }
        });


        activity_name = (TextView) findViewById(R.id.activity_name);
        activity_time = (TextView) findViewById(R.id.activity_time);
        // Needs a "data" extra holding SelectActivityBean JSON with at least one entry, because
        // index 0 fills the header text straight away.
        String data = getIntent().getExtras().getString("data");
        Gson gson = new Gson();
        selectActivityBean = gson.fromJson(data, SelectActivityBean.class);
        list = selectActivityBean.getData();

        activity_name.setText(list.get(0).getName());
        activity_time.setText(list.get(0).getTime());

        /*************** 切换活动**********************/

        rl_activity = (RelativeLayout) findViewById(R.id.rl_activity);
        rl_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flag = false;
                Notice();
            }
        });

    }

    /**
     * Binds the views of a newly inflated selection dialog and links its list to the shared
     * activity list; Notice calls it for every new dialog, so all listeners are attached again
     * each time.
     */
    private void init(Dialog dia) {
        lin_nodata = (LinearLayout) dia.findViewById(R.id.lin_nodata);
        lin_nowifi = (LinearLayout) dia.findViewById(R.id.lin_nowifi);
        wifi_again = (TextView) dia.findViewById(R.id.wifi_again);
        // The retry link only swaps the no-network panel for the list; it loads no data.
        wifi_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_nowifi.setVisibility(View.GONE);
                smoothListView.setVisibility(View.VISIBLE);
                Flag = false;
            }
        });
        status = "0";
        smoothListView = (SmoothListView) dia.findViewById(R.id.listView);
        selectActivityAdapter = new SelectActivityAdapter(this, list);
        smoothListView.setAdapter(selectActivityAdapter);
        if (Flag == true) {
            Flag = false;
        }
        smoothListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count one header row before the data, so position 1 maps to list index
                // 0; picking a row updates the header text and the id, name and time sent back on
                // a web scan, then closes the dialog.
                activity_name.setText(list.get(position - 1).getName());
                activity_time.setText(list.get(position - 1).getTime());
                activityId = list.get(position - 1).getId();
                activityName=list.get(position - 1).getName();
                activityTime=list.get(position - 1).getTime();
                dia.dismiss();
            }
        });

        // With a single header view this gives 0.
        filterViewPosition = smoothListView.getHeaderViewsCount() - 1;

        smoothListView.setRefreshEnable(true);
        smoothListView.setLoadMoreEnable(true);
        smoothListView.setSmoothListViewListener(this);
        smoothListView.setOnScrollListener(new SmoothListView.OnSmoothScrollListener() {//监听滚动
            @Override
            public void onSmoothScrolling(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Records only whether scrolling has come to rest.
                isScrollIdle = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

    }


    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * 筛选
     */
    private void Notice() {
        // A new dialog is built on every call, and init binds its list and handlers before it is
        // shown.
        dia = new Dialog(this, R.style.myDialogTheme);
        dia.setContentView(R.layout.dialog_select_activity_list);
        init(dia);
        dia.show();
        dia.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = dia.getWindow().getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 40; // 新位置Y坐标
        // Applies the changed offset to the window, which is already showing.
        dia.onWindowAttributesChanged(lp);
        close = (ImageView) dia.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 goes straight to the album chooser, using the same code 12321 as the
        // click handler.
        if (requestCode == 0) {
            GetPhotoFromAlbum.ChooseWay(this, 12321);
            picType = 12321;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Codes 12321, 12322 and 12323 all pass the returned intent to GetPhoto, with this
            // activity as its PhotoCallBack; cancelled results and other codes reach only the
            // superclass.
            if (requestCode == 12321 || requestCode == 12323) {
                GetPhotoFromAlbum.GetPhoto(this, requestCode, data, false, this, 1);
            } else if (requestCode == 12322) {
                GetPhotoFromAlbum.GetPhoto(this, requestCode, data, false, this, 1);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 扫一扫入口
     */
    private void upVolunteer() {
        // Vibrates briefly and restarts detection; onCreate calls it once.
        vibrate();
        zXingView.startSpot();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // The web branch never opens another screen; it only builds the result for the caller.
        if (fromWeb) {
            Intent intent = new Intent();
            Log.e("scanResult::", result);
            // The fallback runs only when id and time are both empty. With id "7", name "A", time
            // "T" and scanned text abc, the extra is
            // {"activity":{"id":"7","name":"A","time":"T"},"data":"abc"}.
            if(TextUtils.isEmpty(activityId)&&TextUtils.isEmpty(activityTime)){
                activityId=list.get(0).getId();
                activityName=list.get(0).getName();
                activityTime=list.get(0).getTime();
            }
            // Values are JSON-escaped so quotes in the scanned text cannot break the result
            Gson jsonGson = new GsonBuilder().disableHtmlEscaping().create();
            // disableHtmlEscaping keeps characters such as < and = as they are, instead of writing
            // them as unicode escapes.
            String json= "{\"activity\":{\"id\":" + jsonGson.toJson(activityId) + ",\"name\":" + jsonGson.toJson(activityName) + ",\"time\":" + jsonGson.toJson(activityTime) + "},\"data\":" + jsonGson.toJson(result) + "}";
            intent.putExtra("result", json);
            Log.e("scanResult1::", json);
            // The caller gets result code 99 with the "result" extra, and this screen closes at
            // once.
            setResult(99, intent);
            finish();
            return;
        }

        // Query parameters parsed from the scanned text; only card_zyzid is read.
        Map<String, String> params = CRequest.URLRequest(result);
        boolean resultSafeDomain = isResultSafeDomain(result);
        if (resultSafeDomain) {
            // A card_zyzid that is present and is not the literal text "null" opens that name
            // card; any other whitelisted result opens as a web page.
            if (!TextUtils.isEmpty(params.get("card_zyzid")) && !params.get("card_zyzid").equals("null")) {
                MyNameCardActivity.go(this, params.get("card_zyzid"));
            } else {
                WebActivity.go(this, "", result);
            }
            vibrate();
            zXingView.startSpot();
            finish();
        } else {
            // Hosts that are not on the whitelist, and text that is not an http or https link, go
            // to the server check.
            askForJump(result);
        }


    }

    /**
     * Posts the scanned text as "qrcode" to the jump endpoint and shows a loading dialog while the
     * request runs.
     */
    private void askForJump(String url) {
        final String result = url;
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("qrcode", result);
        DialogToast.showLoadingDialog(this);
        OkGo.post(App.VMS_URL + App.me.getResources().getString(R.string.qrcode_scan_jump))
                .params(ZyhHttp.getPostRequest(hashMap))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s == null) {
                            return;
                        }
                        Gson gson = new Gson();
                        BaseBean<UrlJumpBean> baseBean = gson.fromJson(s, new TypeToken<BaseBean<UrlJumpBean>>() {
                        }.getType());
                        // A web page opens only for error code "0000" with data and issafe true,
                        // and it opens the URL the server returned, not the raw scan; every other
                        // answer, and a request error, shows the raw text in
                        // ScanningResultActivity.
                        if (baseBean.getErrCode().equals("0000") && baseBean.getData() != null) {
                            if (baseBean.getData().isIssafe()) {
                                WebActivity.go(QrcActivityNew.this, "", baseBean.getData().getUrl());
                            } else {
                                goToScanningResultActivity(result);
                            }
                        } else {
                            goToScanningResultActivity(result);
                        }
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        goToScanningResultActivity(result);
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }
                });
    }

    /**
     * Passes the raw text to ScanningResultActivity under the "url" key it reads, then vibrates,
     * restarts detection and closes this screen.
     */
    private void goToScanningResultActivity(String url) {
        Intent intent = new Intent(this, ScanningResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivity(intent);
        vibrate();
        zXingView.startSpot();
        finish();
    }

    /***
     * 判断是否符合域名
     */
    private boolean isResultSafeDomain(String result) {
        // The whitelist is stored as JSON for a list of BasicDataBean.DataBean, and the name of
        // each entry is an allowed domain.
        String safeDomain = SharedPreferencesUtils.getShareData("safeDomain");
        Type listType = new TypeToken<List<BasicDataBean.DataBean>>() {
        }.getType();

        Gson gson = new Gson();
        List<BasicDataBean.DataBean> objectList = gson.fromJson(safeDomain, listType);

        // Text that is not an http or https link with a host never matches.
        String host = getHttpHost(result);
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        for (BasicDataBean.DataBean dataBean : objectList) {
            String domain = dataBean.getName();
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            domain = domain.trim().toLowerCase(Locale.ROOT);
            // Entries written as full links are reduced to their host; leading dots are then
            // removed, and entries left empty are skipped.
            if (domain.contains("://")) {
                domain = getHttpHost(domain);
                if (TextUtils.isEmpty(domain)) {
                    continue;
                }
            }
            while (domain.startsWith(".")) {
                domain = domain.substring(1);
            }
            if (domain.isEmpty()) {
                continue;
            }
            // A match needs the whole host or a dot boundary: entry ".D" becomes "d", so host
            // "x.d" matches while "xd" does not.
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the lowercased host of an http or https link, or null for anything else.
     */
    private String getHttpHost(String text) {
        // Text with a backslash is turned down at once, since the host parsed from it could differ
        // from the host a browser reads in the same text.
        if (text == null || text.indexOf('\\') >= 0) {
            return null;
        }
        Uri uri = Uri.parse(text.trim());
        String scheme = uri.getScheme();
        // The scheme is compared without regard to case, so "HTTP" passes as well as "https".
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return null;
        }
        String host = uri.getHost();
        return host == null ? null : host.toLowerCase(Locale.ROOT);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e("zhh", "打开相机出错");
        Toast.makeText(this, "打开相机出错", Toast.LENGTH_SHORT).show();
        // A camera failure shows a toast and closes the screen.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera opens in onStart and is released in onStop, so it is held only while the
        // screen is visible.
        zXingView.startCamera();
    }

    @Override
    protected void onStop() {
        zXingView.stopCamera();
        super.onStop();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Detection and the scan frame restart on every resume.
        zXingView.startSpotAndShowRect();
    }


    @Override
    protected void onDestroy() {
        zXingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void Success(String path) {
        // Decodes the picked image file; a code that is found goes through the same routing as a
        // live scan, and otherwise a toast says none was found.
        Result result = BGAQRCodeUtil.parseQRcodeBitmap(path);
        if (result != null) {
            onScanQRCodeSuccess(result.getText());
        } else {
            DialogToast.showToastShort("未发现二维码/条码");
        }
    }

    @Override
    public void Failed(String path) {
        // Failure to get the image shows only a toast.
        DialogToast.showToastShort("解析失败");
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
