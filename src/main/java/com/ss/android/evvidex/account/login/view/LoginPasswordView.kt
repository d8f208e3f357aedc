/*
 * A password input with an eye icon that switches between masked and visible text. The view
 * registers itself as the field's text watcher; after each edit it forwards the text to
 * textListener and refreshes the eye. The eye appears only when the text is not blank. A click on
 * the eye flips mShowPassword, whose setter calls updateEyeState to switch the input type and icon
 * while keeping the selection.
 */
package com.ss.android.evvidex.account.login.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.ss.android.evvidex.R

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible

class LoginPasswordView : LinearLayout, TextWatcher {

    /**
     * Called on every edit from afterTextChanged, before the eye is refreshed.
     */
    var textListener: OnPasswordChangedListener? = null
    /**
     * Starts masked; every assignment goes through updateEyeState, so the input type and icon
     * follow the flag at once.
     */
    internal var mShowPassword = false
        set(value) {
            field = value
            updateEyeState()
        }

    private val mInputView by bind<EditText>(R.id.login_password_et_input)
    private val mEyeView by bind<ImageView>(R.id.login_password_iv_eye)

    /**
     * Each constructor repeats this setup; the early updateEyeState call applies the masked type
     * and hides the eye while the field is empty.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_login_password_view, this, true)
        orientation = LinearLayout.HORIZONTAL
        background = context.resources.getDrawable(R.drawable.bkg_login_phone_number)
        mInputView.addTextChangedListener(this)
        updateEyeState()
        mEyeView.noDoubleClick {
            mShowPassword = !mShowPassword
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_login_password_view, this, true)
        orientation = LinearLayout.HORIZONTAL
        background = context.resources.getDrawable(R.drawable.bkg_login_phone_number)
        mInputView.addTextChangedListener(this)
        updateEyeState()
        mEyeView.noDoubleClick {
            mShowPassword = !mShowPassword
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_login_password_view, this, true)
        orientation = LinearLayout.HORIZONTAL
        background = context.resources.getDrawable(R.drawable.bkg_login_phone_number)
        mInputView.addTextChangedListener(this)
        updateEyeState()
        mEyeView.noDoubleClick {
            mShowPassword = !mShowPassword
        }
    }

    private fun updateEyeState() {
        val text = mInputView.text
        // Whitespace-only text counts as empty, so the eye is hidden for "   ".
        val hasInput = text != null && !text.isBlank()
        mEyeView.setVisible(hasInput)

        // The selection is read before the input type is changed and set back afterwards, so
        // toggling keeps the cursor where it was.
        val start = mInputView.selectionStart
        val end = mInputView.selectionEnd
        val resId = if (mShowPassword) {
            // The type is reassigned only when it differs, so the calls that follow each keystroke
            // leave the type and selection alone.
            if (mInputView.inputType != (InputType.TYPE_CLASS_TEXT or
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                mInputView.inputType = (InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                mInputView.setSelection(start, end)
            }
            R.drawable.login_password_icon_eye_open
        } else {
            if (mInputView.inputType != (InputType.TYPE_CLASS_TEXT or
                            InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                mInputView.inputType = (InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_PASSWORD)
                mInputView.setSelection(start, end)
            }

            R.drawable.login_password_icon_eye_close
        }
        mEyeView.setImageResource(resId)
    }

    fun getPasswordText(): String {
        // Returns "" when the field has no text, never null.
        return mInputView.text?.toString() ?: ""
    }

    fun setInputHint(hint : String){
        mInputView.hint = hint
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // The listener sees the change before the eye visibility is updated.
        textListener?.onPasswordChanged(s)
        updateEyeState()
    }

    interface OnPasswordChangedListener{
        fun onPasswordChanged(s: Editable?);
    }
}
