// Stand-in for Youzan web cache's CacheLoader: keeps which keys were downloaded or found
// unavailable; nothing is queued for download here, so moving on to the next one ends the run.
package com.youzan.spiderman.net.download;

import com.youzan.spiderman.cache.CacheUrl;

import java.util.HashSet;
import java.util.Set;

class CacheLoader {
    final Set<String> downloadedKeys = new HashSet<>();
    final Set<String> unavailableKeys = new HashSet<>();

    void handleUnavailable(CacheUrl url, String key) {
        unavailableKeys.add(key);
        downloadNext();
    }

    void downloadNext() {
    }
}
