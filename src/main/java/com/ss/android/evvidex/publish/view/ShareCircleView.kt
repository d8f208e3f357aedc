/*
 * Shows a vertical card with two selectable rows, a link row and a picture/token row, and reports
 * which one the user picks. Clicking the link row sets choose to 0 and clicking the token row sets
 * it to 1. The choose setter then calls indexChoose, which swaps the two rows' background colours
 * and check images and passes the index to chooseAction. updateLink and updatePictureTextLayout
 * only fill in the content shown in each row.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.android.extension.bind
import platform.android.extension.findColor
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action1

class ShareCircleView constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var llShareCard: LinearLayout

    private lateinit var rlToken: RelativeLayout
    private lateinit var tvEmoji: TextView
    private val mShareTokenTipTv: TextView by bind(R.id.tv_share_token_tip)
    private lateinit var ivTokenCheck: ImageView

    private lateinit var rlLink: RelativeLayout
    private lateinit var tvLink: TextView
    private lateinit var ivLinkAvatar: ImageView
    private lateinit var tvLinkContent: TextView
    private lateinit var ivLinkCheck: ImageView

    /**
     * Index of the chosen row: 0 is the link row and 1 is the token row. It starts at 0 without
     * calling indexChoose, so the first styling comes from the layout until the value changes.
     * Setting the same value again does nothing and does not notify chooseAction.
     */
    var choose: Int = 0
        set(value) {
            if (field != value) {
                field = value
                indexChoose(value)
            }
        }

    /**
     * Receives the index after the rows have been restyled, and also on every direct call to
     * indexChoose.
     */
    var chooseAction: Action1<Int>? = null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_share_circle_view, this)
        orientation = VERTICAL
        // The views must be looked up before initViews attaches click handlers to rlLink and
        // rlToken.
        assignViews()
        initViews()
    }

    private fun assignViews() {
        llShareCard = findViewById<View>(R.id.ll_share_circle_card) as LinearLayout
        rlToken = findViewById<View>(R.id.rl_circle_token) as RelativeLayout
        tvEmoji = findViewById<View>(R.id.tv_share_circle_emoji) as TextView
        ivTokenCheck = findViewById<View>(R.id.iv_picture_check) as ImageView
        rlLink = findViewById<View>(R.id.rl_link) as RelativeLayout
        tvLink = findViewById<View>(R.id.tv_link) as TextView
        ivLinkAvatar = findViewById<View>(R.id.iv_link_avatar) as ImageView
        tvLinkContent = findViewById<View>(R.id.tv_link_content) as TextView
        ivLinkCheck = findViewById<View>(R.id.iv_link_check) as ImageView
    }

    private fun initViews() {

        val linkFunc = object : rx.functions.Action1<Void> {
            override fun call(v: Void?) {
                choose = 0
            }
        }

        val picFunc = object : rx.functions.Action1<Void> {
            override fun call(v: Void?) {
                choose = 1
            }
        }

        // Each row writes choose rather than calling indexChoose, so a click on the row that is
        // already chosen does not notify chooseAction again.
        rlLink.noDoubleClick(linkFunc)
        rlToken.noDoubleClick(picFunc)

    }

    /**
     * Any index other than 0 is styled as the token row being chosen. For example, index 2 looks
     * the same as index 1 but is still passed to chooseAction unchanged. Because this method is
     * public and has no change check, calling it directly always restyles and notifies.
     */
    fun indexChoose(index: Int) {
        val white = findColor(R.color.white)

        val gray = findColor(R.color.sezhi_2)
        if (index == 0) {
            rlToken.setBackgroundColor(white)
            ivTokenCheck.setImageResource(R.drawable.select_box_guide_page)

            rlLink.setBackgroundColor(gray)
            ivLinkCheck.setImageResource(R.drawable.photo_group_checkbox_select)

        } else {
            rlToken.setBackgroundColor(gray)
            ivTokenCheck.setImageResource(R.drawable.photo_group_checkbox_select)

            rlLink.setBackgroundColor(white)
            ivLinkCheck.setImageResource(R.drawable.select_box_guide_page)
        }
        chooseAction?.action(index)
    }

    fun updateLink(pageLifecycle: PageLifecycle, avatar: String?, desc: String) {
        // A null avatar shows the bundled default share icon. Otherwise the image is loaded
        // through the Glide requests tied to pageLifecycle and center-cropped. If genGlideRequests
        // returns null, the safe calls skip the load.
        if (avatar != null) {
            val genGlideRequests = ImageLoaderUtils.genGlideRequests(pageLifecycle, ivLinkAvatar.context)
            genGlideRequests?.load(avatar)?.centerCrop()?.into(ivLinkAvatar)
        } else {
            ivLinkAvatar.setImageResource(R.drawable.icon_for_default_share)
        }

        // Cleared in both branches, so the avatar area has no background colour.
        ivLinkAvatar.setBackgroundColor(Color.TRANSPARENT)
        tvLinkContent.text = desc
    }

    /**
     * shareText may be null and is set as-is on the emoji view.
     */
    fun updatePictureTextLayout(tipText: String, shareText: String?) {
        mShareTokenTipTv.text = tipText
        tvEmoji.text = shareText
    }
}
