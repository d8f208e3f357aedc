/*
 * Serves as the base for one action in a ShareDialogFragment. A subclass decides through showEntry
 * whether its entry appears and performs the action in doAction, reporting start and completion
 * through OnActionStateListener. getShareDataInfo is open so a subclass can supply the data.
 */
package com.ss.android.evvidex.common.dialog.controller

import com.ss.android.evvidex.common.model.bean.ShareDataInfo

abstract class ShareDialogFunc {
    open fun getShareDataInfo(): ShareDataInfo? {
        return shareDataInfo
    }

    private var shareDataInfo: ShareDataInfo? = null

    protected val mShareDialogFragment: ShareDialogFragment

    constructor(mShareDialogFragment: ShareDialogFragment) {
        this.mShareDialogFragment = mShareDialogFragment
    }

    abstract fun showEntry(): Boolean
    abstract fun doAction(actionListener: OnActionStateListener?)

    interface OnActionStateListener {
        fun onActionStart(shareDataInfo: ShareDataInfo)
        fun onActionDone(shareDataInfo: ShareDataInfo, success: Boolean)
    }
}
