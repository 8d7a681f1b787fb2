// Stand-in for Youzan web cache's ScanCacheTask: loads the sizes of the files already in the
// cache directory, then marks the manager started.
package com.youzan.spiderman.manager;

import com.youzan.spiderman.cache.CacheDirectory;

import java.io.File;
import java.util.LinkedHashMap;

class ScanCacheTask implements Runnable {
    private final CacheManager manager;

    ScanCacheTask(CacheManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        LinkedHashMap<String, Long> sizes = new LinkedHashMap<>();
        File[] files = new File(CacheDirectory.getPath()).listFiles();
        if (files != null) {
            for (File file : files) sizes.put(file.getName(), file.length());
        }
        manager.loadFileSizes(sizes);
        manager.started = true;
    }
}
