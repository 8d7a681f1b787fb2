/*
 * Shows advertising entries as rows with a thumbnail, title and description, and turns a tap into
 * navigation. On tap, the entry's required Android version is compared with the app's version; if
 * the entry needs a newer version, the tap only shows an update toast. Otherwise, entries flagged
 * as needing login either start login or open the target. Entries with any other non-empty flag
 * open it directly, and entries with no flag do nothing. The target is a CustomBean filled from
 * the entry, preferring its share info when present, and handed to UiCommon.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.HomeBeam;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;

import java.text.SimpleDateFormat;

public class FocusAdvertisingAdapter extends ListAdapter<HomeBeam.FocusListBean> {

    /**
     * Both are written on every tap and read right after, so they only ever hold the last tapped
     * entry's values.
     */
    private String Serversion = "";
    private String Andversion = "";//本地版本
    private SimpleDateFormat format;
    private SimpleDateFormat format2;
    private int PIC_WIDTH;


    public FocusAdvertisingAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Views are looked up only for a freshly inflated row; recycled rows reuse the holder kept
        // in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.focus_advertising_item, null);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.imageView);
            holder.title = convertView.findViewById(R.id.title);
            holder.description = convertView.findViewById(R.id.description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }



        // Glide shows white while the thumbnail loads and the error drawable if loading fails.
        // Loading with the application context App.me ties the request to the app rather than to
        // this list's screen.
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.white)
                .error(R.drawable.default_error);
        Glide.with(App.me).load(mList.get(position).getThumb()).apply(options).into(holder.imageView);

        holder.title.setText(mList.get(position).getTitle());
        holder.description.setText(mList.get(position).getDescription());

        // The listener reads mList at tap time with this bind's position, so it acts on whatever
        // entry sits at that index when tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing or empty version, or any exception while reading it, leaves the
                // required version empty.
                try {
                    if (TextUtils.isEmpty(mList.get(position).getAndroidversion())) {
                        Serversion = "";
                    } else {
                        Serversion = mList.get(position).getAndroidversion();
                    }
                } catch (Exception e) {
                    Serversion = "";
                }

                Andversion = App.version;
                // Versions are compared as numbers, part by part. A required "2.1" against an
                // app "2.0" is positive and shows the toast. An empty required version never
                // compares greater, so the tap continues.
                if (SystemUtils.compareVersion(Serversion, Andversion) > 0) {//弹出提示下载新版
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                } else {
                    CustomBean customBean = new CustomBean();
                    //跳转到第三方网页
                    if (!TextUtils.isEmpty(mList.get(position).getUrl_islogin())) {//1需要登录
                        // Only the flag value "1" requires login. When the user is not logged in,
                        // the tap only starts login and nothing is opened.
                        if (mList.get(position).getUrl_islogin().equals("1")) {
                            if (!App.me.loginCenter2.isLoggedin()) {
                                App.me.loginCenter2.logIn(mContext);//去登录
                            } else {//跳转第三方网页
                                // Without share info, the bean gets the URL and the entry title.
                                // With share info, the share description, title, icon and link are
                                // used instead. A failure reading the URL parameter id is printed
                                // and leaves url_paramid at its initial value.
                                if (mList.get(position) == null || mList.get(position).getApp_share() == null) {
                                    customBean.url = mList.get(position).getUrl();//第三方网址
                                    customBean.title = mList.get(position).getTitle();
                                    try {
                                        customBean.url_paramid = mList.get(position).getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    customBean.url = mList.get(position).getUrl();//第三方网址
                                    customBean.describe = mList.get(position).getApp_share().getDescribe();
                                    customBean.title = mList.get(position).getApp_share().getTitle();
                                    customBean.icon = mList.get(position).getApp_share().getThumb();
                                    customBean.linkurl = mList.get(position).getApp_share().getLinkurl();
                                    try {
                                        customBean.url_paramid = mList.get(position).getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            }


                        } else {//跳转第三方网页
                            if (mList.get(position) == null || mList.get(position).getApp_share() == null) {
                                customBean.url = mList.get(position).getUrl();//第三方网址
                                customBean.title = mList.get(position).getTitle();
                                try {
                                    customBean.url_paramid = mList.get(position).getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                customBean.url = mList.get(position).getUrl();//第三方网址
                                customBean.describe = mList.get(position).getApp_share().getDescribe();
                                customBean.title = mList.get(position).getApp_share().getTitle();
                                customBean.icon = mList.get(position).getApp_share().getThumb();
                                customBean.linkurl = mList.get(position).getApp_share().getLinkurl();
                                try {
                                    customBean.url_paramid = mList.get(position).getUrl_param().getId();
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


        return convertView;
    }


    class ViewHolder {
        ImageView imageView;
        TextView title;
        TextView description;
    }
}
