/*
 * Builds list rows for a volunteer-hours record list, with the title string passed in choosing the
 * display mode. The sign-in-activity title hides the number. The credit-hours title shows a signed
 * one-decimal value, styled by auth status and offset. The honor-hours title shows only the
 * sign-in time, and any other title shows a sign-in to sign-out range. The icon shows the sign
 * method, and a tip appears while evaluation is pending.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.zentevex.october.R;
import com.zentevex.october.bean.NewGYHoursData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GongyiTimeAdapter extends ListAdapter<NewGYHoursData.DataBean> {

    private SimpleDateFormat format;
    private SimpleDateFormat format2;
    private String title;

    /**
     * title is compared later with equalsIgnoreCase against fixed Chinese labels to pick the mode
     * for every row.
     */
    public GongyiTimeAdapter(Activity context, String title) {
        super(context);
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.format2 = new SimpleDateFormat("HH:mm");
        this.title = title;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.gongyi_time_item_gy_new, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            holder.tvNum = (TextView) view.findViewById(R.id.tvNum);
            holder.tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            holder.tvVerifyStatus = (TextView) view.findViewById(R.id.verify_status_text);
            holder.tvDepartment = (TextView) view.findViewById(R.id.tvDepartment);
            holder.tip = (SuperTextView) view.findViewById(R.id.tip);
            holder.img = (ImageView) view.findViewById(R.id.img_type_hour);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        NewGYHoursData.DataBean item = mList.get(i);
        // Source keys "smk" and "sxsmk" take the machine icon first; otherwise isface 0 gives the
        // quick-sign icon and any other value the face icon.
        if (!TextUtils.isEmpty(item.getSourcekey()) && (item.getSourcekey().equals("smk") || item.getSourcekey().equals("sxsmk"))) {
            holder.img.setImageResource(R.mipmap.machine_sign);
        } else {
            if (item.getIsface() == 0) {
                holder.img.setImageResource(R.mipmap.quick_sign);
            } else {
                holder.img.setImageResource(R.mipmap.face_sign);
            }
        }
        if (!TextUtils.isEmpty(item.getActivityname())) {
            holder.tvTitle.setText(item.getActivityname());
        } else {
            holder.tvTitle.setText("");
        }
        //默认隐藏，信用时数的认证状态为0时再显示
        holder.tvVerifyStatus.setVisibility(View.GONE);
        holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.tvtext));
        // Clears only the strike-through bit and keeps the other paint flags.
        holder.tvNum.setPaintFlags(holder.tvNum.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        if ("已签到活动".equalsIgnoreCase(title)) {
            holder.tvNum.setVisibility(View.GONE);
        } else {
            if ("信用时数".equalsIgnoreCase(title)) {
                holder.tvNum.setVisibility(View.VISIBLE);
                try {
                    // "######0.0" always gives one decimal: 3 shows "+3.0", -1.5 shows "-1.5", and
                    // zero gets a plus as "+0.0".
                    double value = Double.parseDouble("" + item.getValue());
                    DecimalFormat f = new DecimalFormat("######0.0");
                    if (value < 0.0) {
                        holder.tvNum.setText(f.format(value));
                    } else {
                        holder.tvNum.setText("+" + f.format(value));
                    }
                    // Status 0 greys the number and shows the verify label. Status 2 keeps the
                    // normal color and strikes the number through. Other statuses keep the reset
                    // defaults.
                    switch (item.getAuthstatus()) {
                        case 0:
                            holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.tvtext_999999));
                            holder.tvVerifyStatus.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.tvtext));
                            holder.tvNum.setPaintFlags(holder.tvNum.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            break;
                    }

                    // A negative offset replaces the icon and the text: offsettotal -2 shows a
                    // struck-through "+2.0", overriding the value written above.
                    if (item.getOffsettotal() < 0) {
                        holder.img.setImageResource(R.mipmap.reback_sign);
                        holder.tvNum.setText("+" + f.format(-item.getOffsettotal()));
                        holder.tvNum.setPaintFlags(holder.tvNum.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        if ("荣誉时数".equalsIgnoreCase(title)) {
            if (item.getSignintime() > 0) {
                Calendar calendar = Calendar.getInstance();
                // signintime is used as epoch milliseconds, and only the start time is shown in
                // the full pattern.
                calendar.setTimeInMillis(item.getSignintime());
                holder.tvTime.setText(format.format(calendar.getTime()));
            } else {
                holder.tvTime.setText("");
            }
        } else {
            // Both times must be positive, or the time is blank. When both fall on the same day of
            // the year, the end shows only HH:mm, as in "yyyy-MM-dd HH:mm - HH:mm"; otherwise both
            // use the full pattern.
            if (item.getSignintime() <= 0 || item.getSignouttime() <= 0) {
                holder.tvTime.setText("");
            } else {
                Calendar signInCalendar = Calendar.getInstance();
                signInCalendar.setTimeInMillis(item.getSignintime());
                Calendar signOutCalendar = Calendar.getInstance();
                signOutCalendar.setTimeInMillis(item.getSignouttime());
                if (signInCalendar.get(Calendar.DAY_OF_YEAR) == signOutCalendar.get(Calendar.DAY_OF_YEAR)) {
                    holder.tvTime.setText(format.format(signInCalendar.getTime()) + " - " + format2.format(signOutCalendar.getTime()));
                } else {
                    holder.tvTime.setText(format.format(signInCalendar.getTime()) + " - " + format.format(signOutCalendar.getTime()));
                }
            }

        }
        // is_evaluate is compared as text, so it must be exactly "0" to show the
        // pending-evaluation tip in orange.
        if ("0".equals("" + item.getIs_evaluate())) {
            holder.tip.setVisibility(View.VISIBLE);
            holder.tip.setText("待评价");
            holder.tip.setStrokeColor(Color.parseColor("#FFC691"));
            holder.tip.setTextColor(Color.parseColor("#FFC691"));
        } else {
            holder.tip.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Views cached per inflated row through the tag; only some fields are filled in getView.
     */
    class ViewHolder {
        LinearLayout llHeader;
        TextView tvTitle;
        LinearLayout llBottom;
        TextView tvTime;
        TextView tvStatus;
        TextView tvDepartment;
        TextView tvNum;
        SuperTextView tip;
        public ImageView img;
        TextView tvVerifyStatus;
    }
}
