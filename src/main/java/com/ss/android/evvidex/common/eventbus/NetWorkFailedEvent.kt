/*
 * Plain class holding one read-only flag; equality compares identity, not the flag.
 */
package com.ss.android.evvidex.common.eventbus

class NetWorkFailedEvent
@JvmOverloads constructor(val more:Boolean)
