/*
 * A card that shows one Permission: title, remaining time, a banner scaled to the view width, a
 * description, a more-details link and an action button. updateEquity fills every part in one
 * pass. Descriptions that start as a div block are parsed as HTML. The nested
 * AndroidFontTagHandler turns android-font tags into color and size spans. It reads tag attributes
 * by reflection from the parser's fields, then marks the text between each opening and closing
 * tag.
 */
package com.ss.android.evvidex.equity

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getSp
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.mine.home.pointStatus.V2StatusModel
import com.ss.android.evvidex.mine.home.pointStatus.V2StatusModel.Companion.Permission

import java.lang.reflect.Field
import java.util.HashMap

import org.xml.sax.XMLReader

import platform.android.extension.bind
import platform.android.extension.toIntSafely
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil

class SignInEquityItemCardView : FrameLayout {

    private val mTvTitle: TextView by bind(R.id.tv_sign_in_equity_card_title)
    private val mTvRemainingTime: TextView by bind(R.id.tv_sign_in_equity_card_remaining_time)
    private val mIvImage: ImageView by bind(R.id.iv_sign_in_equity_card_img)
    private val mTvDesc: TextView by bind(R.id.tv_sign_in_equity_desc)
    private val mShowMoreBtn: TextView by bind(R.id.tv_sign_in_equity_show_more)
    private val mTvActionBtn: TextView by bind(R.id.iv_sign_in_equity_action_btn)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The layout is attached to this FrameLayout, so the bound child views can be found inside it.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.item_sign_in_equity_card_view, this, true)
    }

    /**
     * Html.fromHtml with flags and a TagHandler needs API 24. A null equity leaves the card
     * untouched.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun updateEquity(lifecycle: PageLifecycle, status: V2StatusModel, equity: Permission?) {
        equity?.let {
            mTvTitle.text = equity.text
            val permissionDuration = status.permissionDuration
            // The remaining-time row depends on the status' permissionDuration, not on the equity
            // itself.
            mTvRemainingTime.visibility = if (permissionDuration > 0) VISIBLE else GONE
            mTvRemainingTime.text = equity.statusDesc
            mIvImage.post(object: Runnable{
                // The work is posted so it runs after layout, when measuredWidth has a value. For
                // example, a width of 538 gives a height of 538/269*178 = 356.
                override fun run() {
                    // banner keeps a 269:178 aspect ratio
                    val layoutParams = LinearLayout.LayoutParams(mIvImage.measuredWidth, (mIvImage.measuredWidth.toDouble()/269*178).toInt())
                    mIvImage.layoutParams = layoutParams
                    ImageLoaderUtils.displayImage(lifecycle, equity.bannerUrl, mIvImage)
                }
            })
            // Only text starting with "<div" is parsed. If parsing throws, for example on a color
            // the tag handler cannot parse, the raw string is shown instead.
            if (equity.desc.startsWith("<div")) {
                try {
                    mTvDesc.text = Html.fromHtml(equity.desc, Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV, null, AndroidFontTagHandler())
                } catch (e:Exception) {
                    mTvDesc.text = equity.desc
                    e.printStackTrace()
                }
            } else {
                mTvDesc.text = equity.desc
            }
            // The link is hidden when moreDetail is empty, but its click listener is still set.
            mShowMoreBtn.visibility = if (equity.moreDetail.isNotEmpty()) VISIBLE else GONE
            mShowMoreBtn.setOnClickListener {
                BridgeUtil.jumpByUrl(lifecycle, equity.moreDetail)
            }
            mTvActionBtn.text = equity.bottomButtonText
            // The button stays visible either way; enableClick only switches between the full and
            // the 50%-alpha background.
            mTvActionBtn.background = mTvActionBtn.context.getDrawable(if (equity.enableClick) R.drawable.bg_ff1866_corner_18dp else R.drawable.bg_ff1866_alpha_50_corner_18dp)
            // The tip toast appears even when the button is disabled, so a disabled button can
            // still explain itself. The redirect happens only when enableClick is true.
            mTvActionBtn.setOnClickListener {
                if (equity.buttonTips.isNotEmpty()) {
                    ToastUtils.showCenter(equity.buttonTips)
                }
                if (!equity.enableClick) {
                    return@setOnClickListener
                }
                BridgeUtil.jumpByUrl(lifecycle, equity.redirectUrl)
            }
        }
    }

    companion object {
        /**
         * Html calls handleTag for tags it does not know. This handler acts only on android-font
         * and ignores every other tag.
         */
        class AndroidFontTagHandler : Html.TagHandler {
            override fun handleTag(opening: Boolean, tag: String?, output: Editable?, xmlReader: XMLReader?) {
                if (tag != null && tag.equals(TAG_ANDROID_FONT)) {
                    // Attributes are read on both the opening and the closing tag, so the values
                    // are available when endHandleTag applies the spans.
                    parseAttributes(xmlReader)
                    if (opening) {
                        startHandleTag(tag, output, xmlReader)
                    } else {
                        endHandleTag(tag, output, xmlReader)
                    }
                }
            }

            /**
             * startIndex is set by the opening tag and used by the matching closing tag, so this
             * state is shared across calls.
             */
            private val attributes = HashMap<String, String>()
            private var startIndex = 0
            private var endIndex = 0

            companion object {
                private val TAG = "AndroidFontTagHandler"
                private val TAG_ANDROID_FONT = "android-font";
            }

            private fun startHandleTag(tag: String, output: Editable?, xmlReader: XMLReader?) {
                // Records where the tagged text begins: the output length when the tag opens.
                startIndex = output?.length ?: 0
            }

            private fun endHandleTag(tag: String, output: Editable?, xmlReader: XMLReader?) {
                endIndex = output?.length ?: 0
                val color = attributes["color"]
                // Only the text before the first "px" is kept, so both "16px" and "16" give "16".
                val size = attributes["size"]?.split("px")?.get(0)
                if (color != null && !TextUtils.isEmpty(color) && output != null) {
                    // Color.parseColor throws on an unknown color. That exception leaves fromHtml
                    // and reaches the fallback in updateEquity.
                    val foregroundColorSpan = ForegroundColorSpan(Color.parseColor(color))
                    output.setSpan(foregroundColorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                if (size != null && !TextUtils.isEmpty(size) && output != null) {
                    // A size that toIntSafely cannot read falls back to 14, and the number is
                    // converted through getSp.
                    val absoluteSizeSpan = AbsoluteSizeSpan((size?.toIntSafely() ?: 14).getSp().toInt())
                    output.setSpan(absoluteSizeSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            // Reads the current element's attributes from the parser's internal fields
            private fun parseAttributes(xmlReader: XMLReader?) {
                // A null reader leaves the attribute map as it was.
                if (xmlReader == null) return
                try {
                    // The path runs from the reader's current element, to its attribute holder, to
                    // that holder's flat data array and length.
                    var field: Field = xmlReader.javaClass.getDeclaredField("theNewElement")
                    field.setAccessible(true)
                    val element = field.get(xmlReader)
                    field = element.javaClass.getDeclaredField("theAtts")
                    field.setAccessible(true)
                    val atts = field.get(element)
                    field = atts.javaClass.getDeclaredField("data")
                    field.setAccessible(true)
                    val data = field.get(atts) as Array<String>
                    field = atts.javaClass.getDeclaredField("length")
                    field.setAccessible(true)
                    val len = field.get(atts) as Int
                    var i = 0
                    while (i <= len) {
                        // Each attribute uses five slots: slot 1 holds the name and slot 4 the
                        // value. So i=0 reads data[1] and data[4], and i=1 reads data[6] and
                        // data[9].
                        attributes[data[i * 5 + 1]] = data[i * 5 + 4]
                        i++
                    }
                } catch (ignore: Exception) {
                }
            }
        }
    }

}
