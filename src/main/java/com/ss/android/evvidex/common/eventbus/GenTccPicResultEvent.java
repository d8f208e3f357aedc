/*
 * Event payload pairing a success flag with a PhotoSelectedPram; the constructor stores both as
 * given, and both fields stay public and mutable.
 */
package com.ss.android.evvidex.common.eventbus;

import com.ss.android.evvidex.common.entity.PhotoSelectedPram;

import java.io.Serializable;

public class GenTccPicResultEvent implements Serializable{
    public boolean isSuccess;
    public PhotoSelectedPram photoSelectedPram;

    public GenTccPicResultEvent(boolean isSuccess, PhotoSelectedPram photoSelectedPram) {
        this.isSuccess = isSuccess;
        this.photoSelectedPram = photoSelectedPram;
    }
}
