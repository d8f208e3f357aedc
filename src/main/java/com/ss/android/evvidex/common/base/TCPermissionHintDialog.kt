/*
 * A confirm dialog whose Builder sets the permission list, the grant callback and the canApply
 * flag on the dialog instance it wraps. While canApply is false, every resume checks whether all
 * listed permissions are granted. If they are, the dialog reports true to the callback and
 * dismisses itself. A permission request result is passed to the delegate, and then the dialog is
 * dismissed.
 */
package com.ss.android.evvidex.common.base

import android.view.View
import com.ss.android.evvidex.lorriren.authorize.Theme1ConfirmDialogFragment

/**
 *@Description: 权限未开启时的提示弹窗
 */
class TCPermissionHintDialog : Theme1ConfirmDialogFragment() {

    var permissions:Array<String> = arrayOf()
    var callback:((Boolean)-> Unit)? = null
    var canApply:Boolean = false

    override fun onResume() {
        super.onResume()
        if(!canApply) {
            // If the check fails, the dialog stays open and the callback is not invoked.
            mPermissionDelegate.checkPermissionOnAllGranted(this, permissions) { granted ->
                if (granted) {
                    callback?.invoke(true)
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * The dialog closes whether or not the permissions were granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        mPermissionDelegate.onRequestPermissionResult(this, requestCode, arrayOf(*permissions), grantResults)
        dismissAllowingStateLoss()
    }

    class Builder:Theme1ConfirmDialogFragment.Builder(TCPermissionHintDialog()) {
        /**
         * Each setter uses as?, so it does nothing when mF is not a TCPermissionHintDialog.
         */
        fun setRequestingPermission(permissions:Array<String>):Builder {
            (mF as? TCPermissionHintDialog)?.apply {
                this.permissions = permissions
            }
            setConfirmButton("开启", View.OnClickListener {  })
            return this
        }

        fun setOnGrantListener(callback:((Boolean) -> Unit)?):Builder {
            (mF as? TCPermissionHintDialog)?.apply {
                this.callback = callback
            }
            return this
        }

        fun setCanApply(canApply: Boolean):Builder {
            (mF as? TCPermissionHintDialog)?.apply {
                this.canApply = canApply
            }
            return this
        }
    }
}
