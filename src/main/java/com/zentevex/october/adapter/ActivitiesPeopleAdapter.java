/*
 * Fills one list row per ActivityDetail.User from the base adapter's mList with an avatar, a star
 * count, a nickname and a formatted creation time. A header block appears only above the first
 * row. Rows are recycled through a ViewHolder kept in the view tag, so every field is set again on
 * each call and none is left over from an earlier user. Tapping the avatar opens that user's name
 * card by zyzid.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.request.activity.ActivityDetail;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.ShootingStarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 点赞人员adapter
 */

public class ActivitiesPeopleAdapter extends ListAdapter<ActivityDetail.User> {
    /**
     * Year-month-day hour:minute pattern, used for every creation time shown below.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm");

    public ActivitiesPeopleAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once. A recycled row gets its
        // holder back from the tag, so findViewById runs only when a row is first created.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_zan_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivHead = (RoundNetworkImageView) view.findViewById(R.id.ivHead);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
            viewHolder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            viewHolder.llHeader = (LinearLayout) view.findViewById(R.id.llHeader);
            viewHolder.shootingStar = view.findViewById(R.id.ll_shooting_star);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The header is switched both ways because a recycled row that once sat at position 0
        // would otherwise keep it visible.
        if (position == 0) {
            viewHolder.llHeader.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llHeader.setVisibility(View.GONE);
        }
        final ActivityDetail.User user = mList.get(position);
        viewHolder.shootingStar.setStarNum(user.star);
        // With an avatar URL, the network view loads it and shows default_avatar while loading or
        // on error. Without one, the default is set directly so a recycled row does not keep
        // another user's picture.
        if (!TextUtils.isEmpty(user.avatar)) {
            viewHolder.ivHead.setImageUrl(user.avatar, SimpleImageLoader.getImageLoader());
            viewHolder.ivHead.setDefaultImageResId(R.mipmap.default_avatar);
            viewHolder.ivHead.setErrorImageResId(R.mipmap.default_avatar);
        } else {
            viewHolder.ivHead.setImageResource(R.mipmap.default_avatar);
        }
        // An empty nickname clears the text for the same recycling reason.
        if (!TextUtils.isEmpty(user.nickname)) {
            viewHolder.tvName.setText(user.nickname);
        } else {
            viewHolder.tvName.setText("");
        }
        // create_time holds epoch seconds as a string, so it is parsed and multiplied by 1000 into
        // milliseconds; "1000" becomes 1000000 ms. A non-numeric string makes Long.parseLong
        // throw. Both year branches use the same full pattern.
        if (!TextUtils.isEmpty(user.create_time)) {
            Calendar createTimeCal = Calendar.getInstance();
            createTimeCal.setTimeInMillis(Long.parseLong(user.create_time) * 1000);
            Calendar nowCal = Calendar.getInstance();
            if (nowCal.get(Calendar.YEAR) > createTimeCal.get(Calendar.YEAR)) {
                viewHolder.tvTime.setText(format.format(createTimeCal.getTime()));
            } else {
                viewHolder.tvTime.setText(format.format(createTimeCal.getTime()));
            }
        } else {
            viewHolder.tvTime.setText("");
        }
        // The listener is replaced on every bind, so it always captures the user at the current
        // position.
        viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyNameCardActivity.go(mContext, user.zyzid);
            }
        });
        return view;
    }

    class ViewHolder {
        RoundNetworkImageView ivHead;
        TextView tvName, tvTime;
        LinearLayout llHeader;

        public ShootingStarView shootingStar;
    }
}
