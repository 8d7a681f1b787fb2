/*
 * Lists the user's own comments as MyCommentsBean entries, reading every field through getters.
 * getView reuses a per-row ViewHolder, hides or shows the header and bottom blocks by position,
 * and wires a row click that navigates through UiCommon.doTurnActivity. The delete button confirms
 * through a dialog and then calls delectComment. That method sends a DeleteCommentRequest on the
 * shared Volley queue. A successful reply removes the entry from the adapter's list and redraws,
 * and a GongyiListAcitvity host is notified through deleteSuccess.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.MyCommentsBean;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.main.personal.gongyi.GongyiListAcitvity;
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

public class MyCommentsAdapter extends ListAdapter<MyCommentsBean.DataEntity> {


    /**
     * Turns the comment time into year-month-day hour:minute in the device's default time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm");


    public MyCommentsAdapter(Activity context) {
        super(context);

    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // The holder is made when a row is first inflated and stored as its tag; recycled rows
        // fetch it back instead of searching the layout again.
        ViewHolder holder = null;
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.my_comments_item, null);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // Only position 0 shows llHeader and only the last position hides llBottom. A single-item
        // list therefore shows the header but no bottom block.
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

        final MyCommentsBean.DataEntity dataEntity = mList.get(position);

        // Entries lacking type_id_data get a blank title and a null click listener, clearing
        // whatever a recycled row had before.
        if (dataEntity.getType_id_data() != null) {
            holder.tvTitle.setText(dataEntity.getType_id_data().getTitle());
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomBean customBean = new CustomBean();
                    customBean.url = dataEntity.getType_id_data().getUrl();

                    // A weibo-detail URL reads its id from getTopicid, any other URL from getId. A
                    // null url_param throws inside the try and is printed, and doTurnActivity
                    // still runs with url_paramid unset.
                    if ("applink_weibo_detail".equals(dataEntity.getType_id_data().getUrl())) {
                        try {
                            customBean.url_paramid = dataEntity.getType_id_data().getUrl_param().getTopicid();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            customBean.url_paramid = dataEntity.getType_id_data().getUrl_param().getId();
                        } catch (Exception e) {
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

        // A non-empty avatar URL is loaded through the shared ImageLoader with default_avatar as
        // placeholder and error image; otherwise default_avatar is shown directly.
        if (!TextUtils.isEmpty(dataEntity.getZyz_avatar())) {
            holder.ivHead.setImageUrl(dataEntity.getZyz_avatar(),
                    SimpleImageLoader.getImageLoader());
            holder.ivHead.setDefaultImageResId(R.mipmap.default_avatar);
            holder.ivHead.setErrorImageResId(R.mipmap.default_avatar);
        } else {
            holder.ivHead.setImageResource(R.mipmap.default_avatar);
        }

        // Name and content are blanked when empty so recycled rows never show stale text.
        if (!TextUtils.isEmpty(dataEntity.getZyz_name())) {
            holder.tvName.setText(dataEntity.getZyz_name());
        } else {
            holder.tvName.setText("");
        }

        if (!TextUtils.isEmpty(dataEntity.getContent())) {
            holder.tvComment.setText(dataEntity.getContent());
        } else {
            holder.tvComment.setText("");
        }

        // The server time is in seconds; multiplying by 1000L gives the milliseconds Calendar
        // expects, so 1500000000 becomes 1500000000000. Long.parseLong throws on a non-numeric
        // string.
        if (!TextUtils.isEmpty(dataEntity.getCreate_time())) {
            Calendar createTimeCal = Calendar.getInstance();
            createTimeCal.setTimeInMillis(Long.parseLong(dataEntity.getCreate_time()) * 1000L);
            Calendar todayCal = Calendar.getInstance();

            holder.tvTime.setText(format.format(createTimeCal.getTime()));
        } else
            holder.tvTime.setText("");

        // The delete control only opens a confirmation dialog; the request starts solely from
        // onConfirm, after the dialog is cancelled.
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
                        delectComment(dataEntity);
                    }
                }, R.string.cancl, R.string.confirm);
            }
        });

        return contentView;
    }

    /**
     * Posts a delete for one comment. The user id is read from shared preferences under
     * KEY_LOGIN_INFO2 and may be null when not stored; getMessageid identifies the comment to
     * remove.
     */
    public void delectComment(final MyCommentsBean.DataEntity gongyi) {
        DialogToast.showLoadingDialog(mContext, "正在删除评论..");
        DeleteCommentRequest.Params params = new DeleteCommentRequest.Params();
        params.zyzid = App.me.mSharedPreferences.getString(
                "KEY_LOGIN_INFO2", null);
        params.messageid = gongyi.getMessageid();

        // The TypeToken keeps the generic response type at runtime so the listener can parse the
        // reply into a ResponseModel.
        Type type = new TypeToken<DeleteCommentRequest.ResponseModel>() {
        }.getType();
        JsonObjectPostRequest deleteRequest = RequestFactory.instance().getPostRequest(DeleteCommentRequest.getUrl(), params,
                new ObjectResonseListener<DeleteCommentRequest.ResponseModel>(
                        type) {
                    @Override
                    public void onReceiveResponseModel(
                            DeleteCommentRequest.ResponseModel response) {
                        // The entry leaves the list only when status is true. It is removed by
                        // object identity, the same object getView bound to the row.
                        if (response != null && response.status) {
                            getList().remove(gongyi);
                            notifyDataSetChanged();
                            if (mContext instanceof GongyiListAcitvity) {
                                ((GongyiListAcitvity) mContext).deleteSuccess();
                            }
                        }
                        // A parsed reply always produces a toast, carrying the server's message or
                        // a fixed failure text when response is null.
                        String toastStr = response == null ? "请求失败" : response.message;
                        DialogToast.showToastShort(mContext,
                                toastStr);
                    }

                    @Override
                    public void onRequestFailed(VolleyError e) {
                        DialogToast.showToastShort(mContext,
                                e.getMessage());
                    }

                    // Called whether the request succeeded or failed, so the loading dialog shown
                    // at the start never stays on screen.
                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        DialogToast.dialogdismiss();
                    }
                });
        // The request runs only once queued on the app-wide queue; its callbacks arrive later.
        App.me.mRequestQueue.add(deleteRequest);
    }

    /**
     * Holds the views of one my_comments_item row. Here ivDel is looked up as a TextView, so the
     * layout's ivDel must be a TextView or the cast fails.
     */
    class ViewHolder {
        RoundNetworkImageView ivHead;
        TextView tvName;
        TextView tvTime;
        TextView tvComment;
        TextView ivDel;
        TextView tvTitle;
        LinearLayout llHeader;
        LinearLayout llBottom;

        public ViewHolder(View view) {
            ivHead = (RoundNetworkImageView) view.findViewById(R.id.ivHead);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvComment = (TextView) view.findViewById(R.id.tvComment);
            ivDel = (TextView) view.findViewById(R.id.ivDel);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            llHeader = (LinearLayout) view.findViewById(R.id.llHeader);
            llBottom = (LinearLayout) view.findViewById(R.id.llBottom);
        }
    }
}
