/*
 * Binds one live entry to a list row, showing either a status label over an avatar animation or a
 * single "more" icon, each with its own click handling. For the avatar, a key built from the
 * animation path, run flag and image URL is stored as a tag on the animation view. A pooled thread
 * then loads a circle-cropped 160x160 bitmap with Glide and posts back to the view to start the
 * animation, putting the bitmap in on its first frame. Each step rechecks the tag, so work from an
 * earlier bind of a reused row is dropped, and failures clear the tag so the next bind retries.
 */
package com.ss.android.evvidex.main.live

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideRequests
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.TCIntentLauncher
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toActivity
import platform.android.extension.noDoubleClick
import platform.android.extension.visible
import platform.http.PageLifecycle
import rx.functions.Action1

class HomeLiveEntryHolder(v: View) : BaseViewHolder(v) {
    /**
     * Each view is looked up once, on first use, from the row view given to the constructor.
     */
    private val mLottieImageView by lazy { v.findViewById<LottieAnimationView>(R.id.live_entry_lav_avatar) }
    private val mStatusTextView by lazy { v.findViewById<TextView>(R.id.live_entry_tv_status) }
    private val mRootView by lazy { v.findViewById<View>(R.id.live_entry_rl_root) }
    private val mMoreImageView by lazy { v.findViewById<View>(R.id.live_entry_iv_more_icon) }

     /**
      * Rows are reused, so each branch sets every view's visibility again.
      */
     fun updateView(lifecycle: PageLifecycle, item: LiveEntryItem) {
        if (!item.isMore) {
            mLottieImageView.visible = true
            mStatusTextView.visible = true
            mMoreImageView.visible = false
            // The first matching status wins; if none matches, the label and animation keep
            // whatever an earlier bind left.
            when {
                 item.statusOpen() -> {
                     // Open and prepare states share the same animation and keep it running;
                     // playback uses another and stays paused on its first frame.
                     updateLottieAnimAndImage(lifecycle, "lottie/live_avatar_cerise.zip",true, item.teacher?.icon?:"")
                     mStatusTextView.setText(R.string.tc_live_running)
                     mStatusTextView.setBackgroundResource(R.drawable.bg_cerise_text_rect_corner_2)
                }
                item.statusPrepare() -> {
                    updateLottieAnimAndImage(lifecycle, "lottie/live_avatar_cerise.zip",true, item.teacher?.icon?:"")
                     mStatusTextView.setText(R.string.tc_live_prepare_running)
                     mStatusTextView.setBackgroundResource(R.drawable.bg_cerise_text_rect_corner_2)
                }
                 item.statusPlayback() -> {
                     updateLottieAnimAndImage(lifecycle, "lottie/live_avatar_blue.zip",false, item.teacher?.icon?:"")
                     mStatusTextView.setText(R.string.tc_playback_running)
                     mStatusTextView.setBackgroundResource(R.drawable.bg_blue_text_rect_corner_2)
                }
            }
            mRootView.noDoubleClick(Action1 {
                // Status is checked again at click time, in a different order from the display
                // branch; a blank action skips only the log, and the detail page still opens.
                val action = when {
                    item.statusOpen() -> "live_entrance"
                    item.statusPlayback() -> "playback_entrance"
                    item.statusPrepare() -> "foreshow_entrance"
                    else-> ""
                }
                if (!action.isNullOrBlank()) {
                    UserLogHelper.liveClickBtn(action)
                }
                TCIntentLauncher.startLiveDetail(lifecycle, item)
            })
        } else {
            // The root's click listener is removed so that only the more icon responds in this
            // state.
            mRootView.setOnClickListener(null)
            mLottieImageView.visible = false
            mStatusTextView.visible = false
            mMoreImageView.visible = true
            mMoreImageView.noDoubleClick(Action1 {
                UserLogHelper.liveClickBtn("more")
                // The intent's target class is then set explicitly to WebViewActivity using the
                // application context before the page starts it.
                val i = WebViewActivity.makeIntent(Urls.TC_LIVE_MORE_LIVE, "", "live_entrance")
                i.setClass(EvviDexApplication.instance(), WebViewActivity::class.java)
                lifecycle.startActivity(i)
            })
        }
    }

