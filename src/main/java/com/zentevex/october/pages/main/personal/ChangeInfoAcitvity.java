/*
 * Lets a logged-in user edit one field of their personal profile, with the field chosen by the
 * "title" extra. The title decides which input block is shown, which InfoBean value fills it, and
 * which parameter updateInfo sends; every other profile parameter goes out as an empty string. For
 * the 手机号码 title the new number must first pass an SMS check. The get-code button validates the
 * number, PictureCode fetches captcha settings and either opens an image-code dialog or goes
 * straight to getMessage, a Timer and Handler pair counts down the resend button, and checkYzm
 * verifies the code before updateInfo runs. A successful update posts a PersonInfoUpdtedEvent on
 * the bus, and the screen finishes when the update request finishes.
 */
package com.zentevex.october.pages.main.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PersonCenterBean;
import com.zentevex.october.bean.PictureCodeBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.listener.CodeDialogListener;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.login.SmsRequest;
import com.zentevex.october.request.volunteer.ImprovePersonalInfo;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.MyTextWatcher;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class ChangeInfoAcitvity extends ExActivity {
    /**
     * Every Volley request this screen adds to the shared queue is tagged with this name.
     */
    private static String TAG = ChangeInfoAcitvity.class.getName();

    /**
     * Starts empty, so when the Intent carries no extras it matches none of the title branches in
     * setupView and updateInfo.
     */
    private String title = "";

    private EditText edtContent;
    private ImageView ivDel;
    private SuperTextView next_activity;
    private EditText edtMsg;
    private TextView tvMsgNum;
    private RelativeLayout llContent;
    private RelativeLayout llContent2;
    private LinearLayout llContent3;
    private EditText mobile;
    private TextView tvGetYzm;
    private TextView tvSecond;
    private EditText edtYzm;
    /**
     * Comes from the "content" extra and only fills the 学校/工作单位 and 学号 fields, which are not read
     * from data.
     */
    private String singleContent;
    // Handler message code for the countdown tick
    private static final int FRESH_SECOND = 1;
    /**
     * The timer decrements before it sends, so the first tick shows 120. After 120 more ticks the
     * message carries 0, and the value is reset to 121 for the next countdown.
     */
    private int second = 121;
    private String phone = "";//输入的手机号
    private String yzm = "";//验证码
    private PersonCenterBean.InfoBean data;
    private InputMethodManager imm;
    /**
     * The get-code click returns early while this is false.
     */
    private boolean isOver = true;
    private String msg;
    private String mobileString;
    private PictureCodeBean pictureCodeBean;
    private ImageView picture;
    /**
     * Filled from PictureCode's response. When open is "1", getMessage also sends code_id and
     * captcha_code. captcha_code first holds the image link and is replaced by the user's typed
     * text in onConfirm before getMessage reads it.
     */
    String code_id, captcha_code, open;
    private SmsRequest.Data mData;
    private PublicXiaopangBean codeBean;
    /**
     * Callbacks for the captcha dialog that PictureCode(0) opens.
     */
    CodeDialogListener listener3 = new CodeDialogListener() {
        @Override
        public void onRefresh(Dialog dialog) {
            // Points picture at this dialog's ImageView so that PictureCode(1) loads the new image
            // into it.
            picture = dialog.findViewById(R.id.picture);
            PictureCode(1);
        }

        @Override
        public void onConfirm(Dialog dialog) {
            EditText editText = dialog.findViewById(R.id.pic_code);
            captcha_code = editText.getText().toString();
            picture = dialog.findViewById(R.id.picture);
            // The gate closes before the SMS request, so repeated confirm taps send nothing more
            // until a PictureCode response opens it again.
            if (tanchuang) {
                tanchuang = false;
                getMessage(dialog);
            }
        }

        @Override
        public void onCancl(Dialog dialog) {
            dialog.cancel();
        }
    };

    private Boolean tanchuang = true;
    /**
     * The Handler is created with the activity on the main thread, so Timer ticks from the
     * background thread reach the views through it.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == FRESH_SECOND) {
                // This local copy of the count, taken from arg1, hides the field, so a later
                // change to the field does not affect this tick.
                int second = msg.arg1;
                // On the first tick the button is still enabled. It is disabled and swapped for
                // the countdown text once, and later ticks skip this block.
                if (tvGetYzm.isEnabled()) {
                    tvGetYzm.setEnabled(false);
                    tvGetYzm.setVisibility(View.GONE);
                    tvSecond.setVisibility(View.VISIBLE);
                }
                // With arg1 = 120 the countdown text shows 120. At 0 the button comes back,
                // enabled, and the countdown text is hidden.
                if (second > 0) {
                    tvSecond.setText(getString(R.string.regist_tip8, second));
                } else {
                    tvGetYzm.setEnabled(true);
                    tvGetYzm.setVisibility(View.VISIBLE);
                    tvSecond.setVisibility(View.GONE);
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, and for a plain
            // Handler that does nothing.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);
        // initData must run first because setupView reads title, data and singleContent.
        initData();
        setupView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            title = intent.getStringExtra("title");
            singleContent = intent.getStringExtra("content");
            // The account's current mobile number. updateInfo replaces it with the new number, and
            // it is written back to the person info only after a successful update.
            mobileString = App.me.mPersonInfoCenter.getInfo().getMobile();
            // The profile bean is read only for non-phone titles, because the phone branches never
            // read data.
            if (!title.equals("手机号码")) {
                data = (PersonCenterBean.InfoBean) bundle.getSerializable(
                        "BUNDLE_KEY_PERSON_INFO");
            }
        }
        // Kept for onPause, which hides the keyboard.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void setupView() {
        CustomNavView navBar = findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navBar);
        customNavBar(navBar);
        next_activity = findViewById(R.id.next_activity);
        next_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A mobile change must pass the SMS-code check, which then calls updateInfo. Every
                // other title updates directly.
                if (title.equalsIgnoreCase("手机号码")) {
                    if (edtYzm.getText().toString().length() == 0) {
                        DialogToast.showToastShort(ChangeInfoAcitvity.this, "请输入验证码");
                        return;
                    }
                    checkYzm(edtYzm.getText().toString());
                } else {
                    updateInfo();
                }
            }
        });

        edtContent = (EditText) findViewById(R.id.edtContent);
        ivDel = (ImageView) findViewById(R.id.ivDel);
        // Default hint for the single-line field. The 学校/工作单位 and 学号 branches replace it.
        edtContent.setHint("请输入" + title);
        edtMsg = (EditText) findViewById(R.id.edtMsg);
        tvMsgNum = (TextView) findViewById(R.id.tvMsgNum);
        llContent = (RelativeLayout) findViewById(R.id.llContent);
        llContent2 = (RelativeLayout) findViewById(R.id.llContent2);
        llContent3 = (LinearLayout) findViewById(R.id.llContent3);
        mobile = (EditText) findViewById(R.id.mobile_edit);
        tvGetYzm = (TextView) findViewById(R.id.tvGetYzm);
        tvSecond = (TextView) findViewById(R.id.tvSecond);
        edtYzm = (EditText) findViewById(R.id.edtYzm);
        // Each title fills the matching input. For 修改昵称, the nickname is shown with the cursor at
        // its end, and a 10-character length filter is added.
        if (title.equalsIgnoreCase("修改昵称")) {
            edtContent.setText(TextUtils.isEmpty(data.getNickname()) ? "" : data.getNickname());
            edtContent.setSelection(edtContent.getText().toString().length());
            edtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else if (title.equalsIgnoreCase("手机号码")) {
            // The mobile title hides the single-line field and shows the number and code block
            // instead.
            llContent.setVisibility(View.GONE);
            llContent3.setVisibility(View.VISIBLE);
        } else if (title.equalsIgnoreCase("电话号码")) {
            edtContent.setText(TextUtils.isEmpty(data.getTel()) ? "" :
                    data.getTel());
            edtContent.setInputType(InputType.TYPE_CLASS_PHONE);
            edtContent.setSelection(edtContent.getText().toString().length());
        } else if (title.equalsIgnoreCase("QQ号码")) {
            edtContent.setInputType(InputType.TYPE_CLASS_PHONE);
            edtContent.setText(TextUtils.isEmpty(data.getQq()) ? "" : data.getQq());
            edtContent.setSelection(edtContent.getText().toString().length());
        } else if (title.equalsIgnoreCase("用户名")) {
            edtContent.setText(TextUtils.isEmpty(data.getUsername()) ? "" : data.getUsername
                    ());
            edtContent.setSelection(edtContent.getText().toString().length());
        } else if (title.equalsIgnoreCase("学校/工作单位")) {
            // These two titles take their text from singleContent rather than data, and do not
            // move the cursor.
            edtContent.setText(singleContent);
            edtContent.setHint("请完善您的学校/工作单位信息");
        } else if (title.equalsIgnoreCase("学号")) {
            edtContent.setText(singleContent);
            edtContent.setHint("请完善您的学号信息");
        } else if (title.equalsIgnoreCase("姓名")) {
            edtContent.setText(TextUtils.isEmpty(data.getReal_name()) ? "" :
                    data.getReal_name());
            edtContent.setSelection(edtContent.getText().toString().length());
            edtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else if (title.equalsIgnoreCase("现居地址")) {
            edtContent.setText(TextUtils.isEmpty(data.getCurrent_address()) ? "" : data.getCurrent_address());
            edtContent.setSelection(edtContent.getText().toString().length());
        } else if (title.equalsIgnoreCase("公益宣言")) {
            // The declaration uses the multi-line editor with a counter of characters left out of
            // 20.
            llContent.setVisibility(View.GONE);
            llContent2.setVisibility(View.VISIBLE);
            msg = TextUtils.isEmpty(data.getDescription()) ? "" : data.getDescription();
            //计算剩余字数
            tvMsgNum.setText(getString(R.string.schedule4, 20 - msg.length()));
            //设置输入监听
            MyTextWatcher watcher = new MyTextWatcher(edtMsg, 20);
            edtMsg.addTextChangedListener(watcher);
            watcher.setListener(new MyTextWatcher.WatchListener() {

                @Override
                public void afterChanged(Editable s) {
                    msg = s.toString();
                    tvMsgNum.setText(getString(R.string.schedule4, 20 - msg.length()));
                }

                @Override
                public void onChanged() {

                }
            });
            // The declaration is put into the editor after the watcher is attached, so the watcher
            // also sees this initial text.
            edtMsg.setText(msg);
            edtMsg.setSelection(msg.length());
        }

        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the single-line field has text. It reacts to
                // edits made after this listener is attached.
                if (edtContent.getText().toString().length() > 0) {
                    ivDel.setVisibility(View.VISIBLE);
                } else {
                    ivDel.setVisibility(View.GONE);
                }
            }
        });

        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtContent.setText("");
            }
        });
        tvGetYzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number must be non-empty, exactly 11 characters long and start with "1". A
                // 10-character entry gets the second toast.
                phone = mobile.getText().toString();
                if (phone.length() == 0) {
                    DialogToast.showToastShort(ChangeInfoAcitvity.this, "请输入手机号码");
                    return;
                }
                if (!(phone.length() == 11 && phone.startsWith("1"))) {
                    DialogToast.showToastShort(ChangeInfoAcitvity.this, "请输入正确的手机号码");
                    return;
                }
                if (!isOver)
                    return;
                // Mode 0 asks PictureCode to open the captcha dialog, or to send the SMS at once
                // when no captcha is required.
                PictureCode(0);
            }
        });
    }

    private void customNavBar(CustomNavView navBar) {
        navBar.reset();
        navBar.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        // Back arrow closes the screen without saving.
        navBar.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleView = navBar.getTitleView();
        titleView.setText(title);
    }

    /**
     * Requests an SMS code of type "update-mobile" for the number now in the mobile field. dialog
     * is null when no captcha is required. On success it closes the captcha dialog and starts the
     * countdown. On a rejected request it reloads the captcha image through PictureCode(1) and
     * shows the server's message.
     */
    private void getMessage(Dialog dialog) {
        DialogToast.showLoadingDialog(ChangeInfoAcitvity.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "update-mobile");
        params.put("mobile", mobile.getText().toString());
        params.put("username", "");
        params.put("smsTemplatePrefix", "we");

        // open was set by the PictureCode response that led to this call. Only when it is "1" are
        // the captcha id and the typed text added.
        if (open.equals("1")) {
            params.put("code_id", code_id);
            params.put("captcha_code", captcha_code);
        }
        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.get_code));
        OkGo.post(url)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if (s != null) {
                            codeBean = gson.fromJson(s,
                                    PublicXiaopangBean.class);
                            if (codeBean.isStatus()) {
                                DialogToast.dialogdismiss();
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                initTimer();
                            } else {
                                if (dialog != null) {
                                    picture = dialog.findViewById(R.id.picture);
                                    PictureCode(1);
                                }
                                DialogToast.dialogdismiss();
                                DialogToast.showToastShort(codeBean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress,
                                           long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        DialogToast.dialogdismiss();
                    }
                });
    }

    /**
     * Fetches captcha settings. With mode 0 it opens the captcha dialog, and any other mode reloads
     * the image into picture. The get-code button stays disabled while the request runs. Any
     * response, or an error, enables it again and reopens the tanchuang gate.
     */
    private void PictureCode(int mode) {
        tvGetYzm.setEnabled(false);
        DialogToast.showLoadingDialog(ChangeInfoAcitvity.this);
        HashMap<String, String> params = new HashMap<>();
        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.picture_code));
        OkGo.post(url)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        tvGetYzm.setEnabled(true);
                        tanchuang = true;
                        Gson gson = new Gson();
                        if (s != null) {
                            pictureCodeBean = gson.fromJson(s, PictureCodeBean.class);
                            if (pictureCodeBean.isStatus()) {
                                open = pictureCodeBean.getData().getOpen();
                                if (open.equals("1")) {
                                    code_id = pictureCodeBean.getData().getCode_id();
                                    // Seeds captcha_code with the image link. onConfirm later
                                    // replaces it with what the user typed.
                                    captcha_code = pictureCodeBean.getData().getLinkurl();
                                    if (mode == 0) {
                                        UiCommon.INSTANCE.PictureCodeDialog(ChangeInfoAcitvity.this,
                                                pictureCodeBean.getData().getLinkurl(), listener3, "取消", "确认");
                                    } else {
                                        // Refresh mode: loads the new image into whichever dialog
                                        // ImageView picture was last bound to, with placeholder
                                        // and error drawables.
                                        RequestOptions requestOptions = new RequestOptions()
                                                .placeholder(R.drawable.asv)
                                                .error(R.drawable.ic_default_color);
                                        Glide.with(App.me)
                                                .load(pictureCodeBean.getData().getLinkurl())
                                                .apply(requestOptions)
                                                .into(picture);
                                    }
                                } else {
                                    // No captcha is required, so the SMS request goes out at once
                                    // without a dialog.
                                    getMessage(null);
                                }
                                DialogToast.dialogdismiss();
                            } else {
                                DialogToast.dialogdismiss();
                                // A response with a false status shows the generic error toast.
                                DialogToast.showToastShort("网络请求错误");
                            }
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        DialogToast.dialogdismiss();
                        tvGetYzm.setEnabled(true);
                        tanchuang = true;
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress,
                                           long networkSpeed) {
                    }

                });
    }

    /**
     * Verifies the SMS code against the number currently in the mobile field, using the same
     * "update-mobile" type as the send request. Only a model with status true goes on to
     * updateInfo. A failed request shows a tip dialog with the Volley error message.
     */
    public void checkYzm(String code) {
        SmsRequest.Params params = new SmsRequest.Params();
        params.type = "update-mobile";
        params.mobile = mobile.getText().toString();
        params.code = code;
        Type type = new TypeToken<SmsRequest.ResponseModel>() {
        }.getType();
        Request request =
                RequestFactory.instance().getPostRequest(SmsRequest.getCheckUrl(),
                        params, new ObjectResonseListener<SmsRequest.ResponseModel>(type) {
                            @Override
                            public void onReceiveResponseModel(SmsRequest.ResponseModel model) {
                                if (model != null && model.status) {
                                    updateInfo();
                                } else if (model != null) {
                                    DialogToast.showToastShort(ChangeInfoAcitvity.this,
                                            model.message);
                                }
                            }

                            @Override
                            public void onRequestFailed(VolleyError error) {
                                error.printStackTrace();
                                UiCommon.INSTANCE.showTipDialog(ChangeInfoAcitvity.this, error.getMessage(), 1);
                            }

                            @Override
                            public void onRequestFinished() {
                                super.onRequestFinished();
                            }
                        });
        // Tagged with TAG before it joins the app-wide Volley queue.
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    private void updateInfo() {
        DialogToast.showLoadingDialog(ChangeInfoAcitvity.this, "正在更新信息..");
        ImprovePersonalInfo.Params params = new ImprovePersonalInfo.Params();
        // The profile is identified by the value stored under KEY_LOGIN_INFO2 in shared
        // preferences.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        // Each field starts as an empty string, so only the field chosen by title below carries
        // user text.
        params.avatar = "";
        params.nickname = "";
        params.sex = "";
        params.real_name = "";
        params.description = "";
        params.mobile = "";
        params.tel = "";
        params.qq = "";
        params.current_address = "";
        params.unit = "";
        params.studentid = "";

        if (title.equalsIgnoreCase("修改昵称")) {
            params.nickname = edtContent.getText().toString();
            // The local bean changes before the request is sent, so the posted event carries the
            // new value. The change is made whatever the request's outcome.
            data.setNickname(params.nickname);
        } else if (title.equalsIgnoreCase("手机号码")) {
            // Only the new number is sent. mobileString keeps it for the write-back after success.
            params.mobile = mobile.getText().toString();
            mobileString = mobile.getText().toString();
        } else if (title.equalsIgnoreCase("电话号码")) {
            params.tel = edtContent.getText().toString();
            data.setTel(params.tel);
        } else if (title.equalsIgnoreCase("QQ号码")) {
            params.qq = edtContent.getText().toString();
            data.setQq(params.qq);
        } else if (title.equalsIgnoreCase("现居地址")) {
            params.current_address = edtContent.getText().toString();
            data.setCurrent_address(params.current_address);
        } else if (title.equalsIgnoreCase("公益宣言")) {
            // An empty declaration stops here, and no request is sent.
            if ("".equals(edtMsg.getText().toString())) {
                DialogToast.showFailureToastShort("公益宣言不能为空");
                return;
            }
            params.description = edtMsg.getText().toString();
            data.setDescription(params.description);
        } else if (title.equalsIgnoreCase("用户名")) {
            params.username = edtContent.getText().toString();
            data.setUsername(params.username);
        } else if (title.equalsIgnoreCase("姓名")) {
            params.real_name = edtContent.getText().toString();
            data.setReal_name(params.real_name);
        } else if (title.equalsIgnoreCase("学校/工作单位")) {
            // Unit and student id are sent but not copied into data.
            params.unit = edtContent.getText().toString();
        } else if (title.equalsIgnoreCase("学号")) {
            params.studentid = edtContent.getText().toString();
        }

        Type type = new TypeToken<ImprovePersonalInfo.ResponseModel>() {
        }.getType();
        Request request =
                RequestFactory.instance().getPostRequest(ImprovePersonalInfo.getUrl(), params,
                        new ObjectResonseListener<ImprovePersonalInfo.ResponseModel>(type) {

                            @Override
                            public void onReceiveResponseModel(ImprovePersonalInfo.ResponseModel
                                                                       model) {
                                // This text is shown when the response cannot be parsed into a
                                // model. Otherwise the server's message is shown.
                                String message = "请求失败";
                                if (model != null) {
                                    message = model.message;
                                    if (model.status) {
                                        // Only a status of true posts the update event and, for
                                        // the mobile title, stores the new number in the shared
                                        // person info.
                                        PersonInfoUpdtedEvent event = new PersonInfoUpdtedEvent();
                                        event.data = data;
                                        BusProvider.getInstance().post(event);
                                        if (title.equalsIgnoreCase("手机号码")) {
                                            App.me.mPersonInfoCenter.getInfo().setMobile(mobileString);
                                        }
                                    }
                                }
                                DialogToast.showToastShort(ChangeInfoAcitvity.this, message);
                            }

                            @Override
                            public void onRequestFailed(VolleyError error) {
                                DialogToast.showToastShort(ChangeInfoAcitvity.this, error.getMessage());
                            }

                            // Dismisses the loading dialog and closes the screen when the listener
                            // reports that the request has finished.
                            @Override
                            public void onRequestFinished() {
                                super.onRequestFinished();
                                DialogToast.dialogdismiss();
                                finish();
                            }
                        });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    /**
     * Each call creates its own Timer, which ticks at once and then every 1000 ms on a background
     * thread. Each tick hands the count to handler so the views are changed on the main thread.
     * For example, 121 becomes 120, 119, and so on down to 0; at 0 the timer cancels itself and
     * the count resets to 121.
     */
    private void initTimer() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                second--;
                Message msg = new Message();
                msg.arg1 = second;
                msg.what = FRESH_SECOND;
                handler.sendMessage(msg);
                if (second <= 0) {
                    timer.cancel();
                    // Resetting the count to 121 makes the next countdown start at 120 again.
                    second = 121;
                }
            }
        }, 0, 1000);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard opened from the single-line field whenever the screen leaves the
        // foreground.
        imm.hideSoftInputFromWindow(edtContent.getWindowToken(), 0);
    }

    /**
     * When the user is not logged in, this starts the login flow and never opens the screen. data
     * is optional and no "content" extra is set, so the 学校/工作单位 and 学号 fields start empty from
     * this entry point.
     */
    public static void go(Context context, PersonCenterBean.InfoBean data, String title) {
        Intent intent = new Intent(context, ChangeInfoAcitvity.class);
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
            return;
        }
        Bundle bundle = new Bundle();
        if (data != null) {
            bundle.putSerializable("BUNDLE_KEY_PERSON_INFO", data);
        }
        bundle.putString("title", title);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same as the other entry point, plus the "content" extra. The 学校/工作单位 and 学号 titles use that
     * extra as their starting text.
     */
    public static void go(Activity context, PersonCenterBean.InfoBean data, String title, String content) {
        Intent intent = new Intent(context, ChangeInfoAcitvity.class);
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
            return;
        }
        Bundle bundle = new Bundle();
        if (data != null) {
            bundle.putSerializable("BUNDLE_KEY_PERSON_INFO", data);
        }
        bundle.putString("title", title);
        bundle.putString("content", content);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
