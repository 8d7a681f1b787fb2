/*
 * Describes a paged comment list whose replies come nested inside each comment. Each Data is a
 * top-level comment with its author details and a sub list of SubReply. Each SubReply carries its
 * own author fields plus pid_ fields. Params has the same fields as CommentRequest, and getUrl
 * reads the same message_list2 resource. The two classes therefore map one endpoint onto different
 * models.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.io.Serializable;
import java.util.List;

public class NewCommentRequest {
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
        /**
         * Paging starts at page 1 with 10 items unless the caller changes it.
         */
        public int page = 1;
        public int pagesize = 10;


    }

    /**
     * Unlike CommentRequest's response, this one has no total count, so it can't tell a caller how
     * many pages remain.
     */
    public static class ResponseModel {
        public boolean status;
        public String message;
        public List<Data> data;
    }

    public static class Data implements Serializable {
        public String messageid;
        public String zyzid;
        public String zyz_name;
        public String zyz_avatar;
        /**
         * zyz_star is a string here, while GongyiRequest.Data holds the same field as an int.
         */
        public String zyz_star;
        public String zyz_type;
        public String content;
        public String create_time;
        public List<SubReply> sub;


    }

    /**
     * Non-static inner class with package-private fields, so code in other packages must go
     * through the getters and setters. Creating one in code needs a NewCommentRequest instance.
     */
    public class SubReply {
        String pid_zyzid;
        String pid_zyz_name;
        String pid_zyz_type;
        String zyzid;
        String zyz_name;
        String zyz_avatar;
        String zyz_star;
        String zyz_type;
        String messageid;
        String content;
        String create_time;

        /**
         * The accessors do no validation or conversion; each value stays the raw string from the
         * response.
         */
        public String getMessageid() {
            return messageid;
        }

        public void setMessageid(String messageid) {
            this.messageid = messageid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getZyz_type() {
            return zyz_type;
        }

        public void setZyz_type(String zyz_type) {
            this.zyz_type = zyz_type;
        }

        public String getZyzid() {
            return zyzid;
        }

        public void setZyzid(String zyzid) {
            this.zyzid = zyzid;
        }

        public String getZyz_name() {
            return zyz_name;
        }

        public void setZyz_name(String zyz_name) {
            this.zyz_name = zyz_name;
        }

        public String getZyz_avatar() {
            return zyz_avatar;
        }

        public void setZyz_avatar(String zyz_avatar) {
            this.zyz_avatar = zyz_avatar;
        }

        public String getZyz_star() {
            return zyz_star;
        }

        public void setZyz_star(String zyz_star) {
            this.zyz_star = zyz_star;
        }

        public String getPid_zyz_type() {
            return pid_zyz_type;
        }

        public void setPid_zyz_type(String pid_zyz_type) {
            this.pid_zyz_type = pid_zyz_type;
        }

        public String getPid_zyzid() {
            return pid_zyzid;
        }

        public void setPid_zyzid(String pid_zyzid) {
            this.pid_zyzid = pid_zyzid;
        }

        public String getPid_zyz_name() {
            return pid_zyz_name;
        }

        public void setPid_zyz_name(String pid_zyz_name) {
            this.pid_zyz_name = pid_zyz_name;
        }
    }


    /**
     * Same fields as CommentRequest.TypeIdData but a distinct type, so the two can't be assigned
     * to each other.
     */
    public class TypeIdData {
        public String title = "";
        public String url;
        public UrlParam url_param;
    }

    private static String sUrl;

    public static String getUrl() {
        // Built on the first call and cached afterwards.
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.message_list2));
        }

        return sUrl;
    }


}
