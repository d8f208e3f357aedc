/*
 * Stores the signed-in account's session and profile in one shared-preferences file and exposes
 * them through properties and modify methods. Most getters read the preference again on every
 * access, so they return stored state rather than a cached copy. JSON entries are decoded with the
 * injected Gson and fall back to a default object when the JSON is malformed. Login flows call a
 * modifyAccount overload, which writes the token and identity, tags the analytics user and starts
 * a new-user check. On logout, clear copies the icon, name and login type into a separate
 * last-account file, then wipes the account file. checkBindPhone and onBindResult share a map of
 * pending callbacks, keyed by a timestamp id.
 */
package com.ss.android.evvidex.common.app

import android.content.SharedPreferences
import android.util.Log
import android.webkit.CookieManager
import com.bytedance.applog.AppLog
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.account.login.LoginData
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.model.CommentCacheModel
import com.ss.android.evvidex.common.dialog.controller.DialogFactory
import com.ss.android.evvidex.common.entity.LoginEntity
import com.ss.android.evvidex.common.entity.LoginOtherEntity
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.model.bean.SiteBase
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.main.welcome.TCWelcomeResourceManager
import com.ss.android.evvidex.lorriren.sdk.TCLorrirenApi
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.model.PublishCirclesManager
import com.ss.android.evvidex.publish.model.PublishPreference
import com.ss.android.evvidex.setting.model.UserSettingsModel
import java.util.ArrayList
import java.util.HashMap
import platform.android.extension.toLongSafely
import platform.nanoinject.NanoInject

object AccountManager {
    const val FILE_NAME = "account"
    private const val LAST_ACCOUNT_FILE_NAME = "tc_last_account"

    private const val KEY_LAST_LOGIN_ICON = "key_last_login_icon"
    private const val KEY_LAST_LOGIN_NAME = "key_last_login_name"
    private const val KEY_LAST_LOGIN_TYPE = "key_last_login_type"
    private const val KEY_CURRENT_LOGIN_TYPE = "key_current_login_type"

    const val KEY_USER_TOKEN = "user_token"
    const val KEY_USER_IDENTITY = "user_identity"
    const val KEY_USER_NAME = "user_name"
    const val KEY_USER_ICON = "user_icon"
    const val KEY_USER_RED_DOT_INFO = "user_red_dot_info"
    const val KEY_USER_TAG_MARKS = "user_tagmarks"
    const val KEY_LAST_CIRCLE_ID = "last_second_item_id"
    const val KEY_USER_EXTRA_INFO = "user_extra_info"
    const val KEY_PHOTO_GALLERY_INFO = "photo_gallery_info"
    const val KEY_USER_IDENTITY_INFO = "user_identity_info"
    const val KEY_USER_DBOPEN_AUTH_INFO = "user_dbopen_auth_info"
    const val KEY_USER_COMMENT_INPUT_DATA = "user_comment_input_data"
    const val KEY_FEEDS_SWITCH = "feeds_switch"
    const val KEY_OWNER_TAG = "owner_tag"
    const val KEY_MOMENT_AUTHORIZED = "moment_authorized"
    private const val KEY_MOMENT_OPEN_STATUS = "key_moment_open_status"
    private const val KEY_DOUYIN_PERMISSION_VALID = "key_douyin_permission_valid"
    private const val KEY_DOUYIN_VIDEO_PERMISSION = "key_douyin_video_permission"

    private const val KEY_LAST_PUBLISH_SYNC_TO_DOUYIN_OPEN = "key_last_publish_sync_to_douyin_open"

    private const val KEY_HAS_BIND_DOUYIN = "key_has_bind_douyin"

    const val KEY_VERIFIED = "verified"

    const val LOGIN_TYPE_TC = "evvidex"
    const val LOGIN_TYPE_ONE_KEY = "onekey"
    const val LOGIN_TYPE_QQ = "qq"
    const val LOGIN_TYPE_WEIBO = "weibo"
    const val LOGIN_TYPE_WEIXIN = "weixin"
    const val LOGIN_TYPE_DOUYIN = "douyin"
    const val LOGIN_TYPE_MESSAGE_CODE = "cellphone"

