/*
 * Handles the JSON response of a user-info popup query made for a publish activity, which also
 * serves as the page lifecycle for the request. When the result asks for it, a certificate confirm
 * dialog is shown. Confirming opens the auth agreement screen with the arguments 0, true, true,
 * and cancelling hands off to the certificate utility's cancel handler.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.antcertificate.CertificateConfirmDialogFragment
import com.ss.android.evvidex.antcertificate.model.UserInfoPopupsResultModel
import com.ss.android.evvidex.tuku.auth.controller.UserAuthAgreementActivity

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler

class VerifiedUserInfoPopupsHandler(private val activity: BasePublishActivity) : JsonResponseHandler<UserInfoPopupsResultModel>() {
    override fun lifecycle(): PageLifecycle? {
        return this.activity
    }

    override fun success(data: UserInfoPopupsResultModel) {
        // A false flag means the successful response has no visible effect.
        if (data.showUserInfoDialog) {
            AntCertificateUtils.showCertificateConfirmDialog(activity, object : CertificateConfirmDialogFragment.CertificateConfirmDialogListener {
                override fun onConfirmClicked() {
                    activity.startActivity(UserAuthAgreementActivity.makeIntent(activity, 0, true, true))
                }

                override fun onCancelClicked() {
                    AntCertificateUtils.onClickCancel()
                }
            })
        }
    }
}
