/*
 * A banner with a follow button and a close icon, inflated from one layout whichever of the three
 * constructors runs. Callers attach behaviour afterwards through setOnFollowAction and
 * setOnCloseAction. Until those are called, this class gives neither button a listener.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.evvidex.R

class BlogDetailFollowNotificationView : FrameLayout {
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_pic_blog_detail_follow_notification, this)
        assignViews()

        // consume clicks on the view itself
        setOnClickListener { }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_pic_blog_detail_follow_notification, this)
        assignViews()

        // consume clicks on the view itself
        setOnClickListener { }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_pic_blog_detail_follow_notification, this)
        assignViews()

        // consume clicks on the view itself
        setOnClickListener { }
    }

    private lateinit var mFollowBtn: TextView
    private lateinit var mTvCloseBtn: ImageView

    /**
     * Runs inside every constructor right after inflation, so both buttons exist before any setter
     * can be called.
     */
    private fun assignViews() {
        mFollowBtn = this.findViewById(R.id.tv_follow_btn)
        mTvCloseBtn = this.findViewById(R.id.iv_notification_close)
    }

    /**
     * Each call replaces the previous follow listener rather than adding a second one.
     */
    fun setOnFollowAction(onAttention: () -> Unit) {
        mFollowBtn.setOnClickListener {
            onAttention()
        }
    }

    fun setOnCloseAction(onClose: () -> Unit) {
        mTvCloseBtn.setOnClickListener {
            onClose()
        }
    }
}
