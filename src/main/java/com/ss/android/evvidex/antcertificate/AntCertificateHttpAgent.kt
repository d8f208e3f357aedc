package com.ss.android.evvidex.antcertificate

import androidx.collection.ArrayMap

import com.ss.android.evvidex.antcertificate.model.CertificateInfosResultModel
import com.ss.android.evvidex.antcertificate.model.CertificateQualificationResultModel
import com.ss.android.evvidex.antcertificate.model.CertificateShareStatusResultModel
import com.ss.android.evvidex.antcertificate.model.CertificateStatusResultModel
import com.ss.android.evvidex.antcertificate.model.LedgerStatusResultModel
import com.ss.android.evvidex.antcertificate.model.UserInfoPopupsResultModel
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.security.AESUtil
import com.ss.android.evvidex.topic.model.EmptyResult

import java.io.File

import kotlin.jvm.JvmStatic

import platform.http.HttpAgent
import platform.http.responsehandler.FileResponseHandler
import platform.http.responsehandler.JsonResponseHandler

object AntCertificateHttpAgent {
    /**
     * 获取校验短信验证码
     */
    @JvmStatic
    fun getCertificateCompleteCaptchaSms(phoneNumber: String, zoneCode: String, handler: JsonResponseHandler<EmptyResult>) {
        val url = Urls.TC_CAPTCHA_UNIVERSAL
        val params = ArrayMap<String, String>()
        // The setting is read on each call, so the same number may go out encrypted or plain
        // depending on the current configuration.
        if (AppSettingManager.instance().isSensitiveInfoEncrypted) {
            // The elvis return means a null from encryptMessage skips the request entirely rather
            // than sending the plain number.
            val encryptedPhoneNumber = AESUtil.encryptMessage(phoneNumber, AESUtil.getEvvidexPassword())?: return
            params["mobile_number"] = encryptedPhoneNumber
        } else {
            params["mobile_number"] = phoneNumber
        }
        params["zone"] = zoneCode
        // The scene is fixed, so this method requests captchas only for modify_identity.
        params["scene"] = "modify_identity"
        HttpAgent.post(url, params, handler)
    }

    /**
     * 补全用户信息
     */
    @JvmStatic
    fun completeUserInfo(user_realname: String, credential_number: String, credential_type: String,
                         mobile_number: String, sms_captcha: String, zoneStr: String, handler:JsonResponseHandler<EmptyResult> ) {
        val url = Urls.TC_PATCH_CERTIFICATE_VERIFIED_COMPLETE_INFO
        val params = ArrayMap<String, String>()
        params["user_realname"] = user_realname
        // Credential number and mobile number are encrypted separately; if either encryption
        // returns null, the method returns before the PATCH, so no partial update is sent.
        var sendCredNumber = credential_number
        if (AppSettingManager.instance().isSensitiveInfoEncrypted) {
            sendCredNumber = AESUtil.encryptMessage(credential_number, AESUtil.getEvvidexPassword())?: return
        }
        params["credential_number"] = sendCredNumber
        params["credential_type"] = credential_type

        // 手机号加密
        var sendMobileNumber = mobile_number
        if (AppSettingManager.instance().isSensitiveInfoEncrypted) {
            sendMobileNumber = AESUtil.encryptMessage(mobile_number, AESUtil.getEvvidexPassword())?: return
        }
        params["mobile_number"] = sendMobileNumber
        params["sms_captcha"] = sms_captcha
        params["zone"] = zoneStr
        // Sent as a PATCH with six fields; realname, credential_type, captcha and zone always go
        // as plain text.
        HttpAgent.patch(url, params, handler)
    }

    /**
     * 检测用户申请版权认证的资格
     */
    @JvmStatic
    fun checkUserCertificateQualificationSetting(handler: JsonResponseHandler<CertificateQualificationResultModel>) {
        val url = Urls.TC_CHECK_CERTIFICATE_QUALIFICATION
        HttpAgent.get(url, hashMapOf(), handler)
    }

    /**
     * 设置用户版权认证开启/关闭
     */
    @JvmStatic
    fun setUserCertificateStatusSetting(isOpen: Boolean, handler: JsonResponseHandler<EmptyResult>) {
        val url = Urls.TC_PATCH_CERTIFICATE_STATUS
        // Params are a string map, so the flag travels as text: isOpen = true sends open=1, false
        // sends open=0.
        val params = hashMapOf(
                "open" to if (isOpen) "1" else "0"
        )
        HttpAgent.patch(url, params, handler)
    }

