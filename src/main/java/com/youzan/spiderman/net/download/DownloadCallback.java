/*
 * Receives the outcome of one download for CacheLoader. A 404 response or an UnknownHostException
 * hands the URL and key to handleUnavailable. Any other failure just advances with downloadNext.
 * Success records the key in downloadedKeys before advancing.
 */
package com.youzan.spiderman.net.download;

import com.youzan.spiderman.cache.CacheUrl;
import com.youzan.spiderman.utils.FileCallback;

import java.net.HttpURLConnection;
import java.net.UnknownHostException;

class DownloadCallback implements FileCallback {
    final CacheLoader owner;
    final String key;
    final CacheUrl url;

    DownloadCallback(CacheLoader owner, String key, CacheUrl url) {
        this.owner = owner;
        this.key = key;
        this.url = url;
    }

    @Override
    public void fail(int code, Exception exception) {
        if (code == HttpURLConnection.HTTP_NOT_FOUND) {
            owner.handleUnavailable(url, key);
        } else if (exception instanceof UnknownHostException) {
            owner.handleUnavailable(url, key);
        } else {
            owner.downloadNext();
        }
    }

    @Override
    public void success() {
        owner.downloadedKeys.add(key);
        owner.downloadNext();
    }
}
