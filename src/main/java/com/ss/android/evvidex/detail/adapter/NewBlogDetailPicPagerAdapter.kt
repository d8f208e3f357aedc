/*
 * Builds one full-screen ImageView per ImageEntity for a ViewPager, loads its picture with Glide,
 * and passes clicks and long presses back to the caller with the entity and its position. Each new
 * page also helps release the owning fragment's postponed enter transition: the load listener and
 * a delayed fallback ask the fragment to start it, but only while it reports that it has not
 * started yet. updateImgs replaces the list contents and forces every page to be rebuilt.
 */
package com.ss.android.evvidex.detail.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.detail.controller.NewBlogDetailPicFragment
import platform.android.extension.noDoubleClick

/**
 * 照片详情
 */
class NewBlogDetailPicPagerAdapter(
        private val fragment: NewBlogDetailPicFragment,
        private val mImgs: ArrayList<ImageEntity>,
        private val mItemClickCallback: ((imageEntity: ImageEntity, position:Int) -> Unit),
        private val mItemLongPressCallback: ((imageEntity: ImageEntity, position:Int) -> Boolean)
): PagerAdapter() {

    /**
     * Returning POSITION_NONE makes the ViewPager treat every existing page as gone after
     * notifyDataSetChanged, so a call to updateImgs destroys all live pages and builds them again
     * from the new list.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun getCount(): Int {
        return mImgs.size
    }

    /**
     * instantiateItem returns the ImageView itself as the page key, so a plain equality check
     * between view and key is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageEntity = mImgs[position]

        val imgView = ImageView(container.context)
        val imgTag = SystemClock.elapsedRealtimeNanos()
        imgView.tag = imgTag

        // -1 is MATCH_PARENT, so the image fills the page in both directions.
        val layoutParams = ViewGroup.LayoutParams(-1, -1)
        imgView.layoutParams = layoutParams
        // Using the image id as the transition name lets a shared element transition pair this
        // view with another view that carries the same name.
        ViewCompat.setTransitionName(imgView, imageEntity.img_id)

        imgView.noDoubleClick {
            mItemClickCallback.invoke(imageEntity, position)
        }
        // The long-press callback's Boolean becomes the listener's result, so the callback returns
        // true to consume the press.
        imgView.setOnLongClickListener {
            mItemLongPressCallback.invoke(imageEntity, position)
        }

        container.addView(imgView)

        // The URL is the image server prefix followed by the image_url string resource, formatted
        // with the user id, the literal "l" and the image id.
        val imgUrl = StringBuilder(Urls.API_IMAGE_SERVER_URL)
                .append(container.context.resources.getString(R.string.image_url, imageEntity.user_id, "l", imageEntity.img_id))
                .toString()

        Glide.with(container.context)
                .load(imgUrl)
                .apply(RequestOptions()
                        .priority(Priority.HIGH)
                        .placeholder(ColorDrawable(Color.BLACK))
                )
                .listener(object : RequestListener<Drawable> {
                    // Both listener methods return false, so Glide still sets the error or loaded
                    // drawable on the view. Either outcome can start the transition.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        if (!fragment.isPostponedTransitionStarted()) {
                            fragment.scheduleStartPostponedTransition(imgView)
                        }
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        if (!fragment.isPostponedTransitionStarted()) {
                            Log.d("BlogPicDetail", "onResourceReady startPostponedEnterTransition")
                            fragment.scheduleStartPostponedTransition(imgView)
                        }
                        return false
                    }
                })
                .into(imgView)

        // This runs right after the load is queued. It asks the fragment to start the transition
        // after a delay in case neither listener callback fires, and it is only made while the
        // fragment reports not started.
        if (!fragment.isPostponedTransitionStarted()) {
            fragment.scheduleStartPostponedTransitionDelay(imgView)
        }

        return imgView
    }

    /**
     * Pages built here are always ImageViews, so this branch just removes them from the container.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (`object` is ImageView) {
            container.removeView(`object`)
        } else {
            super.destroyItem(container, position, `object`)
        }
    }

    /**
     * mImgs is the same list object the constructor received, so the caller's list is also cleared
     * and refilled before all pages are rebuilt.
     */
    fun updateImgs(newImgs: List<ImageEntity>) {
        mImgs.clear()
        mImgs.addAll(newImgs)
        notifyDataSetChanged()
    }

}
