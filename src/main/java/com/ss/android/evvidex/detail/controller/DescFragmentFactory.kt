/*
 * Builds the description sub-fragment from the host's arguments, or from an empty Bundle when it
 * has none, and wires its comment click to a search log for the current post.
 */
package com.ss.android.evvidex.detail.controller

import android.os.Bundle
import platform.util.action.Action0

internal class DescFragmentFactory(
    val fragment: NewBlogDetailPicFragment
) : () -> NewBlogDetailPicDescFragment {
    override fun invoke(): NewBlogDetailPicDescFragment {
        val descFragment = NewBlogDetailPicDescFragment.newInstance(fragment.arguments ?: Bundle())
        descFragment.setCommentClickAction(Action0 {
            val post = fragment.mPostCard
            fragment.logSearchAction(post?.post_id, "comment")
        })
        return descFragment
    }

}
