/*
 * Runs one background thread that writes events received through enqueue to the database via
 * EventDBHelper, then reads them back grouped by screen and hands upload payloads to the log
 * handler. Producers add to mPendingQueue under that list's own lock and wake the thread through
 * mLock. The stop flag is shared with the creator and checked before each step, so the loop ends
 * at the next check after the flag is set.
 */
package com.bytedance.frameworks.core.event;

import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于管理事件的发送。
 */
final class EventQueue extends Thread{
    
    // 任务执行间隔
    private long mScanLogInterval;
    // 任务执行间隔条件锁
    private final Object mLock = new Object();
    
    private final LinkedList<Event> mPendingQueue;
    // 停止队列标志
    private final AtomicBoolean mStopFlag;

    /**
     * Starts at 0, so the first scan passes the time check and sends whatever is stored.
     */
    private long mLastReportTime;   // 上次请求时间

    /**
     * Starts at 0, so cleanup runs on the first scan and then at most once per 1,800,000 ms.
     */
    private long mLastCleanTime = 0; // 上次处理过期数据的时间
    // 内存队列最大事件数
    private static final long MAX_QUEUE_SIZE = 1000;
    // 处理过期日志的最小间隔（单位是毫秒）
    private static final long CLEAN_LOG_INTERVAL =  30 * 60 * 1000;
    // 日志过期时间（单位是毫秒）
    private static final long EVENT_EXPIRE_TIME = 7 * 24 * 60 * 60 * 1000;

    private final EventDBHelper mDbHelper;

    private final Context mContext;
    
    EventQueue(Context context, AtomicBoolean stopFlag) {
        super("EventQueue");
        this.mContext = context.getApplicationContext();
        mPendingQueue = new LinkedList<Event>();
        mStopFlag = stopFlag;

        mDbHelper = EventDBHelper.getInstance(mContext);
        
        mScanLogInterval = EventLib.getConfig().reportDuration;
    }

    /**
     * 清理过期的screen和event数据。
     */
    private void cleanScreenAndEvent() {
        if(isStop()) {
            return;
        }
        EventLib.log("EventQueue cleanScreenAndEvent");

        // Expired events (older than 604,800,000 ms) are removed first, so a screen whose events
        // all just expired is removed in the same pass.
        mDbHelper.cleanExpireEvent(EVENT_EXPIRE_TIME);

        EventDBHelper.ScreenModel screenModel = null;
        long screen_id = -1;
        // Walks screens in id order, using the last seen id as the cursor and starting from -1. A
        // screen is removed when its record is invalid or when no events remain for its screen and
        // session id.
        while((screenModel = mDbHelper.getScreenByMinId(screen_id)) != null) {
            screen_id = screenModel.id;
            if(!screenModel.valid() || !mDbHelper.hasEvent(screenModel.screen_id, screenModel.session_id)) {
                mDbHelper.deleteScreen(screen_id);
                EventLib.log("EventQueue deleteScreen id = " + screen_id);
            }
        }
        
    }
    
    /**
     * Moves at most one event from memory to the database and returns true when more remain, which
     * makes run repeat without waiting.
     */
    private boolean processPendingQueue() {
        if(isStop()) {
            return false;
        }
        EventLib.log("EventQueue processPendingQueue");
        boolean hasPending = false;
        Event event = null;
        synchronized(mPendingQueue) {
            if(isStop()) {
                return hasPending;
            }
            if(!mPendingQueue.isEmpty()) {
                event = mPendingQueue.poll();
            }
            if(!mPendingQueue.isEmpty()) {
                hasPending = true;
            }
        }

        if(event != null) {
            // A leave event that carries a leave time first updates the stored screen row. A
            // failure there is ignored, and the event is still inserted.
            if("leave".equals(event.event_name) && event.screenRecord != null && event.screenRecord.leave_time > 0) {
                try {
                    ScreenRecord screenRecord = event.screenRecord;
                    mDbHelper.updateScreen(screenRecord.screen_id, screenRecord.session_id, screenRecord);
                } catch (Exception e) {
                }   
            }

            try {
                final long id = mDbHelper.insertEvent(event);
                if(EventLib.debug()) {
                    EventLib.log("insert event completed, id = " + id + ", event = " + event);
                }
                if(id >= Long.MAX_VALUE) {
                    mDbHelper.recreateTableEvent();
                }
            } catch(SQLiteFullException e) {
                if(EventLib.debug()) {
                    EventLib.log("insert event catch SQLiteFullException, recreateTableEvent");
                }
                mDbHelper.recreateTableEvent();
            }
        }
        
        return hasPending;
    }
    
