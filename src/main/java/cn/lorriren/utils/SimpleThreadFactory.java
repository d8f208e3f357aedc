/*
 * Thread factory that names each thread with the given prefix, a dash and a per-factory counter
 * starting at 1, such as "io-1" and then "io-2". Each thread's run() calls DebugUtil.printThread
 * before running the task.
 */
package cn.lorriren.utils;

import cn.lorriren.utils.debug.DebugUtil;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class SimpleThreadFactory implements ThreadFactory{

    private AtomicInteger threadSeq = new AtomicInteger();
    private String threadName;
    private boolean ignoreStatusCheck;

    public SimpleThreadFactory(String name, boolean ignoreStatusCheck) {
        this.threadName = name;
        this.ignoreStatusCheck = ignoreStatusCheck;
    }

    public SimpleThreadFactory(String name) {
        this(name, false);
    }

    @Override
    public Thread newThread(Runnable r) {
        int seq = threadSeq.incrementAndGet();
        String name = threadName + "-" + seq;
        Thread t = new Thread(r, name) {

            @Override
            public void run() {
                DebugUtil.printThread("xxx");
                super.run();
            }
        };
        // A new Thread inherits daemon status and priority from the thread that calls newThread.
        // Unless ignoreStatusCheck is set, both are reset to non-daemon and normal priority.
        if (!ignoreStatusCheck) {
            if (t.isDaemon()) {
                t.setDaemon(false);
            }

            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
        }

        return t;
    }
}
