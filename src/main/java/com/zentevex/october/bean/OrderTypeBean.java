/*
 * Holds one order type in public fields, with no accessors or checks.
 */
package com.zentevex.october.bean;

public class OrderTypeBean {
    public String name;
    public String value;
    public String shortName;
    public int sorder;
    public int status;// 1表示全部，2表示待配置
}
