/*
 * A second comment-list request shape. Its Params fields match CommentRequest's, and its
 * ResponseModel reuses CommentRequest.Data for the items. Its URL comes from the message_list
 * resource rather than message_list2.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class CommentRequestOld {
    public static class Params {
        //            1.文章
//            2.活动
//            3.意见反馈
//            4/5.商圈/组织(用不到的)
//            6.话题
//            7.寻智问答列表
//            8.问言问答列表
//            9.投票列表
//            12.注安信列表
        public String type;
        public String type_id;
        //1获取邻社列表信息（注安信列表）
//2获取未读留言@列表
//3获取收到留言列表
//4获取已发出留言列表
        public String list_type;
        //用户ID，不是当前用户取比较方便
        public String zyzid;
        public int page = 1;
        public int pagesize = 10;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public String help_url;
        public int totoalcount;
        public List<CommentRequest.Data> data;
    }

    private static String sUrl;

    /**
     * A separate type from CommentRequest.TypeIdData even though the fields are the same.
     */
    public class TypeIdData {
        public String title = "";
        public String url;
        public UrlParam url_param;
    }

    public static String getUrl() {
        // Built on the first call and cached in sUrl afterwards.
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.message_list));
        }

        return sUrl;
    }
}
