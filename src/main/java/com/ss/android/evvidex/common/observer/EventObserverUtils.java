/*
 * Static helpers that register, notify and unregister observers for three event types on the
 * EventSubject singleton. Each type gets the same trio: register clears the type and then adds the
 * given observer, notify forwards the String data as the payload, and unregister clears the type.
 * Notify only reaches observers registered since the last unregister.
 */
package com.ss.android.evvidex.common.observer;

public class EventObserverUtils {

    // reg share边
    public static void registerShareObserver(EventObserver observer) {
        final EventSubject eventSubject = EventSubject.getInstance();
        // Clearing the type with removeObserver(type) before registering makes each call replace
        // the earlier registration instead of stacking another; swapping the two calls would
        // discard the new observer.
        eventSubject.removeObserver(EventType.SHARE_COMM_SUCCESS);
        eventSubject.registerObserver(EventType.SHARE_COMM_SUCCESS, observer);
    }

    // notify share succeeded
    public static void notifyShareSuccess(String data) {
        final EventSubject eventSubject = EventSubject.getInstance();
        // getInstance() fills the known type set on first use, so this constant is found and the
        // notification goes through.
        if (EventType.getInstance().contains(EventType.SHARE_COMM_SUCCESS)) {
            eventSubject.notifyObserver(EventType.SHARE_COMM_SUCCESS, data);
        }
    }

    // unreg share边
    public static void unregisterShareObserver() {
        final EventSubject eventSubject = EventSubject.getInstance();
        eventSubject.removeObserver(EventType.SHARE_COMM_SUCCESS);
    }

    // reg login边
    public static void registerLoginObserver(EventObserver observer) {
        final EventSubject eventSubject = EventSubject.getInstance();
        eventSubject.removeObserver(EventType.USER_LOGIN_SUCCESS);
        eventSubject.registerObserver(EventType.USER_LOGIN_SUCCESS, observer);
    }

    // notify login succeeded
    public static void notifyLoginSuccess(String data) {
        final EventSubject eventSubject = EventSubject.getInstance();
        // Same membership check as notifyShareSuccess; the data string becomes the observer's tag.
        if (EventType.getInstance().contains(EventType.USER_LOGIN_SUCCESS)) {
            eventSubject.notifyObserver(EventType.USER_LOGIN_SUCCESS, data);
        }
    }

    // unreg login边
    public static void unregisterLoginObserver() {
        final EventSubject eventSubject = EventSubject.getInstance();
        // Removes every observer for the login type, not a specific one.
        eventSubject.removeObserver(EventType.USER_LOGIN_SUCCESS);
    }

    // reg reward边
    public static void registerRewardObserver(EventObserver observer) {
        final EventSubject eventSubject = EventSubject.getInstance();
        eventSubject.removeObserver(EventType.COMMON_REWARD_SUCCESS);
        eventSubject.registerObserver(EventType.COMMON_REWARD_SUCCESS, observer);
    }

    // notify reward succeeded
    public static void notifyRewardSuccess(String data) {
        final EventSubject eventSubject = EventSubject.getInstance();
        if (EventType.getInstance().contains(EventType.COMMON_REWARD_SUCCESS)) {
            eventSubject.notifyObserver(EventType.COMMON_REWARD_SUCCESS, data);
        }
    }

    // unreg reward边
    public static void unregisterRewardObserver() {
        final EventSubject eventSubject = EventSubject.getInstance();
        eventSubject.removeObserver(EventType.COMMON_REWARD_SUCCESS);
    }
}
