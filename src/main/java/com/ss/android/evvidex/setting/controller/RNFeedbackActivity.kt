/*
 * Hosts the feedback React Native screen. init builds a TTFeedback record from app and device
 * values, adds account values when signed in, and serializes it to JSON with the injected Gson. It
 * passes that JSON as a start-up prop, along with header, route and unread-count props, when
 * starting the feedback module on the root view. Activity results are forwarded to the same React
 * instance manager that init assigns.
 */
package com.ss.android.evvidex.setting.controller

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AccountRedDotInfo
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.app.EvviDexDeviceHelper
import com.ss.android.evvidex.common.base.BaseRnActivity
import com.ss.android.evvidex.common.rn.RnInstanceManager
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import platform.nanoinject.NanoInject

class RNFeedbackActivity : BaseRnActivity() {

    override fun init() {
        super.init()
        // Assigned first because both startReactApplication below and onActivityResult use this
        // manager.
        mReactInstanceManager =
            RnInstanceManager.getReactInstanceManager(moduleName, getChannelName(), this)
        val properties = Bundle()
        val ttFeedback = TTFeedback()
        // Signed-out users keep the empty-string defaults for token, user id and avatar.
        if (AccountManager.instance().isLogin) {
            ttFeedback.token = AccountManager.instance().token
            ttFeedback.userId = AccountManager.instance().userId
            ttFeedback.avatar = AccountManager.instance().icon
        }
        ttFeedback.deviceId = EvviDexDeviceHelper.deviceId
        ttFeedback.iid = EvviDexDeviceHelper.installId

        val gson = NanoInject.instance().get(Gson::class.java)
        // JSON keys follow the SerializedName annotations; fields without one, such as appkey, iid
        // and device, use their property names.
        properties.putString(KEY_FEEDBACK, gson.toJson(ttFeedback))
        properties.putBoolean(HAS_HEADER, true)

        // When jumpTo is empty, the initRouteName prop is left out entirely rather than sent as an
        // empty string.
        if (jumpTo != "") {
            properties.putString("initRouteName", jumpTo)
        }
        properties.putInt(
            "feedback_count",
            AccountRedDotInfo.getInstance().feedbackTotal
        )

        mReactRootView.startReactApplication(mReactInstanceManager, moduleName, properties)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * Each field default is read when the object is built, so the app-context and Build values are
     * those current at the moment init runs.
     */
    @KeepClassAndMembers
    class TTFeedback {
        @SerializedName("app_name")
        var appName = EvviDexAppContext.instance().kAppName
        @SerializedName("channel")
        var channel = "feedback"
        @SerializedName("aid")
        var aid = EvviDexAppContext.instance().kAid
        var appkey = EvviDexAppContext.instance().aPPKEY
        var platform = "android"
        var token = ""
        @SerializedName("tc_user_id")
        var userId = ""
        var avatar = ""
        @SerializedName("device_id")
        var deviceId = ""
        var iid = ""
        @SerializedName("app_version")
        var appVersion = EvviDexAppContext.instance().mVersionName
        @SerializedName("os_version")
        var osVersion: String? = Build.VERSION.RELEASE
        /**
         * For example, manufacturer Foo and model Bar give "Foo Bar".
         */
        var device = Build.MANUFACTURER + " " + Build.MODEL
        @SerializedName("update_version_code")
        var updateVersionCode = EvviDexAppContext.instance().versionCode
    }

    override fun necessaryPermissions(): Array<String> {
        return arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    override fun getModuleName(): String = "feedback"

    /**
     * Left empty; this class does all its setup in init.
     */
    override fun firstLoad() {
    }

    override fun getViewLayout(): Int = R.layout.activity_rn_common

    companion object {

        /**
         * Bundle keys under which the feedback module receives the header flag and the serialized
         * feedback JSON.
         */
        private const val HAS_HEADER = "isHasHeader"
        private const val KEY_FEEDBACK = "TT_feedback"
    }
}
