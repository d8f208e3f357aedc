/*
 * Supplies a new PagerSnapHelper on each call, so no two callers share an instance.
 */
package com.ss.android.evvidex.newfeed

import androidx.recyclerview.widget.PagerSnapHelper

object SnapHelperFactory : () -> PagerSnapHelper {
    override fun invoke(): PagerSnapHelper {
        return PagerSnapHelper()
    }
}
