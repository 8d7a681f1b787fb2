/* Answer of the picture-code request: whether it is needed, its id and image address. */
package com.zentevex.october.bean;

public class PictureCodeBean {

    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String open;
        private String code_id;
        private String linkurl;

        public String getOpen() {
            return open;
        }

        public String getCode_id() {
            return code_id;
        }

        public String getLinkurl() {
            return linkurl;
        }
    }
}