    const val BIND_PHONE_ACTION_POSITION_PUBLISH = "publish"
    const val BIND_PHONE_ACTION_POSITION_COMMENT = "comment"
    const val BIND_PHONE_ACTION_POSITION_MESSAGE = "message"

    /**
     * The getter reads the preference, so the backing field that the setter writes is never read,
     * and the value survives restarts. The same pattern holds for every var property below. The "=
     * false" initializer assigns the field directly without calling the setter, so reaching
     * preference, which is declared later, is not a problem during object init.
     */
    var douyinPermissionValid: Boolean = false
        get() = preference.getBoolean(KEY_DOUYIN_PERMISSION_VALID, false)
        set(v) {
            field = v
            preference.edit().putBoolean(KEY_DOUYIN_PERMISSION_VALID, v).apply()
        }

    var hasBindDouyin: Boolean = false
        get() = preference.getBoolean(KEY_HAS_BIND_DOUYIN, false)
        set(v) {
            field = v
            preference.edit().putBoolean(KEY_HAS_BIND_DOUYIN, v).apply()
        }

    var hasDouyinVideoPermission: Boolean = false
        get() = preference.getBoolean(KEY_DOUYIN_VIDEO_PERMISSION, false)
        set(v) {
            field = v
            preference.edit().putBoolean(KEY_DOUYIN_VIDEO_PERMISSION, v).apply()
        }

    var lastPublishSyncToDouyinOpen: Boolean = false
        get() = preference.getBoolean(KEY_LAST_PUBLISH_SYNC_TO_DOUYIN_OPEN, false)
        set(v) {
            field = v
            preference.edit().putBoolean(KEY_LAST_PUBLISH_SYNC_TO_DOUYIN_OPEN, v).apply()
        }

    /**
     * Holds everything that clear wipes on logout. The last-account file below is kept apart so
     * the previous user's icon, name and type stay available after logout.
     */
    val preference: SharedPreferences = SharedPrefHelper.getInstance().getSp(FILE_NAME)
    private val mLastAccountPreference = SharedPrefHelper.getInstance().getSp(LAST_ACCOUNT_FILE_NAME)

    /**
     * Maps a bind-phone check id to the callback waiting for it. An entry stays until onBindResult
     * receives a matching id, and the map keeps only the latest callback stored for a given id.
     */
    private val mCallbackMap = HashMap<Long, ((checkResult: Boolean) -> Unit)>()

    var momentOpen: Boolean = false
        get() = preference.getBoolean(KEY_MOMENT_OPEN_STATUS, false)
        set(v) {
            field = v
            preference.edit().putBoolean(KEY_MOMENT_OPEN_STATUS, v).apply()
        }

    /**
     * Stored in the account file, so clear erases it. clear first copies it into lastLoginType.
     */
    var loginType: String? = ""
        get() = preference.getString(KEY_CURRENT_LOGIN_TYPE, "")
        set(v) {
            field = v
            preference.edit().putString(KEY_CURRENT_LOGIN_TYPE, v).apply()
        }

    var lastLoginIconUrl: String? = ""
        get() = mLastAccountPreference.getString(KEY_LAST_LOGIN_ICON, "")
        set(v) {
            field = v
            mLastAccountPreference.edit().putString(KEY_LAST_LOGIN_ICON, v).apply()
        }

    var lastLoginName: String? = ""
        get() = mLastAccountPreference.getString(KEY_LAST_LOGIN_NAME, "")
        set(v) {
            field = v
            mLastAccountPreference.edit().putString(KEY_LAST_LOGIN_NAME, v).apply()
        }

    var lastLoginType: String? = ""
        get() = mLastAccountPreference.getString(KEY_LAST_LOGIN_TYPE, "")
        set(v) {
            field = v
            mLastAccountPreference.edit().putString(KEY_LAST_LOGIN_TYPE, v).apply()
        }


