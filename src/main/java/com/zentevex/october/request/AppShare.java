/*
 * A Serializable holder of a thumbnail, title, link and description, which lets it be put into a
 * Bundle.
 */
package com.zentevex.october.request;

import java.io.Serializable;

public class AppShare implements Serializable {
    public String thumb;
    public String title;
    public String linkurl;
    public String describe;
}
