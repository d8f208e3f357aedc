/*
 * No-op Action0 with a shared instance, which getBitmapFormPath passes as its completion callback.
 */
package com.ss.android.evvidex.publish.view

import rx.functions.Action0

internal class EmptyAction : Action0 {
    override fun call() {

    }

    companion object {
       val instance = EmptyAction()
    }
}
