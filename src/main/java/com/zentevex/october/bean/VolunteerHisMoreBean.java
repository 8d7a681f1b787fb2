/*
 * Holds a reply made of errCode, message and a list of DataEntity rows, each with an id, a remark,
 * a value, a creation time, a volunteer name and a head image. getData returns the stored list
 * itself and setData keeps the caller's list, so changes on either side are shared. The list is
 * null until set.
 */
package com.zentevex.october.bean;

import java.util.List;

public class VolunteerHisMoreBean {

    private String errCode;
    private String message;
    private List<DataEntity> data;

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * DataEntity is static, so rows can be made without an outer instance.
     */
    public static class DataEntity {

        private String _id;
        private String remark;
        /**
         * value is a String here, so totals over rows need parsing, while createtime is a long
         * that starts at 0 when unset.
         */
        private String value;
        private long createtime;
        private String volunteername;
        private String headimage;

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public void setHeadimage(String headimage) {
            this.headimage = headimage;
        }

        public void setVolunteername(String volunteername) {
            this.volunteername = volunteername;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public long getCreatetime() {
            return createtime;
        }

        public String getHeadimage() {
            return headimage;
        }

        public String getVolunteername() {
            return volunteername;
        }

        public String getRemark() {
            return remark;
        }

        public String get_id() {
            return _id;
        }

        public String getValue() {
            return value;
        }
    }
}