    /**
     * 获取用户版权认证开启/关闭
     */
    @JvmStatic
    fun getUserCertificateStatusSetting(handler: JsonResponseHandler<CertificateStatusResultModel>) {
        val url = Urls.TC_GET_CERTIFICATE_STATUS
        HttpAgent.get(url, hashMapOf(), handler)
    }

    /**
     * 获取用户信息弹窗状态
     */
    @JvmStatic
    fun getUserInfoCompletePopups(handler: JsonResponseHandler<UserInfoPopupsResultModel>) {
        val url = Urls.TC_GET_USER_INFO_POPUPS_STATUS
        // This GET and getUserInfoCompletePopupsForVertified pass null params, while the other
        // parameterless calls pass an empty map.
        HttpAgent.get(url, null, handler)
    }

    /**
     * 获取用户信息弹窗状态
     */
    @JvmStatic
    fun getUserInfoCompletePopupsForVertified(handler: JsonResponseHandler<UserInfoPopupsResultModel>) {
        // Same request shape as getUserInfoCompletePopups, differing only in the endpoint
        // constant.
        val url = Urls.TC_GET_USER_INFO_POPUPS_STATUS_2
        HttpAgent.get(url, null, handler)
    }

    /**
     * 关闭用户信息完善弹窗
     */
    @JvmStatic
    fun closeUserCertificatePopup(handler: JsonResponseHandler<EmptyResult>) {
        val url = Urls.TC_PATCH_CERTIFICATE_CLOSE_POPUPS
        // The PATCH carries no fields; only the endpoint identifies the action.
        HttpAgent.patch(url, hashMapOf(), handler)
    }

    /**
     * 获取图片版权存证状态
     */
    @JvmStatic
    fun getLedgerStatus(imageId: String, userId: String, handler: JsonResponseHandler<LedgerStatusResultModel>) {
        val url = Urls.TC_GET_CERTIFICATE_IMAGE_LEDGER_STATUS
        // Image and user ids go as img_id and user_id; getCertfiicateInfos and
        // downloadFormalCertificate send the same pair to their own endpoints.
        val params = hashMapOf(
            "img_id" to imageId,
            "user_id" to userId
        )
        HttpAgent.get(url, params, handler)
    }

    /**
     * 获取版权证书信息
     */
    @JvmStatic
    fun getCertfiicateInfos(imageId: String, userId: String, handler: JsonResponseHandler<CertificateInfosResultModel>) {
        val url = Urls.TC_GET_CERTIFICATE_INFOS
        val params = hashMapOf(
                "img_id" to imageId,
                "user_id" to userId
        )
        HttpAgent.get(url, params, handler)
    }

    /**
     * 下载版权证书正式版
     */
    @JvmStatic
    fun downloadFormalCertificate(imageId: String, userId: String, handler: FileResponseHandler) {
        val url = Urls.TC_GET_CERTIFICATE_FORMAL_VERSION
        val params = hashMapOf(
                "img_id" to imageId,
                "user_id" to userId
        )
        // Uses a FileResponseHandler, unlike every other method here, which all take a
        // JsonResponseHandler.
        HttpAgent.get(url, params, handler)
    }

    /**
     * 获取分享证书状态
     */
    @JvmStatic
    fun getCertificateShareStatus(handler: JsonResponseHandler<CertificateShareStatusResultModel>) {
        val url = Urls.TC_GET_CERTIFICATE_SHARE_STATUS
        HttpAgent.get(url, hashMapOf(), handler)
    }

    /**
     * 上传分享证书卡片（用于发布动态）
     */
    @JvmStatic
    fun postCertificateShardCardForPublish(image: File, handler: JsonResponseHandler<EmptyResult>) {
        val url = Urls.TC_POST_CERTIFICATE_SHARE_CARD_FOR_PUBLISH
        // The card image is sent under the key image with null form params, using the post
        // overload that takes a file map.
        val files = hashMapOf("image" to image)
        HttpAgent.post(url, null, files, handler)
    }
}
