/*
 * Keeps app configuration in step with the server and the device. requestSettingsSdkData writes
 * the defaults of a fresh SettingsModel and a fixed license list into shared preferences.
 * requestAppSettingData fetches the remote app settings and copies them into AppSettingConsts for
 * in-memory reads and into preferences for later launches. postAppAlert sends a GET that describes
 * the app build, the device and the network. Each method that writes settings uses one editor and
 * commits it with apply, and the settings request forwards its lifecycle, begin, success and end
 * hooks to the caller's lambdas.
 */
package com.ss.android.evvidex.account.model

import android.os.Build
import androidx.collection.ArrayMap
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.ss.android.instrumentation.util.Connectivity
import com.ss.android.evvidex.application.AppSettingsModel
import com.ss.android.evvidex.application.PrivacyHostManager
import com.ss.android.evvidex.application.PublisherBannerModel
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.app.EvviDexDeviceHelper
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.settings.SettingsModel
import com.ss.android.evvidex.publish.model.PublishTabConst
import com.ss.android.evvidex.setting.model.LicenseModel
import platform.android.util.NetworkUtils
import platform.android.util.UiUtils
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleStringResponseHandler
import platform.http.result.IResult
import platform.nanoinject.NanoInject

object AppHttpAgent {

    /**
     * Makes no network call. The SettingsModel is freshly constructed, so every value written
     * below is that model's default, except businessLicenseList, which is replaced with the fixed
     * list before it is serialised. If a JsonSyntaxException escapes any step, apply is never
     * reached and none of the staged values are saved. The exception is then caught and the method
     * returns normally.
     */
    @JvmStatic
    fun requestSettingsSdkData() {
        try {
            // Gson is taken from NanoInject rather than created here, so serialisation uses
            // whatever instance that container provides.
            val gson: Gson = NanoInject.instance().get(Gson::class.java)

            val model = SettingsModel()

            val editor = AppSettingManager.instance().preference.edit()

            model.businessLicenseList = createBusinessLicenseList()

            editor.putBoolean(
                "key_user_landing_experiment",
                model.useLandingExperiment
            )
            editor.putBoolean(
                "key_photo_publish_show_sync_to_douyin",
                model.photoPublishShowSyncToDouyin
            )
            editor.putString(
                "key_photo_publish_description_template",
                model.photoPublishDescriptionTemplate
            )
            editor.putBoolean(
                "key_photo_publish_sync_to_douyin_open",
                model.photoPublishSyncToDouyinOpen
            )
            editor.putBoolean(
                "key_photo_publish_all_sync_to_douyin_open",
                model.photoPublishAllSyncToDouyinOpen
            )
            // trustWebHost is serialised with an explicit List<String> type token. The stored
            // value is therefore a JSON array of strings and can be read back with the same type.
            editor.putString(
                "trust_web_host",
                gson.toJson(model.trustWebHost, object : TypeToken<List<String>>() {
                }.type)
            )
            editor.putLong("key_splash_ad_hot_boot_interval_sec", model.adHotLoadTime)
            // The license list is stored as one JSON string, with each LicenseModel serialised
            // through Gson's field mapping.
            editor.putString("key_license_list", gson.toJson(model.businessLicenseList))

            editor.apply()
        } catch (e: JsonSyntaxException) {
        }
    }

    /**
     * Builds the license entries in a fixed order, each with a title and a URL. Only the second
     * entry sets useWeb to 1; the others keep LicenseModel's default. A new list is returned on
     * every call.
     */
    private fun createBusinessLicenseList(): List<LicenseModel> {
        val list = ArrayList<LicenseModel>()

        val license0 = LicenseModel()
        license0.title = "电信业务经营许可证"
        license0.licenseUrl = "https://static.app-cdn.example/business-license/zzdxyw-jyxk.png"
        list.add(license0)

        val license1 = LicenseModel()
        license1.title = "沪ICP备19019196号-3A"
        license1.licenseUrl = "https://beian.miit.gov.cn/"
        license1.useWeb = 1
        list.add(license1)

        //营业执照
        val license2 = LicenseModel()
        license2.title = "营业执照"
        license2.licenseUrl = "https://static.app-cdn.example/business-information/certificate.jpg"
        list.add(license2)

        val license3 = LicenseModel()
        license3.title = "网络文化经营许可证"
        license3.licenseUrl = "https://static.app-cdn.example/business-license/wlwh-jyxk.png"
        list.add(license3)

        val license4 = LicenseModel()
        license4.title = "出版物经营许可证"
        license4.licenseUrl = "https://static.app-cdn.example/business-license/cbw-jyxk.png"
        list.add(license4)
        return list
    }

