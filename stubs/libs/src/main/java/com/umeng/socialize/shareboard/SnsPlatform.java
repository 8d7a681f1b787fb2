// Stand-in for Umeng share's SnsPlatform: a button of the share board.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mKeyword;
}
