/* Answer of the recruit-activity detail; its data travels between screens as Serializable. */
package com.zentevex.october.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Wrapper of one detail answer: a boolean status and the data. Only the inner DataBean implements
 * Serializable, so this wrapper itself cannot be written with Java serialization.
 */
public class ActivityDetailBean {

    /**
     * Result flag of this answer style, read through isStatus rather than an errCode string.
     */
    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Because DataBean implements Serializable, every non-transient field must be serializable as
     * well. Strings, primitives and the list types qualify, and the nested UsersBean and
     * AppShareBean implement it too; without that, writing this object would throw
     * NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private String id;
        private String title;
        private String thumb;
        private String content;
        private String content_full;
        private String category;
        private String address;
        private String distance;
        /**
         * Coordinates are kept as text, so any numeric use, such as a map position, needs parsing
         * first.
         */
        private String xcoordinate;
        private String ycoordinate;
        private String department_name;
        private String departmentid;
        private int deptIsConfirm;
        private int is_follow;
        private int is_signup;
        private String is_signup_date;
        private String is_consult;
        private String consult_id;
        private String contact;
        private String contact_phone;
        /**
         * Sign-up and recruit counts are ints here, while ActivityListBean keeps the same counts
         * as Strings.
         */
        private int signup_people;
        private int recruit_people;
        /**
         * The four start and finish stamps are longs. The sign-up date (is_signup_date) and
         * actdate are kept as text instead.
         */
        private long recruit_start_time;
        private long recruit_finish_time;
        private long act_start_time;
        private long act_finish_time;
        private int timetype;
        private String actdate;
        private String actweek;
        private String acWeType;
        private String volunteerEnsureString;
        private String message_total;
        /**
         * Elements of message_list are untyped Objects. When DataBean is serialized, each element
         * must also be serializable at runtime, or the write fails.
         */
        private List<Object> message_list;
        private List<UsersBean> users;
        private AppShareBean app_share;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getContent() {
            return content;
        }

        public String getContent_full() {
            return content_full;
        }

        public String getCategory() {
            return category;
        }

        public String getAddress() {
            return address;
        }

        public String getDistance() {
            return distance;
        }

        public String getXcoordinate() {
            return xcoordinate;
        }

        public String getYcoordinate() {
            return ycoordinate;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public String getDepartmentid() {
            return departmentid;
        }

        public int getDeptIsConfirm() {
            return deptIsConfirm;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public int getIs_signup() {
            return is_signup;
        }

        /**
         * One of only two setters in DataBean. It lets a caller change is_signup on the object it
         * already holds without loading the detail again.
         */
        public void setIs_signup(int is_signup) {
            this.is_signup = is_signup;
        }

        public String getIs_signup_date() {
            return is_signup_date;
        }

        public String getIs_consult() {
            return is_consult;
        }

        public String getConsult_id() {
            return consult_id;
        }

        public String getContact() {
            return contact;
        }

        public String getContact_phone() {
            return contact_phone;
        }

        public int getSignup_people() {
            return signup_people;
        }

        public int getRecruit_people() {
            return recruit_people;
        }

        public long getRecruit_start_time() {
            return recruit_start_time;
        }

        public long getRecruit_finish_time() {
            return recruit_finish_time;
        }

        public long getAct_start_time() {
            return act_start_time;
        }

        public long getAct_finish_time() {
            return act_finish_time;
        }

        public int getTimetype() {
            return timetype;
        }

        public String getActdate() {
            return actdate;
        }

        public String getActweek() {
            return actweek;
        }

        public String getAcWeType() {
            return acWeType;
        }

        public String getVolunteerEnsureString() {
            return volunteerEnsureString;
        }

        public String getMessage_total() {
            return message_total;
        }

        /**
         * The other setter. message_total is text, so a caller updating the count has to pass the
         * new number as a String.
         */
        public void setMessage_total(String message_total) {
            this.message_total = message_total;
        }

        public List<Object> getMessage_list() {
            return message_list;
        }

        public List<UsersBean> getUsers() {
            return users;
        }

        public AppShareBean getApp_share() {
            return app_share;
        }

        /**
         * One entry of users: avatar, an int star and zyzid. It is Serializable so that the
         * enclosing DataBean can be written.
         */
        public static class UsersBean implements Serializable {

            private String avatar;
            private int star;
            private String zyzid;

            public String getAvatar() {
                return avatar;
            }

            public int getStar() {
                return star;
            }

            public String getZyzid() {
                return zyzid;
            }
        }

        /**
         * Share data of the detail. Unlike the share types in AdBean, ArticleBean and
         * ArticleDetailBean, it has no describe field, only thumb, title and linkurl.
         */
        public static class AppShareBean implements Serializable {

            private String thumb;
            private String title;
            private String linkurl;

            public String getThumb() {
                return thumb;
            }

            public String getTitle() {
                return title;
            }

            public String getLinkurl() {
                return linkurl;
            }
        }
    }
}
