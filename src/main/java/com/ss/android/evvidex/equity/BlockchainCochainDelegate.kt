/*
 * Runs the blockchain certificate flow for one image item as a chain of asynchronous callbacks. It
 * first asks the server for the certificate switch, then refreshes the account's gallery info,
 * then shows a dialog or sends the ledger request. Each step starts only from the previous step's
 * callback, so the nesting fixes the order, not the caller. Shared state is read through
 * AccountManager's galleryInfo and a locally stored certificate-open flag set by
 * AntCertificateUtils. The caller's callback gets true or false only when the ledger request
 * finishes, and the dialog branches never call it.
 */
package com.ss.android.evvidex.equity

import com.ss.android.evvidex.R
import com.ss.android.evvidex.antcertificate.AntCertificateHttpAgent
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.antcertificate.CertificateConfirmDialogFragment.CertificateConfirmDialogListener
import com.ss.android.evvidex.antcertificate.model.CertificateStatusResultModel
import com.ss.android.evvidex.common.app.AccountGalleryInfo
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.dialog.EvvidexConfirmDialogFragmentV2.EvvidexConfirmDialogListener
import com.ss.android.evvidex.common.dialog.controller.DialogFactory
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.util.getPageName
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.main.model.MainHttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.util.action.Action0

object BlockchainCochainDelegate {

    /**
     * 区块链存证 主要分三步：
     * 1、存证开关是否关闭：
     *      关闭 -- 下一步
     *      开启 -- 跳到第3步
     * 2、权益是否开通：
     *      开通 -- 打开存证弹窗
     *      关闭 -- 打开权益弹窗
     * 3、签到权限是否开启：
     *      开启 -- 调用接口
     *      关闭 -- 打开签到弹窗
     *
     */
    @JvmStatic
    fun onCochain(
        lifecycle: PageLifecycle,
        dialogFactory: DialogFactory,
        imgItemId: String,
        callback: (Boolean) -> Unit
    ) {
        // isSwitchOff comes straight from CertificateStatusResultModel.isCertificateSwitchOff; if
        // the status request fails, this lambda never runs and the flow stops here.
        checkCertificateState(lifecycle) { isSwitchOff ->
            updateAndGetGalleryInfo { info ->
                if (isSwitchOff) {
                    // When the switch is off and the user is not authorized, the user is asked to
                    // open the service; only the positive button goes on, into
                    // openAntCertificateSwitch.
                    if (!info.authorized) {
                        dialogFactory.showEvvidexConfirmDialogV2(
                            EvviDexAppContext.getContext().getString(R.string.copyright_service_dialog_title),
                            EvviDexAppContext.getContext().getString(R.string.copyright_service_dialog_content),
                            "同意开通",
                            "暂不开通",
                            false,
                            object : EvvidexConfirmDialogListener {
                                override fun onPositiveClicked() {
                                    openAntCertificateSwitch(lifecycle)
                                }

                                override fun onCancelClicked() {}
                            }
                        )
                    } else {
                        // When the switch is off but the user is already authorized, the
                        // reminder's confirm calls onClickConfirm, and its success action records
                        // locally that the certificate status was opened; cancel does nothing.
                        AntCertificateUtils.showCertificateReminderAtSetting(
                            lifecycle,
                            Action0 {},
                            object : CertificateConfirmDialogListener {
                                override fun onConfirmClicked() {
                                    AntCertificateUtils.onClickConfirm(
                                        lifecycle,
                                        Action0 {
                                            AntCertificateUtils.setCertificateStatusOpenBeforeLocally(true)
                                        },
                                        null
                                    )
                                }

                                override fun onCancelClicked() {}
                            }
                        )
                    }
                } else {
                    // When the switch is on, the permission check decides between the check-in
                    // dialog and the ledger request.
                    checkPermissionAndAddLedger(
                        lifecycle,
                        dialogFactory,
                        info,
                        imgItemId,
                        callback
                    )
                }
            }
        }
    }

