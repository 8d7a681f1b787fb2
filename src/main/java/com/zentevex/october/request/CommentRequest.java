/*
 * Describes a paged comment-list request and its items. Params selects the list by type, type_id
 * and list_type. ResponseModel carries a total count, a help link and a list of Data. Each Data
 * item can refer to a parent comment through its pid_ fields and to its target through TypeIdData.
 * Data is Serializable, so an item can be placed in a Bundle.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.io.Serializable;
import java.util.List;

public class CommentRequest implements Serializable {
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
        public List<Data> data;
    }

    /**
     * CommentRequestOld.ResponseModel uses this type as well, so adding or renaming fields affects
     * both responses.
     */
    public static class Data implements Serializable {
        public String messageid;
        public String zyzid;
        public String zyz_name;
        public String zyz_avatar;
        public String type;
        //        1-4.文章活动反馈
        //        留言的父ID  pid=0为普通留言， pid>0 为回复
        public String pid;
        //pid=0时， 该字段为空
        public String pid_content;
        //        pid=0时， 该字段为空
        public String pid_zyz_name;
        //        pid=0时， 该字段为空
        public String pid_zyz_avatar;
        //跳转关键字段， type_id为文章ID或活动ID，群组ID，用户等
        public TypeIdData type_id_data;
        public String type_id;
        //留言内容
        public String content;
        //      看时间戳是否一样，不一样以服务端返回时间为标准
        public String create_time;
    }

    /**
     * Non-static inner class: creating one in code requires an enclosing CommentRequest instance.
     */
    public class TypeIdData implements Serializable {
        public String title = "";
        public String url;
        public UrlParam url_param;
    }

    private static String sUrl;

    public static String getUrl() {
        // Reads the message_list2 resource, the same one NewCommentRequest uses, and caches the
        // result after the first call.
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.message_list2));
        }

        return sUrl;
    }


}
