/*
 * Task detail header that inflates its own layout, loads the task cover into the background image
 * and hands the task to ContributionTaskDetailHeaderInfoView. update must run before the
 * background load can use an activity-scoped Glide request. updateOpacity fades the whole header
 * and disables its parts once fully hidden.
 */
package com.ss.android.evvidex.detail.contributiontask.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.nineoldandroids.view.ViewHelper
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.ContributionTask
import com.ss.android.evvidex.common.util.toActivity

import platform.android.extension.bind
import platform.http.PageLifecycle

class ContributionTaskDetailHeaderView : FrameLayout {

    private val bgImageIv by bind<ImageView>(R.id.header_background_image)
    private val infoV by bind<ContributionTaskDetailHeaderInfoView>(R.id.header_info)
    private var pageLifecycle: PageLifecycle? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_contribution_task_detail_header, this)
    }

    fun update(pageLifecycle: PageLifecycle, item: ContributionTask) {
        // Stored before updateBackgroundImage runs, because that method reads pageLifecycle to
        // choose the Glide scope.
        this.pageLifecycle = pageLifecycle
        updateBackgroundImage(item)
        infoV.update(pageLifecycle, item)
    }

    /**
     * opacity 0.0~1.0
     */
    fun updateOpacity(hide: Float) {
        // The value is the header's alpha: 0 is invisible and 1 is opaque, despite the parameter
        // name.
        ViewHelper.setAlpha(this, hide)
        // At alpha 0 both children are disabled, and any value above 0, however small, enables
        // them again.
        bgImageIv.isEnabled = hide > 0f
        infoV.isEnabled = hide > 0f
    }

    private fun updateBackgroundImage(task: ContributionTask) {
        // The image request is tied to the activity when pageLifecycle resolves to one; otherwise
        // it is tied to the ImageView itself.
        val requestManager = if (pageLifecycle?.toActivity() != null) GlideApp.with(pageLifecycle?.toActivity()!!) else GlideApp.with(bgImageIv)
        // The cover is center-cropped to fill the view and cross-fades in when loaded.
        requestManager
                .load(task.coverUrl)
                .transforms(CenterCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(bgImageIv)
    }
}
