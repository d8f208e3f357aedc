/*
 * Builds the header shown above a video detail list. It fills the author, counts, title,
 * description and event tags from a VideoCard, and passes taps on its controls to action callbacks
 * set by the caller. The constructor inflates the layout, looks up the child views and attaches
 * listeners. setVideoCard then stores the card and fills every view from it. Most listeners read
 * videoCard when tapped, so before a card is set only the comment and expand controls react. The
 * public update methods refresh follow, like, collect and comment state without rebinding the
 * whole card.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.PersonalProtectRecommendSwitchFragment
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.NumberUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.AlphaCheckedTextView
import com.ss.android.evvidex.common.view.AlphaTextView
import com.ss.android.evvidex.common.view.AvatarImageView
import platform.android.extension.bind
import platform.android.extension.isVisible
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

class VideoBriefHeadInfoView constructor(context: Context) : FrameLayout(context) {

    private val mEventGroupView: BlogDetailTagGroupView by bind(R.id.video_detail_header_v_event_group)
    private val headerDivider: View by bind(R.id.brief_introduction_header_divider)
    private val mIpLocation: TextView by bind(R.id.brief_introduction_header_ip_location)

    /**
     * These lateinit views are assigned by assignViews during init; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var headerImageView: AvatarImageView
    private lateinit var headerUserName: AlphaTextView

    lateinit var headerUserAddFollowers: CheckedTextView
    private lateinit var headerUserFollowers: TextView

    private lateinit var headerUpAndDown: AlphaCheckedTextView
    private lateinit var headerUserTimes: TextView
    private lateinit var headerUserVideoTitle: TextView
    private lateinit var headerUserVideoContent: TextView

    private lateinit var headerComment: AlphaTextView
    private lateinit var headerCollection: AlphaCheckedTextView
    private lateinit var headerFavorites: AlphaCheckedTextView
    private lateinit var headerShare: TextView

    /**
     * Only setVideoCard writes this, and the click listeners read it at tap time rather than
     * capturing it.
     */
    var videoCard: VideoCard? = null
        private set
    var userClickAction: Action1<UserModel>? = null
    /**
     * The Boolean is the follow button's checked state as last set by updateFollow, so it reports
     * whether the user was following before the tap.
     */
    var followClickAction: Action2<Boolean, VideoCard>? = null
    var upAndDownAction: Action2<Boolean, VideoCard>? = null
    var shareClickAction: Action1<VideoCard>? = null
    var collectClickAction: Action1<VideoCard>? = null
    var commentClickAction: Action0? = null
    var favoriteClickAction: Action2<Boolean, VideoCard>? = null

    init {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.video_brief_introduction_header_view, this)
        // the list it heads would give it its content's width: it spans the list
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Inflation has to come first so findViewById can resolve the children, and assignViews
        // must run before initView, which attaches listeners to those fields.
        assignViews()
        initView()
    }

    /**
     * With a null card, videoCard becomes null but both fill steps skip, so the views keep
     * whatever they showed before.
     */
    fun setVideoCard(pageLifecycle: PageLifecycle, pVideoCard: VideoCard?) {
        videoCard = pVideoCard
        setPostValue(pageLifecycle, pVideoCard)
        initVideoEventView(pageLifecycle)
    }

    fun initView() {
        headerImageView.noDoubleClick {
            if (videoCard != null && videoCard?.author != null) {
                userClickAction?.action(videoCard?.author!!)
            }
        }
        headerUserName.noDoubleClick {
            if (videoCard != null && videoCard!!.author != null) {
                userClickAction?.action(videoCard!!.author!!)
            }
        }
        headerUserAddFollowers.setOnClickListener {
            if (videoCard != null) {
                followClickAction?.action(headerUserAddFollowers.isChecked, videoCard!!)
            }
        }
        // Passes the view's current checked state back into showDetail, so the arrow drawable and
        // content visibility match that state; the callback then receives the same value.
        headerUpAndDown.noDoubleClick {
            showDetail(headerUpAndDown.isChecked)
            videoCard?.let { upAndDownAction?.action(headerUpAndDown.isChecked, it) }
        }
        headerShare.noDoubleClick {
            val card = videoCard
            if (card != null) {
                shareClickAction?.action(card)
            }
        }
        headerCollection.noDoubleClick {
            videoCard?.let { collectClickAction?.action(it) }
        }
        headerComment.noDoubleClick {
            commentClickAction?.action()
        }
        headerFavorites.noDoubleClick {
            val card = videoCard
            if (card != null) {
                favoriteClickAction?.action(headerFavorites.isChecked, card)
            }
        }
        // The protect-recommend switch is read once here at construction, so later changes to it
        // do not affect an existing header.
        headerDivider.visibility = if (PersonalProtectRecommendSwitchFragment.protectRecommendOpened()) {
            View.VISIBLE
        } else {
            View.GONE
        }

    }

    private fun assignViews() {
        headerImageView = findViewById(R.id.brief_introduction_header_user_image)
        headerUserName = findViewById(R.id.brief_introduction_header_user_name)
        headerUserFollowers = findViewById(R.id.brief_introduction_header_followers)
        headerUserAddFollowers = findViewById(R.id.brief_introduction_header_add_user_follow)
        headerUserVideoTitle = findViewById(R.id.brief_introduction_header_video_title)
        headerUpAndDown = findViewById(R.id.brief_introduction_header_up_and_down)
        headerUserTimes = findViewById(R.id.brief_introduction_header_times)
        headerUserVideoContent = findViewById(R.id.brief_introduction_header_content)
        headerShare = findViewById(R.id.brief_introduction_header_share)
        headerCollection = findViewById(R.id.brief_introduction_header_collect)
        headerComment = findViewById(R.id.brief_introduction_header_comment)
        headerFavorites = findViewById(R.id.brief_introduction_header_favorite)
    }

    /**
     * Checked means collapsed: showDetail(true) shows the down arrow and hides the description,
     * and showDetail(false) shows the up arrow and the description.
     */
    fun showDetail(hasDetail: Boolean) {
        headerUpAndDown.isChecked = hasDetail
        headerUpAndDown.background = if (headerUpAndDown.isChecked) {
            resources.getDrawable(R.drawable.brief_introduction_down)
        } else {
            resources.getDrawable(R.drawable.brief_introduction_up)
        }
        headerUserVideoContent.visibility = if (headerUpAndDown.isChecked) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Requires card.author and its followers, videos and verifications to be non-null; the !!
     * operators below throw otherwise.
     */
    private fun setPostValue(lifecycle: PageLifecycle, card: VideoCard?) {
        if (card != null) {
            if (card.title.isNullOrEmpty()) {
                headerUserVideoTitle.visibility = View.GONE
            } else {
                headerUserVideoTitle.visibility = View.VISIBLE
                headerUserVideoTitle.text = card.title
            }
            // This text is replaced by updateCommentCount below when comments parses as an Int;
            // otherwise the raw text stays.
            headerComment.text = card.comments
            // INVISIBLE rather than GONE, so the button still takes up its space on the user's own
            // video.
            headerUserAddFollowers.visibility = if (isSelfWork(card)) View.INVISIBLE else View.VISIBLE
            updateFavorite(card.liked, card.favorites)
            headerCollection.isChecked = card.isCollected
            // An empty description hides both the description and its expand toggle.
            if (card.content.isNullOrEmpty()) {
                headerUpAndDown.isVisible = false
                headerUserVideoContent.isVisible = false
            } else {
                headerUserVideoContent.text = card.content
            }
            // Produces "<followers>粉丝 • <videos>视频", with each count formatted by
            // NumberUtils.formatPretty.
            headerUserFollowers.text = StringBuilder()
                    .append(NumberUtils.formatPretty(card.author!!.followers!!, NumberUtils.DEFAULT_2, true))
                    .append("粉丝 • ")
                    .append(NumberUtils.formatPretty(card.author!!.videos!!, NumberUtils.DEFAULT_2, true))
                    .append("视频")
                    .toString()
            // Joins the formatted view count and the parsed creation time into one line:
            // "<views>次观看 | <date>发布".
            headerUserTimes.text = NumberUtils.formatPretty(card.views, NumberUtils.DEFAULT_2, true) + "次观看 | " + DateTimeUtils.formatPretty(DateTimeUtils.parse(card.created)) + "发布"
            headerImageView.updateItem(lifecycle, card.author?.icon, card.author!!.verifications!!, card.author?.verificationList)
            headerUserName.text = card.author?.name
            // The location is inserted into the tc_ip_location format string and prefixed with "|
            // "; with no location the label is hidden.
            if (!card.author?.location.isNullOrEmpty()) {
                mIpLocation.isVisible = true
                mIpLocation.text = StringBuilder()
                    .append("| ")
                    .append(
                        String.format(
                            getResourceString(R.string.tc_ip_location),
                            card.author!!.location
                        )
                    ).toString()
            } else {
                mIpLocation.isVisible = false
            }
            updateFollow(card.isFollowing(), card.isFollower())
            // For example, a comments value of "0" parses to 0, and updateCommentCount blanks the
            // text.
            card.comments.toIntOrNull()?.let { updateCommentCount(it) }
            updateCollect(card.isCollected, card.collectNum)
        }
    }

    /**
     * The tag group is hidden first and shown again only if at least one event tag remains after
     * filtering.
     */
    private fun initVideoEventView(lifecycle: PageLifecycle) {
        val card = videoCard
        if (card != null) {
            mEventGroupView.isVisible = false
            mEventGroupView.lifecycle = lifecycle
            if (!card.tags.isNullOrEmpty()) {
                var eventTags = arrayListOf<TagEntity>()
                for (t in card.tags!!) {
                    // A tag with a blank or "0" parent id is top-level: it is kept only if it is
                    // an event tag, and the loop continues.
                    if (t.parent_event_id.isNullOrBlank() || t.parent_event_id == "0") {
                        if (t.isEventTag()) {
                            eventTags.add(t)
                        }
                        continue
                    }
                    // A child event tag replaces its parent event tag
                    var removeTags = arrayListOf<TagEntity>()
                    // find returns the first tag whose id equals the child's parent id. Matches
                    // are collected here and removed afterwards, because removing from an
                    // ArrayList inside its own forEach throws ConcurrentModificationException.
                    eventTags.forEach {
                        val index = eventTags.find { i ->
                            i.tag_id == t.parent_event_id
                        }

                        if (index != null) {
                            removeTags.add(index)
                        }
                    }

                    removeTags.forEach {
                        eventTags.remove(it)
                    }

                    // The child is added whether or not it is itself an event tag. The result
                    // depends on order: [A(id 5), B(parent 5)] gives [B], but [B(parent 5), A(id
                    // 5)] keeps both.
                    eventTags.add(t)
                }

                if (eventTags.isNotEmpty()) {
                    mEventGroupView.entityTags = eventTags
                    mEventGroupView.isVisible = true
                }
            }
        }
    }

    /**
     * Returns false whenever nobody is logged in; otherwise it compares the author's siteId as a
     * string with the account's userId.
     */
    private fun isSelfWork(card: VideoCard?): Boolean {
        if (!AccountManager.instance().isLogin) {
            return false
        }
        return card?.author?.siteId.toString() == AccountManager.instance().userId
    }

    /**
     * Any count of zero or less shows empty text; a positive count is formatted by
     * NumberUtils.parseToString.
     */
    fun updateFavorite(isLiked: Boolean, count: Int) {
        headerFavorites.isChecked = isLiked
        if (count > 0) {
            headerFavorites.text = NumberUtils.parseToString(count, true)
        } else {
            headerFavorites.text = ""
        }
    }

    /**
     * isFollower defaults to false and only affects the label from Utils.getFollowText. Following
     * shows the follow-button background with black text; not following shows the check-text
     * background with white text.
     */
    fun updateFollow(isFollowing: Boolean, isFollower: Boolean = false) {
        headerUserAddFollowers.isChecked = isFollowing
        if (headerUserAddFollowers.isChecked) {
            headerUserAddFollowers.background = resources.getDrawable(R.drawable.user_pager_bg_follow_button)
            headerUserAddFollowers.setTextColor(Color.BLACK)
        } else {
            headerUserAddFollowers.background = resources.getDrawable(R.drawable.background_check_text_view)
            headerUserAddFollowers.setTextColor(Color.WHITE)
        }
        headerUserAddFollowers.text = Utils.getFollowText(isFollowing, isFollower)
    }

    /**
     * A positive count is shown as plain digits with no formatting, so 1500 appears as "1500";
     * zero or less shows empty text.
     */
    fun updateCommentCount(count: Int) {
        if (count > 0) {
            headerComment.text = count.toString()
        } else {
            headerComment.text = ""
        }
    }

    /**
     * The checked state is set separately from the count, so updateCollect(true, 0) leaves the
     * control checked with empty text.
     */
    fun updateCollect(isCollected: Boolean, count: Int) {
        headerCollection.isChecked = isCollected
        if (count > 0) {
            headerCollection.text = count.toString()
        } else {
            headerCollection.text = ""
        }
    }
}