    /**
     * Fetches remote settings with a GET. lifecycle defaults to null, and the handler returns it
     * from lifecycle() so HttpAgent can tie the request to a page when one is given.
     * beginCallBack, successCallBack and endCallBack are each called from the matching handler
     * hook.
     */
    @JvmStatic
    fun requestAppSettingData(
        beginCallBack: () -> Unit,
        successCallBack: (AppSettingsModel) -> Unit,
        endCallBack: () -> Unit,
        lifecycle: PageLifecycle? = null
    ) {
        val params: MutableMap<String, String> = ArrayMap()
        // When mainIdCache is null the parameter is still sent, as an empty string, so the query
        // always carries xingtu_device_id.
        params["xingtu_device_id"] = AppSettingManager.mainIdCache ?: ""
        HttpAgent.get(
            Urls.APP_SETTINGS,
            params,
            object : JsonResponseHandler<AppSettingsModel>() {
                override fun lifecycle(): PageLifecycle? {
                    return lifecycle
                }

                override fun begin() {
                    beginCallBack.invoke()
                }

                // Copies the response into two kinds of target. AppSettingConsts holds values in
                // memory for this process only, while this editor stages values in preferences so
                // they survive a restart. Some fields, such as appImageHost and redPacketVisible,
                // go to both.
                override fun success(data: AppSettingsModel) {
                    val editor = AppSettingManager.instance().preference.edit()

                    AppSettingConsts.appImageHost = data.appImageHost
                    AppSettingConsts.accountDeleteApply = data.accountDeleteApply
                    AppSettingConsts.accountDeleteVerify = data.accountDeleteVerify
                    editor.putString("app_image_host", data.appImageHost)
                    editor.putString("key_domain", data.domain)
                    editor.putInt("long_image_share", data.longImageShare)
                    editor.putInt("multi_photo_style", data.multiPhotoStyle)
                    editor.putBoolean("app_rn_setting", data.rnOpen)
                    editor.putInt("min_withdrawal", data.minWithdrawal)
                    editor.putInt("max_withdrawal", data.maxWithdrawal)
                    editor.putString("withdrawal_text", data.withdrawalText)
                    editor.putInt("dns_cache", data.dnsCache)
                    editor.putInt("timeout_fix", data.timeoutFix)
                    AppSettingConsts.redPacketVisible = data.redPacketVisible
                    AppSettingConsts.hbUrl = data.hbUrl
                    AppSettingConsts.hbIsPermission = data.hbIsPermission
                    AppSettingConsts.hbAuthorizeJumpLink = data.redPacketAuthorizeLink
                    // A null publishGuideBubbleUrl is stored as an empty string, so readers of
                    // this field never see null.
                    AppSettingConsts.publishGuideBubbleUrl = data.publishGuideBubbleUrl ?: ""
                    // Several server fields arrive as numbers and become booleans by comparison
                    // with 1. For example, isVideoSound 1 gives true, and 0 or 2 gives false.
                    // filterAuthorAutoFollow and addWallpaperWater below follow the same rule.
                    AppSettingConsts.isVideoSound = data.isVideoSound == 1
                    AppSettingConsts.showInfluenceLevel = data.showInfluenceLevel
                    // The banner position is set to 2, both in memory and in preferences, without
                    // reading the response.
                    AppSettingConsts.momentBannerPosition = 2
                    editor.putInt("moment_banner_position", 2)
                    editor.putBoolean("red_packet_visible", data.redPacketVisible)
                    editor.putInt("default_main_page", data.defaultMainPage)
                    editor.putString(
                        "photo_film_mini_program_id",
                        data.photoFilmAppId
                    )
                    editor.putString("camera_photo_pose_mode", data.photoMode)

                    editor.putString(
                        "search_default_words",
                        data.searchDefaultWords
                    )
                    editor.putInt("verification_apply", data.verificationApply)
                    editor.putInt("display_lorriren", data.displayLorriren)
                    editor.putBoolean("user_medal_open", data.usrCameraOpen)
                    editor.putString("filter_config_url", data.filterConfigUrl)
                    editor.putInt(
                        "memory_category_type",
                        data.memoryCategoryType
                    )
                    editor.putBoolean(
                        "filter_author_auto_follow",
                        data.filterAuthorAutoFollow == 1
                    )
                    editor.putBoolean("video_crbt_open", data.videoCrbtOpen)
                    editor.putString("video_crbt_url", data.videoCrbtUrl)
                    // Tab lists are converted to strings by PublishTabConst helpers before they
                    // are stored, so readers must parse them back in the matching format.
                    editor.putString(
                        "publish_tabs",
                        PublishTabConst.getPublishTabStr(data.publishTabs)
                    )
                    editor.putString(
                        "publish_default_tab",
                        data.publishDefaultTab
                    )
                    editor.putString(
                        "main_publisher_tabs",
                        PublishTabConst.getMainPublishTabRemoteString(data.mainPublisherTabs)
                    )
                    editor.putString(
                        "photography_basics_list_url",
                        data.photoBasicslistUrl
                    )
                    editor.putString(
                        "photography_basics_settings_url",
                        data.photoBasicsSettingUrl
                    )
                    editor.putBoolean("share_need_review", data.shareNeedReview)
                    editor.putInt("video_max_length", data.videoMaxLength)
                    editor.putString("default_filter_tab", data.defaultFilterTab)
                    editor.putBoolean(
                        "upload_image_with_ever_photo_id",
                        data.uploadImageWithLorrirenId
                    )
                    editor.putInt(
                        "max_upload_image_count",
                        data.maxUploadImageCount
                    )
                    editor.putInt(
                        "key_max_upload_live_photo_count",
                        data.maxUploadLivePhotoCount
                    )
                    editor.putInt(
                        "max_post_image_upload_count",
                        data.maxPostImageUploadCount
                    )

                    editor.putBoolean(
                        "show_sync2tt_fun",
                        data.showSyncToToutiaoFun
                    )
                    editor.putString(
                        "key_cdn_domain",
                        data.cdnDomain
                    )
                    editor.putBoolean(
                        "sensitive_information_encrypt",
                        data.isSensitiveInfoEncrypted
                    )
                    editor.putBoolean(
                        "key_close_proto_buf",
                        data.closeProtoBuffer
                    )
                    AppSettingManager.instance()
                    // isVideoClickToImmersion and useMainUserFragment are stored as ints, 1 for
                    // true and 0 for false. Readers must use getInt for these keys, since
                    // getBoolean on an int entry throws ClassCastException.
                    editor.putInt(
                        "key_is_video_click_to_immersion",
                        if (data.isVideoClickToImmersion) 1 else 0
                    )
                    editor.putBoolean(
                        "key_720p",
                        data.is720P
                    )
                    // A null autoBeatTmplId is stored as an empty string.
                    editor.putString(
                        "key_auto_beat_tmpl_id",
                        data.autoBeatTmplId ?: ""
                    )
                    editor.putInt(
                        "key_message_code_length",
                        data.messageCodeLength
                    )
                    editor.putBoolean(
                        "key_qq_login_use_app_sdk",
                        data.qqLoginUseAppSdk
                    )
                    editor.putInt(
                        "key_use_main_user_fragment",
                        if (data.useMainUserFragment) 1 else 0
                    )
                    editor.putString("key_yinpin_host_key", data.yinpinHostKey)
                    editor.putString("key_checkin_url", data.checkinUrl)
                    editor.putString(" im_prompt", data.imPrompt)
                    editor.putString(
                        "key_video_select_auth_url",
                        data.mainPublisherVideoSelectAuthorizationArticleUrl
                    )
                    editor.putBoolean(
                        "key_video_share_mini_program",
                        data.videoShareMiniProgram
                    )
                    editor.putInt(
                        "function_bottom_bubble_interval",
                        data.functionBottomBubbleInterval
                    )
                    editor.putBoolean(
                        "contributor_visible",
                        data.contributorVisible
                    )
                    editor.putString(
                        "video_cover_url_prefix",
                        data.videoCoverPrefix
                    )
                    editor.putString(
                        "publish_tips_popup_url",
                        data.publishTipsPopupUrl
                    )
                    editor.putString(
                        "publish_tips_default_intro",
                        data.publishTipsDefaultIntro
                    )
                    editor.putBoolean(
                        "publish_sync_all_to_douyin",
                        data.isSyncAllToDouyin
                    )
                    editor.putInt(
                        "douyin_excellent_work_min_image_count",
                        data.minExcellectWorkImageCount
                    )
                    editor.putBoolean("has_reward_event", data.hasRewardEvent)

                    // The three upload limits are set through setter methods on AppSettingConsts.
                    // The same values were already staged in preferences above.
                    AppSettingConsts.setMaxUploadImageCount(data.maxUploadImageCount)
                    AppSettingConsts.setMaxPostImageUploadCount(data.maxPostImageUploadCount)
                    AppSettingConsts.setMaxPostLivePhotoUploadCount(data.maxUploadLivePhotoCount)
                    // apply runs here, before the remaining in-memory assignments. Values set
                    // after this line live only in AppSettingConsts and the other holders and are
                    // not written by this editor.
                    editor.apply()

                    AppSettingConsts.addWallpaperWater = data.addWallpaperWater == 1
                    AppSettingConsts.addBeatvideoWater = data.addBeatVideoWater
                    AppSettingConsts.smsInterval = data.smsSendInterval
                    AppSettingConsts.wallpaperAdSwitch = data.wallpaperAdSwitch
                    AppSettingConsts.openPushPopMsgSetting = data.openPushPopMsgSetting
                    AppSettingConsts.momentCard = data.momentCard
                    AppSettingConsts.paidCoursesSwitch = data.courseSwitch
                    AppSettingConsts.functionGuideBubbleInterval =
                        data.functionGuideBubbleInterval
                    AppSettingConsts.functionGuideBubbleHideInterval =
                        data.functionGuideBubbleHideInterval
                    AppSettingConsts.followEffectDailyLimit = data.dailyLimit
                    AppSettingConsts.followEffectWeeklyLimit = data.weeklyLimit
                    AppSettingConsts.followEffectDailyInterval = data.dailyInterval
                    AppSettingConsts.followEffectWeeklyInterval = data.weeklyInterval
                    AppSettingConsts.maxRewardPrice = data.maxRewardPrice
                    AppSettingConsts.isForceCategory = data.isForceCategory
                    AppSettingConsts.messageLooperInterval = data.messageLooperInterval
                    // The banner model and the allowed privacy hosts go to their own holders, and
                    // PrivacyHostManager.save receives the host list exactly as parsed.
                    PublisherBannerModel.model = data.publisherBanner
                    PrivacyHostManager.save(data.privacyHeaderAllowedHosts)

                    AppSettingManager.modifyPublishEntryTabList(data.mainPublishEntry)
                    AppSettingManager.modifySelectMusicConfig(data.selectMusicConfig)
                    // The caller's success lambda runs last. By the time it sees the data, every
                    // setting above is already in AppSettingConsts and applied to preferences.
                    successCallBack.invoke(data)
                }

                // end ignores the result and just calls endCallBack, so callers get no success or
                // error detail from this hook.
                override fun end(result: IResult) {
                    endCallBack.invoke()
                }
            }
        )
    }

