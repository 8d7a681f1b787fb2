/*
 * Shows the replies under one comment in a RecyclerView and sends each row's actions back to the
 * Activity that hosts the list. Each bind fills the avatar, star count, name, relative time and
 * reply text, and wires two taps. The action button opens a menu chosen by comparing the stored
 * login id with the reply's author. The avatar opens the author's name card or group page. Reply,
 * delete and report are passed to the host's own comment, doDeleteComment or report screen, picked
 * by checking the host's concrete class.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.request.NewCommentRequest;
import com.zentevex.october.util.RelativeDateFormat;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class MyReplyAdapter extends RecyclerView.Adapter<MyReplyViewHolder> {

    private final Activity activity;
    private List<NewCommentRequest.SubReply> list;
    private NewCommentRequest.Data comment;

    public MyReplyAdapter(List<NewCommentRequest.SubReply> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyReplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so no layout params from the RecyclerView are applied to the
        // row.
        View item_replay_of_detail_show = LayoutInflater.from(activity).inflate(R.layout.item_repay_of_detail_show, null, false);
        return new MyReplyViewHolder(item_replay_of_detail_show);
    }

    @Override
    public void onBindViewHolder(@NonNull MyReplyViewHolder holder, int position) {
        // "回复" means reply and "删除" means delete; these label the menu shown to the reply's own
        // author.
        final String[] callNames = new String[]{"回复", "删除"};
        NewCommentRequest.SubReply subReply = list.get(position);
        holder.doSomAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The reply's author, whose id equals the stored "KEY_LOGIN_INFO2" value, gets
                // reply and delete; everyone else gets reply and report ("举报").
                if (subReply.getZyzid() != null && subReply.getZyzid().equals(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)))
                    UiCommon.showActionListInShowCommon(activity, view, callNames, new int[]{R.mipmap.reply_action, R.mipmap.delete_action}, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Reply is forwarded to the host screen's comment method with this
                            // reply's message id and an empty hint; for MyNameCardActivity nothing
                            // happens.
                            if (activity instanceof MyNameCardActivity) {

                            } else if (activity instanceof GYShowDetailActivity) {
                                ((GYShowDetailActivity) activity).comment(subReply.getMessageid(), "");
                            } else if (activity instanceof ActivityDetailActivity) {
                                ((ActivityDetailActivity) activity).comment(subReply.getMessageid(), "");
                            } else if (activity instanceof GroupDetailActivity) {
                                ((GroupDetailActivity) activity).comment(subReply.getMessageid(), "");
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Delete first asks for confirmation ("are you sure you want to delete
                            // this reply?"), and only ActivityDetailActivity and
                            // GroupDetailActivity act on the answer.
                            UiCommon.showDeleteConfirmDialog(activity, "", "确定要删除这条回复吗?", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The author id is passed only when zyz_type is "zyz";
                                    // otherwise an empty string goes with the message id.
                                    if (activity instanceof ActivityDetailActivity) {
                                        ((ActivityDetailActivity) activity).doDeleteComment(subReply.getZyz_type().equals("zyz") ? subReply.getZyzid() : "", "", subReply.getMessageid());
                                    } else if (activity instanceof GroupDetailActivity) {
                                        ((GroupDetailActivity) activity).doDeleteComment(subReply.getZyz_type().equals("zyz") ? subReply.getZyzid() : "", "", subReply.getMessageid());
                                    }
                                }
                            }, null);
                        }
                    });
                else
                    UiCommon.showActionListInShowCommon(activity, view, new String[]{"回复", "举报"}, new int[]{R.mipmap.reply_action, R.mipmap.report}, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only GYShowDetailActivity receives a hint, "回复  " plus the author's
                            // name; the other hosts get an empty hint.
                            if (activity instanceof MyNameCardActivity) {
                            } else if (activity instanceof GYShowDetailActivity) {
                                ((GYShowDetailActivity) activity).comment(subReply.getMessageid(), "回复  " + subReply.getZyz_name());
                            } else if (activity instanceof ActivityDetailActivity) {
                                ((ActivityDetailActivity) activity).comment(subReply.getMessageid(), "");
                            } else if (activity instanceof GroupDetailActivity) {
                                ((GroupDetailActivity) activity).comment(subReply.getMessageid(), "");
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The report is filed with the type "message" and this reply's message
                            // id.
                            UIHelper.gotoReportActivity(activity, "message", subReply.getMessageid());
                        }
                    });
            }
        });
        // The avatar loads only when a URL is present, with default_avatar as both the placeholder
        // and the error image.
        if (!TextUtils.isEmpty(subReply.getZyz_avatar())) {
            holder.ivPhead.setImageUrl(subReply.getZyz_avatar(), SimpleImageLoader.getImageLoader());
            holder.ivPhead.setDefaultImageResId(R.mipmap.default_avatar);
            holder.ivPhead.setErrorImageResId(R.mipmap.default_avatar);
        } else {
            holder.ivPhead.setDefaultImageResId(R.mipmap.default_avatar);
            holder.ivPhead.setImageUrl(null, SimpleImageLoader.getImageLoader());
        }
        if (!TextUtils.isEmpty(subReply.getZyz_star())) {
            // The star string is parsed as a decimal integer, so "3" gives three stars.
            int star = Integer.parseInt(subReply.getZyz_star());
            holder.shootingStarView.setStarNum(star);
        } else {
            holder.shootingStarView.setStarNum(0);
        }
        holder.ivPhead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "zyz" author opens the personal name card and a "department" author opens the
                // group page; other types do nothing.
                if (subReply.getZyz_type().equals("zyz")) {
                    MyNameCardActivity.go(activity, subReply.getZyzid());
                } else if (subReply.getZyz_type().equals("department")) {
                    GroupDetailActivity.go(activity, subReply.getZyzid());
                }
            }
        });
        // The default text is "回复@parent: content". It becomes the bare content when the parent id
        // equals the top comment's author, equals the reply's own author, or is empty. For
        // example, with parent "42" on a comment by "42", only the content shows. A null parent id
        // keeps the prefixed form.
        holder.tvPComment.setText("回复@" + subReply.getPid_zyz_name() + ": " + subReply.getContent());
        if (subReply.getPid_zyzid()!=null&&subReply.getPid_zyzid().equals(comment.zyzid)) {
            holder.tvPComment.setText("" + subReply.getContent());
        }
        if (subReply.getPid_zyzid()!=null&&subReply.getPid_zyzid().equals(subReply.getZyzid())) {
            holder.tvPComment.setText("" + subReply.getContent());
        }
        if (subReply.getPid_zyzid()!=null&&subReply.getPid_zyzid().equals("")) {
            holder.tvPComment.setText("" + subReply.getContent());
        }
        holder.tvPname.setText(subReply.getZyz_name());
        // create_time holds seconds; it is multiplied by 1000 as a long to give the milliseconds
        // RelativeDateFormat takes.
        holder.tvPTime.setText(RelativeDateFormat.format(Long.parseLong(subReply.getCreate_time()) * 1000l));
    }


    @Override
    public int getItemCount() {
        // The list given to the constructor is read directly, so it must not be null.
        return list.size();
    }

    public void setComment(NewCommentRequest.Data comment) {
        this.comment = comment;
    }
}
