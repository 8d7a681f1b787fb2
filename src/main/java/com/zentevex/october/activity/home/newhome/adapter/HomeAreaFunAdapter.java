/*
 * Binds HomeSpecialBeam function tiles. Each row is only an image, sized from App.width and loaded
 * through Glide with a placeholder, rounded corners and an error drawable. Tapping item_all runs
 * the same gate chain as the other home adapters. A required Android version from the item is
 * compared with App.me.version, then url_islogin chooses between a login prompt and building a
 * CustomBean that UiCommon.INSTANCE.doTurnActivity opens. Serversion and Andversion are instance
 * fields shared by every row's listener.
 */
package com.zentevex.october.activity.home.newhome.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.HomeSpecialBeam;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GlideRoundTransform;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class HomeAreaFunAdapter extends BaseQuickAdapter<HomeSpecialBeam.DataEntity.FunListEntity,BaseViewHolder> {

       public HomeAreaFunAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

    /**
     * Written only inside onClick; the previous click's value is always overwritten before it is
     * read.
     */
    private   String Serversion="";
    private   String Andversion="";

        @Override
        protected void convert(BaseViewHolder helper, final HomeSpecialBeam.DataEntity.FunListEntity item) {

            ImageView imageView=helper.getView(R.id.imageView);
            // The cast requires the image's parent in the item layout to be a RelativeLayout; any
            // other parent type throws ClassCastException here.
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Height keeps a 72:375 ratio to App.width, and multiplying first stops integer
            // division from collapsing 72/375 to 0. With App.width 1080: 1080*72 = 77760, and
            // 77760/375 = 207 (207.36 truncated).
            layoutParams.height=App.width*72/375;
            imageView.setLayoutParams(layoutParams);
            // Takes SystemUtils.dip2px(4) and CornerType.ALL, so all four corners get the same
            // rounding.
            GlideRoundTransform glideRoundTransform=new GlideRoundTransform(App.me,
                    SystemUtils.dip2px(4), GlideRoundTransform.CornerType.ALL);
            // The placeholder shows while loading and the error drawable replaces it if the load
            // fails; the rounding transform applies to the loaded image.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.asv)
                                  .transform(glideRoundTransform)
                    .error(R.drawable.default_error);
            //Glide加载图片的操作
            Glide.with(App.me).load(item.getThumb())
                    .apply(requestOptions).into(imageView);
            helper.setOnClickListener(R.id.item_all, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A missing or unreadable version means no requirement.
                    try {
                        if (TextUtils.isEmpty(item.getAndroidversion())){
                            Serversion= "";

                        }else{
                            Serversion=item.getAndroidversion();

                        }
                    }catch (Exception e){
                        Serversion ="";

                    }
                    Andversion= App.me.version;

                    // With App.me.version "5.0.1", a required "5.1" is greater in its second part
                    // (1 > 0) and blocks. An empty requirement sorts below any version and passes.
                    if(SystemUtils.compareVersion(Serversion, Andversion)>0){
                        // 版本号按数字逐段比较，所需版本高于当前版本时提示更新
                        DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                    } else {
                        CustomBean bean = new CustomBean();
                        // An empty url_islogin ends the click here with no navigation.
                        if (!TextUtils.isEmpty(item.getUrl_islogin())) {
                            if (item.getUrl_islogin().equals("1")) {
                                // "1" 需要登录，其余值直接跳转
                                if (!App.me.loginCenter2.isLoggedin()) {
                                    // Login starts, but this click ends there and nothing opens
                                    // after it returns.
                                    App.me.loginCenter2.logIn(mContext);
                                } else {

                                    // When app_share is present, its title, description, icon and
                                    // link fill the bean; otherwise only the url and the item
                                    // title are set.
                                    if(item!=null&&item.getApp_share()!=null){

                                        bean.url = item.getUrl();
                                        bean.describe = item.getApp_share().getDescribe();
                                        bean.title = item.getApp_share().getTitle();
                                        bean.icon = item.getApp_share().getThumb();
                                        bean.linkurl = item.getApp_share().getLinkurl();
                                        // A missing url_param is caught and leaves url_paramid
                                        // unset without stopping navigation.
                                        try {
                                            bean.url_paramid = item.getUrl_param().getId();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }else{

                                        bean.url = item.getUrl();
                                        bean.title = item.getTitle();

                                        try {
                                            bean.url_paramid = item.getUrl_param().getId();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    UiCommon.INSTANCE.doTurnActivity(mContext, bean);

                                }


                            } else {
                                // Any non-empty value other than "1" navigates without checking
                                // login state.
                                if(item!=null&&item.getApp_share()!=null){

                                    bean.url = item.getUrl();
                                    bean.describe = item.getApp_share().getDescribe();
                                    bean.title = item.getApp_share().getTitle();
                                    bean.icon = item.getApp_share().getThumb();
                                    bean.linkurl = item.getApp_share().getLinkurl();
                                    try {
                                        bean.url_paramid = item.getUrl_param().getId();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }else{

                                    bean.url = item.getUrl();
                                    bean.title = item.getTitle();

                                    try {
                                        bean.url_paramid = item.getUrl_param().getId();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                UiCommon.INSTANCE.doTurnActivity(mContext, bean);

                            }


                        }
                    }



                }
            });



        }



    }
