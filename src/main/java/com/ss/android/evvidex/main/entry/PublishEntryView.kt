/*
 * A weighted, horizontally centered tile in a publish menu that shows an icon, a one- or two-line
 * label and an optional top bubble, all taken from a PublishEntryConfig. init inflates the layout
 * and wires the click. setEntryModel must run before setDarkStyle, which logs and returns when
 * there is no model. Clicks also do nothing until a model is set. startAnimForView slides the tile
 * up from 800 px below into place, resetAnim puts it back below, and cancelAnim stops the latest
 * animation.
 */
package com.ss.android.evvidex.main.entry

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.photomovie.effect.FilmImageAnimationRouter
import com.ss.android.evvidex.publish.model.PublishEntryConfig
import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action1

class PublishEntryView(context: Context) : RelativeLayout(context) {
    private val mEntryImage: ImageView by bind(R.id.publish_entry_image)
    private val mEntryText: TextView by bind(R.id.publish_entry_bottom_text)
    private val mEntrySubText: TextView by bind(R.id.publish_entry_bottom_subtext)
    private val mEntryTopTip: TextView by bind(R.id.publish_entry_top_tip)
    private var mEntryModel: PublishEntryConfig? = null
    var lifecycle: PageLifecycle? = null
    /**
     * Pixel offset below the resting place. startAnimForView and resetAnim share it, so both use
     * the same start point.
     */
    private val mAnimDistance = 800f
    private var mAnim: Animator? = null
    /**
     * Placeholders shown while Glide loads remote icons. They stay transparent unless
     * setEntryModel matches a known type.
     */
    private var mImgDefaultResLight = R.drawable.transparent
    private var mImgDefaultResDark = R.drawable.transparent
    /**
     * Receives the current config on click. A click before setEntryModel is ignored.
     */
    var onClickAction: Action1<PublishEntryConfig>? = null

    fun setPageLifecycle(lifecycle: PageLifecycle?) {
        this.lifecycle = lifecycle
    }

    private fun setEntry() {
        // Weight 1 gives each entry with the same weight an equal share of the free space in a
        // LinearLayout row.
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1.0f
        ).apply {
            // Margins are converted from dp, so spacing scales with screen density.
            bottomMargin = DataTools.dip2px(context, 21f)
            topMargin = DataTools.dip2px(context, 24f)
        }
        gravity = Gravity.CENTER_HORIZONTAL
        // Attaches the layout to this view. The bound child views exist only after this call.
        inflate(context, R.layout.publish_entry_view_container, this)
        setOnClickListener {
            mEntryModel?.also { entry ->
                onClickAction?.action(entry)
            }
        }
    }

    fun setEntryModel(model: PublishEntryConfig) {
        mEntryModel = model
        // The type selects the placeholder icons. An unknown type keeps the earlier placeholders,
        // which are transparent on the first call.
        when (mEntryModel!!.type) {
            "beatvideo" -> {
                mImgDefaultResLight = R.drawable.publish_entry_icon_beat
                mImgDefaultResDark = R.drawable.publish_entry_icon_beat_ondark
            }
            "review" -> {
                mImgDefaultResLight = R.drawable.publish_entry_icon_photographer_comment
                mImgDefaultResDark = R.drawable.publish_entry_icon_photographer_comment
            }
            "photo" -> {
                mImgDefaultResLight = R.drawable.publish_entry_icon_photo
                mImgDefaultResDark = R.drawable.publish_entry_icon_photo_ondark
            }
            "video" -> {
                mImgDefaultResLight = R.drawable.publish_entry_icon_video
                mImgDefaultResDark = R.drawable.publish_entry_icon_video_ondark
            }
        }

        mEntryModel?.let {
            // A remote lightIcon wins over the local lightImgResId. If neither is set, the image
            // keeps whatever it already showed.
            if (!it.lightIcon.isNullOrEmpty()) {
                GlideApp.with(context).load(it.lightIcon).placeholder(mImgDefaultResLight)
                    .into(mEntryImage)
            } else if (it.lightImgResId != null) {
                mEntryImage.setImageResource(it.lightImgResId!!)
            }

            // A line break splits the text into a main line and a sub line
            val list = it.text.split("\n")
            // Only the first two parts are used. For example, "A\nB\nC" shows "A" and "B" and
            // drops "C".
            if (list.size > 1) {
                mEntryText.text = list[0]
                mEntrySubText.text = list[1]
                mEntrySubText.visibility = VISIBLE
            } else {
                mEntryText.text = it.text
            }

            // The bubble appears only when it is enabled and its text is non-empty. Otherwise its
            // visibility is left untouched.
            if (it.isShowBubble) {
                if (!it.bubbleText.isNullOrEmpty()) {
                    mEntryTopTip.setVisible(true)
                    mEntryTopTip.text = it.bubbleText
                }
            }
        }
    }

    fun startAnimForView(delay: Long) {
        // Springs from 800 px below to 0 over 800 ms after the given delay. Each call replaces
        // mAnim, so cancelAnim stops only the newest animation.
        mAnim = ObjectAnimator.ofFloat(this, "translationY", mAnimDistance, 0f).apply {
            startDelay = delay
            interpolator = FilmImageAnimationRouter.SpringInterpolator(0.8f)
            duration = 800
        }
        mAnim?.start()
    }

    fun resetAnim() {
        // Jumps back to the start offset without animating, so the next startAnimForView begins
        // from the same place.
        translationY = mAnimDistance
    }

    fun cancelAnim() {
        mAnim?.cancel()
    }

    fun setDarkStyle() {
        // A local copy lets the null check smart-cast the mutable property.
        val entryModel = mEntryModel
        if (entryModel == null) {
            LogcatUtils.e("EntryModel cannot be null")
            return
        }
        // Uses the same priority as setEntryModel: a remote darkIcon first, then darkImgResId.
        if (!entryModel.darkIcon.isNullOrEmpty()) {
            GlideApp.with(context).load(entryModel.darkIcon).placeholder(mImgDefaultResDark)
                .into(mEntryImage)
        } else if (entryModel.darkImgResId != null) {
            mEntryImage.setImageResource(entryModel.darkImgResId!!)
        }

        mEntryText.setTextColor(Color.WHITE)
        mEntrySubText.setTextColor(Color.WHITE)
    }

    init {
        clipChildren = false //不隐藏超出空间的view
        clipToPadding = false
        // Runs in init, so views are inflated and the click is wired before any setter is called.
        setEntry()
    }
}
