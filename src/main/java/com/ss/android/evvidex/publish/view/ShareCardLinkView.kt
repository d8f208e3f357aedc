/*
 * Shows a share card row made of a link image and its description text, inflated into this frame
 * at construction. The child views are looked up once in init, so updateLink can be called any
 * time after the view is built.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import platform.http.PageLifecycle

/**
 * 分享卡片：图配链接
 */
class ShareCardLinkView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var ivLinkAvatar: ImageView
    private lateinit var tvLinkContent: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_share_card_link_view, this)
        assignViews()
    }

    private fun assignViews() {
        ivLinkAvatar = findViewById(R.id.iv_link_avatar)
        tvLinkContent = findViewById(R.id.tv_link_content)
    }

    /**
     * The fragment must implement PageLifecycle, or the cast throws. If genGlideRequests returns
     * null, no image is loaded, but the background and text are still set.
     */
    fun updateLink(fragment: BaseDialogFragment, avatar: String, desc: String) {
        ImageLoaderUtils.genGlideRequests(fragment as PageLifecycle, ivLinkAvatar.context)?.load(avatar)?.centerCrop()?.into(ivLinkAvatar)
        ivLinkAvatar.setBackgroundColor(0)
        tvLinkContent.text = desc
    }
}
