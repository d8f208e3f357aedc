/*
 * Shows a share card with two choosable rows, a cover picture and a link, and tracks which one is
 * chosen. A click on either row writes choose, and its setter calls indexChoose only when the
 * value really changes. indexChoose then restyles both rows and reports the index through
 * chooseAction. A click on the picture image runs photoClickAction instead. The update methods
 * fill the picture, link image, texts and optional parts, and can be called in any order after
 * construction.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import platform.android.extension.bind
import platform.android.extension.findColor
import platform.android.extension.isVisible
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * 分享卡片：封面图配链接
 */
class ShareCardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var llShareCard: LinearLayout

    private lateinit var rlPicture: RelativeLayout
    private lateinit var tvPicture: TextView
    private lateinit var ivPicture: ImageView
    private lateinit var ivPictureCheck: ImageView

    private lateinit var rlLink: RelativeLayout
    private lateinit var tvLink: TextView
    private lateinit var ivLinkAvatar: ImageView
    private lateinit var tvLinkContent: TextView
    private lateinit var ivLinkCheck: ImageView
    private lateinit var wallpaperTitle: TextView
    private val mBottomDivider: View by bind(R.id.share_card_v_divider)

    // 0:封面图，1:链接
    var choose: Int = 0
        set(value) {
            if (field != value) {
                field = value
                indexChoose(value)
            }
        }
    var chooseAction: Action1<Int>? = null
    var photoClickAction: Action0? = null

    /**
     * Inflating must come before assignViews and initViews, since both look up children of the
     * inflated layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_share_card_view, this)
        assignViews()
        initViews()
    }

    private fun assignViews() {
        llShareCard = findViewById(R.id.ll_share_card)

        rlPicture = findViewById(R.id.rl_picture)
        tvPicture = findViewById(R.id.tv_picture)
        ivPicture = findViewById(R.id.iv_picture)
        ivPictureCheck = findViewById(R.id.iv_picture_check)

        rlLink = findViewById(R.id.rl_link)
        tvLink = findViewById(R.id.tv_link)
        ivLinkAvatar = findViewById(R.id.iv_link_avatar)
        tvLinkContent = findViewById(R.id.tv_link_content)
        ivLinkCheck = findViewById(R.id.iv_link_check)
        wallpaperTitle = findViewById(R.id.wallpaper_title)
    }

    private fun initViews() {
        rlPicture.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                choose = 0
            }
        })
        // If ivPicture lies inside rlPicture, its own listener takes the tap. Tapping the image
        // then runs photoClickAction without changing choose.
        ivPicture.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                photoClickAction?.action()
            }
        })
        rlLink.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                choose = 1
            }
        })
    }

    /**
     * Any index other than 0 styles the link row as chosen; for example, 2 acts like 1. Calling
     * this directly does not write choose. chooseAction runs on every call, even when the index is
     * unchanged.
     */
    fun indexChoose(index: Int) {
        // 更新选择结果
        if (index == 0) {
            rlPicture.setBackgroundColor(findColor(R.color.sezhi_2))
            ivPictureCheck.setImageResource(R.drawable.photo_group_checkbox_select)
            rlLink.setBackgroundColor(findColor(R.color.white))
            ivLinkCheck.setImageResource(R.drawable.select_box_guide_page)
        } else {
            rlPicture.setBackgroundColor(findColor(R.color.white))
            ivPictureCheck.setImageResource(R.drawable.select_box_guide_page)
            rlLink.setBackgroundColor(findColor(R.color.sezhi_2))
            ivLinkCheck.setImageResource(R.drawable.photo_group_checkbox_select)
        }
        // 触发回调
        chooseAction?.action(index)
    }

    fun updateLink(pageLifecycle: PageLifecycle, avatar: String, desc: String) {
        ImageLoaderUtils.genGlideRequests(pageLifecycle, ivLinkAvatar.context)
                ?.load(avatar)
                ?.centerCrop()
                ?.into(ivLinkAvatar)
        ivLinkAvatar.setBackgroundColor(Color.TRANSPARENT)
        tvLinkContent.text = desc
    }

    /**
     * Uses the bundled default share icon instead of loading a remote image, so no PageLifecycle
     * is needed.
     */
    fun updateLinkUseLocalIcon(desc: String) {
        ivLinkAvatar.setImageResource(R.drawable.icon_for_default_share)
        ivLinkAvatar.setBackgroundColor(Color.TRANSPARENT)
        tvLinkContent.text = desc
    }

    /**
     * Loads cardPath into the picture row's image with center-crop and clears its background.
     * Nothing loads if genGlideRequests returns null.
     */
    fun updatePhoto(pageLifecycle: PageLifecycle, cardPath: String) {
        ImageLoaderUtils.genGlideRequests(pageLifecycle, ivLinkAvatar.context)
                ?.load(cardPath)
                ?.centerCrop()
                ?.into(ivPicture)
        ivPicture.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Only shows the title; nothing in this class hides it again.
     */
    fun updateWallpaperLayout(){
        wallpaperTitle.visibility = VISIBLE
    }

    fun updatePictureTextLayout(pictureText: String) {
        tvPicture.text = pictureText
    }

    fun hideBottomDivider() {
        mBottomDivider.isVisible = false
    }

    /**
     * GONE also frees the row's space. choose is left unchanged, so it may still be 1 while the
     * link row is hidden.
     */
    fun updateLinkVisible(isVisible: Boolean) {
        rlLink.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
