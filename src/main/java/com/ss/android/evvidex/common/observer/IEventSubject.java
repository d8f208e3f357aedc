/*
 * Subject contract keyed by event type: register an EventObserver for a type, remove all observers
 * of a type or one given observer, and notify a type with a payload.
 */
package com.ss.android.evvidex.common.observer;

public interface IEventSubject {

    void registerObserver(String type, EventObserver observer);

    void removeObserver(String type);

    void removeObserver(String type, EventObserver observer);

    void notifyObserver(String type, Object tag);
}
