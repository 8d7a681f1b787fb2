/* Answer of the published hours: per day, the credit and history records. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * Holds the published hours reply: error code, message and one result giving a sign date, sign
 * count, two duration totals and their itemised records. Credit records carry sign-in and sign-out
 * times while history records carry a single creation time, so the two lists use separate row
 * types even though both rows also hold a name, an image and a value.
 */
public class HoursPublicBean {

    private String errCode;
    private String message;
    private ResultBean data;

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getData() {
        return data;
    }

    public static class ResultBean {

        /**
         * Date, count and both totals are text; a total such as "3.5" must be parsed before adding
         * or comparing.
         */
        private String signDate;
        private String signCount;
        private String creditDuration;
        private String hisDuration;
        /**
         * Either list is null, not empty, when the reply omits it.
         */
        private List<CreditdurationBean> creditItems;
        private List<HisdurationBean> hisItems;

        public String getSignDate() {
            return signDate;
        }

        public String getSignCount() {
            return signCount;
        }

        public String getCreditDuration() {
            return creditDuration;
        }

        public String getHisDuration() {
            return hisDuration;
        }

        public List<CreditdurationBean> getCreditItems() {
            return creditItems;
        }

        public List<HisdurationBean> getHisItems() {
            return hisItems;
        }

        public static class CreditdurationBean {

            /**
             * Read through get_id, keeping the underscore of the field name.
             */
            private String _id;
            private String volunteername;
            private String headimage;
            private String value;
            /**
             * Both times default to 0 when absent, so a zero sign-out time cannot be told apart
             * from a missing one.
             */
            private long signintime;
            private long signouttime;

            public String get_id() {
                return _id;
            }

            public String getVolunteername() {
                return volunteername;
            }

            public String getHeadimage() {
                return headimage;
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

        public static class HisdurationBean {

            private String _id;
            private String volunteername;
            private String headimage;
            private String value;
            /**
             * Defaults to 0 when absent.
             */
            private long createtime;

            public String get_id() {
                return _id;
            }

            public String getVolunteername() {
                return volunteername;
            }

            public String getHeadimage() {
                return headimage;
            }

            public String getValue() {
                return value;
            }

            public long getCreatetime() {
                return createtime;
            }
        }
    }
}