    /**
     * Sends when the stored count reaches config.reportMaxCount or when config.reportDuration has
     * passed since the last send. For example, with reportMaxCount 50, reportDuration 30000 and 10
     * stored events 5000 ms after the last send, it returns without sending; at 50 events it sends
     * at once.
     */
    private boolean scanAndSendEvent() {
        if(isStop()) {
            return false;
        }
        if(EventLib.debug()) {
            EventLib.log("EventQueue scanAndSendEvent");
        }
        
        boolean running = false;
        // 处理过期日志
        if((System.currentTimeMillis() - mLastCleanTime) > CLEAN_LOG_INTERVAL) {
            cleanScreenAndEvent();
            mLastCleanTime = System.currentTimeMillis();
        }
        // 获取数据库中的事件个数
        final long logSendCount = mDbHelper.getEventCount(null);
        if(EventLib.debug()) {
            EventLib.log("EventQueue event count = " + logSendCount);
        }
        final Config config = EventLib.getConfig();
        mScanLogInterval = config.reportDuration;
        final int REPORT_MAX_COUNT = config.reportMaxCount;

        if(logSendCount < REPORT_MAX_COUNT) {
            if(System.currentTimeMillis() - mLastReportTime < config.reportDuration) { // 未到指定时间
                return running;
            }
        }

        mLastReportTime = System.currentTimeMillis();

        long screen_id = -1;
        final JSONArray screen_list = new JSONArray();
        
        EventDBHelper.ScreenModel screenModel = null;
        // Each screen gives at most REPORT_MAX_COUNT events per pass. Screens that are invalid or
        // hold unparsable JSON are skipped, but they are not deleted here.
        while((screenModel = mDbHelper.getScreenByMinId(screen_id)) != null) {
            screen_id = screenModel.id;
            if(!screenModel.valid()) { // 无效数据
                screenModel = null;
                continue;
            }
            JSONObject jo;
            try {
                jo = new JSONObject(screenModel.value);
            } catch(JSONException e) { // 无效数据
                screenModel = null;
                continue;
            }

            JSONArray events = new JSONArray();
            long oldIdForEvent = mDbHelper.getEvents(events, screenModel.screen_id, screenModel.session_id, REPORT_MAX_COUNT);
            
            // A negative result means nothing was collected, so the screen is neither sent nor
            // trimmed. Otherwise its collected events are deleted right away, before the payload
            // reaches the log handler.
            if(oldIdForEvent >= 0) {
                Utils.putJsonObject(jo, "events", events);
                screen_list.put(jo);

                int deleteCount = mDbHelper.deleteEvents(oldIdForEvent, screenModel.screen_id, screenModel.session_id);
                if(EventLib.debug()) {
                    EventLib.log("EventQueue send success, screen_id = " + screen_id + ", deleteCount = " + deleteCount);
                }
                
                // Stepping the cursor back one id makes the loop visit this screen again and pack
                // its next batch as another screen_list entry.
                if(mDbHelper.hasEvent(screenModel.screen_id, screenModel.session_id)) {
                    screen_id--; // 下次执行getScreen时仍取到当前screen的剩余事件
                }
            }
            screenModel = null;
        }
        
        final JSONObject postData = new JSONObject();
        if(screen_list != null && screen_list.length() > 0) {
            Utils.putJsonObject(postData, "screen_list", screen_list);
            byte[] data = Utils.safeGetBytes(insertHeader(postData).toString());
            EventLib.getLogHandler().enqueue(data);
        }
        return running;
    }

    /**
     * Adds a header built from EventLib.getCommonParams plus the session id when it is not
     * negative. Entries with an empty key or value are skipped, and no header is added when the
     * map is null or empty.
     */
    private JSONObject insertHeader(JSONObject jo) {
        if (jo == null) {
            return null;
        }

        try {
            Map<String, String> headerParams = EventLib.getCommonParams();
            long session_id = EventLib.getSessionId();
            if (session_id >= 0) {
                if (headerParams == null) {
                    headerParams = new HashMap<String, String>();
                }
                headerParams.put("session_id", String.valueOf(session_id));
            }
            if (headerParams != null && !headerParams.isEmpty()) {
                JSONObject header = new JSONObject();

                for (String key : headerParams.keySet()) {
                    String value = headerParams.get(key);
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                        continue;
                    }
                    header.put(key, value);
                }

                jo.put("header", header);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo;
    }
    
    @Override
    public void run() {
        EventLib.log("EventQueue start");
        // 定时发送任务
        // 所有日志发送都由本线程完成
        while(!isStop()) {
            // 先存到本地，然后再发送
            if(EventLib.debug()) {
                EventLib.log("EventQueue repeat");
            }
            boolean pending = processPendingQueue(); // 有数据,那么立即再来一次
            if(isStop()) {
                break;
            }
            if(scanAndSendEvent() || pending) { // 有数据,那么立即再来一次
                continue;
            }
            
            if(isStop()) {
                break;
            }
            // The timed wait lets time-based sends happen even when no new events arrive, and
            // awaken ends it early. Under Object.wait, a timeout of 0 blocks until notified.
            synchronized (mLock) {
                EventLib.log("EventQueue wait: " + mScanLogInterval);
                try {
                    mLock.wait(mScanLogInterval);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
            
        }
        EventLib.log("EventQueue quit");
    }
    
    private boolean isStop() {
        return mStopFlag.get();
    }

    /**
     * Returns false when stopped or given null. The flag is checked again under the lock, so
     * nothing is added after a stop that happened while waiting for the lock. At 1000 queued
     * events the oldest is dropped first.
     */
    boolean enqueue(Event event) {
        if(isStop()) {
            return false;
        }
        if(event == null) {
            return false;
        }
        boolean ret = false;
        synchronized(mPendingQueue) {
            if(isStop()) {
                return false;
            }
            if(mPendingQueue.size() >= MAX_QUEUE_SIZE) {// 若内存队列满了，去除最老的一个
                mPendingQueue.poll();
            }
            ret = mPendingQueue.add(event);
            // 有新事件产生，唤醒polling thread
            awaken();
        }
        return ret;
    }

    void awaken() {
        synchronized (mLock) {
            mLock.notify();
        }
        EventLib.log("EventQueue awaken");
    }

    /**
     * Wakes the thread and closes the database but leaves the shared stop flag unchanged, so the
     * loop exits only once the flag's owner has set it.
     */
    void quit() {
        awaken();
        mDbHelper.closeDatabase();
    }
    
}
