/*
 * Shows a post's images in a swipeable pager whose height comes from the first image's aspect
 * ratio, plus a page counter, a dot indicator, badges and a bottom strip that shows either the
 * post's location or the selected image's filter name. Nothing is populated until initData runs
 * with a post that has images. initData builds the adapter, sets badge visibility and click
 * handlers, and adds a page-change listener that keeps the counter, dots and bottom strip in step
 * with selectedImgPosition. A timed guide panel offers to sync the post, then hides itself and
 * clears the post's guide model.
 */
package com.ss.android.evvidex.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.extension.resourceString
import com.ss.android.evvidex.common.model.bean.ImageFilterModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.cycleview.dotLayout.SlidingDotNavigationLayout
import com.ss.android.evvidex.account.controller.DouyinBindDelegateHelper
import com.ss.android.evvidex.location.PoiView
import com.ss.android.evvidex.mine.model.FeedBannerAdapter
import com.ss.android.evvidex.mine.model.UserHttpAgent

import platform.android.extension.bind
import platform.android.extension.visible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.util.action.Action0
import platform.util.action.Action1

class FeedBannerView: RelativeLayout {
    private val viewPager by bind<ViewPager>(R.id.feed_banner_viewpager)
    private val pageCountTv by bind<TextView>(R.id.feed_banner_page_count)
    private val geniusRecommendIcon by bind<ImageView>(R.id.feed_banner_L_genius_recommend)
    internal val guideSyncToDouyinContainer by bind<View>(R.id.feed_banner_guide_sync_to_douyin_container)
    private val guideSyncToDouyinIcon by bind<ImageView>(R.id.feed_banner_guide_sync_to_douyin_icon)
    private val guideSyncToDouyinContent by bind<TextView>(R.id.feed_banner_guide_sync_to_douyin_content)
    private val guideSyncToDouyinSureBtn by bind<View>(R.id.feed_banner_guide_sync_to_douyin_btn)
    private val bottomDotView by bind<SlidingDotNavigationLayout>(R.id.feed_banner_bottom_dot)
    private val poiV by bind<PoiView>(R.id.feed_banner_poi)
    private val bottomGradientBgView by bind<View>(R.id.feed_banner_gradient_bg)
    private val imageFilterTv by bind<TextView>(R.id.feed_banner_filer_name)
    private val awardTip by bind<View>(R.id.feed_banner_award)
    private val ivChoicenessTag by bind<ImageView>(R.id.iv_feed_banner_choiceness_tag)

    /**
     * Replaced on every initData call that has images; stays null before the first such call, so
     * the adapter?-based reads fall back to empty or zero.
     */
    private var adapter: FeedBannerAdapter? = null
    /**
     * Index of the shown image, used by the filter label's click handler; reset to 0 on each bind
     * and updated in onPageSelected.
     */
    private var selectedImgPosition = 0
    var imageFilterClickAction: Action1<ImageFilterModel>? = null
    /**
     * Upper limit for the width/height ratio used by getPicHeight, so wide images don't make the
     * pager too short; verticalPictureMinRadio is the matching lower limit for tall images.
     */
    private val horizontalPictureMaxRadio = 16f / 9
    private val verticalPictureMinRadio = 4f / 5

