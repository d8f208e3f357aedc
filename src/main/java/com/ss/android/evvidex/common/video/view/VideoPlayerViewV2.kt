/*
 * Player view that sizes mTextureView by comparing the video's height-to-width ratio with a screen
 * ratio chosen by isFullScreen. The target length is the full screen side or the screen side less
 * 2 * mMargin.
 */
package com.ss.android.evvidex.common.video.view

import android.content.Context
import android.util.AttributeSet

import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil

class VideoPlayerViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : VideoPlayerView(context, attrs, defStyleAttr) {

    /**
     * The chosen length becomes the layout height in the first branch and the width in the second,
     * the other side derived through videoHW. E.g. 1920x1080 full screen on 1080x2340: 0.5625 >
     * 0.4615, so height 1080 and width 1080 / 0.5625 = 1920.
     */
    override fun adjustAspectRatioZn(videoWidth: Int, videoHeight: Int, where: String) {
        try {
            var layoutParams = mTextureView.layoutParams
            var width = 0f
            var height = 0f
            var videoHW = videoHeight.toFloat() / videoWidth;
            // Full screen compares against width over height, otherwise height over width.
            var screenHW = if (isFullScreen) ScreenUtil.getScreen_width().toFloat() / ScreenUtil.getScreen_Height() else ScreenUtil.getScreen_Height().toFloat() / ScreenUtil.getScreen_width()

            if (videoHW > screenHW) {
                width = if (isFullScreen) ScreenUtil.getScreen_width().toFloat() else (ScreenUtil.getScreen_Height() - 2 * mMargin).toFloat()
                layoutParams.width = (width / videoHW).toInt();
                layoutParams.height = width.toInt()
            } else {
                height = if (isFullScreen) ScreenUtil.getScreen_Height().toFloat() else (ScreenUtil.getScreen_width() - 2 * mMargin).toFloat()
                width = height * videoHW;
                layoutParams.width = height.toInt()
                layoutParams.height = width.toInt()
            }
            mTextureView.setLayoutParams(layoutParams);
        } catch (e: Throwable) {
            // Any error here is logged rather than thrown to the caller.
            LogcatUtils.logException(e)
        }

    }
}
