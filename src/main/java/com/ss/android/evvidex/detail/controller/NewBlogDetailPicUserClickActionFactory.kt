/*
 * Factory that creates a fresh author-click action on each call and hands it this object, through
 * which the action reaches the fragment.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.bean.PostCard
import platform.util.action.Action2

internal class NewBlogDetailPicUserClickActionFactory(val fragment: NewBlogDetailPicFragment) : () -> Action2<String, PostCard> {
    override fun invoke(): Action2<String, PostCard> {
        return NewBlogDetailPicUserClickAction(this)
    }

}
