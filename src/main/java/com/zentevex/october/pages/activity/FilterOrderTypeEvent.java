/*
 * Bus event: an option was chosen in a filter dialog; type tells which menu it came from.
 */
package com.zentevex.october.pages.activity;

public class FilterOrderTypeEvent {
    public int type;
    public String orderType;
    public String name;
}
