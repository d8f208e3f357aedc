/*
 * Abstract detail-page header view that inflates a fixed layout into itself. Its update method
 * stores the page lifecycle and then calls subclass hooks in order: name, status, info, owner.
 * Subclasses fill the child views through protected properties bound by id.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.view.AvatarImageView
import platform.android.extension.bind
import platform.http.PageLifecycle

abstract class BaseDetailHeaderInfoView<T> : FrameLayout {
    protected var pageLifecycle: PageLifecycle? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both shorter constructors delegate here, so the layout is inflated exactly once, before any
     * bound view is read.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_base_event_detail_header_info_view, this)
    }

    fun update(pageLifecycle: PageLifecycle, item: T) {
        // Set first so that each hook below can read pageLifecycle.
        this.pageLifecycle = pageLifecycle
        updateName(item)
        updateStatus(item)
        updateInfo(item)
        updateOwner(item)
    }

    abstract fun updateName(item: T)

    abstract fun updateStatus(item: T)

    abstract fun updateInfo(item: T)

    abstract fun updateOwner(item: T)

    /**
     * Each view is looked up by id in the inflated layout, so these ids must exist there.
     */
    protected val nameTv: TextView by bind(R.id.header_info_name)
    protected val statusTv: TextView by bind(R.id.header_info_status)
    protected val infoTv: TextView by bind(R.id.header_info_statistics)
    protected val ownerAvatarAiv: AvatarImageView by bind(R.id.header_owner_avatar)
    protected val ownerNameTv: TextView by bind(R.id.header_owner_name)
}
