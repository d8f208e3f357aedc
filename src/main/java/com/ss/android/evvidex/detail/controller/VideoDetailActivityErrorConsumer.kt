/*
 * Error consumer whose accept ignores every Throwable it is given.
 */
package com.ss.android.evvidex.detail.controller

import io.reactivex.functions.Consumer

internal object VideoDetailActivityErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
    }
}
