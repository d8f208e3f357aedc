/*
 * Callback contract for reacting when a BaseDialogFragment's dialog is dismissed.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.content.DialogInterface

interface DialogFragmentDismissListenerHolder {
    fun onDialogFragmentDismiss(dialogFragment: BaseDialogFragment, dialogInterface: DialogInterface)
}