    /**
     * Sends one GET with app and device details as query parameters and passes the raw string
     * response to the caller's handler.
     */
    @JvmStatic
    fun postAppAlert(handler: SimpleStringResponseHandler) {
        val context = EvviDexAppContext.context
        val params: MutableMap<String, String> = HashMap()
        params["lang"] = "zh"
        params["carrier"] = Connectivity.carrierNameFromContext(context)
        params["access"] = NetworkUtils.getNetworkAccessType(context)
        params["iid"] = EvviDexDeviceHelper.installId
        params["device_id"] = EvviDexDeviceHelper.deviceId
        // ac repeats the network access type already sent as access, and manifest_version_code
        // below repeats version_code, so each pair always carries equal values.
        params["ac"] = NetworkUtils.getNetworkAccessType(context)
        params["channel"] = EvviDexAppContext.getChannel()
        params["aid"] = EvviDexAppContext.getAid().toString()
        params["app_name"] = EvviDexAppContext.getAppName()
        params["version_code"] = EvviDexAppContext.getVersionCode().toString()
        params["version_name"] = EvviDexAppContext.getVersion()
        params["device_platform"] = "android"
        // ssmix and device_type both carry Build.MODEL.
        params["ssmix"] = Build.MODEL
        params["device_type"] = Build.MODEL
        params["device_brand"] = Build.PRODUCT
        params["language"] = "zh"
        // os_api is the numeric SDK level as text, for example 33, while os_version is the release
        // string.
        params["os_api"] = Build.VERSION.SDK_INT.toString()
        params["os_version"] = Build.VERSION.RELEASE
        params["manifest_version_code"] = EvviDexAppContext.getVersionCode().toString()
        params["resolution"] = UiUtils.getScreenResolution(context)
        params["dpi"] = UiUtils.getDpi(context).toString()
        // The target address goes through Urls.onTestingServer before the request, so the final
        // host is chosen there.
        HttpAgent.get(Urls.onTestingServer("https://i.alert-service.example/service/2/app_alert/"), params, handler)
    }
}
