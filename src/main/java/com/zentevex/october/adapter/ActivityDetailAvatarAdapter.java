/*
 * Shows the avatars of an activity's sign-up users in a RecyclerView. Each avatar is a square
 * RoundNetworkImageView created in code rather than inflated. The list passed to the constructor
 * is stored as given and read on every count and bind.
 */
package com.zentevex.october.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zentevex.october.request.activity.ActivityDetail;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;

import java.util.List;

/**
 * 活动详情 报名的人列表
 */

public class ActivityDetailAvatarAdapter extends RecyclerView.Adapter<ActivityDetailAvatarAdapter.ViewHolder> {
    int itemW;
    int itemH;
    private List<ActivityDetail.User> mDatas;
    private Context context;
    private LayoutInflater mInflater;

    public ActivityDetailAvatarAdapter(Context context, List<ActivityDetail.User> datas) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // The item side is the scaled density cast to an int before multiplying by 30, so a
        // scaledDensity of 2.75 gives 2*30 = 60 pixels.
        itemW = itemH = (int) context.getResources().getDisplayMetrics().scaledDensity * 30;
        this.mDatas = datas;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RoundNetworkImageView mImg = new RoundNetworkImageView(parent.getContext());
        // Zero radius and 6 pixels of padding on each side, sized to the square computed in the
        // constructor.
        mImg.setRadius(0, 0);
        mImg.setPadding(6, 6, 6, 6);
        mImg.setLayoutParams(new ViewGroup.LayoutParams(itemW, itemH));
        return new ViewHolder(mImg);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the avatar URL is bound; no default or error image is set here.
        holder.mImg.setImageUrl(mDatas.get(position).avatar,SimpleImageLoader.getImageLoader());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RoundNetworkImageView mImg;

        public ViewHolder(View rootView) {
            super(rootView);
            this.mImg = (RoundNetworkImageView) rootView;
        }
    }
}
