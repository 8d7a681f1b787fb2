/*
 * Holds one group record together with the errCode and message of the reply that carried it, as
 * the sample values in the class note show. All members are stored without checks. The setters
 * come first and the getters after, and both keep the underscore in set_id and get_id.
 */
package com.zentevex.october.bean;

public class IMGroupInfoBean {

    /**
     * errCode : 0
     * message : 请求成功
     * _id : 5c83ca8fb56d392202264735
     * tid : T_1552917132
     * tname : 前台接待
     * deptid : 5c0788c5b56d3940cf476b30
     * type : Public
     * owner : null
     * maxusers : null
     * size : null
     * custom : null
     */

    private String errCode;
    /**
     * message sits beside errCode at the same level as the group fields rather than in a nested
     * wrapper.
     */
    private String message;
    private String _id;
    private String tid;
    private String tname;
    private String deptid;
    private String type;
    /**
     * owner, maxusers, size and custom are typed Object, matching the null samples in the note, so
     * any value type is accepted and callers must check and cast before use; getSize returns
     * Object, not a number.
     */
    private Object owner;
    private Object maxusers;
    private Object size;
    private Object custom;

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    public void setMaxusers(Object maxusers) {
        this.maxusers = maxusers;
    }

    public void setSize(Object size) {
        this.size = size;
    }

    public void setCustom(Object custom) {
        this.custom = custom;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public String get_id() {
        return _id;
    }

    public String getTid() {
        return tid;
    }

    public String getTname() {
        return tname;
    }

    public String getDeptid() {
        return deptid;
    }

    public String getType() {
        return type;
    }

    public Object getOwner() {
        return owner;
    }

    public Object getMaxusers() {
        return maxusers;
    }

    public Object getSize() {
        return size;
    }

    public Object getCustom() {
        return custom;
    }
}
