/*
 * Shows at most three of a task's image samples in a TripleImageLayout, which renders each sample
 * through getImageUrl.
 */
package com.ss.android.evvidex.detail.contributiontask.view

import android.content.Context
import android.util.AttributeSet

import com.ss.android.evvidex.common.model.bean.ContributionTask
import com.ss.android.evvidex.common.model.bean.ContributionTaskImageSample

class ContributionTaskDetailIntroSampleLayout : TripleImageLayout<ContributionTaskImageSample> {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getImageUrl(item: ContributionTaskImageSample): String {
        // A sample without a URL yields an empty string instead of null.
        return item.imageUrl ?: ""
    }

    fun update(item: ContributionTask) {
        // Five samples give the first three, two samples stay as they are, and a null list becomes
        // empty.
        val sampleList = (if ((item.imageSamples?.size ?: 0) > 3) item.imageSamples!!.subList(0, 3) else item.imageSamples ?: listOf())
        updateView(sampleList.toMutableList())
    }
}
