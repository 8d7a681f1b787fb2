/*
 * Binds each HomeAreaItem.DataEntity into a recycled list row: title, description and department
 * text, a row of tag chips built from the comma-separated tag string, and three Glide images. A
 * click on item_all runs a chain of gates. First, the item's required Android version is compared
 * with App.me.version, and a toast blocks the click when the required one is higher. Next,
 * url_islogin decides whether login is needed. Only then is a CustomBean filled from the item and
 * handed to UiCommon.INSTANCE.doTurnActivity. The fields list, mFlowLayout and mInflater are
 * overwritten on every bind and only hold the latest row's values.
 */
package com.zentevex.october.activity.home.newhome.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.HomeAreaItem;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;

import java.util.Arrays;
import java.util.List;

/**
 * BaseQuickAdapter calls convert once per visible position and reuses holders, so convert must
 * reset every view it changes, including the chip row.
 */
public class HomeAreaAdapter extends BaseQuickAdapter<HomeAreaItem.DataEntity,BaseViewHolder> {

       List<String> list;
       LinearLayout  mFlowLayout;
       LayoutInflater mInflater;


        public HomeAreaAdapter(int layoutResId, List data) {
            super(layoutResId, data);

        }

        /**
         * Scratch values for the click handler, shared by every row's listener and rewritten on
         * each click before they are read.
         */
        private   String Serversion="";
        private   String Andversion="";
        @Override
        protected void convert(BaseViewHolder helper, final HomeAreaItem.DataEntity item) {
            helper.setText(R.id.title,item.getTitle());
            helper.setText(R.id.context_tv,item.getDescription());
            helper.setText(R.id.de_name,item.getDept_name());

            mInflater = LayoutInflater.from(mContext);
            mFlowLayout = helper.getView(R.id.ll_dot);
            String tag=item.getTag();
            // A recycled holder still carries the previous item's chips; clearing first keeps
            // chips from piling up across binds.
            mFlowLayout.removeAllViews();
            // The literal text "null" is treated like an empty tag, so the row is hidden instead
            // of showing a single "null" chip.
            if(TextUtils.isEmpty(tag)|| tag.equals("null")){
                mFlowLayout.setVisibility(View.GONE);
            } else{
                mFlowLayout.setVisibility(View.VISIBLE);
                // Example: "park,free" gives two chips, "park" and "free"; split drops trailing
                // empty pieces, so "park," gives just one.
                list = Arrays.asList(tag.split(","));
                for(int i=0;i<list.size();i++){
                    // attachToRoot is false, so the chip takes its layout params from mFlowLayout
                    // but is attached only once, by the explicit addView below.
                    TextView view = (TextView) mInflater.inflate(R.layout.tag_area_item, mFlowLayout, false);
                    view.setText(list.get(i).toString());
                    mFlowLayout.addView(view);
                }
            }
            RoundedImageView imageView=helper.getView(R.id.imv_avatar);
            Glide.with(App.me).load(item.getThumb()).into(imageView);


            ImageView de_img=helper.getView(R.id.imv_de);

            // circleCropTransform crops only the department logo to a circle; the avatar above and
            // the sign image below load without a transform.
            RequestOptions requestOptions = RequestOptions.circleCropTransform();
            Glide.with(App.me).load(item.getDept_thumb()).apply(requestOptions).into(de_img);

            ImageView tip_iv=helper.getView(R.id.tip_iv);
            Glide.with(App.me).load(item.getSign_thumb()).into(tip_iv);



            helper.setOnClickListener(R.id.item_all, new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Any exception while reading the required version counts as no requirement
                    // and leaves Serversion empty.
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

                    // compareVersion compares the dot-separated parts as numbers. With installed
                    // "3.9.0", a required "3.10.0" is higher in its second part (10 > 9), so the
                    // toast shows. An empty Serversion is never greater, so items with no
                    // requirement always pass.
                    if(SystemUtils.compareVersion(Serversion, Andversion)>0){
                        // 版本号按数字逐段比较，所需版本高于当前版本时提示更新
                        DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                    } else {

                        // A fresh bean per click; any field not set below keeps CustomBean's own
                        // default.
                        CustomBean bean = new CustomBean();
                        // When url_islogin is empty, the click ends after the version check: no
                        // branch below runs and no screen opens.
                        if (!TextUtils.isEmpty(item.getUrl_islogin())) {
                            if (item.getUrl_islogin().equals("1")) {
                                // "1" 需要登录，其余值直接跳转
                                if (!App.me.loginCenter2.isLoggedin()) {
                                    // This only starts login; the click does not navigate
                                    // afterwards, so the user taps again once logged in.
                                    App.me.loginCenter2.logIn(mContext);
                                } else {

                                    // When app_share is present, the bean takes title,
                                    // description, icon and link from it; otherwise only the url
                                    // and the item's own title go in.
                                    if(item!=null&&item.getApp_share()!=null){

                                        bean.url = item.getUrl();
                                        bean.describe = item.getApp_share().getDescribe();
                                        bean.title = item.getApp_share().getTitle();
                                        bean.icon = item.getApp_share().getThumb();
                                        bean.linkurl = item.getApp_share().getLinkurl();
                                        // url_param may be absent. The exception is caught,
                                        // url_paramid stays unset, and navigation still goes
                                        // ahead.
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

                                    // Reached from both share branches, so every logged-in click
                                    // on a login-required item navigates.
                                    UiCommon.INSTANCE.doTurnActivity(mContext, bean);

                                }


                            } else {
                                // Same bean filling as the logged-in branch, reached for any
                                // non-empty url_islogin other than "1" with no login check.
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