    /**
     * Lets Java callers reach the singleton through a static method that returns the object
     * itself.
     */
    @JvmStatic
    fun instance(): AccountManager {
        return this
    }

    val userId: String
        get() = if (TestingEnvManager.getMockUserId().isNotBlank()) {
            TestingEnvManager.getMockUserId()
        } else {
            preference.getString(KEY_USER_IDENTITY, "") ?: ""
        }

    val userName: String
        get() = preference.getString(KEY_USER_NAME, "") ?: ""

    val token: String
        get() = if (TestingEnvManager.getMockUserToken().isNotBlank()) {
            TestingEnvManager.getMockUserToken()
        } else {
            preference.getString(KEY_USER_TOKEN, "") ?: ""
        }

    val icon: String
        get() = preference.getString(KEY_USER_ICON, "") ?: ""

    val userTagMark: Boolean
        get() = preference.getBoolean(KEY_USER_TAG_MARKS, false)

    val lastTopicId: String
        get() = preference.all[KEY_LAST_CIRCLE_ID]?.toString() ?: ""

    val lastCircleId: Long
        get() = preference.all[KEY_LAST_CIRCLE_ID]?.toString()?.toLongSafely() ?: 0L

    val extraInfo: AccountExtraInfo
        get() {
            val extraJson = preference.getString(KEY_USER_EXTRA_INFO, "")
            // Gson's fromJson returns null for an empty string, which covers the first run, so the
            // elvis supplies a default. Malformed JSON throws JsonSyntaxException and also falls
            // back. Each read builds a new object, so callers must write changes back through
            // modifyExtraInfo. The three getters below work the same way.
            return try {
                NanoInject.instance()[Gson::class.java].fromJson(
                        extraJson,
                        AccountExtraInfo::class.java
                ) ?: AccountExtraInfo()
            } catch (e: JsonSyntaxException) {
                AccountExtraInfo()
            }
        }

    val isLogin: Boolean
        get() = userId != "" && token != ""

    val galleryInfo: AccountGalleryInfo
        get() {
            val json = preference.getString(KEY_PHOTO_GALLERY_INFO, "")
            return try {
                NanoInject.instance()[Gson::class.java].fromJson(
                        json,
                        AccountGalleryInfo::class.java
                ) ?: AccountGalleryInfo()
            } catch (e: JsonSyntaxException) {
                AccountGalleryInfo()
            }
        }

    val identityInfo: AccountIdentityInfo
        get() {
            val json = preference.getString(KEY_USER_IDENTITY_INFO, "")
            return try {
                NanoInject.instance()[Gson::class.java].fromJson(
                        json,
                        AccountIdentityInfo::class.java
                ) ?: AccountIdentityInfo()
            } catch (e: JsonSyntaxException) {
                AccountIdentityInfo()
            }
        }

    val commentCacheModel: CommentCacheModel
        get() {
            val json = preference.getString(KEY_USER_COMMENT_INPUT_DATA, "")
            return try {
                NanoInject.instance()[Gson::class.java].fromJson(
                        json,
                        CommentCacheModel::class.java
                ) ?: CommentCacheModel()
            } catch (e: JsonSyntaxException) {
                CommentCacheModel()
            }
        }

    val dbOpenInfo: AccountDbOpenInfo
        get() {
            val json = preference.getString(KEY_USER_DBOPEN_AUTH_INFO, "")
            return try {
                NanoInject.instance()[Gson::class.java].fromJson(
                        json,
                        AccountDbOpenInfo::class.java
                ) ?: AccountDbOpenInfo()
            } catch (e: JsonSyntaxException) {
                AccountDbOpenInfo()
            }
        }

