/*
 * Binds one beat video card in a feed: author, music, event tag, description with tag links,
 * counts and IP location, and reports TextureView surface events to a callback along with the
 * adapter position. updateView is the entry point. It sizes the video area from the video's aspect
 * ratio, calls updateTitle, updateExtraInfo and updateIpLocation, and starts the bubble and disc
 * rotation animations. pause and resume switch the play icon and those animations. One lazily
 * created rotation animator is reused, and currentValue carries its play time across cancel and
 * restart. updateView moves the displayed tag to the front of item.tags, and updateTitle relies on
 * that order.
 */
package com.ss.android.evvidex.publish.beat.flow

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.share.model.EventLinkModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.common.view.text.LinkType
import com.ss.android.evvidex.common.view.text.TailCollapseTextView
import com.ss.android.evvidex.photomovie.view.BubbingLayout

import java.util.Random

import platform.android.extension.findDrawable
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action2

/**
 * mSurfaceReadyListener receives the surface, the adapterPosition read at the moment of the event,
 * and true when the surface is being destroyed.
 */
class BeatVideoFlowViewHolder(v: View, private val mSurfaceReadyListener: ((st: SurfaceTexture?, position: Int, destroyed: Boolean) -> Unit)?) : BaseViewHolder(v) {

    /**
     * titleClickAction fires when the description is clicked. tagClickAction fires when a tag link
     * in the description resolves to one of the card's tags.
     */
    var titleClickAction: Action1<VideoCard>? = null
    var tagClickAction: Action2<VideoCard, TagEntity>? = null
    private var mObjectAnimator: ObjectAnimator? = null
    /**
     * Play time saved by cancelRotateAnimator so the next start resumes the disc at the same
     * angle.
     */
    private var currentValue : Long = 0
    lateinit var textureView: TextureView
    /**
     * Looked up lazily on first access and left for the caller to drive; this holder does not
     * update either bar.
     */
    val loadingProgressView: ProgressBar by lazy { itemView.findViewById<ProgressBar>(R.id.beat_video_item_pb_load_progress) }
    val playProgressView: ProgressBar by lazy { itemView.findViewById<ProgressBar>(R.id.beat_video_item_pb_play_progress) }

    private val mUserAvatar by bind<AvatarImageView>(itemView, R.id.iv_avatar)
    private val mUserName by bind<TextView>(itemView, R.id.beat_video_item_tv_user_name)
    private val mFollowIcon by bind<CheckedTextView>(itemView, R.id.iv_follow_btn)
    private val mFavIcon by bind<ImageView>(itemView, R.id.iv_like_btn)
    private val mFavCountView by bind<TextView>(itemView, R.id.tv_like_count)
    private val mCommentCountView by bind<TextView>(itemView, R.id.tv_comment_count)
    private val mDescView by bind<TailCollapseTextView>(itemView, R.id.beat_video_item_tv_desc)
    private val mMusicNameView by bind<TextView>(itemView, R.id.beat_video_item_tv_music_name)
    private val mFilmAnimView by bind<View>(itemView, R.id.share_image_anim_view)
    private val mOriginMusicLayout by bind<View>(itemView, R.id.fl_music_image_layout)
    private val mPlayIcon by bind<View>(itemView, R.id.beat_video_item_iv_play_icon)
    private val mVideoCoverView by bind<ImageView>(itemView, R.id.beat_video_item_iv_video_cover)
    private val mShareImageIconView by bind<ImageView>(itemView, R.id.share_image)
    private val mShareCountTv by bind<TextView>(itemView, R.id.tv_share_count)
    private val mMusicTipContainer by bind<ViewGroup>(itemView, R.id.music_tool_bar_ll_gather_tip_container)
    private val mEventView by bind<TextView>(itemView, R.id.beat_video_item_tv_event)
    private val mBubbleLayout by bind<BubbingLayout>(itemView, R.id.bubble_layout)
    private val mMusicRoundedImage by bind<ImageView>(itemView, R.id.iv_music_image)
    private val rlMusicLayout by bind<RelativeLayout>(itemView, R.id.fl_music_image_layout)
    private val mIpLocationTv by bind<TextView>(itemView, R.id.beat_video_item_ip_location)

    /**
     * Fallback backgrounds for the music disc, indexed by the color index stored on the card's
     * MusicModel.
     */
    private val colorList = MusicModel.getRoundCornerShapeList()

