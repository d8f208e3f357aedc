/*
 * Shows a horizontal row with a login captcha text field, a clear button and a captcha image, and
 * tapping the image asks AccountHttpAgent for a new captcha. Text edits go through
 * afterTextChanged, which shows or hides the clear button and passes the text on to listener.
 * Request progress reaches listener through the handler's begin, failed and success callbacks. A
 * successful reply stores captchaId in verifyCodeId and shows the image built from captchaBase64,
 * so getVerifyCodeId returns the id of the image on screen. The handler reads listener and
 * lifecycle when each callback runs, not when the request is made.
 */
package com.ss.android.evvidex.account.login.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.model.AccountHttpAgent
import com.ss.android.evvidex.account.model.LoginImageCodeResultModel
import com.ss.android.evvidex.common.util.Utils

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

class LoginVerifyCodeView : LinearLayout, TextWatcher {

    private val mInputView by bind<EditText>(R.id.login_verify_code_et_input)
    private val mCloseView by bind<View>(R.id.login_verify_code_iv_close)
    private val mCodeImageView by bind<ImageView>(R.id.login_verify_code_riv_verify_image)

    /**
     * Every callback reaches this through a safe call, so nothing is reported while it is null.
     */
    var listener: OnVerifyCodeChangedListener? = null
    /**
     * Given to the HTTP handler through its lifecycle() override, and read each time that method
     * is called.
     */
    var lifecycle: PageLifecycle? = null

    interface OnVerifyCodeChangedListener {
        fun onVerifyCodeRequestBegin()
        fun onVerifyCodeRequestEnd(data: LoginImageCodeResultModel?, iResult: FailedResult?)
        fun onVerifyCodeInputChanged(s: Editable?)
    }

    /**
     * Starts as an empty string rather than null, and changes only through setVerifyCodeId or a
     * successful reply with a non-blank image.
     */
    private var verifyCodeId: String? = ""

    /**
     * All three constructors run the same setup. The layout is inflated into this view first, and
     * the clear button starts with a visibility that matches the current text, because
     * afterTextChanged has not fired yet.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_login_verify_code_view, this, true)
        orientation = LinearLayout.HORIZONTAL

        mInputView.addTextChangedListener(this)
        mCloseView.setVisible(!mInputView.text.isNullOrBlank())
        // Setting empty text fires afterTextChanged, which hides the button and reports the empty
        // text to listener.
        mCloseView.noDoubleClick { mInputView.setText("") }
        mCodeImageView.noDoubleClick { postToGetVerifyCode() }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_login_verify_code_view, this, true)
        orientation = LinearLayout.HORIZONTAL

        mInputView.addTextChangedListener(this)
        mCloseView.setVisible(!mInputView.text.isNullOrBlank())
        mCloseView.noDoubleClick { mInputView.setText("") }
        mCodeImageView.noDoubleClick { postToGetVerifyCode() }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_login_verify_code_view, this, true)
        orientation = LinearLayout.HORIZONTAL

        mInputView.addTextChangedListener(this)
        mCloseView.setVisible(!mInputView.text.isNullOrBlank())
        mCloseView.noDoubleClick { mInputView.setText("") }
        mCodeImageView.noDoubleClick { postToGetVerifyCode() }
    }


    fun getVerifyCodeId(): String? = verifyCodeId

    fun setVerifyCodeId(verifyCodeId: String?) {
        this.verifyCodeId = verifyCodeId
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * This is the only TextWatcher callback that does any work. A field holding only whitespace
     * counts as blank, so the clear button is hidden.
     */
    override fun afterTextChanged(s: Editable?) {
        mCloseView.setVisible(!mInputView.text.isNullOrBlank())
        listener?.onVerifyCodeInputChanged(s)
    }

    /**
     * Surrounding whitespace is trimmed, so " ab12 " gives "ab12", and missing text gives "".
     */
    fun getVerifyCodeText() = mInputView.text?.trim()?.toString() ?: ""

    /**
     * Each call sends a new request, and the image tap reaches it only through noDoubleClick.
     */
    fun postToGetVerifyCode() {
        AccountHttpAgent.postCaptchaImageForLogin(object :
                JsonResponseHandler<LoginImageCodeResultModel>() {

            override fun begin() {
                super.begin()
                listener?.onVerifyCodeRequestBegin()
            }

            override fun lifecycle(): PageLifecycle? {
                return lifecycle
            }

            // The listener gets a null model together with the failure, and the result is flagged
            // as handled before the base handler sees it.
            override fun failed(r: FailedResult) {
                listener?.onVerifyCodeRequestEnd(null, r)
                r.setIsHandled(true)
                super.failed(r)
            }

            // If captchaBase64 is null or blank, the stored id and the shown image stay as they
            // were.
            override fun success(data: LoginImageCodeResultModel) {
                if (!data.captchaBase64.isNullOrBlank()) {
                    // The id is stored before decoding, so if a later step throws, the new id is
                    // kept while the old image stays on screen.
                    setVerifyCodeId(data.captchaId)
                    val base64 = data.captchaBase64!!
                    try {
                        // keeps the part after the last comma
                        val index = base64.lastIndexOf(",")
                        // For "data:image/png;base64,AAA" this yields "AAA". With no comma, index
                        // is -1 and the whole text is kept.
                        val decodeStr = base64.substring(index + 1)
                        // Only the text after the last comma is passed to Utils.onDecodeClicked,
                        // and the result is shown as the image.
                        val bitmap = Utils.onDecodeClicked(decodeStr)
                        mCodeImageView.setImageBitmap(bitmap)
                        listener?.onVerifyCodeRequestEnd(data, null)
                    } catch (e: Throwable) {
                        // Any Throwable from decoding or from setting the image is printed and
                        // stops here, so onVerifyCodeRequestEnd is not called.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

}
