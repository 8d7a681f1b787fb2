/*
 * Shows a row of starNum equal-width star images and hides itself when the count is zero or
 * negative. setStarNum stores the count, clears the row and rebuilds it through addStar.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentevex.october.R;
import com.zentevex.october.listviewdemo.DensityUtil;

/**
 * 类说明：流星雨view
 */

public class ShootingStarView extends LinearLayout {

    private Context context;
    private int starNum;

    public ShootingStarView(Context context) {
        super(context);
        this.context=context;
    }

    public ShootingStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShootingStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getStarNum() {
        return starNum;
    }

    /**
     * 设置星星数量
     * @param starNum
     */
    public void setStarNum(int starNum) {

        this.starNum = starNum;
        // Clearing before the count check means a count of zero leaves no old stars behind.
        removeAllViews();
        if(starNum>0){
            this.setVisibility(VISIBLE);
            addStar(starNum);
        }else{
            this.setVisibility(GONE);
        }

    }
    private void addStar(int num) {
        // Clears again, so addStar replaces the row on its own as well.
        removeAllViews();
        while(num>0) {
            ImageView star=new ImageView(this.getContext());
            star.setImageResource(R.mipmap.star_light);
            // Width 0 with weight 1 splits the row equally: four stars each get a quarter of the
            // width, less a 1dp left margin each.
            LayoutParams p=new LayoutParams(DensityUtil.dip2px(getContext(),0),LayoutParams.WRAP_CONTENT);
            p.weight=1;
            p.leftMargin=DensityUtil.dip2px(getContext(),1);
            star.setLayoutParams(p);
            this.addView(star);
            num--;
        }

    }

}
