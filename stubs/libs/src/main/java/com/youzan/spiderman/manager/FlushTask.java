// Stand-in for Youzan web cache's FlushTask: the size stores live in memory here, so there is
// nothing to write out.
package com.youzan.spiderman.manager;

class FlushTask implements Runnable {
    private final CacheManager manager;

    FlushTask(CacheManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
    }
}
