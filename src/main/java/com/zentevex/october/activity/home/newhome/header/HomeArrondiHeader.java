/*
 * Builds a horizontally scrolling header row for a RecyclerView and keeps the inflated view, its
 * inner list and its adapter in static fields. getHeaderView inflates the layout, wires the
 * more_toarea click, sets up an adapter with no data and returns the view hidden. setHeaderView
 * later shows the row with data or hides it, so it must run only after getHeaderView.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.newhome.adapter.HomeArrondiAdapter;
import com.zentevex.october.activity.home.newhome.adapter.SpaceItemDecoration;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.fragment.HomeViewController;

import java.util.List;

public class HomeArrondiHeader {

    private static RecyclerView mrecyclerView;
    private static HomeArrondiAdapter mHomeAdapter;
    private static LinearLayout more_toarea;

    static View view;


    public static View getHeaderView(Context mContext, final List<NewIndexBean.DataEntity.SpecialareaListEntity> arrondiList, RecyclerView parent) {
        // Inflating against the parent's parent with attachToRoot false takes layout params from
        // that ViewGroup without adding the view, so the caller must attach it. parent.getParent()
        // must be a ViewGroup or the cast fails.
        view = LayoutInflater.from(mContext).inflate(R.layout.home_arrondi_header, (ViewGroup) parent.getParent(), false);

        more_toarea = view.findViewById(R.id.more_toarea);
        more_toarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click before toareaHandler is set does nothing; otherwise message code 1 is
                // posted for that handler to act on.
                if (HomeViewController.toareaHandler != null) {
                    HomeViewController.toareaHandler.sendEmptyMessage(1);
                }

            }
        });
        mHomeAdapter = new HomeArrondiAdapter(R.layout.item_arrondi, null);
        mrecyclerView = view.findViewById(R.id.recycler_view);
        //构建并设置间距
        mrecyclerView.addItemDecoration(new SpaceItemDecoration(2, App.me.getScreen().dp2px(-15), false));
        //更改线性排列的布局
        mrecyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        view.setVisibility(View.GONE);

        return view;
    }

    public static void setHeaderView(Context mContext, final List<NewIndexBean.DataEntity.SpecialareaListEntity>arrondiList) {
        // An empty list hides the row and a null list throws on size(); each nonempty refresh
        // rebinds the adapter.
        if (arrondiList.size() > 0) {
            view.setVisibility(View.VISIBLE);
            mHomeAdapter.setNewData(arrondiList);
            mrecyclerView.setAdapter(mHomeAdapter);

        } else {
            view.setVisibility(View.GONE);
        }
    }
}
