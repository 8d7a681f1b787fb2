/*
 * Runnable queued by CacheManager.checkFile onto its single-thread executor; it does nothing
 * unless the manager is started and not paused, then hands the cache directory's file of the
 * given key to putFileSize under that key.
 */
package com.youzan.spiderman.manager;

import com.youzan.spiderman.cache.CacheDirectory;

import java.io.File;

class FileSizeTask implements Runnable {
    final CacheManager manager;
    final String key;

    FileSizeTask(CacheManager manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void run() {
        if (!manager.started) return;
        if (manager.paused) return;

        File file = new File(CacheDirectory.getPath(), key);
        manager.putFileSize(key, file);
    }
}
