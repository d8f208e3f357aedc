/*
 * Renders a popup for a post, showing the site's avatar and name, then one of two button sets: a
 * request button when the post is not downloadable, or follow and reward download buttons when it
 * is. bind stores the post and limit model. The click handlers read them again and repeat the
 * downloadable check before calling the matching nullable callback set by the host. Every
 * constructor inflates the layout, binds views and attaches listeners, in that order.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.view.CircularImageView
import com.ss.android.evvidex.wallpaper.model.WallpaperLimitModel
import platform.android.extension.findViewByIdCompat
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0

class PicDetailPopupView : FrameLayout {
    private lateinit var ivClose: ImageView
    private lateinit var tvUser: TextView
    private lateinit var tvDesc: TextView
    private lateinit var buttons: LinearLayout
    private lateinit var btnRequest: Button
    private lateinit var btnFirst: Button
    private lateinit var btnSecond: Button
    private lateinit var tvEnd: TextView
    private lateinit var ivAvatar: CircularImageView

    /**
     * Both stay null until a bind call passes its site check. Until then the follow and reward
     * handlers return without firing.
     */
    var post: PostCard? = null
    var wl: WallpaperLimitModel? = null

    var closeAction: Action0? = null
    var downloadWithFollowAction: Action0? = null
    var downloadWithRewardAction: Action0? = null
    var requestForDownloadAction: Action0? = null

    /**
     * Inflation must come first because bindViews looks up the inflated children. bindViews must
     * run before setListeners, which reads the lateinit fields and would throw if they were unset.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.widget_pic_detail_popup_view, this, true)
        bindViews()
        setListeners()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_pic_detail_popup_view, this, true)
        bindViews()
        setListeners()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_pic_detail_popup_view, this, true)
        bindViews()
        setListeners()
    }

    private fun bindViews() {
        ivClose = findViewByIdCompat(R.id.iv_close) as ImageView
        tvUser = findViewByIdCompat(R.id.tv_user) as TextView
        tvDesc = findViewByIdCompat(R.id.tv_desc) as TextView
        buttons = findViewByIdCompat(R.id.ll_buttons) as LinearLayout
        btnRequest = findViewById(R.id.btn_request)
        btnFirst = findViewById(R.id.btn_first)
        btnSecond = findViewById(R.id.btn_second)
        tvEnd = findViewByIdCompat(R.id.tv_end) as TextView
        ivAvatar = findViewByIdCompat(R.id.iv_avatar) as CircularImageView
    }

    private fun setListeners() {
        ivClose.setOnClickListener{
            closeAction?.action()
        }
        btnRequest.setOnClickListener {
            fireRequestForDownload()
        }
        btnFirst.setOnClickListener {
            fireDownloadWithFollow()
        }
        btnSecond.setOnClickListener {
            fireDownloadWithReward()
        }
    }

    fun bind(pageLifecycle: PageLifecycle, post: PostCard, wl: WallpaperLimitModel) {
        val site = post.site
        // A post without a site makes bind return before anything is stored. Any earlier post,
        // model and texts stay in place.
        if (site == null) return
        this.post = post
        this.wl = wl

        val icon = site.icon
        ImageLoaderUtils.displayImage(pageLifecycle, icon, ivAvatar)
        tvUser.text = site.name

        // Example: a wallpaper whose author requires following but not reward shows only the first
        // button. A wallpaper with neither requirement takes the else branch and shows the request
        // button.
        if (isDownloadable(post, wl)) {  // The post is downloadable
            tvDesc.text = context.getString(R.string.pic_detail_wallpaper_desc_enable)
            btnRequest.setVisible(false)
            btnFirst.setVisible(wl.authorRequireFollowing)
            // The label changes with the current follow state, but both labels lead to the same
            // follow callback.
            btnFirst.text = if (wl.isFollowing) "已关注，立即下载" else "关注后下载"
            btnSecond.setVisible(wl.authorRequireReward)
            btnSecond.text = if (wl.isReward) "已打赏，立即下载" else "打赏后下载"
            tvEnd.text = "未经允许，禁止商用、二次编辑"
        } else {                         // The post is not downloadable
            tvDesc.text = context.getString(R.string.pic_detail_wallpaper_desc_not_enable)
            btnRequest.setVisible(true)
            btnRequest.text = context.getString(R.string.pic_detail_wallpaper_button_not_enable)
            btnFirst.setVisible(false)
            btnSecond.setVisible(false)
            tvEnd.text = "支持原创，用真心感动作者"
        }
    }

    /**
     * No post or model check happens here. The button is only made visible in the not-downloadable
     * branch of bind.
     */
    private fun fireRequestForDownload() {
        requestForDownloadAction?.action()
    }

    private fun fireDownloadWithFollow() {
        val post = this.post
        if (post == null) return
        val wl = this.wl
        if (wl == null) return
        // Repeats the rule that bind used for visibility, so a click can never fire a download
        // callback for a non-downloadable post or before bind.
        if (!isDownloadable(post, wl)) return
        if (wl.authorRequireFollowing) downloadWithFollowAction?.action()
    }

    private fun fireDownloadWithReward() {
        val post = this.post
        if (post == null) return
        val wl = this.wl
        if (wl == null) return
        if (!isDownloadable(post, wl)) return
        if (wl.authorRequireReward) downloadWithRewardAction?.action()
    }

    /**
     * A post is downloadable only if it is a wallpaper and at least one author requirement is set.
     * A non-wallpaper is never downloadable, whatever the flags say.
     */
    private fun isDownloadable(card: PostCard, model: WallpaperLimitModel): Boolean {
        return card.isWallpaper && (model.authorRequireFollowing || model.authorRequireReward)
    }
}
