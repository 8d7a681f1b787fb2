/*
 * Binds recommended recruiting activities to rows showing the title, department name, thumbnail,
 * department avatar and a countdown to the recruit finish time. A tap on the row goes through the
 * same version gate, login check and UiCommon navigation as the other home adapters. convert
 * computes the countdown text from the current clock each time a row is bound, so the text only
 * refreshes when the row is rebound. The click listener fills a fresh CustomBean from the tapped
 * item, and the version fields are shared by all rows and overwritten on every tap.
 */
package com.zentevex.october.activity.home.newhome.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;

import java.util.Date;
import java.util.List;

public class HomeNewRecruitAdapter extends BaseQuickAdapter<NewIndexBean.DataEntity.RecommendActivityListEntity, BaseViewHolder> {
    /**
     * Shared across all rows and rewritten on each tap; an empty value never triggers the update
     * toast.
     */
    private String Serversion = "";
    private String Andversion = "";

    public HomeNewRecruitAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, final NewIndexBean.DataEntity.RecommendActivityListEntity item) {
        holder.setText(R.id.title, item.getTitle());
        holder.setText(R.id.name, item.getDepartment_name());

        RoundedImageView imageView = holder.getView(R.id.imageView);

        RoundedImageView imv_avatar = holder.getView(R.id.imv_avatar);

        TextView time = holder.getView(R.id.time);

        // The finish time is treated as seconds since the epoch and multiplied by 1000 to get the
        // milliseconds that Date expects.
        Date finishDate = new Date(item.getRecruit_finish_time() * 1000);
        Date now = new Date();
        // Once the current time is past the finish time the row shows the ended label; otherwise
        // the remaining time is formatted.
        if (now.after(finishDate)) {
            time.setText("已结束");
        } else {
            //毫秒ms
            long diff = finishDate.getTime() - now.getTime();
            // hours holds the hours left over after whole days: for a diff of 190,800,000 ms,
            // 190,800,000 / 3,600,000 = 53 and 53 % 24 = 5, while day = 2, which gives "2天5小时".
            long hours = diff / (60 * 60 * 1000) % 24;
            long day = diff / (24 * 60 * 60 * 1000);

            StringBuilder aboutTime = new StringBuilder();
            // More than 99 days is shown as "99+天" with the hours dropped; parts equal to zero are
            // skipped, so the text is empty when less than one hour remains.
            if (day > 99) {
                aboutTime.append(String.valueOf(99));
                aboutTime.append("+");
                aboutTime.append("天");
            } else {
                if (day > 0) {
                    aboutTime.append(String.valueOf(day));
                    aboutTime.append("天");
                }
                if (hours > 0) {
                    aboutTime.append(String.valueOf(hours));
                    aboutTime.append("小时");
                }
            }

            time.setText(aboutTime.toString());
        }


        // Both images load with no placeholder or error drawable.
        Glide.with(App.me).load(item.getThumb()).into(imageView);
        Glide.with(App.me).load(item.getDepartment_avatar()).into(imv_avatar);

        holder.setOnClickListener(R.id.item_all, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failure while reading androidversion is treated as no required version.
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
                // Compares against App.me.version part by part; a larger server value such as "3.0"
                // against "2.9" shows the update toast and ends the tap there.
                if (SystemUtils.compareVersion(Serversion, Andversion) > 0) {
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                } else {
                    CustomBean customBean = new CustomBean();
                    // An empty url_islogin means the tap has no effect; "1" requires login first,
                    // and other values navigate at once.
                    if (!TextUtils.isEmpty(item.getUrl_islogin())) {
                        if (item.getUrl_islogin().equals("1")) {
                            if (!App.me.loginCenter2.isLoggedin()) {
                                // Login is only started; the tap ends here and must be repeated
                                // once the user is logged in.
                                App.me.loginCenter2.logIn(mContext);
                            } else {
                                // With share data, url plus the share description, title, thumb
                                // and link go into the bean; without it, only url and the item
                                // title.
                                if (item != null && item.getApp_share() != null) {
                                    customBean.url = item.getUrl();
                                    customBean.describe = item.getApp_share().getDescribe();
                                    customBean.title = item.getApp_share().getTitle();
                                    customBean.icon = item.getApp_share().getThumb();
                                    customBean.linkurl = item.getApp_share().getLinkurl();
                                    try {
                                        // A missing url_param is caught and printed, which leaves
                                        // url_paramid unset while navigation goes ahead.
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
