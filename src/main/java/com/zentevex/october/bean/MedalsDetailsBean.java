/* Answer of one medal application. */
package com.zentevex.october.bean;

/**
 * Holds one medal application reply: an error code and the applicant's name, id card number,
 * certificate name, two photo references, reviewer, an int state and a creation time.
 */
public class MedalsDetailsBean {

    private String errCode;
    private DataBean data;

    public String getErrCode() {
        return errCode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Null when the reply carries no data, leaving only errCode to read.
     */
    public static class DataBean {

        private String volunteername;
        private String idcard;
        private String certificatename;
        private String idcardphoto;
        private String certificatephoto;
        private String authuser;
        /**
         * status and createtime are primitives, so both read 0 when absent and a real 0 cannot be
         * told apart from a missing value.
         */
        private int status;
        private long createtime;

        public String getVolunteername() {
            return volunteername;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getCertificatename() {
            return certificatename;
        }

        public String getIdcardphoto() {
            return idcardphoto;
        }

        public String getCertificatephoto() {
            return certificatephoto;
        }

        public String getAuthuser() {
            return authuser;
        }

        public int getStatus() {
            return status;
        }

        public long getCreatetime() {
            return createtime;
        }
    }
}
