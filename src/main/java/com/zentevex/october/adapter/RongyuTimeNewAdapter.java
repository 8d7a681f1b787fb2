/*
 * Binds honour-hour history records to rows. Each HistoryUrl.Data picks an icon and heading by
 * whether it came from an activity, shows its hours as a signed number, is struck through when
 * status is 9, and shows when and by whom it was created. Views are cached in a ViewHolder kept as
 * the row's tag, so recycled rows skip the lookups.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.personal.HistoryUrl;
import com.zentevex.october.util.BasisTimesUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Description: 新的荣誉时间适配器
 */
public class RongyuTimeNewAdapter extends ListAdapter<HistoryUrl.Data> {

    /**
     * Formats create_time, read as epoch milliseconds, when the record has no creator name.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
    private String title;

    public RongyuTimeNewAdapter(Activity context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gongyi_time_item_new, null);
            holder = new ViewHolder();

            holder.tvAc = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.tvReason = (TextView) convertView.findViewById(R.id.tv_reason);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HistoryUrl.Data data = mList.get(position);
        if (!TextUtils.isEmpty(data.title)) {
            holder.tvReason.setText(data.title);
        } else {
            holder.tvReason.setText("");
        }
        // A non-empty activityId marks an activity entry. Otherwise the row gets the import icon
        // and a fixed heading.
        if (!TextUtils.isEmpty(data.activityId)) {
            holder.icon.setImageResource(R.mipmap.huo_dong_jia_fen);
            if (!TextUtils.isEmpty(data.activityName)) {
                holder.tvAc.setText(data.activityName);
            } else {
                holder.tvAc.setText("");
            }
        } else {
            holder.icon.setImageResource(R.mipmap.dan_bao_shu);
            holder.tvAc.setText("担保书导入");
        }
        // Positive hours keep the "+" prefix as given, so "1.5" shows "+1.5". A negative value
        // such as "-3" is reformatted to one decimal as "-3.0", without the prefix.
        holder.tvNum.setText(TextUtils.isEmpty(data.hours) ? "" : "+" + data.hours);
        if (!TextUtils.isEmpty(data.hours)) {
            double value = Double.parseDouble("" + data.hours);
            DecimalFormat df = new DecimalFormat("######0.0");
            if (Float.parseFloat(data.hours) < 0f) {
                holder.tvNum.setText("" + df.format(value));
            }
        }
        // Clears any strike-through left on a recycled row, keeping the other paint flags, before
        // status 9 may set it again.
        holder.tvNum.setPaintFlags(holder.tvNum.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

        if (data.status == 9) {
            holder.icon.setImageResource(R.mipmap.che_hui_jia_fen);// 已撤回的样式
            if (!TextUtils.isEmpty(data.activityName)) {
                holder.tvAc.setText(data.activityName);
            }
            holder.tvNum.setPaintFlags(holder.tvNum.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        if (!TextUtils.isEmpty(data.create_time)) {
            holder.tvTime.setText(format.format(Long.parseLong(data.create_time)));
            // When a creator is present, the plain timestamp is replaced by the creator name
            // followed by BasisTimesUtils's rendering of the same time.
            if (!TextUtils.isEmpty(data.createUser)) {
                holder.tvTime.setText(data.createUser + "  " + BasisTimesUtils.getStringTime(Long.parseLong(data.create_time)));
            }
        } else {
            // Cleared so a recycled row does not keep an earlier record's time.
            holder.tvTime.setText("");
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvAc;
        TextView tvNum;
        TextView tvTime;
        ImageView icon;
        TextView tvReason;

    }
}
