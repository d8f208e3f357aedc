/*
 * Full-screen activity that lets the user crop an image to a circle and writes the result to a
 * given path. makeIntent packs the source and target paths into the intent, and parseArguments
 * validates them. initializeView loads the source into the crop view and wires the buttons, and
 * onCropImageComplete saves the cropped bitmap and finishes with RESULT_OK.
 */
package com.ss.android.evvidex.common

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.theartofdev.edmodo.cropper.CropImageView

import java.io.File

import platform.android.extension.bind
import platform.android.extension.fillStatusBarColor
import platform.android.extension.noDoubleClick
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.UiUtils

class TCCropImageActivity: BaseActivity(), CropImageView.OnCropImageCompleteListener {
    private var mResultPath: String? = null
    private val mCropImageView: CropImageView by bind(R.id.crop_image_v_image)
    private val mDoneView: View by bind(R.id.crop_image_tv_done)
    private val mBackView: View by bind(R.id.crop_image_iv_back)
    private val mFillView: View by bind(R.id.crop_image_v_fill)

    private var mImageUri: Uri? = null

    /**
     * Returns false only when both paths are non-blank and the source file exists, with mImageUri
     * set. Every other case returns true and leaves mImageUri null.
     */
    override fun parseArguments(intent: Intent?): Boolean {
        if(intent != null){
            val bundle = intent.extras
            if ( bundle != null) {
                val sourcePath = bundle.getString("source_path")
                mResultPath = bundle.getString("target_path")
                if (!sourcePath.isNullOrBlank() && !mResultPath.isNullOrBlank()) {
                    val sourceFile = File(sourcePath)
                    if (sourceFile.exists()) {
                        mImageUri = Uri.fromFile(sourceFile)
                        return false
                    }
                }
            }
        }
        return true
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        // Skipped when no URI was set, which leaves the buttons without listeners.
        if (mImageUri != null) {
            mCropImageView.setImageUriAsync(mImageUri)
            // A 1:1 ratio with an oval shape makes the crop area a circle.
            mCropImageView.setAspectRatio(1, 1)
            mCropImageView.setOnCropImageCompleteListener(this)
            mCropImageView.cropShape = CropImageView.CropShape.OVAL
            mDoneView.noDoubleClick {
                // Cropping runs asynchronously; the bitmap arrives in onCropImageComplete through
                // the listener set above.
                mCropImageView.getCroppedImageAsync()
            }
            mBackView.noDoubleClick {
                onBackPressed()
            }
            val fillLayoutParams = mFillView.layoutParams
            if (fillLayoutParams is ViewGroup.MarginLayoutParams) {
                // The fill height is the status bar height minus 8dp. For example, a 72px status
                // bar at density 3 gives 72 - 24 = 48px.
                fillLayoutParams.height = ScreenUtil.getStatusBarHeight(EvviDexApplication.instance()) - UiUtils.dip2Px(EvviDexApplication.instance(), 8f).toInt()
                mFillView.layoutParams = fillLayoutParams
            }
        }
    }

    override fun onCropImageComplete(cropImageView: CropImageView?, result: CropImageView.CropResult?) {
        // When the bitmap is missing or recycled, nothing is saved and the activity stays open.
        // Otherwise it is written at quality 100 to the target path.
        if (result?.bitmap != null && !result.bitmap.isRecycled && !mResultPath.isNullOrBlank()) {
            ImageUtils.saveBitmapToFile(result.bitmap, mResultPath, 100)
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun necessaryPermissions(): Array<String> {
        return arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun setStatusBar() {
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
        // The transparent fill and the overlay view are applied only from Android M upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.fillStatusBarColor(R.color.transparent, false)
            ImmersedStatusBarHelper.addTranslucentView(this, 0, 0xff, 0xff, 0xff)
        }
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_common_crop_image
    }

    override fun firstLoad() {

    }
    companion object {
        @JvmStatic
        fun makeIntent(resultFilePath: String, sourceFilePath: String): Intent {
            return TCIntentBuilder()
                .append("source_path", sourceFilePath)
                .append("target_path", resultFilePath)
                .append(TCCropImageActivity::class.java)
                .build()
        }
    }
}
