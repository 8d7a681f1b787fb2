/*
 * RecyclerView adapter that shows each GroupDetail.ZYZ member's avatar as a RoundNetworkImageView.
 * The view is built in code, with no layout file. Item width is fixed at construction from the
 * display's scaledDensity. Each bind only swaps the avatar URL on the recycled view.
 */
package com.zentevex.october.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentevex.october.request.group.GroupDetail;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;

import java.util.List;

public class GroupMembersAvatarAdapter extends RecyclerView.Adapter<GroupMembersAvatarAdapter.ViewHolder> {

    /**
     * Held by reference; a null list shows no items.
     */
    private List<GroupDetail.ZYZ>   mDatas;
    private Context context;
    private LayoutInflater mInflater;

    int itemW;
    int itemH;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RoundNetworkImageView mImg;

        public ViewHolder(View view) {
            super(view);
            // The item view itself is the avatar image; the cast holds because onCreateViewHolder
            // only ever builds RoundNetworkImageView items.
            mImg = (RoundNetworkImageView) view;
        }
    }

    public GroupMembersAvatarAdapter(Context context, List<GroupDetail.ZYZ> datas) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // scaledDensity is cast to int before the multiply, so fractional densities round down.
        // Example: 2.75 gives 30 * 2 = 60px rather than 82px. itemH copies this value, but the
        // layout height used is MATCH_PARENT.
        itemW = 30 * (int) context.getResources().getDisplayMetrics().scaledDensity;
        itemH = itemW;
        mDatas = datas;
    }

    @Override
    public int getItemCount() {
        if (mDatas == null) {
            return 0;
        } else {
            return mDatas.size();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RoundNetworkImageView avatarImg = new RoundNetworkImageView(parent.getContext());
        avatarImg.setRadius(0, 0);
        // The padding values are raw pixels, not dp.
        avatarImg.setPadding(6, 6, 6, 6);
        avatarImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        avatarImg.setLayoutParams(new ViewGroup.LayoutParams(itemW, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(avatarImg);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupDetail.ZYZ model = mDatas.get(position);
        holder.mImg.setImageUrl(model.avatar, SimpleImageLoader.getImageLoader());
    }
}