    fun modify(key: String, value: Any) {
        // A value of any type outside the five listed takes the else branch and returns before
        // apply, so nothing is written.
        Log.i(javaClass.name, "$key : $value")
        val editor = preference.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> return
        }
        editor.apply()
    }

    /**
     * Writes only the name, leaving the stored icon as it is. Location and description go into the
     * JSON extra info instead.
     */
    fun modifyAccountExcludeIcon(model: UserSettingsModel) {
        val editor = preference.edit()
        editor.putString(KEY_USER_NAME, model.name)
        editor.apply()

        // Decodes a new copy of the extra info, changes two fields and re-encodes it; fields not
        // set here keep their stored values.
        val info = extraInfo
        info.address = model.userLocation
        info.desc = model.description
        modifyExtraInfo(info)
    }

    fun modifyAccount(entity: LoginData) {
        // The parsed numeric id goes to AppLog, and its string form becomes the unique id at the
        // end. Only this overload stores the login type; the other two leave
        // KEY_CURRENT_LOGIN_TYPE unchanged.
        val userId = entity.identity.toLongSafely()
        AppLog.setUserID(userId)

        val editor = preference.edit()

        editor.putString(KEY_USER_TOKEN, entity.token)
        editor.putString(KEY_USER_IDENTITY, entity.identity)
        AppConsts.userId = entity.identity
        editor.putString(KEY_USER_NAME, entity.name)
        editor.putString(KEY_USER_ICON, entity.icon)
        editor.putString(KEY_CURRENT_LOGIN_TYPE, entity.loginType)
        editor.apply()

        // apply updates the in-memory preferences at once, so this check can already read the new
        // token and identity.
        UserHttpAgent.checkIsNewUser(null)

        appLogChange(userId.toString())
    }

    fun modifyAccount(entity: LoginEntity) {
        val userId = entity.identity.toLongSafely()
        AppLog.setUserID(userId)

        val editor = preference.edit()

        editor.putString(KEY_USER_TOKEN, entity.token)
        editor.putString(KEY_USER_IDENTITY, entity.identity)
        AppConsts.userId = entity.identity
        editor.putString(KEY_USER_NAME, entity.name)
        editor.putString(KEY_USER_ICON, entity.icon)
        editor.apply()

        UserHttpAgent.checkIsNewUser(null)

        appLogChange(userId.toString())
    }

    fun modifyAccount(entity: LoginOtherEntity) {
        val userId = entity.identity.toLongSafely()
        AppLog.setUserID(userId)

        val editor = preference.edit()

        editor.putString(KEY_USER_TOKEN, entity.token)
        editor.putString(KEY_USER_IDENTITY, entity.identity)
        AppConsts.userId = entity.identity
        editor.putString(KEY_USER_NAME, entity.name)
        editor.putString(KEY_USER_ICON, entity.icon)
        editor.apply()

        UserHttpAgent.checkIsNewUser(null)

        appLogChange(userId.toString())
    }

    fun modifyExtraInfo(info: AccountExtraInfo) {
        val editor = preference.edit()

        editor.putString(KEY_USER_EXTRA_INFO, NanoInject.instance()[Gson::class.java].toJson(info))
        editor.apply()
    }


    fun modifyPhotoGalleryInfo(info:AccountGalleryInfo){
        val editor = preference.edit()

        editor.putString(KEY_PHOTO_GALLERY_INFO, NanoInject.instance()[Gson::class.java].toJson(info))
        editor.apply()
    }

    fun modifyIdentityInfo(info: AccountIdentityInfo) {
        val editor = preference.edit()

        editor.putString(KEY_USER_IDENTITY_INFO, NanoInject.instance()[Gson::class.java].toJson(info))
        editor.apply()
    }

    fun modifyAccountDbOpenInfo(info: AccountDbOpenInfo) {
        // On the first save of bound info, when the key is absent, local sync is switched on.
        // Example: no stored entry and isBind true gives localSyncOpened true. Later saves keep
        // whatever value the caller passes.
        if (!preference.contains(KEY_USER_DBOPEN_AUTH_INFO) && info.isBind) {
            info.localSyncOpened = true
        }
        val editor = preference.edit()

        editor.putString(KEY_USER_DBOPEN_AUTH_INFO, NanoInject.instance()[Gson::class.java].toJson(info))
        editor.apply()
    }

    fun getSiteBase(): SiteBase {
        val siteBase = SiteBase()
        siteBase.icon = icon
        siteBase.site_id = userId
        return siteBase
    }

    //当前账号的标签.
    fun getOwnerTags(): List<TagEntity> {
        // Any Throwable during decoding, such as a malformed list, yields an empty list.
        return try {
            NanoInject.instance()[Gson::class.java].fromJson(
                    preference.getString(KEY_OWNER_TAG, ""),
                    object : TypeToken<List<TagEntity>>() {}.type
            )
        } catch (e: Throwable) {
            return ArrayList()
        }
    }

    fun modifyOwnerTags(tags: List<TagEntity>) {
        preference.edit().putString(KEY_OWNER_TAG, NanoInject.instance()[Gson::class.java].toJson(tags)).apply()
    }

    //是否被认证.
    val verified: Boolean get() {
        return preference.getBoolean(KEY_VERIFIED, false)
    }

    //是否已经设置朋友圈权限
    fun getMomentAuthorized(): Boolean {
        return preference.getBoolean(KEY_MOMENT_AUTHORIZED, false)
    }

    //退出登录时清除数据
    fun clear() {

        // The order matters. The old last-account data is wiped first, then icon, name and type
        // are read from the account file while it is still intact. Clearing the account file
        // before these reads would save empty strings as the last account.
        val editor = mLastAccountPreference.edit()
        editor.clear()
        editor.apply()
        lastLoginIconUrl = icon
        lastLoginName = userName
        lastLoginType = loginType


        val accountEditor = preference.edit()
        accountEditor.clear()
        accountEditor.apply()
        // Resets per-user publish, tip and new-user state so the next account starts fresh.
        PublishCirclesManager.getInstance().sDisSelectDefaultItemList.clear()
        PublishPreference.saveUnselectedDefaultList(ArrayList())
        SharedPrefHelper.getInstance().editor.putString("last_show_music_gather_tip_date", "").apply()
        SharedPrefTipUtils.setKadianTipHasShow(false)
        EvviDexMethod.isNewUser = false
        EvviDexMethod.hasNewUserShowTip = false
        CookieManager.getInstance().removeAllCookies(null)
        TCWelcomeResourceManager.instance.clearAndPreloadResources()
        // The session is cleared only when the SDK has been initialized.
        if (TCLorrirenApi.isInitialized) TCLorrirenApi.clearSession()
        // The default empty uid detaches analytics from the logged-out user.
        appLogChange()
    }

    fun appLogChange(uid: String = "") {
        AppLog.setUserUniqueID(uid)
    }

    fun checkBindPhone(actionPosition: String, pageName: String, mDialogFactory: DialogFactory, callback: (Boolean) -> Unit) {
        // A user who already has a mobile number gets callback(true) right away, synchronously.
        // Otherwise a dialog is shown and the answer arrives later.
        if (identityInfo.userMobile.isNullOrEmpty())
        //显示提示框需要绑定
        {
            // The millisecond timestamp serves as the id passed to the dialog; the bind flow is
            // expected to return it to onBindResult.
            val checkID: Long = System.currentTimeMillis()
            LogFacade.bindPhoneDialogPopUp("bind_cellphone", pageName, actionPosition)
            mDialogFactory.showGotoBindPhoneDialog(pageName, checkID)
            mCallbackMap[checkID] = callback
        } else {
            callback(true)
        }
    }

    fun onBindResult(checkId: Long, isBind: Boolean) {
        // Negative or unknown ids are ignored. The entry is removed after the call, so each
        // callback fires at most once.
        if (checkId >= 0 && mCallbackMap.containsKey(checkId)) {
            //说明是当前检查需要的回调
            val listener = mCallbackMap[checkId]!!
            listener(isBind)
            mCallbackMap.remove(checkId)
        }
    }
}
