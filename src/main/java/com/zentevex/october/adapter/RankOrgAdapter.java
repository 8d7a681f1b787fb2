/*
 * Backs a ranked list of organisations. Callers fill or extend dataList, and getView binds one row
 * per entry: a rank number, a Glide-loaded thumbnail, the title, a value whose unit is drawn
 * smaller, and a description. Tapping a row opens GroupDetailActivity. getCount, getItem and
 * getView all read the same list, so it must not change between a count and the rows drawn for it.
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
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.bean.RankingBean;

import java.util.ArrayList;
import java.util.List;

public class RankOrgAdapter extends BaseAdapter {

    /**
     * Starts empty rather than null, so addAllToDataList works before any setDataList call.
     */
    private List<RankingBean.DataBean> dataList = new ArrayList<>();

    /**
     * Keeps the caller's list by reference, so later addAllToDataList calls append into that same
     * list object.
     */
    public void setDataList(List<RankingBean.DataBean> dataList) {
        this.dataList = dataList;
    }

    public void addAllToDataList(List<RankingBean.DataBean> dataList) {
       this.dataList. addAll(dataList);
    }

    public List<RankingBean.DataBean> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (dataList != null) {
            // Positions past the end yield null instead of throwing.
            if (position < dataList.size()) {
                return dataList.get(position);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    int[] rankIcons = {R.mipmap.rank_0, R.mipmap.rank_1, R.mipmap.rank_2};

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_rank_list, parent, false);
        }
        SuperTextView tvRanking = (SuperTextView) convertView.findViewById(R.id.tv_ranking);
        // Row labels start at 4: position 0 shows "4" and position 99 shows "103". From position
        // 100 on, both the label and its background are cleared.
        if (position < 100) {
            tvRanking.setText(String.valueOf(position + 4));
            Object savedBackground = tvRanking.getTag(R.id.tv_ranking);
            if (savedBackground instanceof Drawable) {
                tvRanking.setBackground((Drawable) savedBackground);
            }
        } else {
            tvRanking.setText(null);
            if (tvRanking.getBackground() != null) {
                tvRanking.setTag(R.id.tv_ranking, tvRanking.getBackground());
            }
            tvRanking.setBackground(null);
        }
        RoundedImageView imvAvatar = (RoundedImageView) convertView.findViewById(R.id.imv_avatar);

        RankingBean.DataBean model = dataList.get(position);
        if (position < dataList.size()) {

            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.asv)
                    .error(R.drawable.default_error);
            // Glide is given App.me rather than the row's context, so the load follows that
            // object's lifecycle instead of the hosting screen's.
            Glide.with(App.me)
                    .load(dataList.get(position).getThumb())
                    .apply(requestOptions)
                    .into(imvAvatar);
            TextView name_label = (TextView) convertView.findViewById(R.id.name_label);
            TextView hours_label = (TextView) convertView.findViewById(R.id.hours_label);
            TextView desc_label = (TextView) convertView.findViewById(R.id.desc_label);
            LinearLayout llPic = (LinearLayout) convertView.findViewById(R.id.llPic);

            name_label.setText(model.getTitle());

            // value followed by its unit, the unit shown at half size
            String label = model.getValue() + model.getUnit();
            SpannableString span = new SpannableString(label);
            // The span starts where the unit begins. For example, value 120 with a two-character
            // unit gives a five-character string, and indexes 3 to 5 are halved.
            span.setSpan(new RelativeSizeSpan(0.5f), label.length() - model.getUnit().length(), label.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            hours_label.setText(span);

            desc_label.setText(model.getDescription());
        }
        // The listener captures this position's model and is replaced on every rebind, so a
        // recycled view opens the right group. It prefers the entry's own id and falls back to
        // url_param's id when that is empty.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getId())) {
                    GroupDetailActivity.go(parent.getContext(), model.getId());
                } else {
                    GroupDetailActivity.go(parent.getContext(), model.getUrl_param().getId());
                }
            }
        });
        return convertView;
    }

}
