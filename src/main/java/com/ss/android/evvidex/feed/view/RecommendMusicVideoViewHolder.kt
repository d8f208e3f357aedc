/*
 * Binds a feed card's video data into a feed item view and drives its playback animations.
 * updateWithItem sizes the cover to the screen width, builds a caption from the author name, title
 * and tag links for a collapsible text view, and wires cover, tag, label and bar taps to the
 * holder's actions. startPlay and stopPlay spin an icon and animate a bubble layout, guarded by
 * isPlaying, and mCurrentPlayTime carries the rotation position from one stop to the next start.
 * init must run before updateWithItem because it assigns the lateinit views that binding uses.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.nineoldandroids.animation.ObjectAnimator
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.view.text.LinkType
import com.ss.android.evvidex.common.view.text.StatusType
import com.ss.android.evvidex.common.view.text.TailCollapseTextView
import com.ss.android.evvidex.feed.model.FeedExtraInfoModel
import com.ss.android.evvidex.paidCourse.PaidCourseLogFacade
import com.ss.android.evvidex.photomovie.controller.MusicSameAlbumListActivity
import com.ss.android.evvidex.photomovie.view.BubbingLayout

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action1

/**
 * Feed view holder for music video cards that also reacts to the play/stop callbacks of
 * OnFilmPostPlayOrStopListener.
 */
@LayoutResource(R.layout.layout_feed_beat_video_item)
class RecommendMusicVideoViewHolder(pageLifecycle: PageLifecycle, itemView: View, pageName: String) : RecommendBaseVideoViewHolder(pageLifecycle, itemView, pageName), OnFilmPostPlayOrStopListener {
    private lateinit var mCoverImageView: ImageView
    private lateinit var mBubbleLayout: BubbingLayout
    private lateinit var mSpinningIcon: ImageView
    /**
     * Kept between calls and handed back to startRotateAnimator so an existing animator can be
     * reused.
     */
    var mRotateAnimator: ObjectAnimator? = null
    /**
     * Guards startPlay and stopPlay so that repeated calls in the same state do nothing.
     */
    private var isPlaying: Boolean = false
    /**
     * Holds the value stopRotateAnimation returns, which is passed to the next startRotateAnimator
     * call so the spin resumes from there.
     */
    var mCurrentPlayTime: Long = 0
    private lateinit var mExtraInfoView: FeedExtraInfoView
    var tagClickAction: Action1<TagEntity>? = null

    /**
     * Looked up lazily on first use, so these views need no assignment in init.
     */
    private val mExpandableContentView by lazy { itemView.findViewById<TailCollapseTextView>(R.id.feed_beat_video_etv_content) }
    private val mExpandableUserNameView by lazy { itemView.findViewById<TextView>(R.id.feed_beat_video_tv_username) }
    private val mExpandableContainer by lazy { itemView.findViewById<ViewGroup>(R.id.feed_beat_video_rl_content_group) }
    /**
     * Reset to contract on each bind that has a non-blank title, and changed by the collapse text
     * and container click listeners.
     */
    private var mContentExpandStatus: StatusType = StatusType.STATUS_CONTRACT
    /**
     * Separates the title from the user name, which is later inserted at index 0 in front of it.
     */
    private val mBlankSpace = "  "

    /**
     * Assigns every lateinit view once per holder; updateWithItem and the play methods fail if
     * this has not run.
     */
    override fun init() {
        super.init()
        mCoverImageView = itemView.findViewById(R.id.feed_beat_video_iv_cover)
        mBubbleLayout = itemView.findViewById(R.id.feed_beat_video_rl_bubble)
        mSpinningIcon = itemView.findViewById(R.id.feed_beat_video_iv_spinning_icon)

        mGuideBubbleContainer = itemView.findViewById(R.id.feed_item_beat_video_fl_root)
        mExtraInfoView = itemView.findViewById(R.id.feed_item_info_view)
    }

