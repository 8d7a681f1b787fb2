/*
 * Shows the sign-out result screen: the credited hours and points, an activity title, a
 * server-rendered result image, and a column of ad banners. The constructor does all the work. It
 * wires the close, evaluate, share and download buttons, starts the image load through Glide, then
 * calls askAd, whose success callback hands the parsed list to showAd. The static mHandler is
 * shared with the hosting activity, which sends it a message on the back key so that the same
 * confirm-exit dialog as the close button appears. Clearing mHandler in that dialog makes a later
 * back press finish the activity directly.
 */
package com.zentevex.october.pages.activity.signactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.AdBean;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.bean.CardActivityDetailBean;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.listviewdemo.DensityUtil;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.DownPicUtil;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.ViewController;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SignOutResultViewController extends ViewController {

    /**
     * Static, so the hosting activity can reach the live instance's handler without holding the
     * controller; it is null before construction and after the user confirms leaving.
     */
    public static Handler mHandler;
    View home;
    /**
     * Field initializers run after the superclass constructor returns, so this cast sees the
     * mContext that constructor left behind.
     */
    Activity hostActivity = (Activity) mContext;
    TextView got_hours, got_points, hours;
    TextView tvTitle;
    ImageView close;
    private final LinearLayout llad;
    /**
     * Static scratch values, overwritten on every ad tap before they are compared.
     */
    private static String Serversion = "", Andversion = "";

    public SignOutResultViewController(ViewGroup rootView, final CardActivityDetailBean result, CardActivityDetailBean.DataBean bean) {
        super(rootView, R.layout.controller_signout_result);
        // Created first so a back press that arrives while the rest of the screen is still being
        // set up already has a handler to show the exit dialog.
        getHandler();
        // commit() writes synchronously, so the zero is stored before the rest of the screen is
        // built.
        App.me.mSharedPreferences.edit().putLong("NAOZHONG", 0).commit();
        got_hours = getView().findViewById(R.id.got_hours);
        got_points = getView().findViewById(R.id.got_points);
        hours = getView().findViewById(R.id.hours);
        tvTitle = getView().findViewById(R.id.tvTitle);
        close = getView().findViewById(R.id.close);
        llad = getView().findViewById(R.id.ad_signout);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The onCancl button is the one that leaves (it finishes the host activity);
                // onConfirm only closes the dialog and keeps the user on this screen.
                UiCommon.INSTANCE.showDialog7(hostActivity, "评价尚未完成，确定退出吗？退出后可在个人中心信用时数中评价。",
                        new DialogListener() {
                            @Override
                            public void onCancl(Dialog dialog) {
                                hostActivity.finish();
                                dialog.cancel();
                                // Nulling the shared handler makes SignResultActivity.onKeyDown
                                // fall through to finish() instead of posting to a handler whose
                                // screen is gone.
                                mHandler = null;
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.cancel();
                            }
                        }, R.string.cancl, R.string.confirm);
            }
        });

        home = getView().findViewById(R.id.fab_evaluate);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The evaluation page address comes from the stored EVALUEZZB base, plus the
                // stored KEY_LOGIN_INFO2 value as app_zyzid and the sign id as id.
                String commentUrl = App.me.mSharedPreferences.getString("EVALUEZZB", null);
                String url = commentUrl +
                        "?app_zyzid="
                        + App.me.mSharedPreferences
                        .getString("KEY_LOGIN_INFO2", null)
                        + "&id=" + result.getSignid();
                Activity activity = (Activity) mContext;
                WebActivity.go(activity, "", url);
                // The result screen is closed once the web page is started, so going back from the
                // evaluation page does not return here.
                activity.finish();
            }
        });

        // Only the labels depend on this check; the image, share and download URLs below read
        // result.getSignid() unconditionally.
        if (result != null) {
            new DecimalFormat("#0.0");
            got_hours.setText("" + result.getHours_system());
            got_points.setText("" + result.getPoints());
            hours.setText("" + result.getHours_system());
        }
        if (bean != null) {
            tvTitle.setText(bean.getTitle());
        }

        final ImageView imgResult = (ImageView) getView().findViewById(R.id.result_img);

        // type=sign selects the on-screen variant of the result image; share and download below
        // build the same URL with type=share.
        String url = App.BASE_WEB_URL + App.me.getString(R.string.sign_out_result) + "?signid="
                + result.getSignid() + "&type=sign&app_id=h5&sourceid=android&CurrentVersion=" + App.currentVersion;
        // This loading dialog is dismissed only from onResourceReady, once Glide delivers the
        // drawable.
        DialogToast.showLoadingDialog(mContext);
        Glide.with(mContext)
                .load(url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        imgResult.setImageDrawable(resource);
                        DialogToast.dialogdismiss();
                    }
                });

        // share
        getView().findViewById(R.id.fab_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil((Activity) mContext);

                String url = App.BASE_WEB_URL + App.me.getString(R.string.sign_out_result) + "?signid="
                        + result.getSignid() + "&type=share&app_id=h5&sourceid=android&CurrentVersion=" + App.currentVersion;
                // ShareUtil receives the type=share result URL rather than the displayed type=sign
                // image.
                shareUtil.open(url);
            }
        });

        // download
        getView().findViewById(R.id.fab_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = App.BASE_WEB_URL + App.me.getString(R.string.sign_out_result) + "?signid="
                        + result.getSignid() + "&type=share&app_id=h5&sourceid=android&CurrentVersion=" + App.currentVersion;
                // DownPicUtil fetches the share image and reports the saved file path through
                // getDownPath, which triggers the success toast and the gallery scan.
                DownPicUtil.downPic(url, new DownPicUtil.DownFinishListener() {
                    @Override
                    public void getDownPath(String file) {
                        DialogToast.showSuccessToastShort("图片已保存");
                        // 更新相册
                        sendBoardCast(new File(file));
                    }
                });
            }
        });
        // Started last, after all views and listeners exist, because its callback adds banners to
        // llad.
        askAd();
    }
    /**
     * Replaces the static handler with one bound to this instance; any message shows the exit
     * dialog, and its what, arg and obj values are ignored.
     */
    public void getHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                UiCommon.INSTANCE.showDialog7(hostActivity, "评价尚未完成，确定退出吗？退出后可在个人中心信用时数中评价。",
                        new DialogListener() {
                            @Override
                            public void onCancl(Dialog dialog) {
                                hostActivity.finish();
                                dialog.cancel();
                                mHandler = null;
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.cancel();
                            }
                        }, R.string.cancl, R.string.confirm);
            }
        };
    }
    /**
     * Posts cid=60 to the article list endpoint, with parameters built through
     * ZyhHttp.getPostRequest, and shows a loading dialog until either callback dismisses it.
     */
    private void askAd() {
        DialogToast.showLoadingDialog(hostActivity);
        Map<String, String> mapkey = new HashMap<>();
        mapkey.put("cid", "60");
        String url = App.BASE_WEB_URL + App.me.getResources().getString(R.string.article_list);
        PostRequest request = OkGo.post(url).params(ZyhHttp.getPostRequest(mapkey));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Type type = new TypeToken<BaseBean<List<AdBean>>>() {
                    }.getType();
                    // The TypeToken keeps the generic type, so Gson builds AdBean items instead of
                    // untyped maps.
                    BaseBean<List<AdBean>> bannerList = new Gson().fromJson(s, type);
                    // Banners are shown only when the error code is "0000"; any other code simply
                    // ends with the dialog dismissed.
                    if (bannerList.getErrCode().equals("0000")) {
                        List<AdBean> datas = bannerList.getData();
                        showAd(datas);
                    }
                }
                // Dismissed on every successful response, including an empty body or an error
                // code, so the dialog never outlives the request.
                DialogToast.dialogdismiss();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The failure path only closes the loading dialog; no banners are added.
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }
        });
    }
    /**
     * Builds one full-width ImageView per ad, in list order, sized to keep the ad's aspect ratio,
     * and sets each up so a tap opens the ad's target.
     */
    private void showAd(List<AdBean> resultData) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.white)
                .error(R.drawable.default_error);//请求失败时显示的图
        for (final AdBean ad : resultData) {
            ImageView imageView = new ImageView(hostActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.bottomMargin = DensityUtil.dip2px(hostActivity, 5);
            // Scales the height from the ad's own width and height strings, which must parse as
            // integers with a non-zero width. Example: App.width 1080, ad 750 wide by 300 high
            // gives 1080*300/750 = 432 px. The multiplication happens before the integer division,
            // so precision is kept.
            params.height = App.width *
                    Integer.parseInt(ad.getHeight())
                    / Integer.parseInt(ad.getWidth());
            imageView.setLayoutParams(params);
            imageView.setVisibility(View.VISIBLE);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(App.me).load(ad.getThumb()).apply(options).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // An ad without an androidversion gets "" here, and "" never compares
                        // greater than the app version, so such an ad is always allowed.
                        if (TextUtils.isEmpty(ad.getAndroidversion())) {
                            Serversion = "";
                        } else {
                            Serversion = ad.getAndroidversion();
                        }
                    } catch (Exception e) {
                        Serversion = "";
                    }
                    Andversion = App.version;
                    // The two values are compared part by part as numbers; when the ad's required
                    // version is above App.version, the user gets an update toast instead of
                    // navigation.
                    if (SystemUtils.compareVersion(Serversion, Andversion) > 0) {
                        DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                    } else {
                        CustomBean bean = new CustomBean();
                        // When url_islogin is empty, neither branch runs and the tap does nothing.
                        if (!TextUtils.isEmpty(ad.getUrl_islogin())) {
                            // Only "1" requires a login; any other non-empty value takes the open
                            // branch below.
                            if (ad.getUrl_islogin().equals("1")) {//需要登录
                                if (App.me.loginCenter2.isLoggedin()) {
                                    // When app_share data exists, its title, description, icon and
                                    // link feed the CustomBean so the opened page can be shared;
                                    // otherwise only the ad's own url and title are passed.
                                    if (ad != null && ad.getApp_share() != null) {
                                        //设置共享数据
                                        bean.url = ad.getUrl();
                                        bean.describe = ad.getApp_share().getDescribe();
                                        bean.title = ad.getApp_share().getTitle();
                                        bean.icon = ad.getApp_share().getThumb();
                                        bean.linkurl = ad.getApp_share().getLinkurl();
                                        // A missing url_param throws here; the exception is
                                        // swallowed and url_paramid keeps its default, so
                                        // navigation still happens.
                                        try {
                                            bean.url_paramid = ad.getUrl_param().getId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        bean.url = ad.getUrl();
                                        bean.title = ad.getTitle();
                                        try {
                                            bean.url_paramid = ad.getUrl_param().getId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    UiCommon.INSTANCE.doTurnActivity(hostActivity, bean);
                                } else {//未登录
                                    // After the login screen is started, the tap ends; the user
                                    // has to tap the banner again once logged in.
                                    App.me.loginCenter2.logIn(hostActivity);
                                }
                            } else {
                                if (ad != null && ad.getApp_share() != null) {
                                    //设置共享数据
                                    bean.url = ad.getUrl();
                                    bean.describe = ad.getApp_share().getDescribe();
                                    bean.title = ad.getApp_share().getTitle();
                                    bean.icon = ad.getApp_share().getThumb();
                                    bean.linkurl = ad.getApp_share().getLinkurl();
                                    try {
                                        bean.url_paramid = ad.getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    bean.url = ad.getUrl();
                                    bean.title = ad.getTitle();
                                    try {
                                        bean.url_paramid = ad.getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                UiCommon.INSTANCE.doTurnActivity(hostActivity, bean);
                            }
                        }
                    }
                }
            });
            // Banners stack vertically in llad in the order the server returned them, each with a
            // 5 dp bottom margin.
            llad.addView(imageView);
        }

    }
    /**
     * 发送广播通知相册
     */
    private void sendBoardCast(File file) {
        // The media scanner broadcast makes the saved image appear in the gallery without waiting
        // for a rescan.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        mContext.sendBroadcast(intent);
    }
}
