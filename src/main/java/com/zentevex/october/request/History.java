/*
 * One saved search: the text and the kind of search.
 */
package com.zentevex.october.request;

public class History {
    private String searchname;
    private int type;

    public String getSearchname() {
        return searchname;
    }

    public void setSearchname(String searchname) {
        this.searchname = searchname;
    }

    public void setType(int type) {
        this.type = type;
    }
}
