/*
 * Feeds a ViewPager with full-size banner images, one page per ArticleList.Data entry. The first
 * list is parsed from SharedPreferences under KEY_CACHE, and setDataList replaces it later. Each
 * page is a NetworkImageView that loads the item's thumb through the shared Volley image loader
 * and opens a target screen on tap. notifyDataSetChanged and getItemPosition work together so that
 * each time the list is replaced, every page the pager holds is torn down and rebuilt. A tap
 * checks the login requirement, handles one registration URL specially, and otherwise passes a
 * CustomBean built from the item to UiCommon.doTurnActivity.
 */
package com.zentevex.october.pages.main.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.pages.login.RegisterActivity;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.article.ArticleList;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
    /**
     * Preference key whose stored JSON array seeds the banner list before fresh data arrives;
     * being static, every instance reads the same entry.
     */
    private static String KEY_CACHE = "_cache_"+BannerAdapter.class.getName();

    /**
     * Can be null when the cached JSON parses to null; getCount and getModel treat null as an
     * empty list.
     */
    List<ArticleList.Data> dataList;
    private Context mContext;

    public BannerAdapter(Context mContext) {
        this.mContext = mContext;
        String sJsonStr= App.me.mSharedPreferences.getString(KEY_CACHE, "");
        // The anonymous TypeToken subclass keeps the full List<ArticleList.Data> type, so Gson
        // builds Data objects for each element.
        dataList = new Gson().fromJson(sJsonStr, new TypeToken<List<ArticleList.Data>>(){}.getType());
    }

    /**
     * Stores the given list by reference and calls the override below, which sets the rebuild
     * counter before the pager asks about its pages again.
     */
    public void setDataList(List<ArticleList.Data> dataList) {
        this.dataList = dataList;
        App.me.mSharedPreferences.edit().putString(KEY_CACHE, new Gson().toJson(dataList)).apply();
        notifyDataSetChanged();
    }

    /**
     * Returns null rather than throwing when the list is null or the position is at or past its
     * size.
     */
    public ArticleList.Data getModel(int position) {
        if (dataList!=null){
            if (position<dataList.size()) {
                return dataList.get(position);
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        if(dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    /**
     * Number of upcoming getItemPosition calls that must still answer POSITION_NONE.
     */
    int mChildCount = 0;
    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object)   {
        // While the counter is positive, each page is reported as gone, so ViewPager destroys it
        // and calls instantiateItem again with the new data. Once the counter reaches zero, the
        // base behaviour (position unchanged) applies.
        if ( mChildCount > 0) {
            mChildCount --;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Covers the pager asking for a page beyond the current list; the null return then becomes
        // that page's object.
        if (position >= dataList.size()) {
            return null;
        }
        final ArticleList.Data item = dataList.get(position);

        // The view is built on the application context, while taps start activities through
        // mContext.
        NetworkImageView networkImageView = new NetworkImageView(App.me);
        networkImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        networkImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        networkImageView.setImageUrl(item.thumb, SimpleImageLoader.getImageLoader());
        networkImageView.setErrorImageResId(R.mipmap.placehold_bg);
        networkImageView.setDefaultImageResId(R.mipmap.placehold_bg);
        // Keeps the bound item on the view so code holding only the view can read it from the tag.
        networkImageView.setTag(item);
        networkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the item up again when tapped, so it reflects the list current at that
                // moment rather than the item bound when the page was built.
                ArticleList.Data target = getModel(position);
                // A tap does nothing when the item lacks a url or a url_islogin flag.
                if (target != null && !TextUtils.isEmpty(target.url)&&!TextUtils.isEmpty(target.url_islogin)) {
                    // A flag of "1" means the destination needs a signed-in user; with no session
                    // the tap only opens LoginActivity.
                    if (target.url_islogin.equals("1")) {
                        if (!App.me.loginCenter2.isLoggedin()) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            // This registration address is compared case-insensitively and handled
                            // through RegisterActivity or a toast instead of the generic screen
                            // opener.
                            if ("http://203.0.113.1/zyhweb/api/web/zyz/register".equalsIgnoreCase(target.url)) {
                                //注册
                                if (!App.me.loginCenter2.isLoggedin()) {
                                    RegisterActivity.go(mContext);
                                } else {
                                    DialogToast.showToastShort(mContext, "您已注册");
                                }
                            } else {
                                CustomBean customBean = new CustomBean();
                                // When sharing data is present, the share title, text, icon and
                                // link are passed along, but only for urls containing "http"; for
                                // any other url the tap has no effect.
                                if (target != null && target.app_share != null) {
                                    if (target.url.contains("http")) {
                                        customBean.url = target.url;
                                        customBean.describe = target.app_share.describe;
                                        customBean.title = target.app_share.title;
                                        customBean.icon = target.app_share.thumb;
                                        customBean.linkurl = target.app_share.linkurl;
                                        // A missing url_param makes this read throw; the catch
                                        // leaves url_paramid at its default and the screen still
                                        // opens.
                                        try {
                                            customBean.url_paramid=target.url_param.id;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                                    }
                                } else {
                                    customBean.url = target.url;
                                    customBean.title = target.title;
                                    try {
                                        customBean.url_paramid=target.url_param.id;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                                }
                            }
                        }
                    } else {
                        // Without the login flag the same routing runs without a session check;
                        // for the registration address, a signed-in user gets the "already
                        // registered" toast.
                        if ("http://203.0.113.1/zyhweb/api/web/zyz/register".equalsIgnoreCase(target.url)) {
                            //注册
                            if (!App.me.loginCenter2.isLoggedin()) {
                                RegisterActivity.go(mContext);
                            } else {
                                DialogToast.showToastShort(mContext, "您已注册");
                            }
                        } else {
                            // Unlike the login branch, share data is copied here regardless of the
                            // url's form, and doTurnActivity runs after either case.
                            CustomBean customBean = new CustomBean();
                            if (target != null && target.app_share != null) {
                                customBean.url = target.url;
                                customBean.describe = target.app_share.describe;
                                customBean.title = target.app_share.title;
                                customBean.icon = target.app_share.thumb;
                                customBean.linkurl = target.app_share.linkurl;
                                try {
                                    customBean.url_paramid=target.url_param.id;
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            } else {
                                customBean.url = target.url;
                                customBean.title = target.title;
                                try {
                                    customBean.url_paramid=target.url_param.id;
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                        }
                    }
                }
            }
        });
        // The view itself is the page object, which is why isViewFromObject compares by identity
        // and destroyItem casts it back to a View.
        container.addView(networkImageView);

        return networkImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
