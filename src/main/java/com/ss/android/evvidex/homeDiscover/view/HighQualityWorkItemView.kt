/*
 * A card view that shows a work's square cover, its image count, its text length and its title.
 * Tapping the card opens the blog detail screen for that work. It inflates its own layout into
 * itself at construction. Callers then fill it through `updateView`, passing the page lifecycle
 * used to resolve the activity and the page name.
 */
package com.ss.android.evvidex.homeDiscover.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.homeDiscover.model.HighQualityWorkModel

import platform.android.extension.bind
import platform.http.PageLifecycle

class HighQualityWorkItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr){

    private val mCoverImg:ImageView by bind(R.id.high_quality_work_cover)
    private val mPicCount: TextView by bind(R.id.high_quality_pic_count_tv)
    private val mTextCount: TextView by bind(R.id.high_quality_text_count_tv)
    private val mTitle: TextView by bind(R.id.high_quality_title)


    /**
     * The layout is inflated with this view as its parent, which puts the bound child views inside
     * it.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_high_quality_item, this)
    }


    /**
     * `updateView` can be called again on the same view. Each call overwrites the cover size, the
     * texts and the click listener.
     */
    fun updateView(pageLifecycle: PageLifecycle, work: HighQualityWorkModel, coverWidth: Int){
        // The cover's existing layout params are changed in place to make a square `coverWidth` on
        // each side.
        val params = mCoverImg.layoutParams
        params.width = coverWidth
        params.height = coverWidth
        GlideApp.with(context).load(work.cover).into(mCoverImg)
        mPicCount.text = "${work.imgSize}"
        mTextCount.text = "${work.textLength}"
        mTitle.text = work.title
        // When no activity can be resolved from the lifecycle, a click does nothing. The page name
        // falls back to an empty string.
        setOnClickListener {
            pageLifecycle.toActivity()?.let {
                IntentUtils.startBlogDetailActivity(it, work.postId, null, pageLifecycle.toPageRefer()?.pageName ?: "" )
            }
        }
    }

}
