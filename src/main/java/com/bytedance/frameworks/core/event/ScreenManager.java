/*
 * Process-wide singleton that tracks screens per screen type and forwards events to the EventQueue
 * it starts on construction. mScreenStacks keeps, for each type, screens keyed by screen_id in
 * weakly referenced insertion order, so the last pushed live screen is the top. mCurScreenStack
 * separately holds the most recent type-1 screen passed to initNewScreen, which links each new
 * screen to the one before it.
 */
package com.bytedance.frameworks.core.event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * screen stack管理器。
 */
public class ScreenManager {
    
    private static ScreenManager sInstance;

    /**
     * Uses double-checked creation. The first call also starts the queue thread, so later calls
     * reuse that one thread.
     */
    public static ScreenManager getInstance() {
        if(sInstance == null) {
            synchronized(ScreenManager.class) {
                if(sInstance == null) {
                    sInstance = new ScreenManager();
                }
            }
        }
        return sInstance;
    }

    private final HashMap<Integer, WeakValueMap<String, IScreen>> mScreenStacks;
    private final HashMap<Integer, IScreen> mCurScreenStack;

    private IScreen mCurScreen;

    private EventQueue mEventQueue;
    private AtomicBoolean mStopFlag;

    private ScreenManager() {
        mScreenStacks = new HashMap<Integer, WeakValueMap<String,IScreen>>();
        mCurScreenStack = new HashMap<Integer, IScreen>();
        
        mStopFlag = new AtomicBoolean(false);
        mEventQueue = new EventQueue(EventLib.getContext(), mStopFlag);
        mEventQueue.start();
    }

    public void initNewScreen(IScreen screen) {
        // 仅处理UI类型的screen
        if(screen == null || screen.getScreenType() != 1) {
            return;
        }

        ScreenRecord screenRecord = screen.getScreenRecord();
        if(screenRecord != null) {
            synchronized(mCurScreenStack) {
                // The previous screen is read before the put below, so the new screen links to the
                // one registered just before it. For example, after A then B, B's record gets A's
                // id, name and context as prev_screen_id, prev_screen_name and
                // prev_screen_context.
                screen.setPreScreen(mCurScreenStack.get(screen.getScreenType()));
                ScreenRecord preScreenRecord = getPreScreenRecord(screen.getScreenType());
                if(preScreenRecord != null) { // 若前一个页面不为空
                    screenRecord.prev_screen_id = preScreenRecord.screen_id;
                    screenRecord.prev_screen_name = preScreenRecord.screen_name;
                    screenRecord.prev_screen_context = preScreenRecord.context;

                }
                mCurScreenStack.put(screen.getScreenType(), screen);
            }
        }
    }
    
    /**
     * 根据screen类型获取类型对应stack中上一个screen record
     * @return
     */
    private ScreenRecord getPreScreenRecord(int screen_type) {
        ScreenRecord screenRecord = null;
        // Called only from initNewScreen, which already holds the mCurScreenStack lock.
        IScreen preScreen = mCurScreenStack.get(screen_type);
        if(preScreen != null) {
            screenRecord = preScreen.getScreenRecord();
        }
        return screenRecord;
    }
    
    private ScreenRecord getTopScreenRecord(int screen_type) {
        ScreenRecord screenRecord = null;
        IScreen preScreen = peekTopScreen(screen_type);
        if(preScreen != null) {
            screenRecord = preScreen.getScreenRecord();
        }
        return screenRecord;
    }
    
    /**
     * 获取对应screen类型的顶层screen对象。
     * @param screen_type
     * @return
     */
    public IScreen peekTopScreen(int screen_type) {
        synchronized (mScreenStacks) {
            final WeakValueMap<String, IScreen> screenStack = mScreenStacks.get(screen_type);
            // The top is the most recently put screen that is still reachable. Because
            // WeakValueMap.put removes the key first, pushing an existing screen again moves it to
            // the top.
            return screenStack != null ? screenStack.getLast() : null;
        }
        
    }
    
    /**
     * 移除某个screen对象。
     * @param screen
     */
    public boolean removeScreen(IScreen screen) {
        if(screen == null) {
            return false;
        }
        // Returns false only when no stack exists for the screen's type. A missing record, or an
        // id that is not in the stack, still returns true.
        synchronized (mScreenStacks) {
            final WeakValueMap<String, IScreen> screenStack = mScreenStacks.get(screen.getScreenType());
            if(screenStack != null) {
                ScreenRecord screenRecord = screen.getScreenRecord();
                if(screenRecord != null) {
                    screenStack.remove(screenRecord.screen_id);
                }
            } else {
                return false;
            }
        }
        return true;
    }
    
    /**
     * 增加新的screen到screenstack与mScreenStacks的对应类中。
     * @param screen
     */
    public boolean pushScreen(IScreen screen) {
        if(screen == null) {
            return false;
        }
        final ScreenRecord screenRecord = screen.getScreenRecord();
        if(screenRecord == null) {
            return false;
        }
        synchronized (mScreenStacks) {
            final int screen_type = screen.getScreenType();
            // The stack for a type is created on the first push of that type.
            WeakValueMap<String, IScreen> screenStack = mScreenStacks.get(screen_type);
            if(screenStack == null) {
                screenStack = new WeakValueMap<String, IScreen>();
                mScreenStacks.put(screen_type, screenStack);
            }
            screenStack.put(screenRecord.screen_id, screen);
        }
        
        // Debug only: logs the number of stacks and each one's size.
        if(EventLib.debug()) {
            StringBuilder sb = new StringBuilder();
            sb.append("ScreenStack status: ScreenStack.size = ").append(mScreenStacks.size());
            for(Iterator iter = mScreenStacks.keySet().iterator(); iter.hasNext();) {
                Object key = iter.next();
                sb.append("; key = ").append(key).append(", size = ").append(mScreenStacks.get(key).size());
            }
            EventLib.log(sb.toString());
        }
        return true;
        
    }
    
    /**
     * The queue's result is dropped, so a stopped queue or a null event is ignored silently.
     */
    void enqueue(Event event) {
        mEventQueue.enqueue(event);
    }
    
}
