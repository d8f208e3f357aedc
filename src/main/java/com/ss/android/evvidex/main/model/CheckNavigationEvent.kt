/*
 * Serializable, mutable event carrying two readiness flags and a string recording where it was
 * raised.
 */
package com.ss.android.evvidex.main.model

import java.io.Serializable

class CheckNavigationEvent(var isTopReady: Boolean, var isBottomReady: Boolean, var where: String) : Serializable
