/*
 * Builds the photo publishing form, with a length-capped title, a length-capped description, a
 * title counter and a tip under the description. Each constructor inflates one layout and then
 * calls initView, which attaches text watchers to both fields and a click hook for the template
 * entry. mGooWorkViewVisible is shared state: notifyGoodWorkViewVisible sets it, and the
 * description watcher reads it to choose which pair of tip strings to show. mActivity must be set
 * before either bubble method is called, because the template bubble is inflated through it and
 * both bubbles are given it.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.bubble.TCSimpleBubbleWrapper
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper

import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.android.util.UiUtils
import platform.util.action.Action0

class PhotoPublishRichTitleView : RelativeLayout {

    var mDescriptionTemplateBubbleView: TextView? = null
    val mTitleEt by bind<EditText>(R.id.photo_publish_rich_title)
    private val mTitleCountTv by bind<TextView>(R.id.photo_publish_rich_title_count)
    val mDescriptionEt by bind<EditText>(R.id.photo_publish_rich_description)
    val mDescriptionBottomTip by bind<TextView>(R.id.photo_publish_rich_description_bottom_tip)
    val mDescriptionTemplateTv by bind<TextView>(R.id.photo_publish_rich_description_template)
    val mBubbleOuterContainer by bind<View>(R.id.photo_publish_description_container)
    val mAddTopicTv by bind<TextView>(R.id.photo_publish_rich_add_topic)
    val mGoodWorkTv by bind<TextView>(R.id.photo_publish_rich_good_work)
    val mAigcTv by bind<TextView>(R.id.photo_publish_aigc)
    var mActivity: FragmentActivity? = null
    var mDescriptionTemplateClickAction: Action0? = null

    /**
     * These limits are read again on every text change, so changing them affects only later edits;
     * the toasts and the counter format the current value.
     */
    var maxTitleLen = 20
    var maxDescriptionLen = 1000
    /**
     * This is the number of characters the tip asks for, counted without spaces and newlines.
     */
    var mRecommendDescriptionLen = 100
    var mGooWorkViewVisible = true
    private val mAigcTopic = "#AIGC"


    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_photo_publish_rich_title, this)
        // Inflation has to come before initView, because initView reaches views by ids that belong
        // to this layout.
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context,attrs){
        LayoutInflater.from(context).inflate(R.layout.layout_photo_publish_rich_title, this)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,attrs,defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.layout_photo_publish_rich_title, this)
        initView()
    }

    private fun initView(){
        mTitleEt.setOnClickListener{

        }
        mDescriptionEt.setOnClickListener{

        }
        mTitleEt.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setVisible(mTitleCountTv, s.toString().isNotEmpty())
                // The counter shows the raw length against the cap, for example 7 characters with
                // a cap of 20 gives "7/20".
                mTitleCountTv.text = "${s.toString().length}/${maxTitleLen}"
                if (s.toString().length > maxTitleLen){
                    ToastUtils.showCenterNormalToast(String.format(getResourceString(R.string.tc_title_upper_limit), maxTitleLen))
                    // Calling setText from inside the watcher runs this method again with exactly
                    // maxTitleLen characters. That nested run does not exceed the cap, so
                    // truncation happens once, and the counter the nested run writes is then
                    // replaced by the span below.
                    mTitleEt.text.toString().substring(0, maxTitleLen).apply {
                        mTitleEt.setText(SpannableStringBuilder(this))
                        mTitleEt.setSelection(maxTitleLen)
                    }
                    val span = SpannableStringBuilder("${maxTitleLen}/${maxTitleLen}")
                    // Half the length covers only the left number, because both sides have the
                    // same digits: "20/20" has length 5, and 5 / 2 = 2 colors "20".
                    span.setSpan(ForegroundColorSpan(Color.parseColor("#FD2866")), 0, span.length / 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mTitleCountTv.text = span
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        mDescriptionEt.hint = AppSettingManager.publishTipsDefaultIntro
        mDescriptionEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The tip counts only characters other than spaces and newlines, so tabs and other
                // whitespace still count.
                val description = s.toString().filter { it != ' ' && it != '\n' }
                // For example, with mRecommendDescriptionLen at 100 and 30 counted characters, the
                // tip is formatted with 70 and gets the prefix. An empty field gets no prefix and
                // is formatted with 100.
                mDescriptionBottomTip.text = if (description.length < mRecommendDescriptionLen){
                    val prefix = if (description.isNotEmpty()) "再" else ""
                    prefix + String.format(getResourceString(
                        if (mGooWorkViewVisible){
                            R.string.tc_write_more_word_for_recommend
                        }else{
                            R.string.tc_write_more_words_tip
                        }
                    ), (mRecommendDescriptionLen - description.length))
                }else{
                    getResourceString(
                        if (mGooWorkViewVisible){
                            R.string.tc_your_word_could_be_rate
                        }else{
                            R.string.tc_your_word_could_be_recommended
                        }
                    )
                }

                // The cap uses the raw length, spaces and newlines included, unlike the tip count
                // above.
                if (s.toString().length > maxDescriptionLen) {
                    ToastUtils.showCenterNormalToast(
                        String.format(getResourceString(R.string.tc_description_upper_limit), maxDescriptionLen)
                    )
                    // As with the title, the nested text change recomputes the tip for the
                    // truncated text and does not truncate again.
                    mDescriptionEt.text.toString().substring(0, maxDescriptionLen).apply {
                        mDescriptionEt.setText(SpannableStringBuilder(this))
                        mDescriptionEt.setSelection(maxDescriptionLen)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        mDescriptionTemplateTv.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View) {
                mDescriptionTemplateClickAction?.action()
            }

        })
    }


    /**
     * The tip is reset to the full mRecommendDescriptionLen count whatever the description holds.
     * Only the hidden case changes layout, swapping LEFT_OF for ALIGN_PARENT_END.
     */
    fun notifyGoodWorkViewVisible(visible: Boolean) {
        mGooWorkViewVisible = visible
        mDescriptionBottomTip.text = String.format(getResourceString(
            if (visible){
                R.string.tc_write_more_word_for_recommend
            }else{
                R.string.tc_write_more_words_tip
            }
        ), mRecommendDescriptionLen)
        if (visible) return
        val layoutParams = mDescriptionBottomTip.layoutParams
        if (layoutParams is LayoutParams){
            layoutParams.removeRule(LEFT_OF)
            layoutParams.addRule(ALIGN_PARENT_END)
            mDescriptionBottomTip.layoutParams = layoutParams
        }
    }

    /**
     * Returns null when no activity has been set. The layout is inflated without a parent, so the
     * bubble wrapper decides where it is attached.
     */
    private fun createTextStyleBubbleView(): View? {
        return if (mActivity != null) {
            mActivity!!.layoutInflater.inflate(R.layout.layout_user_home_count_style_bubble, null)
        } else {
            null
        }
    }

    fun setTemplateBubbleView() {
        // The template bubble is shown only once; the flag is kept in shared preferences
        val hasBubbleShow =
            (SharedPrefHelper.getInstance().sp.getString("user_publish_template_new_bubble", "") ?: "").isNotEmpty()
        if (hasBubbleShow) return
        // Nothing is done while a bubble view is still held; whenDismiss clears the reference.
        if (mDescriptionTemplateBubbleView == null) {
            val anchor = mDescriptionTemplateTv
            val bubble = createTextStyleBubbleView()
            // If the inflated root is not a TextView, the field stays null and the size and text
            // steps are skipped, but the view is still handed to the wrapper.
            if (bubble is TextView) {
                mDescriptionTemplateBubbleView = bubble
            }
            mDescriptionTemplateBubbleView?.textSize = 10f
            mDescriptionTemplateBubbleView?.text = "获更多赞"
            mDescriptionTemplateBubbleView?.let {
                setVisible(it, true)
            }
            val bubbleParam  = TCSimpleBubbleWrapper.SimpleBubbleParam(anchor, mActivity, bubble).apply {
                val container = mBubbleOuterContainer
                // The parent, offsets and dismiss behaviour are set only when the container is a
                // FrameLayout; otherwise the parameter keeps its own defaults.
                if (container is FrameLayout) {
                    parentView = container
                    // The dp offsets are converted to pixels through the application context.
                    horizontalOffset = UiUtils.dip2Px(EvviDexApplication.instance(), 61f).toInt()
                    verticalOffset = UiUtils.dip2Px(EvviDexApplication.instance(), 10f).toInt()
                    targetClickToDismiss = true
                    whenDismiss = {
                        mDescriptionTemplateBubbleView = null
                    }
                }
            }
            TCSimpleBubbleWrapper.showSimpleBubble(bubbleParam)
            // The flag is written as soon as the bubble is requested, so every later call returns
            // at the hasBubbleShow check.
            SharedPrefHelper.getInstance().sp.edit().putString("user_publish_template_new_bubble", "true").apply()
        }
    }

    /** Shows [tips] in a bubble over the good-work entry; the caller decides when it is due. */
    fun showGoodWorkTips(tips: String) {
        TCBubbleWrapper.showBubble(TCBubbleWrapper.BubbleParam(mGoodWorkTv, mActivity, tips))
    }
}
