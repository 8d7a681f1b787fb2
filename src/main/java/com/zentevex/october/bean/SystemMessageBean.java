/*
 * Holds one reply carrying an errCode, a message and two optional nested records. A
 * SysmessageEntity links an object to an activity, and an InformEntity holds a title and a
 * creation time. Both nested classes are static, so they can be built on their own and set in with
 * setSysmessage and setInform. Either reference stays null until set, and the class never requires
 * both.
 */
package com.zentevex.october.bean;

public class SystemMessageBean {

    private String errCode;
    /**
     * Fields are declared in one order and accessors in another, with setSysmessage first and the
     * inform pair last, so match the pairs by name.
     */
    private SysmessageEntity sysmessage;
    private String message;
    private InformEntity inform;

    public void setSysmessage(SysmessageEntity sysmessage) {
        this.sysmessage = sysmessage;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public SysmessageEntity getSysmessage() {
        return sysmessage;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public InformEntity getInform() {
        return inform;
    }

    public void setInform(InformEntity inform) {
        this.inform = inform;
    }

    public static class SysmessageEntity {

        /**
         * The nested setters come before the getters, and _id keeps its underscore in set_id and
         * get_id.
         */
        private String _id;
        private String objectid;
        private String activityid;
        private String objectname;
        private String activityname;
        /**
         * createtime is a String here and in InformEntity, so ordering messages by time needs
         * parsing outside this class.
         */
        private String createtime;

        public void set_id(String _id) {
            this._id = _id;
        }

        public void setObjectid(String objectid) {
            this.objectid = objectid;
        }

        public void setActivityid(String activityid) {
            this.activityid = activityid;
        }

        public void setObjectname(String objectname) {
            this.objectname = objectname;
        }

        public void setActivityname(String activityname) {
            this.activityname = activityname;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String get_id() {
            return _id;
        }

        public String getObjectid() {
            return objectid;
        }

        public String getActivityid() {
            return activityid;
        }

        public String getObjectname() {
            return objectname;
        }

        public String getActivityname() {
            return activityname;
        }

        public String getCreatetime() {
            return createtime;
        }
    }

    public static class InformEntity {

        private String title;
        private String createtime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }
}
