package com.ss.android.evvidex.common.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.provider.Settings
import com.ss.android.evvidex.application.EvviDexApplication

/**
 * The testing switches of the debug settings, kept in their own preferences file so they outlive a
 * restart. The testing domain switch makes Urls build every endpoint on the testing hosts; with
 * testingServer set, those hosts stand for that address (scheme://host[:port]), e.g. a server on
 * this machine. Everything is off by default, so a normal install talks to the release hosts.
 */
object TestingEnvManager {
    private const val PREFS = "testing_env_manager"
    private const val KEY_TESTING_ENV = "testing_env_enable"
    private const val KEY_TESTING_DOMAIN = "testing_domain_enable"
    private const val KEY_TESTING_SERVER = "testing_server"
    private const val KEY_BUBBLE_ALWAYS = "bubble_always"
    private const val KEY_MOCK_USER_ID = "mock_user_id"
    private const val KEY_MOCK_USER_TOKEN = "mock_user_token"
    private const val KEY_LAST_JUMP_WEB_URL = "last_jump_web_url"
    private const val KEY_VE_BITRATE = "ve_bitrate"
    private const val KEY_IMAGE_FAST_PICK = "image_fast_pick"
    private const val KEY_POST_APP_LOG = "post_app_log_open"
    private const val KEY_LIMIT_RN_UPGRADE = "limit_rn_upgrade"
    private const val KEY_USE_PPE = "use_ppe"
    private const val KEY_PPE_ENVIRONMENT = "ppe_environment"
    private const val KEY_SPLASH_ALWAYS_AD = "splash_always_ad"
    /** A system property naming a testing server; it switches the testing domain on until the settings say otherwise. */
    private const val PROP_TESTING_SERVER = "evvidex.testing_server"

    private val sp: SharedPreferences
        get() = EvviDexApplication.instance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun put(key: String, value: Any) {
        val editor = sp.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /** Testing environment: requests carry testing=1 and debug-only features open. */
    @get:JvmName("testingEnvEnable")
    var isTestingEnvEnable: Boolean
        get() = sp.getBoolean(KEY_TESTING_ENV, false)
        set(value) = put(KEY_TESTING_ENV, value)

    fun isTestingEnvEnable(): Boolean = isTestingEnvEnable

    /** Testing domain: Urls builds every endpoint on the testing hosts. */
    @get:JvmName("testingDomainEnable")
    var isTestingDomainEnable: Boolean
        get() = sp.getBoolean(KEY_TESTING_DOMAIN, System.getProperty(PROP_TESTING_SERVER) != null)
        set(value) = put(KEY_TESTING_DOMAIN, value)

    fun isTestingDomainEnable(): Boolean = isTestingDomainEnable

    /** scheme://host[:port] that the testing hosts stand for; empty keeps the testing host names. */
    var testingServer: String
        get() = sp.getString(KEY_TESTING_SERVER, null) ?: System.getProperty(PROP_TESTING_SERVER, "")
        set(value) = put(KEY_TESTING_SERVER, value.trim().trimEnd('/'))

    /** The base URL for a testing host: the testing server when one is set, else https://host. */
    fun testingBaseUrl(host: String): String {
        val server = testingServer
        return if (server.isEmpty()) "https://$host" else server
    }

    /** Shows every guide bubble and tip each time, ignoring "already shown" records. */
    @get:JvmName("bubbleAlways")
    var isBubbleAlways: Boolean
        get() = sp.getBoolean(KEY_BUBBLE_ALWAYS, false)
        set(value) = put(KEY_BUBBLE_ALWAYS, value)

    fun isBubbleAlways(): Boolean = isBubbleAlways

    /** A user id and token that replace the signed-in account's while both are set. */
    @get:JvmName("mockUserIdValue")
    @set:JvmName("mockUserIdValue")
    var mockUserId: String
        get() = sp.getString(KEY_MOCK_USER_ID, "") ?: ""
        set(value) = put(KEY_MOCK_USER_ID, value)

    fun getMockUserId(): String = mockUserId

    @get:JvmName("mockUserTokenValue")
    @set:JvmName("mockUserTokenValue")
    var mockUserToken: String
        get() = sp.getString(KEY_MOCK_USER_TOKEN, "") ?: ""
        set(value) = put(KEY_MOCK_USER_TOKEN, value)

    fun getMockUserToken(): String = mockUserToken

    /** The last url opened from the debug web input. */
    var lastJumpWebUrl: String
        get() = sp.getString(KEY_LAST_JUMP_WEB_URL, "") ?: ""
        set(value) = put(KEY_LAST_JUMP_WEB_URL, value)

    /** A video export bitrate that replaces the computed one when above 0. */
    fun getVeBitrate(): Int = sp.getInt(KEY_VE_BITRATE, 0)

    /** How many photos one tap selects in the picker; 1 or less selects just the tapped one. */
    val imageFastPick: Int
        get() = sp.getInt(KEY_IMAGE_FAST_PICK, 0)

    /** Whether events are sent to applog (on unless switched off for debugging). */
    fun isPostAppLogOpen(): Boolean = sp.getBoolean(KEY_POST_APP_LOG, true)

    /** Keeps React Native on the bundled pages, ignoring downloaded bundles. */
    fun getLimitRnUpgrade(): Boolean = sp.getBoolean(KEY_LIMIT_RN_UPGRADE, false)

    fun getUsePPE(): Boolean = sp.getBoolean(KEY_USE_PPE, false)

    fun getPpeEnvironment(): String = sp.getString(KEY_PPE_ENVIRONMENT, "") ?: ""

    /** Shows the splash ad on every start of a signed-in user. */
    fun getSplashAlwaysAd(): Boolean = sp.getBoolean(KEY_SPLASH_ALWAYS_AD, false)

    /** Opens the system developer options, where "don't keep activities" is switched off. */
    fun startDontKeepActivityPage(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            activity.startActivity(Intent(Settings.ACTION_SETTINGS))
        }
    }
}
