package com.ss.android.evvidex.newfeed

import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer

class PicDetailPhotoEditCallback(private val listener: NewFeedMainFragment.PicDetailShareItemListener)
    : (Boolean) -> Unit {
    override fun invoke(passed: Boolean) {
        if (passed) {
            // The fragment must implement PageRefer, or the cast throws; nothing opens unless
            // passed.
            IntentUtils.startPhotoEditActivity(listener.getFragment().context, listener.getFragment() as PageRefer, listener.post)
        }
    }
}
