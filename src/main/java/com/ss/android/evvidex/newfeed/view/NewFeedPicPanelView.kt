/*
 * Fills the text panel under a picture post: the title and content with tappable links, an
 * equipment line, and up to two bottom tags picked by priority. It also wires click handlers that
 * open event, circle, tag or equipment pages and log recommendation events. updateData is the
 * single entry point. Each step hides its views before refilling them, so a reused panel never
 * keeps a previous post's content. The click handlers capture the lifecycle and post from the
 * latest call, while homeTabModel and picDetailAction are read only when a tap happens.
 */
package com.ss.android.evvidex.newfeed.view

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.TagLogHelper
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.ImageFilterModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.getPageName
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.controller.EventPageActivity
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.find.controller.FindFragment
import com.ss.android.evvidex.location.PoiView
import com.ss.android.evvidex.main.model.HomeTabModel

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0

class NewFeedPicPanelView : FrameLayout {

    /**
     * Each child view is resolved through bind against the layout the constructors inflate into
     * this view, so they belong to that layout's ids.
     */
    private val mLlTagContainer: LinearLayout by bind(R.id.ll_tag_container)
    private val mTvPicEventTag: TextView by bind(R.id.tv_pic_event_tag)
    private val mTvPicCircleTag: TextView by bind(R.id.tv_pic_circle_tag)
    private val mTvPicEquipTag: TextView by bind(R.id.tv_pic_equip_tag)
    private val mViewPicPoiTag: PoiView by bind(R.id.v_pic_poi_tag)

    private val mTvPicFilterTag: TextView by bind(R.id.tv_pic_filter_tag)
    private val mTvPicContentDesc: TextView by bind(R.id.tv_pic_content_desc)
    private val mTvPicEquipDesc: TextView by bind(R.id.tv_pic_equip_desc)
    private val mTvShowMore: TextView by bind(R.id.tv_pic_show_more)

    // 所在Tab，非空时圈子点击按Tab推荐打点
    var homeTabModel: HomeTabModel? = null

    /**
     * Every constructor inflates the same layout with attachToRoot true, making its views direct
     * children of this FrameLayout.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_new_feed_pic_panel, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_new_feed_pic_panel, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_new_feed_pic_panel, this, true)
    }

    /**
     * Title and content are joined with one space and rendered as HTML; the tags are computed
     * after the content and equipment lines, and listeners are attached last so they capture this
     * post.
     */
    fun updateData(lifecycle: PageLifecycle, post: PostCard) {
        updateContentInfo(lifecycle, "${post.title} ${post.content}")
        updateEquipInfo(post)
        updateTags(post)
        initListeners(lifecycle, post)
    }

