/*
 * Flips the activity's AIGC flag on each call and restyles mAigcTv to match the new value; text
 * colour, leading drawable and background are all picked from the same flag, so the three always
 * agree with each other.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.extension.getResourceDrawable
import com.ss.android.evvidex.publish.view.PhotoPublishRichTitleView
import rx.functions.Action1

/**
 * 切换 AIGC 标记
 */
internal class AigcToggleAction(
    private val thisApply: PhotoPublishRichTitleView,
    private val activity: NewBasePublishActivity
) : Action1<Void> {
    override fun call(v: Void?) {
        // The flag is flipped first so every choice below reads the new state, e.g. false becomes
        // true and the pink tag set is applied.
        activity.mIsAIGC = !activity.mIsAIGC
        thisApply.mAigcTv.setTextColor(
            getResourceColor(
                if (activity.mIsAIGC) R.color.hongse_4 else R.color.gray_484747
            )
        )
        val drawable = getResourceDrawable(
            if (activity.mIsAIGC) R.drawable.ic_pink_tag else R.drawable.ic_black_tag
        )
        // Only the left slot gets a drawable, which puts the tag icon before the text and clears
        // any top, right or bottom drawable.
        thisApply.mAigcTv.setCompoundDrawablesWithIntrinsicBounds(
            drawable, null, null, null
        )
        thisApply.mAigcTv.background = getResourceDrawable(
            if (activity.mIsAIGC) R.drawable.bg_1afc2864_corner_4dp else R.drawable.bg_f4f3f3_corner_4dp
        )
    }
}
