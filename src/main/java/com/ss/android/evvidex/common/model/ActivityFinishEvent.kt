/*
 * Event carrying one flag telling whether an activity should finish.
 */
package com.ss.android.evvidex.common.model

class ActivityFinishEvent(val finish: Boolean)
