/*
 * Factory function that returns a new BeatTemplateViewModel on every call.
 */
package com.ss.android.evvidex.publish.beat

import unnamed.BeatTemplateViewModel

object BeatTemplateViewModelProvider: () -> BeatTemplateViewModel {
    override fun invoke(): BeatTemplateViewModel {
        return BeatTemplateViewModel()
    }
}
