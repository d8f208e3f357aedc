/*
 * Holds the views for a comment guide bubble and reads or sets a per-page "already shown" flag in
 * BubbleState. Recommend and Follow pages each have their own flag, and every other page name
 * shares the circle flag. A null lifecycle or page refer means the bubble counts as not shown, and
 * nothing is recorded.
 */
package com.ss.android.evvidex.feed.controller

import android.view.View
import android.widget.FrameLayout

import com.ss.android.evvidex.common.bubble.BubbleState
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.util.toPageRefer

import platform.http.PageLifecycle

class CommentGuideBubbleDelegate {
    var commentEntry: View? = null
    var bubbleContainer: FrameLayout? = null

    fun showBubble(lifecycle: PageLifecycle?, footAtTopLeft: Boolean): View? {
        return null
    }
    /**
     * Picks the flag by page name. For example, a page refer named after FollowFragment returns
     * shownCommentGuideForFollow.
     */
    private fun shown(lifecycle: PageLifecycle?): Boolean {
        val pageRefer = lifecycle?.toPageRefer()
        if (pageRefer != null) {
            return when (pageRefer.pageName) {
                PageNameUtils.getName(RecommendFragment::class.java) -> {
                    BubbleState.shownCommentGuildForRecommend
                }
                PageNameUtils.getName(FollowFragment::class.java) -> {
                    BubbleState.shownCommentGuideForFollow
                }
                else -> BubbleState.shownCommentGuideForCircle
            }
        }
        return false
    }

    /**
     * Sets to true the same flag that shown reads for this page, so each page group is marked
     * separately.
     */
    private fun updateShownState(lifecycle: PageLifecycle?) {
        val pageRefer = lifecycle?.toPageRefer()
        if (pageRefer != null) {
            when (pageRefer.pageName) {
                PageNameUtils.getName(RecommendFragment::class.java) -> {
                    BubbleState.shownCommentGuildForRecommend = true
                }
                PageNameUtils.getName(FollowFragment::class.java) -> {
                    BubbleState.shownCommentGuideForFollow = true
                }
                else -> BubbleState.shownCommentGuideForCircle = true
            }
        }
    }

}
