// Stand-in for Youzan web cache's CacheDirectory: where cached files live.
package com.youzan.spiderman.cache;

import java.io.File;

public class CacheDirectory {
    public static String getPath() {
        return new File(System.getProperty("java.io.tmpdir"), "spiderman").getPath();
    }
}
