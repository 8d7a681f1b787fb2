/*
 * Shows a fixed five-star rating inflated from view_star_level, which must contain the five
 * ImageViews listed in starsIDs. setLevel lights the first level stars and greys out the rest.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentevex.october.R;

/**
 * 星级显示控件
 * 共5星
 */
public class StarLevelView extends LinearLayout {

    /**
     * Array order sets each star's position, so index i is the (i+1)th star from the start of the
     * row.
     */
    private int[] starsIDs = {R.id.imv_star_1, R.id.imv_star_2, R.id.imv_star_3, R.id.imv_star_4, R.id.imv_star_5};
    private int minLev = 0;
    private int maxLev = 5;

    public StarLevelView(Context context) {
        this(context, null);
    }

    public StarLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_star_level, this, true);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * 设置当前等级
     * @param level
     */
    public void setLevel(int level){
        // A level outside 0 to 5 returns early and leaves the previous images unchanged.
        if(level<minLev||level>maxLev){//超出范围不处理
            return;
        }
        // Level 3, for example, lights indexes 0 to 2 and greys 3 and 4. Level 0 skips this loop
        // and greys all five.
        for(int i=0;i<level;i++){
            ImageView star=(ImageView)findViewById(starsIDs[i]);
            star.setImageResource(R.mipmap.star_light);
        }
        for(int i=level;i<maxLev;i++){
            ImageView star=(ImageView)findViewById(starsIDs[i]);
            star.setImageResource(R.mipmap.start_gray);
        }
    }

}
