/*
 * Shows the bottom panel of a work's detail page and forwards each button tap to an Action0
 * callback that the caller assigns. updateModel must run first: it stores the PostCard and
 * PageLifecycle and sets up every section from the post. Those sections are the topic, POI or
 * filter line, the equipment tag, the like, comment, download and share counters, and the collect,
 * top, star and next buttons. updateImageWithIndex reads the stored post to rebuild the title for
 * the current image, and does nothing while post is null. The visibility flags set during
 * updateModel let setTitleVisibleOrNot restore the tag rows after hiding them. A main-looper
 * WeakHandler sends itself messages to show a wallpaper download tip bubble once and to hide it
 * again.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.os.Looper
import android.os.Message
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.common.TagLogHelper
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.extension.toCount
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.find.controller.FindFragment
import com.ss.android.evvidex.location.PoiView
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.util.WeakHandler

import platform.android.extension.bind
import platform.android.extension.findDrawable
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0

/**
 * 作品详情页底部面板
 */
class PicDetailPanelView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), WeakHandler.IHandler {
    // These codes only need to differ from each other; handleMsg dispatches on them through
    // Message.what.
    private val MSG_SHOW_WALLPAPER_DOWNLOAD_TIP = 100
    private val MSG_HIDE_WALLPAPER_DOWNLOAD_TIP = 101
    // Holds the view returned by TCBubbleWrapper.showBubble so the hide message can set it GONE;
    // it stays null until the tip has been shown.
    private var wallpaperDownloadBubbleView : View? = null

    private lateinit var tvTitle: TextView
    private lateinit var flLike: ViewGroup
    private lateinit var ivLike: ImageView
    private lateinit var ivLikeDot: TextView
    private lateinit var flComment: ViewGroup
    private lateinit var ivComment: ImageView
    private lateinit var ivCommentDot: TextView
    private lateinit var flShare: ViewGroup
    private lateinit var ivShare: ImageView
    private lateinit var flWallpaper: ViewGroup
    private lateinit var ivSetWallpaper: ImageView
    private lateinit var tvDownloadCount: TextView
    private lateinit var tvShareCount: TextView
    private lateinit var vgNextGroup: ViewGroup
    private lateinit var vgStarGroup: ViewGroup
    private lateinit var vgRemoveGroup: ViewGroup
    // These views come from the bind delegate, while the lateinit fields are assigned in
    // assignViews.
    private val ivStarImage: ImageView by bind(R.id.pic_detail_iv_star)
    private val ivStarText: TextView by bind(R.id.pic_detail_tv_star)
    private lateinit var vgCollect: ViewGroup
    private lateinit var ivCollectImage: ImageView
    private lateinit var rlWorkTop: View
    private lateinit var ivWorkTopImage: ImageView
    private lateinit var ivWorkTopText: TextView
    private val mCircleTagTv: TextView by bind(R.id.tv_pic_detail_topic_tag)
    private val mEquipTagTv: TextView by bind(R.id.tv_pic_detail_equip_tag)
    private val poiV: PoiView by bind(R.id.v_pic_detail_poi)
    private val filterInfoTv: TextView by bind(R.id.v_pic_detail_filer_name)
    // Set by updateModel; URL-span clicks and the wallpaper bubble need it to reach an Activity,
    // and both do nothing while it is null.
    internal var pageLifecycle: PageLifecycle? = null
    var post: PostCard? = null
    // These four flags record what the last updateModel decided, so setTitleVisibleOrNot can bring
    // the views back after hiding them.
    private var isPoiViewVisible = false
    private var mIsCircleTagVisible = false
    private var isFilterInfoVisible = false
    private var mIsEquipTagVisible = false
    // Built on the main looper, so handleMsg always runs on the UI thread where the views may be
    // touched.
    private val handler = WeakHandler(Looper.getMainLooper(),this)
    // When set, circle tag clicks log through tabRecommendClick instead of the feed or circle
    // recommend events.
    var homeTabModel:HomeTabModel? = null

    //作品中的url span是否需要处理
    var shouldParseUrlSpan = false

    // The order matters: the layout must be inflated before findViewById can find the children,
    // and initViews reads lateinit fields that assignViews must already have set.
    init {
        View.inflate(context, R.layout.pic_detail_panel_view, this)
        assignViews()
        initViews()
    }

