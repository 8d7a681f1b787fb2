/*
 * Inflates volunteer_item rows for a list of GongYiShowBean.DataBean, creating a row when no
 * recycled view is given and otherwise reusing the one passed in. A ViewHolder kept in the view's
 * tag travels with each row, so a recycled view brings its holder back. The date formats and width
 * field live at adapter level.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.ninegrid.NineGridView;
import com.zentevex.october.R;
import com.zentevex.october.bean.GongYiShowBean;
import com.zentevex.october.view.FlowLayout;
import com.zentevex.october.view.RoundNetworkImageView;

import java.text.SimpleDateFormat;

public class VolunteerAdapter extends ListAdapter<GongYiShowBean.DataBean> {
    private SimpleDateFormat format, format2;
    private int PIC_WIDTH;

    public VolunteerAdapter(Activity mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh view gets a new holder in its tag, so later calls with this recycled view can
        // get it back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.volunteer_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Slots for one row's widgets: comment and like areas, an image grid, the avatar, a flow
     * layout, the text views and the comment and like icons.
     */
    class ViewHolder {
        LinearLayout llComent, llZan;
        NineGridView grid;
        RoundNetworkImageView ivHead;
        FlowLayout flowLayout;
        TextView tvName, tvTitle, tvContent, tvComment, tvZan, tvTime;
        ImageView ivComment, ivZan;
    }
}
