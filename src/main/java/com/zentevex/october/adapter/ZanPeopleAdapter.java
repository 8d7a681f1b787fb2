/*
 * Lists the people who gave a like (ZanRequest.Data), each row showing an avatar, a name, a star
 * rating and when the like was made. A header is shown above the first row only. Rows are recycled
 * through a ViewHolder in the view tag, and every field is reset or rebound on each call so stale
 * data from a reused row does not show for the fields handled with an else branch.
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
import com.zentevex.october.request.ZanRequest;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.ShootingStarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ZanPeopleAdapter extends ListAdapter<ZanRequest.Data> {

    /**
     * The full pattern, with year, month, day and minutes, formats the like time shown in each
     * row.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    private SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm");

    public ZanPeopleAdapter(Activity mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_zan_item, null);
            holder = new ViewHolder();
            holder.ivHead = (RoundNetworkImageView) convertView.findViewById(R.id.ivHead);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.llHeader = (LinearLayout) convertView.findViewById(R.id.llHeader);
            holder.shootingStar = (ShootingStarView) convertView.findViewById(R.id.ll_shooting_star);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The header belongs to the first row, and other rows hide it explicitly because views get
        // recycled.
        if (position == 0) {
            holder.llHeader.setVisibility(View.VISIBLE);
        } else {
            holder.llHeader.setVisibility(View.GONE);
        }
        ZanRequest.Data data = mList.get(position);

        // zyz_star must be a decimal integer string for parseInt; when it is empty, the star view
        // is reset to zero stars.
        if(!TextUtils.isEmpty(data.getZyz_star())){
            int starNum=Integer.parseInt(data.getZyz_star());
            holder.shootingStar.setStarNum(starNum);
        } else {
            holder.shootingStar.setStarNum(0);
        }

        // With a URL, the avatar is fetched through the shared SimpleImageLoader, and
        // default_avatar serves as both the default and the error image. Without a URL,
        // default_avatar is set directly.
        if (!TextUtils.isEmpty(data.zyz_avatar)) {
            holder.ivHead.setImageUrl(data.zyz_avatar, SimpleImageLoader.getImageLoader());
            holder.ivHead.setDefaultImageResId(R.mipmap.default_avatar);
            holder.ivHead.setErrorImageResId(R.mipmap.default_avatar);
        } else {
            holder.ivHead.setImageResource(R.mipmap.default_avatar);
        }
        if (!TextUtils.isEmpty(data.zyz_name)) {
            holder.tvName.setText(data.zyz_name);
        } else {
            holder.tvName.setText("");
        }
        if (!TextUtils.isEmpty(data.create_time)) {
            // create_time holds seconds, so it is multiplied by 1000 to get milliseconds. For
            // example, "1500" becomes 1500000 ms.
            long time = Long.parseLong(data.create_time) * 1000;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            Calendar.getInstance();
            String disTime = format.format(cal.getTime());
            holder.tvTime.setText(disTime);
        } else {
            holder.tvTime.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout llHeader;
        RoundNetworkImageView ivHead;
        TextView tvName, tvTime;
        ShootingStarView shootingStar;
    }
}
