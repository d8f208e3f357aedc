/*
 * Header bar for the picture detail screen. It shows the poster's avatar, name and follow button,
 * plus close, play and more controls. Each constructor inflates the same layout, binds the child
 * views and then attaches click listeners. Those listeners forward to nullable action fields, so
 * callers assign the fields to react, and a tap on an unset field does nothing. updateModel fills
 * the views from a post's site, while the other methods switch the play icon, animate the follow
 * button and cap the name's width by the screen width.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.extension.setBreathingEffect
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.common.view.explore.HeaderUtils

import platform.android.extension.findDrawable
import platform.android.extension.findViewByIdCompat
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0

class PicHeaderPanelView : FrameLayout {

    private lateinit var ivClose: ImageView
    private lateinit var ivAvatar: AvatarImageView
    private lateinit var tvName: TextView
    private lateinit var tvFollow: TextView
    private lateinit var ivPlay: ImageView
    private lateinit var ivMore: ImageView

    private var post: PostCard? = null

    /**
     * The listeners read these fields at tap time, so they can be assigned or replaced at any
     * point after construction.
     */
    var closeAction: Action0? = null
    var avatarClickAction: Action0? = null
    var followAction: Action0? = null
    var playAction: Action0? = null
    var moreAction: Action0? = null

    constructor(context: Context) : super(context, null, 0) {
        View.inflate(context, R.layout.pic_header_panel_view, this)
        assignViews()
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        View.inflate(context, R.layout.pic_header_panel_view, this)
        assignViews()
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.pic_header_panel_view, this)
        assignViews()
        initViews()
    }

    /**
     * Each cast throws if the inflated layout lacks the id or holds another view type. This must
     * run before initViews, which uses these lateinit fields.
     */
    private fun assignViews() {
        ivClose = findViewByIdCompat(R.id.iv_close) as ImageView
        ivAvatar = findViewByIdCompat(R.id.iv_avatar) as AvatarImageView
        tvName = findViewByIdCompat(R.id.tv_name) as TextView
        tvFollow = findViewByIdCompat(R.id.tv_follow) as TextView
        ivPlay = findViewByIdCompat(R.id.iv_play) as ImageView
        ivMore = findViewByIdCompat(R.id.iv_more) as ImageView
    }

    private fun initViews() {
        ivClose.setOnClickListener { closeAction?.action() }
        // The avatar and the name both run avatarClickAction.
        ivAvatar.setOnClickListener { avatarClickAction?.action() }
        tvName.setOnClickListener { avatarClickAction?.action() }
        tvFollow.setOnClickListener { followAction?.action() }
        ivPlay.setOnClickListener { playAction?.action() }
        ivMore.setOnClickListener { moreAction?.action() }
    }

    fun updateModel(pageLifecycle: PageLifecycle, post: PostCard) {
        this.post = post
        // When the post has no site, no view is touched and the header keeps the previous post's
        // content.
        post.site?.let { site ->
            if (post.musicModel != null) {
                ivPlay.visibility = View.VISIBLE
            } else {
                ivPlay.visibility = View.GONE
            }
            ivAvatar.updateItem(pageLifecycle, site.icon, site.verifications, site.verification_list)
            tvName.text = site.name
            // The follow button is hidden when the site's site_id equals the signed-in
            // AccountManager.userId.
            tvFollow.setVisible(AccountManager.userId != site.site_id)
            // The label depends on both follow directions, and the background below tracks only
            // is_following.
            tvFollow.text = Utils.getFollowText(site.is_following, site.is_follower)
            if (site.is_following) {
                tvFollow.background = findDrawable(R.drawable.shape_pic_detail_followed)
            } else {
                tvFollow.background = findDrawable(R.drawable.shape_pic_detail_follow)
            }
        }
    }

    fun showFollowBreathingEffect() {
        // Posting to the view's queue starts the effect on a later pass of the UI thread, after
        // the work already pending there.
        tvFollow.post { tvFollow.setBreathingEffect() }
    }

    fun updatePlayingStatus(isPlaying: Boolean) {
        // The icon shows pause while playing and play otherwise.
        val drawId = if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play
        ivPlay.setImageResource(drawId)
    }

    fun adjustHeaderView() {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        wm.defaultDisplay.getSize(point)
        // The width is the screen width minus 276 dp. For example, a 1080 px wide screen at
        // density 3 gives 1080 - 828 = 252 px.
        tvName.maxWidth = (point.x - HeaderUtils.dp2px(context, 272 + 4))
    }

    /**
     * Returns the live follow TextView, not a copy.
     */
    fun findFollowButton(): View {
        return tvFollow
    }
}
