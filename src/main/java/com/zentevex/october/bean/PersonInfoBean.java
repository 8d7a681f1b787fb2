/* Answer of the volunteer's profile details. */
package com.zentevex.october.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The class has no setters, so status, message and data can only be filled from outside by
 * something that writes fields directly. If nothing fills them, status reads false and data reads
 * null, so callers should check data before using it.
 */
public class PersonInfoBean {

    private boolean status;
    private String message;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Most fields are Strings. idcardtype and iscertification are ints and createtime is a long,
     * so each of these reads 0 when unfilled, the same as a real 0. Only political_name and
     * freetime have setters, so they are the only fields a caller can change afterwards.
     */
    public static class DataBean {

        private String name;
        private String idcard;
        private int idcardtype;
        private int iscertification;
        private String phone;
        private String mphone;
        private String vcode;
        private String birthday;
        private long createtime;
        private String label;
        private String label_name;
        private String jobName;
        private String educationName;
        private String unit;
        private String studentid;
        private String political_name;
        /**
         * freetime and servicearea stay null, not empty, when unfilled, so check them before
         * iterating.
         */
        private List<String> freetime;
        private List<ServiceareaBean> servicearea;

        public String getName() {
            return name;
        }

        public String getIdcard() {
            return idcard;
        }

        public int getIdcardtype() {
            return idcardtype;
        }

        public int getIscertification() {
            return iscertification;
        }

        public String getPhone() {
            return phone;
        }

        public String getMphone() {
            return mphone;
        }

        public String getVcode() {
            return vcode;
        }

        public String getBirthday() {
            return birthday;
        }

        public long getCreatetime() {
            return createtime;
        }

        public String getLabel() {
            return label;
        }

        public String getLabel_name() {
            return label_name;
        }

        public String getJobName() {
            return jobName;
        }

        public String getEducationName() {
            return educationName;
        }

        public String getUnit() {
            return unit;
        }

        public String getStudentid() {
            return studentid;
        }

        public String getPolitical_name() {
            return political_name;
        }

        public void setPolitical_name(String political_name) {
            this.political_name = political_name;
        }

        public List<String> getFreetime() {
            return freetime;
        }

        public void setFreetime(List<String> freetime) {
            this.freetime = freetime;
        }

        public List<ServiceareaBean> getServicearea() {
            return servicearea;
        }

        /**
         * Unlike its outer classes, ServiceareaBean implements Serializable, so a single entry or
         * a list of them can go into an Intent extra on its own while the whole profile cannot.
         * Its only content is _id.
         */
        public static class ServiceareaBean implements Serializable {

            private String _id;

            public String get_id() {
                return _id;
            }
        }
    }
}
