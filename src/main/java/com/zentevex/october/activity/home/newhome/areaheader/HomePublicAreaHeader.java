/*
 * The full-width strip HomeSpecialAreaFragment puts first above its other headers. It carries no
 * data, so there is nothing to set after getHeaderView.
 */
package com.zentevex.october.activity.home.newhome.areaheader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zentevex.october.R;

public class HomePublicAreaHeader {

    public static View getHeaderView(Context mContext, RecyclerView parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.home_public_area_header, (ViewGroup) parent.getParent(), false);
    }
}
