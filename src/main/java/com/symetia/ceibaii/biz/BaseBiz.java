/*
 * Shared background executors for the business classes. One pool has a single thread and runs
 * submitted tasks in the order they arrive. The other is sized from the processor count and runs
 * tasks in parallel. Both are static, so every caller in the process shares them, and both name
 * their threads from one counter. cancelAllTask shuts both pools down and replaces them, so
 * getSingleExe and getMultiExe return whichever pool is current when they are called. A reference
 * kept from before a cancel points at a shut-down pool, which silently drops new work.
 */
package com.symetia.ceibaii.biz;

import com.symetia.rmmapdemo.utils.LogManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseBiz implements IBaseBiz {
    private static final String TAG = "BaseBiz";

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    /**
     * With 4 processors, the core size is 5 and the maximum is 9. Threads beyond the core count
     * are created only once the 128-slot queue is full, because ThreadPoolExecutor queues work
     * before it adds threads.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 1;

    /**
     * One factory serves both pools, so thread numbers keep rising across both pools and across
     * cancelAllTask: "MdvrTask #1", "MdvrTask #2", and so on.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "MdvrTask #" + mCount.getAndIncrement());
        }
    };
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);

    /**
     * When its 128-slot queue is full, DiscardOldestPolicy drops the longest-waiting task and
     * retries the new one, so under load the oldest work is lost, not the newest.
     */
    private static ExecutorService mExecutorServiceSingle = new ThreadPoolExecutor(
            /* corePoolSize */            1,
            /* maximumPoolSize */         1,
            /* keepAliveTime */           0,
            /* unit */                    TimeUnit.MILLISECONDS,
            /* workQueue */               new LinkedBlockingQueue<Runnable>(128),
            /* threadFactory */           sThreadFactory,
            /* handler */                 new ThreadPoolExecutor.DiscardOldestPolicy());

    public static ExecutorService mExecutorServiceMulti = new ThreadPoolExecutor(
            /* corePoolSize */            CORE_POOL_SIZE,
            /* maximumPoolSize */         MAXIMUM_POOL_SIZE,
            /* keepAliveTime */           KEEP_ALIVE,
            /* unit */                    TimeUnit.SECONDS,
            /* workQueue */               sPoolWorkQueue,
            /* threadFactory */           sThreadFactory,
            /* handler */                 new ThreadPoolExecutor.DiscardOldestPolicy());

    public static void executeSingle(Runnable runnable) {
        mExecutorServiceSingle.execute(runnable);
    }

    public static void executeMulti(Runnable runnable) {
        mExecutorServiceMulti.execute(runnable);
    }

    public static ExecutorService getSingleExe() {
        return mExecutorServiceSingle;
    }

    public static ExecutorService getMultiExe() {
        return mExecutorServiceMulti;
    }

    /**
     * shutdown lets tasks that are running or already queued finish, and interrupts none of them.
     * New pools are then built so that later execute calls are accepted. A call made between
     * shutdown and the reassignment goes to a shut-down pool, and DiscardOldestPolicy drops it
     * without an error.
     */
    public static void cancelAllTask() {
        LogManager.d(TAG, "cancelAllTask()");
        mExecutorServiceSingle.shutdown();
        mExecutorServiceMulti.shutdown();
        mExecutorServiceSingle = new ThreadPoolExecutor(
                /* corePoolSize */            1,
                /* maximumPoolSize */         1,
                /* keepAliveTime */           0,
                /* unit */                    TimeUnit.MILLISECONDS,
                /* workQueue */               new LinkedBlockingQueue<Runnable>(128),
                /* threadFactory */           sThreadFactory,
                /* handler */                 new ThreadPoolExecutor.DiscardOldestPolicy());

        // The new multi pool is built on the same static sPoolWorkQueue the previous one used,
        // while the single pool gets a fresh queue.
        mExecutorServiceMulti = new ThreadPoolExecutor(
                /* corePoolSize */            CORE_POOL_SIZE,
                /* maximumPoolSize */         MAXIMUM_POOL_SIZE,
                /* keepAliveTime */           KEEP_ALIVE,
                /* unit */                    TimeUnit.SECONDS,
                /* workQueue */               sPoolWorkQueue,
                /* threadFactory */           sThreadFactory,
                /* handler */                 new ThreadPoolExecutor.DiscardOldestPolicy());
        LogManager.d(TAG, "cancelAllTask(void)");
    }
}
