/*
 * One option of a filter menu: its name, the value sent for it and its id.
 */
package com.zentevex.october.request;

public class FilterBean {
    private String _id;
    private String name;
    private String value;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
