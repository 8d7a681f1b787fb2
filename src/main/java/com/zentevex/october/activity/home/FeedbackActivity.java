/*
 * Screen for contacting support and sending feedback. On start it fetches two contact entries from
 * the server and fills the phone and hours texts. It then collects a name, a phone number,
 * feedback text and up to three pictures, and posts them together. A picture goes through this
 * chain: an add tap records its slot in tempNum, the photo dialog opens, onActivityResult hands
 * the result to GetPhotoFromAlbum, Success receives a local path, getToken asks for an upload key
 * and token, and uploadFile stores the file with Qiniu and puts the resulting URL into picList.
 * picList is the single state behind the three slots, and setPic redraws them from it after every
 * change.
 */
package com.zentevex.october.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.zentevex.october.App;
import com.zentevex.october.BaseBeanCodeAndValue;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.TokenBean;
import com.zentevex.october.request.BaseBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.PhoneUtil;
import com.zentevex.october.util.photo.GetPhotoFromAlbum;
import com.zentevex.october.util.photo.PhotoCallBack;
import com.zentevex.october.util.photo.PhotoUtil;
import com.zentevex.october.view.CustomNavView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 意见反馈
 *
 */
public class FeedbackActivity extends ExActivity implements View.OnClickListener, PhotoCallBack {
    /**
     * Local file chosen by the user, set in Success and read later by uploadFile once the token
     * arrives.
     */
    private File tempFile;
    private PhotoUtil photoUtil;
    /**
     * Slot (1, 2 or 3) whose add button was tapped last; the upload completion reads it to decide
     * where the new URL goes.
     */
    private int tempNum;

    private NestedScrollView svRoot;

    private TextView tvPhone1, tvPhone2, tvTime1, tvTime2;
    private EditText etName, etPhone, etContent;
    private TextView tvContentNum;

    private RelativeLayout rlPic1, rlPic2, rlPic3;
    private ImageView ivAdd1, ivAdd2, ivAdd3;
    private RoundedImageView ivPic1, ivPic2, ivPic3;
    private ImageView ivDelete1, ivDelete2, ivDelete3;

    /**
     * Uploaded picture URLs in slot order, so index 0 is slot 1. The add buttons only ever let it
     * grow to three entries. goToPicList relies on this field being an ArrayList.
     */
    private List<String> picList = new ArrayList<>();

