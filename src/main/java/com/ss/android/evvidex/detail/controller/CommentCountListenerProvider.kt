/*
 * Builds a comment-count listener for the fragment's post whose count callback is a
 * CommentCountChangeAction bound back to this provider.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.comment.list.CommentCountListener

class CommentCountListenerProvider(val fragment: BlogDetailPicFragment): ()->CommentCountListener{

    override fun invoke(): CommentCountListener {
        return CommentCountListener(fragment.post, null, mCountListener = CommentCountChangeAction(this))
    }

}
