/*
 * Second publish step, given to postVolume. It logs a "release_meta" click, then submits the post
 * card together with every adapter item, and PublishSubmitHandler handles the response.
 */
package com.ss.android.evvidex.contribution.controller

import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.contribution.model.ContributionHttpAgent

class PublishSubmitStep(val volumeStep: PublishVolumeStep) : () -> Unit {
    override fun invoke() {
        val fragment = volumeStep.fragment
        // When mPostCard is null, nothing is logged or sent and no PublishSubmitHandler is
        // created.
        fragment.mPostCard?.let {
            ButtonClickLogHelper.buttonClick(
                pageName = fragment.pageName,
                link = "release_meta"
            )
            ContributionHttpAgent.submitContributionInfo(
                    it,
                    fragment.mAdapter.data,
                    PublishSubmitHandler(this))
        }
    }
}