    private TextView tvSubmit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // setupView runs before initData, so the phone and time views already exist when the
        // network callbacks write into them.
        setupView();
        initData();
    }

    private void setupView() {
        CustomNavView navigationBar = findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navigationBar);
        customNavBar(navigationBar);
        svRoot = findViewById(R.id.sv_root);
        tvPhone1 = findViewById(R.id.tv_phone_1);
        tvPhone2 = findViewById(R.id.tv_phone_2);
        tvTime1 = findViewById(R.id.tv_time_1);
        tvTime2 = findViewById(R.id.tv_time_2);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etContent = findViewById(R.id.et_content);
        tvContentNum = findViewById(R.id.tv_content_num);
        rlPic1 = findViewById(R.id.rl_pic_1);
        ivAdd1 = findViewById(R.id.iv_add_1);
        ivPic1 = findViewById(R.id.iv_pic_1);
        ivDelete1 = findViewById(R.id.iv_delete_1);
        rlPic2 = findViewById(R.id.rl_pic_2);
        ivAdd2 = findViewById(R.id.iv_add_2);
        ivPic2 = findViewById(R.id.iv_pic_2);
        ivDelete2 = findViewById(R.id.iv_delete_2);
        rlPic3 = findViewById(R.id.rl_pic_3);
        ivAdd3 = findViewById(R.id.iv_add_3);
        ivPic3 = findViewById(R.id.iv_pic_3);
        ivDelete3 = findViewById(R.id.iv_delete_3);
        tvSubmit = findViewById(R.id.tv_submit);
        initListener();
    }

    private void customNavBar(CustomNavView navigationBar) {
        navigationBar.reset();
        navigationBar.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navigationBar.getLeftItemImageView().setVisibility(View.VISIBLE);
        navigationBar.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        navigationBar.getTitleView().setText("联系我们");
    }

    /**
     * 点击输入框或输入框获得焦点时滚动到底部
     */
    private void initListener() {
        etContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolling by the view's own height pushes the content to its bottom edge, which
                // keeps the text box and the submit button in view above the keyboard.
                svRoot.scrollTo(0, svRoot.getHeight());
            }
        });
        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    svRoot.scrollTo(0, svRoot.getHeight());
                }
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the current length against 200, e.g. 37 characters display as "37/200". It
                // only counts characters and does not limit input.
                tvContentNum.setText(charSequence.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The activity is the listener for every tap target, and onClick tells them apart by view
        // id.
        tvPhone1.setOnClickListener(this);
        tvPhone2.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        ivAdd1.setOnClickListener(this);
        ivPic1.setOnClickListener(this);
        ivDelete1.setOnClickListener(this);
        ivAdd2.setOnClickListener(this);
        ivPic2.setOnClickListener(this);
        ivDelete2.setOnClickListener(this);
        ivAdd3.setOnClickListener(this);
        ivPic3.setOnClickListener(this);
        ivDelete3.setOnClickListener(this);
    }

    private void initData() {
        // PhotoUtil is created here rather than in setupView, but before any add button can be
        // tapped.
        photoUtil = new PhotoUtil(FeedbackActivity.this);
        // The two lookups below are independent and their callbacks may arrive in either order.
        // Each one writes only its own phone and time pair, so the order does not matter.
        HashMap<String, String> map = new HashMap<>();
        map.put("code", "customer_service");
        PostRequest postRequest = OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.get_basic_static_value)))
                .params(ZyhHttp.getPostRequest(map));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                if (s != null) {
                    BaseBeanCodeAndValue data = new Gson().fromJson(s, BaseBeanCodeAndValue.class);
                    if (!TextUtils.isEmpty(data.getValue())) {
                        // The value is expected as "phone/hours". With "A/B", A goes to the phone
                        // and B to the hours. With "A" or "A/", only the phone is set, because
                        // String.split drops trailing empty pieces. With "/B", the first piece is
                        // empty, so the layout's phone text stays and only the hours change.
                        String[] content = data.getValue().split("/");
                        if (content.length > 0 && !TextUtils.isEmpty(content[0])) {
                            tvPhone1.setText(content[0]);
                        }
                        if (content.length > 1 && !TextUtils.isEmpty(content[1])) {
                            tvTime1.setText(content[1]);
                        }
                    }
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }
        });
        // A fresh map is used so the second request carries only the "feedback" code.
        map = new HashMap<>();
        map.put("code", "feedback");
        PostRequest postRequest2 = OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.get_basic_static_value)))
                .params(ZyhHttp.getPostRequest(map));
        postRequest2.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                if (s != null) {
                    BaseBeanCodeAndValue data = new Gson().fromJson(s, BaseBeanCodeAndValue.class);
                    if (!TextUtils.isEmpty(data.getValue())) {
                        String[] content = data.getValue().split("/");
                        if (content.length > 0 && !TextUtils.isEmpty(content[0])) {
                            tvPhone2.setText(content[0]);
                        }
                        if (content.length > 1 && !TextUtils.isEmpty(content[1])) {
                            tvTime2.setText(content[1]);
                        }
                    }
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }
        });
    }

    /**
     * Set to true by onActivityResult just before the picked photo is processed. Success only
     * starts an upload when this is true.
     */
    private boolean isCut = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone_1:
                // The number dialled is whatever the text view shows: the server value if it
                // loaded, otherwise the layout default.
                PhoneUtil.callPhone(FeedbackActivity.this, tvPhone1.getText().toString());
                break;
            case R.id.tv_phone_2:
                PhoneUtil.callPhone(FeedbackActivity.this, tvPhone2.getText().toString());
                break;
            case R.id.tv_submit:
                checkInput();
                break;
            case R.id.iv_add_1:
                // The slot number must be stored before the dialog opens, because the upload
                // completion reads it much later to place the URL.
                tempNum = 1;
                photoUtil.showPhotoDialog();
                break;
            case R.id.iv_add_2:
                tempNum = 2;
                photoUtil.showPhotoDialog();
                break;
            case R.id.iv_add_3:
                tempNum = 3;
                photoUtil.showPhotoDialog();
                break;
            case R.id.iv_delete_1:
                // Removing at an index shifts later pictures down. For example, with [a, b, c],
                // deleting slot 1 leaves [b, c], and setPic then shows b in slot 1, c in slot 2
                // and the add button in slot 3. The size check makes a delete on an empty slot do
                // nothing except redraw.
                if (picList.size() > 0) {
                    picList.remove(0);
                }
                setPic();
                break;
            case R.id.iv_delete_2:
                if (picList.size() > 1) {
                    picList.remove(1);
                }
                setPic();
                break;
            case R.id.iv_delete_3:
                if (picList.size() > 2) {
                    picList.remove(2);
                }
                setPic();
                break;
            case R.id.iv_pic_1:
                goToPicList(0);
                break;
            case R.id.iv_pic_2:
                goToPicList(1);
                break;
            case R.id.iv_pic_3:
                goToPicList(2);
                break;
            default:
                break;
        }
    }

    private void goToPicList(int position) {
        // The viewer gets the full URL list under "data" and the tapped position under "index", so
        // it can open on that picture and page through the others.
        Intent intent = new Intent(FeedbackActivity.this, ImageListActivity.class);
        Bundle bundle = new Bundle();
        // This cast succeeds because picList is created as an ArrayList and is never reassigned.
        bundle.putStringArrayList("data", (ArrayList<String>) picList);
        bundle.putInt("index", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void checkInput() {
        if (TextUtils.isEmpty(etName.getText().toString())) {
            DialogToast.showFailureToastShort("请输入您的姓名");
            return;
        }
        // Only the length is checked, so any 11 characters pass and an empty field fails.
        if (etPhone.getText().toString().length() != 11) {
            DialogToast.showFailureToastShort("请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(etContent.getText().toString())) {
            DialogToast.showFailureToastShort("请输入您的反馈意见");
            return;
        }
        // Disabling the button blocks a second tap from sending a duplicate request while this one
        // is in flight. Both callbacks of doSubmit turn it back on.
        tvSubmit.setEnabled(false);
        doSubmit();
    }

    private void doSubmit() {
        DialogToast.showLoadingDialog(FeedbackActivity.this);
        HashMap<String, String> map = new HashMap<>();
        map.put("name", etName.getText().toString());
        map.put("phone", etPhone.getText().toString());
        map.put("surveyInfo", etContent.getText().toString());
        // Pictures are sent as one comma-joined string and are left out entirely when there are
        // none. Because of this guard, the trailing comma can be removed without an index of -1 on
        // an empty builder. Example: [u1, u2] builds "u1,u2," and ends up as "u1,u2".
        if (picList.size() > 0) {
            StringBuilder picStr = new StringBuilder();
            for (String s : picList) {
                picStr.append(s);
                picStr.append(",");
            }
            picStr.deleteCharAt(picStr.length() - 1);
            map.put("surveyPic", picStr.toString());
        }
        PostRequest postRequest = OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.feedback_submit)))
                .params(ZyhHttp.getPostRequest(map));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                if (s != null) {
                    BaseBean data = new Gson().fromJson(s, BaseBean.class);
                    // The code treats "0000" as the only success result. Any other code shows the
                    // server's message and keeps the screen open so the user can retry.
                    if (data.getErrCode().equals("0000")) {
                        DialogToast.showSuccessToastShort("反馈提交成功");
                        finish();
                    } else {
                        DialogToast.showFailureToastShort(data.getMessage());
                    }
                }
                // This runs whether or not the response body was null, so the button and the
                // loading dialog are always restored after a reply.
                tvSubmit.setEnabled(true);
                DialogToast.dialogdismiss();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                tvSubmit.setEnabled(true);
                DialogToast.dialogdismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so cancelled picks are ignored. All three accepted request
        // codes go through the same GetPhoto call, which reports back through Success or Failed on
        // this activity.
        if (resultCode == RESULT_OK) {
            if (requestCode == 12321 || requestCode == 12323) {
                isCut = true;
                GetPhotoFromAlbum.GetPhoto(FeedbackActivity.this, requestCode, data, false, FeedbackActivity.this, 1);
            } else if (requestCode == 12322) {
                isCut = true;
                GetPhotoFromAlbum.GetPhoto(FeedbackActivity.this, requestCode, data, false, FeedbackActivity.this, 1);
            }
        }
        // The superclass is still called for every result, including ones this screen does not
        // handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void Success(String url) {
        // The path is kept in tempFile instead of being passed along, because the upload only
        // starts after the token request finishes asynchronously.
        if (isCut) {
            tempFile = new File(url);
            try {
                getToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void Failed(String msg) {

    }

    private void getToken() {
        // The loading dialog opened here is closed in both callbacks. uploadFile then opens its
        // own dialog for the upload step.
        DialogToast.showLoadingDialog(FeedbackActivity.this);
        String url = App.IMG_UPLOAD_WE_URL.concat(App.me.getResources().getString(R.string.comm_upload_getToken));
        HashMap<String, String> map = new HashMap<>();
        map.put("fileType", "jpg");
        // The request is tagged with this activity, so OkGo can find and cancel it by that tag.
        PostRequest postRequest = OkGo.post(url).tag(this).params(ZyhHttp.getPostRequest(map));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                DialogToast.dialogdismiss();
                // The token response gives a key, used both as the stored object name and as the
                // tail of the public URL built after upload, and a token that authorises that
                // single upload.
                TokenBean tokenBean = new Gson().fromJson(s, TokenBean.class);
                if (tokenBean != null) {
                    String key = tokenBean.getKey();
                    String token = tokenBean.getToken();
                    uploadFile(key, token);
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
                DialogToast.showFailureToastShort("连接失败");
            }
        });
    }

    /**
     * 七牛云 上传方法
     *
     * @param key   唯一的文件名
     * @param token TOKEN
     */
    public void uploadFile(String key, String token) {
        DialogToast.showLoadingDialog(FeedbackActivity.this);
        // key 唯一的文件名
        // token file token  (TokenBean)
        // The file is read from tempFile, so a second pick made before this upload finishes would
        // replace the file that gets sent.
        App.me.uploadManager2.put(tempFile, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        DialogToast.dismiss();
                        Log.i("qiniu", info.toString());
                        if (!info.isOK()) {
                            DialogToast.dialogdismiss();
                            DialogToast.showFailureToastShort("连接失败");
                            return;
                        }
                        // The public address is the server's files/ address followed by the key returned
                        // by getToken.
                        String netUrl = App.IMG_FILES_URL + key;
                        // Each branch overwrites the slot if it is already filled and appends
                        // otherwise. setPic only shows an add button at index picList.size(), so
                        // an append lands in the slot that was tapped. For example, tapping add in
                        // slot 2 with one picture stored appends at index 1.
                        if (tempNum == 1) {
                            if (picList.size() > 0) {
                                picList.set(0, netUrl);
                            } else {
                                picList.add(netUrl);
                            }
                            setPic();
                        } else if (tempNum == 2) {
                            if (picList.size() > 1) {
                                picList.set(1, netUrl);
                            } else {
                                picList.add(netUrl);
                            }
                            setPic();
                        } else if (tempNum == 3) {
                            if (picList.size() > 2) {
                                picList.set(2, netUrl);
                            } else {
                                picList.add(netUrl);
                            }
                            setPic();
                        }
                        DialogToast.dialogdismiss();
                    }
                }, new UploadOptions(null, "image/jpg", false, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        Log.i("qiniu", key + ": " + percent);
                    }
                }, null)
        );
    }

    /**
     * Each slot's container is shown once the slot before it holds a picture, so the user only
     * sees one empty add button, right after the last picture. With 0 pictures, only slot 1 is
     * shown, with its add button. With 1, slots 1 and 2 are shown, and slot 2 offers add. With 3,
     * all three show pictures with delete buttons.
     */
    private void setPic() {
        if (picList.size() > 0) {
            rlPic1.setVisibility(View.VISIBLE);
            rlPic2.setVisibility(View.VISIBLE);
            ivPic1.setVisibility(View.VISIBLE);
            // Glide loads the remote URL into the rounded image, so a slot shows its picture only
            // after the upload has completed.
            Glide.with(this).load(picList.get(0)).into(ivPic1);
            ivAdd1.setVisibility(View.GONE);
            ivDelete1.setVisibility(View.VISIBLE);
            if (picList.size() > 1) {
                rlPic3.setVisibility(View.VISIBLE);
                ivPic2.setVisibility(View.VISIBLE);
                Glide.with(this).load(picList.get(1)).into(ivPic2);
                ivAdd2.setVisibility(View.GONE);
                ivDelete2.setVisibility(View.VISIBLE);
                if (picList.size() > 2) {
                    ivPic3.setVisibility(View.VISIBLE);
                    Glide.with(this).load(picList.get(2)).into(ivPic3);
                    ivAdd3.setVisibility(View.GONE);
                    ivDelete3.setVisibility(View.VISIBLE);
                } else {
                    ivPic3.setVisibility(View.GONE);
                    ivAdd3.setVisibility(View.VISIBLE);
                    ivDelete3.setVisibility(View.GONE);
                }
            } else {
                rlPic3.setVisibility(View.GONE);
                ivPic2.setVisibility(View.GONE);
                ivAdd2.setVisibility(View.VISIBLE);
                ivDelete2.setVisibility(View.GONE);
            }
        } else {
            // With an empty list, slot 1 returns to its add state and the later containers are
            // hidden, which also hides their pictures and buttons.
            ivPic1.setVisibility(View.GONE);
            ivAdd1.setVisibility(View.VISIBLE);
            ivDelete1.setVisibility(View.GONE);
            rlPic2.setVisibility(View.GONE);
            rlPic3.setVisibility(View.GONE);
        }

    }
}
