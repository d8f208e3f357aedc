/*
 * Builds a login agreement row: a check icon and a text line with a lead-in phrase and two
 * clickable agreement links, all rebuilt by updatePrivacyState whenever one of the five flag
 * properties is set. A tap on the text or on the view itself flips privacyChecked, whose setter
 * redraws the icon. Each constructor inflates the layout before the first redraw, because the
 * bound views come from that layout. lifecycle is read only during a redraw, so a value set later
 * reaches the link spans only at the next flag change.
 */
package com.ss.android.evvidex.account.login.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.publish.beat.flow.SimpleClickMovementMethod

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle

/**
 * 隐私协议
 */
class LoginAgreementView : FrameLayout {

    var lifecycle : PageLifecycle? = null

    private val mCheckImageView by bind<ImageView>(R.id.login_privacy_text_iv_check_view)
    private val mTextView by bind<TextView>(R.id.login_privacy_text_tv_body)
    private val mInsideContainer by bind<LinearLayout>(R.id.login_privacy_ll_inside_container)

    /**
     * Setting any of these flags, even to its current value, rebuilds the whole text and all
     * spans.
     */
    var privacyChecked = false
        set(value) {
            field = value
            updatePrivacyState()
        }

    var needCheck = false
        set(value) {
            field = value
            updatePrivacyState()
        }

    var gravityCenter = false
        set(value) {
            field = value
            updatePrivacyState()
        }

    var textChangeToClickToRead = false
        set(value) {
            field = value
            updatePrivacyState()
        }

    var includeTechAgreement = false
        set(value) {
            field = value
            updatePrivacyState()
        }

    constructor(context: Context): super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_login_privacy_text_view, this, true)
        updatePrivacyState()
        // Both the text view and the frame itself take the tap, and each flips privacyChecked so
        // the icon and text redraw.
        mTextView.noDoubleClick { privacyChecked = !privacyChecked }
        this.noDoubleClick { privacyChecked = !privacyChecked }
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_login_privacy_text_view, this, true)
        updatePrivacyState()
        mTextView.noDoubleClick { privacyChecked = !privacyChecked }
        this.noDoubleClick { privacyChecked = !privacyChecked }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_login_privacy_text_view, this, true)
        updatePrivacyState()
        mTextView.noDoubleClick { privacyChecked = !privacyChecked }
        this.noDoubleClick { privacyChecked = !privacyChecked }
    }

    private fun updatePrivacyState() {
        mCheckImageView.setVisible(this.needCheck)
        mCheckImageView.setImageResource(if (privacyChecked) R.drawable.login_agreement_check_icon
                                            else R.drawable.login_agreement_uncheck_icon )
        val builder = SpannableStringBuilder()
        // needCheck takes priority over textChangeToClickToRead, and the third phrase is used only
        // when neither is set.
        if (needCheck) {
            builder.append("已详细阅读并同意 ")
        } else if (textChangeToClickToRead){
            builder.append("点击查看 ")
        } else {
            builder.append("登录即表明同意 ")
        }
        builder.append(EvviDexApplication.instance().getString(R.string.set_user_terms))
        // The span marks only the last four characters of the builder, which is the tail of the
        // string just appended; with a builder of length 20, it covers 16 to 20.
        builder.setSpan(PrivacyClickSpan(this.lifecycle, "https://protocol.example/user-agreement"),
                builder.length - 4, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(" 和 ")
        builder.append(EvviDexApplication.instance().getString(R.string.set_privacy_agreement))
        builder.setSpan(PrivacyClickSpan(this.lifecycle, "https://protocol.example/app-privacy"),
                builder.length - 4, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Only a true flag changes gravity here; setting gravityCenter back to false leaves the
        // container and the text centered.
        if (gravityCenter) {
            changeGravityCenter(true)
            mTextView.gravity = Gravity.CENTER
        }
        mTextView.text = builder
        mTextView.movementMethod = SimpleClickMovementMethod.instance
    }

    private fun changeGravityCenter(center: Boolean) {
        // Inside this FrameLayout subclass, the bare name LayoutParams means
        // FrameLayout.LayoutParams. Assigning the params back is what applies the changed gravity.
        val params = mInsideContainer.layoutParams as LayoutParams
        if (center)
            params.gravity = Gravity.CENTER
        else
            params.gravity = Gravity.START
        mInsideContainer.layoutParams = params
    }
}
