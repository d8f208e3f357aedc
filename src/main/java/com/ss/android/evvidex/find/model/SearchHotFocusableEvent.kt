/*
 * Immutable value carrying a single focusable flag. Two events with the same flag compare equal.
 */
package com.ss.android.evvidex.find.model

data class SearchHotFocusableEvent(val isFocusable: Boolean)
