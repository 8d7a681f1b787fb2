/*
 * Shows a grid of time-slot toggles whose state lives in mList as the strings "0" and "1". A "0"
 * slot shows love_icon with a small padding; any other value shows a period icon chosen by
 * position. Tapping a slot flips its string in mList and calls notifyDataSetChanged, so getView
 * runs again and redraws the icons from the new state.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.util.Screen;

import java.text.SimpleDateFormat;

public class FreeTimeAdapter extends ListAdapter<String> {
    private SimpleDateFormat format;
    private SimpleDateFormat format2;
    private int PIC_WIDTH;

    public FreeTimeAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder vh;
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.free_time_item, null);
            vh = new ViewHolder();
            vh.tag_icon = (ImageView) contentView.findViewById(R.id.tag_icon);
            vh.rl_tag = (RelativeLayout) contentView.findViewById(R.id.rl_tag);
            contentView.setTag(vh);
        } else {
            vh = (ViewHolder) contentView.getTag();
        }
        Screen screen = App.me.getScreen();
        if ((mList.get(position).toString()).equals("0")) {
            // Padding is set in both branches because a recycled row may come from a slot in the
            // other state and would otherwise keep its old padding.
            vh.tag_icon.setPadding(screen.dp2px(3), screen.dp2px(4), screen.dp2px(3), screen.dp2px(4));
            RequestOptions options = new RequestOptions().placeholder(R.drawable.love_icon).error(R.drawable.default_error);
            Glide.with(App.me).load(R.drawable.love_icon).apply(options).into(vh.tag_icon);
        } else {
            vh.tag_icon.setPadding(0, 0, 0, 0);
            // Integer division groups positions in sevens: 0-6 give type 0 (morning), 7-13 give 1
            // (afternoon), and 14 or more fall to night; position 9 gives 9 / 7 = 1, afternoon.
            int type = position / 7;
            if (type == 0) {
                RequestOptions options = new RequestOptions().placeholder(R.drawable.morning_icon).error(R.drawable.default_error);
                Glide.with(App.me).load(R.drawable.morning_icon).apply(options).into(vh.tag_icon);
            } else if (type == 1) {
                RequestOptions options = new RequestOptions().placeholder(R.drawable.afternoon_icon).error(R.drawable.default_error);
                Glide.with(App.me).load(R.drawable.afternoon_icon).apply(options).into(vh.tag_icon);
            } else {
                RequestOptions options = new RequestOptions().placeholder(R.drawable.night_icon).error(R.drawable.default_error);
                Glide.with(App.me).load(R.drawable.night_icon).apply(options).into(vh.tag_icon);
            }
        }
        // A new listener is set on every bind so a recycled row's click always toggles the
        // position it now shows, not the one it was first inflated for.
        vh.rl_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mList.get(position).toString().equals("0")) {
                    mList.set(position, "1");
                } else {
                    mList.set(position, "0");
                }
                notifyDataSetChanged();
            }
        });
        return contentView;
    }

    class ViewHolder {
        ImageView tag_icon;
        RelativeLayout rl_tag;
    }
}
