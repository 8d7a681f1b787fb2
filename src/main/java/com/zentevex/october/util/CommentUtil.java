/*
 * Posts a comment (message_insert) or a like / unlike (zyz_click) for the logged-in volunteer and reports the outcome to a
 * CommentListener2: onSuccess or onFail (the server's message is shown), then onOver.
 */
package com.zentevex.october.util;

import android.content.Context;

import com.android.volley.VolleyError;
import com.zentevex.october.App;
import com.zentevex.october.listener.CommentListener2;
import com.zentevex.october.request.AddCommentRequest;
import com.zentevex.october.request.AddZanRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;

public class CommentUtil {

    /** Comments content on the item typeId of the given type; pid is the parent comment for a reply, or "". */
    public static void comment(Context context, String type, String typeId, String content, String pid, CommentListener2 listener) {
        AddCommentRequest.Params params = new AddCommentRequest.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.type = type;
        params.type_id = typeId;
        params.content = content;
        params.pid = pid;
        send(AddCommentRequest.getUrl(), params, listener);
    }

    /** Sends a like ("click") or takes it back ("cancel_click"). */
    public static void dianzan(Context context, String type, String typeId, String clickType, CommentListener2 listener) {
        AddZanRequest.Params params = new AddZanRequest.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.type = type;
        params.type_id = typeId;
        params.click_type = clickType;
        send(AddZanRequest.getUrl(), params, listener);
    }

    private static void send(String url, Object params, final CommentListener2 listener) {
        JsonObjectPostRequest request = RequestFactory.instance().getPostRequest(url, params,
                new ObjectResonseListener<AddCommentRequest.ResponseModel>(AddCommentRequest.ResponseModel.class) {
                    @Override
                    public void onReceiveResponseModel(AddCommentRequest.ResponseModel rm) {
                        if (rm != null && rm.status) {
                            listener.onSuccess();
                        } else {
                            DialogToast.showFailureToastShort(rm == null || rm.message == null ? "操作失败" : rm.message);
                            listener.onFail();
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        DialogToast.showFailureToastShort("网络异常");
                        listener.onFail();
                    }

                    @Override
                    public void onRequestFinished() {
                        listener.onOver();
                    }
                });
        request.setTag(CommentUtil.class.getName());
        App.me.mRequestQueue.add(request);
    }
}
