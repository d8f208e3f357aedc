/*
 * Binds a mixed search-results list into eight row layouts, one for each item type: banner,
 * section header, user, circle, image post, event, course and video. convert reads itemType from
 * each SearchAllMultipleItem and passes the matching payload to one bind helper. Every helper
 * returns early when its payload is null. The init block registers the layouts and precomputes
 * state that later binds share: gradient placeholders, corner radius and image column width. Most
 * taps are registered through addOnClickListener for the host's child-click handling, but follow
 * taps on user rows go to onFollowAction. updateFollowView and updateJoin are public so a host can
 * restyle a row after a follow or join change.
 */
package com.ss.android.evvidex.find.model

import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.model.bean.BannerCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.NumberUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.topic.model.TagInfoModel

import java.util.Random

import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action2

import widget.RoundedImageView

/**
 * pageLifecycle is handed to the ImageLoaderUtils and AvatarImageView calls below; circle covers
 * instead load through Glide with the view's context.
 */
class SearchAllAdapter(val pageLifecycle: PageLifecycle, data: ArrayList<SearchAllMultipleItem>) : BaseMultiItemQuickAdapter<SearchAllMultipleItem, BaseViewHolder>(data) {

    /**
     * Keys 0 to 3 map to gradient drawable ids. displayRandomImage draws a key in 0 until size(),
     * so keys must stay contiguous from 0. SparseIntArray.get returns 0 for a missing key.
     */
    private var colorList = SparseIntArray()

    /**
     * Nullable because ContextCompat.getDrawable may return null; it is passed as the placeholder
     * to displayRoundedImage.
     */
    private var mRoundedDrawable: Drawable?
    private val mRoundCornerRadius: Int
    /**
     * Pixel side length of the square image cells, used for both width and height in loadImageView
     * and displayRandomImage.
     */
    private val mShowImageWidth : Float
    private val mMinImageHeight : Float

    /**
     * Left null until the host sets it; the safe call means follow taps do nothing while it is
     * unset.
     */
    var onFollowAction: Action2<SiteModel, Int>? = null


    /**
     * Type ids 0 to 7 must match the itemType values on SearchAllMultipleItem and the branches in
     * convert.
     */
    init {
        addItemType(0, R.layout.item_single_banner)
        addItemType(1, R.layout.layout_search_all_title)
        addItemType(2, R.layout.widget_hot_user_item)
        addItemType(3, R.layout.layout_search_all_circle)
        addItemType(4, R.layout.item_blog_list_staggered_photo)
        addItemType(5, R.layout.layout_search_all_event)
        addItemType(6, R.layout.widget_search_course_item)
        addItemType(7, R.layout.item_video_detail_recommend_new)

        //多个圆角
        colorList.append(0, R.drawable.shape_gradient_linear_blue_round)
        colorList.append(1, R.drawable.shape_gradient_linear_purple_round)
        colorList.append(2, R.drawable.shape_gradient_linear_orange_round)
        colorList.append(3, R.drawable.shape_gradient_linear_red_round)

        // Built from the application instance, so no view is needed at construction time; these
        // values are read once and are not recomputed later.
        mRoundedDrawable =
                ContextCompat.getDrawable(EvviDexApplication.instance(), R.drawable.shape_sezhi3_round_4dp)
        mRoundCornerRadius = EvviDexApplication.instance().resources
                .getDimensionPixelSize(R.dimen.tag_item_round_corner)

        // Screen width minus 40dp, halved for two columns. Example: a 1080px screen at density 3
        // gives (1080 - 120) / 2 = 480px.
        mShowImageWidth = (UiUtils.getScreenWidth(EvviDexApplication.instance()) - UiUtils.dip2Px(EvviDexApplication.instance(), 40f)) / 2
        mMinImageHeight = UiUtils.dip2Px(EvviDexApplication.instance(), 100f)
    }