    // Each cast throws ClassCastException if a layout id points at a view of another type;
    // rlWorkTop keeps the plain View type, so it needs no cast.
    private fun assignViews() {
        tvTitle = findViewById(R.id.tv_title) as TextView
        flLike = findViewById(R.id.fl_like) as ViewGroup
        ivLike = findViewById(R.id.iv_like) as ImageView
        ivLikeDot = findViewById(R.id.iv_like_dot) as TextView
        flComment = findViewById(R.id.fl_comment) as ViewGroup
        ivComment = findViewById(R.id.iv_comment) as ImageView
        ivCommentDot = findViewById(R.id.iv_comment_dot) as TextView
        flShare = findViewById(R.id.fl_share) as ViewGroup
        ivShare = findViewById(R.id.iv_share) as ImageView
        flWallpaper = findViewById(R.id.fl_wallpaper) as ViewGroup
        ivSetWallpaper = findViewById(R.id.iv_set_wallpaper) as ImageView
        tvDownloadCount = findViewById(R.id.pic_detail_tv_download_count) as TextView
        tvShareCount = findViewById(R.id.pic_detail_tv_share_count) as TextView
        vgNextGroup = findViewById(R.id.pic_detail_panel_rl_next) as ViewGroup
        vgStarGroup = findViewById(R.id.pic_detail_panel_cl_star) as ViewGroup
        vgRemoveGroup = findViewById(R.id.pic_detail_panel_cl_remove) as ViewGroup
        vgCollect = findViewById(R.id.pic_detail_panel_rl_collect) as ViewGroup
        ivCollectImage = findViewById(R.id.pic_detail_panel_iv_collect_icon) as ImageView
        rlWorkTop = findViewById(R.id.pic_detail_panel_rl_top)
        ivWorkTopImage = findViewById(R.id.pic_detail_panel_iv_top_icon) as ImageView
        ivWorkTopText = findViewById(R.id.tv_pic_detail_panel_tv_work_top) as TextView
    }

    // Each click lambda reads its action property when tapped, not when it is registered, so
    // actions assigned after construction still take effect and a null action makes the tap do
    // nothing.
    private fun initViews() {
        flLike.noDoubleClick { likeAction?.action() }
        flComment.noDoubleClick { commentAction?.action() }
        flShare.noDoubleClick { shareAction?.action() }
        flWallpaper.noDoubleClick { wallpaperAction?.action() }
        vgNextGroup.noDoubleClick { nextGroupAction?.action() }
        vgStarGroup.noDoubleClick { starAction?.action() }
        vgRemoveGroup.noDoubleClick { removeAction?.action() }
        vgCollect.noDoubleClick { collectAction?.action() }
        rlWorkTop.noDoubleClick { workTopAction?.action() }
    }

    // Every section is recomputed from the given post, so calling this again with a new post fully
    // replaces the previous state, including all visibility decisions.
    fun updateModel(pageLifecycle: PageLifecycle,
                    post: PostCard,
                    imageIndex:Int,
                    isDetailOnly: Boolean) {
        this.pageLifecycle = pageLifecycle
        this.post = post
        this.pageLifecycle = pageLifecycle
        updateCircleTagAndPoi(pageLifecycle,post,imageIndex)
        updateEquipTagView(pageLifecycle,post)
        updateLike(post.is_favorite, post.favorites)
        updateCommentCount(post)
        updateDownloadCount(post.downloads)
        updateShareCount(post.shares)
        updateCollect(post.isCollected)
        // Text posts get no wallpaper button; other posts queue the tip through View.post, so the
        // show step runs later on the UI thread rather than inside this call. The tip still
        // appears at most once, because showWallpaperDownloadBubble clears its setting flag.
        if (post.type == "text") {
            flWallpaper.visibility = View.GONE
        } else {
            flWallpaper.visibility = View.VISIBLE
            ivSetWallpaper.setImageResource(R.drawable.ic_wallpaper_dark_30dp)
            ivSetWallpaper.post {
                handler.sendEmptyMessage(MSG_SHOW_WALLPAPER_DOWNLOAD_TIP)
            }
        }

        // 本人的作品，显示置顶功能
        if (AccountManager.isLogin && post.author_id == AccountManager.userId) {
            // The collect and top buttons are mutually exclusive: the author sees top instead of
            // collect.
            vgCollect.visibility = View.GONE
            rlWorkTop.visibility = View.VISIBLE
            updateWorkTop(post.isWorkTop)
        } else {
            rlWorkTop.visibility = View.GONE
            vgCollect.visibility = View.VISIBLE
        }

        // 可推荐的作品显示推荐等按钮，其余显示下一组
        val tag = post.toTopTag
        // "== true" treats a null result from canStarWork as false. A logged-in user who may star
        // a non-text post gets star and remove in place of share.
        if (AccountManager.isLogin && tag != null && post.canStarWork(tag.tag_id) == true) {
            if (!post.isPostText) {
                vgStarGroup.visibility = View.VISIBLE
                vgRemoveGroup.visibility = View.VISIBLE
                flShare.visibility = View.GONE
            } else {
                vgStarGroup.visibility = View.GONE
                vgRemoveGroup.visibility = View.GONE
            }
            updateWorkStar(post.isExcellent)
        } else {
            vgNextGroup.visibility = View.VISIBLE
            vgStarGroup.visibility = View.GONE
            vgRemoveGroup.visibility = View.GONE
            flShare.visibility = View.VISIBLE
        }

        // This check runs last, so isDetailOnly hides the next group even when the else branch
        // above has just shown it.
        if
                (isDetailOnly) {
            vgNextGroup.visibility = View.GONE
        }
    }

