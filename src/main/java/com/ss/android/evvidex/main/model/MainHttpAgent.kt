/*
 * Wraps the main screen's HTTP calls as static methods on a Kotlin object, and each one passes an
 * endpoint from Urls and a response handler to HttpAgent. Callers either supply their own handler
 * or get a callback that the wrapper fills from the handler's outcome. The gallery user info path
 * fetches the record, decrypts its mobile number and stores the result in AccountManager, and
 * openProvidePhotoLimit runs that same fetch after a successful open. postState saves the
 * recommendation setting locally and announces it on EventBus.
 */
package com.ss.android.evvidex.main.model

import com.ss.android.evvidex.account.model.AppSettingResultModel
import com.ss.android.evvidex.account.model.PersonalProtectRecommendChangeEvent
import com.ss.android.evvidex.common.app.AccountGalleryInfo
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.security.AESUtil
import com.ss.android.evvidex.common.util.DataUtil
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.JsonSecureResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.responsehandler.SimpleStringResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult

object MainHttpAgent {

    @JvmStatic
    fun getPhotoGalleryUserInfo(handler: JsonSecureResponseHandler<AccountGalleryInfo>) {
        // Sends an empty parameter map; the caller's handler decides how decryption and errors are
        // treated.
        HttpAgent.get(Urls.TK_GET_USER_INFO, HashMap<String, String>(), handler)
    }

    @JvmStatic
    fun getAndUpdatePhotoGalleryUserInfo(photoGalleryInfoUpdatedRunnable: Runnable? = null,
                                         failedRunnable: Runnable? = null) {
        // Both runnables are optional; a transport failure runs neither of them.
        getPhotoGalleryUserInfo(object : JsonSecureResponseHandler<AccountGalleryInfo>(
                AppSettingManager.instance().isSensitiveInfoEncrypted) {

            override fun failed(r: FailedResult) {
                // Marks the failure handled and runs no runnable, so callers are not notified when
                // the request itself fails.
                r.setIsHandled(true)
            }

            override fun decrypt(data: AccountGalleryInfo): AccountGalleryInfo? {
                // An empty number passes through unchanged; a non-empty one must decrypt to a
                // valid phone number, otherwise null is returned so the record is not stored with
                // the encrypted value.
                if (data.userInfo.mobileNumber.isNotEmpty()) {
                    val encryptedString = data.userInfo.mobileNumber
                    val phoneNumber = AESUtil.decryptMessage(encryptedString, AESUtil.getEvvidexPassword())
                    if (phoneNumber != null && DataUtil.isPhoneNumberValid(phoneNumber)) {
                        data.userInfo.mobileNumber = phoneNumber
                    } else {
                        return null
                    }
                }
                return data
            }

            override fun onDecryptSuccess(data: AccountGalleryInfo) {
                // Stores the record in AccountManager before notifying, so the runnable sees the
                // updated info.
                AccountManager.instance().modifyPhotoGalleryInfo(data)
                photoGalleryInfoUpdatedRunnable?.run()
            }

            override fun onDecryptFailed() {
                // Shows a fixed error toast, then runs failedRunnable if one was given.
                ToastUtils.show("数据请求失败")
                failedRunnable?.run()
            }
        })
    }

    @JvmStatic
    fun getCheckVersion(handler: JsonResponseHandler<CheckVersionResultModel>) {
        HttpAgent.get(Urls.TC_APP_GET_APP_VERSION, null, handler)
    }

    @JvmStatic
    fun postRedPacketReadedMsg() {
        HttpAgent.get(Urls.TC_POST_MAIN_REDPACKET, null, object : SimpleJsonResponseHandler() {
            override fun success() {
            }

        })
    }

    @JvmStatic
    fun getClosetRedPacketView() {
        HttpAgent.get(Urls.TC_GET_MAIN_CLOSE_RED_PACKET, null, object : SimpleStringResponseHandler() {
            override fun success(data: String?) {
            }
        })
    }

    @JvmStatic
    fun getAppLaunch() {
        HttpAgent.get(Urls.TC_APP_GET_APP_LAUNCH, null, object : SimpleJsonResponseHandler() {
            override fun success() {
            }
        })
    }

