// Stand-in for Youzan web cache's UrlSizeStore: sizes of cached urls.
package com.youzan.spiderman.manager;

class UrlSizeStore extends SizeStore {
    private static final UrlSizeStore INSTANCE = new UrlSizeStore();

    static UrlSizeStore getInstance() {
        return INSTANCE;
    }
}