    /**
     * Each constructor inflates the same layout into this view, so the bound child views exist
     * whatever path builds it.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_feed_banner, this)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_feed_banner, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_feed_banner, this)
    }

    /**
     * Returns at once for null or empty images, leaving any earlier adapter, listeners and
     * visibility from a previous post unchanged.
     */
    fun initData(
        lifecycle: PageLifecycle,
        postCard: PostCard,
        itemClickAction: Action1<String>,
        musicPlayMuteChangeAction: Action1<Boolean>?,  //  静音回调
        itemLongClickAction: Action0?
    ) {

        val imgList = postCard.images
        if (imgList.isNullOrEmpty()) {
            return
        }
        val context = this.context
        val livePhoto = postCard.type == "live-photo"
        adapter = FeedBannerAdapter(lifecycle, context, livePhoto)
        viewPager.adapter = adapter
        // Passes the adapter a new ArrayList copy of the image list rather than the post's own
        // list object.
        adapter?.setList(ArrayList(imgList))
        viewPager.layoutParams.height = getPicHeight(imgList)
        // Clearing first keeps a rebound view from stacking listeners that would still update the
        // UI with an earlier post.
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                selectedImgPosition = position
                updatePageCountTv(position, adapter?.count ?: 0)
                updateBottomDotStatus(position)
                // Re-evaluated per page because the filter label depends on the selected image;
                // the location, when present, wins on every page.
                updateBottomTipView(postCard, position)
                LogFacade.gestureAction(
                        lifecycle.toPageRefer()?.pageName ?: "",
                        lifecycle.toPageRefer()?.pageRefer ?: "",
                        postCard.post_id,
                        "photo",
                        "slide",
                        AccountManager.userId,
                        postCard.author_id
                )
            }

        })
        // onPageSelected has not fired for the new adapter, so the counter and bottom strip are
        // set up for the first page by hand below.
        selectedImgPosition = 0
        bottomDotView.initData(imgList.size)
        // The dots and counter appear only when there are two or more images.
        bottomDotView.visible = imgList.size > 1
        pageCountTv.visible = imgList.size > 1
        // An award hides the excellence tag, and the genius icon below also checks the award, so
        // the award badge takes precedence over both.
        if (postCard.isPostAward){
            awardTip.visible = true
            ivChoicenessTag.visible = false
        }else{
            awardTip.visible = false
            ivChoicenessTag.visible = postCard.isExcellent
        }
        if (ivChoicenessTag.visible){
            ivChoicenessTag.setOnClickListener{
                // Does nothing when the post has no circleTag; otherwise it opens a tag page built
                // from its tagId.
                postCard.circleTag?.let { circleTag ->
                    BridgeUtil.jumpByUrl(lifecycle, "evvidex://?type=tag&id=${circleTag.tagId}&tab=1")
                }
            }
        }

        geniusRecommendIcon.visible = postCard.isGeniusPost && !postCard.isPostAward
        if (geniusRecommendIcon.visible){
            // A show event is logged on every bind in which the icon is visible.
            FeedLogHelper.feedRecommendHotComment("show", "douyin_genius_hashtag")
        }
        // Attached whether or not the icon is visible.
        geniusRecommendIcon.setOnClickListener {
            FeedLogHelper.feedRecommendHotComment("click", "douyin_genius_hashtag")
            val  geniusRecommend = ReferenceEntity().apply {
                type = "excellent_work_list"
            }
            BridgeUtil.openPageFromType(lifecycle.toActivity() as Context,null,geniusRecommend,lifecycle.toPageRefer()?.pageName)
        }
        val position = this.selectedImgPosition
        updatePageCountTv(position, adapter?.count ?: 0)


        adapter?.itemClickAction = itemClickAction
        adapter?.itemLongClickAction = itemLongClickAction
        updateBottomTipView(postCard, this.selectedImgPosition)
        imageFilterTv.setOnClickListener {
            // The bounds check keeps a tap from indexing past the image list; a null
            // imageFilterClickAction makes the tap a no-op.
            if (selectedImgPosition >= 0 && postCard.images.size > selectedImgPosition) imageFilterClickAction?.action(postCard.images[selectedImgPosition].imageFilterModel)
        }
        initGuideSyncToDouyinView(lifecycle, postCard)
    }

    /**
     * Location beats filter: a post with a poiModel always shows the location, and otherwise the
     * selected image's filter name shows if it has one. For example, with no location and a filter
     * only on image 2, the strip appears only on page 2, and the gradient background is hidden
     * when neither label shows.
     */
    private fun updateBottomTipView(postCard: PostCard, imageSelectedPosition: Int = 0) {
        val imgList = postCard.images
        val imageEntity = if(imageSelectedPosition >= 0 && imgList.size > imageSelectedPosition) imgList[imageSelectedPosition] else null
        when {
            postCard.poiModel != null -> {
                poiV.update(postCard.poiModel)
                poiV.visible = true
                imageFilterTv.visible = false
                bottomGradientBgView.visible = true
            }
            imageEntity?.imageFilterModel != null -> {
                imageFilterTv.text = "滤镜｜" + imageEntity.imageFilterModel.filterName
                imageFilterTv.visible = true
                poiV.visible = false
                bottomGradientBgView.visible = true
            }
            else -> {
                poiV.visible = false
                imageFilterTv.visible = false
                bottomGradientBgView.visible = false
            }
        }
    }

    /**
     * indexOfFirst yields -1 when no image matches or the adapter is null, so the method does
     * nothing then; otherwise it moves the pager to the matching image.
     */
    fun updatePicPosition(imgId: String) {
        val index = adapter?.imgList?.indexOfFirst { it.img_id == imgId } ?: -1
        if (index >= 0 && index < (adapter?.imgList?.size ?: 0)) {
            viewPager.currentItem = index
        }
    }


    /**
     * For example, position 2 of 5 shows "3/5"; with one image or none the counter is hidden.
     */
    private fun updatePageCountTv(position: Int, totalCount: Int) {
        if (totalCount <= 1) {
            pageCountTv.visibility = View.GONE
        } else {
            pageCountTv.visibility = View.VISIBLE
            pageCountTv.text = "${position + 1}/$totalCount"
        }
    }

    private fun updateBottomDotStatus(position: Int) {
        bottomDotView.selectDot(position)
    }

    /**
     * Reads the pager directly, not selectedImgPosition.
     */
    fun getImageIndex(): Int{
        return viewPager.currentItem
    }

    private fun initGuideSyncToDouyinView(lifecycle: PageLifecycle, postCard: PostCard) {
        // Hidden when the post has no guide model, so a view reused for another post does not keep
        // an old panel.
        guideSyncToDouyinContainer.visible = postCard.guideSyncToDYModel != null

        if (postCard.guideSyncToDYModel != null) {
            // After 10000 ms the panel hides and the model is set to null, so binding the same
            // post again keeps the panel hidden.
            guideSyncToDouyinContainer.postDelayed(object: Runnable {
                override fun run() {
                    guideSyncToDouyinContainer.visible = false
                    postCard.guideSyncToDYModel = null
                }

            }, 10000)


            LogFacade.followRecommendClick(lifecycle.toPageRefer()?.pageName, "show", "douyin_sync")
            // The icon and the text are each set only when the model supplies a non-empty value.
            if (!postCard.guideSyncToDYModel?.icon.isNullOrEmpty()) {
                GlideApp.with(context).load(postCard.guideSyncToDYModel!!.icon).placeholder(R.color.white_90).into(guideSyncToDouyinIcon)
            }
            if (!postCard.guideSyncToDYModel?.content.isNullOrEmpty()) {
                guideSyncToDouyinContent.text = postCard.guideSyncToDYModel!!.content
            }

            guideSyncToDouyinContainer.visible = true
            // A tap hides the panel first. The sync request is sent, with this post's id as its
            // only entry, only when the bind check reports true, and a success toast follows.
            guideSyncToDouyinSureBtn.setOnClickListener {
                LogFacade.followRecommendClick(lifecycle.toPageRefer()?.pageName, "click_sync", "douyin_sync")
                guideSyncToDouyinContainer.visible = false
                DouyinBindDelegateHelper.checkWhetherNeedBindDouyin(lifecycle, false) {
                    if (it) {
                        UserHttpAgent.syncPostToDouyin(arrayListOf(postCard.post_id), object: SimpleJsonResponseHandler() {
                            override fun lifecycle(): PageLifecycle? {
                                return lifecycle
                            }

                            override fun success() {
                                ToastUtils.showCenterNormalToast(R.string.tc_sync_to_douyin_success_toast.resourceString)
                            }

                        })
                    }
                }
            }
        }
    }


    /**
     * Clamps the first image's ratio to [4/5, 16/9] and divides the screen width by it. For
     * example, with a 1080-wide screen, a 1000x2000 image (ratio 0.5) is clamped to 0.8, giving
     * 1350. A 2000x1000 image (ratio 2.0) is clamped to about 1.78, giving 607.
     */
    private fun getPicHeight(imgList: List<ImageEntity>): Int {
        if(imgList.isNullOrEmpty()) return 0
        val itemRatio = imgList[0].width.toFloat() / imgList[0].height

        val ratio = if (itemRatio < verticalPictureMinRadio) verticalPictureMinRadio else itemRatio

        val horizontalRatio =
            if (ratio > horizontalPictureMaxRadio) horizontalPictureMaxRadio else ratio
        return (ScreenUtil.getScreen_width() / horizontalRatio).toInt()

    }
}
