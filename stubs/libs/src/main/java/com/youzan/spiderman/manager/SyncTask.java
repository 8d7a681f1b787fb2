// Stand-in for Youzan web cache's SyncTask: there is no remote cache configuration to sync here.
package com.youzan.spiderman.manager;

class SyncTask implements Runnable {
    @Override
    public void run() {
    }
}