    override fun updateWithItem(feedCard: FeedCard) {
        super.updateWithItem(feedCard)

        feedCard.videoCard?.let { videoCard ->
            tvTitle.setVisible(false)
            var url: String?
            val layoutParams = mCoverImageView.layoutParams
            // The cover always spans the full screen width, and its height is derived from that
            // width below.
            val width = mCoverImageView.context.resources.displayMetrics.widthPixels
            layoutParams.width = width

            // Uses coverDetail only when its url is non-empty and its width is non-zero; otherwise
            // it falls back to cover at a fixed 16:9 portrait shape.
            if (videoCard.coverDetail != null && videoCard.coverDetail!!.url != null && videoCard.coverDetail!!.url!!.isNotEmpty()) {
                if (videoCard.coverDetail!!.width != 0) {
                    url = videoCard.coverDetail!!.url!!
                    // The division is done in float, so a 720x1280 cover on a 1080 px screen gives
                    // 1280 / 720f * 1080 = 1920 px.
                    val coverRestrictHeight = videoCard.coverDetail?.height!! / videoCard.coverDetail?.width!!.toFloat() * layoutParams.width
                    layoutParams.height = coverRestrictHeight.toInt()
                } else {
                    url = videoCard.cover
                    // The multiplication runs in Int before dividing by 9f, so 1080 * 16 / 9f
                    // gives 1920 px.
                    layoutParams.height = (layoutParams.width * 16 / 9f).toInt()
                }
            } else {
                url = videoCard.cover
                layoutParams.height = (layoutParams.width * 16 / 9f).toInt()
            }
            mCoverImageView.layoutParams = layoutParams

            ImageLoaderUtils.displayImage(pageLifecycle, url, mCoverImageView)
            // Tapping the cover forwards the video card to bottomClickAction, if one is set.
            mCoverImageView.noDoubleClick {
                bottomClickAction?.action(videoCard)
            }
            // Despite its name this is a plain StringBuilder; the link markup is interpreted by
            // TailCollapseTextView.
            val spannableStringBuilder = StringBuilder()
            videoCard.title.takeIf { it.isNotBlank() }?.apply {
                mContentExpandStatus = StatusType.STATUS_CONTRACT
                spannableStringBuilder.append(mBlankSpace)
                spannableStringBuilder.append(this)
            }
            // Tags are appended as links of the form [#name](id)
            videoCard.tags.takeIf { it.isNotEmpty() }?.run {
                forEach {
                    val tagName = it.tag_name
                    // A tag named dance with id 12 becomes "[#dance](12)", and the id is what a
                    // link click reports back.
                    spannableStringBuilder.append("[#$tagName](${it.tag_id})")
                }
            }
            // A blank title adds nothing, so with no tags the caption area is hidden.
            if (!spannableStringBuilder.isBlank()) {
                mExpandableContainer.setVisible(true)
                val userName = videoCard.author?.name ?: ""

                mExpandableUserNameView.text = userName
                // For an author named Ann and a title Hi, the content becomes "Ann  Hi" followed
                // by any tag links.
                spannableStringBuilder.insert(0, userName)
                mExpandableContentView.setContent(spannableStringBuilder.toString())
                // The listeners are set again on each bind, so they capture the current videoCard
                // rather than one from an earlier bind of this recycled holder.
                mExpandableContentView.setLinkClickListener(object : TailCollapseTextView.OnLinkClickListener {
                    override fun onLinkClickListener(type: LinkType?, content: String?, selfContent: String?) {
                        if (LinkType.SELF == type) {
                            // Only SELF links are handled; an id that matches no tag in the card
                            // is ignored.
                            val tag = videoCard.tags.find { selfContent == it.tag_id }
                            tag?.let {
                                tagClickAction?.action(tag)
                            }
                        }
                    }
                })
                mExpandableContentView.setExpandOrContractClickListener(object : TailCollapseTextView.OnExpandOrContractClickListener {
                    override fun onClick(type: StatusType?) {
                        // Any type other than contract, null included, is recorded as expand.
                        mContentExpandStatus = if (type == StatusType.STATUS_CONTRACT) StatusType.STATUS_CONTRACT else StatusType.STATUS_EXPAND
                    }
                })
                mExpandableContainer.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The view is always set to expand here, while the tracked status flips
                        // between contract and expand on each click.
                        this@RecommendMusicVideoViewHolder.mExpandableContentView.currStatus = StatusType.STATUS_EXPAND
                        this@RecommendMusicVideoViewHolder.mContentExpandStatus = if (this@RecommendMusicVideoViewHolder.mContentExpandStatus == StatusType.STATUS_CONTRACT) StatusType.STATUS_EXPAND else StatusType.STATUS_CONTRACT
                    }
                })
            } else {
                // Clearing the text keeps caption text from an earlier card off this recycled
                // item.
                mExpandableContentView.setText("")
                mExpandableUserNameView.setText("")
                mExpandableContainer.setVisible(false)
            }

            mExtraInfoView.updateWithItem(pageLifecycle, videoCard.extraInfoModel)
            // With a course bar, a label tap logs "recommend_reason" and opens the course screen;
            // without one it counts as a tap on the whole item.
            mExtraInfoView.labelClickAction = object : Action1<FeedExtraInfoModel> {
                override fun action(t: FeedExtraInfoModel) {
                    if (t.bodyCourseBar != null) {
                        PaidCourseLogFacade.feedPaidCoursePhotoClickAction(videoCard.vid, t.bodyCourseBar!!.groupId, t.bodySiteName, "recommend_reason")
                        IntentUtilsFunc.startCourseListAndDetailActivity(pageLifecycle, t.bodyCourseBar!!, false)
                    } else {
                        itemClickAction?.action(this@RecommendMusicVideoViewHolder)
                    }
                }
            }
            // A bar tap does nothing unless a course bar is present; when one is, it logs
            // "course_frame" and opens the course screen.
            mExtraInfoView.barClickAction = object : Action1<FeedExtraInfoModel> {
                override fun action(t: FeedExtraInfoModel) {
                    if (t.bodyCourseBar != null) {
                        PaidCourseLogFacade.feedPaidCoursePhotoClickAction(videoCard.vid, t.bodyCourseBar!!.groupId, t.bodySiteName, "course_frame")
                        IntentUtilsFunc.startCourseListAndDetailActivity(pageLifecycle, t.bodyCourseBar!!, false)
                    }
                }
            }
        }

        // Runs even when the card has no videoCard.
        updateCertificateIcon()
    }

    override fun startPlay() {
        if (isPlaying) {
            return
        }

        isPlaying = true
        // Passes in the previous animator and the saved play time so the spin can carry on from
        // where stopPlay left it.
        mRotateAnimator = MusicSameAlbumListActivity.startRotateAnimator(mRotateAnimator, mSpinningIcon, 4000, mCurrentPlayTime, pageLifecycle)
        mBubbleLayout.startMyAnimationSet(1000L)
    }

    override fun stopPlay() {
        if (!isPlaying) {
            return
        }
        isPlaying = false

        // Saves the rotation position so the next startPlay resumes from it rather than starting
        // over.
        mCurrentPlayTime = MusicSameAlbumListActivity.stopRotateAnimation(mRotateAnimator, mSpinningIcon)
        mBubbleLayout.stopMyAnimationSetSafe()
    }

    companion object {
        /**
         * Uses the given item view when there is one; otherwise it builds a view with
         * BaseViewHolder.makeView for this class.
         */
        fun make(pageLifecycle: PageLifecycle, pageName: String, pItemView: View? = null): RecommendMusicVideoViewHolder {
            val view = pItemView ?: BaseViewHolder.makeView(RecommendMusicVideoViewHolder::class.java)
            return RecommendMusicVideoViewHolder(pageLifecycle, view, pageName)
        }
    }
}
