/*
 * Binds a feed card whose post is a set of pictures into a list row. The base holder drives the
 * binding: updatePostContainer fills the course bar, the recommend share panel and the picture
 * banner, and updateInteractiveBar adds a download button that saves the banner's current image.
 * updateWithItem then toggles the history mark layout. The owning list assigns click handling
 * through nullable action fields. The banner callbacks and image taps read their fields when the
 * event fires, but musicPlayMuteChangeAction, imageFilterClickAction and historyMarkClickAction
 * are passed on during binding, so those must be set before a row is bound. A shared RecycleBin,
 * when present, lends image and heart views between rows and decides where image taps are handled.
 */
package com.ss.android.evvidex.main.view.viewholder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.helper.HeartShapeHelper
import com.ss.android.evvidex.common.helper.HeartShapeRecycleListener
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.ImageFilterModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener
import com.ss.android.evvidex.feed.model.DoubleClickTipShowEvent
import com.ss.android.evvidex.feed.model.FeedAdapterHelper
import com.ss.android.evvidex.feed.model.FeedShareLayoutHolder
import com.ss.android.evvidex.feed.model.MarkLayoutHolder
import com.ss.android.evvidex.mine.view.FeedBannerView
import com.ss.android.evvidex.paidCourse.PaidCourseLogFacade
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.ui.tools.RecycleBin

import de.greenrobot.event.EventBus

import java.util.ArrayList

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

/**
 * Feed item holder for picture posts, shown through a [FeedBannerView].
 */
@LayoutResource(R.layout.item_feed_pic_post)
class FeedPicPostHolder(pageLifecycle: PageLifecycle, v: View, val recycleBin: RecycleBin<View>?, private val markLayoutHolder: MarkLayoutHolder?) : BasePostHolder(pageLifecycle, v), OnViewRecycledListener {

    /**
     * Holds the image grid built by addImageToPicContainer; its image views sit either directly
     * inside it or one level down inside row groups.
     */
    private val picContainer: LinearLayout by bind(itemView, R.id.item_pic_container)
    /**
     * Hosts the heart animation and the double-click tip; removeDoubleClickTipTv removes the
     * TextView children from it.
     */
    private val heartContainer: FrameLayout by bind(itemView, R.id.item_heart_container)
    /**
     * Multi-picture badge, shown only when the post has more than one image.
     */
    private val multiPhotoView: ImageView by bind(itemView, R.id.item_content_icon)
    private val courseTitleView: TextView by bind(itemView, R.id.item_course_title)
    private val courseView: FeedCourseBar by bind(itemView, R.id.item_course_content)
    val feedBannerView: FeedBannerView by bind(itemView, R.id.item_feed_banner)

    /**
     * Receives the post, the image id read from the view's feed_list_image_id tag, and the tapped
     * view.
     */
    var imageClickAction: Action3<PostCard, String, View>? = null

    var historyMarkClickAction: Action0? = null

    private var heartShapeHelper: HeartShapeHelper? = null

    var musicPlayMuteChangeAction: Action1<Boolean>? = null

    var feedBannerItemClickAction: ((String, PostCard) -> Unit)? = null

    var imageFilterClickAction: Action1<ImageFilterModel>? = null

    var picLongClickAction: Action1<PostCard>? = null

    /**
     * Reset to false in updateHeartContainer; favoriteClicked sets it to the inverse of
     * isClickFavorite, so it is true after a double-click like.
     */
    private var isDoubleClickedToLike = false

    /**
     * Once non-null, the tip is not built again by this holder unless the bubble-always test
     * switch is on.
     */
    private var mDoubleClickTipTv: TextView? = null

    /**
     * Lazy, so the share layout is only built for the first recommended card; falls back to the
     * application context when the page has no activity.
     */
    private val feedShareLayoutHolder: FeedShareLayoutHolder by lazy {
        FeedShareLayoutHolder(pageLifecycle.toActivity() ?: EvviDexApplication.instance())
    }

