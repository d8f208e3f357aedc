/*
 * Inflates one pager page per beat template, each holding a cover image, a mask, a progress bar, a
 * card and two TextureViews for separate players. Each page is tagged with its position, so the
 * show/hide/find helpers locate it from a caller-supplied root with findViewWithTag and change
 * only that page's views. Per-page surface listeners store each TextureView's SurfaceTexture by
 * position. showTtTexture and showVeTexture either pass a stored surface straight to the ready
 * callback or record the position as pending; the listener fires the callback once that surface
 * becomes available. A one-shot global layout listener sizes each card to 9:16 once its height is
 * known.
 */
package com.ss.android.evvidex.publish.beat

import android.graphics.Color
import android.graphics.SurfaceTexture
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.cardview.widget.CardView
import androidx.viewpager.widget.PagerAdapter

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogcatUtils

import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action2

import unnamed.MovieMaker

import widget.RoundedImageView

class BeatTemplateEntryPagerAdapter(
        private val pageLifecycle: PageLifecycle?, private val movieMaker: MovieMaker)
    : PagerAdapter() {
    /**
     * Forms per-page tags; for example, position 3 becomes "beat_template_adapter_3", which is
     * what the helpers search for.
     */
    private val tagPrefix = "beat_template_adapter_"
    var beatTemplates = ArrayList<BeatTemplateModel>()
    /**
     * Placeholder handed to the image loader while a cover loads; created on first use.
     */
    private val defaultColorDrawable: ColorDrawable by lazy {
        ColorDrawable(Color.parseColor("#00000000"))
    }
    /**
     * Surfaces keyed by page position. Entries are added when a texture becomes available and
     * removed when it is destroyed, so a lookup gives null for pages without a live surface.
     */
    private val ttSurfaces = SparseArray<SurfaceTexture>()
    private val veSurfaces = SparseArray<SurfaceTexture>()
    // Positions waiting for their surface to become available
    private var pendingTtPosition = -1
    /**
     * Holds only one pending position per player, so a later show call replaces an earlier
     * unfinished one.
     */
    private var pendingVePosition = -1

    /**
     * Receives the surface and its page position, either straight from a show call or later from
     * the matching surface listener.
     */
    var onVeSurfaceReady: Action2<SurfaceTexture, Int>? = null
    var onTtSurfaceReady: Action2<SurfaceTexture, Int>? = null
    var currentPosition  = -1

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_beat_template_video_pager, container,
                false)
        // The helpers below depend on this tag to find the page, so they do nothing for pages that
        // have not been instantiated.
        rootView.tag = getItemTag(position)

        val size = beatTemplates.size
        // Guards the template lookup when the adapter is asked for a position outside the current
        // list.
        if (position >= 0 && size > position) {
            pageLifecycle?.apply {
                val beatTemplate = beatTemplates[position]
                val ivCover = rootView.findViewById<RoundedImageView>(R.id.beat_video_pager_iv_cover)
                val ivMask = rootView.findViewById<MaskImageView>(R.id.beat_video_pager_iv_mask)
                // Outline clipping is applied only from API 21 on, so on older devices the mask
                // keeps square corners.
                if (Build.VERSION.SDK_INT >= 21) {
                    ivMask.outlineProvider = RoundRectOutlineProvider()
                    ivMask.clipToOutline = true
                }

            }
        }

        val ttPlayerView = rootView.findViewById<TextureView>(R.id.beat_video_pager_tv_tt_player)
        // Each listener captures this page's position, which keys the stored surface and is
        // compared with the pending position.
        ttPlayerView.surfaceTextureListener = TtSurfaceTextureListener(position)


        val veView = rootView.findViewById<TextureView>(R.id.beat_video_pager_tv_ve_player)
        veView.surfaceTextureListener = VeSurfaceTextureListener(position)


        val tag = rootView.getTag(R.id.beat_entry_card_global_layout_listener_id)
        // Adds at most one layout listener per page view; the tag is cleared once the card has
        // been sized.
        if (tag == null || tag !is CardAspectLayoutListener) {
            val globalLayoutListener = CardAspectLayoutListener(rootView)
            rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
            rootView.setTag(R.id.beat_entry_card_global_layout_listener_id, globalLayoutListener)
        }

        // The inflated view itself is the page key, which is why isViewFromObject compares the
        // view with that object.
        container.addView(rootView)
        return rootView
    }

    private fun getItemTag(position: Int): String {
        return tagPrefix + position.toString()
    }

    override fun getCount(): Int {
        return beatTemplates.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Only detaches the view; stored surfaces are dropped by the listeners' destroyed callbacks,
     * not here.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj !is View) return
        container.removeView(obj)
    }

    /**
     * 显示进度条
     */
    fun showProgress(root: View?, position: Int) {
        // Returns silently if the root is null or no page with this position's tag is attached
        // under it.
        root?.findViewWithTag<View>(getItemTag(position))?.apply {
            findViewById<View>(R.id.beat_video_pager_pb_progress)?.apply {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * 隐藏进度条
     */
    fun hideProgress(root: View?, position: Int) {
        root?.findViewWithTag<View>(getItemTag(position))?.apply {
            findViewById<View>(R.id.beat_video_pager_pb_progress)?.apply {
                visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 显示封面
     */
    fun showCover(root: View?, position: Int) {
        root?.findViewWithTag<View>(getItemTag(position))?.apply {
            // Reads the template only after the page is found, so it assumes the list still
            // contains this position.
            val bt = beatTemplates[position]
            findViewById<RoundedImageView>(R.id.beat_video_pager_iv_cover).apply {
                visibility = View.VISIBLE
                ImageLoaderUtils.displayImage(pageLifecycle, bt.previewCover, this, defaultColorDrawable)
            }
        }
    }

    /**
     * 隐藏封面
     */
    fun hideCover(root: View?, position: Int) {
        root?.findViewWithTag<View>(getItemTag(position))?.apply {
            findViewById<View>(R.id.beat_video_pager_iv_cover).apply {
                visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 获取封面view
     */
    fun findCoverView(root: View?, position: Int): RoundedImageView? {
        return root?.findViewWithTag<View>(getItemTag(position))?.findViewById(R.id.beat_video_pager_iv_cover)
    }

    /**
     *显示遮罩
     */
    fun showMask(root: View?, position: Int) {
        root?.findViewWithTag<View>(getItemTag(position))?.apply {
            findViewById<View>(R.id.beat_video_pager_iv_mask).apply {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * 隐藏遮罩
     */
    fun hideMask(root: View?, position: Int) {
        root?.findViewWithTag<View>(getItemTag(position))?.apply {
            findViewById<View>(R.id.beat_video_pager_iv_mask).apply {
                visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Replaces the page's VE listener with a fresh one bound to the same position.
     */
    fun setVeSurfaceListener(root: View?, position: Int) {
        root?.findViewWithTag<View>(getItemTag(position))?.apply {
            val veView = findViewById<TextureView>(R.id.beat_video_pager_tv_ve_player)
            veView.surfaceTextureListener = VeSurfaceTextureListener(position)
        }
    }

    /**
     * 显示ttplayer
     */
    fun showTtTexture(root: View?, position: Int) {
        root?.findViewWithTag<View>(getItemTag(position))?.apply {
            findViewById<TextureView>(R.id.beat_video_pager_tv_tt_player).apply {
                setVisible(true)
                // For example, if page 2's texture is already available, the callback runs now
                // with that surface and 2; otherwise 2 becomes pending.
                val surface = ttSurfaces.get(position)
                if (surface != null) {
                    onTtSurfaceReady?.action(surface, position)
                } else {
                    // The callback is deferred to
                    // TtSurfaceTextureListener.onSurfaceTextureAvailable for this position.
                    pendingTtPosition = position
                }
            }
        }
    }

    /**
     * 隐藏ttplayer
     */
    fun hideTtTexture(root: View?, position: Int) {
        root?.findViewWithTag<View>(getItemTag(position))?.apply {
            findViewById<TextureView>(R.id.beat_video_pager_tv_tt_player).apply {
                visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 显示veTexture
     */
    fun showVeTexture(root: View?, position: Int) {
        root?.findViewWithTag<View>(getItemTag(position))?.apply {
            findViewById<TextureView>(R.id.beat_video_pager_tv_ve_player).apply {
                setVisible(true)
                val surface = veSurfaces.get(position)
                if (surface != null) {
                    onVeSurfaceReady?.action(surface, position)
                } else {
                    // Deferred to VeSurfaceTextureListener.onSurfaceTextureAvailable, mirroring
                    // the TT path.
                    pendingVePosition = position
                }
            }
        }

    }

    fun findVeTexture(root: View?, position: Int): TextureView? {
        return root?.findViewWithTag<View>(getItemTag(position))?.findViewById(R.id.beat_video_pager_tv_ve_player)
    }

    /**
     * Sizes the card to a 9:16 aspect ratio once its height has been measured.
     */
    private class CardAspectLayoutListener(private val rootView: View) : ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Runs on every layout pass until the card has a measured height, then unregisters so the
         * size is set only once.
         */
        override fun onGlobalLayout() {
            if (adjustCardAspectRatio(rootView)) {
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                rootView.setTag(R.id.beat_entry_card_global_layout_listener_id, null)
            }
        }

        private fun adjustCardAspectRatio(view: View): Boolean {
            val cardView = view.findViewById<CardView>(R.id.beat_video_pager_cv_card)

            val lp = cardView.layoutParams
            val measuredHeight = cardView.measuredHeight
            // Before measurement the height is 0, so it returns false and the listener waits for
            // the next pass.
            if (measuredHeight > 0) {
                lp.height = measuredHeight
                // Width is derived from height; for example, a height of 1600 gives 1600 / 16 * 9
                // = 900.
                lp.width = (lp.height / 16f * 9).toInt()
                cardView.layoutParams = lp
                return true
            }
            return false
        }
    }

    private inner class TtSurfaceTextureListener(private val position: Int) : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
            surface?.let {
                // Removing the entry keeps showTtTexture from handing out a destroyed surface.
                ttSurfaces.remove(this@TtSurfaceTextureListener.position)
                surface.release()
            }
            return true
        }

        override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
            surface?.let {
                ttSurfaces.put(this@TtSurfaceTextureListener.position, surface)
                // The callback fires only if a show call is waiting on this page, and clearing the
                // pending value makes it fire once.
                if (this@TtSurfaceTextureListener.position == pendingTtPosition) {
                    onTtSurfaceReady?.action(surface, this@TtSurfaceTextureListener.position)
                    pendingTtPosition = -1
                }
            }
        }
    }

    private inner class VeSurfaceTextureListener(private val position: Int) : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
            // Size changes are passed to movieMaker whatever the page position.
            movieMaker.onSurfaceSizeChanged(width, height)
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {

        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
            LogcatUtils.e(">>> onSurfaceTextureDestroyed")
            surface?.let {
                // Unlike the TT listener, this one only drops the stored entry and does not call
                // release itself.
                veSurfaces.remove(position)
            }
            return true
        }

        override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
            surface?.let {
                veSurfaces.put(position, surface)
                if (position == pendingVePosition) {
                    onVeSurfaceReady?.action(surface, position)
                    pendingVePosition = -1
                }
            }
        }
    }

}
