/*
 * Lays a list of CustomBean entries out in a ViewPager as shortcut grids, four per page, each page
 * inflated from home_tab_item with four image slots. Page p shows items 4p to 4p+3; slots past the
 * end of the list are blanked and get no click handler. Tapping a filled slot opens the bean's
 * destination through UiCommon.doTurnActivity, or LoginActivity instead when the bean needs a
 * signed-in user and there is none. The list arrives only through setDataList, and since
 * getItemPosition reports every built page as changed, pages already built are rebuilt when
 * the list is replaced.
 */
package com.zentevex.october.pages.main.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class BannerTabAdapter extends PagerAdapter {

    /**
     * Null until setDataList is called; getCount treats null as zero pages.
     */
    List<CustomBean> dataList;
    private Context mContext;

    public BannerTabAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDataList(List<CustomBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if(dataList == null) {
            return 0;
        }
        // Rounds size divided by four up: 8 items give 2 pages, 9 items give 2+1 = 3, and an empty
        // list gives 0.
        if(dataList.size()%4==0){
            return dataList.size()/4;
        }else{
            return dataList.size()/4+1;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Rejects indexes outside the page count; the null return then becomes that page's object.
        if (position >= getCount()) {
            return null;
        }

        // Inflated with no parent view; it is attached to the container only at the end of this
        // method.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.home_tab_item, null);
        NetworkImageView imv1 = (NetworkImageView) convertView.findViewById(R.id.imv1);
        NetworkImageView imv2 = (NetworkImageView) convertView.findViewById(R.id.imv2);
        NetworkImageView imv3 = (NetworkImageView) convertView.findViewById(R.id.imv3);
        NetworkImageView imv4 = (NetworkImageView) convertView.findViewById(R.id.imv4);
        // Index of this page's first item; slot k shows item firstIndex+k, so page 2's third
        // slot shows item 2*4+2 = 10.
        int firstIndex=position*4+0;
        // Only slots backed by an item get an image and a click handler; an empty icon clears the
        // slot with resource 0.
        if(0+firstIndex<dataList.size()) {
            if(!TextUtils.isEmpty(dataList.get(position* 4+0).icon)) {
                imv1.setImageUrl(dataList.get(position * 4+0).icon, SimpleImageLoader.getImageLoader());
            }else{
                imv1.setImageResource(0);
            }
            convertView.findViewById(R.id.llPic1).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The handler reads the list when tapped, using the page index captured when
                    // the page was built. A url_islogin of "1" with no session opens LoginActivity
                    // instead of the destination.
                    if(dataList.get(position * 4).url_islogin.equals("1")){
                        if (!App.me.loginCenter2.isLoggedin()) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        }else{
                            UiCommon.INSTANCE.doTurnActivity(mContext, dataList.get(position * 4));
                        }
                    }else{
                        UiCommon.INSTANCE.doTurnActivity(mContext, dataList.get(position * 4));
                    }
                }
            });
        }else{
            imv1.setImageResource(0);
        }
        // Same steps for the second slot at offset 1; the third and fourth slots below use offsets
        // 2 and 3 with imv3/llPic3 and imv4/llPic4.
        if(1+firstIndex<dataList.size()) {
            if(!TextUtils.isEmpty(dataList.get(position* 4+1).icon)) {
                imv2.setImageUrl(dataList.get(position * 4+1).icon, SimpleImageLoader.getImageLoader());
            }else{
                imv2.setImageResource(0);
            }
            convertView.findViewById(R.id.llPic2).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(dataList.get(position * 4+1).url_islogin.equals("1")){
                        if (!App.me.loginCenter2.isLoggedin()) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        }else{
                            UiCommon.INSTANCE.doTurnActivity(mContext, dataList.get(position * 4+1));
                        }
                    }else{
                        UiCommon.INSTANCE.doTurnActivity(mContext, dataList.get(position * 4+1));
                    }
                }
            });
        }else{
            imv2.setImageResource(0);
        }
        if(2+firstIndex<dataList.size()) {
            if(!TextUtils.isEmpty(dataList.get(position* 4+2).icon)) {
                imv3.setImageUrl(dataList.get(position * 4+2).icon, SimpleImageLoader.getImageLoader());
            }else{
                imv3.setImageResource(0);
            }
            convertView.findViewById(R.id.llPic3).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(dataList.get(position * 4+2).url_islogin.equals("1")){
                        if (!App.me.loginCenter2.isLoggedin()) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        }else{
                            UiCommon.INSTANCE.doTurnActivity(mContext, dataList.get(position * 4+2));
                        }
                    }else{
                        UiCommon.INSTANCE.doTurnActivity(mContext, dataList.get(position * 4+2));
                    }
                }
            });
        }else{
            imv3.setImageResource(0);
        }
        if(3+firstIndex<dataList.size()) {
            if(!TextUtils.isEmpty(dataList.get(position* 4+3).icon)) {
                imv4.setImageUrl(dataList.get(position * 4+3).icon, SimpleImageLoader.getImageLoader());
            }else{
                imv4.setImageResource(0);
            }
            convertView.findViewById(R.id.llPic4).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(dataList.get(position * 4+3).url_islogin.equals("1")){
                        if (!App.me.loginCenter2.isLoggedin()) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        }else{
                            UiCommon.INSTANCE.doTurnActivity(mContext, dataList.get(position * 4+3));
                        }
                    }else{
                        UiCommon.INSTANCE.doTurnActivity(mContext, dataList.get(position * 4+3));
                    }
                }
            });
        }else{
            imv4.setImageResource(0);
        }
        // The inflated root is the page object: isViewFromObject matches it by identity and
        // destroyItem removes it.
        container.addView(convertView);

        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int index, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
