/*
 * Shows a page of business licenses from AppSettingManager.businessLicenseList, building one
 * tappable text row per entry in code and adding it to a container from the layout. Tapping a row
 * opens the license URL, either in a web view or as a single-image preview, depending on the
 * entry's useWeb value. The back view finishes the activity, and makeIntent builds the launching
 * Intent with a page referrer.
 */
package com.ss.android.evvidex.setting.controller

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.extension.getResourceDrawable
import com.ss.android.evvidex.common.extension.getResourceString

import platform.android.extension.bind

class RelevantLicenseActivity : BaseActivity() {

    private val mBackImg: View by bind(R.id.left_btn)
    private val mTitleTv: TextView by bind(R.id.page_title)
    private val mContainer: LinearLayout by bind(R.id.relevant_license_container)

    override fun getViewLayout(): Int {
        return R.layout.activity_relevant_license
    }

    override fun firstLoad() {

    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        mBackImg.setOnClickListener {
            finish()
        }
        mTitleTv.text = getResourceString(R.string.relevant_license)
        // With an empty list only the title and back button are set up, and the container gets no
        // rows.
        if (AppSettingManager.businessLicenseList.isEmpty()) {
            return
        }
        // Rows are appended in list order. Each has 16dp horizontal and 20dp vertical padding,
        // with a right arrow drawable 4dp from the text. The dp values go through getDp and are
        // truncated by toInt.
        AppSettingManager.businessLicenseList.forEach { licenseModel ->
            TextView(this).apply {
                text = licenseModel.title
                setTextColor(getResourceColor(R.color.sezhi_7))
                setCompoundDrawablesWithIntrinsicBounds(null, null, getResourceDrawable(R.drawable.all_set_arrow), null)
                compoundDrawablePadding = 4.getDp().toInt()
                setPadding(16.getDp().toInt(), 20.getDp().toInt(), 16.getDp().toInt(), 20.getDp().toInt())
                gravity = Gravity.CENTER_VERTICAL
                textSize = 14f
                background = getDrawable(R.drawable.bg_white_bottom_1f161824)
                setOnClickListener {
                    // Only a useWeb value of exactly 1 opens the web view, and 0, 2 or any other
                    // value goes to the image preview.
                    if (licenseModel.useWeb == 1) {
                        IntentUtils.startWebViewActivity(this@RelevantLicenseActivity, licenseModel.licenseUrl)
                    } else {
                        // The single URL is wrapped in a one-element list and shown from index 0,
                        // and the preview also receives pageName.
                        IntentUtils.startImagePreViewActivity(this@RelevantLicenseActivity, arrayListOf(licenseModel.licenseUrl), 0, pageName)
                    }
                }
                mContainer.addView(this)
            }
        }
    }

    companion object {
        @JvmStatic
        fun makeIntent(refer: String): Intent {
            return TCIntentBuilder()
                    .append(RelevantLicenseActivity::class.java)
                    .appendPageRefer(refer)
                    .build()
        }
    }
}
