/*
 * Shows an agreement checkbox or a tip text, next to two tappable links that open WebViewActivity.
 * The constructor inflates the layout and wires the listeners. The host must then call initialData
 * to supply the Activity and page name; until then the links do nothing. setViewCheckEnable
 * switches between a checkbox the user toggles and a hidden, pre-checked checkbox with a tip.
 * getCheckState reports consent to match, returning true whenever checking is disabled.
 */
package com.ss.android.evvidex.account.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.WebViewActivity

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.util.UiUtils

class UserAgreementView : LinearLayout {
    private val ctvCheckedAgreement: CheckedTextView by bind(R.id.ctv_checked_agreement)
    private val tvUncheckTip: TextView by bind(R.id.tv_tip)
    private val tvUserAgreement: TextView by bind(R.id.tv_user_agreement)
    private val tvPrivacyAgreement: TextView by bind(R.id.tv_privacy_agreement)
    /**
     * Set only by initialData; while it is null, taps on either link are ignored.
     */
    private var mActivity: Activity? = null
    private var mPageName: String? = null
    /**
     * Read by getCheckState: false means consent counts as given without the checkbox.
     */
    private var mCheckEnable: Boolean = false

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        // Inflation must come before initialView, which reads the bound child views.
        LayoutInflater.from(context).inflate(R.layout.user_agreenment_layout, this)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        initialView()
    }

    /**
     * Ignores the parent's height constraint and forces an EXACTLY height of 46 dp, converted by
     * UiUtils.dip2Px; the width spec passes through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                        UiUtils.dip2Px(EvviDexApplication.instance(), 46F).toInt(),
                        MeasureSpec.EXACTLY))
    }

    @SuppressLint("SetTextI18n")
    private fun initialView() {
        ctvCheckedAgreement.isChecked = false
        // The click toggles the check state by hand and then swaps the left drawable, because the
        // compound drawable set here does not follow isChecked by itself.
        ctvCheckedAgreement.setOnClickListener {
            ctvCheckedAgreement.isChecked = !ctvCheckedAgreement.isChecked
            updateCheckedButton()
        }
        updateCheckedButton()
        val userClauseStr = context.getString(R.string.set_user_terms)
        val privacyClauseStr = context.getString(R.string.set_privacy_agreement)
        tvUserAgreement.text = " ${userClauseStr} "
        tvPrivacyAgreement.text = " ${privacyClauseStr} "
        tvUserAgreement.noDoubleClick {
            mActivity?.let {
                // Both links build the intent the same way, with an empty second argument and the
                // current mPageName, then set the target class explicitly before starting it from
                // the host Activity.
                val intent = WebViewActivity.makeIntent("https://protocol.photos.example/user-agreement", "", mPageName)
                intent.setClass(it, WebViewActivity::class.java)
                it.startActivity(intent)
            }
        }
        tvPrivacyAgreement.noDoubleClick {
            mActivity?.let {
                val intent = WebViewActivity.makeIntent("https://protocol.photos.example/app-privacy", "", mPageName)
                intent.setClass(it, WebViewActivity::class.java)
                it.startActivity(intent)
            }
        }
    }

    fun initialData(activity: Activity?, pageName: String?,
                    checkEnable: Boolean = false, isRegister: Boolean = false) {
        mActivity = activity
        mPageName = pageName
        // Resets to unchecked first, so a reused view starts without consent; setViewCheckEnable
        // may then force it back to checked.
        ctvCheckedAgreement.isChecked = false
        setViewCheckEnable(checkEnable, isRegister)
    }

    fun setViewCheckEnable(checkEnable: Boolean, isRegister: Boolean) {
        mCheckEnable = checkEnable
        if (checkEnable) {
            tvUncheckTip.visibility = View.GONE
            ctvCheckedAgreement.visibility = View.VISIBLE
            updateCheckedButton()
        } else {
            // Forced checked so the hidden checkbox matches getCheckState, which returns true in
            // this mode anyway.
            ctvCheckedAgreement.isChecked = true
            ctvCheckedAgreement.visibility = View.GONE
            tvUncheckTip.visibility = View.VISIBLE
            // The tip text depends on the flow: isRegister true selects login_equals_permit,
            // otherwise click_to_view.
            tvUncheckTip.setText(if (isRegister) R.string.login_equals_permit else R.string.click_to_view)
        }
    }

    private fun updateCheckedButton() {
        if (ctvCheckedAgreement.isChecked) {
            val checkDrawable = ContextCompat.getDrawable(context, R.drawable.login_agreement_check_icon)
            ctvCheckedAgreement.setCompoundDrawablesWithIntrinsicBounds(checkDrawable, null, null, null)
        } else {
            val uncheckDrawable = ContextCompat.getDrawable(context, R.drawable.login_agreement_uncheck_icon)
            ctvCheckedAgreement.setCompoundDrawablesWithIntrinsicBounds(uncheckDrawable, null, null, null)
        }
    }

    /**
     * Example: after initialData(a, p, checkEnable = true) the result is false until the user taps
     * the checkbox; with checkEnable false it is always true.
     */
    fun getCheckState(): Boolean {
        return if (mCheckEnable) {
            ctvCheckedAgreement.isChecked
        } else {
            true
        }
    }
}
