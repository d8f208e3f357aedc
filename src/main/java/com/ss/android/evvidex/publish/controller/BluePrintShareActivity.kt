/*
 * Builds a share card from the filtered photo named in the intent extras, shows it, and lets the
 * user save the card or share it. onCreate reads the extras and sets up the date-stamp paint. It
 * then calls assignViews to bind views and click handlers, and initView to size and draw the card.
 * resolveSize sets the card size from two background drawables and the screen. drawCard paints the
 * background, logo, photo and date into cardBitmap. sharePhoto writes cardBitmap to the camera
 * folder once and remembers the file name in tempName. onDestroy deletes the working folder named
 * by filePath.
 */
package com.ss.android.evvidex.publish.controller

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextPaint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.ShareLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.BitmapUtil
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.publish.model.AutoMediaScanner

import java.io.File

import platform.android.util.ToastUtils
import platform.android.util.UiUtils

class BluePrintShareActivity : BaseActivity() {

    private lateinit var ivClose: ImageView
    private lateinit var ivCard: ImageView
    private lateinit var llWechat: LinearLayout
    private lateinit var llMoments: LinearLayout
    private lateinit var llSave: LinearLayout
    private lateinit var clBottom: ConstraintLayout

    /**
     * Photo passed through the intent; its upload cache path under filePath is the image drawn
     * into the card.
     */
    private var imageItem: PhotoUpImageItem? = null
    /**
     * Name of the card file already written by sharePhoto; empty means nothing has been saved yet,
     * so the next share or save writes a new file.
     */
    private var tempName: String = ""
    /**
     * Working folder under UploadTaskManager.FAILED_TASK_ROOT_DIR, built from the filename extra;
     * onDestroy deletes it.
     */
    private var filePath: String = ""
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    /**
     * White 20sp paint for the date text in drawCard, used with left alignment after the canvas is
     * translated.
     */
    private var textPaint: TextPaint? = null
    /**
     * Set by resolveSize to the screen width and the scaled height of the upper background;
     * drawCard uses them as the bitmap size.
     */
    private var cardWidth: Int = 0
    private var cardHeight: Int = 0
    private var cardBitmap: Bitmap? = null

