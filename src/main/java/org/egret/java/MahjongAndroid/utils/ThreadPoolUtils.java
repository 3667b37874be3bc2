/*
 * Lazily created singleton holding one cached thread pool. addTask runs each task on an idle
 * pooled thread or on a new one, with no limit on the number of threads.
 */
package org.egret.java.MahjongAndroid.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池, 全局单例
 */
public class ThreadPoolUtils {
    private static ThreadPoolUtils instance;

    private ExecutorService mExecutorService;

    private ThreadPoolUtils() {
        mExecutorService = Executors.newCachedThreadPool();
    }

    public static synchronized ThreadPoolUtils getInstance() {
        if (instance == null) {
            instance = new ThreadPoolUtils();
        }
        return instance;
    }

    /**
     * 在线程池中执行任务
     */
    public void addTask(Runnable task) {
        mExecutorService.execute(task);
    }
}
