/*
 * Fills rows of a volunteer ranking list from a list of VolunteerRanking.DataItem. Each row shows
 * a rank badge, an avatar, the name, the hours and a description. The list can be replaced or
 * appended to from outside, and getView reads it at bind time.
 */
package com.zentevex.october.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.volunteer.VolunteerRanking;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class PersonRankAdapter extends BaseAdapter {
    private List<VolunteerRanking.DataItem> dataList = new ArrayList();

    /**
     * The caller's list object itself is kept, not a copy, so later changes to it show here too.
     */
    public void setDataList(List<VolunteerRanking.DataItem> list){
        dataList = list;
    }
    /**
     * Appends to whichever list is held now, which may be one the caller passed to setDataList.
     */
    public void addAllToDataList(List<VolunteerRanking.DataItem> list){
        dataList.addAll(list);
    }
    public List<VolunteerRanking.DataItem> getDataList(){
        return dataList;
    }

    /**
     * Badge images for the first three positions, looked up by position index.
     */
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
        }
        // 设置名次
        TextView tvRanking = view.findViewById(R.id.tv_ranking);
        // Text and background are cleared first because a recycled row still carries the previous
        // row's badge.
        tvRanking.setText(null);
        tvRanking.setBackground(null);
        // Positions 0 to 2 show only an icon. Positions 3 to 99 show i+1 on a gray badge, so
        // position 5 shows "6". From 100 on the badge stays blank.
        if(i < rankIcons.length){
            tvRanking.setBackgroundResource(rankIcons[i]);
        } else if(i < 100){
            tvRanking.setText(String.valueOf(i+1));
            tvRanking.setBackgroundResource(R.mipmap.rank_gray);
        } else {
            tvRanking.setText(null);
            tvRanking.setBackground(null);
        }

        RoundNetworkImageView imvAvatar = view.findViewById(R.id.imv_avatar);
        imvAvatar.setDefaultImageResId(R.mipmap.default_avatar);
        // Guards against a position past the end of the list.
        if(i < dataList.size()) {
            VolunteerRanking.DataItem item = dataList.get(i);
            imvAvatar.setImageUrl(item.avatar, SimpleImageLoader.getImageLoader());

            TextView nameLabel = view.findViewById(R.id.name_label);
            TextView hoursLabel = view.findViewById(R.id.hours_label);
            TextView descLabel = view.findViewById(R.id.desc_label);
            nameLabel.setText(item.real_name);
            // "时" means hours; 12 hours gives "12时", and the span shrinks only that last character
            // to half size.
            String lbl = item.hours + "时";
            SpannableString ss = new SpannableString(lbl);
            RelativeSizeSpan s1 = new RelativeSizeSpan(0.5f);
            ss.setSpan(s1, lbl.length()-1, lbl.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            hoursLabel.setText(ss);
            descLabel.setText(item.description);
        }
        return view;
    }
}
