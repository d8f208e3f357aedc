/*
 * A ThreadPoolExecutor subclass whose four constructors all end in the full superclass
 * constructor. When a caller leaves out the thread factory or the rejection handler,
 * Executors.defaultThreadFactory() and one shared AbortPolicy are filled in. The shutdown and
 * shutdownNow overrides never call the superclass, so either call leaves the workers running and
 * the queue intact.
 */
package platform.android.util.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TTThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * Shared by every instance. AbortPolicy throws RejectedExecutionException when a task can be
     * neither queued nor given a new thread.
     */
    private static final RejectedExecutionHandler DEFAULT_HANDLER = new AbortPolicy();

    public TTThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                BlockingQueue<Runnable> workQueue) {
        this(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, Executors.defaultThreadFactory(),
                DEFAULT_HANDLER);
    }

    public TTThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        this(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, Executors.defaultThreadFactory(),
                handler);
    }

    public TTThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        this(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, DEFAULT_HANDLER);
    }

    public TTThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    @Override
    public List<Runnable> shutdownNow() {
        // Returns a fresh empty list instead of the queued tasks. Running workers are not
        // interrupted.
        return new ArrayList<>();
    }

    @Override
    public void shutdown() {

    }
}
