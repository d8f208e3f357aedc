/*
 * Sends a WritableMap payload from a native view to JavaScript as a topMessage event, tagged with
 * the sending view's id.
 */
package com.ss.android.evvidex.rncomponent.webview.events

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class TopMessageEvent(viewId: Int, private val mEventData: WritableMap) :
    Event<TopMessageEvent>(viewId) {
    override fun getEventName(): String {
        return EVENT_NAME
    }

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        rctEventEmitter.receiveEvent(viewTag, EVENT_NAME, mEventData)
    }

    /**
     * Returning false keeps every message as its own event, so the coalescing key of 0 below is
     * never used to merge events.
     */
    override fun canCoalesce(): Boolean {
        return false
    }

    override fun getCoalescingKey(): Short {
        return 0
    }

    companion object {
        const val EVENT_NAME = "topMessage"
    }
}
