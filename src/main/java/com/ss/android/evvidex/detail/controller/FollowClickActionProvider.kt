/*
 * Provides a follow-button callback that passes the tapped CheckBox and its PostCard to the host
 * fragment's onFollowBtnClicked. Each invoke returns a new action object.
 */
package com.ss.android.evvidex.detail.controller

import android.widget.CheckBox
import com.ss.android.evvidex.common.model.bean.PostCard
import platform.util.action.Action2

internal class FollowClickActionProvider(
    val fragment: NewBlogDetailPicFragment
) : () -> Action2<CheckBox, PostCard> {
    override fun invoke(): Action2<CheckBox, PostCard> {
        return object : Action2<CheckBox, PostCard> {
            override fun action(checkbox: CheckBox, post: PostCard) {
                fragment.onFollowBtnClicked(checkbox, post)
            }
        }
    }
}
