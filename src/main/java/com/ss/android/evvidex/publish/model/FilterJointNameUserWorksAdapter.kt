/*
 * Shows a list of image URLs, each row loading its picture as a bitmap with Glide into the
 * holder's image view. When the bitmap arrives, the row's height is changed so the image fills the
 * screen width at its own aspect ratio. When a load fails for the first time, the holder schedules
 * one more attempt on the main thread.
 */
package com.ss.android.evvidex.publish.model

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.base.recycler.bind

import platform.android.util.UiUtils
import platform.http.PageLifecycle

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class FilterJointNameUserWorksAdapter(val pageLifecycle: PageLifecycle, layoutId: Int = R.layout.filter_joint_name_user_work_item) :
    BaseQuickAdapter<String, FilterJointNameUserWorksAdapter.UserWorkPhotoViewHolder>(layoutId) {


    /**
     * A null URL leaves the row showing whatever it showed before; otherwise the holder starts a
     * first attempt that is allowed to retry.
     */
    override fun convert(holder: UserWorkPhotoViewHolder?, feedUrl: String?) {
        if (feedUrl == null) {
            return
        }
        holder?.updateImage(true, this.pageLifecycle, feedUrl)
    }

    class UserWorkPhotoViewHolder(itemView: View) : BaseViewHolder(itemView) {

        internal val imageView: ImageView by bind(itemView, R.id.iv_image_view)

        /**
         * isFirst decides whether a failure may retry; the retry passes false, so each call from
         * convert runs at most two loads.
         */
        fun updateImage(isFirst: Boolean, pageLifecycle: PageLifecycle?, url: String) {
            GlideApp.with(itemView.context)
                .asBitmap()
                .load(url)
                .dontTransform()
                .listener(object: RequestListener<Bitmap> {
                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {

                        resource?.run {
                            val screenWidth = UiUtils.getScreenWidth(EvviDexAppContext.getContext())
                            // Integer math keeps the aspect ratio at full screen width: a bitmap
                            // 800 wide and 600 high on a 1080 pixel screen gets 600 * 1080 / 800 =
                            // 810.
                            val imageHeight = this.height * screenWidth / this.width
                            val layoutParams = imageView.layoutParams
                            layoutParams.height = imageHeight
                            imageView.layoutParams = layoutParams
                        }

                        // Returning false lets Glide go on and put the bitmap into the image view.
                        return false
                    }
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        // Retry the load once on the main thread
                        if (isFirst) {
                            Observable.just(imageView)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe( { updateImage(false, pageLifecycle, url) }, { it.printStackTrace() })
                        }
                        return false
                    }
                })
                .into(imageView)
        }
    }
}
