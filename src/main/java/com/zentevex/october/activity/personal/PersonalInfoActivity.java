/*
 * Shows and edits the logged-in volunteer's profile, where each row either opens an editor screen
 * or picker or saves its value through a POST. onCreate starts several requests at once: next()
 * for the ID number, initAgePropertyData() for age status and service hours, loadData() for the
 * full record (data2), and three baseData() calls for picker options. loadData() needs both data2
 * and the summary record data before setupView() can bind the screen, so it calls getData() first
 * when no summary came in the intent. The avatar path runs photo or crop result → getToken() →
 * uploadFile() → updateAvatar(). Changes return through bus events, onRestart(), the static
 * mHandler and onResume().
 */
package com.zentevex.october.activity.personal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.ielse.view.SwitchView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.otto.Subscribe;
import com.yalantis.ucrop.UCrop;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.FreeTimeAdapter;
import com.zentevex.october.bean.AgePropertyBean;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.bean.BasicDataBean;
import com.zentevex.october.bean.FaceStatusBean;
import com.zentevex.october.bean.PersonCenterBean;
import com.zentevex.october.bean.PersonInfoBean;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.bean.RePasswordBean;
import com.zentevex.october.bean.TokenBean;
import com.zentevex.october.face.FaceWebActivity;
import com.zentevex.october.fragment.PersonalViewControler;
import com.zentevex.october.pages.areafilter.OnAreaSelectedEvent;
import com.zentevex.october.pages.main.personal.ChangeInfoAcitvity;
import com.zentevex.october.pages.main.personal.ChangePwdActivity;
import com.zentevex.october.pages.main.personal.MyErweiCodeActivity;
import com.zentevex.october.pages.main.personal.PersonInfoUpdtedEvent;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.volunteer.ImprovePersonalInfo;
import com.zentevex.october.request.volunteer.PostAvatar;
import com.zentevex.october.AndroidBug5497Workaround;
import com.zentevex.october.util.BasisTimesUtils;
import com.zentevex.october.util.DateHelper;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.PickUtil;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.util.photo.GetPhotoFromAlbum;
import com.zentevex.october.util.photo.PhotoCallBack;
import com.zentevex.october.util.photo.PhotoUtil;
import com.zentevex.october.view.CircleImageView;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.DialogPublicHeader;
import com.zentevex.october.view.MyGridView;
import com.zentevex.october.view.PoliticalPicker;
import com.zentevex.october.view.region_selection.CityPicker;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * Handles clicks for every editable row and receives image paths from PhotoUtil and
 * GetPhotoFromAlbum through the PhotoCallBack methods Success and Failed.
 */
public class PersonalInfoActivity extends ExActivity implements View.OnClickListener, PhotoCallBack {

    private CircleImageView imv_avatar;
    private TextView tvNickname;
    private TextView tvMotto;
    private TextView tvUsername;
    private TextView tvName;
    private TextView tvBr;
    private TextView tvSex;
    private ImageView iv_sex;
    private TextView tv_political_status;
    Area.City city;
    private TextView tvMobile;
    private TextView tvDialNumber;
    private TextView tvAddress;
    private TextView tvplace;
    private TextView tvStudyNum;
    private TextView tvArea;
    private TextView tvhighestEdu;
    private TextView tvWorkState;
    private ImageView ivName;
    private ImageView ivUsername;
    private PhotoUtil photoUtil;
    LinearLayout ll_freetime;
    LinearLayout ll_political_status;
    private LinearLayout llhighestEdu;
    private LinearLayout llWorkState;
    private LinearLayout llStudyNum;
    private RelativeLayout llplace;
    private LinearLayout llIdConfirm;
    private LinearLayout llIdConfirmed;
    private TextView tvNoConfirm;
    /**
     * Replaced by data2's list each time setupView runs.
     */
    List<String> freetime = new ArrayList<>();
    List<PersonInfoBean.DataBean.ServiceareaBean> servicearea = new ArrayList<>();
    /**
     * Summary record taken from the launch intent or fetched by getData(). Most click cases
     * dereference it, but their listeners are only attached in setupView, which runs only after
     * this is set.
     */
    private PersonCenterBean.InfoBean data;
    public static final String BUNDLE_KEY_PERSON_INFO = "BUNDLE_KEY_PERSON_INFO";
    //修改性别
    LinearLayout ll_sex;
    /**
     * Sex code sent by updateInfoSex: "1" for the male button, "2" for the female one.
     */
    String sexString;
    private Dialog sexDialog;
    private TextView tvConfirming;
    private ImageView vcode_icon;
    private LinearLayout vcode_ll;
    /**
     * Free-time grid cells, 21 entries stored as three rows of seven days: index row*7 + day, with
     * row 0–2 and day 0–6.
     */
    List<String> list = new ArrayList<>();
    /**
     * Per-day free-time strings rebuilt on submit and stored into data2 when the save succeeds.
     */
    List<String> listtime = new ArrayList<>();
    /**
     * Comma-joined free-time value sent to the server, e.g. "1_0_1_0,2_0_0_0,…" for days 1 to 7.
     */
    String updataFreetime = "";
    /**
     * Area ids and names from the city picker. showView seeds the names so the picker opens on the
     * current area, and updateInfo sends the ids.
     */
    String select_province_id = "";
    String select_city_id = "";
    String select_county_id = "";
    String select_provincename = "";
    String select_cityname = "";
    String select_countyname = "";
    /**
     * Success() starts an upload only while this is true. onActivityResult sets it to false before
     * handing an album result to GetPhotoFromAlbum.
     */
    private boolean isCut = false;
    /**
     * Option lists for the political, work and education pickers, filled by baseData. They stay
     * empty until the matching response arrives.
     */
    private List<BasicDataBean.DataBean> dataBeanList = new ArrayList<BasicDataBean.DataBean>();
    private List<BasicDataBean.DataBean> workBeanList = new ArrayList<BasicDataBean.DataBean>();
    private List<BasicDataBean.DataBean> highestEduList = new ArrayList<BasicDataBean.DataBean>();
    String label;
    /**
     * Full profile from loadData. setupView, baseData2 and several click cases read it, so they
     * may only run after loadData succeeds.
     */
    private PersonInfoBean.DataBean data2;
    private TextView face_tips;
    private ImageView face_status_img;
    private LinearLayout ll_face_tips;
    private LinearLayout lin_face;
    /**
     * Face-verification result from getFaceStatus. The face row ignores taps while this is still
     * null.
     */
    FaceStatusBean faceStatusModel;
    /**
     * False for every credential type except the resident ID card ("1"). When false, setupView
     * lets the user edit sex and birthday.
     */
    private boolean isMainLand = true;
    private String idCardTypeString;
    private SwitchView switchView;
    /**
     * Stays empty unless next() returns an ID of at least 18 characters. The ID-confirm row then
     * falls back to data2's ID.
     */
    private String idCardNum = "";
    /**
     * Birthday parts used to seed the date picker. setupView sets them from data2 or falls back to
     * January 1 of the current year.
     */
    private int brYear;
    private int brMobth;
    private int brDay;
    private TextView TvRegDate;
    TextView tips_nor;
    private TextView vcode;
    private DialogPublicHeader dialogPublicHeader;
    /**
     * Static so other screens can post to it. faceHandler does nothing on this screen. mHandler
     * reloads the profile whenever any message arrives.
     */
    public static Handler faceHandler;
    public static Handler mHandler;
    private Dialog dialog;
    private AgePropertyBean agePropertyBean;

