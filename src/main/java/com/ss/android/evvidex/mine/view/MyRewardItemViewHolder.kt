/*
 * Binds one reward record to a list row: the fee as a money string, a thumbnail chosen from
 * several sources, a video marker, the reward time and a description. Rows are created through
 * make, which builds the item view with makeView and keeps the PageLifecycle that every thumbnail
 * load is tied to. init looks up the views and builds the click handlers. updateWithItem then
 * fills those views for each item shown in the row.
 */
package com.ss.android.evvidex.mine.view

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.ImageModel
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.view.AlphaImageView
import com.ss.android.evvidex.mine.model.MyRewardModel

import java.util.Locale

import platform.android.extension.findColor
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action1

@LayoutResource(R.layout.widget_my_reward_item)
class MyRewardItemViewHolder private constructor(
    val pageLifecycle: PageLifecycle,
    itemView: View) : BaseViewHolder<MyRewardModel>(itemView) {

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle): MyRewardItemViewHolder {
            return MyRewardItemViewHolder(pageLifecycle, makeView(MyRewardItemViewHolder::class.java))

        }
    }

    private lateinit var tvTitle: TextView
    private lateinit var tvTime: TextView
    private lateinit var ivThumb: ImageView
    private lateinit var tvFee: TextView
    private lateinit var ivVideo: AlphaImageView
    private lateinit var feeSpan: ForegroundColorSpan
    private lateinit var clickableSpan: ClickableSpan
    /**
     * Called with this holder when clickableSpan is clicked; while it is null, such clicks do
     * nothing.
     */
    var userClickAction: Action1<MyRewardItemViewHolder>? = null

    override fun init() {
        tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
        tvTime = itemView.findViewById<TextView>(R.id.tv_time)
        ivThumb = itemView.findViewById<ImageView>(R.id.iv_thumb)
        tvFee = itemView.findViewById<TextView>(R.id.tv_fee)
        ivVideo = itemView.findViewById<AlphaImageView>(R.id.reward_btn_play_video)

        val blueColor = itemView.findColor(R.color.lanse_1)
        val feeColor = itemView.findColor(R.color.theme_2)
        feeSpan = ForegroundColorSpan(feeColor)

        // The span takes its color from the blueColor captured here. updateDrawState also turns
        // off the underline, so linked text looks like plain colored text.
        clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                userClickAction?.action(this@MyRewardItemViewHolder)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = blueColor
                ds.isUnderlineText = false
            }
        }

        // A tap anywhere on the row passes this holder to itemClickAction, which is not declared
        // in this class.
        itemView.setOnClickListener {
            itemClickAction?.action(this)
        }
    }

    override fun updateWithItem(item: MyRewardModel) {
        // The fee is divided by 100 and always shown with two decimals after the yen sign, so 1999
        // becomes "¥19.99".
        val reward = String.format(Locale.ENGLISH, "%.2f", item.fee / 100.0)
        tvFee.text = "\u00a5" + reward

        // The branches are checked in order, so a red packet item always shows the fixed icon,
        // even if it also has an image or a post.
        when {
            item.isRedPacketType() -> {
                ivThumb.setImageResource(R.drawable.icon_red_packet_reward)
            }

            !item.image.isNullOrEmpty() -> {
                ImageLoaderUtils.displayImage(pageLifecycle, item.image, ivThumb)
            }

            // A post's first image takes priority over its titleImage. With neither, the thumbnail
            // is cleared so that a reused row does not keep an earlier picture.
            item.post != null -> {
                val imageModel: ImageModel? = if (item.post!!.images.size == 0) {
                    null
                } else {
                    item.post!!.images[0]
                }
                if (imageModel != null) {
                    // The URL joins the image server base, the image's userId and its imgId as
                    // base/userId/g/imgId.jpg.
                    val url = String.format(
                        Locale.ENGLISH,
                        "%s/%s/g/%s.jpg",
                        Urls.API_IMAGE_SERVER_URL,
                        imageModel.userId,
                        imageModel.imgId
                    )
                    ImageLoaderUtils.displayImage(pageLifecycle, url, ivThumb)
                } else if (item.post!!.titleImage != null) {
                    ImageLoaderUtils.displayImage(pageLifecycle, item.post!!.titleImage.url, ivThumb)
                } else {
                    ivThumb.setImageDrawable(null)
                }
            }

            else -> {
                // When the item has no image source at all, displayImage receives a null URL.
                ImageLoaderUtils.displayImage(pageLifecycle, null, ivThumb)
            }
        }

        // The play icon is shown only for video items.
        ivVideo.setVisible(item.isVideo)
        // rewardedAt is parsed first, then passed to formatPrettyHHMM for display.
        tvTime.text = DateTimeUtils.formatPrettyHHMM(DateTimeUtils.parse(item.rewardedAt))
        tvTitle.text = item.description
    }
}
