/*
 * Declares the same dispatchChange signature as EventObserver, but IEventSubject registers
 * EventObserver, not this type.
 */
package com.ss.android.evvidex.common.observer;

/**
 * event observer
 */
public interface IEventObserver {

    void dispatchChange(String type, Object tag);
}
