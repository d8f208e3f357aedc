package com.ss.android.evvidex.lorriren.moment

/**
 * A page that hands the moments shown on it a LifecycleBinder of its own.
 */
interface LifecycleBinderProvider {
    fun binder(): LifecycleBinder
}
