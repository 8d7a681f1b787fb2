/*
 * Settings screen for a signed-in user. It shows the cache size and the stored mobile number,
 * keeps a switch in step with the system notification permission, and sends taps on each row to
 * other screens, fixed web pages or confirmation dialogs. On creation it asks the server whether
 * this account may switch environments. A shake then either offers to flip between production and
 * test back ends or, when that is not allowed, starts revealing a hidden chain of labels that must
 * be tapped in order to expose a developer section. Two static fields let other code reach this
 * screen: cacheHandler clears the cache, and the weak reference lets finishActivity close it.
 */
package com.zentevex.october.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.APPConfig;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.fragment.HomeViewController;
import com.zentevex.october.fragment.HomeViewController1;
import com.zentevex.october.pages.areafilter.OnCitySelectedEvent;
import com.zentevex.october.pages.main.personal.ChangePwdActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DataCleanManager;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.NotificationUtil;
import com.zentevex.october.util.SensorManagerHelper;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;
import com.zentevex.october.view.EaseSwitchButton;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class SettingCenter extends ExActivity implements View.OnClickListener {
    Boolean oldpasswordflag = false, newpasswordflag = false;
    private LinearLayout clear_cache, deviceManger, accountManager;
    private RelativeLayout exit_login;
    private TextView cache, name, tv_phone, tv_idcard, submit;
    private EditText dialog_phone, userAccount, et_yzm, dialog_name, text_content;
    private ImageView iv_dialog_name;
    private Dialog dialog;
    private int second = 121;
    private static final int FRESH_SECOND = 1;
    private TextView tvGetYzm;
    private EditText et_mobile, edtYzm;
    private String phone = "", yzm = "";
    private boolean isOver = true;
    private String phoneCode = "", mphoneCode = "", nameString = "", phoneString = "", system = "", model = "";
    private String currentVersion;
    private int mobileLogin;
    HashMap<String, String> paramsword = new HashMap<String, String>();
    DialogPublicHeader publicHeader;// 头部
    /**
     * Reassigned in every onCreate, so it points at the newest instance; being weak, it does not
     * keep a destroyed screen alive.
     */
    private static WeakReference<SettingCenter> wfActivity;
    /**
     * Becomes true only when the access check in initTestStatus answers "0000". It decides which
     * branch a shake takes.
     */
    private boolean isTest = false;//是否允许切换环境
    /**
     * 重力感应器感应获得变化数据
     */
    SensorManagerHelper sensorHelper;
    /**
     * 摇动次数
     */
    private int shakeTime = 0;
    /**
     * Set once the six-label tap sequence is completed. Afterwards a shake takes the else branch
     * that hides for_developer.
     */
    private boolean showDev = false;
    /**
     * Static and public so code outside this screen can post to it. It is created in onCreate and
     * nulled in onDestroy, so senders must check it for null first.
     */
    public static Handler cacheHandler;

    /**
     * The no-argument Handler binds to the looper of the calling thread, which is the main thread
     * here because onCreate calls this method. Any message, whatever its what or data, triggers a
     * clear.
     */
    public void getCacheHandler() {
        cacheHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The label is set to zero before the clear runs, so it shows a fixed text rather
                // than a measured size.
                cache.setText("0.0Byte");
                DataCleanManager.clearAllCache(getApplicationContext());
            }
        };
    }

    public static void finishActivity() {
        // Both checks are needed: the field is null before any onCreate, and the referent is
        // cleared once the activity has been collected.
        if (null != wfActivity && null != wfActivity.get()) {
            wfActivity.get().finish();
        }
    }

    private TextView tvMobile;
    private LinearLayout modify_password;
    private LinearLayout modify_phone;
    private LinearLayout llMobile;
    private EaseSwitchButton switchButton;
    private LinearLayout leave_word;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user comes back from another screen, so a number changed elsewhere shows
        // up here. An empty number leaves the current label untouched.
        if (App.me.mPersonInfoCenter.getInfo() != null) {
            if (!TextUtils.isEmpty(App.me.mPersonInfoCenter.getInfo().getMobile()))
                tvMobile.setText(App.me.mPersonInfoCenter.getInfo().getMobile());
        }
        // The switch always follows the system permission rather than a stored flag, so a change
        // made in system settings is picked up on return.
        if (NotificationUtil.isNotifyEnabled(this)) {
            switchButton.openSwitch();
        } else {
            switchButton.closeSwitch();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        wfActivity = new WeakReference<>(this);
        // If reading build info throws, both values fall back to the same placeholder text.
        try {
            system = Build.VERSION.RELEASE;
            // Manufacturer and model are joined with no separator.
            model = Build.MANUFACTURER + Build.MODEL;
        } catch (Exception e) {
            system = "获取失败";
            model = "获取失败";
        }
        // The handler is created before the cache label is looked up. That works because the
        // handler reads cache only when a message arrives, and by then the field is set.
        getCacheHandler();
        clear_cache = (LinearLayout) findViewById(R.id.clear_cache);
        exit_login = (RelativeLayout) findViewById(R.id.exit_login);
        cache = (TextView) findViewById(R.id.cache);
        name = (TextView) findViewById(R.id.name);
        deviceManger = findViewById(R.id.device_manager);
        accountManager = findViewById(R.id.account_manager);
        llMobile = findViewById(R.id.llMobile);
        tvMobile = findViewById(R.id.tvMobile);
        // Each level is checked for null. The mobile label keeps its layout text unless a
        // non-empty number is stored.
        if (App.me.mPersonInfoCenter != null) {
            if (App.me.mPersonInfoCenter.getInfo() != null) {
                if (!TextUtils.isEmpty(App.me.mPersonInfoCenter.getInfo().getMobile()))
                    tvMobile.setText(App.me.mPersonInfoCenter.getInfo().getMobile());
            }
        }
        String cacheSize = "";
        // If measuring throws, the label is set to an empty string. The leading "" turns the size
        // result into a String.
        try {
            cacheSize = "" + DataCleanManager.getTotalCacheSize(getApplicationContext());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        cache.setText(cacheSize);
        // All these rows share this activity as their listener, and onClick dispatches on the view
        // id.
        findViewById(R.id.password_manager).setOnClickListener(this);
        findViewById(R.id.password_question_manager).setOnClickListener(this);

        clear_cache.setOnClickListener(this);
        exit_login.setOnClickListener(this);
        deviceManger.setOnClickListener(this);
        accountManager.setOnClickListener(this);
        llMobile.setOnClickListener(this);

        findViewById(R.id.about_us).setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.privacy_clause).setOnClickListener(this);
        findViewById(R.id.privacy_clause_summary).setOnClickListener(this);
        findViewById(R.id.privacy_clause_teen).setOnClickListener(this);
        findViewById(R.id.info_share).setOnClickListener(this);
        findViewById(R.id.info_collect).setOnClickListener(this);

        switchButton = findViewById(R.id.switch_btn);
        // This handler never calls openSwitch or closeSwitch itself. It only explains and leads to
        // system settings, and the real state is read back in onRestart.
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSignOutReminder();
            }
        });
        if (NotificationUtil.isNotifyEnabled(this)) {
            switchButton.openSwitch();
        } else {
            switchButton.closeSwitch();
        }
        // initTestStatus starts an asynchronous request, so isTest stays false until the reply
        // arrives. A shake before then takes the hidden-label branch.
        setupView();
        justForFun();
        initTestStatus();
        // The helper is started here and stopped in onDestroy. It is also stopped right after the
        // test dialog is offered.
        sensorHelper = new SensorManagerHelper(this);
        sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
            @Override
            public void onShake() {
                if (isTest) {
                    // The prompt names the opposite of the current environment: test when
                    // APPConfig.isPro is true, production otherwise.
                    UiCommon.showDeleteConfirmDialog(SettingCenter.this, "", "是否切换到" + (APPConfig.isPro ? "测试" : "正式") + "环境?",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The flag is flipped before changeUrl runs, so the URLs are
                                    // rebuilt for the new environment before UIHelper.outLogin is
                                    // called with this screen.
                                    APPConfig.setIsPro(!APPConfig.isPro);
                                    App.me.changeUrl();
                                    UIHelper.outLogin(SettingCenter.this);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    // Stopping after the first dialog keeps repeated shakes from stacking dialogs.
                    // Nothing shown restarts it, so each screen instance offers the switch at most
                    // once.
                    sensorHelper.stop();
                } else {
                    // Before the sequence is finished, a shake reveals textView1, the first label
                    // of the chain. After it, a shake hides for_developer.
                    if (!showDev) {
                        findViewById(R.id.textView1).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.for_developer).setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        sensorHelper.start();
    }

    private void setSignOutReminder() {

        // Both branches open the same system notification settings page; only the title, message
        // and button texts differ. The second button's listener does nothing.
        if (NotificationUtil.isNotifyEnabled(this)) {

            UiCommon.showDeleteConfirmDialog(this, "消息通知关闭说明", "关闭通知后，您不会收到平台推送的活动等相关消息。", "马上关闭", "暂不关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationUtil.openNotificationSettingsForApp(SettingCenter.this);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            UiCommon.showDeleteConfirmDialog(this, "消息通知开启说明", "开启通知后，我们会获取您的设备信息，以便我们向您推送活动等相关消息。", "马上开启", "暂不开启", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationUtil.openNotificationSettingsForApp(SettingCenter.this);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    private void initTestStatus() {
        // The loading dialog is dismissed in both onSuccess and onError, so it never outlives the
        // request.
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        // The stored login id is sent as zyzid; it is null when nothing was saved under that key.
        params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.pro_test_access)))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(String s, Call call, Response response) {
                                 // A null body, or any errCode other than "0000", leaves isTest
                                 // false, so shakes keep the hidden-label behaviour.
                                 if (s != null) {
                                     PublicBean publicBean = new Gson().fromJson(s, PublicBean.class);
                                     if (!publicBean.getErrCode().equals("0000"))
                                         ;
                                     else {
                                         isTest = true;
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
                         }

                );
    }

    private void chooseTestCity(Area.City city) {
        OnCitySelectedEvent event = new OnCitySelectedEvent();
        event.city = city;
        App.me.select_city = city;
        BusProvider.getInstance().post(event);
        if (HomeViewController1.mHandler != null) {
            Message message = HomeViewController1.mHandler.obtainMessage();
            Bundle bundle = new Bundle();
            message.setData(bundle);
            HomeViewController1.mHandler.sendMessage(message);
        }
        if (HomeViewController.cityHandler != null) {
            HomeViewController.cityHandler.sendEmptyMessage(1);
        }
        finish();
    }

    /**
     * 查开发者选项
     */
    int check = 0;

    // 点击事件
    View.OnClickListener funnyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // check counts correct taps in order from 0 to 5. Tapping label n while check equals
            // n-1 advances it and reveals label n+1; any other tap resets it to 0, but labels
            // already revealed stay visible. Example: taps on 1, 2 and 3 give check 3 and show
            // textView4; a tap on textView2 then gives 0. Tapping textView1 while check is 2 also
            // gives 0, not 1, so textView1 must be tapped again.
            switch (v.getId()) {
                case R.id.textView1:
                    if (check == 0) {
                        check = 1;
                        findViewById(R.id.textView2).setVisibility(View.VISIBLE);
                    } else {
                        check = 0;
                    }
                    break;
                case R.id.textView2:
                    if (check == 1) {
                        check = 2;
                        findViewById(R.id.textView3).setVisibility(View.VISIBLE);
                    } else {
                        check = 0;
                    }
                    break;
                case R.id.textView3:
                    if (check == 2) {
                        check = 3;
                        findViewById(R.id.textView4).setVisibility(View.VISIBLE);
                    } else {
                        check = 0;
                    }
                    break;
                case R.id.textView4:
                    if (check == 3) {
                        check = 4;
                        findViewById(R.id.textView5).setVisibility(View.VISIBLE);
                    } else {
                        check = 0;
                    }
                    break;
                case R.id.textView5:
                    if (check == 4) {
                        check = 5;
                        findViewById(R.id.textView6).setVisibility(View.VISIBLE);
                    } else {
                        check = 0;
                    }
                    break;
                case R.id.textView6:
                    // Completing the chain shows for_developer_show and sets showDev. check stays
                    // at 5, so further taps on textView6 repeat this.
                    if (check == 5) {
                        findViewById(R.id.for_developer_show).setVisibility(View.VISIBLE);
                        showDev = true;
                    } else {
                        check = 0;
                    }
                    break;
            }
        }

    };

    private void justForFun() {
        // One shared listener tells the labels apart by view id.
        findViewById(R.id.textView1).setOnClickListener(funnyListener);
        findViewById(R.id.textView2).setOnClickListener(funnyListener);
        findViewById(R.id.textView3).setOnClickListener(funnyListener);
        findViewById(R.id.textView4).setOnClickListener(funnyListener);
        findViewById(R.id.textView5).setOnClickListener(funnyListener);
        findViewById(R.id.textView6).setOnClickListener(funnyListener);
    }

    private void setupView() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
    }

    // 封装顶部bar
    public void setUpCustomNavBar() {
        // reset runs before the icon, title and listeners are applied.
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("设置");
        // The back text and the back icon both close the screen.
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llMobile:
                // Opens the login account manager screen, where the mobile number can change;
                // onRestart later shows the new number.
                startActivity(new Intent(SettingCenter.this,LoginAccountManagerFristActivity.class));
                break;
            case R.id.clear_cache:// 清除缓存
                // Clearing the cache and signing out both use showSetDialog with this activity as
                // the listener. Only the title differs, and the dialog field keeps whichever was
                // opened last.
                dialog = UiCommon.showSetDialog(SettingCenter.this, "清除缓存", this);
                dialog.show();
                break;
            case R.id.exit_login:// 退出登录
                dialog = UiCommon.showSetDialog(SettingCenter.this, "确认退出登录", this);
                dialog.show();
                break;
            case R.id.about_us:
                // The about page URL is read from preferences and is null when nothing was stored
                // under that key.
                WebActivity.go(this, "", App.me.mSharedPreferences.getString("AppIntroducActionUrl", null));
                break;
            case R.id.password_manager:
                ChangePwdActivity.go(this);
                break;
            case R.id.user_agreement:
                // The agreement and privacy rows each open a fixed web article with an empty
                // title.
                WebActivity.go(this, "", "https://weapi.portal.example/article/detail-html/?web_id=h5&id=b3796c56-c8ec-11eb-a87c-743a20269d5c");
                break;
            case R.id.privacy_clause:
                WebActivity.go(this, "", "https://weapi.portal.example/article/detail-html/?web_id=h5&id=8e325fd0-c8ec-11eb-a87c-743a20269d5c");
                break;
            case R.id.privacy_clause_summary:
                WebActivity.go(this, "", "https://weapi.portal.example/article/detail-html/?web_id=h5&id=ef0eb648-e183-11ed-bd6a-743a20269dec");
                break;
            case R.id.privacy_clause_teen:
                WebActivity.go(this, "", "https://weapi.portal.example/article/detail-html/?web_id=h5&id=bbe716a2-e184-11ed-bd6a-743a20269dec");
                break;
            case R.id.info_share:
                WebActivity.go(this, "", "https://weapi.portal.example/article/detail-html/?web_id=h5&id=24729baf-e185-11ed-bd6a-743a20269dec");
                break;
            case R.id.info_collect:
                WebActivity.go(this, "", "https://weapi.portal.example/article/detail-html/?web_id=h5&id=52fdfc3e-e185-11ed-bd6a-743a20269dec");
                break;
            case R.id.device_manager:
                startActivity(new Intent(SettingCenter.this, DeviceManagerActivty.class));
                break;
            case R.id.account_manager:
                startActivity(new Intent(SettingCenter.this, DeleteAccountConfirmActivity.class));
                break;
            case R.id.password_question_manager:
                // Which screen opens depends on a server reply, so nothing happens until the
                // request in etisQuestion returns.
                etisQuestion();
                break;

            default:
                break;
        }
    }

    /**
     * 是否有密保问题
     */
    private void etisQuestion() {
        HashMap<String, String> params = new HashMap<>();
        // A missing id, an empty id or the literal text "null" is all sent as an empty
        // volunteerid.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("volunteerid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            params.put("volunteerid", "");
        }
        OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_getis_question)))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(String s, Call call, Response response) {
                                 if (s != null) {
                                     PublicBean publicBean = new Gson().fromJson(s, PublicBean.class);
                                     // "0000" means the account already has security questions, so
                                     // the question screen opens; any other code opens
                                     // SecurityActivity to set them up.
                                     if ("0000".equals(publicBean.getErrCode())) {
                                         Intent intent = new Intent(SettingCenter.this, GetisQuestionAcitivity.class);
                                         startActivity(intent);
                                     } else {
                                         SecurityActivity.go(SettingCenter.this);
                                     }
                                 }
                             }

                             @Override
                             public void onError(Call call, Response response, Exception e) {
                                 // On error no screen opens and a short message is shown to the
                                 // user; unlike initTestStatus, no loading dialog is involved.
                                 super.onError(call, response, e);
                                 DialogToast.showFailureToastShort("网络异常，请稍后重试");
                             }

                             @Override
                             public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                             }
                         }

                );
    }

    @Override
    protected void onDestroy() {
        // Nulling the static handler stops outside code from posting to a destroyed screen.
        // Stopping the sensor undoes the start in onCreate.
        super.onDestroy();
        cacheHandler = null;
        sensorHelper.stop();
    }
}
