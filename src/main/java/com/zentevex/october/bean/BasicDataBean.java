/* Answer of a dictionary list: name/value pairs. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * Wraps the list of pairs with a boolean success flag. status is false and data is null when the
 * answer leaves them out, so check both before reading entries.
 */
public class BasicDataBean {

    private boolean status;
    private List<DataBean> data;

    public boolean isStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        /**
         * This is the only mutator here, so a pair's value can be replaced in place while its name
         * stays fixed.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }
}
