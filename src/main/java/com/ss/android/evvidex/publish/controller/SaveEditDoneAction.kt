/*
 * A no-op subscriber for the background draft save; it ignores its value.
 */
package com.ss.android.evvidex.publish.controller

import rx.functions.Action1

internal object SaveEditDoneAction : Action1<Unit> {
    override fun call(unit: Unit) {}
}
