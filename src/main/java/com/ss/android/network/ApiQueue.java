package com.ss.android.network;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.article.common.utility.concurrent.ThreadPlus;
import com.ss.android.common.ApiThread;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request queues served by a pool of ApiDispatcher threads plus one ApiLocalDispatcher. The
 * threads start lazily on the first add.
 */
@SuppressWarnings("WeakerAccess")
public class ApiQueue {

    /** Number of network request dispatcher threads to start. */
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    /** The queue of requests that are actually going out to the network. */
    private final PriorityBlockingQueue<IRequest> mQueue =
            new PriorityBlockingQueue<>();

    /** The local queue of requests. */
    private final PriorityBlockingQueue<IRequest> mLocalQueue =
            new PriorityBlockingQueue<>();

    /** The network dispatchers. */
    private ApiDispatcher[] mDispatchers;
    /** The local dispatcher. */
    private ApiLocalDispatcher mLocalDispatcher;


    /** Used for generating monotonically-increasing sequence numbers for requests. */
    private static AtomicInteger sSequenceGenerator = new AtomicInteger();

    /**
     * Shares the counter used by add(), so numbers handed out here and there never repeat until
     * the int wraps.
     */
    public static int getSequenceNumber() {
        return sSequenceGenerator.incrementAndGet();
    }

    /** for delivery response's result. */
    private final ResponseDelivery mDelivery;

    private volatile boolean mStarted = false;

    /**
     * Created eagerly, which builds a Handler on the main Looper when the class loads.
     */
    private static final ApiQueue sQueue = new ApiQueue();

    public static synchronized ApiQueue getDefaultQueue() {
        return sQueue;
    }

    public ApiQueue() {
        this(DEFAULT_NETWORK_THREAD_POOL_SIZE);
    }

    /**
     * Constructor for a API Queue.
     *
     * @param threadPoolSize Number of network dispatcher threads to create
     */
    public ApiQueue(int threadPoolSize) {
        mDispatchers = new ApiDispatcher[threadPoolSize];
        // Responses and errors are posted through the main Looper, so listeners run on the UI
        // thread.
        mDelivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
    }

    /**
     * @param request api to be executed; ignored if null.
     */
    public synchronized void add(ApiThread request) {
        if (request != null) {
            request.setSequence(sSequenceGenerator.incrementAndGet());

            if (!mStarted) {
                start();
            }

            // Local-first requests go to the local queue. The local dispatcher is also given
            // mQueue.
            if (request.needTryLocal()) {
                mLocalQueue.add(request);
            } else {
                if (request.getPriority() == IRequest.Priority.IMMEDIATE) {
                    // IMMEDIATE requests skip both queues and run on ThreadPlus, not on a
                    // dispatcher.
                    ThreadPlus.submitRunnable(request);
                } else {
                    mQueue.add(request);
                }
            }
        }
    }

    /**
     * Request objects always go to the network queue. There is no local or IMMEDIATE path here.
     */
    public synchronized void add(Request request) {
        if (request != null) {
            request.setSequence(sSequenceGenerator.incrementAndGet());

            if (!mStarted) {
                start();
            }
            mQueue.add(request);
        }
    }

    public synchronized void start() {
        // Stopping first means calling start() again replaces the running threads. Requests still
        // queued stay queued for the new threads.
        stop();

        mLocalDispatcher = new ApiLocalDispatcher(mLocalQueue, mQueue);
        mLocalDispatcher.start();

        // Create network dispatchers (and corresponding threads) up to the pool size.
        for (int i = 0; i < mDispatchers.length; i++) {
            ApiDispatcher networkDispatcher = new ApiDispatcher(mQueue, mDelivery);
            mDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }

        mStarted = true;
    }

    public synchronized void stop() {
        // quit() only sets a flag and interrupts. A dispatcher in the middle of a request finishes
        // it.
        mStarted = false;

        if (mLocalDispatcher != null) {
            mLocalDispatcher.quit();
        }
        for (int i = 0; i < mDispatchers.length; i++) {
            if (mDispatchers[i] != null) {
                mDispatchers[i].quit();
                mDispatchers[i] = null;
            }
        }
    }

}
