/*
 * Builds a RecyclerView header that stacks one full-width image per list entry inside a
 * LinearLayout container. getHeaderView inflates the layout, stores the view and container in
 * static fields and returns the view hidden. setHeaderView must follow it; on every call it
 * rebuilds the container's images and shows or hides the header. Each image's click runs the same
 * gate as the other headers: a string version check, an optional login, then a CustomBean handed
 * to UiCommon.INSTANCE.doTurnActivity.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.listviewdemo.DensityUtil;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;

import java.util.List;

/**
 * 广告栏目
 */

public class HomeGuanggaoHeader {

    static LinearLayout guanggao;
    /**
     * Scratch values shared by every image's click listener and overwritten on each click.
     */
    private static String Serversion = "";
    private static String Andversion = "";

    static View view;


    public static View getHeaderView(Context mContext, final List<NewIndexBean.DataEntity.BusinessListEntity> mBusinesslist, RecyclerView parent) {//创建RecyclerView的头部

        view = LayoutInflater.from(mContext).inflate(R.layout.home_guanggao_header, (ViewGroup) parent.getParent(), false);

        guanggao = (LinearLayout) view.findViewById(R.id.guanggao);
        view.setVisibility(View.GONE);


        return view;
    }

    /**
     * Adds one ImageView per entry, in list order; an empty list hides the header and a null list
     * throws on size().
     */
    public static void setHeaderView(final Context mContext, List<NewIndexBean.DataEntity.BusinessListEntity> mBusinesslist ) {

        if (mBusinesslist.size() > 0) {
            view.setVisibility(View.VISIBLE);
            try {
                // White shows while loading, and default_error shows if a thumbnail fails to load.
                RequestOptions guanggaooptions = new RequestOptions()
                        .placeholder(R.color.white)
                        .error(R.drawable.default_error);

                // Old images are dropped first so repeated refreshes replace rather than append.
                guanggao.removeAllViews();
                for (final NewIndexBean.DataEntity.BusinessListEntity entity : mBusinesslist) {
                    ImageView imageView = new ImageView(mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = DensityUtil.dip2px(mContext, 5.0F);
                    // Height keeps each entry's own aspect ratio at full screen width, using
                    // integer division: width "750", height "300" and App.width 1080 give
                    // 1080*300/750 = 432 pixels. A non-numeric size throws NumberFormatException
                    // and a width of "0" throws ArithmeticException.
                    params.height = App.width * Integer.parseInt(entity.getHeight()) / Integer.parseInt(entity.getWidth());
                    imageView.setLayoutParams(params);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    Glide
                            .with(App.me)
                            .load(entity.getThumb())
                            .apply(guanggaooptions)
                            .into(imageView);
                    // The listener captures its own entry, so each image opens the item it shows.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Any exception reading the version leaves Serversion empty, and the
                            // click goes on past the version check.
                            try {
                                if (TextUtils.isEmpty(entity.getAndroidversion())){
                                    Serversion = "";
                                }else {
                                    Serversion = entity.getAndroidversion();
                                }
                            }catch (Exception e){
                                Serversion = "";
                            }
                            Andversion = App.version;
                            // Component-wise comparison: entry version "3.2.0" against App.version
                            // "3.1.5" orders after it, so the update toast shows and nothing opens.
                            if(SystemUtils.compareVersion(Serversion, Andversion) > 0) {
                                DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                            } else {
                            CustomBean bean = new CustomBean();
                            // A null or empty url_islogin skips every branch, so the click does
                            // nothing.
                            if (!TextUtils.isEmpty(entity.getUrl_islogin())) {
                                // Only "1" requires login; a logged-out user gets the login flow
                                // through loginCenter2 and the click ends there.
                                if (entity.getUrl_islogin().equals("1")) {
                                    if (!App.me.loginCenter2.isLoggedin()) {
                                        App.me.loginCenter2.logIn(mContext);
                                    } else {
                                        // With app_share the bean carries the share title,
                                        // description, icon and link; otherwise it carries just
                                        // url and title. A missing url_param only prints a stack
                                        // trace.
                                        if (entity != null && entity.getApp_share() != null) {
                                            bean.url = entity.getUrl();
                                            bean.describe = entity.getApp_share().getDescribe();
                                            bean.title = entity.getApp_share().getTitle();
                                            bean.icon = entity.getApp_share().getThumb();
                                            bean.linkurl = entity.getApp_share().getLinkurl();
                                            try {
                                                bean.url_paramid = entity.getUrl_param().getId();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            bean.url = entity.getUrl();
                                            bean.title = entity.getTitle();
                                            try {
                                                bean.url_paramid = entity.getUrl_param().getId();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        UiCommon.INSTANCE.doTurnActivity(mContext, bean);
                                    }
                                } else {
                                    // Any other url_islogin value opens the entry directly.
                                    if (entity != null && entity.getApp_share() != null) {
                                        bean.url = entity.getUrl();
                                        bean.describe = entity.getApp_share().getDescribe();
                                        bean.title = entity.getApp_share().getTitle();
                                        bean.icon = entity.getApp_share().getThumb();
                                        bean.linkurl = entity.getApp_share().getLinkurl();
                                        try {
                                            bean.url_paramid = entity.getUrl_param().getId();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        bean.url = entity.getUrl();
                                        bean.title = entity.getTitle();
                                        try {
                                            bean.url_paramid = entity.getUrl_param().getId();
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

                    guanggao.addView(imageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
                view.setVisibility(View.GONE);
            }

        } else {
            view.setVisibility(View.GONE);
        }
    }


}