    /**
     * An itemType outside 0 to 7 matches no branch and leaves the inflated row unbound.
     */
    override fun convert(helper: BaseViewHolder?, item: SearchAllMultipleItem?) {
        if (item == null || helper == null) {
            return
        }
        when (item.itemType) {
            0 -> {
                convertToBannerHolder(helper, item.bannerCard)
            }
            1 -> {
                convertToHeaderHolder(helper, item.sectionType)
            }
            2 -> {
                convertToUserHolder(helper, item.siteModel)
            }
            3 -> {
                convertToCircleHolder(helper, item.tagModel)
            }
            4 -> {
                convertToImageHolder(helper, item.imgModel)
            }
            5 -> {
                convertToEventHolder(helper, item.eventModel)
            }
            6 -> {
                convertToCourseHolder(helper, item.courseModel)
            }
            7 -> {
                convertToVideoHolder(helper, item.videoModel)
            }
        }
    }

    private fun convertToBannerHolder(helper: BaseViewHolder, item: BannerCard?) {
        if (item == null) {
            return
        }
        // The close button is always visible and the ad badge shows only when isAd is true. The
        // close tap goes through the adapter's child-click listener.
        helper.setVisible(R.id.item_close, true)
                .setVisible(R.id.item_ad_tag, item.isAd)
                .addOnClickListener(R.id.item_close)
        updateBannerImageView(helper, item)
    }

    private fun convertToHeaderHolder(helper: BaseViewHolder, item: String?) {
        if (item == null) {
            return
        }
        // Keys must equal sectionType exactly, including whitespace. Any other value leaves the
        // recycled row's existing title text. The video branch uses literal strings rather than
        // resources.
        when (item) {
            "tag" -> {
                helper.setText(R.id.search_all_title_name, R.string.search_all_title_circle_text)
                helper.setText(R.id.search_all_title_more, R.string.search_all_title_circle_more_text)
            }
            "user" -> {
                helper.setText(R.id.search_all_title_name, R.string.search_all_title_user_text)
                helper.setText(R.id.search_all_title_more, R.string.search_all_title_user_more_text)
            }
            "event" -> {
                helper.setText(R.id.search_all_title_name, R.string.search_all_title_event_text)
                helper.setText(R.id.search_all_title_more,  R.string.search_all_title_event_more_text)
            }
            "image" -> {
                helper.setText(R.id.search_all_title_name, R.string.search_all_title_image_text)
                helper.setText(R.id.search_all_title_more, R.string.search_all_title_image_more_text)
            }
            "video" -> {
                helper.setText(R.id.search_all_title_name, "视频")
                helper.setText(R.id.search_all_title_more, "更多视频")
            }
            "course " -> {
                helper.setText(R.id.search_all_title_name, R.string.search_all_title_course_text)
                helper.setText(R.id.search_all_title_more, R.string.search_all_title_course_more_text)
            }
        }
        // The "more" label is clickable for every header, whether or not a key matched.
        helper.addOnClickListener(R.id.search_all_title_more)
    }

    private fun convertToUserHolder(helper: BaseViewHolder, item: SiteModel?) {
        if (item == null ) {
            return
        }

        // Overrides the shared widget layout's horizontal padding with 5dp on each side and keeps
        // its vertical padding.
        val cl = helper.itemView.findViewById<RelativeLayout>(R.id.author_rl)
        cl.setPadding(DataTools.dip2px(helper.itemView.context, 5f), cl.paddingTop, DataTools.dip2px(helper.itemView.context, 5f),
                cl.paddingBottom)

        helper.itemView.findViewById<AvatarImageView>(R.id.author_avatar)
                .updateItem(pageLifecycle, item.icon, item.verifications, item.verificationList);
        val tvAuthorName = helper.itemView.findViewById<TextView>(R.id.tv_author_name)
        tvAuthorName.text = Utils.getHighlightText(item.name, item.nameHlp, null)

        val tvUserDesc = helper.itemView.findViewById<TextView>(R.id.tv_user_desc)
        tvUserDesc.text = Utils.getHighlightText(item.description, item.descHlp, null)

        // The follow button is hidden for group sites and for the logged-in user's own site.
        // Example: logged in with userId equal to siteId gives the else branch.
        if (item.type != "group" && !(AccountManager.instance().isLogin && AccountManager.instance().userId == item.siteId)) {
            helper.setVisible(R.id.ctv_user_follow, true)
            updateFollowView(helper, item.isFollowing, item.isFollower)
            // A new listener replaces the old one on every bind, so a recycled row reports its
            // current item. Subtracting headerLayoutCount turns the layout position into an index
            // into the data list.
            helper.itemView.findViewById<CheckedTextView>(R.id.ctv_user_follow).setOnClickListener {
                onFollowAction?.action(item, helper.layoutPosition - headerLayoutCount)
            }
        } else {
            // In BaseViewHolder, setVisible(false) makes the view INVISIBLE, so it keeps its
            // space. setGone(false) below makes the view GONE.
            helper.setVisible(R.id.ctv_user_follow, false)
        }
        helper.setGone(R.id.images_layout, false)
    }

