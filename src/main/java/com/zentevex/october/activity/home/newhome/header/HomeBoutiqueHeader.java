/*
 * Inflates a header view for a RecyclerView and keeps it, with the context, in static fields so
 * setHeaderView can later show or hide it; getHeaderView must run first.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zentevex.october.R;
import com.zentevex.october.bean.NewIndexBean;

import java.util.List;

/**
 * 精品栏目
 */

public class HomeBoutiqueHeader {

    private static Context mContext;
    private static View view;
    private static LayoutInflater inflater;

    public static View getHeaderView(Context mContext, final List<NewIndexBean.DataEntity.SpecialareaListEntity> mSpecialarealist,  RecyclerView parent) {
        HomeBoutiqueHeader.mContext = mContext;
        view = LayoutInflater.from(mContext).inflate(R.layout.home_boutique_header, (ViewGroup) parent.getParent(), false);

        return view;
    }

    /**
     * Visibility follows the flag alone; a null Boolean throws when it is unboxed in the if.
     */
    public static void setHeaderView(Context mContext, Boolean guanggao) {
        if(guanggao){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);

        }
    }
}
