/*
 * Contract for queued work: a priority level plus a sequence number.
 */
package com.ss.android.network;

public interface IRequest {

    enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    Priority getPriority();

    int getSequence();
}