    @JvmStatic
    internal fun openAntCertificateSwitch(lifecycle: PageLifecycle) {
        val info = AccountManager.instance().galleryInfo
        if (!info.authorized) {
            TCDialogs.showTaskOpenForContributionUser(lifecycle) {
                if (info.authorized) {
                    // 原创作者：权益中心 - 上传提交权益页面
                    AntCertificateUtils.gotoProvidePhotoActivity(
                        lifecycle.toActivity()!!,
                        lifecycle.getPageName(),
                        0
                    )
                } else {
                    // 普通用户：权益中心 - 上传提交权益说明
                    AntCertificateUtils.gotoProvidePhotoIntroPage(
                        lifecycle.toActivity()!!,
                        lifecycle.getPageName()
                    )
                }
            }
        } else {
            AntCertificateUtils.showCertificateReminderAtSetting(
                lifecycle,
                null,
                object : CertificateConfirmDialogListener {
                    override fun onConfirmClicked() {
                        AntCertificateUtils.onClickConfirm(lifecycle, Action0 {
                            AntCertificateUtils.setCertificateStatusOpenBeforeLocally(true)
                        }, null)
                    }

                    override fun onCancelClicked() {

                    }
                })
        }
    }

    /**
     * Sends the ledger request and passes its outcome to the caller's callback: true on success,
     * false on failure.
     */
    private fun imgAddLedger(
        lifecycle: PageLifecycle,
        imgItemId: String,
        callback: (Boolean) -> Unit
    ) {
        EquityHttpAgent.imgAddLedger(imgItemId, object : JsonResponseHandler<Any>() {
            override fun success(data: Any) {
                callback.invoke(true)
            }

            override fun lifecycle(): PageLifecycle = lifecycle

            override fun failed(r: FailedResult) {
                // super.failed runs first, so the handler's default failure handling still happens
                // before the caller is told false.
                super.failed(r)
                callback.invoke(false)
            }
        })
    }

    /**
     * 检查存证状态，回调存证开关是否关闭
     */
    private fun checkCertificateState(lifecycle: PageLifecycle, onSuccess: (Boolean) -> Unit) {
        AntCertificateHttpAgent.getUserCertificateStatusSetting(object :
            JsonResponseHandler<CertificateStatusResultModel>() {
            override fun success(data: CertificateStatusResultModel) {
                onSuccess.invoke(data.isCertificateSwitchOff)
            }

            override fun lifecycle(): PageLifecycle = lifecycle
        })
    }

    internal fun updateAndGetGalleryInfo(onCallback: (AccountGalleryInfo) -> Unit) {
        // The same runnable is passed as both arguments, so whichever one
        // getAndUpdatePhotoGalleryUserInfo runs, onCallback gets AccountManager's galleryInfo as
        // it stands at that moment.
        val callbackRunnable = Runnable { onCallback.invoke(AccountManager.instance().galleryInfo) }
        MainHttpAgent.getAndUpdatePhotoGalleryUserInfo(callbackRunnable, callbackRunnable)
    }

    /**
     * hasPermission gates the ledger request. Without it the user is offered the check-in page,
     * and the callback is not called whichever button is pressed.
     */
    internal fun checkPermissionAndAddLedger(
        lifecycle: PageLifecycle,
        dialogFactory: DialogFactory,
        info: AccountGalleryInfo,
        imgItemId: String,
        callback: (Boolean) -> Unit
    ) {
        if (!info.hasPermission) {
            dialogFactory.showEvvidexConfirmDialogV2(
                EvviDexAppContext.getContext().getString(R.string.no_permission_dialog_title),
                EvviDexAppContext.getContext().getString(R.string.no_permission_dialog_content),
                "去签到",
                "放弃存证",
                false,
                object : EvvidexConfirmDialogListener {
                    override fun onPositiveClicked() {
                        TCCheckInDelegate.jump2CheckInPage(lifecycle)
                    }

                    override fun onCancelClicked() {
                    }
                }
            )
        } else {
            imgAddLedger(lifecycle, imgItemId, callback)
        }
    }

}
