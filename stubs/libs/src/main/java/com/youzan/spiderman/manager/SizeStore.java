// Stand-in for Youzan web cache's size stores: byte sizes by key, in memory.
package com.youzan.spiderman.manager;

import java.util.LinkedHashMap;
import java.util.Map;

class SizeStore {
    private final Map<String, Long> sizes = new LinkedHashMap<>();

    synchronized Long get(String key) {
        return sizes.get(key);
    }

    synchronized void put(String key, long size) {
        sizes.put(key, size);
    }

    synchronized void putAll(LinkedHashMap<String, Long> map) {
        sizes.putAll(map);
    }
}