    @JvmStatic
    fun getMainPublishTipText(activity: BaseActivity? = null,
                              fragment: BaseFragment? = null,
                              callBack: (MainPublishTipResultModel?) -> Unit) {
        // When both are given, the fragment is preferred as the lifecycle; callBack gets the model
        // on success and null on failure, so null means the tip could not be loaded.
        getMainPublishTip(object : JsonResponseHandler<MainPublishTipResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return fragment ?: activity
            }

            override fun success(data: MainPublishTipResultModel) {
                callBack(data)
            }
            override fun failed(r: FailedResult) {
                callBack(null)
            }
        })
    }

    @JvmStatic
    private fun getMainPublishTip(handler: JsonResponseHandler<MainPublishTipResultModel>) {
        HttpAgent.get(Urls.TC_GET_MAIN_PUBLISH_GUIDE, null, handler)
    }

    @JvmStatic
    fun openProvidePhotoLimit(pageLifecycle: PageLifecycle? = null, callback: ((Boolean) -> Unit)? = null) {
        // Posts with no parameters; success is recognised only by an exact message text, and any
        // other message invokes no callback at all.
        HttpAgent.post(Urls.TC_OPEN_PROVIDE_PHOTO_LIMIT, HashMap(), object : JsonResponseHandler<AppSettingResultModel>() {
            override fun success(data: AppSettingResultModel) {
                if (data.message == "开通成功") {
                    // After opening succeeds, the gallery info is fetched again so the stored
                    // record reflects the new permission.
                    getPhotoGalleryUserInfo(object : JsonSecureResponseHandler<AccountGalleryInfo>(
                            AppSettingManager.instance().isSensitiveInfoEncrypted) {
                        // The open call already succeeded, so if the refetch fails, the cached
                        // gallery info is marked authorized locally and the callback still reports
                        // true.
                        override fun failed(result: FailedResult) {
                            super.failed(result)
                            val galleryInfo = AccountManager.instance().galleryInfo
                            galleryInfo.authorized = true
                            AccountManager.modifyPhotoGalleryInfo(galleryInfo)
                            callback?.invoke(true)
                        }

                        override fun decrypt(data: AccountGalleryInfo): AccountGalleryInfo? {
                            // Same rule as in getAndUpdatePhotoGalleryUserInfo: an empty number
                            // passes, and one that fails to decrypt or is not a valid phone number
                            // returns null.
                            if (data.userInfo.mobileNumber.isNotEmpty()) {
                                val encryptedString = data.userInfo.mobileNumber
                                val phoneNumber = AESUtil.decryptMessage(encryptedString, AESUtil.getEvvidexPassword())
                                if (phoneNumber != null && DataUtil.isPhoneNumberValid(phoneNumber)) {
                                    data.userInfo.mobileNumber = phoneNumber
                                } else {
                                    return null
                                }
                            }
                            return data
                        }

                        override fun onDecryptSuccess(info: AccountGalleryInfo) {
                            AccountManager.instance().modifyPhotoGalleryInfo(info)
                            callback?.invoke(true)
                        }

                        override fun onDecryptFailed() {
                            ToastUtils.show("数据请求失败")
                            callback?.invoke(false)
                        }
                    })
                }
            }

            override fun failed(result: FailedResult) {
                // Failure of the open request itself reports false after the default failure
                // handling.
                super.failed(result)
                callback?.invoke(false)
            }

            override fun lifecycle(): PageLifecycle? {
                return pageLifecycle
            }
        })
    }

    /**
     * 签约新协议
     */
    @JvmStatic
    fun signNewAssignment(pageLifecycle: PageLifecycle?, signFailed: () -> Unit) {
        // Sends an empty parameter map via PUT; signFailed runs on request failure or when the
        // reply message differs from the expected success text, while a successful signing invokes
        // nothing.
        val params = HashMap<String, String>()
        HttpAgent.put(Urls.TC_SIGN_NEW_PROTOCOL, params, object : JsonResponseHandler<AppSettingResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return pageLifecycle
            }

            override fun success(data: AppSettingResultModel) {
                if (data.message != "签约成功") {
                    signFailed()
                }
            }

            override fun failed(r: FailedResult) {
                signFailed()
            }
        })
    }

    /**
     * JvmOverloads gives Java callers a two-argument form with quiet set to false; open is sent as
     * on=1 or on=0.
     */
    @JvmOverloads
    @JvmStatic
    fun postState(lifecycle: PageLifecycle?, open: Boolean, quiet: Boolean = false) {
        HttpAgent.post(Urls.TC_RECOMMEND_PRIVACY_SET, hashMapOf("on" to if (open) "1" else "0"), object : SimpleJsonResponseHandler() {
            override fun success() {
                // The toast appears only when enabling and not in quiet mode; disabling never
                // shows one.
                if (open && !quiet) {
                    ToastUtils.show("个性化推荐已开启")
                }
                // The local flag is written only after the server accepts the change, and the
                // event is posted after it, so subscribers see the new value.
                SharedPrefHelper.getInstance().sp.edit().putBoolean("local_recommend_privacy_state", open).apply()
                EventBus.getDefault().post(PersonalProtectRecommendChangeEvent())
            }

            override fun end(iResult: IResult) {
                super.end(iResult)
                // Dismisses the page's progress dialog, when the lifecycle yields a dialog
                // factory, after the default end handling.
                lifecycle?.toDialogFactory()?.dissProgressDialog()
            }
        })
    }
}
