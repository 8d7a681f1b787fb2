/*
 * Wraps one reply made of an errCode, a message and a single DataBean record with volunteer,
 * activity, sign-in and sign-out, authorisation, offset, face, value and evaluation fields. The
 * outer class only carries the record, and getData returns null until setData runs. DataBean is a
 * static nested class, so it can be built on its own and then passed to setData. None of the
 * setters checks its input.
 */
package com.zentevex.october.bean;

public class HoursDetailBean {

    /**
     * errCode is a String, so any success test compares text, not numbers.
     */
    private DataBean data;
    private String errCode;
    private String message;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nesting means a DataBean has no link to the HoursDetailBean that holds it and can be
     * created or shared independently.
     */
    public static class DataBean {

        private String _id;
        private String volunteerid;
        private String volunteername;
        private String activityid;
        private String activityname;
        /**
         * signintime and signouttime are long and start at 0, so a record whose times were never
         * set reads as 0 rather than null, unlike the String fields.
         */
        private long signintime;
        private long signouttime;
        private String authstatus;
        private String reason;
        /**
         * authtime and offsetTime are Strings while the sign-in and sign-out times are long, so
         * comparing them needs a conversion this class does not do.
         */
        private String authtime;
        private String authuserid;
        private String authusername;
        /**
         * offsettotal is text, so any arithmetic with value, which is a double, needs parsing
         * first.
         */
        private String offsettotal;
        /**
         * isface is an int, not a boolean, so the class puts no limit on which numbers it holds.
         */
        private int isface;
        private String authreason;
        private String sourcekey;
        /**
         * value starts at 0.0, so an unset value and a real zero look the same.
         */
        private double value;
        /**
         * is_evaluate and evaluate_id are separate Strings, and nothing keeps them consistent.
         */
        private String is_evaluate;
        private String offsetReason;
        private String offsetTime;
        private String evaluate_id;

        /**
         * Accessors are not in field order: sourcekey, offsetTime, offsetReason, evaluate_id and
         * is_evaluate come first.
         */
        public String getSourcekey() {
            return sourcekey;
        }

        public void setSourcekey(String sourcekey) {
            this.sourcekey = sourcekey;
        }

        public String getOffsetTime() {
            return offsetTime;
        }

        public void setOffsetTime(String offsetTime) {
            this.offsetTime = offsetTime;
        }

        public String getOffsetReason() {
            return offsetReason;
        }

        public void setOffsetReason(String offsetReason) {
            this.offsetReason = offsetReason;
        }

        public String getEvaluate_id() {
            return evaluate_id;
        }

        public void setEvaluate_id(String evaluate_id) {
            this.evaluate_id = evaluate_id;
        }

        public String getIs_evaluate() {
            return is_evaluate;
        }

        public void setIs_evaluate(String is_evaluate) {
            this.is_evaluate = is_evaluate;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getVolunteerid() {
            return volunteerid;
        }

        public void setVolunteerid(String volunteerid) {
            this.volunteerid = volunteerid;
        }

        public String getVolunteername() {
            return volunteername;
        }

        public void setVolunteername(String volunteername) {
            this.volunteername = volunteername;
        }

        public String getActivityid() {
            return activityid;
        }

        public void setActivityid(String activityid) {
            this.activityid = activityid;
        }

        public String getActivityname() {
            return activityname;
        }

        public void setActivityname(String activityname) {
            this.activityname = activityname;
        }

        public long getSignintime() {
            return signintime;
        }

        public void setSignintime(long signintime) {
            this.signintime = signintime;
        }

        public long getSignouttime() {
            return signouttime;
        }

        public void setSignouttime(long signouttime) {
            this.signouttime = signouttime;
        }

        public String getAuthstatus() {
            return authstatus;
        }

        public void setAuthstatus(String authstatus) {
            this.authstatus = authstatus;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getAuthtime() {
            return authtime;
        }

        public void setAuthtime(String authtime) {
            this.authtime = authtime;
        }

        public String getAuthuserid() {
            return authuserid;
        }

        public void setAuthuserid(String authuserid) {
            this.authuserid = authuserid;
        }

        public String getAuthusername() {
            return authusername;
        }

        public void setAuthusername(String authusername) {
            this.authusername = authusername;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        public String getOffsettotal() {
            return offsettotal;
        }

        public void setOffsettotal(String offsettotal) {
            this.offsettotal = offsettotal;
        }

        public int getIsface() {
            return isface;
        }

        public void setIsface(int isface) {
            this.isface = isface;
        }

        public String getAuthreason() {
            return authreason;
        }

        public void setAuthreason(String authreason) {
            this.authreason = authreason;
        }
    }
}
