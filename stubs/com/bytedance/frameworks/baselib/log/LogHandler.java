// Stand-in for the maker's log-upload library (com.bytedance.frameworks.baselib.log.LogHandler), which no registry
// serves: it queues log batches and sends them to the channels of its config. Nothing is sent here: each batch is
// kept on the device in a small local log (the last MAX_BATCHES, dropped once older than the config's expiry time),
// read back with getBatches(). Subclasses still say how a batch would be sent (send), which the stand-in never calls.
package com.bytedance.frameworks.baselib.log;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class LogHandler {
    private static final int MAX_BATCHES = 100;
    private final BaseConfig mConfig;
    private final LinkedList<byte[]> mBatches = new LinkedList<>();
    private final LinkedList<Long> mTimes = new LinkedList<>();

    public LogHandler(Context context, BaseConfig config) {
        mConfig = config;
    }

    protected abstract boolean send(String url, byte[] body);

    public synchronized void enqueue(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        long now = System.currentTimeMillis();
        mBatches.add(data);
        mTimes.add(now);
        Iterator<byte[]> batches = mBatches.iterator();
        Iterator<Long> times = mTimes.iterator();
        while (times.hasNext()) {
            long time = times.next();
            batches.next();
            if (mBatches.size() > MAX_BATCHES || now - time > mConfig.getLogExpireTime()) {
                times.remove();
                batches.remove();
            }
        }
    }

    public synchronized List<byte[]> getBatches() {
        return new ArrayList<>(mBatches);
    }

    /** The log type, the channels (report URLs), and how often and how long to retry and keep a batch. */
    public abstract static class BaseConfig {
        public abstract String getLogType();

        public abstract List<String> getChannels();

        public int getMaxRetryCount() {
            return 4;
        }

        public long getRetryInterval() {
            return 15 * 1000L;
        }

        /** Seven days. */
        public long getLogExpireTime() {
            return 7 * 24 * 3600 * 1000L;
        }
    }
}
