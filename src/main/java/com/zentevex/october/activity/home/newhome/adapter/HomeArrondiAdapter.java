/*
 * Binds special-area entries from NewIndexBean: a title and a Glide-loaded image in a
 * RoundedImageView for each row. The item_all click runs the shared home gate chain. A per-item
 * required Android version is compared with App.me.version, and a toast blocks the click when the
 * requirement is higher. Then url_islogin decides between starting login and filling a CustomBean
 * for UiCommon.INSTANCE.doTurnActivity. The version fields are instance state, rewritten on each
 * click.
 */
package com.zentevex.october.activity.home.newhome.adapter;

import android.text.TextUtils;
import android.view.View;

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

import java.util.List;

public class HomeArrondiAdapter extends BaseQuickAdapter<NewIndexBean.DataEntity.SpecialareaListEntity, BaseViewHolder> {

    public HomeArrondiAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    /**
     * Shared by every row's listener; each click overwrites both before reading them.
     */
    private   String Serversion="";
    private   String Andversion="";

    @Override
    protected void convert(BaseViewHolder helper, final NewIndexBean.DataEntity.SpecialareaListEntity item) {
        helper.setText(R.id.title,item.getTitle());
        RoundedImageView imageView=helper.getView(R.id.imageView);
        // A plain load with no request options; any rounding comes from the RoundedImageView
        // itself.
        Glide.with(App.me).load(item.getThumb()).into(imageView);

        helper.setOnClickListener(R.id.item_all, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If reading the required version throws, the item is treated as having no
                // requirement.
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

                // With installed "2.3.4", a required "2.4.0" is greater in the second component
                // (4 > 3) and blocks. An empty requirement is never greater, so it passes.
                if(SystemUtils.compareVersion(Serversion, Andversion)>0){
                    // 版本号按数字逐段比较，所需版本高于当前版本时提示更新
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                } else {


                    CustomBean bean = new CustomBean();

                    // With an empty url_islogin there is no else branch, so the click does nothing
                    // further.
                    if (!TextUtils.isEmpty(item.getUrl_islogin())) {
                        if (item.getUrl_islogin().equals("1")) {
                            if (!App.me.loginCenter2.isLoggedin()) {
                                // Starts login only; this click opens no page afterwards.
                                App.me.loginCenter2.logIn(mContext);

                            } else {

                                // When app_share is present, the bean takes its share fields;
                                // otherwise it gets only the url and the item's own title.
                                if(item!=null&&item.getApp_share()!=null){

                                    bean.url = item.getUrl();
                                    bean.describe = item.getApp_share().getDescribe();
                                    bean.title = item.getApp_share().getTitle();
                                    bean.icon = item.getApp_share().getThumb();
                                    bean.linkurl = item.getApp_share().getLinkurl();
                                    // url_paramid stays unset when url_param is missing; the
                                    // exception is swallowed and navigation continues.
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
                            // Any non-empty value other than "1" skips the login check entirely.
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
