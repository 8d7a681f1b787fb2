/*
 * Describes the request that posts a comment or a reply. Params names the author, the target by
 * type and type_id, the parent pid, and the text with optional category, owner and attachment. The
 * response reports only status and message.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class AddCommentRequest {
    public static class Params {
        //发送请求者的用户ID
        public String zyzid;
        //留言所处的根ID：
        //被评论文章的documentid(1)
        //被评论活动的activityid(2)
        //被留言的反馈的ID(3)
        //被评论组织的groupid(4)
        //被评论的提问的id(8)
        //被评论的投票/话题id(9)
        //被评论分类id(10)
        //商品id(11)
        public String type_id;
        //留言的类型：
        //1.文章
        //2.活动
        //3.意见反馈
        //4.组织
        //8.问答
        //9.投票/话题
        //10.分类
        //11.商品
        public String type;
        //留言的直接parentid，不是评论的父id为0
        // 当type_id为3的时，这里必须填5
        public String pid;
        /**
         * subject, content and attach are sent as given; nothing here checks or trims them.
         */
        public String subject;
        public String content;
        //选项ID，如果是答案的时候需要
        public String category;
        //所属人ID
        public String depid;
        public String attach;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
    }

    private static String sUrl;

    public static String getUrl() {
        // Built on the first call only; every later call returns the cached string without reading
        // the resource again.
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.message_insert));
        }

        return sUrl;
    }
}
