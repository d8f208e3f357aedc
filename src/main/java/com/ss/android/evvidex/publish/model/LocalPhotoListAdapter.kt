/*
 * Binds local photos and videos into a selectable grid, drawing each cell's thumbnail, its 1-based
 * selection number and a disabled cover. convert does a full bind and then calls
 * updateSelectState; onBindViewHolder calls updateSelectState alone for a PAYLOAD_COUNT partial
 * rebind. Selection order, and whether photos or videos are already chosen, come from the shared
 * LocalMediaSelectListHolder. Whether a cell may be picked is worked out off the main thread
 * (video metadata on a cached pool, image checks on the Rx io scheduler) and posted back. The item
 * is tagged on its view, so a late result only repaints a holder that still shows that item.
 */
package com.ss.android.evvidex.publish.model

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sina.weibo.sdk.utils.UIUtils
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.rich.GifContainerView
import com.ss.android.evvidex.common.entity.MediaItem
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.entity.VideoUpItem
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.publish.controller.LocalMediaSelectListHolder
import com.ss.android.evvidex.publish.controller.PhotoPublishConsts

import java.io.File

import platform.http.PageLifecycle

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * isSelectingVideoCover is passed to the image check. mIsLive makes enabled photos that are not
 * live still show the cover.
 */
class LocalPhotoListAdapter(private val mPageLifecycle: PageLifecycle,
                            context: Context,
                            private val mSelectMediaListHolder: LocalMediaSelectListHolder,
                            private var isSelectingVideoCover: Boolean = false, private var mIsLive: Boolean = false)
    : BaseMultiItemQuickAdapter<MediaItem, BaseViewHolder>(null) {


    /**
     * Placeholder shown while a video thumbnail loads.
     */
    private val mDefaultColorDrawable: ColorDrawable

    // Videos whose metadata read is running, mapped to the holder that last bound them.
    private val mPendingMetaReads = mutableMapOf<MediaItem, BaseViewHolder>()

    /**
     * Item types 0 and 1 share one layout; the video-only bottom bar is added at bind time
     * instead. mContext is set because updateSelectState converts dp with it.
     */
    init {
        mDefaultColorDrawable = ColorDrawable(context.resources.getColor(R.color.sezhi_3))
        mContext = context
        addItemType(0, R.layout.item_local_photo_list)
        addItemType(1, R.layout.item_local_photo_list)
    }

    override fun convert(helper: BaseViewHolder?, item: MediaItem?) {
        if (item != null && helper != null) {
            val videoItem = item is VideoUpItem
            if (videoItem) {
                var binding = helper.itemView
                if (binding is ViewGroup) {
                    // The id lookup keeps a reused holder from getting a second bottom bar.
                    if (helper.getView<View?>(R.id.rl_video_item_bottom) == null) {
                        val bottomRl = LayoutInflater.from(binding.context).inflate(R.layout.layout_video_item_bottom_view, binding, false);
                        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        bottomRl.id = R.id.rl_video_item_bottom
                        binding.addView(bottomRl, lp)
                    }
                    helper.setText(R.id.tv_video_duration, DateTimeUtils.parseTimeDuration((item as VideoUpItem).duration));
                }
            }
            val containerView = helper.getView<GifContainerView>(R.id.photo_imagview)
            if (videoItem) {
                // Video thumbnails are loaded by Glide from the file path with a centre crop;
                // photos go through GifContainerView.displayImage.
                ImageLoaderUtils.genGlideRequests(mPageLifecycle, containerView.context)
                        ?.load(Uri.fromFile(File(item.filePath)))
                        ?.centerCrop()
                        ?.placeholder(mDefaultColorDrawable)
                        ?.into(containerView.asImageView())
            } else if (item is PhotoUpImageItem) {
                containerView.displayImage(mPageLifecycle, item)
            }
            updateSelectState(helper, item)

            // Taps on the select frame go to the adapter's child-click listener, not to the item
            // click.
            helper.addOnClickListener(R.id.framelayout_select_pic)

        }
    }

    companion object {
        /**
         * Payload for a partial rebind that refreshes only the checkbox, number and cover, without
         * reloading the image.
         */
        const val PAYLOAD_COUNT = "payload_count"
    }


    /**
     * If any payload equals PAYLOAD_COUNT, only updateSelectState runs, for example after
     * notifyItemChanged(pos, PAYLOAD_COUNT). Other payloads, or none, fall through to a full bind.
     */
    override fun onBindViewHolder(helper: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        var changed = false
        for (payload in payloads) {
            if (payload is String && payload == PAYLOAD_COUNT) {
                val item = getItem(position)
                item?.let {
                    changed = true
                    updateSelectState(helper, it)
                }
            }
        }
        if (!changed) {
            super.onBindViewHolder(helper, position, payloads)
        }
    }

    private fun updateSelectState(helper: BaseViewHolder, item: MediaItem) {
        // The tag records which item this view now shows; the async callbacks below compare
        // against it by identity before touching the view.
        helper.itemView.setTag(R.id.disable_cover_view, item)
        // The 1-based order comes from matching fileId: index 0 shows "1", and a missing item
        // gives -1 + 1 = 0, meaning not selected.
        val countImgSelectIndex =
                mSelectMediaListHolder.getLocalSelectMediaList().indexOfFirst { it.fileId == item.fileId }
        val countImgSelect = countImgSelectIndex + 1
        val cbSelectDrawable = helper.getView<CheckBox>(R.id.photo_checkbox)
        val ivLivePhoto = helper.getView<ImageView>(R.id.photo_live)
        if (item.itemType == 0) {
            cbSelectDrawable.setBackgroundResource(R.drawable.sl_photo_select_item)
            ivLivePhoto.visibility = if (item.live) View.VISIBLE else View.GONE
        } else {
            cbSelectDrawable.setBackgroundResource(R.drawable.sl_video_select_item)
        }
        if (countImgSelect > 0) {
            cbSelectDrawable.isChecked = true
            if (item.itemType == 0) {
                val layoutParams = cbSelectDrawable.layoutParams
                // From the 100th pick on, three digits no longer fit the fixed 20dp, so the width
                // wraps with 2dp side padding.
                if (countImgSelect > 99) {
                    val dip2px = UIUtils.dip2px(2, mContext)
                    cbSelectDrawable.setPadding(dip2px, 0, dip2px, 0)
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    cbSelectDrawable.setPadding(0, 0, 0, 0)
                    layoutParams.width = UIUtils.dip2px(20, mContext)
                }
                cbSelectDrawable.layoutParams = layoutParams
                cbSelectDrawable.setText(countImgSelect.toString())
            } else {
                // Selected videos show a checked box with no number.
                cbSelectDrawable.setText("")
            }
            // A selected item is never covered.
            item.disabled = false
            helper.setVisible(R.id.disable_cover_view, item.disabled)
        } else {
            cbSelectDrawable.isChecked = false
            cbSelectDrawable.setText("")

            // The size is reset because a recycled checkbox may still carry the wide layout from a
            // three-digit number.
            val layoutParams = cbSelectDrawable.layoutParams
            layoutParams.width = UIUtils.dip2px(20, mContext)
            cbSelectDrawable.layoutParams = layoutParams
            cbSelectDrawable.setPadding(0, 0, 0, 0)

            // Once a video is selected, unselected photos are covered; once a photo is selected,
            // unselected videos are.
            if (mSelectMediaListHolder.videoSelected() && item.isPhoto()) {
                item.disabled = true
                helper.setVisible(R.id.disable_cover_view, item.disabled)

            } else if (mSelectMediaListHolder.photoSelected() && item.isVideo()) {
                item.disabled = true
                helper.setVisible(R.id.disable_cover_view, item.disabled)
            } else if (item is VideoUpItem) {
                // 视频是否支持
                if (item.metaReceived) {
                    // With metadata already read, a video is disabled if it fails the publish
                    // check, or else when no more items can be selected.
                    if (!PhotoPublishConsts.checkPublishVideoInfo(item)) {
                        item.disabled = true;
                    } else {
                        item.disabled = !mSelectMediaListHolder.canSelectMore();
                    }
                } else {
                    // Until its metadata is read, a video counts as disabled.
                    item.disabled = true;
                    // put returns the previous holder, so only the first bind starts a read. Later
                    // binds just replace the holder, so the result reaches the most recent view.
                    if (mPendingMetaReads.put(item, helper) == null) {
                    // The read runs on the cached pool, and its result is applied through the main
                    // handler, so the map and views are only touched on the main thread.
                    EvviDexMethod.getCachedThreadPool().execute {
                        item.readVideoInfoFromMeta();
                        EvviDexMethod.getMainHandler().post {
                            if (!PhotoPublishConsts.checkPublishVideoInfo(item)) {
                                item.disabled = true
                            } else {
                                item.disabled = !mSelectMediaListHolder.canSelectMore()
                            }
                            // The pending entry is removed either way. The cover is repainted only
                            // if that holder still shows this item, so a recycled holder showing
                            // other media is left alone.
                            val pendingHelper = mPendingMetaReads.remove(item)
                            if (pendingHelper != null && pendingHelper.itemView.getTag(R.id.disable_cover_view) === item) {
                                pendingHelper.setVisible(R.id.disable_cover_view, item.disabled)
                            }
                        }
                    }
                    }

                }
                // Shows the current state at once: provisional true while a read is pending, final
                // once metadata is known.
                helper.setVisible(R.id.disable_cover_view, item.disabled)
            } else {
                // 图片是否可选，在 io 线程中异步判断

                Observable
                        .just("")
                        .map { !mSelectMediaListHolder.canSelectMore() || !PhotoPublishConsts.checkPublishImageInfo(item.filePath, false, this.isSelectingVideoCover, item.fileSize)  }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // True when no more items can be selected or the image check fails;
                            // this runs again on every bind.
                            item.disabled =
                                    it
                            // The result is dropped from the view if the holder has since been
                            // rebound to another item, though item.disabled is still updated.
                            if (helper.itemView.getTag(R.id.disable_cover_view) === item) {
                            if (item.disabled) {
                                helper.setVisible(R.id.disable_cover_view, true)
                            } else {
                                // In live mode, an enabled photo that is not live is covered,
                                // while item.disabled stays false.
                                helper.setVisible(R.id.disable_cover_view, mIsLive && !item.live)

                            }
                            }
                        }, {
                            // If the check throws, the photo is treated as selectable, and the
                            // cover follows only the live rule.
                            LogcatUtils.logException(it)
                            item.disabled = false
                            if (helper.itemView.getTag(R.id.disable_cover_view) === item) {
                                helper.setVisible(R.id.disable_cover_view, mIsLive && !item.live)
                            }
                        })
            }
        }
    }


    /**
     * On recycle, the holder's image view is passed to ImageLoaderUtils.clearView for this page.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        var view = holder.getView<GifContainerView>(R.id.photo_imagview)
        view?.apply {
            this.asImageView()?.apply {
                this?.let { ImageLoaderUtils.clearView(mPageLifecycle, mContext, it) }
            }
        }
    }
}
