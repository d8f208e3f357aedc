/*
 * Shows one PostCard in a list row as a swipeable picture pager with a page counter, a user panel,
 * a picture panel and a header holding close and more buttons. updateData is the entry point and
 * must run before getCurrentImgId or updateImagePosition, because it builds the lateinit pager
 * adapter those methods read. On each bind the child panels' Action0 callbacks are rewired to
 * forward the bound card, and for some actions the pager's current index, to the public action
 * fields. Tapping the row or an image toggles a fullscreen mode, which animates the header,
 * picture panel and user panel out or back in.
 */
package com.ss.android.evvidex.newfeed.view

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.newfeed.NewFeedPicListPagerAdapter
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

class NewFeedCardViewHolder(view: View): BaseViewHolder(view) {

    /**
     * Card from the latest updateData; updateImagePosition searches its images list.
     */
    private var mPost: PostCard? = null
    /**
     * Replaced on every updateData; reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPagerAdapter: NewFeedPicListPagerAdapter
    /**
     * True while the overlays are animated out; it is only changed through setFullscreen.
     */
    private var isFullscreen = false
    /**
     * Receives the card and the zero-based index of the page just selected.
     */
    var pageSelectedAction: Action2<PostCard, Int>? = null
    var userDetailAction: Action1<PostCard>? = null
    var followAction: Action1<PostCard>? = null
    var likeAction: Action1<PostCard>? = null
    var commentAction: Action1<PostCard>? = null
    /**
     * This and the other Action2 callbacks below get the pager's current item index at the moment
     * of the click, not at bind time.
     */
    var shareAction: Action2<PostCard, Int>? = null
    var collectAction: Action1<PostCard>? = null
    var downloadAction: Action2<PostCard, Int>? = null
    var picDetailAction: Action2<PostCard, Int>? = null
    var moreAction: Action2<PostCard, Int>? = null
    var closeAction: Action0? = null
    var homeTabModel: HomeTabModel? = null

    private val mViewPicsContainer: ViewPagerFixed
    private val mTvPicScrollIndicator: TextView

    private val mViewUserPanel: NewFeedUserPanelView
    private val mViewPicPanel: NewFeedPicPanelView

    private val mFlHeaderController: FrameLayout
    private val mIvCloseBtn: ImageView
    private val mIvMoreBtn: ImageView

    init {
        mViewPicsContainer = view.findViewById(R.id.viewpager_pic_container)
        mTvPicScrollIndicator = view.findViewById(R.id.tv_pic_scroll_indicator)

        mViewUserPanel = view.findViewById(R.id.view_user_panel_view)
        mViewPicPanel = view.findViewById(R.id.view_pic_panel_view)

        mFlHeaderController = view.findViewById(R.id.ll_header_controller)
        mIvCloseBtn = view.findViewById(R.id.iv_new_feed_close_btn)
        mIvMoreBtn = view.findViewById(R.id.iv_new_feed_more_btn)
    }

    /**
     * Starts an animation only on a real change, so calling it with false while already false does
     * nothing.
     */
    private fun setFullscreen(value: Boolean) {
        if (isFullscreen != value) {
            isFullscreen = value
            startFullscreenAnimation(isFullscreen)
        }
    }

    /**
     * Order matters: initPagerAdapter must run before initPicContainer, which assigns
     * mPagerAdapter to the pager. The counter is reset to the first page, so 3 images show "1/3".
     * setFullscreen(false) brings the overlays back if this recycled holder was left fullscreen.
     */
    fun updateData(lifecycle: PageLifecycle, data: PostCard) {
        this.mPost = data
        mViewUserPanel.updateData(lifecycle, data)
        mViewPicPanel.updateData(lifecycle, data)

        initListeners(data)
        initPagerAdapter(lifecycle, data)
        initPicContainer(data)
        updateIndicator(0, data.images.size)

        setFullscreen(false)
    }

    fun getItemPost() = mPost

    /**
     * Refreshes only the user panel, so the pager and its current page are not rebuilt.
     */
    fun updateUserPanelData(lifecycle: PageLifecycle, data: PostCard) {
        mViewUserPanel.updateData(lifecycle, data)
    }

    /**
     * Bounds-checks against the adapter count, so an empty image list (count 0) yields "" instead
     * of an index error.
     */
    fun getCurrentImgId(): String {
        val currentPos = mViewPicsContainer.currentItem
        if (currentPos >= 0 && currentPos < mPagerAdapter.count) {
            return mPagerAdapter.imageEntities[currentPos].img_id
        }
        return ""

    }

    /**
     * Blank ids return early. The loop keeps the last matching index, and an id that matches
     * nothing leaves position at 0, so the pager jumps to the first page.
     */
    fun updateImagePosition(imgId: String) {
        if (imgId.isEmpty() || imgId.isBlank()) return
        var position = 0
        mPost?.images?.forEachIndexed { index, _ ->
            if (imgId == mPost?.images?.get(index)?.img_id) {
                position = index
            }
        }
        // Guards against mPost's image list being longer than the adapter's list.
        if (position < 0 || position >= mPagerAdapter.count) return
        // Passing false jumps without a smooth scroll.
        mViewPicsContainer.setCurrentItem(position, false)
    }

