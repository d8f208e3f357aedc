/*
 * Rx click action that passes the listener's current post to the detail view's more-same-user
 * action, if one is set.
 */
package com.ss.android.evvidex.detail.view

import rx.functions.Action1

internal class PicDetailViewMoreSameUserAction<T>(
    private val listener: SameKindPostsListener
) : Action1<Void> {
    override fun call(aVoid: Void?) {
        listener.picDetailView.moreSameUserClickAction?.action(listener.currentPost)
    }
}
