/*
 * Lists point records as gongyi_time_item rows: each shows a title, a signed point amount and a
 * formatted create time. The first row shows the llHeader section and every row but the last shows
 * llBottom, so visibility depends on both position and list size. Views are looked up once per
 * inflated row and kept in a ViewHolder in the view tag.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.zentevex.october.R;
import com.zentevex.october.request.personal.Points;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GongyiBiAdapter extends ListAdapter<Points.Data> {
    /**
     * Shared by every bind to render create_time as year-month-day hours:minutes.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
    private String title;

    public GongyiBiAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder vh;
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.gongyi_time_item, null);
            vh = new ViewHolder();
            vh.llHeader = (LinearLayout) contentView.findViewById(R.id.llHeader);
            vh.llBottom = (LinearLayout) contentView.findViewById(R.id.llBottom);
            vh.tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
            vh.tvTime = (TextView) contentView.findViewById(R.id.tvTime);
            vh.tvNum = (TextView) contentView.findViewById(R.id.tvNum);
            vh.tvStatus = (TextView) contentView.findViewById(R.id.tvStatus);
            vh.tvDepartment = (TextView) contentView.findViewById(R.id.tvDepartment);
            vh.tip = (SuperTextView) contentView.findViewById(R.id.tip);
            // tvNum only needs to be made visible once per inflated row, since no later bind hides
            // it.
            vh.tvNum.setVisibility(View.VISIBLE);
            contentView.setTag(vh);
        } else {
            vh = (ViewHolder) contentView.getTag();
        }
        if (position == 0) {
            vh.llHeader.setVisibility(View.VISIBLE);
        } else {
            vh.llHeader.setVisibility(View.GONE);
        }
        // With a single item, position 0 is also the last, so that row shows the header and hides
        // the bottom.
        if (position == mList.size() - 1) {
            vh.llBottom.setVisibility(View.GONE);
        } else {
            vh.llBottom.setVisibility(View.VISIBLE);
        }

        Points.Data data = mList.get(position);

        if (!TextUtils.isEmpty(data.title)) {
            vh.tvTitle.setText(data.title);
        } else {
            vh.tvTitle.setText("");
        }
        // Mode 1 gives "+" and mode 2 gives "-"; any other mode keeps the default "+". A record
        // with mode 2 and points 5 shows "-5".
        String prex = "+";
        if(data.mode==1){
            prex= "+";
        }else if(data.mode==2){
            prex = "-";
        }
        vh.tvNum.setText(prex+""+data.points);
        vh.tip.setText("");
        vh.tip.setSolid(mContext.getResources().getColor(R.color.white));

        if (data.create_time>0) {
            Calendar mCalendar = Calendar.getInstance() ;
            // create_time is in seconds; the 1000L factor moves it to milliseconds in long
            // arithmetic before Calendar uses it.
            mCalendar.setTimeInMillis(data.create_time * 1000L);
            vh.tvTime.setText(format.format(mCalendar.getTime()));
        } else {
            vh.tvTime.setText("");
        }

        return contentView;
    }

    class ViewHolder {
        LinearLayout llHeader;
        LinearLayout llBottom;
        TextView tvTitle;
        TextView tvTime;
        TextView tvNum;
        TextView tvStatus;
        TextView tvDepartment;
        SuperTextView tip;
    }
}
