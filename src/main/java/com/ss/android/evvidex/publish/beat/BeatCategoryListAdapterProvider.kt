/*
 * Supplies a new BeatCategoryListAdapter each time this zero-argument factory is invoked.
 */
package com.ss.android.evvidex.publish.beat

object BeatCategoryListAdapterProvider: () -> BeatCategoryListAdapter {
    override fun invoke(): BeatCategoryListAdapter {
        return BeatCategoryListAdapter()
    }
}
