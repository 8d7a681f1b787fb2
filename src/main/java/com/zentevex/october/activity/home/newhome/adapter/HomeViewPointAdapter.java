/*
 * Binds home-page viewpoint entries to list rows and turns a tap on a row into navigation. convert
 * fills the tag, author and title texts, loads the thumbnail with Glide, and attaches a click
 * listener. The listener compares the entry's required Android version with App.version and shows
 * an update toast when the server's is larger. Otherwise it reads the entry's login flag, may send
 * the user to log in, and builds a CustomBean that it hands to UiCommon.doTurnActivity. Every
 * click overwrites the two version fields, which all rows share.
 */
package com.zentevex.october.activity.home.newhome.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class HomeViewPointAdapter extends BaseQuickAdapter<NewIndexBean.DataEntity.ViewPointListEntity, BaseViewHolder> {
    /**
     * Holds the required version of the row tapped last. A missing or empty value, or any
     * exception while reading it, becomes an empty string, and an empty string never compares
     * greater than a version.
     */
    private String Serversion = "";//服务器版本号
    /**
     * Copied from App.version on every click just before the comparison.
     */
    private String Andversion = "";//本地版本号
    /**
     * The list goes to BaseQuickAdapter unchanged. layoutResId must contain the tv_tip, name,
     * title, imageView and item_all views that convert looks up.
     */
    public HomeViewPointAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    /**
     * Runs for each row as it is bound. Rows are recycled, so the click listener is set again on
     * every bind and always captures the item now shown.
     */
    @Override
    protected void convert(BaseViewHolder helper, NewIndexBean.DataEntity.ViewPointListEntity item) {
        helper.setText(R.id.tv_tip,item.getTag());
        helper.setText(R.id.name,item.getAuthor());
        helper.setText(R.id.title,item.getTitle());
        helper.setText(R.id.tv_tip,item.getTag());
        ImageView img = helper.getView(R.id.imageView);
        Glide.with(App.me).load(item.getThumb()).into(img);

        helper.setOnClickListener(R.id.item_all, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(TextUtils.isEmpty(item.getAndroidversion())){
                        Serversion = "";
                    }else{
                        Serversion = item.getAndroidversion();
                    }
                }catch (Exception e){
                    Serversion = "";
                }
                Andversion = App.version;
                // Versions are compared numerically, dot-separated part by part. A server value
                // of "3.1" against a local "3.0" gives a positive result and blocks the entry with
                // the update toast.
                if (SystemUtils.compareVersion(Serversion, Andversion)>0){
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                }else{


                    CustomBean customBean = new CustomBean();
                    // An empty url_islogin matches neither branch, so the tap does nothing at all.
                    if(!TextUtils.isEmpty(item.getUrl_islogin())){
                        // Flag "1" means the target needs a session. When the user is not logged
                        // in, only logIn is called, so they must tap again afterwards to open the
                        // entry.
                        if(item.getUrl_islogin().equals("1")){  //是否登录判断
                            if (!App.me.loginCenter2.isLoggedin()) {
                                App.me.loginCenter2.logIn(mContext);
                            }else{
                                // With share data, the share block supplies the title,
                                // description, icon and link for the next screen. Without it, only
                                // the url and the item's own title are set.
                                if(item!=null&&item.getApp_share()!=null){
                                    customBean.url = item.getUrl();
                                    customBean.describe = item.getApp_share().getDescribe();
                                    customBean.title =  item.getApp_share().getTitle();
                                    customBean.icon = item.getApp_share().getThumb();
                                    customBean.linkurl = item.getApp_share().getLinkurl();
                                    try{
                                        // A missing url_param makes getId throw. The exception is
                                        // printed, url_paramid keeps its default, and navigation
                                        // still follows.
                                        customBean.url_paramid = item.getUrl_param().getId();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }else{
                                    customBean.url = item.getUrl();
                                    customBean.title =  item.getTitle();
                                    try{
                                        customBean.url_paramid = item.getUrl_param().getId();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            }
                        }else{
                            if(item!=null&&item.getApp_share()!=null){
                                customBean.url = item.getUrl();
                                customBean.describe = item.getApp_share().getDescribe();
                                customBean.title =  item.getApp_share().getTitle();
                                customBean.icon = item.getApp_share().getThumb();
                                customBean.linkurl = item.getApp_share().getLinkurl();
                                try{
                                    customBean.url_paramid = item.getUrl_param().getId();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }else{
                                customBean.url = item.getUrl();
                                customBean.title =  item.getTitle();
                                try{
                                    customBean.url_paramid = item.getUrl_param().getId();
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
    }
}
