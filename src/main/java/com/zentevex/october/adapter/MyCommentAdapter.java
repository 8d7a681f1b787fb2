/*
 * Shows the user's comments in a list and lets each one be opened or deleted. getView binds a row
 * from the inherited mList through a cached ViewHolder. A row click builds a CustomBean from the
 * comment's link data and hands it to UiCommon.doTurnActivity. The delete button opens a
 * confirmation dialog whose confirm path calls delectComment. That method posts a
 * DeleteCommentRequest through the app's Volley queue. On success the item is dropped from the
 * list, the view is refreshed and a hosting GongyiListAcitvity is told, with a loading dialog
 * covering the whole request.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.main.personal.gongyi.GongyiListAcitvity;
import com.zentevex.october.request.CommentRequest;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.DeleteCommentRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.JsonObjectPostRequest;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.RoundNetworkImageView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyCommentAdapter extends ListAdapter<CommentRequest.Data> {

    /**
     * Formats comment times as year-month-day hour:minute in the device's default time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm");
    private String title;

    public MyCommentAdapter(Activity context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // A row is inflated and its child views looked up only once; recycled rows get the same
        // holder back from the view tag.
        ViewHolder holder = null;
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.my_comment_item, null);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // The first row alone shows the header block and every row but the last shows the bottom
        // block, so the list reads as one card. With 3 items, row 0 gets header and bottom, row 1
        // bottom only, and row 2 neither.
        if (position == 0) {
            holder.llHeader.setVisibility(View.VISIBLE);
        } else {
            holder.llHeader.setVisibility(View.GONE);
        }
        if (position == mList.size() - 1) {
            holder.llBottom.setVisibility(View.GONE);
        } else {
            holder.llBottom.setVisibility(View.VISIBLE);
        }

        final CommentRequest.Data comment = mList.get(position);

        // Without type_id_data the title is blanked and the click listener removed, so a recycled
        // row never keeps the previous comment's target.
        if (comment.type_id_data != null) {
            holder.tvTitle.setText(comment.type_id_data.title);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomBean customBean = new CustomBean();
                    customBean.url = comment.type_id_data.url;

                    // A weibo-detail link takes its id from url_param.topicid, any other link from
                    // url_param.id. If url_param is missing, the exception is only logged and
                    // navigation still runs with url_paramid left unset.
                    if ("applink_weibo_detail".equals(comment.type_id_data.url)) {
                        try {
                            customBean.url_paramid = comment.type_id_data.url_param.topicid;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            customBean.url_paramid = comment.type_id_data.url_param.id;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                }
            });
        } else {
            holder.tvTitle.setText("");
            contentView.setOnClickListener(null);
        }

        // With an avatar URL the image loads through the shared ImageLoader, showing
        // default_avatar while loading or on error; without one the default is set directly.
        if (!TextUtils.isEmpty(comment.zyz_avatar)) {
            holder.ivHead.setImageUrl(comment.zyz_avatar,
                    SimpleImageLoader.getImageLoader());
            holder.ivHead.setDefaultImageResId(R.mipmap.default_avatar);
            holder.ivHead.setErrorImageResId(R.mipmap.default_avatar);
        } else {
            holder.ivHead.setImageResource(R.mipmap.default_avatar);
        }

        if (!TextUtils.isEmpty(comment.zyz_name)) {
            holder.tvName.setText(comment.zyz_name);
        } else {
            holder.tvName.setText("");
        }

        if (!TextUtils.isEmpty(comment.content)) {
            holder.tvComment.setText(comment.content);
        } else {
            holder.tvComment.setText("");
        }

        // create_time holds seconds since the epoch, so it is multiplied by 1000 to get
        // milliseconds: 1500000000 becomes 1500000000000. A non-numeric value throws
        // NumberFormatException out of getView.
        if (!TextUtils.isEmpty(comment.create_time)) {
            Calendar createTimeCal = Calendar.getInstance();
            createTimeCal.setTimeInMillis(Long.parseLong(comment.create_time) * 1000L);
            Calendar todayCal = Calendar.getInstance();

            holder.tvTime.setText(format.format(createTimeCal.getTime()));
        } else
            holder.tvTime.setText("");

        // Deletion needs confirmation: both dialog buttons close the dialog, and only onConfirm
        // sends the request.
        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiCommon.INSTANCE.showDialog3(mContext, "确认删除这条评论吗？", new DialogListener() {
                    @Override
                    public void onCancl(Dialog dialog) {
                        dialog.cancel();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.cancel();
                        delectComment(comment);
                    }
                }, R.string.cancl, R.string.confirm);
            }
        });

        return contentView;
    }

    /**
     * Deletes one comment on the server and, on success, locally. The user id comes from shared
     * preferences under KEY_LOGIN_INFO2 and is null when absent; messageid names the comment.
     */
    public void delectComment(final CommentRequest.Data gongyi) {
        DialogToast.showLoadingDialog(mContext, "正在删除评论..");
        DeleteCommentRequest.Params params = new DeleteCommentRequest.Params();
        params.zyzid = App.me.mSharedPreferences.getString(
                "KEY_LOGIN_INFO2", null);
        params.messageid = gongyi.messageid;

        // The anonymous TypeToken subclass captures the full response type, which the listener
        // uses to parse the JSON body.
        Type type = new TypeToken<DeleteCommentRequest.ResponseModel>() {
        }.getType();
        JsonObjectPostRequest deleteRequest = RequestFactory.instance().getPostRequest(DeleteCommentRequest.getUrl(), params,
                new ObjectResonseListener<DeleteCommentRequest.ResponseModel>(
                        type) {
                    @Override
                    public void onReceiveResponseModel(
                            DeleteCommentRequest.ResponseModel response) {
                        // The item is removed only when the server reports status true. Removing
                        // the same object that getView bound makes the row vanish on the following
                        // notifyDataSetChanged.
                        if (response != null && response.status) {
                            getList().remove(gongyi);
                            notifyDataSetChanged();
                            if (mContext instanceof GongyiListAcitvity) {
                                ((GongyiListAcitvity) mContext).deleteSuccess();
                            }
                        }
                        // The toast appears on every parsed response: the server's message, or a
                        // fixed failure text when no model came back.
                        String toastStr = response == null ? "请求失败" : response.message;
                        DialogToast.showToastShort(mContext,
                                toastStr);
                    }

                    @Override
                    public void onRequestFailed(VolleyError e) {
                        DialogToast.showToastShort(mContext,
                                e.getMessage());
                    }

                    // Runs after success or failure, so the loading dialog opened at the start of
                    // delectComment is always dismissed.
                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        DialogToast.dialogdismiss();
                    }
                });
        // Nothing is sent until the request is added to the app-wide queue; the callbacks above
        // fire later.
        App.me.mRequestQueue.add(deleteRequest);
    }

    /**
     * Caches the child views of one my_comment_item row so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        RoundNetworkImageView ivHead;
        TextView tvName;
        TextView tvTime;
        TextView tvComment;
        ImageView ivDel;
        TextView tvTitle;
        LinearLayout llHeader;
        LinearLayout llBottom;

        public ViewHolder(View view) {
            ivHead = (RoundNetworkImageView) view.findViewById(R.id.ivHead);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvComment = (TextView) view.findViewById(R.id.tvComment);
            ivDel = (ImageView) view.findViewById(R.id.ivDel);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            llHeader = (LinearLayout) view.findViewById(R.id.llHeader);
            llBottom = (LinearLayout) view.findViewById(R.id.llBottom);
        }
    }

}
