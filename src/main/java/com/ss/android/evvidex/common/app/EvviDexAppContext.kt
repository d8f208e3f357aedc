package com.ss.android.evvidex.common.app

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.ss.android.common.AppContext
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication

/**
 * What the app tells its libraries and its server about itself: name, ids, channel and versions.
 * The versions come from the manifest (SS_VERSION_NAME / SS_VERSION_CODE / UPDATE_VERSION_CODE
 * meta-data, else the package's own), the channel from UMENG_CHANNEL; they are read once, by
 * init or initInternal, when the application starts.
 */
object EvviDexAppContext : AppContext {
    /** The feedback service key; no key is assigned to this build. */
    val aPPKEY: String = "YOUR_FEEDBACK_APP_KEY"

    /** The app id the log service knows the app by; 0 while none is assigned. */
    val kAid: Int = 0

    val kAppName: String
        get() = getContext().getString(R.string.app_name)

    @JvmField
    var mChannel: String = "local"

    @JvmField
    var mVersionName: String = ""

    @JvmField
    var mVersionCode: Int = -1

    private var mUpdateVersionCode = -1
    private var mManifestVersionCode = -1
    private var mManifestVersion = ""
    private var mDeviceId: String? = null
    private var mInitialized = false

    @JvmStatic
    fun instance(): EvviDexAppContext = this

    @JvmStatic
    fun getInstance(): EvviDexAppContext = this

    @JvmStatic
    fun init() {
        initInternal()
    }

    /** Reads channel and versions from the installed package; later calls change nothing. */
    @JvmStatic
    fun initInternal() {
        if (mInitialized) return
        mInitialized = true
        val context = getContext()
        val pm = context.packageManager
        val meta: Bundle? = try {
            pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: Exception) {
            null
        }
        val info = try {
            pm.getPackageInfo(context.packageName, 0)
        } catch (e: Exception) {
            null
        }
        meta?.get("UMENG_CHANNEL")?.toString()?.takeIf { it.isNotEmpty() }?.let { mChannel = it }
        mManifestVersionCode = info?.versionCode ?: -1
        mManifestVersion = info?.versionName ?: ""
        mVersionName = meta?.get("SS_VERSION_NAME")?.toString()?.takeIf { it.isNotEmpty() } ?: mManifestVersion
        mVersionCode = (meta?.get("SS_VERSION_CODE") as? Int)?.takeIf { it > 0 }
            ?: if (mManifestVersionCode > 0) mManifestVersionCode else 1
        mUpdateVersionCode = (meta?.get("UPDATE_VERSION_CODE") as? Int) ?: mVersionCode
    }

    /** Keeps the device id the server handed out. */
    fun updateDeviceId(deviceId: String?) {
        mDeviceId = deviceId
    }

    override fun getContext(): Context = EvviDexApplication.instance()

    override fun getStringAppName(): String = kAppName

    override fun getAppName(): String = kAppName

    override fun getVersion(): String = mVersionName

    override fun getFeedbackAppKey(): String = aPPKEY

    override fun getChannel(): String = mChannel

    override fun getTweakedChannel(): String = mChannel

    override fun getVersionCode(): Int = mVersionCode

    override fun getDeviceId_2(): String? = mDeviceId

    override fun getUpdateVersionCode(): Int = mUpdateVersionCode

    override fun getManifestVersionCode(): Int = mManifestVersionCode

    override fun getManifestVersion(): String = mManifestVersion

    override fun getAid(): Int = kAid

    override fun getAbFlag(): Long = 0
}
