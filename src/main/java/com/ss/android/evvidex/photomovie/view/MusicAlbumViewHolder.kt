/*
 * Binds one music-album post (a PostCard) into a feed item and drives its playback: music through
 * the shared MediaPlayerController, background frames through MusicAlbumPlayerView, plus a
 * spinning music disc, bubbles and share-icon effects. updateWithItem fills the views for a post;
 * the owning list then calls playStartWithPreload, playPause, playContinue and playStop, which all
 * go through timerStart and timerStop, guarded by isPlaying. Taps are forwarded to the nullable
 * Action1 fields, so the fragment owns the reactions. starTime, playTime and playCount gather
 * watch statistics that playStop logs and resets. Delayed tips and animations run as messages on
 * mHandler and are handled in handleMsg.
 */
package com.ss.android.evvidex.photomovie.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.helper.HeartShapeHelper
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.music.MediaPlayerController
import com.ss.android.evvidex.common.share.model.EventLinkModel
import com.ss.android.evvidex.common.util.AnimUtil
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.photomovie.controller.BaseMusicAlbumListFragment
import com.ss.android.evvidex.photomovie.model.BgModel
import com.ss.android.evvidex.photomovie.model.FilmAnimViewModel
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.ui.tools.RecycleBin

import java.util.Random

import platform.android.extension.findDrawable
import platform.android.extension.isVisible
import platform.android.extension.noDoubleClick
import platform.android.util.date.DateUtils
import platform.http.PageLifecycle
import platform.util.action.Action1

import rx.Observable
import rx.functions.FuncN

