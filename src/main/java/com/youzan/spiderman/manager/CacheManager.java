/*
 * Tracks byte sizes of cached URLs, pages and files in three shared stores, and runs the work on
 * them one step at a time through a single background thread. Callers queue scan, add, size-check
 * and flush tasks, and those tasks call back into the package-private put and load methods. Those
 * methods fill the stores and set the dirty flag. flush queues a FlushTask only when something
 * changed since the last one. Tasks and loaders read the started and paused flags to decide
 * whether to skip their work.
 */
package com.youzan.spiderman.manager;

import com.youzan.spiderman.dispatch.TaskDispatcher;
import com.youzan.spiderman.cache.CacheUrl;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheManager {
    private static CacheManager instance;

    boolean started = false;
    // set when size data changed and has not been flushed yet
    private volatile boolean dirty = false;
    boolean paused = false;

    PageSizeStore pageSizes = PageSizeStore.getInstance();
    UrlSizeStore urlSizes = UrlSizeStore.getInstance();
    FileSizeStore fileSizes = FileSizeStore.getInstance();

    /**
     * One worker thread, so queued tasks run one at a time in submission order; a FlushTask queued
     * after an AddFileTask runs only once that task has finished.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    private CacheManager() {
    }

    private void flushIfDirty() {
        if (!dirty) return;
        // Cleared just before queueing, so calling flush again before any new change queues no
        // second FlushTask; changes made later set the flag again.
        dirty = false;
        executor.execute(new FlushTask(this));
    }

    private void scanCache() {
        executor.execute(new ScanCacheTask(this));
    }

    public void flush() {
        flushIfDirty();
    }

    public void startSync() {
        if (!started) return;
        TaskDispatcher.getInstance().execute(new SyncTask());
        // Marks state as changed up front, so the next flush call queues a FlushTask even if the
        // sync itself writes nothing through the put methods.
        dirty = true;
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public void start() {
        if (started) return;

        scanCache();
    }

    /**
     * First size wins: an existing entry for the key is kept unchanged, yet dirty is still set, so
     * a later flush runs even when nothing was added.
     */
    final void putUrlSize(String key, File file) {
        dirty = true;
        if (urlSizes.get(key) == null) {
            urlSizes.put(key, file.length());
        }
    }

    final void putPageSize(String key, File file) {
        dirty = true;
        if (pageSizes.get(key) == null) {
            pageSizes.put(key, file.length());
        }
    }

    public void addFile(CacheUrl url, File file) {
        executor.execute(new AddFileTask(this, url, file));
    }

    public void checkFile(String key) {
        executor.execute(new FileSizeTask(this, key));
    }

    void putFileSize(String key, File file) {
        dirty = true;
        if (fileSizes.get(key) == null) {
            fileSizes.put(key, file.length());
        }
    }

    /**
     * While paused the whole map is dropped; otherwise putAll overwrites existing entries with the
     * same keys, unlike the first-wins put methods.
     */
    void loadUrlSizes(LinkedHashMap<String, Long> urlMap) {
        if (paused) return;
        dirty = true;
        urlSizes.putAll(urlMap);
    }

    void loadPageSizes(LinkedHashMap<String, Long> pageMap) {
        if (paused) return;
        dirty = true;
        pageSizes.putAll(pageMap);
    }

    void loadFileSizes(LinkedHashMap<String, Long> fileMap) {
        if (paused) return;
        dirty = true;
        fileSizes.putAll(fileMap);
    }
}
