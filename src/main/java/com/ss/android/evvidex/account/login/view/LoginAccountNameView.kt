/*
 * Provides an account-name input row with a clear button. Each constructor inflates the row layout
 * into this view and shows the clear button only when the field has non-blank text. It also
 * registers the view itself as the field's TextWatcher. afterTextChanged then keeps the button's
 * visibility in step with the text and forwards each change to textListener. getAccountNameText
 * returns the trimmed input.
 */
package com.ss.android.evvidex.account.login.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.ss.android.evvidex.R
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible

class LoginAccountNameView : LinearLayout, TextWatcher {
    /**
     * internal so other code in the same module can reach the EditText directly.
     */
    internal val mInputView by bind<EditText>(R.id.account_name_et_input)
    private val mCloseView: View by bind(R.id.account_name_iv_remove_all)
    private var textListener: OnAccountNameChangedListener? = null

    fun getTextListener(): OnAccountNameChangedListener? {
        return textListener
    }

    fun setTextListener(listener: OnAccountNameChangedListener?) {
        this.textListener = listener
    }

    interface OnAccountNameChangedListener {
        fun onAccountTextChanged(s: Editable?)
    }

    /**
     * The three constructors run the same setup; a change to one must be copied to the others.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext())
                .inflate(R.layout.layout_login_account_name_view, this, true)
        orientation = HORIZONTAL
        background = this.resources.getDrawable(R.drawable.bkg_login_phone_number)
        // Sets the initial visibility here, because the watcher is attached only after this point.
        mCloseView.setVisible(!mInputView.text.isNullOrBlank())
        mCloseView.noDoubleClick {
            // Clearing fires afterTextChanged, which hides the button and passes the empty text to
            // textListener.
            mInputView.setText("")
        }
        mInputView.addTextChangedListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext())
                .inflate(R.layout.layout_login_account_name_view, this, true)
        orientation = HORIZONTAL
        background = this.resources.getDrawable(R.drawable.bkg_login_phone_number)
        mCloseView.setVisible(!mInputView.text.isNullOrBlank())
        mCloseView.noDoubleClick {
            mInputView.setText("")
        }
        mInputView.addTextChangedListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext())
                .inflate(R.layout.layout_login_account_name_view, this, true)
        orientation = HORIZONTAL
        background = this.resources.getDrawable(R.drawable.bkg_login_phone_number)
        mCloseView.setVisible(!mInputView.text.isNullOrBlank())
        mCloseView.noDoubleClick {
            mInputView.setText("")
        }
        mInputView.addTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable?) {
        // Text made only of whitespace counts as blank and also hides the clear button.
        mCloseView.setVisible(!s.isNullOrBlank())
        textListener?.onAccountTextChanged(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * A null text becomes "", and surrounding whitespace is removed, so "  abc " returns "abc".
     */
    fun getAccountNameText(): String {
        return mInputView.text?.toString().orEmpty().trim()
    }
}
