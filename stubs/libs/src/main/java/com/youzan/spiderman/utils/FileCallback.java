// Stand-in for Youzan web cache's FileCallback: the outcome of one file download.
package com.youzan.spiderman.utils;

public interface FileCallback {
    void fail(int code, Exception exception);

    void success();
}
