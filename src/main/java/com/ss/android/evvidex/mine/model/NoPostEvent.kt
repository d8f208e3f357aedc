/*
 * Holds two read-only flags, noPost and isFromListInterface, exposed as JVM fields.
 */
package com.ss.android.evvidex.mine.model

import kotlin.jvm.JvmField

class NoPostEvent(@JvmField val noPost: Boolean, @JvmField val isFromListInterface: Boolean)
