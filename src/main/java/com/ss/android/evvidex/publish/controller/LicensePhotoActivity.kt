/*
 * Full-screen viewer for a business license image whose address arrives as an intent extra.
 * makeIntent packs the address and a referer, and parseArguments reads the address back, falling
 * back to a built-in default image when the key is absent and returning false when the intent has
 * no extras. initializeView sets the title, loads the image and makes both the navigation back
 * button and a tap on the image leave the screen. Both exits go through onBackPressed, which
 * applies a custom transition, and firstLoad does nothing.
 */
package com.ss.android.evvidex.publish.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import kotlin.jvm.JvmStatic

/**
 * 营业执照查看
 */
class LicensePhotoActivity : BaseSwipeActivity() {

    private val mNavigationView: SimpleNavigationView by bind(R.id.simple_navigation_view)
    /**
     * Empty until parseArguments reads the extra.
     */
    private var picUrl: String = ""
    private val licensePhotoIv: ImageView by bind(R.id.iv_license)

    companion object {
        // Extra key shared by makeIntent and parseArguments.
        const val KEY_PIC_URL = "picUrl"

        @JvmStatic
        fun makeIntent(activity: Activity, licensePicUrl: String, referer: String): Intent {
            val intent = Intent(activity, LicensePhotoActivity::class.java)
            intent.putExtra(KEY_PIC_URL, licensePicUrl)
            intent.putExtra("referer", referer)
            return intent
        }
    }

    /**
     * Returns false when the intent or its extras are null, otherwise the base class result; a
     * missing key uses the default image address.
     */
    override fun parseArguments(intent: Intent?): Boolean {
        val parseArguments = super.parseArguments(intent)

        intent?.extras?.let {
            picUrl = it.getString(KEY_PIC_URL, "https://s1.appbeta.photos.example/content-image/201907/539769605d46630074087f9eb48abbeb.jpg")
        } ?: return false
        return parseArguments
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        mNavigationView.setTitleText(resources.getString(R.string.businiess_profile_card))
        mNavigationView.setLeftOnClickListener { onBackPressed() }
        ImageLoaderUtils.displayImage(this, picUrl, licensePhotoIv)
        // Tapping the image closes the viewer just as back does.
        licensePhotoIv.noDoubleClick {
            onBackPressed()
        }
    }

    override fun firstLoad() {
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_license_photo
    }

    /**
     * The navigation button and the image tap both route here, so every exit uses the same
     * transition animation.
     */
    override fun onBackPressed() {
        overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_alpha)
        super.onBackPressed()
    }
}
