/*
 * A Boolean callback that ignores its result, for callers that need none.
 */
package com.ss.android.evvidex.publish.submit

object NoopBooleanCallback: (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        // noop
    }
}
