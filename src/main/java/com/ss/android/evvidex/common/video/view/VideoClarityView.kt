/*
 * Shows a bubble popup listing video resolutions so one can be picked. addVideoClarityItem
 * rebuilds the rows from a resolution list, checks the current one and, off WiFi, shows each size
 * in MB. A tap on a row hides the popup, moves the check mark and passes the resolution to
 * clarityCheckClickAction. setViewLoaction or setViewLoactionLeft place the popup above a tracker
 * view, showView toggles it with an optional vertical scale animation, and addView and removeView
 * attach and detach it. The constructor finds both lateinit layouts, so they are set before any
 * other call.
 */
package com.ss.android.evvidex.common.video.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.view.BubbleRelativeLayout
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.video.videoController.VideoController
import com.ss.android.evvidex.common.video.videoController.ViewAnimator
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.model.VideoModel

import platform.android.extension.noDoubleClick
import platform.android.util.UiUtils
import platform.util.action.Action1

class VideoClarityView : FrameLayout {

    /**
     * Receives the tapped row's resolution after the popup is hidden and the check marks are
     * updated; if null, a tap only updates the popup.
     */
    var clarityCheckClickAction: Action1<Resolution>? = null

    lateinit var mBubbleRelativeLayout: BubbleRelativeLayout
    lateinit var mClarityLayout: LinearLayout
    /**
     * Rows of the current list, refilled by each addVideoClarityItem call and walked by every
     * row's click handler to move the check mark.
     */
    var mItemViewList = ArrayList<View>()

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_video_clarity_view, this)
        assignViews()
    }

    fun assignViews() {
        mBubbleRelativeLayout = findViewById<BubbleRelativeLayout>(R.id.video_clarity_view)
        mClarityLayout = findViewById<LinearLayout>(R.id.clarity_layout)
    }

    /**
     * Clears the old rows first, so calling it again replaces the list instead of appending;
     * pResolution is compared by name to choose the row checked at build time.
     */
    fun addVideoClarityItem(resolutionTypes: ArrayList<Resolution>, videoModel: VideoModel?, pResolution: Resolution) {
        mItemViewList.clear()
        mClarityLayout.removeAllViews()
        // Walks the list from its end, so the last resolution becomes the top row: [A, B, C] shows
        // C, B, A.
        for (i in resolutionTypes.indices.reversed()) {
            val resolution = resolutionTypes[i]
            // Inflated with attachToRoot false so it gets mClarityLayout's layout params; addView
            // below does the attaching after the row is filled in.
            var view = LayoutInflater.from(context).inflate(R.layout.video_clarity_item_view, mClarityLayout, false)
            view.noDoubleClick(rx.functions.Action1<Void> {
                // Hides the popup with animation first, then clears every row's check and
                // re-checks rows whose label equals the tapped resolution's definition text.
                showView(false, true)
                val definition = VideoController.getDefinitionText(resolution)
                for (item in mItemViewList) {
                    val clarityName = item.findViewById<CheckedTextView>(R.id.clarity_name)
                    val videoSize = item.findViewById<CheckedTextView>(R.id.video_size)
                    clarityName.isChecked = false
                    videoSize.isChecked = false
                    // Matching is by displayed text, so rows sharing the same definition text are
                    // checked together.
                    if (clarityName.text == definition) {
                        clarityName.isChecked = true
                        videoSize.isChecked = true
                    }
                }
                clarityCheckClickAction?.action(resolution)
            })
            val definition = VideoController.getDefinitionText(resolution)
            val clarityName = view.findViewById<CheckedTextView>(R.id.clarity_name)
            val videoSize = view.findViewById<CheckedTextView>(R.id.video_size)
            clarityName.isChecked = false
            videoSize.isChecked = false
            // At build time the check follows the Resolution name, not the label text used on
            // click.
            if (pResolution.name.equals(resolution.name)) {
                clarityName.isChecked = true
                videoSize.isChecked = true
            }
            var size = 0
            val videoRef = videoModel?.videoRef
            // Sizes appear only off WiFi and when the model has a videoRef; otherwise the size
            // view keeps the visibility from its layout.
            if (videoRef != null && !Utils.isWIFI(context)) {
                val videoInfo = videoRef.mVideoList.firstOrNull { it.resolution == resolution }
                // Bytes to whole megabytes by integer division: 5,767,168 bytes gives 5, shown as
                // "5M"; under 1 MB or no matching entry gives 0 and no label.
                size = ((videoInfo?.mSize ?: 0L) / 1024 / 1024).toInt()
                if (size > 0) {
                    videoSize.visibility = View.VISIBLE
                    videoSize.setText("${size}M")
                }
            }
            mItemViewList.add(view)
            clarityName.setText(definition)
            mClarityLayout.addView(view)
        }
    }

    /**
     * Centers the bubble over trackerView with the leg in its middle, using the views' current
     * visible-rect widths. E.g. tracker at x 500 and 100 wide with a 300 wide bubble gives x = 500
     * - (300 - 100) / 2 = 400.
     */
    fun setViewLoaction(trackerView: View) {
        val location = IntArray(2)
        trackerView.getLocationOnScreen(location)
        val vMyRect1 = Rect()
        trackerView.getLocalVisibleRect(vMyRect1)
        var vMyRect = Rect()
        mBubbleRelativeLayout.getLocalVisibleRect(vMyRect)
        mBubbleRelativeLayout.setBubbleParams(BubbleRelativeLayout.BubbleLegOrientation.BOTTOM, vMyRect.width() / 2f)
        val x = location[0] - (vMyRect.width() - vMyRect1.width()) / 2
        // Puts the bubble's bottom 10dp above the tracker's top: tracker top 800, bubble height
        // 200 and 10dp as 30px gives y = 570.
        val y = (location[1] - vMyRect.height() - UiUtils.dip2Px(context, 10f))
        ViewAnimator.putOn(mBubbleRelativeLayout).translation(x.toFloat(), y.toFloat())
    }
    /**
     * Moves this whole view rather than the bubble, with its left edge three quarters of its own
     * width left of trackerView and the leg at the bubble's right edge. E.g. a 400 wide view and
     * tracker at 600 gives x = 600 - 300 = 300; width * 3 / 4 rounds down.
     */
    fun setViewLoactionLeft(trackerView: View) {
        val location = IntArray(2)
        trackerView.getLocationOnScreen(location)
        val vMyRect1 = Rect()
        trackerView.getLocalVisibleRect(vMyRect1)
        var vMyRect = Rect()
        this.getLocalVisibleRect(vMyRect)
        var vMyRect2 = Rect()
        mBubbleRelativeLayout.getLocalVisibleRect(vMyRect2)
        mBubbleRelativeLayout.setBubbleParams(BubbleRelativeLayout.BubbleLegOrientation.BOTTOM, (vMyRect2.width()).toFloat())
        val x = location[0] - (vMyRect.width() * 3 /4)
        val y = (location[1] - vMyRect.height() - UiUtils.dip2Px(context, 10f))
        ViewAnimator.putOn(this).translation(x.toFloat(), y.toFloat())
    }


    /**
     * On hide this view becomes GONE while the bubble is only INVISIBLE; hasAnimation adds the
     * scale animation in either direction.
     */
    fun showView(isShow: Boolean, hasAnimation:Boolean) {
        this.visibility = if (isShow) View.VISIBLE else View.GONE
        mBubbleRelativeLayout.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        if(hasAnimation){
            bubbleViewAnimation(isShow)
        }

    }

    /**
     * Scales only vertically, 0 to 1 to show and 1 to 0 to hide, over 400 ms; the pivot passed is
     * the bubble's on-screen left and its top plus visible height.
     */
    fun bubbleViewAnimation(isShow: Boolean) {
        var location = IntArray(2)
        mBubbleRelativeLayout.getLocationOnScreen(location)
        var vMyRect = Rect()
        mBubbleRelativeLayout.getLocalVisibleRect(vMyRect);
        val scaleAnimation = ScaleAnimation(1f, 1f, if (isShow) 0f else 1f, if (isShow) 1f else 0f,
                Animation.ABSOLUTE, location[0].toFloat(), Animation.ABSOLUTE, (location[1] + vMyRect.height().toFloat()))
        // The set holds only the scale animation, and the set's 400 ms duration is applied to it.
        val alphaAnimation = AnimationSet(true);
        scaleAnimation.interpolator = AccelerateInterpolator()
        alphaAnimation.addAnimation(scaleAnimation)
        alphaAnimation.duration = 400
        mBubbleRelativeLayout.startAnimation(alphaAnimation)
    }


    /**
     * Adds only when the view has no parent, so repeated calls do nothing instead of throwing; a
     * view already under another parent stays there.
     */
    fun addView(parentView: ViewGroup) {
        if (getParent() == null) {
            parentView.addView(this)
        }
    }

    /**
     * Hides first, starting the hide animation, then detaches from parentView.
     */
    fun removeView(parentView: ViewGroup) {
        visibility = View.GONE
        showView(false, true)
        parentView.removeView(this)
    }

}
