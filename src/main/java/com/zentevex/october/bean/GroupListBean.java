/* Answer of the organisation list with its sort and category filters. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * Besides the organisations in data, it carries the sort choices in ordertype and the category
 * choices in category. errCode is text.
 */
public class GroupListBean {

    private String errCode;
    private List<DataBean> data;
    private List<OrdertypeBean> ordertype;
    private List<CategoryBean> category;

    public String getErrCode() {
        return errCode;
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
     * Location comes as three separate name strings, province, city and county. Joining them for
     * display is left to callers.
     */
    public static class DataBean {

        private String departmentid;
        private String title;
        private String avatar;
        private String province_name;
        private String city_name;
        private String county_name;
        private String hours;
        private String person;
        /**
         * haveActivity and haveRecruit are strings, while isConfirm is an int that defaults to 0.
         * Each flag is therefore checked in its own way.
         */
        private String haveActivity;
        private String haveRecruit;
        private int isConfirm;
        /**
         * icon is a plain string list, and info is a list of InfoBean that hold only a name.
         */
        private List<String> icon;
        private List<InfoBean> info;

        public String getDepartmentid() {
            return departmentid;
        }

        public String getTitle() {
            return title;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getProvince_name() {
            return province_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getCounty_name() {
            return county_name;
        }

        public String getHours() {
            return hours;
        }

        public String getPerson() {
            return person;
        }

        public String getHaveActivity() {
            return haveActivity;
        }

        public String getHaveRecruit() {
            return haveRecruit;
        }

        public int getIsConfirm() {
            return isConfirm;
        }

        public List<String> getIcon() {
            return icon;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public static class InfoBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }

    /**
     * Each sort option pairs a name with a value, both strings. It has the same shape as
     * CategoryBean without _id.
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
     * Carries _id beside name and value. Its getter get_id keeps the underscore in the name.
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
