package com.ss.android.evvidex.setting.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.view.SwitchView
import com.ss.android.evvidex.mine.model.MineHttpAgent
import com.ss.android.evvidex.mine.model.SiteResultModel
import com.ss.android.evvidex.setting.model.SettingHttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult

/**
 * Switches for the wallpaper functions of the user's works: wallpapers of followed users, reward
 * for wallpaper use, and a "following" watermark. Each switch writes its preference at once and
 * flips back when the request fails.
 */
class WallpaperFuncActivity : BaseSwipeActivity() {

    companion object {
        private const val KEY_SITE_ID = "site_id"

        @JvmStatic
        fun makeIntent(activity: Activity, siteId: String?): Intent =
            Intent(activity, WallpaperFuncActivity::class.java).putExtra(KEY_SITE_ID, siteId)
    }

    private var mSiteId = ""
    private lateinit var mFollowingSwitch: SwitchView
    private lateinit var mRewardSwitch: SwitchView
    private lateinit var mWatermarkSwitch: SwitchView

    override fun getViewLayout(): Int = R.layout.activity_wallpaper_func

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSiteId = intent.getStringExtra(KEY_SITE_ID) ?: ""
        findViewById<TextView>(R.id.page_title).setText(R.string.wallpaper_func_title)
        findViewById<View>(R.id.left_btn).setOnClickListener { onBackPressed() }
        mFollowingSwitch = findViewById(R.id.wallpaper_func_sv_following)
        mRewardSwitch = findViewById(R.id.wallpaper_func_sv_reward)
        mWatermarkSwitch = findViewById(R.id.wallpaper_func_sv_watermark)
        bindSwitch(mFollowingSwitch,
            { SettingHttpAgent.putPrefWallpaperFollowing(it) }, { SettingHttpAgent.deletePrefWallpaperFollowing(it) },
            { LogFacade.wallpaperSwitch(mSiteId, it, null) })
        bindSwitch(mRewardSwitch,
            { SettingHttpAgent.putPrefWallpaperReward(it) }, { SettingHttpAgent.deletePrefWallpaperReward(it) },
            { LogFacade.wallpaperSwitch(mSiteId, null, it) })
        bindSwitch(mWatermarkSwitch,
            { SettingHttpAgent.putPrefWallpaperFollowingWatermark(it) }, { SettingHttpAgent.deletePrefWallpaperFollowingWatermark(it) },
            { })
        firstLoad()
    }

    override fun firstLoad() {
        MineHttpAgent.getSiteResult(mSiteId, object : JsonResponseHandler<SiteResultModel>() {
            override fun lifecycle(): PageLifecycle = this@WallpaperFuncActivity

            override fun success(data: SiteResultModel) {
                val wallpaper = data.site?.wallpaper ?: return
                mFollowingSwitch.setOpened(wallpaper.wallpaperFollowing)
                mRewardSwitch.setOpened(wallpaper.wallpaperReward)
                mWatermarkSwitch.setOpened(wallpaper.waterpaperFollowingWatermark)
            }
        })
    }

    private fun bindSwitch(
        switchView: SwitchView,
        turnOn: (SimpleJsonResponseHandler) -> Unit,
        turnOff: (SimpleJsonResponseHandler) -> Unit,
        log: (Boolean) -> Unit
    ) {
        switchView.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView) = change(view, true)

            override fun toggleToOff(view: SwitchView) = change(view, false)

            private fun change(view: SwitchView, open: Boolean) {
                view.setOpened(open)
                val handler = object : SimpleJsonResponseHandler() {
                    override fun lifecycle(): PageLifecycle = this@WallpaperFuncActivity

                    override fun success() {
                        log(open)
                    }

                    override fun failed(result: FailedResult) {
                        super.failed(result)
                        view.setOpened(!open)
                    }
                }
                if (open) turnOn(handler) else turnOff(handler)
            }
        })
    }
}
