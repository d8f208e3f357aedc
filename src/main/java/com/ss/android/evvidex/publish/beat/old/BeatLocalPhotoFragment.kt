/*
 * Extends the local photo picker so that a host listener learns whether the user confirmed a photo
 * selection or cancelled it. Arguments can carry a selection cap, which is pushed into the shared
 * select helper. The listener arrives through onReceiveDialogListener and is kept only if it
 * implements BypassSelectPhotoListener. A confirming preview result reports the helper's selected
 * photos and may also dismiss the dialog, and mDismissFromConfirm lets onDismiss tell that
 * dismissal apart from a cancel.
 */
package com.ss.android.evvidex.publish.beat.old

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.publish.controller.LocalPhotoStartFragment

class BeatLocalPhotoFragment : LocalPhotoStartFragment() {

    /**
     * Set only from onReceiveDialogListener; it stays null when the host's listener is of another
     * type, and every callback is then skipped.
     */
    private var mListener: BypassSelectPhotoListener? = null

    /**
     * -1 means no cap was passed, which leaves the select helper's own maximum in place.
     */
    private var mMaxSelected: Int = -1

    private var mMusicId: Long = 0L

    /**
     * True only between a confirming dismissal and the following onDismiss, which clears it.
     */
    private var mDismissFromConfirm: Boolean = false

    interface BypassSelectPhotoListener : BaseDialogFragment.BaseDialogListener {
        fun onCancel()
        fun onConfirm(selectedPhotos: List<PhotoUpImageItem>, fromActivityResult: Boolean)
    }

    override fun showTipIfNeeded() {
    }

    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        args?.run {
            // For example, a bundle with max=5 sets the helper cap to 5, while a missing key
            // yields -1 and skips the assignment below.
            mMaxSelected = getInt("max", -1)
            mMusicId = getLong("music", 0L)
            if (mMaxSelected != -1) {
                mLocalMediaSelectHelper.imageMaxCount = mMaxSelected
            }
        }
    }

    override fun onReceiveDialogListener(listener: BaseDialogFragment.BaseDialogListener?) {
        super.onReceiveDialogListener(listener)
        if (listener is BypassSelectPhotoListener) {
            mListener = listener
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here because the title bar lookup needs the fragment's view, which already exists
        // at this point.
        customizeTitleBar()
    }

    // Turns the left title button into a close button that cancels the selection
    private fun customizeTitleBar() {
        view?.run {
            val leftButton : TextView = findViewById(R.id.left_btn)
            leftButton.also {
                it.text = ""
                it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.black_x_icon, 0, 0, 0)
                it.setOnClickListener {
                    mListener?.onCancel()
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == mPreviewPhotoRequestCode) {
            // The listener gets the helper's selection with fromActivityResult set to true, even
            // when the result does not ask for a dismissal.
            mListener?.onConfirm(mLocalMediaSelectHelper.selectedPhotos, true)
            if (data?.getBooleanExtra("dismiss", false) == true) {
                // Set before dismissing so that onDismiss reports no cancel for this confirmed
                // close.
                mDismissFromConfirm = true
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!mDismissFromConfirm) {
            mListener?.onCancel()
        }
        // Cleared afterwards so that any later dismissal counts as a cancel again.
        mDismissFromConfirm = false
    }

    companion object {

        const val DEFAULT_MIN_SELECT_COUNT = 2

        @JvmStatic
        fun makeFragment(bundle: Bundle) : BeatLocalPhotoFragment {
            return BeatLocalPhotoFragment().apply {
                arguments = bundle
            }
        }
    }
}
