/*
 * A plain BaseAdapter that shows GroupDetail.Data items as cell_group rows. Each row has a
 * thumbnail, a title, a round avatar, a comma-joined location, a signup/recruit count and a
 * formatted creation time. The list is replaced, cleared or appended only through the adapter's
 * own methods. Each of those calls notifyDataSetChanged so the attached list redraws. Child views
 * are looked up on every bind rather than cached in a holder.
 */
package com.zentevex.october.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.R;
import com.zentevex.october.request.group.GroupDetail;
import com.zentevex.october.util.DateHelper;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter2 extends BaseAdapter {

    private List<GroupDetail.Data> dataList = new ArrayList<>();

    public void setDataList(List<GroupDetail.Data> dataList)
    {
        // The given list is stored by reference, not copied, so later calls to clear and
        // addDataList change the caller's list. A null argument makes getCount return 0.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void clear()
    {
        if (dataList != null)
        {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    public void addDataList(List<GroupDetail.Data> list)
    {
        if (dataList == null)
        {
            dataList = new ArrayList<>();
        }
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The null check matches the null handling in clear, so an adapter given a null list shows
        // no rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public GroupDetail.Data getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GroupDetail.Data model = getItem(position);

        if (convertView == null)
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_group, parent, false);
        }

        NetworkImageView thumb = (NetworkImageView) convertView.findViewById(R.id.cell_image_view);
        thumb.setImageUrl(model.thumb, SimpleImageLoader.getImageLoader());
        thumb.setDefaultImageResId(R.mipmap.active_mask);

        TextView titleView = (TextView) convertView.findViewById(R.id.title_textView);
        titleView.setText(model.title);

        RoundNetworkImageView avatarImageView = (RoundNetworkImageView) convertView.findViewById(R.id.group_avatar);
        avatarImageView.setImageUrl(model.avatar, SimpleImageLoader.getImageLoader());

        // 12 is only the starting capacity; the builder grows as the location parts are appended.
        StringBuilder sb = new StringBuilder(12);
        TextView locationLabel = (TextView) convertView.findViewById(R.id.location_label);

        // Parts are joined in province, city, county order with plain commas. Example: "A", "B",
        // "C" gives "A,B,C".
        sb.append(model.province);
        sb.append(",");
        sb.append(model.city);
        sb.append(",");
        sb.append(model.county);
        locationLabel.setText(sb.toString());

        TextView recruitCountLabel = (TextView) convertView.findViewById(R.id.recruit_count_label);
        recruitCountLabel.setText(model.signup_people + "/" + model.recruit_people);

        TextView timeLabel = (TextView) convertView.findViewById(R.id.create_time_label);

        // create_time holds seconds. Multiplying by 1000L turns it into milliseconds in long
        // arithmetic. Example: 1,600,000,000 becomes 1,600,000,000,000 before DateHelper formats
        // it.
        timeLabel.setText(DateHelper.formatDate(model.create_time * 1000L));
        return convertView;
    }
}
