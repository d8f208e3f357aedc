/*
 * Declares an empty singleton object that has no members.
 */
package com.ss.android.evvidex.common.rn

object RNJsMainModelName
