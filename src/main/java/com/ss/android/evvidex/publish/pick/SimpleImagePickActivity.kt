/*
 * Hosts LocalPhotoStartFragment in a wrapper activity used to pick images. makeIntent is the entry
 * point: it records the referring page name, sets page_type to forPickImageResult and attaches the
 * selection parameters as an object extra under photo_selected_pram.
 */
package com.ss.android.evvidex.publish.pick

import android.content.Intent

import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.publish.controller.LocalPhotoStartFragment

class SimpleImagePickActivity : BaseFragmentWrapperActivity() {

    companion object {

        @JvmStatic
        fun makeIntent(pageName: String, param: PhotoSelectedPram): Intent {
            return TCIntentBuilder()
                    .append(SimpleImagePickActivity::class.java)
                    .appendPageRefer(pageName)
                    .append("page_type", "forPickImageResult")
                    .appendObject("photo_selected_pram", param)
                    .build()
        }
    }

    /**
     * Turns off system-window fitting and the wrapper's title bar for this screen.
     */
    override val mFitSystemWindow: Boolean get() = false

    override val mShowTitleLayout: Boolean get() = false

    /**
     * Returns a new fragment on each call.
     */
    override fun getFragment(): LocalPhotoStartFragment {
        return LocalPhotoStartFragment()
    }

}
