/*
 * Provides one shared thread pool for upload tasks, built on first use with five core and five
 * maximum threads and a static unbounded LinkedBlockingQueue. Tasks beyond the five running
 * threads wait in the queue; any task the pool rejects goes to an empty handler and is dropped
 * without notice. beforeExecute logs each task before it runs, and getCompletedTaskCount logs a
 * call counter beside the queue length.
 */
package com.velmetec.jobmanagement.controllers;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MultiUploadController extends ThreadPoolExecutor {

    private static final int CORE_NUMBER = 5;
    private static final int MAX_CORE = 5;
    private static MultiUploadController multiUploadController;
    private static BlockingQueue<Runnable> workQueue;

    private static final long KEEP_ALIVE = 5000;

    private static ThreadFactory threadFactory = new CustomThreadFactory();

    public static synchronized MultiUploadController getMultiUploadController(int numberPost) {
        if (workQueue == null) {
            workQueue = new LinkedBlockingQueue<>();
        }

        if (multiUploadController == null) {
            // Because core and maximum sizes are both five and the queue is unbounded, the pool
            // never grows past five threads, and the 5000-microsecond keep-alive only governs
            // threads above the core size.
            multiUploadController = new MultiUploadController(CORE_NUMBER, MAX_CORE, KEEP_ALIVE, TimeUnit.MICROSECONDS, workQueue, threadFactory,
                    new RejectedExecutionHandler() {
                        @Override
                        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        }
                    });

            Log.e("core number", CORE_NUMBER + "");
        }

        return multiUploadController;
    }

    private MultiUploadController(int corePoolSize, int maximumPoolSize,
                                  long keepAliveTime, TimeUnit unit,
                                  BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler rejectedExecutionHandler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, rejectedExecutionHandler);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        Log.e("prepost Image", r.toString());
        super.beforeExecute(t, r);

    }

    /**
     * Counts calls to getCompletedTaskCount, not finished tasks.
     */
    int CompleteCount = 0;

    @Override
    public long getCompletedTaskCount() {

        // Logs the call count before incrementing it, next to how many tasks still wait, e.g.
        // "0/3" on the first call with three queued.
        Log.e("complete", CompleteCount++ + "/" + workQueue.size());
        return super.getCompletedTaskCount();
    }

    @Override
    public BlockingQueue<Runnable> getQueue() {

        return super.getQueue();
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {


        super.afterExecute(r, t);
    }
}
