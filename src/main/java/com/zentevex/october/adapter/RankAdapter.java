/*
 * Fills rows of a ranking list from RankingBean.DataBean items. Each row shows a number counted
 * from 4, a thumbnail loaded with Glide, the title, the value with its unit, and a description.
 * Tapping a row opens that entry's name card. The list can be replaced or appended to from
 * outside.
 */
package com.zentevex.october.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coorchice.library.SuperTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.RankingBean;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter {
    private List<RankingBean.DataBean> dataList = new ArrayList();

    /**
     * The caller's list object itself is kept, not a copy, so later changes to it show here too.
     */
    public void setDataList(List<RankingBean.DataBean> list){
        dataList = list;
    }
    /**
     * Appends to whichever list is held now, which may be one the caller passed to setDataList.
     */
    public void addAllToDataList(List<RankingBean.DataBean> list){
        dataList.addAll(list);
    }
    public List<RankingBean.DataBean> getDataList(){
        return dataList;
    }

    int[] rankIcons = new int[]{ R.mipmap.rank_0, R.mipmap.rank_1, R.mipmap.rank_2};
    @Override
    public int getCount() {
        if(null != dataList){
            return dataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if(null == dataList) return null;
        if(i >= dataList.size()) return null;
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(null == view){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_rank_list, viewGroup, false);
            View rankView = view.findViewById(R.id.tv_ranking);
            rankView.setTag(R.id.tv_ranking, rankView.getBackground());
        }
        // 设置名次
        SuperTextView tvRanking = view.findViewById(R.id.tv_ranking);
        // Below position 100 the number shown is i+4, so position 0 shows "4" and position 96
        // shows "100". From 100 on the text and background are cleared.
        if(i < 100){
            tvRanking.setText(String.valueOf(i+4));
            tvRanking.setBackground((Drawable) tvRanking.getTag(R.id.tv_ranking));
        } else {
            tvRanking.setText(null);
            tvRanking.setBackground(null);
        }

        RoundedImageView imvAvatar = view.findViewById(R.id.imv_avatar);
        // This item is also what the click listener below uses.
        RankingBean.DataBean model = dataList.get(i);
        if(i < dataList.size()) {

            // The asv drawable shows while the thumbnail loads, and default_error replaces it if
            // the load fails.
            RequestOptions options = new RequestOptions().placeholder(R.drawable.asv).error(R.drawable.default_error);
            Glide.with(App.me).load(dataList.get(i).getThumb()).apply(options).into(imvAvatar);
            TextView nameLabel = view.findViewById(R.id.name_label);
            TextView hoursLabel = view.findViewById(R.id.hours_label);
            TextView descLabel = view.findViewById(R.id.desc_label);
            LinearLayout llPic = view.findViewById(R.id.llPic);
            nameLabel.setText(model.getTitle());
            // The value and unit are joined; value 12 with unit "h" gives "12h". The span starts
            // at the unit's length back from the end, so only the unit is shrunk to half size,
            // however long it is.
            String lbl = model.getValue() + model.getUnit();
            SpannableString ss = new SpannableString(lbl);
            RelativeSizeSpan s1 = new RelativeSizeSpan(0.5f);
            ss.setSpan(s1, lbl.length() - model.getUnit().length(), lbl.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            hoursLabel.setText(ss);
            descLabel.setText(model.getDescription());
        }
        // The listener opens the name card with the item's own id when it is non-empty, and
        // otherwise with the id inside url_param.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(model.getId())) {
                    MyNameCardActivity.go( viewGroup.getContext(), model.getId());
                } else {
                    MyNameCardActivity.go( viewGroup.getContext(), model.getUrl_param().getId());
                }
            }
        });
        return view;
    }
}
