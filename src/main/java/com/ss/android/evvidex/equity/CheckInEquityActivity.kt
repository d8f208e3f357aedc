/*
 * Hosts the check-in equity page as a single fragment inside a wrapper activity. makeIntent packs
 * the sign-in status as an object extra and the preselected equity type as a string.
 * parseArguments reads both back into fields, and getFragment passes those fields on to the
 * fragment, so parsing has to happen before the fragment is built. The activity also gives the
 * title bar a fixed background colour with white title text, and styles the status bar to match.
 */
package com.ss.android.evvidex.equity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.mine.home.pointStatus.V2StatusModel

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper

@PageName("check_in_equity_page")
class CheckInEquityActivity: BaseFragmentWrapperActivity() {
    private var mSignInStatus: V2StatusModel? = null
    private var mDefaultEquityType: String = ""

    companion object {
        private const val PARAMS_SIGN_IN_STATUS = "sign_in_status"
        private const val PARAMS_DEFAULT_EQUITY_TYPE = "default_selected_equity" // equity-type

        @JvmStatic
        @JvmOverloads
        fun makeIntent(refer: String, signInData: V2StatusModel? = null, defaultEquityType: String? = null): Intent {
            return TCIntentBuilder().append(CheckInEquityActivity::class.java)
                .appendObject(PARAMS_SIGN_IN_STATUS, signInData)
                .append(PARAMS_DEFAULT_EQUITY_TYPE, defaultEquityType ?: "")
                .appendPageRefer(refer)
                .build()
        }
    }

    override fun getFragment(): Fragment {
        return CheckInEquityFragment.make(this, mSignInStatus, mDefaultEquityType)
    }

    override fun parseArguments(intent: Intent?): Boolean {
        // The safe cast yields null when the extra is absent or is not a V2StatusModel, so the
        // fragment has to accept a null sign-in status.
        mSignInStatus = intent?.getSerializableExtra(PARAMS_SIGN_IN_STATUS) as? V2StatusModel
        mDefaultEquityType = intent?.getStringExtra(PARAMS_DEFAULT_EQUITY_TYPE) ?: ""
        return super.parseArguments(intent)
    }

    override fun initializeView(bundle: Bundle?) {
        super.initializeView(bundle)
        getTitleBar()?.setBackgroundColor(Color.parseColor("#202127"))
        mTitleLayout?.findViewById<TextView>(R.id.page_title)?.setTextColor(Color.parseColor("#FFFFFF"))
        updateTitleLeft("", R.drawable.titlebar_back_white_new)
    }

    override fun setStatusBar() {
        // Below API 23 the status bar is left unchanged. Setting systemUiVisibility to
        // LAYOUT_STABLE alone clears every other flag, including the light status bar flag, so the
        // status bar icons are drawn light over the filled colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
            val decorView = window.decorView

            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            decorView.systemUiVisibility = option
            fillStatusBarColor(R.color.gray_202127, false)
        }
    }

    override val pageTitle: String get() = "签到权益"
}
