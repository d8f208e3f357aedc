/*
 * Fixes the searcher's generic types to contribution-task theme models and their view holder,
 * passing every constructor straight through to the base view.
 */
package com.ss.android.evvidex.detail.contributiontask.view.searcher

import android.content.Context
import android.util.AttributeSet

class ContributionTaskAlphabeticalSearcherView : AlphabeticalSearcherView<ContributionTaskThemeModel, ContributionTaskThemeIndexViewHolder> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