    /**
     * Each callback captures this bind's item, and rebinding reassigns them all, so clicks always
     * report the card currently shown.
     */
    private fun initListeners(item: PostCard) {
        mViewUserPanel.userDetailAction = object: Action0 {
            override fun action() {
                userDetailAction?.action(item)
            }
        }

        mViewUserPanel.followAction = object: Action0 {
            override fun action() {
                // If the item is already followed, followAction is not fired; the panel instead
                // refreshes its follow state from the item.
                if (item.isFollowing) {
                    return mViewUserPanel.updateFollowStatus(item)
                }
                followAction?.action(item)
            }
        }

        mViewUserPanel.likeAction = object: Action0 {
            override fun action() {
                likeAction?.action(item)
            }
        }

        mViewUserPanel.commentAction = object: Action0 {
            override fun action() {
                commentAction?.action(item)
            }
        }

        mViewUserPanel.shareAction = object: Action0 {
            override fun action() {
                shareAction?.action(item, mViewPicsContainer.currentItem)
            }
        }

        mViewUserPanel.collectAction = object: Action0 {
            override fun action() {
                collectAction?.action(item)
            }
        }

        mViewUserPanel.downloadAction = object: Action0 {
            override fun action() {
                downloadAction?.action(item, mViewPicsContainer.currentItem)
            }
        }

        mViewPicPanel.picDetailAction = object: Action0 {
            override fun action() {
                picDetailAction?.action(item, mViewPicsContainer.currentItem)
            }
        }

        // The close button forwards to closeAction with no card argument.
        mIvCloseBtn.noDoubleClick(rx.functions.Action1 {
           closeAction?.action()
        })

        mIvMoreBtn.noDoubleClick(rx.functions.Action1 {
            moreAction?.action(item, mViewPicsContainer.currentItem)
        })

        // A tap anywhere on the row toggles fullscreen, the same as a tap on an image through
        // imageClickAction.
        itemView.noDoubleClick(rx.functions.Action1 {
            setFullscreen(!isFullscreen)
        })

    }

    /**
     * Clearing first stops listeners from earlier binds piling up and updating the counter with an
     * old card's image count.
     */
    private fun initPicContainer(post: PostCard) {
        mViewPicsContainer.clearOnPageChangeListeners()
        mViewPicsContainer.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The listener captures post, so the total shown is the image count of the card
                // bound when it was added.
                updateIndicator(position, post.images.size)
                pageSelectedAction?.action(post, position)
            }
        })
        mViewPicsContainer.adapter = mPagerAdapter
    }

    /**
     * Builds a fresh adapter per bind from post.images; image taps toggle fullscreen.
     */
    private fun initPagerAdapter(lifecycle: PageLifecycle, post: PostCard) {
        mPagerAdapter = NewFeedPicListPagerAdapter(lifecycle, itemView.context)
        mPagerAdapter.setImgUrls(post.images)
        mPagerAdapter.imageClickAction = object: Action0 {
            override fun action() {
                setFullscreen(!isFullscreen)
            }
        }
    }

    /**
     * Converts the zero-based position for display, e.g. position 2 of 5 images shows "3/5".
     */
    private fun updateIndicator(position: Int, size: Int) {
        mTvPicScrollIndicator.text = "${position + 1}/$size"
    }

    /**
     * Loads all six animations on every call and casts each to AnimationSet, so each anim resource
     * must be a set or the cast throws ClassCastException. Visibility of each view is changed only
     * in onAnimationEnd, after its slide has finished.
     */
    private fun startFullscreenAnimation(isFullscreen: Boolean) {
        val outFromTopSet = AnimationUtils.loadAnimation(itemView.context, R.anim.out_from_top) as AnimationSet
        outFromTopSet.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                mFlHeaderController.setVisible(false)
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        val outFromBottomSet = AnimationUtils.loadAnimation(itemView.context, R.anim.out_from_bottom) as AnimationSet
        outFromBottomSet.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                mViewPicPanel.setVisible(false)
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        val outFromRightSet = AnimationUtils.loadAnimation(itemView.context, R.anim.out_from_right) as AnimationSet
        outFromRightSet.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                mViewUserPanel.setVisible(false)
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })

        val inFromTopSet = AnimationUtils.loadAnimation(itemView.context, R.anim.in_from_top) as AnimationSet
        inFromTopSet.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                mFlHeaderController.setVisible(true)
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        val inFromBottomSet = AnimationUtils.loadAnimation(itemView.context, R.anim.in_from_bottom) as AnimationSet
        inFromBottomSet.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                mViewPicPanel.setVisible(true)
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        val inFromRightSet = AnimationUtils.loadAnimation(itemView.context, R.anim.in_from_right) as AnimationSet
        inFromRightSet.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                mViewUserPanel.setVisible(true)
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })

        // true gives each of the three views its out-animation (header up, picture panel down,
        // user panel right); false gives the matching in-animation.
        mFlHeaderController.startAnimation(if (isFullscreen) outFromTopSet else inFromTopSet)
        mViewPicPanel.startAnimation(if (isFullscreen) outFromBottomSet else inFromBottomSet)
        mViewUserPanel.startAnimation(if (isFullscreen) outFromRightSet else inFromRightSet)
    }

}
