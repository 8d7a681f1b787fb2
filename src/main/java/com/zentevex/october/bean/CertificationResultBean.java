/* Answer of the identity certification check. */
package com.zentevex.october.bean;

/**
 * code and result.status are both strings, and support is a separate boolean. result is null
 * unless the answer includes it, so read its status only after a null check.
 */
public class CertificationResultBean {

    private String code;
    private boolean support;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public boolean isSupport() {
        return support;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String status;

        public String getStatus() {
            return status;
        }
    }
}
