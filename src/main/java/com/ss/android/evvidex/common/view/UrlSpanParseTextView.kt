/*
 * Shows text as HTML, with newlines kept as line breaks, and turns each parsed link into a
 * clickable span drawn in linkUrlTextColor with no underline. A click goes to linkClickAction when
 * it is set; otherwise BridgeUtil parses the URL and opens a page when the context is a
 * BaseActivity. setText installs the movement method and a transparent highlight, and onTouchEvent
 * then reads the movement method's press state.
 */
package com.ss.android.evvidex.common.view

import android.content.Context
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.extension.getResourceColor

import platform.util.action.Action1

/**
 * 链接解析
 */
class UrlSpanParseTextView : AppCompatTextView {
    private val moveMethod: CustomMovementMethod = CustomMovementMethod.getInstance()
    /**
     * This is the default link colour; initView replaces it with the url_span_color attribute when
     * the view is inflated from XML.
     */
    var linkUrlTextColor: Int = getResourceColor(R.color.blue_4f4f9e)
    var linkClickAction: Action1<String>? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs ,0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Asks the base TextView to linkify plain web URLs in the text it is given.
        autoLinkMask = Linkify.WEB_URLS
        initView(context, attrs)
    }

    private fun initView(context: Context?, attrs: AttributeSet?) {
        // Without a context or attributes, the default link colour stays.
        context?: return
        attrs?: return
        val a = context.obtainStyledAttributes(attrs, R.styleable.UrlSpanParseTextView)
        linkUrlTextColor = a.getColor(R.styleable.UrlSpanParseTextView_url_span_color, getResourceColor(R.color.blue_4f4f9e))
    }

    override fun scrollTo(x: Int, y: Int) {
        // 禁止内容滚动
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (text == null || text.isEmpty()) {
            super.setText(text, type)
            return
        }

        // Html.fromHtml treats raw line breaks as whitespace, so "a\nb" becomes "a<br/>b" to keep
        // two lines; any other tags in the text are parsed too.
        val textStr: String = text.toString().replace("\n", "<br/>")
        val spanned = Html.fromHtml(textStr)
        val spannable = SpannableStringBuilder(spanned)
        // These are the URLSpans that fromHtml created from anchor tags.
        val spans = spannable.getSpans(0, textStr.length, URLSpan::class.java)

        spans.forEach { span ->
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            // Reusing the original flags makes the new span behave the same as the original at its
            // edges.
            val flag = spannable.getSpanFlags(span)
            // The URLSpan stays in place, and this span is laid over the same range.
            val clickSpan = object : ClickableSpan() {

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = linkUrlTextColor
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    if (span.url.isNullOrEmpty()) {
                        return
                    }
                    // The run block runs whenever the safe call yields null, which includes the
                    // case where no linkClickAction is set.
                    linkClickAction?.action(span.url)?: run {
                        // If the URL parses to null, the click does nothing.
                        val linkBody = BridgeUtil.parseWebViewUrl(span.url)
                        linkBody?.let {
                            if (context is BaseActivity) {
                                BridgeUtil.openPageFromType(context as BaseActivity, null, linkBody, (context as BaseActivity).pageName)
                            }
                        }
                    }
                }
            }
            spannable.setSpan(clickSpan, start, end, flag)
        }
        // TextView only routes taps to ClickableSpans when a movement method is set.
        movementMethod = CustomMovementMethod.getInstance()
        // The transparent highlight hides the tap background on pressed links.
        highlightColor = getResourceColor(R.color.transparent)
        super.setText(spannable, type)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // super.onTouchEvent still runs first, so the movement method handles the tap before its
        // flag is read.
        return super.onTouchEvent(event).let {
            // 如果选中了URLSpan则拦截事件, 如果未选中则把事件分配给父布局
            moveMethod?.isPressedSpan ?: it
        }
    }
}
