/*
 * Adapter for NewIndexBean activity list entries, where BaseQuickAdapter inflates layoutResId for
 * each row and calls convert once per item to fill it.
 */
package com.zentevex.october.activity.home.newhome;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentevex.october.bean.NewIndexBean;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<NewIndexBean.DataEntity.ActivityListEntity, BaseViewHolder> {

    public HomeAdapter(int layoutResId, List list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, NewIndexBean.DataEntity.ActivityListEntity item) {

    }
}
