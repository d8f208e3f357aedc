/*
 * Builds one pager page per image entity: each page gets a freshly inflated card with a zoomable
 * image and a loading overlay. setImgUrls replaces the list and triggers a rebuild, and getView
 * then derives each image URL from the entity's ids and starts the load. The overlay shows only
 * while a load is running. Single click, double click and long press go to three optional actions.
 * Each action is read when its gesture fires, so actions set after pages exist still take effect.
 */
package com.ss.android.evvidex.newfeed

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.adapter.BasePagerAdapter
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.view.ZoomImageView

import platform.http.PageLifecycle
import platform.util.action.Action0

class NewFeedPicListPagerAdapter(private val pageLifecycle: PageLifecycle, private val context: Context) : BasePagerAdapter() {
    val imageEntities = ArrayList<ImageEntity>()
    /**
     * Each of these actions may stay null, in which case the matching gesture does nothing.
     */
    var imageClickAction: Action0? = null
    var imageLongPressAction: Action0? = null
    var imageDoubleClickAction: Action0? = null

    override fun getCount(): Int {
        return imageEntities.size;
    }

    /**
     * Clears first, so a null list leaves the pager empty rather than keeping the old images;
     * notifyDataSetChanged makes the pager rebuild its pages.
     */
    fun setImgUrls(imgUrls: List<ImageEntity>?) {
        imageEntities.clear();
        if (imgUrls != null) {
            imageEntities.addAll(imgUrls);
        }
        notifyDataSetChanged();
    }

    override fun getView(convertView: View?, position: Int): View {
        // convertView is ignored and a new layout is inflated on every call, so no page view is
        // reused.
        val view = LayoutInflater.from(context).inflate(R.layout.item_new_feed_card, null, false);
        val holder = ViewHolder(view);
        val imageEntity = imageEntities[position];
        // The URL is the server base followed by the image_url string resource, formatted with the
        // entity's user_id, the literal "f" and its img_id.
        val imageUrl = Urls.API_IMAGE_SERVER_URL + context.resources.getString(R.string.image_url, imageEntity.user_id, "f", imageEntity.img_id);
        val callback = object : ImageLoaderUtils.ImageLoadingListener {
            override fun onLoadingStarted(uri: String, view: View) {
                holder.picLoading.visibility = View.VISIBLE;
            }

            override fun onLoadingCancelled(uri: String, view: View) {
                holder.picLoading.visibility = View.GONE;
            }

            override fun onLoadingFailed(uri: String, view: View, failReason: String) {
                holder.picLoading.visibility = View.GONE;
            }

            // Sets the drawable on the view itself and returns true.
            override fun onLoadingComplete(uri: String, view: View, drawable: Drawable): Boolean {
                holder.picLoading.visibility = View.GONE;
                holder.zoomImageView.setImageDrawable(drawable);
                return true;
            }
        }

        holder.zoomImageView.setCallback(object : ZoomImageView.ZoomImageViewCallback {
            // Flings are deliberately ignored here; only single clicks are forwarded.
            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float) {
            }

            override fun onSingleClick() {
                imageClickAction?.action();
            }
        })

        holder.zoomImageView.setDoubleClickCallback(object : ZoomImageView.ZoomImageDoubleClickCallback {
            override fun onDoubleClick() {
                imageDoubleClickAction?.action();
            }
        })

        holder.zoomImageView.setLongPressCallback(object : ZoomImageView.ZoomImageLongPressCallback {
            override fun onLongPress() {
                imageLongPressAction?.action();
            }
        })
        // The load is tied to pageLifecycle, and the callback above drives the loading overlay.
        ImageLoaderUtils.displayImage(pageLifecycle, imageUrl, holder.zoomImageView, callback);
        return view
    }

    class ViewHolder(itemView: View) : com.ss.android.evvidex.common.base.adapter.ViewHolder(itemView) {
        var zoomImageView: ZoomImageView = itemView.findViewById(R.id.iv_preview_image) as ZoomImageView;
        var picLoading: RelativeLayout = itemView.findViewById(R.id.loading_view);
    }
}
