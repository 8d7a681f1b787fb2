/*
 * Binds each choice-list entry to a row that shows only a rounded thumbnail, with its height
 * scaled from App.width, and makes a tap on the row pass through a version gate and an optional
 * login check before navigating through UiCommon. convert runs once per row. The click listener
 * reads that row's item when tapped and fills a fresh CustomBean with either the share fields or
 * the plain url and title. The two version fields are shared by every row and are overwritten on
 * each tap, so they only ever hold the values from the last click.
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
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GlideRoundTransform;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class HomeChoicenessAdapter extends BaseQuickAdapter<NewIndexBean.DataEntity.ChoiceListEntity, BaseViewHolder> {

    /**
     * Holds the tapped item's androidversion, or an empty string when it is missing; an empty
     * string never blocks a tap, because it compares as version 0, less than or equal to any other.
     */
    private String Serversion = "";
    private String Andversion = "";
    /**
     * data is a raw List whose elements must be ChoiceListEntity instances, because convert
     * receives items of that type.
     */
    public HomeChoicenessAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, final NewIndexBean.DataEntity.ChoiceListEntity item) {

        ImageView imageView = holder.getView(R.id.imageView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Keeps the image height at 123/375 of App.width using integer math; for a width of 1080
        // this gives 1080 * 123 / 375 = 354.
        layoutParams.height = App.width * 123 / 375;
        imageView.setLayoutParams(layoutParams);

        // Rounds all four corners with a radius of 4 passed through SystemUtils.dip2px; the asv
        // drawable shows while the image loads and default_error shows if loading fails.
        GlideRoundTransform glideRoundTransform = new GlideRoundTransform(App.me, SystemUtils.dip2px(4), GlideRoundTransform.CornerType.ALL);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.asv)
                .transform(glideRoundTransform)
                .error(R.drawable.default_error);
        Glide.with(App.me).load(item.getThumb()).apply(requestOptions).into(imageView);
        holder.setOnClickListener(R.id.item_all, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while reading androidversion falls back to an empty string, which
                // lets the tap through the version gate.
                try {
                    if (TextUtils.isEmpty(item.getAndroidversion())) {
                        Serversion = "";
                    } else {
                        Serversion = item.getAndroidversion();
                    }

                } catch (Exception e) {
                    Serversion = "";
                }
                Andversion = App.me.version;
                // Versions are compared part by part as numbers, so "2.1.0" against an app
                // version of "2.0.9" gives a positive result and the tap only shows the update
                // toast.
                if (SystemUtils.compareVersion(Serversion, Andversion) > 0) {
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                } else {
                    CustomBean customBean = new CustomBean();
                    // When url_islogin is empty the tap does nothing; "1" requires a logged-in
                    // user, and any other value navigates directly.
                    if (!TextUtils.isEmpty(item.getUrl_islogin())) {
                        if (item.getUrl_islogin().equals("1")) {
                            if (!App.me.loginCenter2.isLoggedin()) {
                                // This only starts login; no navigation follows, so the user must
                                // tap again after logging in.
                                App.me.loginCenter2.logIn(mContext);
                            } else {
                                // With share data the bean carries url plus the share description,
                                // title, thumb and link; without it, only url and the item's own
                                // title.
                                if (item != null && item.getApp_share() != null) {
                                    customBean.url = item.getUrl();
                                    customBean.describe = item.getApp_share().getDescribe();
                                    customBean.title = item.getApp_share().getTitle();
                                    customBean.icon = item.getApp_share().getThumb();
                                    customBean.linkurl = item.getApp_share().getLinkurl();
                                    try {
                                        // A missing url_param throws here and is caught, which
                                        // leaves url_paramid at the bean's default while
                                        // navigation still goes ahead.
                                        customBean.url_paramid = item.getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    customBean.url = item.getUrl();
                                    customBean.title = item.getTitle();
                                    try {
                                        customBean.url_paramid = item.getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            }
                        } else {
                            if (item != null && item.getApp_share() != null) {
                                customBean.url = item.getUrl();
                                customBean.describe = item.getApp_share().getDescribe();
                                customBean.title = item.getApp_share().getTitle();
                                customBean.icon = item.getApp_share().getThumb();
                                customBean.linkurl = item.getApp_share().getLinkurl();
                                try {
                                    customBean.url_paramid = item.getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                customBean.url = item.getUrl();
                                customBean.title = item.getTitle();
                                try {
                                    customBean.url_paramid = item.getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                        }
                    }
                }
            }
        });
    }
}
