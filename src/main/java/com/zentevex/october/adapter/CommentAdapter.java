/*
 * Binds comment records from the inherited list into recycled list rows, showing the author's
 * avatar and name, the comment text, its time and an optional quoted parent comment. Each row's
 * child views are looked up once into a holder stored as the view tag. Every bind resets every
 * field, so a recycled row never keeps the previous item's content. Tapping reply passes the
 * record's messageid back to the hosting CommentActivity.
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
import com.zentevex.october.pages.CommentActivity;
import com.zentevex.october.request.CommentRequest;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CommentAdapter extends ListAdapter<CommentRequest.Data> {

    /**
     * Formats comment times to the minute, using the device's default locale and time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm");
    private String title;


    public CommentAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Views are inflated and looked up only for a fresh row; a recycled row already carries
        // its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item_old, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first row shows the header. Visibility is set in both branches because a
        // recycled row may have been position 0 before.
        if (position == 0) {
            holder.llHeader.setVisibility(View.VISIBLE);
        } else {
            holder.llHeader.setVisibility(View.GONE);
        }

        final CommentRequest.Data data = mList.get(position);

        // An empty avatar URL falls back to the bundled default image. Otherwise the URL goes
        // through the shared image loader, with the same default image while loading and on error.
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
        if (!TextUtils.isEmpty(data.content)) {
            holder.tvComment.setText(data.content);
        } else {
            holder.tvComment.setText("");
        }
        // create_time is whole seconds as decimal text and is multiplied by 1000 to get
        // milliseconds, so "60" becomes 60000 ms. Non-numeric text makes Long.parseLong throw.
        if (!TextUtils.isEmpty(data.create_time)) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Long.parseLong(data.create_time) * 1000);
            Calendar now = Calendar.getInstance();
            holder.tvTime.setText(format.format(c.getTime()));
        } else {
            holder.tvTime.setText("");
        }

        // The quoted parent block is shown only for replies, meaning pid is non-empty. Its name
        // and text are still reset below on every row.
        if (!TextUtils.isEmpty(data.pid)) {
            holder.llPComment.setVisibility(View.VISIBLE);
        } else {
            holder.llPComment.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.pid_content)) {
            holder.tvPComment.setText(data.pid_content);
        } else {
            holder.tvPComment.setText("");
        }

        if (!TextUtils.isEmpty(data.pid_zyz_name)){
            holder.tvPname.setText(data.pid_zyz_name);
        }else {
            holder.tvPname.setText("");
        }

        // A new listener is set on each bind so it captures this row's record. The reply goes
        // through only when the adapter's context is a CommentActivity.
        holder.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof CommentActivity) {
                    ((CommentActivity) mContext).comment(data.messageid);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        RoundNetworkImageView ivHead;
        TextView tvName;
        TextView tvComment, tvPComment;
        TextView tvTitle, tvReply, tvPname;
        TextView tvTime;
        LinearLayout llHeader, llPComment;

        public ViewHolder(View convertView) {
            ivHead = (RoundNetworkImageView) convertView.findViewById(R.id.ivHead);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            tvComment = (TextView) convertView.findViewById(R.id.tvComment);
            tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            llHeader = (LinearLayout) convertView.findViewById(R.id.llHeader);
            llPComment = (LinearLayout) convertView.findViewById(R.id.llPComment);
            tvPComment = (TextView) convertView.findViewById(R.id.tvPComment);
            tvReply = (TextView) convertView.findViewById(R.id.tvReply);
            tvPname = (TextView)convertView.findViewById(R.id.tvPname);
        }
    }
}
