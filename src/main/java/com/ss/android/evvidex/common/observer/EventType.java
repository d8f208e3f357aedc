/*
 * Defines four event type strings and a lazily created singleton whose constructor puts all four
 * into a static set. contains then reports whether a string is one of them.
 */
package com.ss.android.evvidex.common.observer;

import java.util.HashSet;
import java.util.Set;

public class EventType {

    public static final String SHARE_COMM_SUCCESS = "share_comm_success";
    public static final String COMMON_REWARD_SUCCESS = "common_reward_success";
    public static final String USER_LOGIN_SUCCESS = "user_login_success";
    public static final String WX_PAY_SUCCESS = "wx_pay_success";

    /**
     * Static, so it is shared by all instances and stays empty until the constructor first runs.
     */
    private static final Set<String> eventsTypes = new HashSet<>();

    private static volatile EventType mEventType;

    /**
     * Creates the instance on first call; that construction is what fills eventsTypes.
     */
    public static EventType getInstance() {
        if (null == mEventType) {
            mEventType = new EventType();
        }
        return mEventType;
    }

    private EventType() {
        eventsTypes.add(SHARE_COMM_SUCCESS);
        eventsTypes.add(COMMON_REWARD_SUCCESS);
        eventsTypes.add(USER_LOGIN_SUCCESS);
        eventsTypes.add(WX_PAY_SUCCESS);
    }

    /**
     * Any string outside the four constants, including null, returns false.
     */
    public boolean contains(String type) {
        return eventsTypes.contains(type);
    }
}
