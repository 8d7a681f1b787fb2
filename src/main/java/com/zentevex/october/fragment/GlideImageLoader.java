/*
 * Loads banner pictures with Glide and makes each one open its target when tapped. Every banner
 * item is treated as a CommonContentBean: its thumbnail is loaded into the ImageView and a click
 * listener is attached. On click, the item's Android version is compared with App.version; a
 * greater required version only shows an update prompt. Otherwise a CustomBean is filled from the
 * item, using share data when present, and handed to UiCommon; items flagged as needing login
 * first require a logged-in user.
 */
package com.zentevex.october.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;
import com.zentevex.october.App;
import com.zentevex.october.bean.CommonContentBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;

public class GlideImageLoader extends ImageLoader {

    
      @Override
       public void displayImage(final Context context, Object path, ImageView imageView) {
//Glide 加载图片简单用法
       final CommonContentBean bean = (CommonContentBean) path;
       Glide.with(context).load(bean.getThumb()).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appVersion = "";
                try {
                    // Without a version on the item, appVersion stays empty, and an empty string
                    // never compares greater, so the click goes on to navigation.
                    if (!TextUtils.isEmpty(bean.getAndroidversion())) {
                        appVersion = bean.getAndroidversion();
                    }
                } catch (Exception e) {

                }
                // SystemUtils.compareVersion orders the two texts part by part as numbers; a
                // positive result shows the update prompt instead of opening anything.
                if (SystemUtils.compareVersion(appVersion, App.version) > 0) {
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                } else {
                    CustomBean customBean = new CustomBean();
                    // When url_islogin is empty or missing, nothing happens on click.
                    if (!TextUtils.isEmpty(bean.getUrl_islogin())) {
                        //url判断是否需要登陆  1需要登陆  界面跳转
                        if (bean.getUrl_islogin().equals("1")) {
                            // If nobody is logged in, only logIn is started and the item is not
                            // opened; a second tap after logging in reaches navigation.
                            if (!App.me.loginCenter2.isLoggedin()) {
                                App.me.loginCenter2.logIn(context);
                            } else {
                                // With share data, url plus share description, title, thumbnail
                                // and link are copied; without it, only url and the item's own
                                // title.
                                if (bean != null && bean.getApp_share() != null) {
                                    customBean.url = bean.getUrl();
                                    customBean.describe = bean.getApp_share().getDescribe();
                                    customBean.title = bean.getApp_share().getTitle();
                                    customBean.icon = bean.getApp_share().getThumb();
                                    customBean.linkurl = bean.getApp_share().getLinkurl();
                                    // getUrl_param may give null; the exception is caught, so
                                    // url_paramid simply stays unset while navigation continues.
                                    try {
                                        customBean.url_paramid = bean.getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    customBean.url = bean.getUrl();
                                    customBean.title = bean.getTitle();
                                    try {
                                        customBean.url_paramid = bean.getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                UiCommon.INSTANCE.doTurnActivity(context, customBean);
                            }
                        } else {
                            // Items with any url_islogin value other than "1" are filled the same
                            // way and opened without a login check.
                            if (bean != null && bean.getApp_share() != null) {
                                customBean.url = bean.getUrl();
                                customBean.describe = bean.getApp_share().getDescribe();
                                customBean.title = bean.getApp_share().getTitle();
                                customBean.icon = bean.getApp_share().getThumb();
                                customBean.linkurl = bean.getApp_share().getLinkurl();
                                try {
                                    customBean.url_paramid = bean.getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                customBean.url = bean.getUrl();
                                customBean.title = bean.getTitle();
                                try {
                                    customBean.url_paramid = bean.getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            UiCommon.INSTANCE.doTurnActivity(context, customBean);

                        }
                    }
                }

            }

        });

    }
}
