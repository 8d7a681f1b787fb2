// Stand-in for Youzan web cache's PageSizeStore: sizes of cached pages.
package com.youzan.spiderman.manager;

class PageSizeStore extends SizeStore {
    private static final PageSizeStore INSTANCE = new PageSizeStore();

    static PageSizeStore getInstance() {
        return INSTANCE;
    }
}
