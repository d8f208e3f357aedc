/*
 * Shows search history entries as clickable labels in a word-wrapping container, with a clear icon
 * beside them. The owner sets the two action fields and calls updateContentView with a list.
 * Clicking a label reports its index and display text, and the clear icon triggers the clear
 * action. The view hides itself when the list is null or empty.
 */
package com.ss.android.evvidex.circle.controller

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.db.SearchHistoryDbManager
import com.ss.android.evvidex.common.entity.SearchHistory
import com.ss.android.evvidex.common.view.WordWrapView

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.util.action.Action0
import platform.util.action.Action2

class CircleSearchHistoryView : FrameLayout {

    private val contentWwv by bind<WordWrapView>(R.id.search_history_content)
    private val clearIv by bind<ImageView>(R.id.search_history_clear)

    /**
     * Receives the entry's index in the list last passed to updateContentView, along with the
     * converted text. While this is null, label clicks do nothing.
     */
    var historyItemClickAction: Action2<Int, String>? = null
    var historyClearClickAction: Action0? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_search_history, this)
        // This must come after the inflate, because clearIv is looked up in the inflated layout.
        initViews()
    }

    private fun initViews() {
        clearIv.noDoubleClick({ historyClearClickAction?.action() })
    }

    fun updateContentView(historyList: List<SearchHistory>?) {
        if (historyList == null || historyList.isEmpty()) {
            visibility = View.GONE
        } else {
            this.visibility = View.VISIBLE
            // Clearing first keeps repeated updates from stacking old labels beside new ones. The
            // hidden branch leaves the old labels in place, only invisible.
            contentWwv.removeAllViews()
            val list = historyList.mapIndexed { index, it -> LayoutInflater.from(context)
                .inflate(R.layout.lable_3_layout, null).apply {
                    this as TextView
                    // The converted text is both shown on the label and handed to the click
                    // action.
                    val text = SearchHistoryDbManager.keyToText(it.text)
                    setText(text)
                    noDoubleClick({
                        historyItemClickAction?.action(index, text)
                    })
                }
            }
            contentWwv.addViewList(list)
        }
    }
}
