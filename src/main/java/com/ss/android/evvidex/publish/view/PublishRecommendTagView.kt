/*
 * A RecyclerView stays hidden until tags are supplied, then shows them in a three-column grid and
 * forwards each tapped tag to tagClickAction.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import platform.android.extension.setVisible
import platform.util.action.Action1

class PublishRecommendTagView : RecyclerView {

    constructor(context: Context) : super(context) {
        setVisible(false)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setVisible(false)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setVisible(false)
    }

    /**
     * Read at tap time, so it can be set or changed after updateTags.
     */
    var tagClickAction: Action1<String>? = null

    fun updateTags(dataList: ArrayList<String>) {
        // Each call installs a new grid layout manager and a new FlexboxAdapter over the given
        // list, replacing the previous ones.
        layoutManager = object : GridLayoutManager(context, 3) {
        }
        adapter = FlexboxAdapter(context, dataList, object : Action1<String> {
            override fun action(it: String) {
                tagClickAction?.action(it)
            }

        })
        setVisible(true)
    }
}
