/* Answer of the volunteer's hour records with the year's total. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * errCode, message, status, hours and totoalcount are all Strings, so totals such as hours need
 * parsing before sums or comparisons, and each reads null when absent.
 */
public class NewGYHoursData {

    private String errCode;
    private String message;
    private String status;
    private String hours;
    private String totoalcount;
    private List<DataBean> data;

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getHours() {
        return hours;
    }

    public String getTotoalcount() {
        return totoalcount;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The flags on each record have different types: authstatus and isface are ints compared with
     * ==, while is_evaluate is a String compared with equals. Follow the declared type when
     * testing them.
     */
    public static class DataBean {

        private String _id;
        private String activityname;
        private String sourcekey;
        private int authstatus;
        private String is_evaluate;
        private int isface;
        /**
         * offsettotal is a double, so sums of it can carry binary rounding; for example 0.1 + 0.2
         * gives 0.30000000000000004. Round before display.
         */
        private double offsettotal;
        private String value;
        /**
         * signintime and signouttime are longs that read 0 when absent, so a duration from
         * subtracting them is meaningful only when both are non-zero.
         */
        private long signintime;
        private long signouttime;

        public String get_id() {
            return _id;
        }

        public String getActivityname() {
            return activityname;
        }

        public String getSourcekey() {
            return sourcekey;
        }

        public int getAuthstatus() {
            return authstatus;
        }

        public String getIs_evaluate() {
            return is_evaluate;
        }

        public int getIsface() {
            return isface;
        }

        public double getOffsettotal() {
            return offsettotal;
        }

        public String getValue() {
            return value;
        }

        public long getSignintime() {
            return signintime;
        }

        public long getSignouttime() {
            return signouttime;
        }
    }
}
