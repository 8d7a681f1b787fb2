/*
 * Builds the two-column grid of function entries in a special-area page header and fills it from
 * server data. getHeaderView inflates the header, keeps a HomeAreaFunAdapter, created without data,
 * as the header's tag and sets a two-span GridLayoutManager. setHeaderView later supplies the
 * entries to the header it is given, or hides that header when there are none. nextPager runs the
 * version check, login gate and CustomBean navigation for a ChoiceListEntity at a given position.
 */
package com.zentevex.october.activity.home.newhome.areaheader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.newhome.adapter.HomeAreaFunAdapter;
import com.zentevex.october.activity.home.newhome.adapter.SpaceItemDecoration;
import com.zentevex.october.bean.HomeSpecialBeam;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GlideRoundTransform;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class HomeAreaFunHeader {
    /**
     * Reset on each nextPager call from the chosen entry. Empty means no version requirement.
     */
    private static String Serversion = "";//服务器版本号
    private static String Andversion = "";//本地版本号
    /**
     * Rounded-corner transform with a 4 dp radius on all corners, created anew on each
     * getHeaderView call.
     */
    static private GlideRoundTransform transformation;
    /**
     * Must run before setHeaderView, which is handed the view made here and uses its adapter and
     * RecyclerView.
     */
    static public View getHeaderView(Context context, int TYPE, RecyclerView mRecyclerView) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_area_fun_header,(ViewGroup)mRecyclerView.getParent(),false);
        transformation = new GlideRoundTransform(App.me, SystemUtils.dip2px(4),
                GlideRoundTransform.CornerType.ALL);//圆角  效果
        // Starts with null data. Entries arrive only through setNewData in setHeaderView.
        HomeAreaFunAdapter mHomeAdapter = new HomeAreaFunAdapter(R.layout.item_areafun, null);
        view.setTag(mHomeAdapter);
        RecyclerView mrecyclerView = view.findViewById(R.id.recycler_view);
        // Added to the freshly inflated RecyclerView, so each header view gets one decoration,
        // with 13 dp converted to pixels by the screen helper.
        mrecyclerView.addItemDecoration(new SpaceItemDecoration(2,App.me.getScreen().dp2px(13), false));//item的间隔和padding
        // Two spans per row, laid out from the top because reverse layout is off.
        GridLayoutManager manager= new GridLayoutManager(context, 2);
        manager.setReverseLayout(false);
        mrecyclerView.setLayoutManager(manager);

        return view;
    }

    /**
     * list must not be null. view is a header made by getHeaderView.
     */
    static public void setHeaderView(final View view, final List<HomeSpecialBeam.DataEntity.FunListEntity> list) {
                HomeAreaFunAdapter mHomeAdapter = (HomeAreaFunAdapter) view.getTag();
                RecyclerView mrecyclerView = view.findViewById(R.id.recycler_view);

                if(list.size()>0){
                    view.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.asv)//占位符
                            .transform(transformation)//圆角图片 效果
                            .error(R.drawable.default_error);//加载失败图
                    // setNewData replaces the adapter's entries, and the adapter is attached to
                    // the RecyclerView again on every call.
                    mHomeAdapter.setNewData(list);
                    mrecyclerView.setAdapter(mHomeAdapter);
                }else{
                    // An empty list hides the whole header rather than leaving a blank grid.
                    view.setVisibility(View.GONE);
                }

    }
    /**
     * position must be within list. A missing or unreadable version means no requirement.
     * Otherwise the versions are compared part by part as numbers, so a server "2.10" against a
     * local "2.9" shows the update toast.
     */
    private static void nextPager(Context mContext, int position,List<NewIndexBean.DataEntity.ChoiceListEntity> list) {
        try{
            if (TextUtils.isEmpty(list.get(position).getAndroidversion())) {
                Serversion = "";
            } else {
                Serversion = list.get(position).getAndroidversion();
            }
        }catch (Exception e){
            Serversion = "";
        }
        Andversion = App.version;
        if (SystemUtils.compareVersion(Serversion, Andversion) > 0) {
            DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
        } else {
            CustomBean customBean = new CustomBean();
            // An empty url_islogin matches neither branch, and the call ends without navigating.
            if (!TextUtils.isEmpty(list.get(position).getUrl_islogin())) {
                if (list.get(position).getUrl_islogin().equals("1")) {  //是否登录判断
                    // For flag "1" without a session, only logIn is called, so nothing opens until
                    // the user acts again after logging in.
                    if (!App.me.loginCenter2.isLoggedin()) {
                        App.me.loginCenter2.logIn(mContext);
                    } else {
                        // Share data, when present, supplies the title, description, icon and
                        // link. Otherwise only the url and the entry's own title are set.
                        if (list.get(position) != null && list.get(position).getApp_share() != null) {
                            customBean.url = list.get(position).getUrl();
                            customBean.describe = list.get(position).getApp_share().getDescribe();
                            customBean.title = list.get(position).getApp_share().getTitle();
                            customBean.icon = list.get(position).getApp_share().getThumb();
                            customBean.linkurl = list.get(position).getApp_share().getLinkurl();
                            try{
                                // A missing url_param throws here. The exception is printed,
                                // url_paramid keeps its default, and doTurnActivity is still
                                // called.
                                customBean.url_paramid = list.get(position).getUrl_param().getId();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        } else {
                            customBean.url = list.get(position).getUrl();
                            customBean.title = list.get(position).getTitle();
                            try{
                                customBean.url_paramid = list.get(position).getUrl_param().getId();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                        UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                    }
                } else {
                    if (list.get(position) != null && list.get(position).getApp_share() != null) {
                        customBean.url = list.get(position).getUrl();
                        customBean.describe = list.get(position).getApp_share().getDescribe();
                        customBean.title = list.get(position).getApp_share().getTitle();
                        customBean.icon = list.get(position).getApp_share().getThumb();
                        customBean.linkurl = list.get(position).getApp_share().getLinkurl();
                        try{
                            customBean.url_paramid = list.get(position).getUrl_param().getId();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } else {
                        customBean.url = list.get(position).getUrl();
                        customBean.title = list.get(position).getTitle();
                        try{
                            customBean.url_paramid = list.get(position).getUrl_param().getId();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                }
            }
        }
    }
}
