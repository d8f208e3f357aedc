package com.ss.android.evvidex.comment.rich.face

import android.content.Context
import android.util.AttributeSet
import platform.http.PageLifecycle

/**
 * The comment entry at the foot of a post detail: the face group entry for the post's id.
 */
class BlogDetailFooterTextView : TextFaceGroupView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun updateFaces(lifecycle: PageLifecycle?, postId: String?) {
        updateFaces(TCFaceProxy.twoFastFaces, lifecycle, postId)
    }
}
