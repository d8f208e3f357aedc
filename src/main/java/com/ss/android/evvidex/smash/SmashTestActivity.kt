/*
 * Test screen for the sky and watercolor features. The sky-check button first asks the generator
 * whether the image contains sky and, only if it does, builds a preview from the first usable sky
 * template and shows it in the image view. The watercolor button only checks the template list and
 * logs when it is empty. On creation the source image is loaded into that same image view, so a
 * successful preview replaces it.
 */
package com.ss.android.evvidex.smash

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

import unnamed.SkyPreviewGenerator
import unnamed.SkyTemplateManager
import unnamed.WaterColorTemplate
import unnamed.WaterColorTemplateManager
import unnamed.ImagePathResolver

@SuppressLint("Registered")
class SmashTestActivity : BaseSwipeActivity() {
    /////////////////////////////////////////////////////////////////////////////
    // 天空效果
    /////////////////////////////////////////////////////////////////////////////
    private var skyPreviewGenerator = SkyPreviewGenerator()
    private var waterColorTemplate = WaterColorTemplate()
    lateinit var sampleText: TextView
    lateinit var tvImage: ImageView
    lateinit var btSkyCheck: Button
    lateinit var btMakeImages: Button
    lateinit var tvImagePath: TextView

    /**
     * 生成预览 Bitmap
     */
    private fun showPreview() {
        val galleryList = SkyTemplateManager.instance.getUsableList()
        // Returns with a toast when no usable template exists, which keeps galleryList[0] below
        // from going out of bounds.
        if (SkyTemplateManager.instance.getUsableList().isEmpty()) {
            ToastUtils.showCenter("未获取到模版数据")
            return
        }
        val startTime = System.currentTimeMillis()
        val sourcePath = ImagePathResolver.buildPath(ImagePathResolver.getImageDir(), SkyTemplateManager.instance.getSourceImageName())
        // A null path from buildPath skips the preview silently, with no toast or log.
        sourcePath?.let {
            // time1 and time2 log milliseconds since startTime; for example 120 means 120 ms
            // passed between the click and the callback.
            skyPreviewGenerator.getPreviewImage(it, galleryList[0]) { bitmap, hasSky ->
                if (bitmap != null) {
                    LogUtil.d("######## time1 = " + (System.currentTimeMillis() - startTime))
                    tvImage.setImageBitmap(bitmap)
                } else {
                    LogUtil.d("######## 获取的 bitmap 为null")
                }
                LogUtil.d("######## time2 = " + (System.currentTimeMillis() - startTime))
            }
        }
    }

    /**
     * Writes the result into sampleText as well as returning it, so the label and the caller's
     * branch always agree.
     */
    fun checkContainsSky(): Boolean {
        val result = skyPreviewGenerator.containsSky()
        sampleText.text = if (result) "包含天空" else "不包含天空"
        return result
    }

    fun checkWaterColorReady() {
        val download = WaterColorTemplateManager.instance.getTemplateList()
        if (download.isEmpty()) {
            LogUtil.d("########  WaterColor is  empty!")
            return
        }
        val startTime = System.currentTimeMillis()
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

    override fun firstLoad() {
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_samsh_test
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        fullScreen()
        noStatusBar()

        super.onCreate(savedInstanceState)
        // The lateinit views are bound only here, after super.onCreate; reading any of them before
        // this point throws.
        sampleText = findViewById(R.id.sample_text)
        tvImage = findViewById(R.id.tv_image)
        btSkyCheck = findViewById(R.id.bt_sky_check)
        btMakeImages = findViewById(R.id.bt_water_color_make_image)
        tvImagePath = findViewById(R.id.tv_image_path)
        btSkyCheck.setOnClickListener {
            if (checkContainsSky()) {
                showPreview()
            }
        }
        btMakeImages.setOnClickListener {
            checkWaterColorReady()
        }
        ImageLoaderUtils.displayImage(this, ImagePathResolver.buildPath(ImagePathResolver.getImageDir(), SkyTemplateManager.instance.getSourceImageName()), tvImage)
    }

    companion object
}