    override fun getViewLayout(): Int {
        return R.layout.activity_blue_print_share
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = this.intent
        val bundle = intent.extras
        // Requires the extra that makeIntent stores; the non-null cast throws when it is absent.
        this.imageItem = bundle?.getSerializable(KEY_BLUE_PRINT_FILTERED_PHOTO) as PhotoUpImageItem
        this.filePath = UploadTaskManager.FAILED_TASK_ROOT_DIR + File.separator + bundle?.getString(KEY_BLUE_PRINT_FILTERED_PHOTO_FILENAME, "")
        screenWidth = ScreenUtil.getScreenSize(this)[0]
        screenHeight = ScreenUtil.getScreenSize(this)[1]
        textPaint = TextPaint().apply {
            isDither = true
            textSize = UiUtils.sp2px(this@BluePrintShareActivity, 20F).toFloat()
            color = Color.parseColor("#FFFFFF")
            textAlign = Paint.Align.LEFT
            // From API 26 the font comes from the font resource; older versions load the same face
            // from assets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                typeface = ResourcesCompat.getFont(this@BluePrintShareActivity, R.font.damion_regular)
            } else {
                typeface = Typeface.createFromAsset(this@BluePrintShareActivity.assets, "fonts/damion_regular.ttf");
            }
        }
        // Must run before initView, because resolveSize touches the lateinit ivCard and clBottom.
        assignViews()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the working folder holding the source photo once the screen goes away; the saved
        // card lives in the camera folder and is not affected.
        FileUtil.deleteFolderFile(filePath, true)
    }

    override fun firstLoad() {
    }

    private fun assignViews() {
        this.ivClose = findViewById(R.id.blue_print_iv_close)
        this.ivCard = findViewById(R.id.blue_print_iv_card)
        this.llWechat = findViewById(R.id.blue_print_ll_share_wechat)
        this.llMoments = findViewById(R.id.blue_print_ll_share_moments)
        this.llSave = findViewById(R.id.blue_print_ll_share_save)
        this.clBottom = findViewById(R.id.blue_print_cl_bottom)

        // A single listener serves all four views and dispatches on the view id.
        llWechat.setOnClickListener(onClickListener)
        llMoments.setOnClickListener(onClickListener)
        llSave.setOnClickListener(onClickListener)
        ivClose.setOnClickListener(onClickListener)
    }

    private fun initView() {
        LogFacade.popupAction("blueprint")
        // If sizing fails, the screen closes: a 0 card size can't make a bitmap.
        val size = resolveSize(R.drawable.bg_upper_blue_print_share, R.drawable.bg_bottom_blue_print_share)
        if (size != null) {
            this.cardWidth = size.first
            this.cardHeight = size.second
        } else {
            finish()
            return
        }
        // drawCard returns null for a null or empty path or when any bitmap fails to decode, and
        // the screen then closes.
        this.cardBitmap = drawCard(imageItem?.getUploadCachePath(filePath), cardWidth, cardHeight)
        if (cardBitmap == null) {
            finish()
        } else {
            this.ivCard.setImageBitmap(cardBitmap)
        }
    }

    // The card gets the upper background's share of the combined background height.
    private fun resolveSize(garbage: Int, rubbish: Int): Pair<Int, Int>? {
        // Both bitmaps exist only to read their heights; an OutOfMemoryError leaves one or both
        // null, and the method then returns null.
        var upperCard: Bitmap? = null
        var bottomCard: Bitmap? = null
        var hasError = false
        try {
            upperCard = BitmapUtil.getBitmapFromDrawable(resources.getDrawable(garbage))
            // Nested so the bottom drawable is only decoded after the upper one succeeds.
            try {
                bottomCard = BitmapUtil.getBitmapFromDrawable(resources.getDrawable(rubbish))
            } catch (error: OutOfMemoryError) {
                hasError = true
            }
        } catch (error: OutOfMemoryError) {
            hasError = true
        }
        if (hasError) {
            finish()
        }
        if (upperCard != null && bottomCard != null) {
            // Example: an upper height of 1200 and a bottom height of 400 give k = 0.75, so on a
            // 2000 px tall screen the card is 1500 px tall.
            val k = upperCard.height.toDouble() / (upperCard.height + bottomCard.height)
            val vHeight = (screenHeight * k).toInt()
            val params = ivCard.layoutParams
            // The ImageView gets the same height as the bitmap so the card is shown at its own
            // proportions.
            params.height = vHeight
            // The bottom drawable fills the area under the card as the bottom bar's background.
            clBottom.setBackgroundResource(rubbish)
            upperCard.recycle()
            return Pair(screenWidth, vHeight)
        } else {
            return null
        }
    }

    /**
     * Lays out a square photo area centred vertically, with the logo above it and the date below
     * it. Example: displayWidth equal to screenWidth gives dwRatio = 1. At density 3 the
     * horizontal margin is 60 px, so a 1080 px width gives sampleSize = 960. The photo then spans
     * x from 60 to 1020.
     */
    private fun drawCard(src: String?, displayWidth: Int, displayHeight: Int): Bitmap? {
        if (src == null || src == "") return null
        val result = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888)
        val bgBmp = BitmapFactory.decodeResource(resources, R.drawable.bg_upper_blue_print_share)
        val logoBmp = BitmapFactory.decodeResource(resources, R.drawable.logo_blue_print_share)
        val sampleBmp = BitmapUtil.readBitmapFromFileDescriptor(src)
        if (bgBmp == null) return null
        if (logoBmp == null) return null
        if (sampleBmp == null) return null

        var canvas = Canvas(result)
        LogcatUtils.d("xxx", "bgBmp:" + bgBmp.isRecycled)
        LogcatUtils.d("xxx", "bgBmp:" + bgBmp.getByteCount())
        LogcatUtils.d("xxx", "bgBmp:" + bgBmp.getRowBytes())
        // The upper background is stretched to fill the whole card, whatever its own aspect.
        canvas.drawBitmap(bgBmp, Rect(0, 0, bgBmp.width, bgBmp.height), Rect(0, 0, displayWidth, displayHeight), null)

        // Margins scale with how the card width compares to the screen width; with the card sized
        // by resolveSize the ratio is 1.
        val dwRatio = displayWidth.toFloat() / screenWidth;
        val marginHorizontal = DataTools.dip2px(this, 20 * dwRatio)
        val marginBottom = DataTools.dip2px(this, 10 * dwRatio)
        val sampleSize = displayWidth - marginHorizontal * 2
        val lr = logoBmp.width.toFloat() / logoBmp.height
        val l = marginHorizontal.toFloat()
        // The logo is 60% as wide as the photo area. Its height is width / lr, which keeps its
        // aspect, and its bottom edge sits marginBottom above the photo.
        val logoSize = 0.6F * sampleSize
        val b = ((displayHeight - sampleSize) / 2F) - marginBottom
        canvas.drawBitmap(logoBmp, Rect(0, 0, logoBmp.width, logoBmp.height), RectF(l, b - logoSize / lr, l + logoSize, b), null)

        val r = displayWidth - marginHorizontal
        val t = (displayHeight - sampleSize) / 2F
        val b1 = (displayHeight + sampleSize) / 2F
        // The photo is scaled into the square area, so a non-square source is stretched.
        canvas.drawBitmap(sampleBmp, Rect(0, 0, sampleBmp.width, sampleBmp.height), RectF(l, t, r.toFloat(), b1), null)

        val displayText = DateTimeUtils.formatGeneralEnglishDatetime()
        val textRect = Rect()
        textPaint?.getTextBounds(displayText, 0, displayText.length, textRect)
        // textRect.height() - textRect.bottom equals the distance from the glyph top to the
        // baseline. The text's top edge therefore lands marginBottom below the photo, and its
        // right edge lines up with the photo's right edge.
        canvas.translate(r - textRect.width().toFloat(), b1.toFloat() + marginBottom + textRect.height() - textRect.bottom)
        textPaint?.let { canvas.drawText(displayText, 0F, 0F, it) }
        return result
    }

    /**
     * The two share buttons pass their share type to sharePhoto and then log the action. The save
     * button passes none, which means save only, and logs a download click.
     */
    private val onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.blue_print_iv_close -> finish()
                R.id.blue_print_ll_share_moments -> {
                    sharePhoto("weixin")
                    ShareLogHelper.clickShareActionForBlueprint("blueprint", "blueprint_share_card", "weixin", pageRefer)
                }
                R.id.blue_print_ll_share_wechat -> {
                    sharePhoto("weixinfriend")
                    ShareLogHelper.clickShareActionForBlueprint("blueprint", "blueprint_share_card", "weixinfriend", pageRefer)
                }
                R.id.blue_print_ll_share_save -> {
                    sharePhoto()
                    ButtonClickLogHelper.clickBlueprintDownload("blueprint_download")
                }
            }
        }
    }

    /**
     * A null or empty shareType means save and show a toast; otherwise the card is shared from the
     * saved file. The first call writes a timestamped JPEG at quality 100 and hands it to
     * AutoMediaScanner. A failed write during a share clears tempName so the next tap tries again.
     * Once saved, shares reuse the file, while a later save clears tempName and writes a new
     * timestamped file. Nothing happens while cardBitmap is null.
     */
    private fun sharePhoto(shareType: String? = null) {
        if (tempName.isNullOrEmpty()) {
            if (cardBitmap != null) {
                tempName = "blueprint" + System.currentTimeMillis() + ".jpg"
                val saveOk = ImageUtils.saveBitmapToFile(cardBitmap, tempName, EvviDexMethod.getSystemCameraFileDirPermitImageFileDir(), 100);
                if (saveOk) {
                    AutoMediaScanner(
                        applicationContext,
                        arrayListOf(File(EvviDexMethod.getSystemCameraFileDirPermitImageFileDir() + "/" + tempName))
                    )
                    if (shareType.isNullOrEmpty()) {
                        ToastUtils.show("保存成功", 3500)
                    } else {
                        ShareUtils.shareLocalPhoto(this, EvviDexMethod.getSystemCameraFileDirPermitImageFileDir() + "/" + tempName, shareType)
                    }
                } else {
                    if (shareType.isNullOrEmpty()) {
                        ToastUtils.show("保存失败", 3500)
                    } else {
                        tempName = ""
                    }
                }
            }
        } else {
            if (shareType.isNullOrEmpty()) {
                tempName = ""
                // With tempName now empty, the recursive call takes the first branch and writes
                // the file, so it runs exactly once.
                sharePhoto()
            } else {
                ShareUtils.shareLocalPhoto(this, EvviDexMethod.getSystemCameraFileDirPermitImageFileDir() + "/" + tempName, shareType)
            }
        }
    }

    companion object {

        const val KEY_BLUE_PRINT_FILTERED_PHOTO = "blue_print_photo"
        const val KEY_BLUE_PRINT_FILTERED_PHOTO_FILENAME = "blue_print_photo_filename"

        @JvmStatic
        fun makeIntent(photoUpImageItem: PhotoUpImageItem, name: String, pageRefer: PageRefer): Intent {
            val intent = Intent(pageRefer.activityContext, BluePrintShareActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(KEY_BLUE_PRINT_FILTERED_PHOTO, photoUpImageItem)
            bundle.putString(KEY_BLUE_PRINT_FILTERED_PHOTO_FILENAME, name)
            intent.putExtras(bundle)
            return intent
        }
    }
}
