/*
 * Shows a progress dialog and asks the server to open the photo-providing limit. When the server
 * answers, it hides the dialog and continues only if the user is registered.
 */
package com.ss.android.evvidex.contribution.controller

import com.ss.android.evvidex.main.model.MainHttpAgent

class CheckTKUserProvideLimit constructor(private val fragment: ContributionDetailFragment) : (() -> Unit) -> Unit {

    override fun invoke(callback: () -> Unit) {
        fragment.mDialogFactory.showProgressDialog("", false)
        MainHttpAgent.openProvidePhotoLimit(fragment) { registered ->
            fragment.mDialogFactory.dissProgressDialog()
            // When the user is not registered, the flow stops here without calling back.
            if (registered) {
                callback()
            }
        }
    }
}