    /**
     * Installs faceHandler. Its handleMessage only calls the default, so messages posted to it
     * change nothing here.
     */
    public void getFaseHandler() {
        faceHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);


            }
        };

    }

    /**
     * The no-argument Handler binds to the looper of the calling thread. It is created in
     * onCreate, so loadData() runs on the UI thread whatever the message is.
     */
    public void getOrderHandler() {

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                loadData();
            }
        };

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before any findViewById call below.
        setContentView(R.layout.activity_personal_info2);
        getOrderHandler();
        getFaseHandler();
        // These views are bound here, not in setupView, because initData registers a listener on
        // switchView and the face callbacks can arrive before setupView runs.
        tips_nor = (TextView) this.findViewById(R.id.tips_nor);
        switchView = (SwitchView) findViewById(R.id.switch_view);
        lin_face = (LinearLayout) this.findViewById(R.id.lin_face);
        ll_face_tips = (LinearLayout) this.findViewById(R.id.ll_face_tips);
        face_tips = (TextView) this.findViewById(R.id.face_tips);
        face_status_img = (ImageView) this.findViewById(R.id.face_status_img);
        // The requests below run concurrently and their responses can arrive in any order. A
        // picker opened before its baseData response arrives shows an empty list.
        initData();
        next();
        initAgePropertyData();
        loadData();
        baseData("political");
        baseData("practitionerstype");
        baseData("educationtype");
        // The picker shows these labels in this order. The listener maps the chosen label, not the
        // index, to the server code.
        List options1Items = new ArrayList();
        options1Items.add("在校");
        options1Items.add("在职");
        options1Items.add("退休");
        // Converts the chosen label to the code the server expects: 在校 → "1", 在职 → "2", 退休 → "3".
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (options1Items.get(options1).equals("在校")) {
                    updateAgeProperty("1");
                } else if (options1Items.get(options1).equals("在职")) {
                    updateAgeProperty("2");
                } else if (options1Items.get(options1).equals("退休")) {
                    updateAgeProperty("3");
                }
            }
        }).build();
        pvOptions.setPicker(options1Items);
        findViewById(R.id.choose_age_property).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptions.show();
            }
        });
        
    }

    /**
     * Age-property picker, built once in onCreate and shown from the choose_age_property row.
     */
    OptionsPickerView pvOptions;

    /**
     * Saves the age property code. On "0000" it refetches with initAgePropertyData so the label,
     * check marks and hour totals come from the server rather than the local choice.
     */
    private void updateAgeProperty(String ageProperty) {
        HashMap<String, String> map = new HashMap<>();
        // The volunteer id is the stored login value, or null when the preference is missing.
        map.put("volunteerId", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        map.put("ageProperty", ageProperty);
        DialogToast.showLoadingDialog(PersonalInfoActivity.this);
        PostRequest postRequest = OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_setAgeProperty)))
                .params(ZyhHttp.getPostRequest(map));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DialogToast.dialogdismiss();
                if (s != null) {

                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                    // an AgePropertyBean inside the BaseBean, which getData() can later cast.
                    BaseBean bean = gson.fromJson(s, new TypeToken<BaseBean<AgePropertyBean>>() {

                    }.getType());

                    if (bean.getErrCode().equals("0000")) {
                        DialogToast.showSuccessToastShort("更新成功");
                        initAgePropertyData();
                    } else {
                        DialogToast.showFailureToastShort(bean.getMessage());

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
     * Fetches the age property and service-hour totals. Each empty total is shown as "0.0".
     */
    private void initAgePropertyData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("volunteerId", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        PostRequest postRequest = OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_getAgeProperty)))
                .params(ZyhHttp.getPostRequest(map));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DialogToast.dialogdismiss();
                if (s != null) {

                    Gson gson = new Gson();
                    BaseBean bean = gson.fromJson(s, new TypeToken<BaseBean<AgePropertyBean>>() {

                    }.getType());

                    if (bean.getErrCode().equals("0000")) {
                        agePropertyBean = (AgePropertyBean) bean.getData();

                        ((TextView) findViewById(R.id.tv_service_total_hours)).setText(TextUtils.isEmpty(agePropertyBean.getTotalDuration()) ? "0.0" : agePropertyBean.getTotalDuration());
                        ((TextView) findViewById(R.id.tv_service_school_hours)).setText(TextUtils.isEmpty(agePropertyBean.getSchoolDuration()) ? "0.0" : agePropertyBean.getSchoolDuration());
                        ((TextView) findViewById(R.id.tv_service_job_hours)).setText(TextUtils.isEmpty(agePropertyBean.getJobDuration()) ? "0.0" : agePropertyBean.getJobDuration());
                        ((TextView) findViewById(R.id.tv_service_retire_hours)).setText(TextUtils.isEmpty(agePropertyBean.getRetireDuration()) ? "0.0" : agePropertyBean.getRetireDuration());
                        // All three marks are hidden first so at most one stays visible. A code
                        // other than "1", "2" or "3" leaves every mark hidden and the label
                        // unchanged.
                        findViewById(R.id.check_school).setVisibility(View.GONE);
                        findViewById(R.id.check_job).setVisibility(View.GONE);
                        findViewById(R.id.check_retire).setVisibility(View.GONE);
                        switch (agePropertyBean.getAgeProperty()) {
                            case "1":
                                ((TextView) findViewById(R.id.tv_personal_loc)).setText("在校");
                                findViewById(R.id.check_school).setVisibility(View.VISIBLE);
                                break;
                            case "2":
                                ((TextView) findViewById(R.id.tv_personal_loc)).setText("在职");
                                findViewById(R.id.check_job).setVisibility(View.VISIBLE);
                                break;
                            case "3":
                                ((TextView) findViewById(R.id.tv_personal_loc)).setText("退休");
                                findViewById(R.id.check_retire).setVisibility(View.VISIBLE);
                                break;
                        }
                    } else {
                        DialogToast.showFailureToastShort(bean.getMessage());

                    }
                }
                DialogToast.dialogdismiss();

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }

    /**
     * Reloads when the user comes back from an editor screen, so edits made there appear here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadData();
    }

    /**
     * Fetches one option list by type code.
     */
    private void baseData(String typeCode) {
        HashMap<String, String> map = new HashMap<>();
        // An id that is missing, empty, or the literal text "null" is sent as an empty zyzid. The
        // same rule appears in the other request builders.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            map.put("zyzid", "");
        }
        map.put("typecode", typeCode);
        PostRequest postRequest = OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_basic_data)))
                .params(ZyhHttp.getPostRequest(map));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s == null) return;
                Gson gson = new Gson();
                BasicDataBean bean = gson.fromJson(s, BasicDataBean.class);
                if (bean.isStatus()) {
                    // Each type code fills exactly one list. When status is false the list keeps
                    // its previous contents, empty on first load.
                    switch (typeCode) {
                        case "political":
                            dataBeanList = bean.getData();
                            break;
                        case "practitionerstype":
                            workBeanList = bean.getData();
                            break;
                        case "educationtype":
                            highestEduList = bean.getData();
                            break;
                    }

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }

    /**
     * Reads the sys.authen.limit.days setting and uses it to decide whether an uncertified user
     * sees the ID-confirm row. Only call it after data2 is set; loadData and getData both call it
     * after setupView.
     */
    private void baseData2() {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", "sys.authen.limit.days");
        PostRequest postRequest = OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.get_basic_static_value)))
                .params(ZyhHttp.getPostRequest(map));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    Bean bean = gson.fromJson(s, Bean.class);
                    if (!TextUtils.isEmpty(bean.getErrCode()) && bean.getErrCode().equals("0000")) {
                        limitDays = bean.getValue();
                        if (!TextUtils.isEmpty(limitDays)) {
                            // With limitDaysValue = 7 the window is 7*24*3600*1000 = 604,800,000
                            // ms. Because limitDaysValue is a Long, the product is computed in long
                            // arithmetic and cannot overflow int.
                            Long limitDaysValue = Long.valueOf(limitDays);
                            if (data2.getIscertification() == 0) {
                                // For iscertification 0 and ID type 1, the row is hidden while now
                                // is before createtime (scaled by 1000 to milliseconds) plus the
                                // window. Otherwise it is shown. Example: createtime 1000 s with
                                // limitDaysValue = 1 gives a cutoff of 1,000,000 + 86,400,000 ms.
                                if (data2.getIdcardtype() == 1 && new Date().getTime() < data2.getCreatetime() * 1000L + limitDaysValue * 24 * 3600 * 1000) {
                                    findViewById(R.id.line).setVisibility(View.GONE);
                                    llIdConfirm.setVisibility(View.GONE);
                                } else {
                                    findViewById(R.id.line).setVisibility(View.VISIBLE);
                                    llIdConfirm.setVisibility(View.VISIBLE);
                                }
                            }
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
     * Raw limit value from the server, parsed with Long.valueOf. A non-numeric value throws
     * NumberFormatException inside the callback.
     */
    private String limitDays;

    /**
     * Minimal shape of the static-value response. Gson fills errCode and value by field name.
     */
    class Bean {
        String errCode;
        String value;

        public String getErrCode() {
            return errCode;
        }

        public void setErrCode(String errCode) {
            this.errCode = errCode;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Saves one profile field as the pair type → value. Callers have already changed the label, so
     * the only feedback is a failure toast when errCode is not "0000".
     */
    private void update(String type, String value) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            map.put("zyzid", "");
        }
        map.put(type, value);
        PostRequest postRequest = OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_updateInfo)))
                .params(ZyhHttp.getPostRequest(map));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s == null) return;
                Gson gson = new Gson();
                PublicBean bean = gson.fromJson(s, PublicBean.class);
                if (!"0000".equals(bean.getErrCode())) {
                    DialogToast.showFailureToastShort(bean.getMessage());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }

    /**
     * Leaves data null when the activity starts through go(Context). loadData later sees that and
     * fetches the summary with getData().
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            data = (PersonCenterBean.InfoBean) bundle.getSerializable(BUNDLE_KEY_PERSON_INFO);
        }
        AndroidBug5497Workaround.assistActivity(this);
        photoUtil = new PhotoUtil(this);
        // Each toggle of the switch sends a request, and a rejected request reverts the switch.
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                setPhoneAsLoginAccount(true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                setPhoneAsLoginAccount(false);
            }
        });
    }

    /**
     * The request carries only the token and zyzid. open is used only to put the switch back to
     * its previous position when the server answers with something other than "0000".
     */
    private void setPhoneAsLoginAccount(final boolean open) {
        DialogToast.showLoadingDialog(PersonalInfoActivity.this);
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        PostRequest postRequest = OkGo.post(App.BASE_WEB_URL.concat(
                App.me.getResources().getString(R.string.set_flag)))
                .params(ZyhHttp.getPostRequest(map));
        postRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    PublicBean bean = gson.fromJson(s, PublicBean.class);
                    if (!bean.getErrCode().equals("0000")) {
                        switchView.setOpened(!open);
                        DialogToast.showFailureToastShort(bean.getMessage());
                    }

                }
                // The loading dialog is closed on every non-error response, including an empty
                // body.
                DialogToast.dialogdismiss();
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
     * Main reload, used by onCreate, onRestart and mHandler. It replaces data2 and rebuilds the
     * screen through setupView.
     */
    private void loadData() {
        DialogToast.showLoadingDialog(PersonalInfoActivity.this);
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            map.put("zyzid", "");
        }
        PostRequest postRequest = OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_all_info)))
                .params(ZyhHttp.getPostRequest(map));
        postRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                DialogToast.dialogdismiss();
                if (s != null) {
                    Gson gson = new Gson();
                    PersonInfoBean bean = gson.fromJson(s, PersonInfoBean.class);
                    if (bean.isStatus()) {
                        data2 = bean.getData();
                        tips_nor.setText(data2.getLabel_name());
                        // With no summary yet, getData fetches it and then runs the same setupView
                        // and baseData2 pair.
                        if (data == null) {
                            getData();

                        } else {
                            setupView();
                            baseData2();
                        }

                    } else {
                        DialogToast.showFailureToastShort(bean.getMessage());

                    }
                }
                DialogToast.dialogdismiss();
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
     * Fetches the summary record. If the user is not logged in, it starts the login flow and
     * returns without binding the screen.
     */
    private void getData() {
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(this);
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        PostRequest postRequest = OkGo.post(App.BASE_WEB_URL.concat(
                App.me.getResources().getString(R.string.zyz_index)))
                .params(ZyhHttp.getPostRequest(map));
        postRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    PersonCenterBean bean = gson.fromJson(s, PersonCenterBean.class);
                    if (bean.isStatus()) {
                        // data is set before setupView, which skips the summary-dependent fields
                        // while data is null.
                        data = bean.getInfo();
                        setupView();
                        baseData2();

                    } else {
                        Toast.makeText(PersonalInfoActivity.this, "获取个人资料失败", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(PersonalInfoActivity.this, "获取个人资料失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });

    }

    /**
     * Checks whether security questions exist: "0000" opens the question screen, and any other
     * code opens SecurityActivity.
     */
    private void etisQuestion() {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            map.put("volunteerid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            map.put("volunteerid", "");
        }
        PostRequest postRequest = OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_getis_question)))
                .params(ZyhHttp.getPostRequest(map));
        postRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    PublicBean bean = gson.fromJson(s, PublicBean.class);
                    if ("0000".equals(bean.getErrCode())) {
                        Intent intent = new Intent(PersonalInfoActivity.this, GetisQuestionAcitivity.class);
                        startActivity(intent);
                    } else {
                        SecurityActivity.go(PersonalInfoActivity.this);

                    }

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }

    /**
     * Binds views and attaches listeners using data2, which must be non-null. It runs again on
     * every loadData, replacing listeners and redrawing rows.
     */
    private void setupView() {
        CustomNavView customNavView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(customNavView);
        customNavBar(customNavView);
        label = data2.getLabel();
        freetime = data2.getFreetime();
        servicearea = data2.getServicearea();
        vcode = (TextView) findViewById(R.id.vcode);
        vcode_ll = (LinearLayout) findViewById(R.id.vcode_ll);
        imv_avatar = (CircleImageView) findViewById(R.id.imv_avatar);
        tvNickname = (TextView) findViewById(R.id.tvNickname);
        tvMotto = (TextView) findViewById(R.id.tvMotto);
        tvUsername = (TextView) findViewById(R.id.tvUsername);
        tvName = (TextView) findViewById(R.id.tvName);
        TvRegDate = (TextView) findViewById(R.id.reg_date);
        vcode_icon = (ImageView) findViewById(R.id.vcode_icon);
        tvBr = (TextView) findViewById(R.id.tvbr);

        lin_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // face status not loaded yet
                if (faceStatusModel == null) {
                    return;
                }
                // Routing rules: status -1 opens FaceWebActivity in "first" mode. Otherwise
                // authStatus -1 or 1 opens FaceActiveSuccessActivity, and 0 or 2 opens
                // FaceCheckSubmitSuccessActivity, with the records passed as Gson JSON extras.
                if (faceStatusModel.getErrCode().equals("0000")) {
                    if (faceStatusModel.getStatus() == -1) {
                        Intent intent = new Intent(PersonalInfoActivity.this, FaceWebActivity.class);
                        intent.putExtra("personData", new Gson().toJson(data2));
                        intent.putExtra("status","first");
                        startActivity(intent);

                    } else if (faceStatusModel.getAuthStatus() == -1) {
                        Intent intent = new Intent(PersonalInfoActivity.this, FaceActiveSuccessActivity.class);
                        intent.putExtra("faceStatusModel", new Gson().toJson(faceStatusModel));
                        intent.putExtra("personData", new Gson().toJson(data2));
                        startActivity(intent);
                    } else if (faceStatusModel.getAuthStatus() == 0) {
                        Intent intent = new Intent(PersonalInfoActivity.this, FaceCheckSubmitSuccessActivity.class);
                        intent.putExtra("faceStatusModel", new Gson().toJson(faceStatusModel));

                        intent.putExtra("personData", new Gson().toJson(data2));
                        startActivity(intent);
                    } else if (faceStatusModel.getAuthStatus() == 1) {
                        Intent intent = new Intent(PersonalInfoActivity.this, FaceActiveSuccessActivity.class);
                        intent.putExtra("faceStatusModel", new Gson().toJson(faceStatusModel));
                        intent.putExtra("personData", new Gson().toJson(data2));
                        startActivity(intent);
                    } else if (faceStatusModel.getAuthStatus() == 2) {
                        Intent intent = new Intent(PersonalInfoActivity.this, FaceCheckSubmitSuccessActivity.class);
                        intent.putExtra("faceStatusModel", new Gson().toJson(faceStatusModel));
                        intent.putExtra("personData", new Gson().toJson(data2));
                        startActivity(intent);
                    }
                    // Sent after any "0000" status, even when no screen was opened for an unlisted
                    // authStatus.
                    if (PersonalViewControler.faceHandler != null) {
                        PersonalViewControler.faceHandler.sendEmptyMessage(1);
                    }
                }
            }
        });

        final TextView tvNation = (TextView) findViewById(R.id.tvNation);
        final TextView tvCard_tip = (TextView) findViewById(R.id.tvCard_tip);
        final TextView tvCard = (TextView) findViewById(R.id.tvCard);
        tvSex = (TextView) findViewById(R.id.tvSex);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        tv_political_status = (TextView) findViewById(R.id.tv_political_status);
        tvMobile = (TextView) findViewById(R.id.tvMobile);
        tvDialNumber = (TextView) findViewById(R.id.tvDialNumber);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvArea = (TextView) findViewById(R.id.tvArea);
        ivName = (ImageView) findViewById(R.id.ivName);
        ivUsername = (ImageView) findViewById(R.id.ivUsername);
        ll_freetime = (LinearLayout) findViewById(R.id.ll_freetime);
        llWorkState = (LinearLayout) findViewById(R.id.working_state);
        llhighestEdu = (LinearLayout) findViewById(R.id.highest_education);
        llplace = (RelativeLayout) findViewById(R.id.place);
        llStudyNum = (LinearLayout) findViewById(R.id.ll_study_num);
        llIdConfirm = (LinearLayout) findViewById(R.id.ll_id_confirm);
        llIdConfirmed = (LinearLayout) findViewById(R.id.ll_id_confirmed);
        tvNoConfirm = (TextView) findViewById(R.id.tv_id_no_confirm);
        tvConfirming = (TextView) findViewById(R.id.tv_id_confirming);
        tvWorkState = (TextView) findViewById(R.id.tv_working_state);
        tvhighestEdu = (TextView) findViewById(R.id.tv_highest_education);
        tvplace = (TextView) findViewById(R.id.tv_place);
        tvStudyNum = (TextView) findViewById(R.id.tv_study_num);
        // Shows exactly one of three states: 0 not confirmed, 1 confirmed, 2 in review. Any other
        // value leaves the layout's default visibility.
        switch (data2.getIscertification()) {
            case 0:
                llIdConfirmed.setVisibility(View.GONE);
                tvConfirming.setVisibility(View.GONE);
                tvNoConfirm.setVisibility(View.VISIBLE);
                break;
            case 1:
                llIdConfirmed.setVisibility(View.VISIBLE);
                tvConfirming.setVisibility(View.GONE);
                tvNoConfirm.setVisibility(View.GONE);
                break;
            case 2:
                llIdConfirmed.setVisibility(View.GONE);
                tvConfirming.setVisibility(View.VISIBLE);
                tvNoConfirm.setVisibility(View.GONE);
                break;
        }
        if (data != null) {
            if (!TextUtils.isEmpty(data.getVcode())) {
                vcode.setText(data.getVcode());
            } else {
                vcode.setText("");
            }
            // Credential type codes: "2" passport, "1" resident ID, "3", "4" and "5" the regional
            // cards named below. A passport unlocks sex editing right away. Every non-passport
            // type replaces the vcode text with data2's and makes that row read-only.
            if (!TextUtils.isEmpty(data.getCredentials_type())) {
                if ("2".equalsIgnoreCase(data.getCredentials_type())) {
                    //护照
                    idCardTypeString = "护照";
                    tvNation.setText("护照");
                    iv_sex.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_sex).setOnClickListener(this);
                    isMainLand = false;
                } else {
                    if ("1".equalsIgnoreCase(data.getCredentials_type()))//居民身份证
                    {
                        idCardTypeString = "居民身份证";
                        tvNation.setText("居民身份证");
                        isMainLand = true;
                    } else if ("3".equalsIgnoreCase(data.getCredentials_type())) //香港居民身份证
                    {
                        idCardTypeString = "香港居民身份证";
                        tvNation.setText("香港居民身份证");
                        isMainLand = false;
                    } else if ("4".equalsIgnoreCase(data.getCredentials_type()))//澳门居民身份证
                    {
                        idCardTypeString = "澳门居民身份证";
                        tvNation.setText("澳门居民身份证");
                        isMainLand = false;
                    } else if ("5".equalsIgnoreCase(data.getCredentials_type()))//台湾身份证
                    {
                        idCardTypeString = "台湾身份证";
                        tvNation.setText("台湾身份证");
                        isMainLand = false;
                    }
                    vcode.setText("" + data2.getVcode());
                    vcode_icon.setVisibility(View.INVISIBLE);
                    vcode_ll.setOnClickListener(null);
                }
            } else {
                tvNation.setText("");
            }
            if (!TextUtils.isEmpty(data2.getJobName())) {
                tvWorkState.setText(data2.getJobName());
            }
            if (!TextUtils.isEmpty(data2.getEducationName())) {
                tvhighestEdu.setText(data2.getEducationName());
            }
            if (!TextUtils.isEmpty(data2.getUnit())) {
                tvplace.setText(data2.getUnit());
            }
            if (!TextUtils.isEmpty(data2.getStudentid())) {
                tvStudyNum.setText(data2.getStudentid());
            }

            if (!TextUtils.isEmpty(data2.getIdcard())) {
                tvCard.setText(data2.getIdcard());
            } else {
                tvCard.setText("");
            }
            // Both the text 男 and the code "1" count as male. Anything else, including null, shows
            // 女.
            if ("男".equals(data.getSex()) || "1".equals(data.getSex())) {
                tvSex.setText("男");
            } else {
                tvSex.setText("女");
            }
            // The birthday must be eight characters in yyyyMMdd form. Example: "19900305" gives
            // 1990, 3, 5 and shows "1990-03-05". Eight characters that are not digits make
            // parseInt throw.
            if (!TextUtils.isEmpty(data2.getBirthday()) && data2.getBirthday().length() == 8) {
                brYear = Integer.parseInt(data2.getBirthday().substring(0, 4));
                brMobth = Integer.parseInt(data2.getBirthday().substring(4, 6));
                brDay = Integer.parseInt(data2.getBirthday().substring(6, 8));
                // Month and day are zero-padded by checking their string length: 3 becomes "-03"
                // and 12 stays "-12".
                tvBr.setText(brYear + (("" + brMobth).length() == 1 ? ("-0" + brMobth) : ("-" + brMobth)) + (("" + brDay).length() == 1 ? ("-0" + brDay) : ("-" + brDay)));
            } else {
                brYear = Calendar.getInstance().get(Calendar.YEAR);
                brMobth = 1;
                brDay = 1;
                tvBr.setText("");
            }
            // Non-mainland credentials make sex and birthday editable by showing their arrows and
            // attaching this activity as their click listener.
            if (!isMainLand) {
                iv_sex.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_br).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_sex).setOnClickListener(this);
                findViewById(R.id.ll_br).setOnClickListener(this);
            }
            showView();
        }

        // Opens PhotoUtil's picker. Its result comes back through onActivityResult and Success.
        findViewById(R.id.llHead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoUtil.showPhotoDialog();
            }
        });

        ll_political_status = (LinearLayout) findViewById(R.id.ll_political_status);

        findViewById(R.id.llNickname).setOnClickListener(this);
        findViewById(R.id.llMotto).setOnClickListener(this);
        findViewById(R.id.llChangePwd).setOnClickListener(this);
        findViewById(R.id.llMyErWei).setOnClickListener(this);
        findViewById(R.id.llMobile).setOnClickListener(this);
        findViewById(R.id.llDialNumber).setOnClickListener(this);
        findViewById(R.id.llAddress).setOnClickListener(this);
        findViewById(R.id.llArea).setOnClickListener(this);
        findViewById(R.id.llService).setOnClickListener(this);
        findViewById(R.id.llServiceArea).setOnClickListener(this);
        findViewById(R.id.service_tag).setOnClickListener(this);
        findViewById(R.id.security).setOnClickListener(this);
        ll_political_status.setOnClickListener(this);
        ll_freetime.setOnClickListener(this);
        llhighestEdu.setOnClickListener(this);
        llplace.setOnClickListener(this);
        llWorkState.setOnClickListener(this);
        llStudyNum.setOnClickListener(this);
        llIdConfirm.setOnClickListener(this);
        // Runs after showView, so when setupView runs the name comes from data2.getName(). Later
        // showView calls, such as from onPersonInfoUpdated, use data.getReal_name() instead.
        if (!TextUtils.isEmpty(data2.getName())) {
            tvName.setText(data2.getName());
            ivName.setVisibility(View.INVISIBLE);
            findViewById(R.id.llName).setOnClickListener(null);
        } else {
            tvName.setText("");
            ivName.setVisibility(View.VISIBLE);
            findViewById(R.id.llName).setOnClickListener(this);
        }


    }

    /**
     * Copies the summary record into the labels. Empty values clear the label. The political
     * status is the exception and is read from data2.
     */
    private void showView() {
        if (data != null) {
            if (!TextUtils.isEmpty(data.getAvatar())) {
                imageLoader.displayImage(data.getAvatar(), imv_avatar, App.me.options);
            } else {
                imv_avatar.setImageResource(R.mipmap.default_head_icon);
            }
            if (!TextUtils.isEmpty(data.getNickname())) {
                tvNickname.setText(data.getNickname());
            } else {
                tvNickname.setText("");
            }
            if (!TextUtils.isEmpty(data.getDescription())) {
                tvMotto.setText(data.getDescription());
            } else {
                tvMotto.setText("");
            }
            if (!TextUtils.isEmpty(data.getMobile())) {
                tvMobile.setText(data.getMobile());
            } else {
                tvMobile.setText("");
            }
            if (!TextUtils.isEmpty(data.getTel())) {
                tvDialNumber.setText(data.getTel());
            } else {
                tvDialNumber.setText("");
            }
            if (!TextUtils.isEmpty(data2.getPolitical_name())) {
                tv_political_status.setText(data2.getPolitical_name());
            } else {
                tv_political_status.setText("");
            }
            if (!TextUtils.isEmpty(data.getCurrent_address())) {
                tvAddress.setText(data.getCurrent_address());
            } else {
                tvAddress.setText("");
            }
            // The area label shows only when province, city and county names are all present. The
            // province and city names are still stored for the picker even when the label stays
            // empty.
            if (!TextUtils.isEmpty(data.getProvince_name())) {
                select_provincename = data.getProvince_name();
                if (!TextUtils.isEmpty(data.getCity_name())) {
                    select_cityname = data.getCity_name();
                    if (!TextUtils.isEmpty(data.getCounty_name())) {
                        select_countyname = data.getCounty_name();
                        tvArea.setText(data.getProvince_name() + data.getCity_name() + data.getCounty_name());
                    } else {
                        tvArea.setText("");
                    }
                } else {
                    tvArea.setText("");
                }
            } else {
                tvArea.setText("");
            }
            if (!TextUtils.isEmpty(data.getUsername())) {
                tvUsername.setText(data.getUsername());
                ivUsername.setVisibility(View.INVISIBLE);
                findViewById(R.id.llUsername).setOnClickListener(null);
            } else {
                tvUsername.setText("");
                ivUsername.setVisibility(View.VISIBLE);
                findViewById(R.id.llUsername).setOnClickListener(this);
            }
            if (!TextUtils.isEmpty(data.getReal_name())) {
                tvName.setText(data.getReal_name());
                ivName.setVisibility(View.INVISIBLE);
                findViewById(R.id.llName).setOnClickListener(null);
            } else {
                tvName.setText("");
                ivName.setVisibility(View.VISIBLE);
                findViewById(R.id.llName).setOnClickListener(this);
            }

            // With no createtime, the first ten characters of a zyzid longer than ten characters
            // are used when all are digits. Example: "1234567890ab" gives 1234567890, formatted by
            // DateHelper.formatDateS. A non-digit prefix leaves the label unchanged. A zyzid of
            // ten characters or fewer clears it.
            if (TextUtils.isEmpty(data.getCreatetime())) {
                if (null != data.getZyzid() && data.getZyzid().length() > 10) {
                    String subZyzid = data.getZyzid().substring(0, 10);
                    boolean isnumber = Pattern.matches("[0-9]{10}", subZyzid);
                    if (isnumber) {
                        String createTime = DateHelper.formatDateS(Long.parseLong(subZyzid));
                        TvRegDate.setText(createTime);
                    }
                } else {
                    TvRegDate.setText("");
                }

            } else {
                // createtime must be exactly ten digits. Any other value leaves the date label as
                // it was.
                boolean isnumber = Pattern.matches("[0-9]{10}", data.getCreatetime());
                if (isnumber) {
                    String createTime = DateHelper.formatDateS(Long.parseLong(data.getCreatetime()));
                    TvRegDate.setText(createTime);
                }

            }

        }
    }

    /**
     * Fetches the volunteer's ID number. An error code closes the screen after showing the
     * message.
     */
    private void next() {
        DialogToast.showLoadingDialog(PersonalInfoActivity.this);
        HashMap<String, String> map = new HashMap<>();
        String url = App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_info));
        map.put("idcard", "");
        map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        PostRequest postRequest = OkGo.<String>post(url).tag(this)
                .params(ZyhHttp.getPostRequest(map));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DialogToast.dialogdismiss();
                if (s != null) {
                    Gson gson = new Gson();
                    RePasswordBean bean = gson.fromJson(s, RePasswordBean.class);
                    if (bean.getErrCode().equals("0000")) {
                        // IDs shorter than 18 characters are ignored, which leaves idCardNum empty
                        // so the ID-confirm click falls back to data2's ID.
                        if (bean.getIdcard() != null && bean.getIdcard().length() >= 18) {
                            idCardNum = bean.getIdcard();
                        }
                    } else {
                        DialogToast.showFailureToastShort(bean.getMessage());
                        finish();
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
     * Receives the image path from the photo helpers. It uploads only while isCut is true.
     * Exceptions thrown while starting the token request are only printed.
     */
    @Override
    public void Success(String path) {
        if (isCut) {
            avatarFile = new File(path);
            try {
                getToken();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    @Override
    public void Failed(String s) {

    }

    /**
     * Loads the face-verification status, keeps it in faceStatusModel for the face row, copies a
     * code into the "isFace" preference, and redraws the badge. onResume calls it, so it refreshes
     * after returning from the face screens.
     */
    private void getFaceStatus() {
        List<Header> list = new ArrayList<>();
        list.add(new BasicHeader("Content-Type", "application/json; charset=utf-8"));
        list.add(new BasicHeader("X-Appid", "11"));
        list.add(new BasicHeader("X-Deviceid", "11"));
        list.add(new BasicHeader("X-Timestamp", Long.toString(System.currentTimeMillis())));
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            map.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            map.put("userid", "");
        }
        PostRequest postRequest = OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.face_status))).params(ZyhHttp.getPostRequest(map));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s == null) return;
                Gson gson = new Gson();
                faceStatusModel = gson.fromJson(s, FaceStatusBean.class);
                if (faceStatusModel.getErrCode().equals("0000")) {

                    // status is checked before authStatus, so status -1 always shows 未完善. After
                    // that: authStatus 0 stores "0", authStatus 1 or -1 stores "1", and authStatus
                    // 2 stores "-1".
                    if (faceStatusModel.getStatus() == -1) {//未处理过
                        App.me.mSharedPreferences.edit().putString("isFace", "1").commit();
                        ll_face_tips.setBackgroundResource(R.drawable.face_uncompelet);
                        face_status_img.setVisibility(View.GONE);
                        ll_face_tips.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        face_tips.setText("未完善");
                        face_tips.setTextColor(Color.parseColor("#ff3a30"));
                    } else if (faceStatusModel.getAuthStatus() == 0) {//待审核
                        App.me.mSharedPreferences.edit().putString("isFace", "0").commit();
                        ll_face_tips.setBackgroundResource(R.drawable.face_verifing);
                        face_status_img.setVisibility(View.VISIBLE);

                        face_status_img.setImageResource(R.mipmap.face_verifing);
                        ll_face_tips.setGravity(Gravity.CENTER_VERTICAL);
                        face_tips.setText("待审核");
                        face_tips.setTextColor(Color.WHITE);
                    } else if (faceStatusModel.getAuthStatus() == 1 || faceStatusModel.getAuthStatus() == -1) {//已通过
                        App.me.mSharedPreferences.edit().putString("isFace", "1").commit();
                        ll_face_tips.setBackgroundResource(R.drawable.face_pass);
                        face_status_img.setVisibility(View.VISIBLE);
                        face_status_img.setImageResource(R.mipmap.face_pass);
                        ll_face_tips.setGravity(Gravity.CENTER_VERTICAL);
                        face_tips.setText("已完善");
                        face_tips.setTextColor(Color.WHITE);
                    } else if (faceStatusModel.getAuthStatus() == 2) {//已驳回
                        App.me.mSharedPreferences.edit().putString("isFace", "-1").commit();
                        ll_face_tips.setBackgroundResource(R.drawable.face_reject);
                        face_status_img.setVisibility(View.VISIBLE);
                        face_status_img.setImageResource(R.mipmap.face_reject);
                        ll_face_tips.setGravity(Gravity.CENTER_VERTICAL);
                        face_tips.setText("已驳回");
                        face_tips.setTextColor(Color.WHITE);
                    }
                    if (PersonalViewControler.faceHandler != null) {
                        PersonalViewControler.faceHandler.sendEmptyMessage(1);
                    }
                } else {
                    DialogToast.showFailureToastShort(faceStatusModel.getMessage());
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
                DialogToast.showFailureToastShort("网络连接失败");
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }

    /**
     * Only RESULT_OK is handled. Codes 12321 and 12323 go to GetPhotoFromAlbum with isCut set to
     * false. Code 12322 or UCrop.REQUEST_CROP reads the crop output and starts the upload at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 12321 || requestCode == 12323) {
                isCut = false;
                GetPhotoFromAlbum.GetPhoto(this, requestCode, data, true, this, 0);
            } else if (requestCode == 12322 || requestCode == UCrop.REQUEST_CROP) {
                Uri resultUri = UCrop.getOutput(data);
                avatarFile = new File(resultUri.getPath());
                try {
                    getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The superclass still sees every result, after the avatar handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void customNavBar(CustomNavView customNavView) {
        customNavView.reset();
        customNavView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        customNavView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        customNavView.getTitleView().setText("基本信息");


    }


    /**
     * Saves the avatar URL through the Volley queue. On success it updates data, the "userAvatar"
     * preference and the image, then posts PersonInfoUpdtedEvent so subscribers repaint. An empty
     * URL sends nothing.
     */
    private void updateAvatar(final String fullUrl) {
        if (TextUtils.isEmpty(fullUrl)) {
            return;
        }
        PostAvatar.Params params = new PostAvatar.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.avatar = fullUrl;
        Type type = new TypeToken<PostAvatar.ResponseModel>() {
        }.getType();
        Request request = RequestFactory.instance().getPostRequest(PostAvatar.getUrl(), params,
                new ObjectResonseListener<PostAvatar.ResponseModel>(type) {
                    @Override
                    public void onReceiveResponseModel(PostAvatar.ResponseModel responseModel) {
                        if (responseModel != null) {
                            if (responseModel.status) {
                                DialogToast.showToastShort(PersonalInfoActivity.this, "头像:" + responseModel.message);
                                data.setAvatar(fullUrl);
                                SharedPreferencesUtils.setParam(PersonalInfoActivity.this, "userAvatar", fullUrl);
                                imageLoader.displayImage(fullUrl, imv_avatar, App.me.options);
                                //fragment 需要更新头像等操作
                                PersonInfoUpdtedEvent event = new PersonInfoUpdtedEvent();
                                event.data = data;
                                BusProvider.getInstance().post(event);
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        DialogToast.showToastShort(PersonalInfoActivity.this, "头像：上传失败");
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        DialogToast.dialogdismiss();
                    }
                });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    /**
     * Shared tag on every Volley request this screen queues, so they can be cancelled together by
     * tag.
     */
    private static String TAG = PersonalInfoActivity.class.getCanonicalName();

    /**
     * First upload step: asks for a file key and upload token for a jpg, then passes both to
     * uploadFile. A null body makes Gson return null, so nothing is uploaded.
     */
    private void getToken() {
        DialogToast.showLoadingDialog(this);
        String url = App.IMG_UPLOAD_WE_URL.concat(App.me.getResources().getString(R.string.comm_upload_getToken));
        HashMap<String, String> map = new HashMap<>();
        map.put("fileType", "jpg");
        PostRequest postRequest = OkGo.<String>post(url).tag(this)
                .params(ZyhHttp.getPostRequest(map));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DialogToast.dialogdismiss();
                Gson gson = new Gson();
                TokenBean tokenBean = gson.fromJson(s, TokenBean.class);
                if (tokenBean != null) {
                    String fileKey = tokenBean.getKey();
                    String token = tokenBean.getToken();
                    uploadFile(fileKey, token);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
                DialogToast.showFailureToastShort("连接失败");
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }

    /**
     * Image to upload. Success() or the crop result sets it before getToken() runs, and uploadFile
     * reads it.
     */
    File avatarFile;

    /**
     * Uploads avatarFile under fileKey with the upload manager. When the upload succeeds it builds
     * the public URL from the server's files/ address plus the returned key and passes it to
     * updateAvatar.
     */
    public void uploadFile(String fileKey, String
            token) {
        DialogToast.showLoadingDialog(this);
        App.me.uploadManager2.put(avatarFile, fileKey, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject response) {
                        DialogToast.dismiss();
                        Log.i("qiniu", info.toString());
                        if (!info.isOK()) {
                            DialogToast.showToastShort(PersonalInfoActivity.this, "头像：上传失败");
                            return;
                        }
                        data.setAvatar(App.IMG_FILES_URL + key);
                        updateAvatar(data.getAvatar());
                    }
                }, new UploadOptions(null, "image/jpg", false, new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                Log.i("qiniu", key + ": " + percent);
                            }
                        }

                        , null));
    }

    /**
     * Saves the chosen area. Every other profile field is sent as an empty string; only the three
     * area ids come from the picker. On success the ids and names are copied into data, other
     * screens are notified and the labels redraw.
     */
    private void updateInfo() {
        DialogToast.showLoadingDialog(this, "正在更新信息..");
        ImprovePersonalInfo.Params params = new ImprovePersonalInfo.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.avatar = "";
        params.nickname = "";
        params.sex = "";
        params.real_name = "";
        params.description = "";
        params.mobile = "";
        params.tel = "";
        params.qq = "";
        params.current_address = "";
        params.service_direction = "";
        params.province = select_province_id;
        params.city = select_city_id;
        params.county = select_county_id;
        Type type = new TypeToken<ImprovePersonalInfo.ResponseModel>() {
        }.getType();
        Request request = RequestFactory.instance().getPostRequest(ImprovePersonalInfo.getUrl(), params,
                new ObjectResonseListener<ImprovePersonalInfo.ResponseModel>(type) {
                    @Override
                    public void onReceiveResponseModel(ImprovePersonalInfo.ResponseModel responseModel) {
                        if (responseModel != null) {
                            if (responseModel.status) {
                                PersonInfoUpdtedEvent event = new PersonInfoUpdtedEvent();
                                data.setPoints(select_province_id);
                                data.setCity(select_city_id);
                                data.setCounty(select_county_id);
                                data.setProvince_name(select_provincename);
                                data.setCity_name(select_cityname);
                                data.setCounty_name(select_countyname);
                                event.data = data;
                                BusProvider.getInstance().post(event);
                                showView();
                            }
                        }
                        // A null model shows 请求失败. Otherwise the server's message is shown,
                        // whether the update succeeded or failed.
                        String msg = responseModel == null ? "请求失败" : responseModel.message;
                        DialogToast.showToastShort(PersonalInfoActivity.this, msg);
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        DialogToast.showToastShort(PersonalInfoActivity.this, error.getMessage());
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        DialogToast.dialogdismiss();
                    }
                });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        // A new full-screen dialog is made on every click, but only the free-time case uses it.
        dialog = new Dialog(this, R.style.Dialog_Fullscreen) {
            @Override
            public void dismiss() {
                super.dismiss();

            }
        };
        switch (v.getId()) {
            case R.id.llNickname:
                ChangeInfoAcitvity.go(this, data, "修改昵称");
                break;
            case R.id.llMotto:
                ChangeInfoAcitvity.go(this, data, "公益宣言");
                break;
            case R.id.llMobile:
                startActivity(new Intent(this, LoginAccountManagerFristActivity.class));
                break;
            case R.id.llDialNumber:
                ChangeInfoAcitvity.go(this, data, "电话号码");
                break;
            // Username and name are editable only while empty. setupView and showView also remove
            // the listener once a value exists.
            case R.id.llUsername:
                if (TextUtils.isEmpty(data.getUsername())) {
                    ChangeInfoAcitvity.go(this, data, "用户名");
                }
                break;
            case R.id.llName:
                if (TextUtils.isEmpty(data.getReal_name())) {
                    ChangeInfoAcitvity.go(this, data, "姓名");
                }
                break;
            case R.id.llAddress:
                ChangeInfoAcitvity.go(this, data, "现居地址");
                break;
            case R.id.llChangePwd:
                ChangePwdActivity.go(this);
                break;
            case R.id.llService:
                ServiceActivity.go(this, data);
                break;
            case R.id.service_tag:
                ServiceTagActivity.go(this, data2.getLabel());
                break;

            case R.id.ll_political_status:
                // show() does not block, so the row becomes clickable again straight away.
                ll_political_status.setClickable(false);
                PoliticalPicker.Builder politicalPickerBuilder = new PoliticalPicker.Builder(this)
                        .textSize(16)
                        .titleTextColor("#000000")
                        .backgroundPop(0xA0000000)
                        .title("请选择政治面貌")
                        .team(dataBeanList)
                        .textColor(Color.parseColor("#000000"))
                        .provinceCyclic(false)
                        .visibleItemsCount(7)
                        .itemPadding(10);
                PoliticalPicker politicalPicker = politicalPickerBuilder.build();
                politicalPicker.show();
                ll_political_status.setClickable(true);
                politicalPicker.setOnCityItemClickListener(new PoliticalPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... citySelected) {
                        // citySelected[0] is the display name, shown locally, and citySelected[1]
                        // is the code sent to update().
                        data2.setPolitical_name(citySelected[0]);
                        tv_political_status.setText(citySelected[0]);
                        update("political", citySelected[1]);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.highest_education:
                llWorkState.setClickable(false);
                // Same pattern as the political picker: index 0 is the label to show, index 1 is
                // the code saved through update().
                PickUtil.showPickerDown(PersonalInfoActivity.this, "", highestEduList, new PoliticalPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... citySelected) {
                        tvhighestEdu.setText(citySelected[0]);
                        update("education", citySelected[1]);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                llWorkState.setClickable(true);
                break;
            case R.id.working_state:
                llWorkState.setClickable(false);
                PickUtil.showPickerDown(PersonalInfoActivity.this, "", workBeanList, new PoliticalPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... citySelected) {
                        tvWorkState.setText(citySelected[0]);
                        update("job", citySelected[1]);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                llWorkState.setClickable(true);
                break;
            case R.id.place:
                // Opens the shared editor with the current value so it can be prefilled.
                ChangeInfoAcitvity.go(this, data, "学校/工作单位", data2.getUnit());
                break;
            case R.id.ll_study_num:
                ChangeInfoAcitvity.go(this, data, "学号", data2.getStudentid());
                break;
            case R.id.llMyErWei:
                MyErweiCodeActivity.go(this, data.getCredentials_no());
                break;
            case R.id.llServiceArea:
                ServiceAreaActivity.go(this, data2.getServicearea());
                break;
            case R.id.llArea:
                // Seeded with the stored names so the wheels start on the current area. onSelected
                // returns names in indices 0–2 and ids in 3–5.
                CityPicker.Builder cityPickerBuilder = new CityPicker.Builder(PersonalInfoActivity.this)
                        .textSize(16)
                        .titleTextColor("#000000")
                        .backgroundPop(0xA0000000)
                        .province(select_provincename)
                        .city(select_cityname)
                        .district(select_countyname)
                        .textColor(Color.parseColor("#000000"))
                        .provinceCyclic(false)
                        .cityCyclic(false)
                        .districtCyclic(false)
                        .visibleItemsCount(7)
                        .itemPadding(10);
                CityPicker cityPicker = cityPickerBuilder.build();

                cityPicker.show();
                cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... citySelected) {
                        select_provincename = citySelected[0];
                        select_cityname = citySelected[1];
                        select_countyname = citySelected[2];
                        select_province_id = citySelected[3];
                        select_city_id = citySelected[4];
                        select_county_id = citySelected[5];
                        updateInfo();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.ll_freetime:

                dialog.setContentView(R.layout.dialog_freetime);
                dialogPublicHeader = (DialogPublicHeader) dialog.findViewById(R.id.public_header);
                dialogPublicHeader.reset();
                dialogPublicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
                dialogPublicHeader.getTitleView().setText("空闲时间");
                dialogPublicHeader.getTv_return().setText("");
                dialogPublicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialogPublicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                MyGridView freeDayGrid = (MyGridView) dialog.findViewById(R.id.free_day);
                FreeTimeAdapter freetimeadapter = new FreeTimeAdapter(PersonalInfoActivity.this);
                list.clear();
                // Fills 21 cells: for rows a = 1..3 and days i = 0..6, it finds the entry whose
                // first character is day i+1 and takes its a-th "_" part. Example: "3_1_0_1" puts
                // "1" at index 2, "0" at 9 and "1" at 16.
                for (int a = 1; a < 4; a++) {
                    for (int i = 0; i < 7; i++) {
                        String freetime = i + "_0_0_0";
                        if (data2.getFreetime().size() != 0) {
                            for (String entry : data2.getFreetime()) {
                                if (!TextUtils.isEmpty(entry)) {
                                    int day = i + 1;
                                    // Only the first character is compared, so the stored day
                                    // numbers must be single digits 1–7.
                                    if (day == Integer.parseInt(entry.substring(0, 1))) {
                                        freetime = entry;
                                    }
                                }

                            }
                        } else {
                            // With no stored free time, every cell becomes "0".
                            freetime = i + "_0_0_0";
                        }
                        String[] quanquerow = freetime.split("_");

                        list.add(quanquerow[a]);
                    }
                }
                freeDayGrid.setAdapter(freetimeadapter);
                freetimeadapter.setList(list);
                SuperTextView submit = (SuperTextView) dialog.findViewById(R.id.submit);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        updataFreetime = "";
                        listtime = new ArrayList<>();
                        // Rebuilds one string per day from the grid: day a takes cells a-1, a+6
                        // and a+13. Example: a = 1 uses indices 0, 7 and 14, giving "1_x_y_z".
                        // Days after the first are prefixed with a comma.
                        for (int a = 1; a < 8; a++) {
                            if (a == 1) {
                                updataFreetime = updataFreetime + a + "_" + list.get(a - 1) + "_" + list.get(a + 6) + "_" + list.get(a + 13);
                                listtime.add(a + "_" + list.get(a - 1) + "_" + list.get(a + 6) + "_" + list.get(a + 13));
                            } else {
                                updataFreetime = updataFreetime + "," + a + "_" + list.get(a - 1) + "_" + list.get(a + 6) + "_" + list.get(a + 13);
                                listtime.add(a + "_" + list.get(a - 1) + "_" + list.get(a + 6) + "_" + list.get(a + 13));
                            }
                        }
                        HashMap<String, String> map = new HashMap<>();
                        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
                            map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
                            // data2 gets the new list before the request when a login id exists,
                            // and again when the response succeeds.
                            data2.setFreetime(listtime);
                        } else {
                            map.put("zyzid", "");
                        }
                        map.put("freetime", updataFreetime);
                        PostRequest postRequest = OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_update_info)))
                                .params(ZyhHttp.getPostRequest(map));

                        postRequest.execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                if (s != null) {
                                    Gson gson = new Gson();
                                    PublicXiaopangBean bean = gson.fromJson(s, PublicXiaopangBean.class);
                                    // The dialog closes only when status is true. Otherwise it
                                    // stays open with the user's choices.
                                    if (bean != null && bean.isStatus()) {
                                        data2.setFreetime(listtime);
                                        dialog.dismiss();
                                    }
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                            }

                            @Override
                            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                            }
                        });

                    }
                });
                dialog.show();
                break;
            case R.id.security:
                etisQuestion();
                break;
            // The sex dialog's buttons use this same listener: the code is stored, saved through
            // updateInfoSex, and the dialog is closed.
            case R.id.sex_man:
                sexString = "1";
                updateInfoSex();
                sexDialog.cancel();
                break;
            case R.id.women_sex:
                sexString = "2";
                updateInfoSex();
                sexDialog.cancel();
                break;
            case R.id.ll_sex:
                // The sex dialog is created once, on first use, and reused after that.
                if (sexDialog == null) {
                    sexDialog = UiCommon.INSTANCE.showSexDialog(PersonalInfoActivity.this, this);
                }
                sexDialog.show();
                break;
            case R.id.ll_br:
                BasisTimesUtils.showDatePickerDialog(PersonalInfoActivity.this, true, "请选择出生日期", brYear, brMobth, brDay, new BasisTimesUtils.OnDatePickerListener() {

                    @Override
                    public void onConfirm(int year, int month, int day) {
                        tvBr.setText(year + "-" + month + "-" + day);
                        brYear = year;
                        brMobth = month;
                        brDay = day;
                        // Saves as yyyyMMdd with zero-padded month and day. Example: 2001, 7, 9
                        // gives "20010709".
                        update("birthday", brYear + (("" + brMobth).length() == 1 ? ("0" + brMobth) : ("" + brMobth)) + (("" + brDay).length() == 1 ? ("0" + brDay) : ("" + brDay)));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.ll_id_confirm:
                // 0 (not confirmed) opens the resident-ID form for type "1", preferring idCardNum
                // from next(); other types open the generic form in mode "0". 1 shows the
                // confirmed details. 2 reopens the generic form in mode "2".
                switch (data2.getIscertification()) {
                    case 0:
                        if ("1".equals(data.getCredentials_type())) {
                            if (TextUtils.isEmpty(idCardNum)) {
                                IdentificationCardAcitvity.go(this, data, data2.getIdcard(), "0", idCardTypeString);
                            } else {
                                IdentificationCardAcitvity.go(this, data, idCardNum, "0", idCardTypeString);
                            }
                        } else {
                            CertificationIdAcitvity.go(this, data2.getIdcard(), "0", idCardTypeString);
                        }
                        break;
                    case 1:
                        if ("1".equals(data.getCredentials_type())) {
                            UIHelper.showIdConfirmSuccess(PersonalInfoActivity.this, data, TextUtils.isEmpty(idCardNum) ? data2.getIdcard() : idCardNum, idCardTypeString);
                        } else {
                            UIHelper.showIdConfirmSuccess(PersonalInfoActivity.this, data, data2.getIdcard(), idCardTypeString);
                        }
                        break;
                    case 2:
                        CertificationIdAcitvity.go(this, data2.getIdcard(), "2", idCardTypeString);
                        break;
                }

                break;
        }
    }

    /**
     * Receives profile changes posted on the bus, including the events this screen posts, replaces
     * data and repaints the summary fields.
     */
    @Subscribe
    public void onPersonInfoUpdated(PersonInfoUpdtedEvent event) {
        data = event.data;
        showView();
    }

    /**
     * Stores the selected city and resends the area using the select_* ids last set by the picker.
     */
    @Subscribe
    public void onAreaSelected(OnAreaSelectedEvent event) {
        city = event.city;
        updateInfo();

    }

    /**
     * Refreshes face status every time the screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getFaceStatus();
    }

    /**
     * Saves only the sex code, with every other field empty. On success it stores the code in
     * data, notifies subscribers with it and sets the label from sexString.
     */
    private void updateInfoSex() {
        DialogToast.showLoadingDialog(this, "正在更新信息..");
        ImprovePersonalInfo.Params params = new ImprovePersonalInfo.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.avatar = "";
        params.nickname = "";
        params.sex = sexString;
        params.real_name = "";
        params.description = "";
        params.mobile = "";
        params.tel = "";
        params.qq = "";
        params.current_address = "";
        Type type = new TypeToken<ImprovePersonalInfo.ResponseModel>() {
        }.getType();
        Request request = RequestFactory.instance().getPostRequest(ImprovePersonalInfo.getUrl(), params,
                new ObjectResonseListener<ImprovePersonalInfo.ResponseModel>(type) {
                    @Override
                    public void onReceiveResponseModel(ImprovePersonalInfo.ResponseModel responseModel) {
                        if (responseModel != null) {
                            if (responseModel.status) {
                                data.setSex(sexString);
                                PersonInfoUpdtedEvent event = new PersonInfoUpdtedEvent();
                                event.data = data;
                                BusProvider.getInstance().post(event);
                                if ("1".equals(sexString)) {
                                    tvSex.setText("男");
                                } else {
                                    tvSex.setText("女");
                                }
                            }

                        }
                        String msg = responseModel == null ? "请求失败" : responseModel.message;
                        DialogToast.showToastShort(PersonalInfoActivity.this, msg);
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        DialogToast.showToastShort(PersonalInfoActivity.this, error.getMessage());
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        DialogToast.dialogdismiss();
                    }
                });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells PersonalViewControler's handler that this screen is closing, when that handler
        // exists.
        if (PersonalViewControler.mHandler != null) {
            PersonalViewControler.mHandler.sendEmptyMessage(1);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        faceHandler = null;
    }

    /**
     * Opens the screen with a summary already loaded, so loadData skips getData. A logged-out user
     * is sent to login and the screen is not started.
     */
    public static void go(Context c, PersonCenterBean.InfoBean personalInfo) {
        Intent intent = new Intent(c, PersonalInfoActivity.class);
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(c);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_PERSON_INFO, personalInfo);

        intent.putExtras(bundle);

        c.startActivity(intent);
    }

    /**
     * Opens without a summary, so loadData fetches it through getData() before binding the screen.
     */
    public static void go(Context c) {
        Intent intent = new Intent(c, PersonalInfoActivity.class);
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(c);
            return;
        }
        c.startActivity(intent);
    }
}
