/*
 * Holds two lists read from a welcome-image response: entries under app and timed entries under
 * app_timing.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.List;

@KeepClassAndMembers
public class WelcomeImgsResult extends BaseEntity implements Serializable {
    public List<WelcomeImgEntity> app;
    public List<WelcomeImgTimingEntity> app_timing;
}