    private fun initListeners(lifecycle: PageLifecycle, post: PostCard) {
        // Opens the event page for post.lastEvent, passing the current page name; a tap does
        // nothing when the post has no event.
        mTvPicEventTag.noDoubleClick {
            post.lastEvent?.let { tagModel ->
                lifecycle.startActivity(EventPageActivity.makeIntent(
                    lifecycle.getPageName(), tagModel.tagId.toString(), tagModel.tagName))
            }
        }

        mTvPicCircleTag.noDoubleClick {
            // Nothing is logged or opened without a page refer. If homeTabModel is set, a tab
            // recommendation is logged. Otherwise a feed recommendation is logged when the post
            // has no circleTag and the referring page is not FindFragment; every other case logs a
            // circle recommendation. For example, no tab, no circleTag and a referral from
            // FindFragment gives circleRecommendEvent.
            val pageRefer = lifecycle.toPageRefer()
            pageRefer?.let {
                if (homeTabModel != null) {
                    FeedLogHelper.tabRecommendClick(pageRefer.pageName, "circle", post, null, homeTabModel)
                } else {
                    if (post.circleTag == null && pageRefer?.pageRefer != PageNameUtils.getName(FindFragment::class.java)) {
                        FeedLogHelper.feedRecommendEventForPost(
                            post,
                            "circle",
                            pageRefer.pageName
                        )
                    } else {
                        FeedLogHelper.circleRecommendEvent(post, "circle", pageRefer?.pageName)
                    }
                }
                // An excellent post with a circleTag jumps by URL to that tag with tab=1; every
                // other post opens TagPageActivity for its first topic.
                if (post.isExcellent) {
                    val circleTag = post.circleTag
                    if (circleTag != null) {
                        BridgeUtil.jumpByUrl(lifecycle, "evvidex://?type=tag&id=${circleTag.tagId}&tab=1")
                    } else {
                        startTagPageActivity(lifecycle, post)
                    }
                } else {
                    startTagPageActivity(lifecycle, post)
                }
            }
        }

        // Opens the equipment target through BridgeUtil, using the referring page name or an empty
        // string when there is none.
        mTvPicEquipTag.noDoubleClick {
            lifecycle.toActivity()?.let { activity ->
                val webViewEntity = BridgeUtil.parseWebViewUrl(post.equip!!.url)
                if (!post.equip?.url.isNullOrBlank() && !post.equip?.url.isNullOrBlank()) {
                    BridgeUtil.openPageFromType(activity, null, webViewEntity, lifecycle.toPageRefer()?.pageName ?: "")
                }
            }
        }
        // The equipment description opens the same target only when its URL is non-blank, which
        // matches the blue colour updateEquipInfo gives linked equipment.
        mTvPicEquipDesc.noDoubleClick {
            lifecycle.toActivity()?.let { activity ->
                if (!post.equip?.url.isNullOrBlank() && !post.equip?.url.isNullOrBlank()) {
                    val webViewEntity = BridgeUtil.parseWebViewUrl(post.equip!!.url)
                    BridgeUtil.openPageFromType(activity, null, webViewEntity, lifecycle.toPageRefer()?.pageName ?: "")
                }
            }
        }

        // picDetailAction is read at tap time, so it can be assigned after binding; if it is null,
        // the tap does nothing.
        mTvShowMore.noDoubleClick {
            picDetailAction?.action()
        }
    }

    private fun startTagPageActivity(
        lifecycle: PageLifecycle,
        post: PostCard
    ) {
        // Runs only when the lifecycle resolves to an activity; the circle tag click is logged
        // before the page starts, and the first topic supplies the tag id and name.
        EvviDexMethod.pageLifecycleToActivity(lifecycle)?.let { activity ->
            val pageRefer = EvviDexMethod.pageLifecycleToPageRefer(lifecycle)
            val pageName = pageRefer?.pageName ?: ""
            TagLogHelper.clickTagAction(pageName, TagLogHelper.TYPE_CIRCLE)
            val tagId = post.topics?.first()?.tagId.toString()
            val tagName = post.topics?.first()?.tagName
            val intent = TagPageActivity.makeIntent(pageName, tagId, tagName)
            intent.setClass(activity, TagPageActivity::class.java)
            activity.startActivity(intent)
        }
    }

