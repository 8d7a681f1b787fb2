/*
 * Builds a RecyclerView header that shows the first three items of a list in three fixed image
 * slots and the remaining items in a two-column grid below them. getHeaderView inflates the
 * layout, sizes the slots from App.width, creates the shared rounded-corner transform and an
 * adapter with no data, and returns the view hidden. Everything lives in static fields, so
 * setHeaderView and the click handler nextPager depend on getHeaderView having run. setHeaderView
 * loads images, sets listeners and feeds the grid on each refresh. nextPager decides per click
 * whether to warn about the app version, start login, or open the item through UiCommon.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.newhome.adapter.HomeChoicenessAdapter;
import com.zentevex.october.activity.home.newhome.adapter.SpaceItemDecoration;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GlideRoundTransform;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.util.UiCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选栏目
 */

public class HomeChoicenessHeader {

    /**
     * Holds the context from the last getHeaderView call; nextPager uses it for login and
     * navigation, not the context passed to setHeaderView.
     */
    static Context mContext;
    private static GlideRoundTransform transformation;

    private static ImageView first_image;
    private static ImageView second_image;
    private static ImageView third_image;
    private static RecyclerView mrecyclerView;
    /**
     * Reused buffer for the items from index 3 on; it is cleared on each refresh and handed to the
     * adapter.
     */
    private static List<NewIndexBean.DataEntity.ChoiceListEntity> newList;
    private static HomeChoicenessAdapter mHomeAdapter;
    static View view;
    private static String Serversion = "";
    private static String Andversion = "";