    // The priority is POI, then filter name, then circle tag. Example: with no POI, three images
    // and currImgIndex 1, a filter on image 1 shows the filter line and hides the circle tag. With
    // currImgIndex 3, the bounds check fails, so the circle tag is considered instead.
    private fun updateCircleTagAndPoi(pageLifecycle: PageLifecycle, post: PostCard,currImgIndex:Int) {
        isPoiViewVisible = (post.poiModel != null)
        poiV.update(post.poiModel)
        filterInfoTv.setVisible(false)
        isFilterInfoVisible = false
        if(post.poiModel == null && post.images != null && post.images.isNotEmpty()){
            val pics = post.images
            if(pics.size > currImgIndex&& currImgIndex >= 0){
                val filterModel = pics[currImgIndex].imageFilterModel
                if(filterModel != null  ){
                    filterInfoTv.text = "滤镜｜${filterModel.filterName}"
                    filterInfoTv.setVisible(true)
                    isFilterInfoVisible = true
                }
            }
        }
        if(!isFilterInfoVisible && !isPoiViewVisible){
            updateCircleTag(pageLifecycle,post)
        }else{
            mCircleTagTv.setVisible(false)
        }

    }

    // The tag is shown only when equip exists and has both a non-empty displayName and a non-empty
    // url. A tap parses the url through BridgeUtil and opens the resulting page, using "" as the
    // referring page name when none is known. Nothing happens when no Activity can be found.
    private fun updateEquipTagView(pageLifecycle: PageLifecycle, post: PostCard){
        if(post.equip == null || post.equip.displayName.isNullOrEmpty() || post.equip.url.isNullOrEmpty()){
            mEquipTagTv.setVisible(false)
            mIsEquipTagVisible = false
        }else{
            mEquipTagTv.setVisible(true)
            mIsEquipTagVisible = true
            mEquipTagTv.text = post.equip.displayName
            mEquipTagTv.setOnClickListener {
                pageLifecycle.toActivity()?.let { act ->
                    val entity = BridgeUtil.parseWebViewUrl(post.equip.url)
                    BridgeUtil.openPageFromType(act,null,entity,pageLifecycle.toPageRefer()?.pageName?:"")
                }
            }
        }
    }

    // Topics must be non-empty and the post must have no POI.
    private fun isCircleTagVisible(post: PostCard): Boolean =
            !post.topics.isNullOrEmpty() && post.poiModel == null

