/* Answer of the areas related to the current city. */
package com.zentevex.october.bean;

/**
 * status reads false and data reads null until something fills them.
 */
public class RelativeAreaBean {

    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Province, city and county are three independent Strings. Any of them can be null while the
     * others are set, so check each one.
     */
    public static class DataBean {

        private String relation_province;
        private String relation_city;
        private String relation_county;

        public String getRelation_province() {
            return relation_province;
        }

        public String getRelation_city() {
            return relation_city;
        }

        public String getRelation_county() {
            return relation_county;
        }
    }
}
