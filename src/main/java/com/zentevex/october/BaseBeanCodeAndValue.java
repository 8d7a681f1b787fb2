/*
 * Answer of the basic static value call: an errCode and one value.
 */
package com.zentevex.october;

public class BaseBeanCodeAndValue {
    private String errCode;
    private String value;

    public String getValue() {
        return value;
    }
}
