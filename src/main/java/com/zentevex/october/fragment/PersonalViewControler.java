/*
 * Drives a personal-center screen. It inflates the layout, sends every tile to one click handler,
 * and fills the views from two POST requests. The profile request is keyed by the id stored in
 * shared preferences under KEY_LOGIN_INFO2. Its parsed PersonCenterBean is kept in fields, on
 * App.me and in preferences, then bound to the header, counters and web content, and binding the
 * header also fires the V-card request. Reloads come from Otto events and the static mHandler, and
 * click handlers use the nav list, URLs and model left by the last successful load.
 */
package com.zentevex.october.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.personal.EnteredActivity;
import com.zentevex.october.activity.personal.EnteredGroupActivity;
import com.zentevex.october.activity.personal.MyArticleActivity;
import com.zentevex.october.activity.personal.MyCommentsAcitivity;
import com.zentevex.october.activity.personal.MyFollowActivity;
import com.zentevex.october.activity.personal.MySignAcitivity;
import com.zentevex.october.activity.personal.PersonalInfoActivity;
import com.zentevex.october.activity.personal.SettingCenter;
import com.zentevex.october.activity.vcard.VCardActivity;
import com.zentevex.october.bean.PersonCenterBean;
import com.zentevex.october.bean.VCardInfoBean;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.login.events.LogOutEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.pages.main.personal.MyErweiCodeActivity;
import com.zentevex.october.pages.main.personal.MyGongyiShowActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.main.personal.PersonInfoUpdtedEvent;
import com.zentevex.october.pages.main.personal.gongyi.GongyiListAcitvity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GsonTool;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.ObservableScrollView;
import com.zentevex.october.view.StarLevelView;
import com.zentevex.october.view.ZZWebView;
import com.zentevex.october.view.password.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One instance is both the click listener for every tile and the nav-bar customizer, so all click
 * routing goes through onClick below.
 */