@LayoutResource(R.layout.widget_music_album_item)
class MusicAlbumViewHolder(
        val fragment: BaseMusicAlbumListFragment,
        itemView: View,
        val pageName: String,
        val defaultDrawableArray: SparseArray<Drawable>,
        private val mRecyclerBin: RecycleBin<View>,
        val type: String) : BaseViewHolder<PostCard>(itemView), WeakHandler.IHandler {
    companion object {
        /**
         * Message codes for mHandler: the first is sent when the player reports the second play,
         * and the second hides the gather tip shown by the first.
         */
        private const val MESSAGE_SHARE_ANIM = 101
        private const val MESSAGE_DISMISS_TIP_ANIM = 102
        const val TYPE_USER = "type_user"
        const val TYPE_HOME = "type_home"
        const val TYPE_NORMAL = "type_normal"

        /**
         * Worked out once per process, and the first true branch wins. When
         * isVersionEightOrAbove() is true the value is 3 whatever the memory category. Otherwise,
         * in the low-memory category, SDK 23 gives 1 and SDK 24 gives 2. The value limits how many
         * background frames the player view keeps off screen.
         */
        val DEFAULT_PRELOAD_SIZE = when {
            EvviDexMethod.isVersionEightOrAbove() -> 3 //android O以上
            AppSettingManager.isHighMemoryCategory() -> 3
            AppSettingManager.isMidMemoryCategory() -> 2
            AppSettingManager.isLowMemoryCategory() -> if (Build.VERSION.SDK_INT > 23) 2 else 1
            AppSettingManager.isTrimMemoryCategory() -> 1
            else -> 3
        }

        /**
         * Reuses pItemView when one is given; otherwise inflates the layout from the
         * LayoutResource annotation into parent.
         */
        @JvmStatic
        public fun make(fragment: BaseMusicAlbumListFragment,
                        pageName: String,
                        parent: ViewGroup?,
                        defaultDrawableArray: SparseArray<Drawable>,
                        recyclerBin: RecycleBin<View>,
                        type: String,
                        pItemView: View?): MusicAlbumViewHolder = MusicAlbumViewHolder(fragment, pItemView
                ?: BaseViewHolder.makeView(MusicAlbumViewHolder::class.java, parent),
                pageName, defaultDrawableArray, recyclerBin, type)
    }

    /**
     * Carries the share-tip messages; handleMsg receives them through WeakHandler.IHandler.
     */
    private val mHandler = WeakHandler(this)
    lateinit var musicAlbumPlayerView: MusicAlbumPlayerView

    private lateinit var flCoverView: FrameLayout
    private lateinit var ivAvatar: AvatarImageView
    private lateinit var ctvFollow: CheckedTextView
    private lateinit var ivlike: ImageView
    private lateinit var ivlikeCount: TextView
    private lateinit var ivComment: ImageView
    private lateinit var ivCommentCount: TextView
    private lateinit var llShare: FrameLayout
    private lateinit var ivShare: ImageView
    private lateinit var mFilmShareImageView: FilmShareIconView
    private lateinit var ivShareCount: TextView
    private lateinit var rlMusicLayout: RelativeLayout
    private lateinit var ivMusicImage: ImageView
    private lateinit var pbProgressBar: ProgressBar
    private lateinit var tvMusicGatherTip: TextView
    private lateinit var tvExcerpt: TextView
    private lateinit var tvUserName: TextView
    private lateinit var tvTagName: TextView
    private lateinit var tvMusicName: TextView
    private lateinit var ivPlayButton: ImageView
    private lateinit var blankTabView: View
    private lateinit var bubbleLayout : BubbingLayout
    private lateinit var loadingProgressBar: ProgressBar

    /**
     * Click callbacks set by the owner. Each receives this holder, so the handler reads the bound
     * post from item. A null action makes the tap do nothing.
     */
    var itemViewClickAction: Action1<MusicAlbumViewHolder>? = null
    var userClickAction: Action1<MusicAlbumViewHolder>? = null
    var followClickAction: Action1<MusicAlbumViewHolder>? = null
    var likeClickAction: Action1<MusicAlbumViewHolder>? = null
    var commentClickAction: Action1<MusicAlbumViewHolder>? = null
    var shareClickAction: Action1<MusicAlbumViewHolder>? = null
    var tagClickAction: Action1<MusicAlbumViewHolder>? = null
    var musicClickAction: Action1<MusicAlbumViewHolder>? = null

    /**
     * True between timerStart and timerStop; it stops a second timerStart from restarting the
     * timer, the rotation and the bubbles.
     */
    var isPlaying = false
    /**
     * starTime is the wall-clock moment the current play span began, where 0 means no span since
     * the last playStop. playTime is the watch time in milliseconds gathered so far.
     */
    private var starTime = 0L
    private var playTime = 0L
    private var playAShareAnim = false

    /**
     * Copied from the bound post in updateWithItem; the non-prefetch branch of
     * playStartWithPreload plays this value.
     */
    private var musicUrl: String? = null

    /**
     * Disc rotation animator, created lazily. currentValue keeps its play time across a cancel so
     * rotation can resume where it stopped.
     */
    private var mObjectAnimator: ObjectAnimator? = null
    private var currentValue = 0L

    /**
     * Pulse animation on the share icon for a post the current user has just published;
     * cleanDouyinShareAnim cancels it.
     */
    private var mDouyinAnim: AnimatorSet? = null

    /**
     * Holds the post and turns it into the background list passed to the player view.
     */
    private val mFilmAnimViewModel = FilmAnimViewModel()

    override fun init() {
        musicAlbumPlayerView = itemView.findViewById(R.id.music_album_player_view)
        musicAlbumPlayerView.setBgOffscreenLimit(DEFAULT_PRELOAD_SIZE)
        flCoverView = itemView.findViewById(R.id.cover_view)
        // The heart helper gets its own new RecycleBin rather than mRecyclerBin. Its single tap
        // opens the item.
        HeartShapeHelper(itemView.context,
                flCoverView, HeartShapeUtils(RecycleBin<View>(), R.id.heart_shape_recycle_id)).run {
            onSingleClickAction = Action1 { _ -> itemViewClickAction?.action(this@MusicAlbumViewHolder) }
            // 双击时若尚未点赞则触发点赞
            onDoubleClickAction = Action1 { _ ->
                if (item?.is_favorite != true) {
                    likeClickAction?.action(this@MusicAlbumViewHolder)
                }
            }
        }
        ivAvatar = itemView.findViewById(R.id.iv_avatar)
        ctvFollow = itemView.findViewById(R.id.iv_follow_btn)
        ivlike = itemView.findViewById(R.id.iv_like_btn)
        ivlikeCount = itemView.findViewById(R.id.tv_like_count)
        ivComment = itemView.findViewById(R.id.iv_comment_btn)
        ivCommentCount = itemView.findViewById(R.id.tv_comment_count)
        llShare = itemView.findViewById(R.id.iv_share_btn)
        ivShare = itemView.findViewById(R.id.share_image)
        mFilmShareImageView = itemView.findViewById(R.id.share_image_anim_view)
        ivShareCount = itemView.findViewById(R.id.tv_share_count)
        rlMusicLayout = itemView.findViewById(R.id.fl_music_image_layout)
        ivMusicImage = itemView.findViewById(R.id.iv_music_image)
        tvMusicGatherTip = itemView.findViewById(R.id.tv_music_gather_tip)
        tvExcerpt = itemView.findViewById(R.id.tv_excerpt)
        tvUserName = itemView.findViewById(R.id.tv_username)
        tvTagName = itemView.findViewById(R.id.tv_tag)
        tvMusicName = itemView.findViewById(R.id.tv_music_name)
        ivPlayButton = itemView.findViewById(R.id.ib_play)
        pbProgressBar = itemView.findViewById(R.id.image_progressbar)
        blankTabView = itemView.findViewById(R.id.music_home_tab_blank_view)
        bubbleLayout  = itemView.findViewById(R.id.bubble_layout)

        loadingProgressBar = itemView.findViewById(R.id.music_album_detail_pb_loading)
        loadingProgressBar.indeterminateDrawable.setColorFilter(ContextCompat.getColor(itemView.context, R.color.theme_1), PorterDuff.Mode.MULTIPLY)

        // Each tap passes through noDoubleClick before reaching the matching action; the avatar
        // and the user name share userClickAction.
        ivAvatar.noDoubleClick { userClickAction?.action(this) }
        tvUserName.noDoubleClick { userClickAction?.action(this) }
        ctvFollow.noDoubleClick { followClickAction?.action(this) }
        ivlike.noDoubleClick { likeClickAction?.action(this) }
        ivComment.noDoubleClick { commentClickAction?.action(this) }
        llShare.noDoubleClick { shareClickAction?.action(this) }
        tvTagName.noDoubleClick { tagClickAction?.action(this) }
        rlMusicLayout.noDoubleClick { musicClickAction?.action(this) }
        tvMusicName.noDoubleClick { musicClickAction?.action(this) }

        // playInit resets the player view before the listener is attached; updateWithItem and
        // playSetup call it again for each new bind or start.
        musicAlbumPlayerView.playInit()
        musicAlbumPlayerView.setOnPlayListener(object : MusicAlbumPlayerView.OnPlayListener {
            // position is zero-based while the bar starts at 1, so frame 0 shows progress 1, the
            // value updateWithItem and playSetup reset to.
            override fun onShowFrame(lifecycle: PageLifecycle?, position: Int, bgCount: Int, timerArrayCount: Int) {
                pbProgressBar.progress = position + 1
            }

            override fun onShowBgPic(position: Int, timerArrayCount: Int) {
            }

            // The count is stored so playStop can log it. The share message is queued only when
            // the count is exactly 2, while "finish" events are logged for every count above 1.
            // For example, counts 2 and 3 both log "finish", but only count 2 queues the message.
            override fun onPlayCountChanged(playCount: Int) {
                this@MusicAlbumViewHolder.playCount = playCount
                if (this@MusicAlbumViewHolder.playCount == 2) {
                    mHandler.sendEmptyMessage(MESSAGE_SHARE_ANIM)
                }
                if (this@MusicAlbumViewHolder.playCount > 1) {
                    FeedLogHelper.postRecommendPostUserAction(item, "finish")
                    FeedLogHelper.feedRecommendEventForPost(item, "finish", pageName)
                }

                LogcatUtils.v("playCount:" + this@MusicAlbumViewHolder.playCount + " adapterCount:" + musicAlbumPlayerView.bgCount + " isTimeMusic:" + getItem()?.musicModel?.isTimeMusic())

            }

            // Stops with isPause false, so the player view treats it as a stop and not a pause.
            override fun onPageLifecycleDeActive(lifecycle: PageLifecycle?) {
                timerStop(false)
            }
        })
    }

    /**
     * The follow button is hidden once the user follows the author or when the post is the user's
     * own. The new state is written into the post so a later rebind shows the same thing.
     */
    fun updateUserFollow(checked: Boolean) {
        ctvFollow.isChecked = checked
        ctvFollow.visibility = if (ctvFollow.isChecked || isSameUser()) View.GONE else View.VISIBLE

        item?.site?.is_following = checked
    }

    /**
     * With updateCountByLike the count moves by one and never drops below 0. For example, 5
     * becomes 6 on like; on unlike 0 would become -1 and is clamped to 0. Without the flag only
     * the liked state changes. The results are written back into the item.
     */
    fun updateLike(isLike: Boolean, updateCountByLike: Boolean) {
        var likeCount = item?.favorites ?: 0
        if (updateCountByLike) {
            if (isLike) {
                likeCount++
            } else {
                likeCount--
                if (likeCount <= 0) likeCount = 0
            }
        }

        initLike(isLike, likeCount)
        item?.is_favorite = isLike
        item?.favorites = likeCount
    }

    override fun updateWithItem(data: PostCard) {
        // A post without images is not bound at all, and the views keep whatever they showed
        // before.
        data.images ?: return
        bubbleLayout.setRecycleBin(mRecyclerBin)
        blankTabView.isVisible = type == TYPE_HOME
        playAShareAnim = false
        pbProgressBar.progress = 1
        val musicModel = data.musicModel
        // The progress maximum must match the frame count that onShowFrame reports. Tcc music
        // takes the model's own maximum. Time music takes the smaller of the timer count and the
        // image count, so 12 timers and 9 images give 9. Any other post uses the image count.
        if (musicModel?.isTccMusic() == true) {
            pbProgressBar.max = musicModel.getMaxProgress()
        } else {
            pbProgressBar.max = when (data.musicModel?.isTimeMusic()) {
                true -> when {
                    data.musicModel!!.timerArray.size > data.images.size -> data.images.size
                    else -> data.musicModel!!.timerArray.size
                }
                else -> data.images.size
            }
        }

        // The post must be set before resolveBgListFromPost, because the resolved bgList is what
        // the player view receives.
        mFilmAnimViewModel.post = data
        mFilmAnimViewModel.resolveBgListFromPost()
        musicAlbumPlayerView.updateView(
                fragment, data.musicModel, data, mFilmAnimViewModel.bgList, null)
        musicAlbumPlayerView.playInit()


        musicUrl = data.musicModel?.musicUrl

        ivPlayButton.visibility = View.GONE
        ivShare.isVisible = true

        // If the set is running, cancelling it runs its end listener, which swaps in the more
        // icon. Calling it before the icon is chosen below lets the new post's icon win, and it
        // also stops a recycled holder from pulsing for the wrong post.
        cleanDouyinShareAnim()
        data.site?.run {
            // Share icon choice: a just-published own post gets the pulsing icon, an older own
            // post gets the more icon, and anyone else's post gets the download icon. A post with
            // no site shows the follow button and the download icon.
            if (isSameUser()) {
                if (data.justPost == true) {
                    ivShare.setImageResource(R.drawable.douyin_icon_144)
                    startDouyinShareAnim()
                } else {
                    ivShare.setImageResource(R.drawable.ic_more_music_album_container)
                }
            } else {
                ivShare.setImageResource(R.drawable.icon_download_music_album_big)
            }
            ivAvatar.updateItem(fragment, icon, verifications, verification_list)
            updateUserFollow(is_following)

            tvUserName.text = "@$name"

            // isSelf equal to 1 adds a lock icon after the name; any other value clears the
            // compound drawables, which matters because the holder is reused.
            if (data.isSelf == 1) {
                tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.film_private_lock_icon, 0);
            } else {
                tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } ?: run {
            ctvFollow.visibility = View.VISIBLE
            ivShare.setImageResource(R.drawable.icon_download_music_album_big)
        }


        val coverUrl = data.musicModel?.coverUrl
        // The fallback plate is passed as the placeholder as well, so the disc is never empty
        // while the cover loads.
        if (TextUtils.isEmpty(coverUrl)) {
            ivMusicImage.setImageDrawable(getDefaultDrawable(data.musicModel))
        } else {
            ImageLoaderUtils.displayImage(fragment, coverUrl, ivMusicImage, getDefaultDrawable(data.musicModel))
        }

        initLike(data.is_favorite, data.favorites)
        var likeCountStr = ""
        // Counts of zero or below show empty text rather than "0"; the comment and share counts
        // below follow the same rule.
        if (data.favorites > 0) {
            likeCountStr = data.favorites.toString()
        }
        ivlikeCount.text = likeCountStr

        var commentCountStr = ""
        if (data.comments > 0) {
            commentCountStr = data.comments.toString()
        }
        ivCommentCount.text = commentCountStr

        var shareCountStr = ""
        if (data.shares > 0) {
            shareCountStr = data.shares.toString()
        }
        ivShareCount.text = shareCountStr

        if (TextUtils.isEmpty(data.excerpt)) {
            tvExcerpt.visibility = View.GONE
        } else {
            tvExcerpt.visibility = View.VISIBLE
            tvExcerpt.text = data.excerpt
        }

        var tagVisible = View.GONE
        if (data.tags?.isNotEmpty() == true) {
            tagVisible = View.VISIBLE
            // Only one tag is shown, the one getFirstShowTag picks from the list.
            val tag = EventLinkModel.getFirstShowTag(data.tags)

            tvTagName.text = "# ${tag?.tag_name}"
            val drawable = itemView.findDrawable(R.drawable.ic_film_event_next) as BitmapDrawable
            // setCompoundDrawables draws drawables at their own bounds, so each icon is given its
            // bitmap size first; without bounds it would not show.
            drawable.bounds = Rect(0, 0, drawable.bitmap.width, drawable.bitmap.height)
            // Event tags also get the prize icon on the left; the arrow always sits on the right.
            if (tag?.isEventTag() == true) {
                val drawable1 = itemView.findDrawable(R.drawable.ic_prize) as BitmapDrawable
                drawable1.bounds = Rect(0, 0, drawable1.bitmap.width, drawable1.bitmap.height)

                tvTagName.setCompoundDrawables(drawable1, null, drawable, null)
            } else {
                tvTagName.setCompoundDrawables(null, null, drawable, null)
            }
        }

        tvTagName.visibility = tagVisible

        val musicName = data.musicModel?.musicName
        if (TextUtils.isEmpty(musicName)) {
            tvMusicName.visibility = View.GONE
        } else {
            tvMusicName.visibility = View.VISIBLE
            tvMusicName.text = "@$musicName"
        }
    }

    private fun cleanDouyinShareAnim() {
        mDouyinAnim?.cancel()
        // Scale is reset by hand because cancelling leaves the icon at whatever size it had
        // reached.
        ivShare.clearAnimation()
        ivShare.scaleX = 1f
        ivShare.scaleY = 1f
    }

    private fun startDouyinShareAnim() {
        // The first phase runs 1.2 to 0.85 over 1000 ms with 6 reverse repeats, so it makes 7
        // passes over 7 s and ends at 0.85. The second phase then eases back to 1 over 1 s, for
        // about 8 s in all.
        val scaleAnim1 = ObjectAnimator.ofPropertyValuesHolder(
                ivShare,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f, 0.85f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f, 0.85f))
        scaleAnim1.duration = 1000
        scaleAnim1.repeatCount = 6
        scaleAnim1.repeatMode = ValueAnimator.REVERSE

        val scaleAnim2 = ObjectAnimator.ofPropertyValuesHolder(
                ivShare,
                PropertyValuesHolder.ofFloat("scaleX", 0.85f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.85f, 1f))
        scaleAnim2.duration = 1000

        mDouyinAnim = AnimatorSet()
        // play(...).after(...) makes the restoring phase start only after the pulsing phase ends.
        mDouyinAnim?.play(scaleAnim2)?.after(scaleAnim1)
        mDouyinAnim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // When the pulse finishes, the icon becomes the same more icon an older own post
            // shows.
            override fun onAnimationEnd(animation: Animator?) {
                ivShare.setImageResource(R.drawable.ic_more_music_album_container)
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        mDouyinAnim?.start()
    }

    fun initLike(isLike: Boolean, likeCount: Int) {
        if (isLike) {
            // The button's selected state mirrors isLike, and the count text follows the same
            // empty-at-zero rule as updateWithItem.
            ivlike.isSelected = true
        } else {
            ivlike.isSelected = false
        }

        var likeCountStr = ""
        if (likeCount > 0) {
            likeCountStr = likeCount.toString()
        }

        ivlikeCount.text = likeCountStr
    }

    // 预加载图片，完成后发出 tag
    private fun createPreloadImageObservable(imageUrl: String, tag: String): Observable<String> {
        // The tag is emitted on failure too, so one broken image cannot keep the zip in
        // playStartWithPreload from emitting. Returning false leaves Glide's own handling
        // unchanged. Nothing loads until the zip subscribes.
        return Observable.create(Observable.OnSubscribe<String> { subscriber ->
            Glide.with(itemView.context)
                    .load(imageUrl)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            subscriber.onNext(tag)
                            subscriber.onCompleted()
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            subscriber.onNext(tag)
                            subscriber.onCompleted()
                            return false
                        }
                    })
                    .preload()
        })
    }

    // 预加载音乐，准备完成后发出 tag
    private fun createPreloadMusicObservable(postId: String, musicUrl: String?, tag: String): Observable<String> {
        // This starts preparing the shared player itself. The tag is emitted only from the
        // prepared callback, so if preparing never finishes, the zip never fires and playback does
        // not start this way. A null URL is passed as an empty string.
        return Observable.create(Observable.OnSubscribe<String> { subscriber ->
            MediaPlayerController.instance.play(postId, musicUrl ?: "", MediaPlayer.OnPreparedListener {
                subscriber.onNext(tag)
                subscriber.onCompleted()
            }, null)
        })
    }

    /**
     * Starts at 1 and is raised by the player's play-count callback. playStop logs it and sets it
     * back to 1.
     */
    private var playCount = 1
    fun playStartWithPreload() {
        val musicModel = item?.musicModel
        // Returns without doing anything when there is no item, no music, no post id, or a music
        // URL that is null or empty.
        if (item == null || musicModel == null || item?.post_id.isNullOrEmpty() || musicModel.musicUrl?.isEmpty() != false) {
            return
        }

        playSetup()
        //prefetch 为 true 时先预加载音乐和部分图片再开始播放，否则直接播放音乐
        if (item!!.musicModel!!.prefetch && item!!.musicModel!!.prefetchCount > 0) {
            // Shown while preloading; playStart hides it again.
            loadingProgressBar.isVisible = true
            val zeroObserverable = ArrayList<Observable<*>>()
            zeroObserverable.add(createPreloadMusicObservable(item!!.post_id, item!!.musicModel!!.musicUrl, item!!.post_id))

            // At most prefetchCount images are preloaded. For example, 10 images with
            // prefetchCount 3 preload the first 3.
            val size = Math.min(item!!.images.size, item!!.musicModel!!.prefetchCount)

            if (musicModel.isTccMusic()) {
                val list = musicModel.getTccBgList(null)
                val showList = ArrayList<String>()
                // Collects up to size distinct show paths in list order and skips entries that are
                // not BgModel or have no path. For example, paths a, a, b, c with size 2 give a
                // and b.
                for (i in 0 until list.size) {
                    if (showList.size < size) {
                        val showPath = (list[i] as? BgModel)?.getShowFilePath()
                        if (showPath != null && !showList.contains(showPath)) {
                            showList.add(showPath)
                        }
                    } else {
                        break
                    }
                }

                for (showPath in showList) {
                    zeroObserverable.add(createPreloadImageObservable(showPath, item!!.post_id))
                }
            } else {
                for (i in 0 until size) {
                    // Image URLs come from the image_url string resource, filled with the image's
                    // user_id, "f" and img_id.
                    val imageUrl = "${itemView.context.resources.getString(R.string.image_url, item!!.images[i].user_id, "f", item!!.images[i].img_id)}"
                    zeroObserverable.add(createPreloadImageObservable(imageUrl, item!!.post_id))
                }
            }

            // zip fires once, after every preload has emitted. Each emitted tag is checked against
            // the post id of the item bound at that moment. If the holder was rebound to another
            // post during preloading, the result is false and the old post does not start playing
            // here.
            Observable.zip(zeroObserverable, object : FuncN<Boolean> {
                override fun call(vararg args: Any?): Boolean {
                    for (fromObj in args) {
                        if (fromObj is String && !TextUtils.equals(fromObj, item!!.post_id)) {
                            return false
                        }
                    }
                    return true
                }
            })
                    .subscribe(rx.functions.Action1<Boolean> { ok ->
                        if (ok && fragment.canPlay()) {
                            playStart()
                        }
                    }, rx.functions.Action1<Throwable> { it.printStackTrace() })
        } else {
            // Plays the musicUrl field, which updateWithItem took from the same model that the
            // guard above checked.
            MediaPlayerController.instance.play(item?.post_id
                    ?: "", musicUrl!!, MediaPlayer.OnPreparedListener {
                if (fragment.canPlay()) {
                    playStart()
                }
            }, null)
        }
    }

    private fun playSetup() {
        LogcatUtils.v("playSetup")
        // Resets the progress bar, the share icon view and the view's frame state, and starts a
        // new watch span, before any loading begins.
        ivPlayButton.visibility = View.GONE

        musicAlbumPlayerView.playInit()
        pbProgressBar.progress = 1

        mFilmShareImageView.reset()
        starTime = System.currentTimeMillis()
    }

    fun playContinue() {
        LogcatUtils.v("playContinue")
        // Resumes after playPause; the false flag tells the player view this is a resume and not a
        // fresh start. starTime is restarted so the next pause counts only the time since this
        // resume.
        itemView.keepScreenOn = true

        ivPlayButton.visibility = View.GONE

        MediaPlayerController.instance.playContinue()
        timerStart(false)
        starTime = System.currentTimeMillis()
    }

    private fun playStart() {
        LogcatUtils.v("playStart")
        // Reached only from the prepared or preloaded paths, so the media player has been prepared
        // by then.
        MediaPlayerController.instance.tryStartMediaPlayer()
        loadingProgressBar.isVisible = false
        timerStart(true)

        itemView.keepScreenOn = true
    }

    fun playPause(): Boolean {
        LogcatUtils.v("playPause")
        itemView.keepScreenOn = false
        ivPlayButton.visibility = View.VISIBLE

        MediaPlayerController.instance.pause()
        timerStop(true)
        // The span since starTime is added. For example, a start at 1000 ms and a pause at 4000 ms
        // add 3000 ms. The method always returns true.
        playTime += (System.currentTimeMillis() - starTime)
        return true
    }

    fun playStop() {
        LogcatUtils.v("playStop")
        playShareAnim(ivShare, false)
        MediaPlayerController.instance.stop()
        mFilmShareImageView.reset()
        itemView.keepScreenOn = false
        timerStop(false)
        // starTime is 0 when nothing was set up since the last stop, so a repeated stop neither
        // logs nor adds time again.
        if (this.starTime != 0L) {
            this.playTime += System.currentTimeMillis() - this.starTime
            LogFacade.clickMusicAlbumPlay(this.item, this.playTime, this.playCount, this.item?.musicModel?.musicId.toString(), this.pageName)
            this.playCount = 1
            this.playTime = 0
            this.starTime = 0L
        }
        // Unlike the cancel used on pause, this clears the saved rotation so the next start begins
        // from the first frame.
        stopRotateAnimator(rlMusicLayout)
    }

    override fun handleMsg(msg: Message?) {
        msg ?: return
        // Once the fragment is destroyed, a late message only stops the timer.
        if (fragment.isDestroyed) {
            timerStop(true)
            return
        }
        val item = getItem() ?: return
        item.musicModel ?: return
        if (msg.what == MESSAGE_SHARE_ANIM) {
            //在播放完两遍的时候，如果上次播放动画的时间大于一天的时间就显示动画，小于就显示缩放动画
            val lastTipShowTime = SharedPrefHelper.getInstance().getString("last_show_music_gather_tip_date", "")
            // Dates are compared as formatted strings. The tip shows when the stored date is
            // missing or differs from today's string, when a new user has not yet seen it, or when
            // the testing flag forces it. Today's date is then saved, and a dismiss is scheduled
            // 2000 ms later.
            val curTime = DateUtils.getDateString(EvviDexApplication.instance(), System.currentTimeMillis())
            if (TextUtils.isEmpty(lastTipShowTime) || lastTipShowTime != curTime || EvviDexMethod.isNewUser && !EvviDexMethod.hasNewUserShowTip || TestingEnvManager.isBubbleAlways()) {
                AnimUtil.animateViewHorizontal(true, tvMusicGatherTip, 300, null)
                EvviDexMethod.hasNewUserShowTip = true
                SharedPrefHelper.getInstance().editor.putString("last_show_music_gather_tip_date", curTime).apply()
                mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_TIP_ANIM, 2000)
            } else {
                if (!isSameUser()) {//不显示自已的动效
                    playShareAnim(ivShare, true)
                }
            }
        } else if (msg.what == MESSAGE_DISMISS_TIP_ANIM) {
            AnimUtil.animateViewHorizontal(false, tvMusicGatherTip, 300, null)
        }
    }

    private fun timerStart(isStart: Boolean) {
        val item = getItem() ?: return
        item.musicModel ?: return
        // A second start while already playing is ignored, so the timer, rotation and bubbles are
        // not started twice.
        if (isPlaying) {
            return
        }
        isPlaying = true
        musicAlbumPlayerView.timeStart(isStart)
        starRotateAnimator(rlMusicLayout)
        bubbleLayout.startMyAnimationSet(200)
    }

    /**
     * Runs with no guard. Removing the pending share message keeps it from firing after a stop,
     * while a pending dismiss message still hides a tip that is already shown.
     */
    private fun timerStop(isPause: Boolean) {
        musicAlbumPlayerView.timeStop(isPause)
        isPlaying = false
        mHandler.removeMessages(MESSAGE_SHARE_ANIM)
        bubbleLayout.stopMyAnimationSetSafe()
        cancelRotateAnimator(rlMusicLayout)
    }

    private fun getDefaultDrawable(musicModel: MusicModel?): Drawable {

        // A plate index already stored in the model is reused, so a post keeps the same plate
        // across rebinds. Otherwise a random index is picked and saved into the model.
        var index = if (musicModel?.getColorResSet() == true) {
            musicModel.getColorResIndex()
        } else {
            -1
        }

        val drawableList = MusicModel.getPlateDrawableList()

        if (index < 0 || index > drawableList.size()) {
            index = Random(System.currentTimeMillis()).nextInt(drawableList.size())
            if (musicModel != null) {
                musicModel.setColorResIndex(index)
                musicModel.setColorResSet(true)
            }
        }

        val drawable: Drawable = defaultDrawableArray[index]

        return drawable
    }


    private fun starRotateAnimator(imageView: View) {
        if (mObjectAnimator == null) {
            // Rotation runs from 0 to 720 degrees over 5000 ms, linear and without end.
            mObjectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f, 720f)
            mObjectAnimator?.duration = 5000
            mObjectAnimator?.interpolator = LinearInterpolator()
            mObjectAnimator?.repeatCount = -1
        }
        if (mObjectAnimator?.isStarted == false) {
            mObjectAnimator?.start()
            // Resumes at the saved offset within one cycle. For example, a saved 12300 ms resumes
            // at 2300 ms.
            if (currentValue > 0) {
                mObjectAnimator?.currentPlayTime = currentValue % 5000
            }
        }
    }

    private fun cancelRotateAnimator(imageView: View) {
        // The play time is read before cancel, because cancelling would lose it.
        currentValue = mObjectAnimator?.currentPlayTime ?: 0
        mObjectAnimator?.cancel()
        imageView.clearAnimation()
        imageView.animate()?.cancel()
    }

    private fun stopRotateAnimator(imageView: View) {
        mObjectAnimator?.cancel()
        mObjectAnimator?.end()
        currentValue = 0
        imageView.clearAnimation()
        imageView.animate()?.cancel()
    }

    private fun playShareAnim(bgView: View, isStartOrStop: Boolean) {
        // true starts the share icon effect on bgView, and false stops it.
        if (isStartOrStop) {
            mFilmShareImageView.start(bgView)
        } else {
            mFilmShareImageView.stop(bgView)
        }
    }

    private fun isSameUser(): Boolean {
        // Compares the post's site id with the signed-in user's id.
        return getItem()?.site?.site_id == AccountManager.userId
    }
}
