/*
 * Empty success subscriber for the cache-clearing chain, since finishing needs no further action.
 */
package com.ss.android.evvidex.publish.controller

import rx.functions.Action1

object ClearFileCacheDone : Action1<Unit?> {
    override fun call(o: Unit?) {
    }
}
