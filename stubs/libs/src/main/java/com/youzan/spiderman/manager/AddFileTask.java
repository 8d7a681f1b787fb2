// Stand-in for Youzan web cache's AddFileTask: records the size of a newly cached file.
package com.youzan.spiderman.manager;

import com.youzan.spiderman.cache.CacheUrl;

import java.io.File;

class AddFileTask implements Runnable {
    private final CacheManager manager;
    private final CacheUrl url;
    private final File file;

    AddFileTask(CacheManager manager, CacheUrl url, File file) {
        this.manager = manager;
        this.url = url;
        this.file = file;
    }

    @Override
    public void run() {
        if (!manager.started || manager.paused) return;
        manager.putUrlSize(url.toString(), file);
    }
}
