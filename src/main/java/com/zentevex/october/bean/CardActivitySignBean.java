/* Answer of the sign state check of a card activity (code 0 not signed, 1 signed, 2 notice). */
package com.zentevex.october.bean;

/**
 * code carries the three states named above, and status is a separate boolean, so the two are read
 * together. code defaults to 0 when absent, which is the same value as not signed.
 */
public class CardActivitySignBean {

    private boolean status;
    private int code;
    private String message;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Identifies the signed activity by id and name and holds sign_time as a long. It is null when
     * the answer carries no data object.
     */
    public static class DataBean {

        private String id;
        private String card_activityid;
        private String card_activityname;
        private long sign_time;

        public String getId() {
            return id;
        }

        public String getCard_activityid() {
            return card_activityid;
        }

        public String getCard_activityname() {
            return card_activityname;
        }

        public long getSign_time() {
            return sign_time;
        }
    }
}
