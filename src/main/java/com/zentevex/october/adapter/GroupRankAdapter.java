/*
 * List adapter for group rankings, one GroupRanking.DataItem per row. The rank cell shows a medal
 * image for the first three positions, a numbered gray badge up to rank 100, and nothing after
 * that. The avatar, title, hours and description come from the item at the same position.
 * setDataList and addAllToDataList do not call notifyDataSetChanged, so the caller has to do so
 * for the list to redraw.
 */
package com.zentevex.october.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.group.GroupRanking;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupRankAdapter extends BaseAdapter {

    private List<GroupRanking.DataItem> dataList = new ArrayList<>();
    /**
     * Medal drawables for ranks 1 to 3, indexed by list position 0 to 2.
     */
    int[] rankIcons;

    public GroupRankAdapter() {
        rankIcons = new int[3];
        rankIcons[0] = R.mipmap.rank_0;
        rankIcons[1] = R.mipmap.rank_1;
        rankIcons[2] = R.mipmap.rank_2;
    }

    public void setDataList(List<GroupRanking.DataItem> dataList) {
        this.dataList = dataList;
    }

    public void addAllToDataList(List<GroupRanking.DataItem> list) {
        dataList.addAll(list);
    }

    public List<GroupRanking.DataItem> getDataList() {
        return dataList;
    }

    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < dataList.size()) {
            return dataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_rank_list, parent, false);
        }

        TextView tvRanking = (TextView) convertView.findViewById(R.id.tv_ranking);
        // Text and background are cleared first so a recycled row does not carry over the previous
        // rank. Medal rows, for example, set only a background and must show no leftover number.
        tvRanking.setText(null);
        tvRanking.setBackground(null);

        if (position < rankIcons.length) {
            tvRanking.setBackgroundResource(rankIcons[position]);
        } else if (position < 100) {
            tvRanking.setText(String.valueOf(position + 1));
            tvRanking.setBackgroundResource(R.mipmap.rank_gray);
        } else {
            tvRanking.setText(null);
            tvRanking.setBackground(null);
        }

        RoundNetworkImageView avatarImageView = (RoundNetworkImageView) convertView.findViewById(R.id.imv_avatar);
        // The default avatar is set first so it shows while the URL loads.
        avatarImageView.setDefaultImageResId(R.mipmap.default_avatar);

        // Item fields are written only for positions inside the list, the same bound getItem uses
        // before it returns null.
        if (position < dataList.size()) {
            GroupRanking.DataItem model = dataList.get(position);
            avatarImageView.setImageUrl(model.avatar, SimpleImageLoader.getImageLoader());

            TextView nameLabel = (TextView) convertView.findViewById(R.id.name_label);
            TextView hourlabel = (TextView) convertView.findViewById(R.id.hours_label);
            TextView descLabel = (TextView) convertView.findViewById(R.id.desc_label);

            nameLabel.setText(model.title);
            // The hour count is followed by a one-character suffix, and the span makes only that
            // last character half size. Example: hours 12 gives "12时" with the final character at
            // 0.5 scale.
            String text = model.hours + "时";
            SpannableString spanText = new SpannableString(text);
            spanText.setSpan(new RelativeSizeSpan(0.5f), text.length() - 1, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            hourlabel.setText(spanText);
            descLabel.setText(model.description);
        }

        return convertView;
    }
}
