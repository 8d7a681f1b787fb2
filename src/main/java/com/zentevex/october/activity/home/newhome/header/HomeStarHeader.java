/*
 * Builds the home star-viewpoint header: a horizontal list that stays hidden until data arrives.
 * getHeaderView inflates the layout, creates an empty adapter and sets up the list. setHeaderView,
 * which must run afterwards, shows the list and binds it, or hides the header when the list is
 * empty.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentevex.october.R;
import com.zentevex.october.activity.home.newhome.adapter.HomeViewPointAdapter;
import com.zentevex.october.bean.NewIndexBean;

import java.util.List;

/**
 * @desc  首页明星观点
 */
public class HomeStarHeader {

    static View view;
    private static RecyclerView mrecyclerView;
    private static HomeViewPointAdapter mHomeAdapter;

    public static View getHeaderView(Context context, final List<NewIndexBean.DataEntity.ViewPointListEntity> list, RecyclerView rv) {

        view = LayoutInflater.from(context).inflate(R.layout.home_star_header, (ViewGroup) rv.getParent(), false);
        // Created with null data. It is attached to the list only once setHeaderView receives
        // items.
        mHomeAdapter=new HomeViewPointAdapter(R.layout.item_view_point,null);
        mrecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mrecyclerView.setLayoutManager( new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false));
        // Starts hidden, so no empty strip shows before data is bound.
        view.setVisibility(View.GONE);

        return view;
    }


    public static void setHeaderView(Context context, final List<NewIndexBean.DataEntity.ViewPointListEntity> list)
    {

            if (list.size()>0)
            {
                view.setVisibility(View.VISIBLE);
                    mHomeAdapter.setNewData(list);
                    mrecyclerView.setAdapter(mHomeAdapter);


            }else
            {
                view.setVisibility(View.GONE);
            }

    }


}
