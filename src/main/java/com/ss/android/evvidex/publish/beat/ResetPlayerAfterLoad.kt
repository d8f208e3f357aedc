/*
 * Clears the fragment's player state by delegating to resetPlayerState.
 */
package com.ss.android.evvidex.publish.beat

internal fun BeatTemplateEntryFragment.resetPlayerAfterLoad() {
    resetPlayerState()
}
