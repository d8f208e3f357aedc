/*
 * Previews a local image file, with the path taken from the intent, over the whole screen.
 * initializeView reads localPhotoPath, so it depends on parseArguments having set it first. An
 * image smaller than the screen on both axes loads into the zoom view, and anything else is
 * decoded from the file by the large-image view. A tap on the visible image view or on the
 * container runs the same close action, which sets the exit animation and finishes. Back uses the
 * same animation, and the page asks for storage read and write permissions.
 */
package com.ss.android.evvidex.publish.controller

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.widget.RelativeLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.view.ZoomImageView
import com.ss.android.evvidex.common.view.largeImage.LargeImageView
import com.ss.android.evvidex.common.view.largeImage.factory.FileBitmapDecoderFactory

import platform.android.extension.fullScreen
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible

import rx.functions.Action1

class PreviewPhotoActivity : BaseSwipeActivity() {

    /**
     * Stays empty if the intent has no path extra.
     */
    private var localPhotoPath: String = ""

    private lateinit var fragmentContainer: RelativeLayout
    private lateinit var liv: LargeImageView
    private lateinit var ziv: ZoomImageView

    companion object {

        @JvmStatic
        fun makeIntent(activity: Activity, localPhotoPath: String, referer: String): Intent {
            val intent = Intent(activity, PreviewPhotoActivity::class.java)
            intent.putExtra("local_photo_path", localPhotoPath)
            intent.putExtra("referer", referer)
            return intent
        }

    }

    private fun assignViews() {
        fragmentContainer = findViewById(R.id.fragment_container)
        liv = findViewById(R.id.liv)
        ziv = findViewById(R.id.ziv)
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_preview_photo
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        assignViews()

        // Shared by every tap handler. The zoom view calls it with null, which Action1<Void>
        // allows.
        val action = Action1<Void> {
            overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_alpha)
            finish()

        }

        var needLargeImage = true

        // A null size, meaning the file could not be measured, keeps needLargeImage true.
        val size: IntArray? = ImageUtils.getImageSize(localPhotoPath, true)
        if (size != null) {
            // Both sides must be strictly smaller than the screen. Example: a 1000x1500 image on a
            // 1080x1920 screen goes to the zoom view, while 1080 wide goes to the large view.
            if (size[0] < ScreenUtil.getScreen_width() && size[1] < ScreenUtil.getScreen_Height()) {
                needLargeImage = false
                ImageLoaderUtils.displayImage(this, "file://" + localPhotoPath, ziv)
            }
        }

        // Only one of the two views is ever visible, matching the loading path chosen above.
        setVisible(ziv, !needLargeImage)
        setVisible(liv, needLargeImage)

        if (needLargeImage) {
            liv.setImage(FileBitmapDecoderFactory(localPhotoPath))
            liv.noDoubleClick(action)
        } else {
            ziv.setCallback(object : ZoomImageView.ZoomImageViewCallback {
                // Flings are ignored.
                override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float) {

                }

                override fun onSingleClick() {
                    action.call(null)
                }
            })
        }
        // Taps outside the image also close the preview.
        fragmentContainer.noDoubleClick(action)
    }

    /**
     * Returns false when the intent or its extras are missing. Otherwise it returns the base class
     * result, with the path read before that result is used.
     */
    override fun parseArguments(intent: Intent?): Boolean {
        val parseSuccess = super.parseArguments(intent)
        if (intent != null) {
            val bundle: Bundle = intent.extras ?: return false
            localPhotoPath = bundle.getString("local_photo_path", "")
        } else {
            return false
        }
        return parseSuccess
    }


    override fun onBackPressed() {
        overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_alpha)
        super.onBackPressed()
    }

    override fun firstLoad() {

    }

    /**
     * fullScreen runs before the base class onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        fullScreen()
        super.onCreate(savedInstanceState)
    }

    override fun necessaryPermissions(): Array<String> {
        return arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

}
