/* Answer of the card activity list with its sort and category filters. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * ordertype and category travel alongside data, so one response can fill both the row list and its
 * filter choices. Each of the three lists is null when unfilled.
 */
public class SignActivityListBean {

    private boolean status;
    private List<DataBean> data;
    private List<OrdertypeBean> ordertype;
    private List<CategoryBean> category;

    public boolean isStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public List<OrdertypeBean> getOrdertype() {
        return ordertype;
    }

    public List<CategoryBean> getCategory() {
        return category;
    }

    /**
     * deptIsConfirm is an int that reads 0 when unfilled. sign is a list that can be null or
     * empty, so check it before reading its first element.
     */
    public static class DataBean {

        private String card_activityid;
        private String title;
        private String deptid;
        private String deptname;
        private String deptHeadImageUrl;
        private int deptIsConfirm;
        private List<SignBean> sign;

        public String getCard_activityid() {
            return card_activityid;
        }

        public String getTitle() {
            return title;
        }

        public String getDeptid() {
            return deptid;
        }

        public String getDeptname() {
            return deptname;
        }

        public String getDeptHeadImageUrl() {
            return deptHeadImageUrl;
        }

        public int getDeptIsConfirm() {
            return deptIsConfirm;
        }

        public List<SignBean> getSign() {
            return sign;
        }

        /**
         * distance is text, not a number, so it must be parsed before any comparison.
         */
        public static class SignBean {

            private String distance;

            public String getDistance() {
                return distance;
            }
        }
    }

    /**
     * OrdertypeBean pairs a name with a value string and nothing else.
     */
    public static class OrdertypeBean {

        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Unlike OrdertypeBean, CategoryBean also carries an _id next to its name and value.
     */
    public static class CategoryBean {

        private String _id;
        private String name;
        private String value;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
