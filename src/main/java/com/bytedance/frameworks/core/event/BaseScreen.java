/*
 * Base for screens that report "enter" and "leave" events tied to a ScreenRecord. Through
 * screenInit, each screen gets a record and registers once with the shared ScreenManager. The
 * public entry points call ensureInit first, so the record exists before use. screenEnter pushes
 * the screen onto the manager and stamps enter_time; the leave methods compute a duration from
 * enter_time and stamp leave_time. Every event passes through screenEvent, which attaches the
 * record and session id, enqueues the event with the manager and sends it to EventShowUtil.
 */
package com.bytedance.frameworks.core.event;

import android.text.TextUtils;

import java.util.Map;

public abstract class BaseScreen implements IScreen {
    protected IScreen mPreScreen;
    protected boolean mInited;
    protected boolean mIsRemoveFromStack;
    protected Map<String, String> mLeaveEventContext;
    protected ScreenManager mScreenManager = ScreenManager.getInstance();
    protected ScreenRecord mScreenRecord;

    /**
     * A non-empty screenName wins; otherwise the name comes from baseScreen.getScreenName(), which
     * may be null. Each call gets a fresh id from Utils.generateScreenId.
     */
    private static ScreenRecord createDefaultScreenRecord(BaseScreen baseScreen, String screenName) {
        if (TextUtils.isEmpty(screenName)) {
            screenName = null;
            if (baseScreen != null) {
                screenName = baseScreen.getScreenName();
            }
        }
        return new ScreenRecord(screenName, Utils.generateScreenId());
    }

    /**
     * Passes a null record, so screenInit builds a default one from getScreenName.
     */
    public BaseScreen() {
        this((ScreenRecord) null);
    }

    /**
     * Because the screen argument is null, an empty name gives a record whose name is null.
     */
    public BaseScreen(String screenName) {
        this(createDefaultScreenRecord(null, screenName));
    }

    /**
     * onCreate runs inside this constructor, before any subclass field initialisers, so an
     * overriding onCreate or getScreenName sees subclass fields at their default values.
     */
    public BaseScreen(ScreenRecord screenRecord) {
        this.mScreenRecord = screenRecord;
        onCreate();
    }

    protected void onCreate() {
        screenInit();
    }

    /**
     * The mInited flag makes this body run once per screen, so initNewScreen is called at most
     * once even though both onCreate and ensureInit reach it. ensureInit also covers a subclass
     * whose onCreate skips this call.
     */
    @Override
    public void screenInit() {
        if (!this.mInited) {
            this.mInited = true;
            if (this.mScreenRecord == null) {
                this.mScreenRecord = createDefaultScreenRecord(this, getScreenName());
            }
            this.mScreenManager.initNewScreen(this);
        }
    }

    private void ensureInit() {
        if (!this.mInited) {
            screenInit();
        }
    }

    @Override
    public ScreenRecord getScreenRecord() {
        ensureInit();
        return this.mScreenRecord;
    }

    @Override
    public void screenEnter(Map<String, String> enterEventContext) {
        ensureInit();
        this.mScreenManager.pushScreen(this);
        // Passing the record's session_id keeps the event on this screen's session; Event falls
        // back to the library session id only if that id is zero or negative.
        Event event = Event.obtain("enter", this.mScreenRecord.session_id);
        if (enterEventContext != null && !enterEventContext.isEmpty()) {
            for (Map.Entry<String, String> entry : enterEventContext.entrySet()) {
                event.putContext(entry.getKey(), entry.getValue());
            }
        }
        // Stored so that a later leave can compute the duration.
        this.mScreenRecord.enter_time = event.timestamp;
        screenEvent(event);
    }

    @Override
    public void setLeaveEvent(Map<String, String> leaveEventContext) {
        ensureInit();
        this.mLeaveEventContext = leaveEventContext;
    }

    @Override
    public boolean getScreenStatus() {
        return this.mIsRemoveFromStack;
    }

    @Override
    public void screenLeave() {
        ensureInit();
        Event event = Event.obtain("leave", this.mScreenRecord.session_id);
        // Duration is added only when enter_time is positive and the clock has not gone backwards.
        // For example, an enter at 1000 and a leave at 4500 give "3500".
        if (this.mScreenRecord.enter_time > 0 && event.timestamp >= this.mScreenRecord.enter_time) {
            event.putContext("duration", String.valueOf(event.timestamp - this.mScreenRecord.enter_time));
        }
        // Context stored by setLeaveEvent is applied to every later call of this overload until it
        // is replaced.
        if (this.mLeaveEventContext != null && !this.mLeaveEventContext.isEmpty()) {
            for (Map.Entry<String, String> entry : this.mLeaveEventContext.entrySet()) {
                event.putContext(entry.getKey(), entry.getValue());
            }
        }
        this.mScreenRecord.leave_time = event.timestamp;
        screenEvent(event);
    }

    /**
     * Uses the given map instead of the one stored by setLeaveEvent, which is left unchanged.
     */
    @Override
    public void screenLeave(Map<String, String> leaveEventContext) {
        ensureInit();
        Event event = Event.obtain("leave", mScreenRecord.session_id);
        if (mScreenRecord.enter_time > 0 && event.timestamp >= mScreenRecord.enter_time) {
            event.putContext("duration", String.valueOf(event.timestamp - mScreenRecord.enter_time));
        }
        if (leaveEventContext != null && !leaveEventContext.isEmpty()) {
            for (Map.Entry<String, String> entry : leaveEventContext.entrySet()) {
                event.putContext(entry.getKey(), entry.getValue());
            }
        }
        mScreenRecord.leave_time = event.timestamp;
        screenEvent(event);
    }

    @Override
    public void screenEvent(Event event) {
        // Overwrites any record or session id the event already carried, so every event sent
        // through a screen belongs to that screen.
        event.screenRecord = getScreenRecord();
        event.session_id = event.screenRecord.session_id;
        this.mScreenManager.enqueue(event);
        EventShowUtil.sendEvent(this, event);
    }

    protected String getScreenName() {
        return this.mScreenRecord != null ? this.mScreenRecord.screen_name : null;
    }

    @Override
    public void setPreScreen(IScreen preScreen) {
        mPreScreen = preScreen;
    }

    @Override
    public IScreen getPreScreen() {
        return mPreScreen;
    }
}