    init {
        textureView = v.findViewById(R.id.beat_video_item_tv_texture)
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

            // Returning true lets TextureView release the SurfaceTexture after this callback, so
            // the listener must stop using the surface once destroyed is true.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                mSurfaceReadyListener?.invoke(surface, adapterPosition, true)
                return true
            }

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                mSurfaceReadyListener?.invoke(surface, adapterPosition, false)
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }
        }
        // Clicks on these children are routed to the adapter's child click handling rather than
        // handled here.
        addOnClickListener(R.id.iv_avatar)
                .addOnClickListener(R.id.beat_video_item_tv_user_name)
                .addOnClickListener(R.id.iv_follow_btn)
                .addOnClickListener(R.id.iv_like_btn)
                .addOnClickListener(R.id.iv_comment_btn)
                .addOnClickListener(R.id.iv_share_btn)
                .addOnClickListener(R.id.beat_video_item_tv_texture)
                .addOnClickListener(R.id.beat_video_item_iv_play_icon)
                .addOnClickListener(R.id.beat_video_item_tv_event)
                .addOnClickListener(R.id.beat_video_desc_container)
                .addOnClickListener(R.id.beat_video_item_tv_music_name)
                .addOnClickListener(R.id.fl_music_image_layout)
    }

    fun updateView(lifecycle: PageLifecycle, item: VideoCard) {
        // Height is screen width scaled by videoHeight / videoWidth. For example, a 720x1280 video
        // on a 1080-pixel-wide screen gives 1080 * 1280 / 720 = 1920.
        textureView.layoutParams = textureView.layoutParams.apply {
            height = (ScreenUtil.getScreen_width() * item.videoHeight.toFloat() / item.videoWidth.toFloat()).toInt()
        }
        // Without an activity, nothing below runs, so only the texture height has been applied.
        val context = lifecycle.toActivity() ?: return
        mMusicTipContainer.setVisible(false)
        item.author?.apply {
            mUserAvatar.updateItem(lifecycle, this.icon, this.verifications, this.verificationList)
            mUserName.text = context.getString(R.string.film_user_name_text, this.name)
        }
        if (item.musicModel != null) {
            mMusicNameView.setVisible(true)
            mMusicNameView.text = item.musicModel?.musicName
        } else {
            mMusicNameView.setVisible(false)
        }

        mFilmAnimView.setVisible(false)
        mOriginMusicLayout.visibility = View.INVISIBLE

        //我的作品上显示私密标签
        if (item.isSelf) {
            mUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.film_private_lock_icon, 0)
        } else {
            mUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        ImageLoaderUtils.displayImage(lifecycle, item.cover, mVideoCoverView, ColorDrawable(Color.TRANSPARENT))


        textureView.layoutParams = mVideoCoverView.layoutParams.apply {
            height = (ScreenUtil.getScreen_width() * item.videoHeight.toFloat() / item.videoWidth.toFloat()).toInt()
        }

        // When the logged-in user is the author, the share button shows the music album icon
        // instead of the share icon.
        if(AccountManager.instance().isLogin && AccountManager.instance().userId == item.author?.siteId?.toString()) {
            //自己的作品分享按钮显示成音乐分享按钮
            mShareImageIconView.setImageResource(R.drawable.ic_more_music_album_container)
        }else{
            mShareImageIconView.setImageResource(R.drawable.img_share_beat_video_icon)
        }
        if (item.tags.isNotEmpty()) {
            //事件标签
            var showEventTag: TagEntity? = EventLinkModel.getFirstShowTag(item)
            val drawableNext = itemView.findDrawable(R.drawable.ic_film_event_next) as BitmapDrawable
            drawableNext.bounds = Rect(0, 0, drawableNext.bitmap.width, drawableNext.bitmap.height)

            // An event tag gets a prize icon on the left and an arrow on the right. Any other tag
            // gets a prefixed label with only the arrow.
            if (showEventTag != null && showEventTag!!.isEventTag()) {
                mEventView.text = "# " + showEventTag!!.tag_name
                val prizeDrawable = itemView.findDrawable(R.drawable.ic_prize) as BitmapDrawable
                prizeDrawable.bounds = Rect(0, 0, prizeDrawable.bitmap.width, prizeDrawable.bitmap.height)

                mEventView.setCompoundDrawables(prizeDrawable, null, drawableNext, null)
            } else {
                val name = showEventTag?.tag_name
                // Names longer than 12 characters are cut to their first 12 and followed by "...".
                // A 15-character name therefore shows 12 characters.
                if(name != null && name.isNotEmpty() && name.length > 12){
                    mEventView.text = "圈子 · " + name.substring(0, 12) + "..."
                }else {
                    mEventView.text = "圈子 · " + showEventTag?.tag_name
                }
                mEventView.setCompoundDrawables(null, null, drawableNext, null)
            }
            // Moves the shown tag to index 0. remove drops only its first occurrence, so the list
            // keeps its size. updateTitle skips index 0, which keeps this tag out of the
            // description.
            if (showEventTag != null) {
                item.tags.remove(showEventTag!!)
                item.tags.add(0, showEventTag!!)
            }
        }
        // The event view is hidden only when the card has no tags.
        mEventView.visibility = if (item.tags.isNotEmpty()) View.VISIBLE else View.GONE

        updateTitle(item)
        updateExtraInfo(item)
        updateIpLocation(item)
        mBubbleLayout.startMyAnimationSet(1000)
        rlMusicLayout.visibility = View.VISIBLE
        rlMusicLayout.setVisible(true)
        starRotateAnimator(rlMusicLayout)
        mMusicRoundedImage.setVisible(true)
        val imageUrl = item?.musicModel?.coverUrl
        var position = -1
        item.musicModel?.apply {
            if (this.getColorResSet()) {
                position = this.getColorResIndex()
            }
        }
        // A missing or out-of-range index is replaced by a random one in [0, size). It is stored
        // on the MusicModel so later binds of the same card reuse the same color.
        if (position < 0 || position >= colorList.size()) {
            //之前没有随机过
            position = Random().nextInt(colorList.size())
            item.musicModel?.setColorResIndex(position)
        }
        val colorRes = colorList.get(position)



        // With no cover URL, the disc shows the chosen color resource. Otherwise the cover image
        // loads with white as the placeholder.
        if (TextUtils.isEmpty(imageUrl)) {
            mMusicRoundedImage.setImageDrawable(lifecycle.toActivity()?.resources?.getDrawable(colorRes))
        } else {
            ImageLoaderUtils.displayImage(lifecycle, imageUrl, mMusicRoundedImage, lifecycle.toActivity()?.resources?.getDrawable(R.color.white))
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateExtraInfo(item: VideoCard) {
        mFollowIcon.setVisible(false)
        var myself = false
        item.author?.apply {
            myself = AccountManager.instance().isLogin && AccountManager.instance().userId == this.siteId.toString()
            val isFollowing = this.isFollowing
            mFollowIcon.isChecked = isFollowing
            mFollowIcon.setVisible(!myself && !mFollowIcon.isChecked)
        }

        mFavIcon.isSelected = item.liked
        if (item.favorites > 0) {
            mFavCountView.text = item.favorites.toString()
        } else {
            mFavCountView.text = "点赞"
        }
        if (item.shares > 0) {
            mShareCountTv.text = item.shares.toString()
        } else {
            mShareCountTv.text = "分享"
        }
        // Creates the comment-list entry from the card if none is cached, then reads
        // totalCommentCount from it. If the query still returns null, the count text keeps
        // whatever it showed before.
        if (CommentList.query(CommentListEntry.fromVideo(item)) == null) {
            CommentList.update(item)
        }
        CommentList.query(CommentListEntry.fromVideo(item))?.apply {
            if (this.totalCommentCount > 0) {
                mCommentCountView.text = this.totalCommentCount.toString()
            } else {
                mCommentCountView.text = "评论"
            }
        }
    }

    /**
     * The first call builds an animator on the given view. Later calls reuse it, whatever view
     * they pass. One 5000 ms linear pass turns 0→360→720 degrees and repeats forever.
     */
    private fun starRotateAnimator(view : View){
        if(mObjectAnimator == null){
            mObjectAnimator = ObjectAnimator.ofFloat(view,"rotation",0f,360f,720f)
            mObjectAnimator!!.duration = 5000
            var linearInterpolator = LinearInterpolator()
            mObjectAnimator!!.interpolator = linearInterpolator
            mObjectAnimator!!.repeatCount = ValueAnimator.INFINITE
        }
        // The isStarted check keeps a running rotation from jumping back to zero when resume or
        // updateView is called again.
        if(mObjectAnimator != null && !mObjectAnimator!!.isStarted) {
            mObjectAnimator!!.start()
            if(currentValue > 0) {
                // Saved time can span several repeats, so it is folded into one period. For
                // example, 12300 ms resumes at 2300 ms.
                mObjectAnimator!!.setCurrentPlayTime(currentValue % 5000)
            }
        }
    }

    private fun cancelRotateAnimator(view : View){
        // The play time must be read before cancel, because it is used to restart at the same
        // angle.
        currentValue = if(mObjectAnimator != null) mObjectAnimator!!.currentPlayTime else 0
        mObjectAnimator?.cancel()
        view.clearAnimation()
        view.animate()?.cancel()
    }

    /**
     * 关闭和Activity资源释放时应该调用这个方法，否则会有Activity因为被动画Hold住导致泄露的问题
     */
    private fun stopRotateAnimator(view : View){
        // Unlike cancelRotateAnimator, this resets currentValue, so the next start begins from
        // angle zero.
        mObjectAnimator?.cancel()
        mObjectAnimator?.end()
        currentValue = 0
        view.clearAnimation()
        view.animate()?.cancel()
    }

    /**
     * Shows the play icon, stops the bubbles and pauses the disc while keeping its rotation
     * position.
     */
    fun pause() {
        mPlayIcon.setVisible(true)
        mBubbleLayout.stopMyAnimationSetSafe()
        cancelRotateAnimator(rlMusicLayout)
    }

    /**
     * Reverses pause. The rotation restarts from the saved play time.
     */
    fun resume() {
        mPlayIcon.setVisible(false)
        mBubbleLayout.startMyAnimationSet(1000)
        starRotateAnimator(rlMusicLayout)
    }

    /**
     * Cover visibility is changed only by hideCover and showCover. updateView loads the cover
     * image but leaves its visibility as it was.
     */
    fun hideCover() {
        mVideoCoverView.setVisible(false)
    }

    fun showCover() {
        mVideoCoverView.setVisible(true)
    }

    /**
     * Builds the description markup: the title plus a space, then "[#name](id)" for every tag
     * after the first. For example, title "Hi" with tags A(1) and B(2) gives "Hi [#B](2)".
     */
    private fun updateTitle(item: VideoCard) {
        val sb = StringBuilder()
        if (!item.title.isNullOrEmpty()) {
            sb.append(item.title + " ")
        }
        if (item.tags != null && !item.tags.isEmpty()) {
            var firstEvent = true
            for (tag in item.tags) {
                if (firstEvent) {
                    firstEvent = false
                } else {
                    val tagName = tag.tag_name
                    sb.append("[" + "#" + tagName + "]" + "(" + tag.getTag_id() + ")")
                }
            }
        }

        // A fresh click handler is set on every bind, so it always acts on the current card.
        mDescView.noDoubleClick(rx.functions.Action1<Void> {
            titleClickAction?.action(item)
        })

        mDescView.setContent(sb.toString())
        mDescView?.setLinkClickListener(object : TailCollapseTextView.OnLinkClickListener {
            override fun onLinkClickListener(type: LinkType, content: String, selfContent: String) {
                if (LinkType.SELF === type) {
                    // The link's content is matched against tag ids. When no tag matches, nothing
                    // is dispatched.
                    var tagItem: TagEntity? = item.tags.firstOrNull {
                        selfContent == it.getTag_id()
                    }
                    tagItem?.apply {
                        tagClickAction?.action(item, this)
                    }
                }
            }
        })

        mDescView.setExpandString("查看全部")
        // The description is clickable only when the view reports that the expand tip is shown.
        mDescView.setOnGetLineCountListener { count, showTip -> mDescView.isClickable = showTip }
    }

    /**
     * Fills the location resource string with the author's location. The view is hidden when the
     * location is null or empty.
     */
    private fun updateIpLocation(item: VideoCard) {
        val location = item.author?.location
        if (!location.isNullOrEmpty()) {
            mIpLocationTv.setVisible(true)
            val ipLocationString = getResourceString(R.string.tc_ip_location)
            val format = String.format(ipLocationString, item.author?.location)
            mIpLocationTv.text = format
        } else {
            mIpLocationTv.setVisible(false)
        }
    }

}
