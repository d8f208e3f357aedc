/*
 * Takes a Boolean check result: if it passed, it opens the photo edit screen for the listener's
 * post from its fragment, and otherwise it does nothing.
 */
package com.ss.android.evvidex.newfeed

import com.ss.android.evvidex.common.app.IntentUtils

class PicDetailPhotoEditCallback(private val listener: NewFeedMainFragment.PicDetailShareItemListener)
    : (Boolean) -> Unit {
    override fun invoke(passed: Boolean) {
        if (passed) {
            IntentUtils.startPhotoEditActivity(listener.getFragment().context, listener.getFragment(), listener.post)
        }
    }
}
