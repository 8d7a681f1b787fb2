/*
 * Binds featured activities from NewIndexBean: name, intro and a cover image whose height follows
 * App.width, loaded with a white placeholder, an error drawable and GlideRoundTransform(3). A
 * click on item_all checks the item's required Android version against App.me.version first. When
 * url_islogin is "1" and the user is logged out, it opens LoginActivity directly. Otherwise it
 * builds a CustomBean carrying only url and url_paramid for UiCommon.INSTANCE.doTurnActivity.
 * Unlike the other home adapters, it copies no share or title fields into the bean.
 */
package com.zentevex.october.activity.home.newhome.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GlideRoundTransform;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class HomeBoutiqueAdapter extends BaseQuickAdapter<NewIndexBean.DataEntity.ActivityListEntity, BaseViewHolder> {

    public HomeBoutiqueAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    /**
     * Rewritten on every click before use; shared by all rows' listeners.
     */
    private   String Serversion="";
    private   String Andversion="";

    @Override
    protected void convert(BaseViewHolder helper, final NewIndexBean.DataEntity.ActivityListEntity item) {

        helper.setText(R.id.activity_name,item.getName());
        helper.setText(R.id.group_name,item.getIntro());

        ImageView imageView=helper.getView(R.id.cell_image_view);
        ViewGroup.LayoutParams layoutParams=imageView.getLayoutParams();
        // The cover keeps a 314:661 ratio to App.width. With 1080: 1080*314 = 339120, and
        // 339120/661 = 513 after integer truncation.
        layoutParams.height=App.width*314/661;
        imageView.setLayoutParams(layoutParams);

        RequestOptions options = new RequestOptions()
                .placeholder(R.color.white)//占位
                .error(R.drawable.default_error)//错误图片
                .transform(new GlideRoundTransform(3));
        //Glide加载图片的操作
        Glide.with(App.me).load(item.getThumb()).apply(options).into(imageView);

        helper.setOnClickListener(R.id.item_all, new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {
                    if (TextUtils.isEmpty(item.getAndroidversion())){
                        Serversion= "";

                    }else{
                        Serversion=item.getAndroidversion();

                    }
                }catch (Exception e){
                    // Any failure while reading the version counts as no requirement.
                    Serversion ="";

                }
                Andversion= App.me.version;

                // With installed "1.8.0", a required "1.9.0" is greater in its second part and
                // blocks. An empty requirement always passes.
                if(SystemUtils.compareVersion(Serversion, Andversion)>0){
                    // 版本号逐段比较，所需版本高于当前版本时提示更新
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                } else {


                    if(item!=null){
                        // Requires url_islogin to be non-null. Any value other than "1", including
                        // empty, skips the login check and navigates.
                        if (  item.getUrl_islogin().equals("1")){
                            if (!App.me.loginCenter2.isLoggedin()) {
                                // Opens LoginActivity directly instead of going through
                                // loginCenter2; this click navigates nowhere else afterwards.
                                Intent intent=new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);

                            } else {
                                // Only url and url_paramid go into the bean; no title or share
                                // fields.
                                CustomBean bean=new CustomBean();
                                bean.url = item.getUrl();

                                // A missing url_param is caught, so the page still opens with
                                // url_paramid unset.
                                try {
                                    bean.url_paramid=item.getUrl_param().getId();

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                UiCommon.INSTANCE.doTurnActivity(mContext, bean);

                            }
                        }else {
                            // Same minimal bean as the logged-in branch, built with no login
                            // check.
                            CustomBean bean=new CustomBean();
                            bean.url = item.getUrl();

                            try {
                                bean.url_paramid=item.getUrl_param().getId();

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            UiCommon.INSTANCE.doTurnActivity(mContext, bean);

                        }

                    }
                }


            }
        });



    }

}