    private fun updateContentInfo(lifecycle: PageLifecycle, htmlString: String?) {
        // Hidden first so that null or blank input leaves the description hidden.
        mTvPicContentDesc.setVisible(false)
        htmlString?.let {
            if (it.isNotBlank()) {
                mTvPicContentDesc.setVisible( true)
                // The text is trimmed before newlines become <br/>, so leading and trailing line
                // breaks are dropped, while inner ones survive HTML parsing, which would otherwise
                // treat them as spaces.
                val text = Html.fromHtml(it.trim().replace("\n", "<br/>"))
                var mSpannable = SpannableStringBuilder(text)
                // For each URLSpan produced by the HTML, a ClickableSpan with the same range and
                // flags is added, which opens the link through BridgeUtil using the activity's
                // page name.
                for (span in  mSpannable.getSpans(
                    0,
                    mSpannable.length,
                    URLSpan::class.java
                )) {
                    val start = mSpannable.getSpanStart(span)
                    val end = mSpannable.getSpanEnd(span)
                    val flags = mSpannable.getSpanFlags(span)
                    val clickable = object : ClickableSpan() {
                        override fun onClick(v: View) {
                            lifecycle.toActivity()?.let { activity ->
                                val webViewEntity = BridgeUtil.parseWebViewUrl(span.url)
                                BridgeUtil.openPageFromType(
                                    activity,
                                    null,
                                    webViewEntity,
                                    activity.pageName
                                )
                            }
                        }
                        // Links are drawn white and bold with no underline.
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = getResourceColor(R.color.white)
                            ds.isUnderlineText = false
                            ds.isFakeBoldText = true
                        }
                    }
                    mSpannable.setSpan(clickable, start, end, flags)
                }
                mTvPicContentDesc.text = mSpannable
                // LinkMovementMethod lets the spans receive taps, and the transparent highlight
                // removes the pressed background.
                mTvPicContentDesc.movementMethod = LinkMovementMethod.getInstance()
                mTvPicContentDesc.highlightColor = getResourceColor(R.color.transparent)
            }
        }
    }

    private fun updateEquipInfo(post: PostCard) {
        mTvPicEquipDesc.setVisible( false)
        post.equip?.let {
            if (!it.displayName.isNullOrBlank()) {
                mTvPicEquipDesc.setVisible( true)
                // Equipment with a URL is shown in blue as a link and equipment without one in
                // white; for a displayName of X the text reads #X.
                val color = if (it.url.isNullOrBlank()) "#FFFFFF" else "#386BD1"
                mTvPicEquipDesc.setTextColor(Color.parseColor(color))
                mTvPicEquipDesc.text = "#${it.displayName}"
            }
        }
    }


    /**
     * At most two tags are filled, in this priority: event, circle, equipment, POI, filter.
     * passTags counts the slots used, and each later kind is checked only while fewer than two are
     * shown. For example, a post with an event and a topic never shows equipment, POI or filter.
     */
    private fun updateTags(post: PostCard, imageIndex: Int = 0) {
        // init views
        mTvPicEventTag.setVisible( false)
        mTvPicCircleTag.setVisible(false)
        mTvPicEquipTag.setVisible( false)
        mTvPicFilterTag.setVisible(false)
        mViewPicPoiTag.setVisible(false)
        var passTags = 0

        // event
        if (post.lastEvent != null) {
            passTags ++
            mTvPicEventTag.setVisible(true)
            mTvPicEventTag.text = post.lastEvent?.tagName ?: ""
        }
        // 只统计活动、圈子、器材这些文字标签
        var textTags = passTags
        if (passTags < 2) {
            // circle
            if (!post.topics.isNullOrEmpty()) {
                passTags ++
                textTags ++
                mTvPicCircleTag.setVisible(true)
                // The circle tag shows the first topic's name, with the -精选作品 suffix added for
                // excellent posts.
                mTvPicCircleTag.text = post.topics?.first()?.tagName + if (post.isExcellent) "-精选作品" else ""
            }
            if (passTags < 2) {
                // equip
                if (post.equip != null && !post.equip?.displayName.isNullOrEmpty() && !post.equip?.url.isNullOrEmpty()) {
                    passTags ++
                    textTags ++
                    mTvPicEquipTag.setVisible(true)
                    mTvPicEquipTag.text = post.equip?.displayName
                }
                if (passTags < 2) {
                    // poi
                    if (post.poiModel != null) {
                        passTags ++
                        mViewPicPoiTag.setVisible(true)
                        mViewPicPoiTag.update(post.poiModel)
                    }
                    if (passTags < 2) {
                        // filter
                        if (post.images != null && post.images!!.isNotEmpty() && imageIndex >= 0 && post.images!!.size > imageIndex) {
                            val imageFilterModel: ImageFilterModel? = post.images!![imageIndex].imageFilterModel
                            imageFilterModel?.let {
                                mTvPicFilterTag.setVisible( true)
                                mTvPicFilterTag.text = "滤镜｜${imageFilterModel.filterName}"
                            }
                        }
                    }
                }
            }
        }

        // 两个文字标签并排时限制宽度
        mTvPicEventTag.setMaxEms(if (textTags >= 2) 10 else 100)
        // Example: an event plus a circle gives textTags 2, so both are capped at 10 ems; an event
        // plus a POI gives 1, which keeps the cap at 100.
        mTvPicCircleTag.setMaxEms(if (textTags >= 2) 10 else 100)
        mTvPicEquipTag.setMaxEms(if (textTags < 2) 100 else 10)
    }

    /**
     * Set by the owner to handle the show-more tap.
     */
    var picDetailAction: Action0? = null
}
