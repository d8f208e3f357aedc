/*
 * Pushes a new comment count into the fragment's header view, post model and comment view state,
 * in that order.
 */
package com.ss.android.evvidex.detail.controller

/**评论数量变化处理回调*/
class CommentCountChangeAction(val provider: CommentCountListenerProvider) : Function1<Int, Unit> {

    override fun invoke(commentNum: Int) {
        provider.fragment.commentHeaderView.commentNum = commentNum
        provider.fragment.post.comments = commentNum
        provider.fragment.updateCommentViewStatus(commentNum)
    }



}
