/* Answer of the recruit-activity list with its category filter. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * List answer in the errCode style, carrying both the item page and the category list in a single
 * object.
 */
public class ActivityListBean {

    /**
     * errCode is text, not a boolean as in ActivityDetailBean, so callers check the result by
     * comparing strings.
     */
    private String errCode;
    private List<DataBean> data;
    private List<CategoryBean> category;

    public String getErrCode() {
        return errCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public List<CategoryBean> getCategory() {
        return category;
    }

    /**
     * One row of the list. Unlike ActivityDetailBean.DataBean it does not implement Serializable,
     * so it cannot be put into an Intent or Bundle as a Serializable.
     */
    public static class DataBean {

        private String id;
        private String title;
        private String thumb;
        private String county;
        private String distance;
        private String deptid;
        private String deptname;
        private String deptheadurl;
        private int deptIsConfirm;
        /**
         * Both counts are Strings here but ints in the detail bean. A ratio needs Integer.parseInt
         * first; for example, "3" and "10" give 3 of 10.
         */
        private String signup_people;
        private String recruit_people;
        /**
         * The recruit window uses the same field names and long type as
         * ActivityDetailBean.DataBean.
         */
        private long recruit_start_time;
        private long recruit_finish_time;
        private String actWeType;
        private String acttypeName;
        /**
         * tagInfo pairs a name with a desc for this row.
         */
        private TagInfoBean tagInfo;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getCounty() {
            return county;
        }

        public String getDistance() {
            return distance;
        }

        public String getDeptid() {
            return deptid;
        }

        public String getDeptname() {
            return deptname;
        }

        public String getDeptheadurl() {
            return deptheadurl;
        }

        public int getDeptIsConfirm() {
            return deptIsConfirm;
        }

        public String getSignup_people() {
            return signup_people;
        }

        public String getRecruit_people() {
            return recruit_people;
        }

        public long getRecruit_start_time() {
            return recruit_start_time;
        }

        public long getRecruit_finish_time() {
            return recruit_finish_time;
        }

        public String getActWeType() {
            return actWeType;
        }

        public String getActtypeName() {
            return acttypeName;
        }

        public TagInfoBean getTagInfo() {
            return tagInfo;
        }

        public static class TagInfoBean {

            private String name;
            private String desc;

            public String getName() {
                return name;
            }

            public String getDesc() {
                return desc;
            }
        }
    }

    /**
     * One category: _id, name and value. The leading underscore carries over into the getter,
     * get_id.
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
