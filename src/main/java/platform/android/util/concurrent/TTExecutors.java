package platform.android.util.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared thread pools.
 */
public class TTExecutors {

    private static volatile Executor sNormalExecutor;

    /**
     * A pool for ordinary background work: up to one thread per core, idle threads end after 30 s.
     */
    public static Executor getNormalExecutor() {
        if (sNormalExecutor == null) {
            synchronized (TTExecutors.class) {
                if (sNormalExecutor == null) {
                    int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
                    final AtomicInteger count = new AtomicInteger();
                    TTThreadPoolExecutor executor = new TTThreadPoolExecutor(cores, cores, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "tt-normal-" + count.incrementAndGet());
                        }
                    });
                    executor.allowCoreThreadTimeOut(true);
                    sNormalExecutor = executor;
                }
            }
        }
        return sNormalExecutor;
    }
}