    /**
     * The checked state and text color depend only on isFollowing. The label text depends on both
     * flags through getSearchFollowText.
     */
    fun updateFollowView(helper: BaseViewHolder, isFollowing: Boolean, isFollower : Boolean) {
        val followed = helper.itemView.findViewById<CheckedTextView>(R.id.ctv_user_follow)
        followed.isChecked = isFollowing
        followed.setTextColor(helper.itemView.resources.getColor(if (isFollowing) R.color.sezhi_8 else R.color.sezhi_1))
        followed.text = Utils.getSearchFollowText(isFollowing, isFollower)
    }

    private fun convertToCircleHolder(helper: BaseViewHolder, item: TagModel?) {
        if (item == null ) {
            return;
        }

        val avatar = helper.getView<RoundedImageView>(R.id.iv_search_all_circle_avatar)
        GlideApp.with(helper.itemView.context)
                .load(item.coverUrl)
                .into(avatar)

        val name = helper.getView<TextView>(R.id.tv_search_all_circle_info_name)
        name.text = Utils.getHighlightText(item.tagName, item.tagNameHlp, null)

        val workInfo = helper.getView<TextView>(R.id.tv_search_all_circle_info_work)
        val description = item.description
        // With no description, the line falls back to counts. Example: participantCount 12 and
        // postCount 30 give "12人 · 30件作品".
        if (description.isNullOrEmpty()){
            workInfo.text = "${item.participantCount}人 · ${item.postCount}件作品"
        } else {
            workInfo.text = Utils.getHighlightText(item.description, item.descHlp, null)
        }
        updateJoin(helper, item)

        helper.addOnClickListener(R.id.ctv_search_all_circle_join)
    }

    /**
     * For a private circle, any applyStatus other than TagInfoModel.NOT_JOIN counts as joined and
     * isFollowing is ignored. For a public circle, only isFollowing counts.
     */
    fun updateJoin(helper: BaseViewHolder, tagModel: TagModel) {
        val followButton = helper.getView<CheckedTextView>(R.id.ctv_search_all_circle_join)
        var isJoined: Boolean
        if (tagModel.isPrivateCircle) {
            isJoined = tagModel.applyStatus != TagInfoModel.NOT_JOIN
        } else {
            isJoined = tagModel.isFollowing
        }
        followButton.isChecked = isJoined
        followButton.text = TagInfoModel.getFollowStr(tagModel.isPrivateCircle, tagModel.applyStatus, tagModel.isFollowing, false, true)
    }

    /**
     * helper is nullable here, unlike the other binders, so every call on it is a safe call.
     */
    private fun convertToImageHolder(helper: BaseViewHolder?, item: PostCard?) {
        if (item == null ) {
            return;
        }

        // The top tag is always hidden. The image count shows only when image_count > 1, so 1
        // image hides it and 3 shows "3". The nomination icon follows isSelected.
        helper?.setGone(R.id.tag_post_photo_list_tv_top_small_tag, false)
                ?.setGone(R.id.tv_image_count, item.image_count > 1)
                ?.setText(R.id.tv_image_count, Integer.toString(item.image_count))
                ?.setText(R.id.tv_like_count, item.favorites.toString())
                ?.setGone(R.id.tv_contribution_task_nominate_icon, item.isSelected)

        val site = item.site
        if (site != null) {
            val tvUserName = helper?.getView<TextView>(R.id.tv_user_name)
            tvUserName?.text = Utils.getHighlightText(site.name, item.nameHlp, null)
        }

        val textContent = helper?.getView<TextView>(R.id.tv_text_content)
        var content: CharSequence
        // There are four cases: both fields empty gives an empty string; only one present gives
        // that field highlighted; both present give "title · content". In the last case
        // titleContent, already ending in " · ", is passed as the third argument for the content
        // highlight to build on.
        if (TextUtils.isEmpty(item.content) && TextUtils.isEmpty(item.title)) {
            content = ""
        } else if (TextUtils.isEmpty(item.title)) {
            content = Utils.getHighlightText(item.content, item.contentHlp, null)
        } else if (TextUtils.isEmpty(item.content)) {
            content = Utils.getHighlightText(item.title, item.titleHlp, null)
        } else {
            val titleContent = Utils.getHighlightText(item.title, item.titleHlp, null)
            titleContent.append(" · ")
            content = Utils.getHighlightText(item.content, item.contentHlp, titleContent)
        }
        textContent?.text = content

        val itemRl = helper?.getView<ConstraintLayout>(R.id.item_rl)
        itemRl?.setBackgroundResource(R.drawable.bg_search_all_image)
        // translationZ exists only from API 21, so older devices keep just the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            itemRl?.translationZ = 5f
        }

