/*
 * Base for vertical cards made of a title bar above content that a subclass supplies, driven by a
 * LinearCardModel. Callers use initView, which hides the card for missing or invalid input.
 * Otherwise initView rebuilds the card from scratch: background, title bar, then content from
 * initContent. Title bar clicks pass the bound model to onRightClickAction.
 */
package com.ss.android.evvidex.paidCourse

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.view.TitleBarView
import com.ss.android.evvidex.paidCourse.model.LinearCardModel

import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

abstract class LinearCardView<T> : LinearLayout {

    /**
     * Receives the model that was bound when initView built the title bar. If this is null, title
     * bar clicks do nothing.
     */
    var onRightClickAction: Action1<LinearCardModel<T>>? = null


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The shorter constructors chain here, so every instance is vertical.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.VERTICAL
    }

    protected var titleBar: TitleBarView? = null
    protected var recyclerView: RecyclerView? = null
    protected var model: LinearCardModel<T>? = null
    var pageLifecycle : PageLifecycle? = null

    fun initView(pageLifecycle: PageLifecycle?, model: LinearCardModel<T>?, itemPool: RecyclerView.RecycledViewPool? = null) {
        // On this early return the card is hidden, but the earlier pageLifecycle and model fields
        // are kept.
        if (pageLifecycle == null || model == null || !model.isValid()) {
            setVisible(false)
            return
        }
        setVisible(true)
        this.pageLifecycle = pageLifecycle
        this.model = model
        // Order matters: background, then title bar, then content, so the title bar is added
        // before the content. Views of an earlier model are removed first.
        removeAllViews()
        initLayout(pageLifecycle, model)
        initTitleBar(pageLifecycle, model)
        initContent(pageLifecycle, model,itemPool)
    }

    open protected fun initLayout(pageLifecycle: PageLifecycle, model: LinearCardModel<T>) {
        setBackgroundResource(R.drawable.bg_white_corner_8dp)
    }

    open fun initTitleBar(pageLifecycle: PageLifecycle, model: LinearCardModel<T>) {
        // A new bar is created and added on every call, and removeAllViews in initView stops bars
        // from piling up. The bar is added even without a titleBarModel, but then it is neither
        // updated nor given a click action.
        TitleBarView(context).let {
            titleBar = it
            this.addView(it)
        }
        model.titleBarModel?.let {
            titleBar?.updateView(it)
            titleBar?.setOnClickAction(object : Action0 {
                override fun action() {
                    onRightClickAction?.action(model)
                }
            })
        }
    }

    /**
     * Subclasses add the card's content below the title bar. The itemPool is passed through
     * unchanged from initView.
     */
    abstract fun initContent(pageLifecycle: PageLifecycle, model: LinearCardModel<T>,itemPool: RecyclerView.RecycledViewPool? = null)

}
