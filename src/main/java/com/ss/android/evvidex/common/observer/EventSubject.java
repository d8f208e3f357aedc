package com.ss.android.evvidex.common.observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one subject that keeps observers by event type and tells them of events of that type.
 */
public class EventSubject implements IEventSubject {

    private static volatile EventSubject sInstance;

    private final Map<String, List<EventObserver>> mObservers = new HashMap<>();

    public static EventSubject getInstance() {
        if (sInstance == null) {
            synchronized (EventSubject.class) {
                if (sInstance == null) {
                    sInstance = new EventSubject();
                }
            }
        }
        return sInstance;
    }

    private EventSubject() {
    }

    @Override
    public synchronized void registerObserver(String type, EventObserver observer) {
        List<EventObserver> list = mObservers.get(type);
        if (list == null) {
            list = new ArrayList<>();
            mObservers.put(type, list);
        }
        if (observer != null && !list.contains(observer)) {
            list.add(observer);
        }
    }

    @Override
    public synchronized void removeObserver(String type) {
        mObservers.remove(type);
    }

    @Override
    public synchronized void removeObserver(String type, EventObserver observer) {
        List<EventObserver> list = mObservers.get(type);
        if (list != null) {
            list.remove(observer);
        }
    }

    /**
     * Observers are told on the caller's thread, from a copy, so one may unregister while told.
     */
    @Override
    public void notifyObserver(String type, Object tag) {
        List<EventObserver> copy;
        synchronized (this) {
            List<EventObserver> list = mObservers.get(type);
            if (list == null) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        for (EventObserver observer : copy) {
            observer.dispatchChange(type, tag);
        }
    }
}
