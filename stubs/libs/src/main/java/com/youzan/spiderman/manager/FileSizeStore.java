// Stand-in for Youzan web cache's FileSizeStore: sizes of cached files.
package com.youzan.spiderman.manager;

class FileSizeStore extends SizeStore {
    private static final FileSizeStore INSTANCE = new FileSizeStore();

    static FileSizeStore getInstance() {
        return INSTANCE;
    }
}
