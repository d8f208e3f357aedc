/*
 * Shows one VideoCard as a recommendation row: cover image, duration, title, and a shortened
 * author name with its play count. init looks up the child views once and attaches two click
 * handlers. Both handlers forward the card last stored in videoModel by updateWithItem to the
 * optional videoClickAction or shareClickAction. updateWithItem measures the title with the
 * TextView's own paint. After layout, in a posted block, it sets the title's top margin and the
 * author line's bottom margin according to whether the title fits on one line. isTitleHighlight
 * only affects binds made after it is set.
 */
package com.ss.android.evvidex.detail.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.NumberUtils
import com.ss.android.evvidex.common.util.Utils

import platform.android.extension.noDoubleClick
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action1

@LayoutResource(R.layout.item_video_detail_recommend_new)
class VideoDetailNewViewHolder(val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder<VideoCard>(itemView) {
    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle): VideoDetailNewViewHolder {
            val itemView = BaseViewHolder.makeView(VideoDetailNewViewHolder::class.java)
            return VideoDetailNewViewHolder(pageLifecycle, itemView)
        }
    }

    /**
     * Set on every bind and read by both click handlers at click time, so a click reports the most
     * recently bound card; before the first bind, clicks do nothing.
     */
    var videoModel: VideoCard? = null
    var videoClickAction: Action1<VideoCard>? = null
    var shareClickAction: Action1<VideoCard>? = null
    var isTitleHighlight:Boolean = false

    private lateinit var layoutView: View
    private lateinit var ivImageView: ImageView
    private lateinit var tvTime: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvUserNameAndTimes: TextView
    private lateinit var ivMoreView: ImageView
    override fun init() {
        layoutView = itemView.findViewById(R.id.item_video_cover_layout)
        ivImageView = itemView.findViewById(R.id.item_video_cover_image) as ImageView
        tvTime = itemView.findViewById(R.id.item_video_cover_time) as TextView
        tvTitle = itemView.findViewById(R.id.item_video_recommend_title) as TextView
        tvUserNameAndTimes = itemView.findViewById(R.id.item_video_user_name_and_times) as TextView
        ivMoreView = itemView.findViewById(R.id.item_video_more) as ImageView

        // Attached once in init rather than per bind, which works because it reads videoModel when
        // clicked instead of capturing the item.
        itemView.setOnClickListener {
            videoModel?.let {
                videoClickAction?.action(videoModel!!)
            }
        }

        // The more icon sends the card to shareClickAction, separately from the row click above.
        ivMoreView.noDoubleClick({
            videoModel?.let {
                shareClickAction?.action(videoModel!!)
            }
        })
    }

    override fun updateWithItem(item: VideoCard) {
        videoModel = item
        // A null or empty title falls back to the author's name followed by a fixed suffix;
        // otherwise the highlighted text is used when isTitleHighlight is set, else the plain
        // title.
        val titleText = if (item.title.isNullOrEmpty()) item.author?.name +"的作品" else if (isTitleHighlight) Utils.getHighlightText(item.title, item.titleHlp, null) else item.title
        var tvTitlePaint = tvTitle.paint
        // The paint's size is synced to the view's text size so measureText matches the width the
        // view will actually draw.
        tvTitlePaint.textSize = tvTitle.textSize
        // Measured once here, before layout; the posted block below compares this number against
        // the laid-out view width.
        var titleWidth = tvTitlePaint.measureText(titleText.toString())
        tvTitle.text = titleText
        // Once laid out, single-line titles get larger margins than multi-line ones
        tvTitle.post {
            var newTitle = titleText
            // A trailing newline is dropped so that it alone does not mark the title as
            // multi-line.
            if (newTitle.last() == '\n') {
                newTitle = newTitle.subSequence(0, newTitle.length - 1)
            }
            // Single-line means no embedded newline and the text fits with 20 px to spare; for
            // example, with a 600 px view a 590 px title fails (590 < 580 is false) and gets the
            // multi-line margins.
            var singleLine = !newTitle.contains("\n") && titleWidth < tvTitle.width - 20
            var layoutParams = tvTitle.layoutParams as? RelativeLayout.LayoutParams
            layoutParams?.let {
                // A single-line title gets a 17dp top margin; a wrapped title gets 3dp.
                var topMargin = if (singleLine) UiUtils.dip2Px(itemView.context, 17f) else UiUtils.dip2Px(itemView.context, 3f)
                layoutParams.topMargin = topMargin.toInt()
                tvTitle.layoutParams = layoutParams
            }

            var userLayoutParams = tvUserNameAndTimes.layoutParams as? RelativeLayout.LayoutParams
            userLayoutParams?.let {
                // The author line gets a 17dp bottom margin only for single-line titles, and none
                // otherwise.
                var bottomMargin = if (singleLine) UiUtils.dip2Px(itemView.context, 17f).toInt() else 0
                userLayoutParams.bottomMargin = bottomMargin
                tvUserNameAndTimes.layoutParams = userLayoutParams
            }
        }

        ImageLoaderUtils.displayImage(pageLifecycle, item.cover, ivImageView)
        tvTime.text = DateTimeUtils.parseTimeDuration(item.duration * 1000)
        tvTitle.text = titleText
        // The play count is appended after " | " only when views is above zero; for example,
        // author "abcdef" yields "abcd..." followed by the separator and the formatted count.
        val userName = if (item.views > 0) getName(item.author?.name) + " | " + NumberUtils.formatPretty(item.views, NumberUtils.DEFAULT_2, true) + "次播放" else getName(item.author?.name)
        tvUserNameAndTimes.text = userName
    }

    /**
     * Null or empty gives an empty string; names longer than four characters keep the first four
     * plus "...", so "abcdefg" becomes "abcd...", while "abcd" is returned unchanged.
     */
    fun getName(str: String?):String{
        return if(str.isNullOrEmpty()){
            ""
        }else if((str?.length?:0) > 4){
            "${str?.substring(0,4)}..."
        }else{
            str!!
        }
    }
}
