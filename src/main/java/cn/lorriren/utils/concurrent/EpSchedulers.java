/*
 * Supplies one RxJava Scheduler for IO work across the process, built lazily from an Executor. The
 * singleton is created on first use with double-checked locking, and io() asks it for the
 * scheduler. If initIoExecutor was not called first, the first io() builds a fixed pool of 100
 * threads; calling initIoExecutor beforehand installs the caller's executor instead.
 */
package cn.lorriren.utils.concurrent;

import cn.lorriren.utils.SimpleThreadFactory;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class EpSchedulers {
    private static EpSchedulers instance;
    private Scheduler ioScheduler;

    public static EpSchedulers getInstance() {
        if (instance == null) {
            synchronized (EpSchedulers.class) {
                if (instance == null) {
                    instance = new EpSchedulers();
                }
            }
        }
        return instance;
    }

    public static Scheduler io() {
        return getInstance().ioScheduler();
    }

    private EpSchedulers() {
    }

    public synchronized void initIoExecutor(Executor executor) {
        if (executor == null) {
            // A null executor falls back to a fixed pool of 100 threads, made by
            // SimpleThreadFactory with the arguments shown.
            executor = Executors.newFixedThreadPool(100, new SimpleThreadFactory("io", false));
        }
        // Each call replaces the scheduler, so a Scheduler handed out before keeps running on the
        // old executor.
        ioScheduler = Schedulers.from(executor);
    }

    private Scheduler ioScheduler() {
        if (ioScheduler == null) {
            initIoExecutor(null);
        }
        return ioScheduler;
    }
}
