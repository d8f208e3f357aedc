/*
 * Provides a lazy view lookup for view holders: bind returns a Lazy that calls findViewById on
 * first access and keeps the result without synchronization.
 */
package com.ss.android.evvidex.common.base.recycler

import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode

fun <T : View> RecyclerView.ViewHolder.bind(itemView: View, @IdRes idRes: Int): Lazy<T> {
    return unsafeLazy { itemView.findViewById<T>(idRes) }
}

/**
 * LazyThreadSafetyMode.NONE 延时加载，不做同步
 */
private fun <T> unsafeLazy(initializer: () -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE, initializer)
