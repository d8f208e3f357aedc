/*
 * Event with a mutable visibility flag; as a plain class, it compares only by identity.
 */
package com.ss.android.evvidex.common.eventbus

class HomeSearchViewVisibleEvent(var isVisible: Boolean)