    /**
     * Snapshot of the image views inside picContainer, rebuilt after each layout and used for tap
     * hit testing; 9 is only the starting capacity.
     */
    private val imageViewList = ArrayList<ImageView>(9)

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?, recycleBin: RecycleBin<View>?, markLayoutHolder: MarkLayoutHolder?) : FeedPicPostHolder {
            val ctx = pageLifecycle.toActivity() ?: EvviDexApplication.instance()
            return FeedPicPostHolder(pageLifecycle, LayoutInflater.from(ctx).inflate(R.layout.item_feed_pic_post, parent, false), recycleBin, markLayoutHolder)
        }

        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?, recycleBin: RecycleBin<View>?, markLayoutHolder: MarkLayoutHolder?, v: View?) : FeedPicPostHolder {
            // Reuses the given view when one is supplied and inflates a new one only for null.
            return if (v == null) make(pageLifecycle, parent, recycleBin, markLayoutHolder) else FeedPicPostHolder(pageLifecycle, v, recycleBin, markLayoutHolder);
        }
    }

    override fun updateWithItem(item: FeedCard) {
        super.updateWithItem(item)
        // Runs after the base binding, so the mark layout reflects the card just bound.
        updateMarkLayout(item)

    }

    override fun updatePostContainer(item: FeedCard) {
        // With no postCard nothing here runs, and the views keep whatever the previous binding
        // left.
        item.postCard?.apply {
            updateCourseView(this)
            updatePowerShareLayout(item)
            updatePicContent(this)
        }
    }

    override fun updateInteractiveBar(item: FeedCard) {
        super.updateInteractiveBar(item)
        item.postCard?.apply {
            interactiveBar.setVisible(1, false)
            interactiveBar.setVisible(4, true)
            updateDownload(this.downloads)
            // Acts only when the page is a TCUserFunctionsOwner; the image comes from the banner's
            // current index, so with index 2 shown it downloads images[2].
            interactiveBar.downloadClickAction = Action0 {
                pageLifecycle.takeIf { it is TCUserFunctionsOwner }
                        ?.let {
                            (it as TCUserFunctionsOwner).getUserFunctions().downloadWallpaper(it, this, this.images[feedBannerView.getImageIndex()]);
                        }
            }
        }
    }

    private fun updatePicContent(postCard: PostCard) {
        // Hides the base content area so the banner takes its place.
        contentContainer.setVisible(false)
        feedBannerView.setVisible(true)
        updateFeedBannerPic(postCard)
    }

    private fun updateFeedBannerPic(postCard: PostCard) {
        // The first callback forwards the clicked item string and logs a recommend event with
        // content type photo; the last one turns a long press into picLongClickAction.
        feedBannerView.initData(pageLifecycle, postCard, Action1 {
            feedBannerItemClickAction?.invoke(it, postCard)

            FeedLogHelper.feedRecommendEvent("picture", rqtId = postCard.rqt_id, currentPage = null
                    , postId = postCard.post_id, enterFrom = null, authorId = postCard.author_id
                    , videoId = null, firstImageId = null, contentType = "photo")
        }, musicPlayMuteChangeAction, Action0 {
            picLongClickAction?.action(postCard)
        })
        // Reassigned on every bind so the banner uses the holder's current filter action.
        feedBannerView.imageFilterClickAction = imageFilterClickAction
    }

    private fun updateMultiPhotoIcon(postCard: PostCard) {
        // One image hides the badge; three images show it.
        if (postCard.images.size > 1) {
            multiPhotoView.visibility = View.VISIBLE
        } else {
            multiPhotoView.visibility = View.GONE
        }
    }

    private fun updateHeartContainer(postCard: PostCard) {
        isDoubleClickedToLike = false
        // The helper is built once per holder; its listener stores heart image views in the shared
        // bin under a single key so rows can reuse them.
        if (heartShapeHelper == null) {
            heartShapeHelper = HeartShapeHelper(itemView.context, heartContainer, object : HeartShapeRecycleListener {
                private val recycleKey = R.id.heart_shape_recycle_id
                override fun put(imageView: ImageView?) {
                    imageView?.let {
                        recycleBin?.put(recycleKey, imageView);
                    }
                }

                override fun get(): ImageView? {
                    val view = recycleBin?.get(recycleKey);
                    // Anything under that key that is not an ImageView is treated as missing.
                    return if (view is ImageView) view else null
                }

                override fun clearViewByRecycleKey() {
                    recycleBin?.clear(recycleKey)
                }
            })
        }
        removeDoubleClickTipTv()
        // With a bin, the heart container takes the taps: a single tap finds the image under the
        // finger and a double tap shows a heart and likes the post.
        if (recycleBin != null) {
            heartContainer.isClickable = true
            heartShapeHelper?.onSingleClickAction = platform.util.action.Action1<MotionEvent> { it ->
                removeDoubleClickTipTv()
                // A tap that lands outside every image does nothing.
                val view = getClickedImageView(it) ?: return@Action1;
                val imageId = view.getTag(R.id.feed_list_image_id)
                if (imageId is String) {
                    imageClickAction?.action(postCard, imageId, view)
                }
            }
            heartShapeHelper?.onDoubleClickAction = platform.util.action.Action1<MotionEvent> { it ->
                if (AccountManager.isLogin) {
                    removeDoubleClickTipTv()
                    // The heart animation is shown only to logged-in users.
                    heartShapeHelper?.showHeartView(it)
                }
                // Posts that are already favorited are not liked again; the callback refreshes the
                // bar and passes isClickFavorite false, so no tip is shown.
                if (!postCard.is_favorite) {
                    pageLifecycle.takeIf { it is TCUserFunctionsOwner }
                            ?.let {
                                (it as TCUserFunctionsOwner).getUserFunctions().updatePostLike(it, postCard, "double_like") { like, cp ->
                                    interactiveBar.updateLikeView(like, cp)
                                    favoriteClicked(postCard, like, false);
                                }
                            }
                }
            }
        } else {
            // Without a bin, touches pass through to the image views, which receive the real click
            // action from getRealImageAction.
            heartContainer.isClickable = false
        }

    }

    /**
     * Image bounds are in their parent's coordinates. For an image inside a row group, the group's
     * left and top are added. For example, an image with top 0 in a row at top 300 spans from 300.
     * The event's x and y are compared as they are. Edges count as hits, and the first match in
     * list order wins.
     */
    private fun getClickedImageView(event: MotionEvent): ImageView? {
        for (imageView in imageViewList) {
            val parent = imageView.parent
            var offSetX = 0
            var offSetY = 0
            if (parent !== picContainer && parent is ViewGroup) {
                offSetX = parent.left
                offSetY = parent.top
            }
            val left = imageView.left + offSetX
            val right = imageView.right + offSetX
            val top = imageView.top + offSetY
            val bottom = imageView.bottom + offSetY
            if (left <= event.x && right >= event.x && top <= event.y && bottom >= event.y) {
                return imageView
            }
        }
        return null
    }

    fun favoriteClicked(postCard: PostCard, likeState: Boolean, isClickFavorite: Boolean) {
        // The tip is considered only for an explicit favorite tap by a logged-in user on a post
        // that is now favorited.
        if (postCard.is_favorite && isClickFavorite && AccountManager.isLogin) {
            // displayDoubleClickTipTv
            if (TestingEnvManager.isBubbleAlways() || mDoubleClickTipTv == null &&
                    !SharedPrefHelper.getInstance().getBoolean("tip_settings", "feed_double_click_tip", false)) {
                mDoubleClickTipTv = TextView(itemView.context)
                val layoutParams = FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.gravity = Gravity.CENTER
                mDoubleClickTipTv?.setTextColor(itemView.context.resources.getColor(R.color.white))
                mDoubleClickTipTv?.text = "可以双击点赞了"
                mDoubleClickTipTv?.setBackgroundResource(R.drawable.bg_btn_12)
                mDoubleClickTipTv?.textSize = 15f
                val paddingH = UiUtils.dip2Px(itemView.context, 20f).toInt()
                val paddingV = UiUtils.dip2Px(itemView.context, 10f).toInt()
                mDoubleClickTipTv?.setPadding(paddingH, paddingV, paddingH, paddingV)

                heartContainer.addView(mDoubleClickTipTv, layoutParams)
                // The shown flag is stored at once, so the tip appears only once per stored
                // preferences.
                val editor = SharedPrefHelper.getInstance().getEditor("tip_settings")
                editor.putBoolean("feed_double_click_tip", true).apply()
                // The tip removes itself after 5000 ms; the removal checks that the page view is
                // still valid.
                heartContainer.postDelayed(object : Runnable {
                    override fun run() {
                        removeDoubleClickTipTv()
                    }
                }, 5 * 1000L)
                // Other listeners learn that the tip for this post was shown.
                EventBus.getDefault().post(DoubleClickTipShowEvent(postCard))
            }
        }
        // A double-click like passes false, which leaves the flag true.
        isDoubleClickedToLike = !isClickFavorite
        if (likeState) {
            // Only a resulting like state is logged as a recommend event.
            logRecommendByType(postCard, "like")
        }
    }


    fun removeDoubleClickTipTv() {
        // Does nothing once the page view is no longer valid.
        if (pageLifecycle.isViewValid()) {
            var index = 0
            val size = heartContainer.childCount
            while (index < size) {
                val child = heartContainer.getChildAt(index)
                if (child is TextView) {
                    heartContainer.removeView(child)
                }
                ++index
            }
        }
    }

    private fun addImageToPicContainer(postCard: PostCard) {
        // Old image views go back to the bin before the new layout is built.
        recyclePicContainer()

        val picNum = postCard.mItemList.size
        val imageClickAction = Action2<String, View> { imgId, v ->
            this@FeedPicPostHolder.imageClickAction?.let { it.action(postCard, imgId, v) }
        }
        // mItemList holds groups of images. An empty list adds nothing and leaves the badge as it
        // was, but imageViewList is still rebuilt and ends up empty.
        if (picNum < 1) {
            //图片为空，不走这里
        } else {
            // Any style other than 1 lays out the first group and, if present, the second group
            // below it with the flag true; style 1 shows a single image.
            if (AppSettingManager.instance().multiPhotoStyle != 1) {
                //图文混排方式
                val firstGroup = postCard.mItemList.get(0)
                //目前只取首图
                val firstImageEntity = firstGroup.firstOrNull()
                // The transition name is the first image's id, or null when the first group is
                // empty.
                ViewCompat.setTransitionName(picContainer, firstImageEntity?.img_id)
                AppData.inst().addImageLayout(pageLifecycle, firstGroup, picContainer, false, getRealImageAction(imageClickAction), recycleBin)
                if (picNum >= 2) {
                    //图文混排，如果有第二组图片，现在在第一组图下面显示几张
                    //其余的再显示顺序显示
                    val secondGroup = postCard.mItemList.get(1)
                    AppData.inst().addImageLayout(pageLifecycle, secondGroup, picContainer, true, getRealImageAction(imageClickAction), recycleBin)
                }
            } else {
                //目前只取首图
                val imageEntity = postCard.mItemList.get(0).get(0)
                // A title image's entity for this user is preferred, with the first image used
                // when it yields null.
                val bindImageData = postCard.title_image?.getShowImageEntity(imageEntity.user_id)
                AppData.inst().setSingleImageViewData(pageLifecycle, bindImageData ?: imageEntity, picContainer, getRealImageAction(imageClickAction), recycleBin)
            }
            updateMultiPhotoIcon(postCard)
        }
        // Refreshes the hit-test list so it matches the views just added.
        updateImageViewList()
    }

    private fun updateImageViewList() {
        // Scans only two levels: direct image children and image grandchildren.
        imageViewList.clear()
        for (index in 0 until picContainer.childCount) {
            val child = picContainer.getChildAt(index)
            if (child is ViewGroup) {
                for (i in 0 until child.childCount) {
                    val grandChild = child.getChildAt(i)
                    if (grandChild is ImageView) {
                        imageViewList.add(grandChild)
                    }
                }
            } else if (child is ImageView) {
                imageViewList.add(child)
            }
        }
    }

    private fun getRealImageAction(realImageAction: Action2<String, View>): Action2<String, View>? {
        // Returns null when a bin exists, because taps are then hit-tested through the heart
        // container instead.
        return if (recycleBin != null) null else realImageAction
    }

    private fun recyclePicContainer() {
        // Does nothing when the container is already empty; otherwise views go to the bin before
        // removal so other rows can take them.
        if (picContainer.childCount > 0) {
            FeedAdapterHelper.recycleViewGroup(pageLifecycle, picContainer, recycleBin)
            picContainer.removeAllViews()
        }
    }

    private fun updatePowerShareLayout(feedCard: FeedCard) {
        val postCard = feedCard.postCard
        if (postCard?.recommend == true) {
            // The share panel is shown once per card: powerShare is cleared when it opens, so
            // binding the same card again hides it.
            if (feedCard.powerShare) {
                feedCard.powerShare = false
                // Share clicks are forwarded with an empty third argument.
                feedShareLayoutHolder.showShareLayout(pageLifecycle, contentContainer, feedCard.postCard, Action2<PostCard, String> { f, s -> shareClickAction?.action(f, s, "") })
            } else {
                feedShareLayoutHolder.hideShareLayout()
            }
        } else {
            feedShareLayoutHolder.hideShareLayout()
        }
        // Stamped on every bind, whether the post is recommended or not.
        feedCard.postCard?.statTime = System.currentTimeMillis()
    }

    private fun updateMarkLayout(item: FeedCard) {
        // historyMarkClickAction is handed over now, so a value set later is not seen by this
        // layout.
        if (item.is_marked()) {
            this.markLayoutHolder?.showMarkLayout(containerLayout, historyMarkClickAction)
        } else {
            this.markLayoutHolder?.hideMarkLayout(containerLayout)
        }
    }

    private fun updateCourseView(item: PostCard) {
        val courseGroup = item.extraInfoModel?.bodyCourseBar
        if (courseGroup != null) {
            courseTitleView.visibility = View.VISIBLE
            // 图文内嵌课程卡片标题修改
            if (courseGroup.site?.siteId.toString() != item.siteId) {
                courseTitleView.text = itemView.resources.getString(R.string.feed_course_related_title)
            } else {
                courseTitleView.text = itemView.resources.getString(R.string.feed_course_teacher_title)
            }
            courseView.visibility = View.VISIBLE
            courseView.init(pageLifecycle, courseGroup)

            courseView.noDoubleClick {
                // Logs the course frame click with the course's title and group id before opening
                // it.
                PaidCourseLogFacade.feedCourseVideoAction("course_frame", courseGroup.title, courseGroup.groupId)
                // Opens the course page; the flag is set when the course has not been previewed yet.
                IntentUtilsFunc.startCourseListAndDetailActivity(pageLifecycle, courseGroup, !courseGroup.alreadyPreview)
            }

        } else {
            courseTitleView.visibility = View.GONE
            courseView.visibility = View.GONE
        }
    }

    fun updateFeedBannerPicIndex(imgId: String) {
        // Moves the banner to the image with this id.
        feedBannerView.updatePicPosition(imgId)
    }

    override fun onViewRecycled() {
        // Returns the grid's image views to the shared bin when the list recycles the row.
        recyclePicContainer()
    }
}
