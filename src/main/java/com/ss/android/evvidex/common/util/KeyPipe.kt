/*
 * Holds a single process-wide, lazily created map from string keys to values of any type.
 */
package com.ss.android.evvidex.common.util

object KeyPipe {
    val map: HashMap<String, Any> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HashMap<String, Any>() }
}