        val iv_image = helper?.getView<ImageView>(R.id.iv_image)
        val title_image = item.title_image
        // With a cover, a null url becomes "" and the image loads rounded into the square cell.
        // Without a cover, a random gradient fills the same square.
        if (title_image != null) {
            loadImageView(iv_image, title_image.url ?: "")
        } else {
            displayRandomImage(iv_image)
        }

        val avatar = helper?.getView<AvatarImageView>(R.id.atv_user_avatar)
        avatar?.updateItem(pageLifecycle, item.siteIconUrl, item.verifications, site?.verification_list)

        val like_post = helper?.getView<ImageView>(R.id.iv_like)
        like_post?.setImageResource(if (item.is_favorite) R.drawable.feed_like_red else R.drawable.feed_like_gray)

        // Avatar, name, like area, image and whole card each report separately through the
        // child-click listener, and the host tells them apart by view id.
        helper?.addOnClickListener(R.id.atv_user_avatar)
        helper?.addOnClickListener(R.id.tv_user_name)
        helper?.addOnClickListener(R.id.ll_like_layout)
        helper?.addOnClickListener(R.id.iv_image)
        helper?.addOnClickListener(R.id.item_rl)
    }

    private fun convertToEventHolder(helper: BaseViewHolder, item: EventModel?) {
        if (item == null ) {
            return
        }

        // The event layout gets the same 5dp horizontal padding override as user rows.
        val cl = helper.getView<ConstraintLayout>(R.id.event_cl)
        cl.setPadding(DataTools.dip2px(helper.itemView.context, 5f), cl.paddingTop, DataTools.dip2px(helper.itemView.context, 5f),
                cl.paddingBottom)

        val name = helper.getView<TextView>(R.id.tv_search_all_event_name)
        name.text = Utils.getHighlightText(item.tagName, item.tagNameHlp, null)

        val desc = helper.getView<TextView>(R.id.tv_search_all_event_desc)
        var content = SpannableStringBuilder()
        // A count of 0 omits the count text. Below 10000 it is shown as is, for example 9999 gives
        // "9999件作品". From 10000 it is divided into 万 with one decimal, for example 25300 gives
        // "2.5万件作品".
        if (item.imageCount != 0) {
            if (item.imageCount < 10000) {
                content.append(item.imageCount.toString()).append("件作品")
            } else {
                val numberTemp = String.format("%.1f", item.imageCount / 10000f)
                content.append(numberTemp).append("万件作品")
            }
        }
        if (!TextUtils.isEmpty(item.prizeDesc)) {
            // The separator is added only when a count precedes it, so the prize part can start
            // the line.
            if (item.imageCount != 0) {
                content.append("  ·  ")
            }
            // The ImageSpan covers exactly the 5 characters of "[cup]" and draws the cup icon in
            // their place, leaving the trailing space as a gap. start + 5 must match that token's
            // length.
            var start = content.length
            content.append("[cup] ")
            content.setSpan(
                    ImageSpan(helper.itemView.context, R.drawable.ic_event_cup), 
                    start,
                    start + 5,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            //把prizeDesc的富文本搜索也显示出来
            content = Utils.getHighlightText(item.prizeDesc, item.prizeDescHlp, content)
        }
        desc.text = content

        // The button reads as review when status is "closed" or dueDays is 0, and as attend
        // otherwise.
        helper.setText(R.id.ctv_search_all_event_attend, if (item.status == "closed" || item.dueDays == 0) R.string.search_all_event_review_text else R.string.search_all_event_attend_text)
        helper.addOnClickListener(R.id.ctv_search_all_event_attend);
    }

    private fun convertToCourseHolder(helper: BaseViewHolder, item: PostCard?){
        if (item == null) {
            return
        }

        val cl = helper.getView<ConstraintLayout>(R.id.root_layout)
        cl.setPadding(DataTools.dip2px(helper.itemView.context, 5f), cl.paddingTop, DataTools.dip2px(helper.itemView.context, 5f),
                cl.paddingBottom)

        val iv_course_image = helper.getView<ImageView>(R.id.iv_course_image)
        val ll_course_info = helper.getView<LinearLayout>(R.id.ll_course_info)
        val llpl = ll_course_info.layoutParams
        val courseCover = item.title_image
        // With a cover url, the image shows and the info column is fixed at 120dp beside it.
        // Without one, the image is GONE and the column wraps its content. Reassigning
        // layoutParams makes the view lay out again.
        if (courseCover?.url != null) {
            iv_course_image.visibility = View.VISIBLE
            ImageLoaderUtils.displayImage(pageLifecycle, courseCover.url, iv_course_image)
            llpl.height = DataTools.dip2px(helper.itemView.context, 120f)
            ll_course_info.layoutParams = llpl
        } else {
            iv_course_image.visibility = View.GONE
            llpl.height = ViewGroup.LayoutParams.WRAP_CONTENT
            ll_course_info.layoutParams = llpl
        }
        val tv_course_title = helper.getView<TextView>(R.id.tv_course_title)
        tv_course_title.text = Utils.getHighlightText(item.title, item.titleHlp, null)

        val tv_course_excerpt = helper.getView<TextView>(R.id.tv_course_excerpt)
        tv_course_excerpt.text = Utils.getHighlightText(item.excerpt, item.excerptHlp, null)

        // Author avatar and name are set only when site is present; otherwise the recycled row
        // keeps whatever it showed before.
        val site = item.site
        if (site != null) {
            val avatar_small = helper.getView<AvatarImageView>(R.id.avatar_small)
            avatar_small.updateItem(pageLifecycle, site.icon, site.verifications, site.verification_list)
            helper.setText(R.id.tv_author_name, site.name)
        }

        val tv_course_read_count =  helper.getView<TextView>(R.id.tv_course_read_count)
        tv_course_read_count.text = item.views.toString()

        helper.addOnClickListener(R.id.tv_author_name);
        helper.addOnClickListener(R.id.avatar_small);
    }

    private fun convertToVideoHolder(helper: BaseViewHolder, videoModel: VideoCard?) {
        if (videoModel == null) return

        val video_item = helper.getView<ViewGroup>(R.id.item_video_parent_container)
        video_item.setPadding(DataTools.dip2px(helper.itemView.context, 5f), video_item.paddingTop, DataTools.dip2px(helper.itemView.context, 5f),
                video_item.paddingBottom)

        // 封面
        val coverImageView = helper.getView<ImageView>(R.id.item_video_cover_image)
        // 时长
        val durationText = helper.getView<TextView>(R.id.item_video_cover_time)
        // 标题
        val titleText = helper.getView<TextView>(R.id.item_video_recommend_title)
        // 作者名称和播放量
        val timesText = helper.getView<TextView>(R.id.item_video_user_name_and_times)

        val moreBtn = helper.getView<View>(R.id.item_video_more)
        moreBtn.setVisible(false)

        // 封面
        ImageLoaderUtils.displayImage(pageLifecycle, videoModel.cover, coverImageView)

        // 标题
        var content: CharSequence = if (videoModel.title.isNullOrEmpty()) {
            StringBuilder().append(videoModel.author?.name).append("的作品").toString()
        } else {
            Utils.getHighlightText(videoModel.title, videoModel.titleHlp, null)
        }

        // 测量标题宽度
        val paint = titleText.paint.apply {
            textSize = titleText.textSize
        }
        val textWidth = paint.measureText(content.toString())
        titleText.text = content
        // post runs after the next layout pass, when titleText.width is known; at bind time a
        // fresh view can still report a width of 0.
        titleText.post(object : Runnable{
            override fun run() {
                // A trailing newline is removed first. A gap is needed only for single-line text
                // narrower than the view width minus 20px. Example: width 300 with text 250 gives
                // 250 < 280, so needGap is true.
                val needGap = kotlin.run {
                    if (content.last() == '\n') {
                        content = content.subSequence(0, content.length - 1)
                    }
                    if (!content.contains("\n")) {// 内容没有换行符且一行能显示下时，需要加大间距
                        textWidth < (titleText.width - 20)
                    } else {
                        false
                    }
                }
                (titleText.layoutParams as? RelativeLayout.LayoutParams)?.let {
                    it.topMargin = (if (needGap) {
                        UiUtils.dip2Px(helper.itemView.context, 17f)
                    } else {
                        UiUtils.dip2Px(helper.itemView.context, 3f)
                    }).toInt()
                    titleText.layoutParams = it
                }
                (timesText.layoutParams as? RelativeLayout.LayoutParams)?.let {
                    it.bottomMargin = if (needGap) {
                        UiUtils.dip2Px(helper.itemView.context, 17f).toInt()
                    } else {
                        0
                    }
                    timesText.layoutParams = it
                }
            }
        })
        // duration is scaled by 1000 before parseTimeDuration, so it is treated as seconds.
        durationText.text = DateTimeUtils.parseTimeDuration(videoModel.duration * 1000L)
        // 标题
        val title = if (videoModel.title.isNullOrEmpty()) StringBuilder().append(videoModel.author?.name).append("的作品").toString() else Utils.getHighlightText(videoModel.title, videoModel.titleHlp, null)
        titleText.text = title
        // A view count above 0 adds " | " and a formatted play count after the name; otherwise
        // only the shortened name is shown.
        val userTimeText = if (videoModel.views > 0) {
            StringBuilder().append(getName(videoModel.author?.name)).append(" | ")
                .append(NumberUtils.formatPretty(videoModel.views, NumberUtils.DEFAULT_2, true))
                .append("次播放").toString()
        } else {
            getName(videoModel.author?.name)
        }
        timesText.text = userTimeText

        helper.addOnClickListener(R.id.item_video_parent_container)
    }

    // 名字
    private fun getName(name: String?): String {
        // A null or empty name gives "". Names longer than 4 characters keep their first 4 UTF-16
        // units plus "...", so "abcdefg" becomes "abcd...".
        return if (name.isNullOrEmpty()) {
            ""
        } else {
            if (name.length > 4) {
                name.substring(0, 4) + "..."
            } else {
                name
            }
        }
    }

    private fun loadImageView(imageView: ImageView?, url: String){

        // Fresh params make the view a square of column width, which replaces any params the view
        // had before.
        imageView?.layoutParams = ConstraintLayout.LayoutParams(mShowImageWidth.toInt(), mShowImageWidth.toInt())
        ImageLoaderUtils.displayRoundedImage(pageLifecycle, url,
                null, imageView, mRoundCornerRadius, mRoundedDrawable, true)
    }

    private fun displayRandomImage(imageView: ImageView?){
        // The old drawable is cleared first so a recycled cell does not briefly show its previous
        // image.
        imageView?.setImageDrawable(null)
        // A new Random is created on each call. The index runs from 0 to size() - 1, so each of
        // the four gradients can be picked.
        val random = Random().nextInt(colorList.size())

        imageView?.layoutParams = ConstraintLayout.LayoutParams(mShowImageWidth.toInt(), mShowImageWidth.toInt())
        imageView?.setImageResource(colorList.get(random))
    }

    private fun updateBannerImageView(helper: BaseViewHolder, bannerCard: BannerCard) {
        val bannerImv = helper.getView<ImageView>(R.id.item_image)

        val screenWidth: Int = UiUtils.getScreenWidth(EvviDexApplication.instance())
        // The default height is 28% of the screen width, so 1080 gives 302. When both banner
        // dimensions are positive, the aspect ratio is kept instead: 1080 * 300 / 750 gives 432,
        // with integer division.
        var height: Int = (screenWidth * 0.28).toInt()
        if (0 < bannerCard.width && 0 < bannerCard.height) {
            height = screenWidth * bannerCard.height / bannerCard.width
        }
        val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        bannerImv.layoutParams = params

        // The loader receives the exact target size computed above.
        ImageLoaderUtils.displayImage(pageLifecycle, bannerCard.src, bannerImv, screenWidth, height)
    }
}
