/*
 * Describes comment deletion by user, topic and message id. Both URL methods rebuild their string
 * on every call instead of caching it.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class DeleteCommentRequest {
    public static class Params {
        public String zyzid;
        //1文章
//2活动
//6 话题
//7 寻智智库
//8 问言
//9 投票
//意见反馈
        public String topicid;
        public String messageid;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
    }

    private static String sUrl;

    public static String getUrl() {
        sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.message_delete));
        return sUrl;
    }

    /**
     * Also writes the shared sUrl, so the field holds whichever URL was built last; callers should
     * rely on the return value.
     */
    public static String getGongyiDeleteUrl() {
        sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.weibo_delete));
        return sUrl;
    }
}
