// Stand-in for Youzan web cache's CacheUrl: the address of a cached resource.
package com.youzan.spiderman.cache;

public class CacheUrl {
    private final String url;

    public CacheUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