    // The label is the first topic's name, with a suffix for excellent posts. A tap first logs the
    // click, then navigates. An excellent post with a circleTag jumps to that tag's deep link with
    // tab=1; any other post opens TagPageActivity for the first topic.
    private fun updateCircleTag(pageLifecycle: PageLifecycle, post: PostCard) {
        if (!isCircleTagVisible(post)) {
            mCircleTagTv.visibility = View.GONE
            mIsCircleTagVisible = false
        } else {
            mCircleTagTv.visibility = View.VISIBLE
            mIsCircleTagVisible = true
            val tagName = post.topics?.first()?.tagName
            mCircleTagTv.text = "$tagName${if (post.isExcellent) "-精选作品" else ""}"
            mCircleTagTv.noDoubleClick {
                pageLifecycle.toPageRefer()?.let { pageRefer ->
                    homeTabModel?.let {
                        FeedLogHelper.tabRecommendClick(pageRefer.pageName,"circle",post,null,it)
                    }?: let {
                        when {
                            post.circleTag == null &&
                                    pageRefer.pageRefer != PageNameUtils.getName(FindFragment::class.java) ->
                                FeedLogHelper.feedRecommendEventForPost(post, "circle", pageRefer.pageName)
                            else ->
                                FeedLogHelper.circleRecommendEvent(post, "circle", pageRefer.pageName)
                        }
                    }
                    if (post.isExcellent && post.circleTag != null) {
                        val id = post.circleTag?.tagId
                        BridgeUtil.jumpByUrl(pageLifecycle, "evvidex://?type=tag&id=$id&tab=1")
                    } else {
                        EvviDexMethod.pageLifecycleToActivity(pageLifecycle)?.let { act->
                            val refer = EvviDexMethod.pageLifecycleToPageRefer(pageLifecycle)?.pageName ?: ""
                            TagLogHelper.clickTagAction(refer,TagLogHelper.TYPE_CIRCLE)
                            val id = post.topics?.first()?.tagId
                            val name = post.topics?.first()?.tagName
                            val intent = TagPageActivity.makeIntent(
                                refer,
                                id.toString(),
                                name
                            )
                            intent.setClass(act, TagPageActivity::class.java)
                            act.startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    // Unlike the download and share counters, which need count > 0, this badge shows for any
    // non-zero value.
    fun updateLike(liked: Boolean, likes: Int) {
        val likeDrawable = if (liked) R.drawable.ic_like_selected_dark_30dp else R.drawable.ic_like_normal_dark_30dp
        ivLike.setImageDrawable(findDrawable(likeDrawable))
        ivLikeDot.setVisible(likes != 0)
        ivLikeDot.text = getOptCount(likes)
    }

    // The count comes from whatever CommentList.query returns for this post's entry. When the
    // query returns null, the badge keeps its previous visibility and text.
    fun updateCommentCount(post: PostCard) {
        CommentList.query(CommentListEntry.fromPost(post))?.let { commentList ->
            ivCommentDot.setVisible(commentList.totalCommentCount > 0)
            ivCommentDot.text = getOptCount(commentList.totalCommentCount)
        }
    }

    // Zero hides the counter; the text is still set so it is ready when a later count is positive.
    fun updateDownloadCount(count: Int) {
        tvDownloadCount.setVisible(count > 0)
        tvDownloadCount.text = getOptCount(count)
    }

    fun updateShareCount(count: Int) {
        tvShareCount.setVisible(count > 0)
        tvShareCount.text = getOptCount(count)
    }

    // The index is zero-based, and the display adds one. Example: index 0, four images, title
    // "Sea" and content "Blue" give "1/4 Sea · Blue"; a post whose images list is null shows "/0".
    fun updateImageWithIndex(index: Int) {
        post?.let {
            var title = String.format("%d/%d %s", (index + 1), it.images?.size ?: 0, it.title)
            //加描述 如果有
            if (it.content != null && it.content.length > 0) {
                title += " · " + it.content
            }
            if(shouldParseUrlSpan){
                // Html.fromHtml collapses raw newlines into spaces, so they are turned into <br/>
                // first to keep the line breaks.
                val spannableString = SpannableStringBuilder(Html.fromHtml(title.replace("\n", "<br/>")))

                // Each URLSpan is left in place, and a ClickableSpan is added over the same range
                // with the same flags. A tap on that ClickableSpan opens the link through
                // BridgeUtil rather than a browser intent.
                val spans = spannableString.getSpans(0,spannableString.length,URLSpan::class.java)
                for (span in spans){
                    val start = spannableString.getSpanStart(span)
                    val end = spannableString.getSpanEnd(span)
                    val flag = spannableString.getSpanFlags(span)
                    val clickableSpan = object : ClickableSpan(){
                        override fun onClick(p0: View?) {
                            pageLifecycle?.let { lifecycle->
                                lifecycle.toActivity()?.let { act ->
                                    val entity = BridgeUtil.parseWebViewUrl(span.url)
                                    val referName = act.pageName
                                    BridgeUtil.openPageFromType(act, null, entity, referName)
                                }
                            }
                        }

                        // This replaces the default link style with white, bold text and no
                        // underline.
                        override fun updateDrawState(ds: TextPaint?) {
                            val color = resources.getColor(R.color.white)
                            ds?.color = color
                            ds?.isUnderlineText = false
                            ds?.isFakeBoldText = true
                        }
                    }
                    spannableString.setSpan(clickableSpan,start,end,flag)
                }

                tvTitle.text = spannableString
                // Spans only receive taps when LinkMovementMethod is installed; the transparent
                // highlight hides the pressed-link background.
                tvTitle.movementMethod = LinkMovementMethod.getInstance()
                tvTitle.highlightColor = resources.getColor(R.color.transparent)

            }else{
                // With URL parsing off, any HTML in the title or content is shown as literal text.
                tvTitle.text = title
            }
        }
    }

    fun updateCollect(collected: Boolean) {
        ivCollectImage.setImageResource(
            if (collected) R.drawable.ic_collect_selected_dark_30dp else R.drawable.ic_collect_normal_dark_30dp)
    }

    // The label names the action still available: cancel when the work is already on top, set
    // otherwise.
    fun updateWorkTop(isWorkTop: Boolean) {
        if (isWorkTop) {
            ivWorkTopImage.setImageResource(R.drawable.ic_work_top_selected_dark_30dp)
            ivWorkTopText.text = context.resources.getString(R.string.cancel_work_top)
        } else {
            ivWorkTopImage.setImageResource(R.drawable.ic_work_top_normal_dark_30dp)
            ivWorkTopText.text = context.resources.getString(R.string.set_work_top)
        }
    }

    // The icon and text mirror the excellent state passed in, which updateModel takes from
    // post.isExcellent.
    fun updateWorkStar(isWorkStar: Boolean) {
        if (isWorkStar) {
            ivStarImage.setImageResource(R.drawable.ic_excellent_selected_dark_30dp)
            ivStarText.text = context.resources.getString(R.string.already_work_excellent)
        } else {
            ivStarImage.setImageResource(R.drawable.ic_excellent_normal_dark_30dp)
            ivStarText.text = context.resources.getString(R.string.not_yet_work_excellent)
        }
    }

    // Hiding clears every tag row, while showing restores each row from the stored flags. The
    // circle tag comes back only when neither the POI nor the filter line holds that slot.
    fun setTitleVisibleOrNot(visible: Boolean){
        tvTitle.setVisible(visible)
        if(visible){
            mCircleTagTv.setVisible(mIsCircleTagVisible && !isPoiViewVisible && !isFilterInfoVisible)
            poiV.setVisible(isPoiViewVisible)
            filterInfoTv.setVisible(isFilterInfoVisible)
            mEquipTagTv.setVisible(mIsEquipTagVisible)
        }else{
            mCircleTagTv.setVisible(false)
            poiV.setVisible(false)
            filterInfoTv.setVisible(false)
            mEquipTagTv.setVisible(false)
        }
    }

    // Callers assign these after construction; initViews looks each one up only at the moment of
    // the tap.
    var likeAction: Action0? = null
    var commentAction: Action0? = null
    var commentInputAction: Action0? = null
    var shareAction: Action0? = null
    var starAction: Action0? = null
    var removeAction: Action0? = null
    var collectAction: Action0? = null
    var wallpaperAction: Action0? = null
    var workTopAction: Action0? = null
    var nextGroupAction: Action0? = null
    var openDetailAction: Action0? = null

    // The tip shows only when an Activity is reachable and the app setting still allows it. The
    // bubble is anchored to ivSetWallpaper, offset by half its height, and closes on an outside or
    // target tap. Closing sends the hide message, and a second hide message is also scheduled for
    // 5000 ms later. Saving the setting as false afterwards stops the tip from appearing again.
    private fun showWallpaperDownloadBubble(){
        pageLifecycle?.let{lifecycle->
            lifecycle.toActivity()?.let { act->
                if(AppSettingManager.appTipInfo.showWallpaperDownloadTip) {
                    val param = TCBubbleWrapper.BubbleParam(
                        ivSetWallpaper,
                        act,
                        resources.getString(R.string.tc_landing_download_tip)
                    ).apply {
                        autoFoot = true
                        outsideClickToDismiss = true
                        targetClickToDismiss = true
                        verticalOffset = ivSetWallpaper.height/2
                        whenDismiss = {
                            handler.sendEmptyMessage(MSG_HIDE_WALLPAPER_DOWNLOAD_TIP)
                        }
                    }
                    wallpaperDownloadBubbleView = TCBubbleWrapper.showBubble(
                        param
                    )
                    handler.sendEmptyMessageDelayed(MSG_HIDE_WALLPAPER_DOWNLOAD_TIP,5000)
                    val tipInfo = AppSettingManager.appTipInfo
                    tipInfo.showWallpaperDownloadTip = false
                    AppSettingManager.modifyAppTip(tipInfo)
                }
            }
        }

    }

    // The hide case removes any pending hide messages, so a bubble closed by a tap does not run
    // the delayed 5000 ms hide again.
    override fun handleMsg(msg: Message?) {
        when(msg?.what){
            MSG_SHOW_WALLPAPER_DOWNLOAD_TIP-> showWallpaperDownloadBubble()
            MSG_HIDE_WALLPAPER_DOWNLOAD_TIP->{
                handler.removeMessages(MSG_HIDE_WALLPAPER_DOWNLOAD_TIP)
                wallpaperDownloadBubbleView?.visibility = View.GONE
            }
        }
    }

    // Every counter goes through this, so likes, comments, downloads and shares share one number
    // format.
    private fun getOptCount(count: Int): String = count.toCount(2, false)
}
