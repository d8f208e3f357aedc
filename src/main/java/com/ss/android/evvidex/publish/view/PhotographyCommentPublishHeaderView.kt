/*
 * Provides a header with a title field and a description field for publishing a photography
 * comment. Each field shows a live character counter and cuts input back to its maximum. After
 * inflation, initView must be called first: it stores the page lifecycle used for toasts and
 * attaches the text watchers, so text set before it is neither counted nor truncated. Callers
 * prefill through updateTitleAndDescription and read values through the getters. Before publishing
 * they call checkInputLegal, which applies the non-empty and title-length rules.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.toActivity

import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle

/**
 * <pre>
 * 点评相关图片的标题描述内容输入组件
 *
</pre> *
 */
class PhotographyCommentPublishHeaderView : RelativeLayout {
    /**
     * Stored by initView. checkInputLegal shows its toasts only when this resolves to an activity,
     * so while it is null a failed check still returns false but shows nothing.
     */
    var pageLifecycle: PageLifecycle? = null
    private val titleEt: EditText by bind(R.id.ph_comment_title_et)
    private val titleEtCount: TextView by bind(R.id.ph_comment_title_et_count)
    private val titleHint: TextView by bind(R.id.ph_comment_title_hint)
    private val descriptionEt: EditText by bind(R.id.ph_comment_description_et)
    private val descriptionEtCount: TextView by bind(R.id.ph_comment_description_et_count)

    /**
     * These limits are read on every keystroke and every check, so changing them affects the next
     * edit without re-registering the watchers.
     */
    var maxTitleLen = 20
    var minTitleLen = 5
    var maxDescriptionLen = 200

    /**
     * Every constructor inflates the same layout into this view so the bound child views exist.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.layout_photography_comment_publish_header, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.layout_photography_comment_publish_header, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.layout_photography_comment_publish_header, this)
    }

    fun initView(pageLifecycle: PageLifecycle) {
        this.pageLifecycle = pageLifecycle
        titleEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Counts the whole current text, e.g. 7 characters shows 7/20; the counter is hidden
            // while the field is empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                titleEtCount.setVisible(s.toString().length > 0)
                titleEtCount.text = s.toString().length.toString() + "/" + maxTitleLen
                // On overflow, e.g. a paste making 25 characters, the text is cut to its first
                // maxTitleLen characters and the cursor is put at the end. setText re-enters this
                // watcher with exactly 20 characters, which writes a plain 20/20. The code below
                // then replaces it with a version whose first half is colored: length 5 divided by
                // 2 gives span 0..2, the leading 20.
                if (s.toString().length > maxTitleLen) {
                    ToastUtils.showCenter("点评标题最多" + maxTitleLen + "个字")
                    val resultStr = titleEt.text.toString().substring(0, maxTitleLen)
                    val builder = SpannableStringBuilder(resultStr)
                    titleEt.setText(builder)
                    titleEt.setSelection(maxTitleLen)

                    val textSpannable = SpannableStringBuilder("$maxTitleLen/$maxTitleLen")
                    textSpannable.setSpan(ForegroundColorSpan(Color.parseColor("#FD2866")), 0, (textSpannable.length / 2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    titleEtCount.text = textSpannable
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })

        descriptionEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Same counter and truncation as the title but with maxDescriptionLen; for 200/200 the
            // colored span is 0..3, the leading 200.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                descriptionEtCount.setVisible(s.toString().length > 0)
                descriptionEtCount.text = s.toString().length.toString() + "/" + maxDescriptionLen
                if (s.toString().length > maxDescriptionLen) {
                    ToastUtils.showCenter("点评内容最多" + maxDescriptionLen + "个字")
                    val resultStr = descriptionEt.text.toString().substring(0, maxDescriptionLen)
                    val builder = SpannableStringBuilder(resultStr)
                    descriptionEt.setText(builder)
                    descriptionEt.setSelection(maxDescriptionLen)

                    val textSpannable = SpannableStringBuilder("$maxDescriptionLen/$maxDescriptionLen")
                    textSpannable.setSpan(ForegroundColorSpan(Color.parseColor("#FD2866")), 0, (textSpannable.length / 2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    descriptionEtCount.text = textSpannable
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    /**
     * Empty arguments keep the current text. Because setText fires the watchers, prefilled text
     * updates the counters and is truncated, but only if initView ran first.
     */
    fun updateTitleAndDescription(title: String, description: String) {
        if (title.isNotEmpty()) {
            titleEt.setText(title)
        }

        if (description.isNotEmpty()) {
            descriptionEt.setText(description)
        }
    }

    /**
     * Prepends the hint label's text to the typed title; titleEtText gives the typed part alone.
     */
    val splicedTitle: String
        get() = titleHint.text.toString() + titleEt.text.toString()

    val titleEtText: String
        get() = titleEt.text.toString()

    val description: String
        get() = descriptionEt.text.toString()

    /**
     * 标题 + 描述 不能为空
     * 检查标题是否在规定长度范围内
     */
    fun checkInputLegal(): Boolean {
        // toast 需要判断最好的当前的页面是否在最上层，防止页面销毁后无法弹出toast
        val curActivity = pageLifecycle?.toActivity()
        // The rules are checked in order and only the first failure is reported. Returns true only
        // when both checks pass.
        when {
            checkTitleOrDescriptionEmpty() -> {
                curActivity?.let {
                    ToastUtils.showCenterNormalToast("标题或者描述不能为空哦～")
                }
            }
            checkTitleLengthInLegal() -> {
                curActivity?.let {
                    ToastUtils.showCenterNormalToast("标题输入${minTitleLen}~${maxTitleLen}个字哦~")
                }
            }
            else -> return true
        }
        return false
    }

    fun checkTitleOrDescriptionEmpty(): Boolean {
        return TextUtils.isEmpty(titleEtText)
                || TextUtils.isEmpty(description)
    }

    /**
     * Returns true when the title length is outside the allowed range: with 5..20, lengths 4 and
     * 21 give true, while 5 and 20 give false.
     */
    fun checkTitleLengthInLegal(): Boolean {
        val min = minTitleLen
        val max = maxTitleLen
        val len = titleEtText.length
        return min > len || max < len
    }
}