    public static View getHeaderView(Context mContext, final List<NewIndexBean.DataEntity.ChoiceListEntity> mChoiceList, RecyclerView parent) {//创建RecyclerView的头部

        view = LayoutInflater.from(mContext).inflate(R.layout.home_choiceness_header, (ViewGroup) parent.getParent(), false);
        HomeChoicenessHeader.mContext = mContext;
        first_image = view.findViewById(R.id.first_image);
        second_image = view.findViewById(R.id.second_image);
        third_image = view.findViewById(R.id.third_image);

        //设置图片参数
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) first_image.getLayoutParams();
        // Heights scale with App.width using integer division, which truncates: with App.width
        // 1080 the slots get 1080*246/375 = 708, 1080*122/375 = 351 and 1080*123/375 = 354 pixels.
        // The casts need the images' parent to be a LinearLayout.
        layoutParams1.height = App.width * 246 / 375;
        first_image.setLayoutParams(layoutParams1);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) second_image.getLayoutParams();
        layoutParams2.height = App.width * 122 / 375;
        second_image.setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) third_image.getLayoutParams();
        layoutParams3.height = App.width * 123 / 375;
        third_image.setLayoutParams(layoutParams3);

        // One transform is shared by all three slot images; setHeaderView reads it when building
        // its request options.
        transformation = new GlideRoundTransform(App.me, SystemUtils.dip2px(4), GlideRoundTransform.CornerType.ALL);


        mHomeAdapter = new HomeChoicenessAdapter(R.layout.item_choiceness, null);
        mrecyclerView = view.findViewById(R.id.recycler_view);
        //构建并设置间距
        mrecyclerView.addItemDecoration(new SpaceItemDecoration(2, App.me.getScreen().dp2px(5), false));
        newList = new ArrayList<>();
        //设置两列网格布局
        GridLayoutManager manager=new GridLayoutManager(mContext,2);
        manager.setReverseLayout(false);
        mrecyclerView.setLayoutManager(manager);
        view.setVisibility(View.GONE);



        return view;
    }

    public static void setHeaderView(Context mContext, final List<NewIndexBean.DataEntity.ChoiceListEntity> mChoiceList) {

        if (mChoiceList.size() > 0) {
            view.setVisibility(View.VISIBLE);
            RequestOptions header_options = new RequestOptions().transform(transformation);
            Glide
                    .with(App.me)
                    .load(mChoiceList.get(0).getThumb())
                    .apply(header_options)
                    .into(first_image);
            // The listener captures this call's list, so a click uses the data from the refresh
            // that set it.
            first_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nextPager(0, mChoiceList);
                }
            });

            // With fewer than two items get(1) throws IndexOutOfBoundsException, and the catch
            // loads the white color resource into the slot instead of a thumbnail.
            try {
                Glide
                        .with(App.me)
                        .load(mChoiceList.get(1).getThumb())
                        .apply(header_options)
                        .into(second_image);
                second_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nextPager(1, mChoiceList);
                    }
                });
            } catch (Exception e) {
                second_image.setOnClickListener(null);
                Glide
                        .with(App.me)
                        .load(R.color.white)
                        .apply(header_options)
                        .into(second_image);
            }

            // Same fallback for the third slot: a list of one or two items paints it white.
            try {
                Glide
                        .with(App.me)
                        .load(mChoiceList.get(2).getThumb())
                        .apply(header_options)
                        .into(third_image);
                third_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nextPager(2, mChoiceList);
                    }
                });
            } catch (Exception e) {
                third_image.setOnClickListener(null);
                Glide
                        .with(App.me)
                        .load(R.color.white)
                        .apply(header_options)
                        .into(third_image);
            }

            // Clearing first keeps repeated refreshes from stacking old grid items.
            newList.clear();
            // Example: 5 items put indices 3 and 4 in the grid, while 3 or fewer leave the grid
            // empty. Both branches rebind the adapter.
            if (mChoiceList.size() > 3) {
                for (int i = 3; i < mChoiceList.size(); i++) {
                    newList.add(mChoiceList.get(i));
                }
                mHomeAdapter.setNewData(newList);
                mrecyclerView.setAdapter(mHomeAdapter);
            } else {
                mHomeAdapter.setNewData(newList);
                mrecyclerView.setAdapter(mHomeAdapter);
            }

        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Gates a slot click in order: version check, then login requirement, then builds a CustomBean
     * from the item and hands it to UiCommon.INSTANCE.doTurnActivity with the stored context.
     */
    private static void nextPager(int position, List<NewIndexBean.DataEntity.ChoiceListEntity> mChoiceList) {
        CustomBean bean = new CustomBean();
        // Any exception reading the item's version, including a bad index, leaves Serversion empty
        // so the version check lets the click through.
        try {
            if (TextUtils.isEmpty(mChoiceList.get(position).getAndroidversion())){
                Serversion = "";
            }else {
                Serversion = mChoiceList.get(position).getAndroidversion();
            }
        }catch (Exception e){
            Serversion = "";
        }
        Andversion = App.version;
        // Versions compare component by component as numbers: item "3.2.0" against App.version
        // "3.1.5" orders after it and shows the update toast instead of opening.
        if(SystemUtils.compareVersion(Serversion, Andversion) > 0) {
            DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
        } else {
        // A null or empty url_islogin skips both branches, so the click does nothing.
        if (!TextUtils.isEmpty(mChoiceList.get(position).getUrl_islogin())) {
            if (mChoiceList.get(position).getUrl_islogin().equals("1")) {
                // Only the exact string "1" requires login; when logged out, the click starts
                // login through loginCenter2 and ends there without navigating.
                if (!App.me.loginCenter2.isLoggedin()) {
                    App.me.loginCenter2.logIn(mContext);
                } else {
                    // With app_share present the bean gets the share title, description, icon and
                    // link; otherwise it gets only url and the item's own title.
                    if (mChoiceList.get(position) != null && mChoiceList.get(position).getApp_share() != null) {
                        bean.url = mChoiceList.get(position).getUrl();
                        bean.describe = mChoiceList.get(position).getApp_share().getDescribe();
                        bean.title = mChoiceList.get(position).getApp_share().getTitle();
                        bean.icon = mChoiceList.get(position).getApp_share().getThumb();
                        bean.linkurl = mChoiceList.get(position).getApp_share().getLinkurl();
                        try {
                            // getUrl_param may be null or lack an id; the exception is printed and
                            // url_paramid keeps its default.
                            bean.url_paramid = mChoiceList.get(position).getUrl_param().getId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        bean.url = mChoiceList.get(position).getUrl();
                        bean.title = mChoiceList.get(position).getTitle();
                        try {
                            bean.url_paramid = mChoiceList.get(position).getUrl_param().getId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    UiCommon.INSTANCE.doTurnActivity(mContext, bean);

                }
            } else {
                // Any other url_islogin value opens the item straight away, building the bean the
                // same way as the logged-in path.
                if (mChoiceList.get(position) != null && mChoiceList.get(position).getApp_share() != null) {
                    bean.url = mChoiceList.get(position).getUrl();
                    bean.describe = mChoiceList.get(position).getApp_share().getDescribe();
                    bean.title = mChoiceList.get(position).getApp_share().getTitle();
                    bean.icon = mChoiceList.get(position).getApp_share().getThumb();
                    bean.linkurl = mChoiceList.get(position).getApp_share().getLinkurl();
                    try {
                        bean.url_paramid = mChoiceList.get(position).getUrl_param().getId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    bean.url = mChoiceList.get(position).getUrl();
                    bean.title = mChoiceList.get(position).getTitle();
                    try {
                        bean.url_paramid = mChoiceList.get(position).getUrl_param().getId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                UiCommon.INSTANCE.doTurnActivity(mContext, bean);

            }
        }
    }
    }

}
