/*
 * Forwards an event to a screen's screenEvent, building it with Event.obtain when given only a
 * name. A null screen, a null event or an empty name does nothing.
 */
package com.bytedance.frameworks.core.event;

import android.text.TextUtils;

public class ScreenUtils {
    public static void onScreenEvent(IScreen screen, String eventName) {
        if(screen == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        screen.screenEvent(Event.obtain(eventName));
    }
    
    public static void onScreenEvent(IScreen screen, Event event) {
        if(screen == null || event == null) {
            return;
        }
        screen.screenEvent(event);
    }
}
