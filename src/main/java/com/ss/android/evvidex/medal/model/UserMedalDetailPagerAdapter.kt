/*
 * Builds one ViewPager page per entry in userMedalModel.medals. Each page is a full-size
 * FrameLayout with a centred square ImageView. Glide loads the medal's detailPageIconUrl into it
 * with a crossfade. The view of the current primary page is kept for outside use.
 */
package com.ss.android.evvidex.medal.model

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.common.base.adapter.BasePagerAdapter
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.util.toActivity

import platform.http.PageLifecycle

class UserMedalDetailPagerAdapter(
    private val pageLifecycle:PageLifecycle,
    private val userMedalModel: UserMedalModel,
    ) : BasePagerAdapter() {

    /**
     * This is null until setPrimaryItem first runs.
     */
    var currentItemView: FrameLayout? = null


    /**
     * The count is 0 when medals is null.
     */
    override fun getCount(): Int {
        return userMedalModel.medals?.size ?: 0
    }

    override fun getView(convertView: View?, position: Int): View {
        return (convertView as? FrameLayout) ?: createItemView(position)
    }

    private fun createItemView(position:Int): FrameLayout {
        // The page lifecycle must resolve to an activity here, or the !! throws.
        return FrameLayout(pageLifecycle.toActivity()!!).apply{
            val imageView = ImageView(pageLifecycle.toActivity()!!)
            // Width and height both come from 264.getDp(), truncated by toInt, so the image is
            // square.
            addView(imageView, FrameLayout.LayoutParams(264.getDp().toInt(),264.getDp().toInt()).apply{
                gravity = Gravity.CENTER
            })
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
            // If medals is null, the ImageView is left empty.
            userMedalModel.medals?.get(position)?.let {
                GlideApp.with(imageView).load(it.detailPageIconUrl).transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
            }

        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        // The cast assumes the page object is the FrameLayout returned by getView.
        currentItemView = obj as FrameLayout
    }
}