public class PersonalViewControler extends BaseFragment implements
        View.OnClickListener, CustomNavView.ICustomNavBar
{
    private static String TAG = PersonalViewControler.class.getName();
    private RoundedImageView avatar;
    private TextView nick;
    private TextView motto;
    private TextView technical_support;
    private TextView tvNum1, tvNum0, tvNum2, tvNum3, tvNum4, tvRongYu;
    private TextView ivPic1, ivPic2, ivPic3, ivPic4;
    private StarLevelView starLev;
    private LinearLayout infoList;
    /**
     * Static, so the handler can be reached without a reference to the fragment; each getHandler
     * call replaces it, and messages then reach the most recently created instance and its views.
     */
    public static Handler mHandler;
    /**
     * Also static and replaced on each getFaseHandler call; it ignores the message contents and
     * only re-reads the isFace preference.
     */
    public static Handler faceHandler;
    private Button compelteInfoBtn;
    private LinearLayout llGongyiMedal;
    private LinearLayout llCardManagement;
    private View llRecord, my_record;
    /**
     * Assigned from every parsed profile response whose status is true; NextItem reads its info
     * for the history totals, so a successful response must have arrived before those tiles are
     * tapped.
     */
    PersonCenterBean model;
    /**
     * Holds only a profile whose status was true; null before the first success and after logout,
     * which is why the profile, QR-code and card clicks test it first.
     */
    private PersonCenterBean dataModel;
    /**
     * Nav entries from the last bind that had at least four items; it starts empty, so statistic
     * clicks pass null to NextItem and do nothing until then.
     */
    private List<PersonCenterBean.NavBean> data = new ArrayList<>();
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private LinearLayout llMedal;
    private TextView face_text;
    private ImageView sexIcon;
    private ObservableScrollView mObservableScrollView;
    private int mHeight;
    private ZZWebView contentWebview;
    private String currentVersion;
    private Area.City curCity;
    private String isPay;
    private String status;
    /**
     * URL of nav entry 0, opened by the llPic0 tile only when non-empty.
     */
    private String trainUrl;

    /**
     * Starts empty and is overwritten on every bind; both the medal tile and the record tile open
     * it.
     */
    private String Exchange_record_url = "";
    private ImageView imageViewGYLL, imageViewZYFUZM;
    private ImageView vImg;
    private TextView vNo;
    private TextView vName;
    RelativeLayout vbCardView;
    /**
     * Set by the llPic2 and llrongyu clicks just before NextItem, which reads it to pick the total
     * and the title of the history list.
     */
    private boolean isRongyuHistory;
    /**
     * Creates faceHandler on the looper of the calling thread; initView calls it, so the handler
     * belongs to the thread that builds the view.
     */
    public void getFaseHandler()
    {
        faceHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // An isFace of "1" or "0" hides the hint; any other value, including a missing key
                // read as null, shows it.
                if ("1".equals(App.me.mSharedPreferences.getString("isFace", null)) || "0"
                        .equals(App.me.mSharedPreferences.getString("isFace", null)))
                {
                    face_text.setVisibility(View.GONE);
                }
                else
                {
                    face_text.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public View initView()
    {
        // Inflated without a parent; the view fields are looked up later in initData, not here.
        View view = View.inflate(mContext, R.layout.personal_center, null);

        // Version name and city are read once here and reused in the help-center URL, so later
        // changes to App.me.Loc_City are not seen by this instance.
        currentVersion = UiCommon.INSTANCE.getCurrVersionName(getActivity());
        curCity = App.me.Loc_City;
        // Both handlers exist before the view is returned, so messages posted after setup always
        // find a handler.
        getHandler();
        getFaseHandler();

        return view;
    }

    @Override
    public void initData()
    {
        // All lookups go through getView(), so this must run once the view from initView is
        // attached; a null view makes the first lookup throw.
        View view = this.getView();
        infoList = (LinearLayout)view.findViewById(R.id.info_list);
        avatar = (RoundedImageView)view.findViewById(R.id.imv_avatar);
        face_text = (TextView)view.findViewById(R.id.face_text);
        vName = view.findViewById(R.id.v_name);
        vNo = view.findViewById(R.id.v_no);
        vImg = view.findViewById(R.id.head_img);
        technical_support = (TextView)view.findViewById(R.id.technical_support);

        // Draws the support label underlined to mark it as a link; its click opens the support web
        // page.
        technical_support.getPaint().setFlags(technical_support.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        technical_support.setOnClickListener(this);
        llGongyiMedal = (LinearLayout)view.findViewById(R.id.llGongyiMedal);
        llCardManagement = (LinearLayout)view.findViewById(R.id.llCardManagement);
        llRecord = view.findViewById(R.id.llRecord);
        my_record = view.findViewById(R.id.my_record);
        vbCardView = (RelativeLayout)view.findViewById(R.id.vb_card);
        TextView tvVersioin = (TextView)view.findViewById(R.id.version_name);
        tvVersioin.setText("当前版本：V" + Util.versionName(getContext()));

        mObservableScrollView = (ObservableScrollView)view.findViewById(R.id.sv_main_content);

        nick = (TextView)view.findViewById(R.id.nick);
        sexIcon = (ImageView)view.findViewById(R.id.sex);
        starLev = (StarLevelView) view.findViewById(R.id.star_level);
        llMedal = (LinearLayout)view.findViewById(R.id.llMedal);
        motto = (TextView)view.findViewById(R.id.motto);
        ivPic1 = (TextView)view.findViewById(R.id.ivPic1);
        ivPic2 = (TextView)view.findViewById(R.id.ivPic2);
        ivPic3 = (TextView)view.findViewById(R.id.ivPic3);
        ivPic4 = (TextView)view.findViewById(R.id.ivPic4);
        tvNum1 = (TextView)view.findViewById(R.id.tvNum1);
        tvNum0 = (TextView)view.findViewById(R.id.tvNum0);
        tvNum2 = (TextView)view.findViewById(R.id.tvNum2);
        tvNum3 = (TextView)view.findViewById(R.id.tvNum3);
        tvNum4 = (TextView)view.findViewById(R.id.tvNum4);
        tvRongYu = (TextView)view.findViewById(R.id.tvRongYu);

        contentWebview = (ZZWebView)view.findViewById(R.id.content_webview);

        // Every tile shares this fragment's onClick, which dispatches on the view id.
        avatar.setOnClickListener(this);
        llGongyiMedal.setOnClickListener(this);
        llCardManagement.setOnClickListener(this);

        view.findViewById(R.id.llPic1).setOnClickListener(this);
        view.findViewById(R.id.llPic0).setOnClickListener(this);
        view.findViewById(R.id.llPic2).setOnClickListener(this);
        view.findViewById(R.id.llPic3).setOnClickListener(this);
        view.findViewById(R.id.llPic4).setOnClickListener(this);
        view.findViewById(R.id.llrongyu).setOnClickListener(this);

        view.findViewById(R.id.llGongyiCard).setOnClickListener(this);
        view.findViewById(R.id.llGongyiShow).setOnClickListener(this);
        view.findViewById(R.id.llBookedActivitys).setOnClickListener(this);
        view.findViewById(R.id.llSignedActivitys).setOnClickListener(this);
        view.findViewById(R.id.llJoinedGroup).setOnClickListener(this);
        view.findViewById(R.id.llRecord).setOnClickListener(this);
        view.findViewById(R.id.my_record).setOnClickListener(this);
        view.findViewById(R.id.llInfo).setOnClickListener(this);
        view.findViewById(R.id.llMyComments).setOnClickListener(this);
        view.findViewById(R.id.my_follow).setOnClickListener(this);
        view.findViewById(R.id.myarticle).setOnClickListener(this);
        view.findViewById(R.id.llHelpCenter).setOnClickListener(this);
        view.findViewById(R.id.star_level).setOnClickListener(this);
        view.findViewById(R.id.motto).setOnClickListener(this);
        view.findViewById(R.id.rl_account_setting).setOnClickListener(this);
        view.findViewById(R.id.img_qrcode).setOnClickListener(this);
        view.findViewById(R.id.img_gycard).setOnClickListener(this);
        vbCardView.setOnClickListener(this);

        // The first profile load starts only after the view fields it writes are assigned, because
        // its callback binds straight into them.
        loadData(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        // Applies the same isFace rule as faceHandler once at startup, so the hint is right before
        // any message arrives.
        if ("1".equals(App.me.mSharedPreferences.getString("isFace", null)) || "0"
                .equals(App.me.mSharedPreferences.getString("isFace", null)))
        {
            face_text.setVisibility(View.GONE);
        }
        else
        {
            face_text.setVisibility(View.VISIBLE);
        }
        imageViewGYLL = (ImageView)view.findViewById(R.id.gyll);
        imageViewZYFUZM = (ImageView)view.findViewById(R.id.zyfwzm);

        nick.setOnClickListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Message code 1 reloads the profile; code 0 also requests V-card info first; other codes are
     * ignored. bindData calls getVInfo again when info is present, so code 0 can send two V-card
     * requests.
     */
    public void getHandler()
    {
        mHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if (msg.what == 1)
                {
                    loadData(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
                }
                else if (msg.what == 0)
                {
                    getVInfo();
                    loadData(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
                }
            }
        };

    }

    @Override
    public void customNavBar(CustomNavView navView)
    {
        // Hides the host navigation bar for this screen.
        navView.setVisibility(View.GONE);
    }

    /**
     * Reloads the profile for the id stored under KEY_LOGIN_INFO2 after a login event.
     */
    @Subscribe
    public void onLogin(LoginSuccessEvent loginSuccessEvent)
    {

        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)))
        {
            loadData(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        else
        {
            loadData(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
    }

    @Subscribe
    public void onLogout(LogOutEvent logOutEvent)
    {
        // clear already nulls dataModel; it resets only the nickname and motto, so avatar,
        // counters and V-card views keep their last values.
        clear();
        dataModel = null;
    }

    /**
     * Reloads after profile edits so the header matches what was saved.
     */
    @Subscribe
    public void onPersonInfoUpdated(PersonInfoUpdtedEvent event)
    {
        loadData(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
    }

    /**
     * Sends id as the zyzid form field, wrapped by ZyhHttp.getPostRequest, to BASE_WEB_URL plus
     * the zyz_index path. When the login center reports no login it starts login and returns
     * without sending anything.
     */
    private void loadData(String id)
    {
        if (!App.me.loginCenter2.isLoggedin())
        {
            // 登录
            App.me.loginCenter2.logIn(mContext);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("zyzid", id);

        // use post
        OkGo.<String>post(
                App.BASE_WEB_URL + App.me.getResources().getString(R.string.zyz_index))
                .params(
                        ZyhHttp.getPostRequest(params))
                .execute(new StringCallback()
                {
                    @Override
                    public void onSuccess(String response, Call call, Response response1)
                    {
                        // A null body is dropped without a toast, and nothing is rebound.
                        if (response == null)
                        {
                            return;
                        }
                        Gson gson = new Gson();
                        // model is replaced only after the status check, so a failed response
                        // never becomes what NextItem reads.
                        PersonCenterBean parsed = gson.fromJson(response, PersonCenterBean.class);
                        if (parsed.isStatus())
                        {
                            model = parsed;
                            // A successful profile goes to three places: this fragment,
                            // App.me.mPersonInfoCenter, and preferences under
                            // KEY_PERSON_INFO_CENTER through GsonTool.
                            dataModel = model;
                            App.me.mPersonInfoCenter = model;
                            GsonTool.putIntoPreferrence("KEY_PERSON_INFO_CENTER", model);
                            bindData(dataModel);
                            infoList.setVisibility(View.VISIBLE);
                            final List<PersonCenterBean.WebBean> webBeans = model.getService();// 服务
                            // Service images are bound only when exactly two entries arrive: entry
                            // 0 goes into gyll and entry 1 into zyfwzm; any other count leaves
                            // both images as they were.
                            if (webBeans != null && webBeans.size() == 2)
                            {
                                Glide.with(App.me)
                                        .load(webBeans.get(0).getThumb())
                                        .into(imageViewGYLL);
                                Glide.with(App.me)
                                        .load(webBeans.get(1).getThumb())
                                        .into(imageViewZYFUZM);
                                // A listener is attached only for a non-empty URL; otherwise a
                                // listener from an earlier load stays in place.
                                if (!TextUtils.isEmpty(webBeans.get(0).getUrl()))
                                {
                                    imageViewGYLL.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            // Opens the service page with an empty title.
                                            WebActivity.go(getActivity(), "", webBeans.get(
                                                    0).getUrl());
                                        }
                                    });
                                }

                                if (!TextUtils.isEmpty(webBeans.get(1).getUrl()))
                                {
                                    imageViewZYFUZM.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            WebActivity.go(getActivity(), "", webBeans.get(
                                                    1).getUrl());
                                        }
                                    });
                                }
                            }
                        }
                        else
                        {
                            // Status false shows the load-failure toast and binds nothing.
                            Toast.makeText(mContext, "获取个人资料失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e)
                    {
                        super.onError(call, response, e);
                        // Transport errors show the same failure text as a false status.
                        Toast.makeText(mContext, "获取个人资料失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress,
                                           long networkSpeed)
                    {
                    }
                });


    }

    /**
     * Writes a successful profile into the header, web content and counters; the nav part runs
     * only for lists of four or more entries.
     */
    private void bindData(PersonCenterBean model)
    {
        // Refreshed on every bind, even when the server sends none.
        Exchange_record_url = model.getExchange_record_url();
        PersonCenterBean.InfoBean info = model.getInfo();
        infoList.setVisibility(View.VISIBLE);

        if (info != null)
        {
            // The default head icon shows while loading and on failure, so an empty avatar URL
            // still renders a head.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.default_head_icon)
                    .error(R.mipmap.default_head_icon);
            // Glide is tied to the application object here, not the fragment, so the load is not
            // bound to this fragment's lifecycle.
            Glide.with(App.me).load(info.getAvatar())
                    .apply(options)
                    .into(avatar);
            nick.setText(info.getNickname());

            // "男" or "1" selects the male icon; any other value, including null or "0", selects
            // the female icon.
            int sexRes = "男".equals(info.getSex()) || "1".equals(info.getSex()) ? R.mipmap
                    .icon_male : R.mipmap.icon_female;

            sexIcon.setImageResource(sexRes);
            // An empty level shows 5 stars; otherwise the text is parsed, e.g. "3" gives 3, and
            // non-numeric text makes parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(info.getStar_level()))
            {
                starLev.setLevel(Integer.parseInt(info.getStar_level()));
            }
            else
            {
                starLev.setLevel(5);
            }
            // An empty description shows the default slogan text in its place.
            motto.setText(TextUtils.isEmpty(info.getDescription()) ? "我的公益宣言" : info
                    .getDescription());
            // Each header bind triggers a V-card request, so every profile refresh also refreshes
            // the card.
            getVInfo();
        }
        // The web view loads the menu URL only when it is non-empty; otherwise it keeps its
        // previous page.
        if (!TextUtils.isEmpty(model.getMenu_url()))
        {
            contentWebview.loadUrl(model.getMenu_url());
        }
        // Lists with fewer than four entries skip this block, leaving data, trainUrl and the
        // counters from the previous bind.
        if (model.getNav() != null && model.getNav().size() >= 4)
        {
            data = model.getNav();
            TextUtils.isEmpty(model.getNav().get(0).getIcon());
            trainUrl = model.getNav().get(0).getUrl();

            if (!TextUtils.isEmpty(model.getNav().get(2).getValue()))
            {
                tvNum1.setText(model.getNav().get(2).getValue());
            }
            else tvNum1.setText("--");
            // Shows the batch history duration, or "0.0" when empty, e.g. "12.5" stays "12.5";
            // NextItem passes the same value when isRongyuHistory is true.
            tvNum2.setText(TextUtils.isEmpty(model.getInfo().getBatchHisDuration()) ? "0.0" :
                    model.getInfo().getBatchHisDuration());

            // Shows the activity history duration, or "0.0"; NextItem passes this value when
            // isRongyuHistory is false.
            tvRongYu.setText(TextUtils.isEmpty(model.getInfo().getActivityHisDuration()) ?
                    "0.0" : model.getInfo().getActivityHisDuration());
            // tvNum3 takes nav entry 0's value and keeps its old text when that value is empty.
            if (!TextUtils.isEmpty(model.getNav().get(0).getValue()))
            {
                tvNum3.setText(model.getNav().get(0).getValue());
            }

            TextUtils.isEmpty(model.getNav().get(2).getIcon());
            // tvNum4 takes entry 3's value, then entry 4's value if a fifth entry has one: with
            // values "8" and "20" it ends as "20".
            if (!TextUtils.isEmpty(model.getNav().get(3).getValue()))
            {
                tvNum4.setText(model.getNav().get(3).getValue());
            }
            TextUtils.isEmpty(model.getNav().get(3).getIcon());
            if (model.getNav().size() > 4 && !TextUtils.isEmpty(model.getNav().get(4)
                    .getValue()))
            {
                tvNum4.setText(model.getNav().get(4).getValue());
            }
        }
    }


    /**
     * Posts the login token from KEY_LOGIN_TOKEN to VMS_URL plus the get_v_info path, behind the
     * same login guard as loadData.
     */
    private void getVInfo()
    {
        if (!App.me.loginCenter2.isLoggedin())
        {
            // 登录
            App.me.loginCenter2.logIn(mContext);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", null));

        // use post
        OkGo.<String>post(App.VMS_URL + App.me.getResources().getString(R.string.get_v_info))
                .params(
                        ZyhHttp.getPostRequest(params))
                .execute(new StringCallback()
                {
                    @Override
                    public void onSuccess(String response, Call call, Response response1)
                    {
                        if (response == null)
                        {
                            return;
                        }
                        Gson gson = new Gson();
                        VCardInfoBean vCardInfoBean = gson.fromJson(response, VCardInfoBean.class);
                        // Error code "0000" means success; any other code shows the server's
                        // message as a failure toast and leaves the card as it was.
                        if (vCardInfoBean.getErrCode().equals("0000"))
                        {
                            initVView(vCardInfoBean);
                        }
                        else
                        {
                            DialogToast.showFailureToastShort(vCardInfoBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e)
                    {
                        super.onError(call, response, e);
                        // Transport failures show the profile-failure text.
                        Toast.makeText(mContext, "获取个人资料失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress,
                                           long networkSpeed)
                    {
                    }
                });
    }

    private void initVView(VCardInfoBean vCardInfoBean)
    {
        // An empty V code hides the whole card view.
        if (TextUtils.isEmpty(vCardInfoBean.getData().getVcode()))
        {
            vbCardView.setVisibility(View.GONE);
        }
        else
        {
            vbCardView.setVisibility(View.VISIBLE);
            String vc = vCardInfoBean.getData().getVcode();
            // 每4位插入间隔
            String vcode = vc.replaceAll("(.{4})", "$1\t\t");
            vNo.setText(vcode);
        }
        // The name is only overwritten when non-empty, so an empty name keeps the current text.
        if (!TextUtils.isEmpty(vCardInfoBean.getData().getName()))
        {
            vName.setText(vCardInfoBean.getData().getName());
        }

        // Uses the card head image URL when present; otherwise the bundled head image.
        if (!TextUtils.isEmpty(vCardInfoBean.getData().getVolcardHeadImageUrl()))
        {
            Glide.with(App.me).load(vCardInfoBean.getData().getVolcardHeadImageUrl())
                    .into(vImg);
        }
        else
        {
            Glide.with(App.me).load(R.mipmap.head_img)
                    .into(vImg);
        }
    }

    /**
     * Resets the nickname to empty and the motto to the placeholder; called on logout.
     */
    private void clear()
    {
        dataModel = null;
        nick.setText(null);
        motto.setText("公益宣言");
    }

    /**
     * Dispatches on the clicked view id; ids with no case do nothing.
     */
    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            case R.id.imv_avatar:
            case R.id.nick:
            case R.id.star_level:
            case R.id.motto:
                // 个人信息
                if (dataModel != null)
                {
                    PersonalInfoActivity.go(mContext, dataModel.getInfo());
                }
                break;
            case R.id.llGongyiCard:
                // Passes the stored id from KEY_LOGIN_INFO2 to the name-card page.
                MyNameCardActivity.go(mContext,
                        App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
                break;
            case R.id.llGongyiMedal:
                // Opens an empty URL until a profile has been bound.
                WebActivity.go(getActivity(), "", Exchange_record_url);
                break;
            case R.id.llGongyiShow:
                MyGongyiShowActivity.go(mContext);
                break;
            case R.id.llHelpCenter:
                // Joins ZyzHelpUrl from preferences with the zyzid, city id, app type, platform,
                // OS release and app version as query parameters.
                String url =
                        App.me.mSharedPreferences.getString("ZyzHelpUrl", null) + "?app_zyzid=" + App.me.mSharedPreferences
                                .getString("KEY_LOGIN_INFO2", null) + "&app_city=" + curCity
                                .id + "&apptype=zyh&equipment=android&system="
                                + Build.VERSION.RELEASE + "&version=" + currentVersion;
                WebActivity.go(getActivity(), "", url);
                break;
            case R.id.llBookedActivitys:
                //已报名
                intent = new Intent(getActivity(), EnteredActivity.class);
                startActivity(intent);
                break;
            case R.id.llSignedActivitys:
                //已签到
                intent = new Intent(getActivity(), MySignAcitivity.class);
                startActivity(intent);

                break;
            case R.id.llJoinedGroup:
                //已参与班级
                intent = new Intent(getActivity(), EnteredGroupActivity.class);
                startActivity(intent);
                break;
            case R.id.llInfo:
                //完善信息
                if (dataModel != null)
                {
                    PersonalInfoActivity.go(mContext, dataModel.getInfo());
                }
                break;
            case R.id.llMyComments:
                //我的评论
                intent = new Intent(getActivity(), MyCommentsAcitivity.class);
                startActivity(intent);
                break;
            case R.id.my_follow:
                //我的关注
                MyFollowActivity.go(mContext);
                break;
            case R.id.myarticle:
                //我的文章
                intent = new Intent(getActivity(), MyArticleActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_account_setting:
                //系统设置
                intent = new Intent(getActivity(), SettingCenter.class);
                mContext.startActivity(intent);
                break;
            case R.id.llRecord:
                WebActivity.go(getActivity(), "", Exchange_record_url);
                break;
            case R.id.my_record:
                WebActivity.go(getActivity(), "", "https://www.volunteer.example/exchange/city/#/point-record");
                break;
            // Opens the nav-0 URL only after a bind has set it.
            case R.id.llPic0:
                if (!TextUtils.isEmpty(trainUrl))
                {
                    WebActivity.go(getActivity(), "", trainUrl);
                }
                break;
            // llPic2 and llrongyu both pass nav entry 1; only the flag differs, so NextItem shows
            // the batch total when it is true and the activity total when it is false.
            case R.id.llPic2:
            {
                PersonCenterBean.NavBean nav =
                        data != null && data.size() >= 4 ? data.get(1) : null;
                isRongyuHistory = true;
                NextItem(nav);
            }
                break;
            case R.id.llrongyu:
            {
                PersonCenterBean.NavBean nav =
                        data != null && data.size() >= 4 ? data.get(1) : null;
                isRongyuHistory = false;
                NextItem(nav);
            }
                break;
            case R.id.llPic3:
            {
                // Passes nav entry 0, the same entry that supplies trainUrl.
                PersonCenterBean.NavBean nav =
                        data != null && data.size() >= 4 ? data.get(0) : null;
                NextItem(nav);
            }
                break;
            case R.id.technical_support:
                //技术支持
                WebActivity.go(getActivity(), "", "http://support.example");
                break;

            case R.id.img_qrcode:
                //我的名片二维码
                if (dataModel != null)
                {
                    // Opens the QR-code page with the profile's QR code, only after a successful
                    // load.
                    MyErweiCodeActivity.go(getActivity(),dataModel.getQr_code());
                }
                break;

            case R.id.img_gycard:
                if (dataModel != null)
                {
                    // Opens the profile's card_new URL in the web page.
                    WebActivity.go(getActivity(), "", dataModel.getCard_new());
                }

                break;

            case R.id.vb_card:
                //V卡详情
                intent = new Intent(getActivity(), VCardActivity.class);
                startActivity(intent);
                break;

        }
    }


    /**
     * Routes a nav item by its URL key to GongyiListAcitvity, giving it a title, the total and an
     * empty URL; a null item does nothing, and without a login it starts login instead of opening
     * the list.
     */
    private void NextItem(PersonCenterBean.NavBean item)
    {
        if (item == null)
        {
            return;
        }
        if ("applink_zyz_system_hours_list".contains(item.getUrl()))
        {
            if (App.me.loginCenter2.isLoggedin())
            {
                GongyiListAcitvity.go(mContext, "信用时数", item.getValue(), "");

            }
            else
            {
                Intent intent = new Intent(mContext, GongyiListAcitvity.class);
                intent.putExtra("title", "信用时数");
                intent.putExtra("totalcount", item.getValue());
                intent.putExtra("url", "");
                App.me.loginCenter2.logIn(mContext);
            }

        }
        else if ("applink_zyz_points_list".contains(item.getUrl()))
        {
            if (App.me.loginCenter2.isLoggedin())
            {
                GongyiListAcitvity.go(mContext, "公益益币", item.getValue(), "");
            }
            else
            {
                Intent intent = new Intent(mContext, GongyiListAcitvity.class);
                intent.putExtra("title", "公益益币");
                intent.putExtra("totalcount", item.getValue());
                intent.putExtra("url", "");
                App.me.loginCenter2.logIn(mContext);
            }
        }
        else if ("applink_zyz_history_hours_list".contains(item.getUrl()))
        {
            // The history total defaults to "0" when the chosen duration is empty, e.g. flag true
            // with an empty batch duration gives "0".
            String totalvalue = "0";
            if (isRongyuHistory)
            {
                if (!TextUtils.isEmpty(model.getInfo().getBatchHisDuration()))
                {
                    totalvalue = model.getInfo().getBatchHisDuration();
                }

            }
            else
            {
                if (!TextUtils.isEmpty(model.getInfo().getActivityHisDuration()))
                {
                    totalvalue = model.getInfo().getActivityHisDuration();
                }
            }
            if (App.me.loginCenter2.isLoggedin())
            {

                // The list title is chosen by the same flag that chose the total.
                GongyiListAcitvity.go(mContext, isRongyuHistory ? "历史时数" : "荣誉时数", totalvalue, "");
            }
            else
            {
                Intent intent = new Intent(mContext, GongyiListAcitvity.class);
                intent.putExtra("totalcount", totalvalue);
                intent.putExtra("url", "");
                App.me.loginCenter2.logIn(mContext);
            }

        }
    }


    /**
     * onConfirm tries to start a direct-call intent to a fixed number; any exception, such as a
     * SecurityException when ACTION_CALL is not permitted, shows a toast asking the user to dial
     * by hand, and the dialog is cancelled either way.
     */
    DialogListener listener2 = new DialogListener()
    {
        public void onConfirm(Dialog dialog)
        {
            try
            {
                Intent intent = new Intent(Intent.ACTION_CALL);
                String tel = "13800000000";
                intent.setData(Uri.parse("tel:" + tel));
                startActivity(intent);
            }
            catch (Exception e)
            {
                DialogToast.showFailureToastShort("拨打错误，请手动拨打：" + "13800000000");
            }

            dialog.cancel();
        }

        // Cancel only dismisses the dialog.
        public void onCancl(Dialog dialog)
        {
            dialog.cancel();
        }
    };

}
