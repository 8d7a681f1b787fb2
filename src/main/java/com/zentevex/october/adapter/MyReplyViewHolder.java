/*
 * Looks up one reply row's child views once, when the holder is created, so that MyReplyAdapter
 * can fill and wire them on every bind without searching the layout again.
 */
package com.zentevex.october.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentevex.october.R;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.ShootingStarView;

public class MyReplyViewHolder extends RecyclerView.ViewHolder {
    /**
     * The tap target for the reply's action menu, taken from the img_p_action view.
     */
    public View doSomAction;
    public TextView tvPname;
    public TextView tvPTime;
    public TextView tvPComment;
    public RoundNetworkImageView ivPhead;
    public ShootingStarView shootingStarView;
    public MyReplyViewHolder(@NonNull View itemView) {
        super(itemView);
        doSomAction = itemView.findViewById(R.id.img_p_action);
        tvPname = itemView.findViewById(R.id.tvPname);
        tvPTime = itemView.findViewById(R.id.tvPTime);
        tvPComment = itemView.findViewById(R.id.tvPComment);
        // The avatar view loads its image from a URL through an ImageLoader.
        ivPhead = itemView.findViewById(R.id.ivPHead);
        shootingStarView = itemView.findViewById(R.id.ll_shooting_star);
    }
}
