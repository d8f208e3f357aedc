/*
 * Binds a VideoCard to one full-screen video feed item: cover, author avatar and name, follow
 * button, like and comment counts, title and first category tag. init must run before
 * updateWithItem, because it looks up every view and wires the clicks. Each click or player event
 * is forwarded to a nullable action field set by the owner, passing this holder so the owner can
 * read its state. The last bound card is kept in mVideoCard, and updateUserFollow and updateLike
 * write their changes back into it so a later rebind shows them.
 */
package com.ss.android.evvidex.video.view

import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import kotlin.jvm.JvmStatic

import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

@LayoutResource(R.layout.widget_home_video_item)
class HomeVideoViewHolder(
        val pageLifecycle: PageLifecycle,
        itemView: View,
        val pageName: String
) : BaseViewHolder<VideoCard>(itemView) {

    private lateinit var mInfoView: View
    private lateinit var ivAvatar: ImageView;
    private lateinit var ctvFollow: CheckedTextView;
    private lateinit var ivlike: ImageView;
    private lateinit var ivlikeCount: TextView;
    private lateinit var ivComment: ImageView;
    private lateinit var ivCommentCount: TextView;
    private lateinit var ivShare: ImageView;
    private lateinit var ivShareCount: TextView;
    private lateinit var tvExcerpt: TextView;
    private lateinit var tvUserName: TextView;
    private lateinit var tvCategoryName: TextView;

    private lateinit var videoBackBtn: ImageView;
    lateinit var videoPlayView: FullScreenVideoPlayerView;

    /**
     * Null until the first updateWithItem; until then updateLike counts from zero and
     * updateUserFollow only changes the button.
     */
    private var mVideoCard: VideoCard? = null


    /**
     * These callbacks stay null until the owner assigns them, and the safe calls in init make a
     * click with no action do nothing.
     */
    var userClickAction: Action1<HomeVideoViewHolder>? = null
    var tagClickAction: Action1<HomeVideoViewHolder>? = null
    var followClickAction: Action1<HomeVideoViewHolder>? = null
    /**
     * Receives only the time from the player's seek callback; the position argument is dropped.
     */
    var seekBarChangedAction: Action1<Long>? = null
    var likeClickAction: Action1<HomeVideoViewHolder>? = null
    var commentClickAction: Action1<HomeVideoViewHolder>? = null
    var shareClickAction: Action1<HomeVideoViewHolder>? = null
    var videoBackAction: Action1<HomeVideoViewHolder>? = null
    var pageViewClickAction: Action1<HomeVideoViewHolder>? = null
    var fullScreenClickAction: Action0? = null


    override fun init() {

        videoPlayView = itemView.findViewById(R.id.video_play_view) as FullScreenVideoPlayerView
        videoBackBtn = itemView.findViewById(R.id.video_back_btn) as ImageView
        mInfoView = itemView.findViewById(R.id.video_info_view);

        ivAvatar = itemView.findViewById(R.id.iv_avatar) as ImageView;
        ctvFollow = itemView.findViewById(R.id.iv_follow_btn) as CheckedTextView;
        ivlike = itemView.findViewById(R.id.iv_like_btn) as ImageView;
        ivlikeCount = itemView.findViewById(R.id.tv_like_count) as TextView;
        ivComment = itemView.findViewById(R.id.iv_comment_btn) as ImageView;
        ivCommentCount = itemView.findViewById(R.id.tv_comment_count) as TextView;
        ivShare = itemView.findViewById(R.id.iv_share_btn) as ImageView;
        ivShareCount = itemView.findViewById(R.id.tv_share_count) as TextView;
        tvExcerpt = itemView.findViewById(R.id.tv_excerpt) as TextView;
        tvUserName = itemView.findViewById(R.id.tv_username) as TextView;
        tvCategoryName = itemView.findViewById(R.id.tv_category) as TextView;


        // Avatar and user name both go to userClickAction, so the owner cannot tell which one was
        // tapped.
        ivAvatar.noDoubleClick(rx.functions.Action1<Void> {
            userClickAction?.action(this);
        })

        tvUserName.noDoubleClick(rx.functions.Action1<Void> {
            userClickAction?.action(this);
        })

        ctvFollow.noDoubleClick(rx.functions.Action1<Void> {
            followClickAction?.action(this);
        })

        ivlike.noDoubleClick(rx.functions.Action1<Void> {
            likeClickAction?.action(this);
        })


        ivComment.noDoubleClick(rx.functions.Action1<Void> {
            commentClickAction?.action(this);
        })

        videoBackBtn.noDoubleClick(rx.functions.Action1<Void> {
            videoBackAction?.action(this);
        })

        ivShare.noDoubleClick(rx.functions.Action1<Void> {
            shareClickAction?.action(this);
        })


        // Player events are relayed the same way, so owners only deal with this holder's fields
        // and never with the player view.
        videoPlayView.pageViewClickAction = Action0 {
            pageViewClickAction?.action(this);
        }
        videoPlayView.seekBarChangedAction = Action2 { time, positon ->
            seekBarChangedAction?.action(time)
        }

        videoPlayView.fullScreenClickAction = Action0 {
            fullScreenClickAction?.action()
        }
        // hide the info overlay while the cover image is not shown
        videoPlayView.faceViewVisibleAction = Action1 {
            // INVISIBLE rather than GONE keeps the overlay's layout space, so nothing shifts when
            // the cover toggles.
            mInfoView.visibility = if (it) View.VISIBLE else View.INVISIBLE
        }


    }

    override fun updateWithItem(videoCard: VideoCard) {
        mVideoCard = videoCard
        // A missing width or height becomes "0" before parsing; a non-numeric string makes
        // parseInt throw.
        videoPlayView.setFaceImage(pageLifecycle, videoCard.rawCover,Integer.parseInt(mVideoCard?.videoWidth?:"0") ,Integer.parseInt(mVideoCard?.videoHeight?:"0") )

        ImageLoaderUtils.displayImage(pageLifecycle, videoCard.author?.icon, ivAvatar)

        initLike(videoCard.liked, videoCard.favorites)
        ivlikeCount.text = if (videoCard.favorites > 0) videoCard.favorites.toString() else "";
        updateCommentCount(videoCard)
        tvExcerpt.text = videoCard.title;

        // Only the first category is shown, prefixed with "# "; with no categories the label is
        // hidden below instead of cleared.
        if (videoCard.category.isNotEmpty()) {
            tvCategoryName.text = "# " + videoCard.category[0]
        }
        tvCategoryName.visibility = if (videoCard.category.isNotEmpty()) View.VISIBLE else View.GONE
        // With a null author the follow button and user name keep whatever they showed before.
        videoCard.author?.let {
            updateUserFollow(it.isFollowing);
            tvUserName.text = "@ " + it.name;
        }

    }

    fun updateUserFollow(isChecked: Boolean) {
        ctvFollow.isChecked = isChecked
        // Following hides the button, so it only appears for authors not yet followed; the new
        // state is also stored on the card's author.
        ctvFollow.visibility = if (ctvFollow.isChecked) View.GONE else View.VISIBLE;
        mVideoCard?.let { it.author?.isFollowing = isChecked };
    }


    fun updateLike(isLike: Boolean) {
        // The count moves by one and never drops below zero: favorites 5 gives 6 on like and 4 on
        // unlike, favorites 0 on unlike gives -1, which fails takeIf and becomes 0; with no card
        // bound, like gives 1 and unlike 0.
        val fav = if (isLike) mVideoCard?.favorites?.plus(1) ?: 1 else mVideoCard?.favorites?.minus(1)?.takeIf { it > 0 } ?: 0
        initLike(isLike, fav);
        mVideoCard?.liked = isLike;
        mVideoCard?.favorites = fav;
    }


    fun updateCommentCount(video: VideoCard) {
        // The count comes from a CommentList looked up by the video's entry, not from the card; if
        // the lookup returns null the label keeps its previous text.
        val commentList = CommentList.query(CommentListEntry.fromVideo(video));
        commentList?.let { ivCommentCount.text = if (it.totalCommentCount > 0) it.totalCommentCount.toString() else "" }
    }

    private fun initLike(isLike: Boolean, favorites: Int) {
        if (isLike)
            ivlike.setImageResource(R.drawable.feed_like_red);
        else
            ivlike.setImageResource(R.drawable.ic_like_gray_music_image);
        // Zero or negative counts show blank text rather than "0".
        ivlikeCount.text = if (favorites > 0) favorites.toString() else "";
    }


    companion object {

        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, pageName: String, parent: ViewGroup?): HomeVideoViewHolder {
            // Inflates the item view for this class into parent through makeView and wraps it with
            // the given lifecycle and page name.
            return HomeVideoViewHolder(pageLifecycle, makeView(HomeVideoViewHolder::class.java, parent), pageName)
        }
    }

}
