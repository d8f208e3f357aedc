/*
 * Shows a full-screen screen whose image view starts with a composed image path, and lets a button
 * run the sky check and load a preview. The click runs updateSkyText, which writes the result into
 * a label, and calls loadPreviewImage only when that result is true. loadPreviewImage rebuilds the
 * composed path and passes it with the first usable template model to the checker, whose callback
 * updates the image view. The lateinit views must be bound in onCreate before any click can use
 * them.
 */
package com.ss.android.evvidex.wallpaper.controller

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.android.extension.fullScreen
import platform.android.extension.noStatusBar
import platform.android.util.ToastUtils

import unnamed.SkyChecker
import unnamed.SkyTemplateManager
import unnamed.SkyImageUtils

@SuppressLint("Registered")
class WallpaperDynamicActivity : BaseSwipeActivity() {

    lateinit var tvImage: ImageView

    private val skyChecker = SkyChecker(this)

    companion object

    lateinit var sampleText: TextView

    lateinit var btSkyCheck: Button
    lateinit var tvImagePath: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        fullScreen()
        noStatusBar()
        super.onCreate(savedInstanceState)

        sampleText = findViewById(R.id.sample_text)

        tvImage = findViewById(R.id.tv_image)

        btSkyCheck = findViewById(R.id.bt_sky_check)

        tvImagePath = findViewById(R.id.tv_image_path)

        // A false check leaves the image from onCreate in place and only updates the label.
        btSkyCheck.setOnClickListener {
            if (updateSkyText()) {
                loadPreviewImage()
            }
        }


        val path = SkyImageUtils.composeSkyAndBackground(SkyImageUtils.rawImagePath(), SkyTemplateManager.instance.getCurrentSky())

        ImageLoaderUtils.displayImage(this, path, tvImage)
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_wallpaper_dynamic
    }

    override fun firstLoad() {
    }

    private fun loadPreviewImage() {
        val models = SkyTemplateManager.instance.getUseAbleList()

        // An empty list shows a toast and returns, so models[0] below is never read from an empty
        // list.
        if (SkyTemplateManager.instance.getUseAbleList().size < 1) {
            ToastUtils.showCenter("未获取到模版数据")
            return
        }

        // Both log lines below measure milliseconds from this point, so time1 shows when the
        // bitmap arrived and time2 shows when the callback ended.
        val startTime = System.currentTimeMillis()

        val path = SkyImageUtils.composeSkyAndBackground(SkyImageUtils.rawImagePath(), SkyTemplateManager.instance.getCurrentSky())

        // A null path skips the preview silently, with no toast or log.
        if (path != null) {
            val model = models[0]
            skyChecker.loadPreview(path, model, {
                // A null bitmap keeps the current image and is only logged.
                if (it != null) {
                    LogUtil.d("######## time1 = ${(System.currentTimeMillis()) - startTime}")
                    tvImage.setImageBitmap(it)
                } else {
                    LogUtil.d("########    获取的 bitmap 为null")
                }
                LogUtil.d("######## time2 = ${(System.currentTimeMillis()) - startTime}")
            })
        }
    }


    /**
     * Returns the checker's result unchanged, so the click handler and the label always agree.
     */
    fun updateSkyText(): Boolean {
        val hasSky = skyChecker.checkSky()
        sampleText.text = if (hasSky) {
            "包含天空"
        } else {
            "不包含天空"
        }

        return hasSky
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