    /**
     * Runs on the view's thread via post and clears the tag only if it still equals this key, so a
     * newer bind's tag is left alone.
     */
    private fun clearTagIfCurrent(animTag: String) {
        mLottieImageView.post {
            if (mLottieImageView.getTag(R.id.home_live_lottie_anim) == animTag) {
                mLottieImageView.setTag(R.id.home_live_lottie_anim, null)
            }
        }
    }

    private fun updateLottieAnimAndImage(lifecycle: PageLifecycle, animPath: String, runAnim: Boolean, imageUrl : String) {
        // Example: the blue animation, not running, with URL u gives the key
        // "lottie/live_avatar_blue.zip_false_u".
        val animTag = animPath + "_" + runAnim.toString() + "_" + imageUrl
        // A key equal to the current tag means this animation and image are already loaded or
        // loading, so nothing is redone.
        if (animTag != mLottieImageView.getTag(R.id.home_live_lottie_anim)) {
            // The tag is set before the async work so that every later check can tell whether
            // another bind has replaced it.
            mLottieImageView.setTag(R.id.home_live_lottie_anim, animTag)
            // The Glide get() below blocks, so the load runs on a pooled thread rather than the
            // main thread.
            EvviDexMethod.getCachedThreadPool().execute {
                // If no activity or request manager is available, the load is skipped.
                val activity : BaseActivity? = lifecycle.toActivity()

                activity?.takeIf { null != it }?.run {
                    val requests : GlideRequests? = ImageLoaderUtils.genGlideRequests(lifecycle, this)
                    requests?.takeIf { null != it }?.run {
                        try {
                            // Waits for a 160 by 160 circle-cropped bitmap; any load error is
                            // caught further down.
                            val bitmap = asBitmap().apply(RequestOptions.circleCropTransform())
                                .load(imageUrl).submit(160, 160).get()
                            // The page may have closed during the load; in that case the view is
                            // left untouched and the tag is cleared.
                            if (lifecycle.isViewValid() && !lifecycle.isDestroyed()) {
                                mLottieImageView.post {
                                    // The listener removes itself on its first call, so the bitmap
                                    // is applied once per loaded animation.
                                    val o = object : ValueAnimator.AnimatorUpdateListener {
                                        override fun onAnimationUpdate(animation: ValueAnimator?) {
                                            mLottieImageView.removeUpdateListener(this)
                                            // a newer bind may have replaced the animation meanwhile
                                            if (mLottieImageView.getTag(R.id.home_live_lottie_anim) != animTag) {
                                                return
                                            }
                                            try {
                                                // Replaces the composition's image asset with id
                                                // image_0 by the loaded avatar, then rewinds to the
                                                // first frame.
                                                mLottieImageView.updateBitmap("image_0", bitmap)
                                                mLottieImageView.progress = 0f

                                                // Rows that don't run stay on the first frame;
                                                // running rows keep playing.
                                                if (!runAnim) {
                                                    mLottieImageView.pauseAnimation()
                                                } else {
                                                    mLottieImageView.resumeAnimation()
                                                }
                                            } catch (e: Throwable) {
                                                e.printStackTrace()
                                            }
                                        }
                                    }
                                    // Rechecked because another bind may have changed the tag
                                    // while this post waited; the listener is added before
                                    // setAnimation so that it sees the first update.
                                    if (mLottieImageView.getTag(R.id.home_live_lottie_anim) == animTag) {
                                        mLottieImageView.addAnimatorUpdateListener(o)
                                        // Composition caching is turned off before the asset path
                                        // is loaded.
                                        mLottieImageView.setCacheComposition(false)
                                        mLottieImageView.setAnimation(animPath)
                                    }

                                }
                            } else {
                                clearTagIfCurrent(animTag)
                            }
                        } catch (e: Throwable) {
                            // Load failures are printed and the tag is cleared, so a later bind loads again.
                            e.printStackTrace()
                            clearTagIfCurrent(animTag)
                        }
                    }
                }

            }
        }
    }
}
