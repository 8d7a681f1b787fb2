/* Answer of the order list (only its row type is named). */
package com.zentevex.october.bean;

public class OrderListBean {

    public static class DataBean {

        public static class ListBean {
        }
    }
}
