/*
 * A clickable row that inflates its own layout and, when tapped while events are available, runs
 * itemClickAction. It shows one of three things: a tip (text plus an optional icon), a
 * horizontally scrolling strip of selected tags, or a loading indicator. updateContentTipText and
 * updateSelectedEventTagView record the flags hasContentTipImg and hasSelectedEvents.
 * hideLoadingView reads those flags to restore the tip and icon state the last update chose.
 * eventsAvailable controls both the click handler and the arrow, and showLoadingView should be
 * followed by hideLoadingView, since only the latter makes the row clickable again.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.ss.android.evvidex.R
import com.ss.android.evvidex.publish.PublishChooseVideoContestView

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.util.action.Action0

import rx.functions.Action1

class SelectedContestView : RelativeLayout {

    private val mSelectContentIconView by bind<View>(R.id.select_contest_event_icon)
    private val mContentTipTv by bind<TextView>(R.id.select_contest_event_tip)
    private val mContentTipIv by bind<ImageView>(R.id.iv_select_contest_event_tip)
    private val mSelectedEventTagView by bind<PublishChooseVideoContestView>(R.id.select_contest_tags_container)
    private val mLoadingView by bind<View>(R.id.select_contest_event_loading_view)
    private val mArrowImg by bind<ImageView>(R.id.select_contest_arrow_img)
    private val mHorizontalScrollView by bind<HorizontalScrollView>(R.id.select_contest_labels_scroll)
    /**
     * Set when an icon tip is given and never cleared here, so later tag updates can still bring
     * the icon back.
     */
    private var hasContentTipImg: Boolean = false
    /**
     * True when the last tag update had at least one tag. The tip text and icon are shown only
     * while this is false, and it starts false.
     */
    private var hasSelectedEvents: Boolean = false
    /**
     * Read when the click happens, not when the listener is attached, so setEventAvailable affects
     * the very next click.
     */
    internal var eventsAvailable = true
    var itemClickAction: Action0? = null
    /**
     * Every constructor inflates the same layout into this view and attaches the same guarded
     * click handler.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_select_contest_view, this)

        this.noDoubleClick(object : Action1<Void> {
            override fun call(t: Void?) {
                if (eventsAvailable) {
                    itemClickAction?.action()
                }
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_select_contest_view, this)

        this.noDoubleClick(object : Action1<Void> {
            override fun call(t: Void?) {
                if (eventsAvailable) {
                    itemClickAction?.action()
                }
            }
        })

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_select_contest_view, this)
        this.noDoubleClick(object : Action1<Void> {
            override fun call(t: Void?) {
                if (eventsAvailable) {
                    itemClickAction?.action()
                }
            }
        })
    }

    fun updateContentTipText(contentTip: String) {
        mContentTipTv.text = contentTip
    }

    fun updateContentTipText(@DrawableRes contentIcon: Int, contentTip: String) {
        hasContentTipImg = true
        mContentTipIv.setImageDrawable(mContentTipIv.context.getDrawable(contentIcon))
        // The icon appears right away only if no tags are selected. For example, after tags ["a"]
        // it stays hidden until an update with an empty list.
        mContentTipIv.setVisible(!hasSelectedEvents)
        updateContentTipText(contentTip)
    }

    fun setEventAvailable(eventsAvailable: Boolean) {
        this.eventsAvailable = eventsAvailable
        mArrowImg.setVisible(eventsAvailable)
    }

    fun updateSelectedEventTagView(selectedTags: List<String>, disableTags: List<String>, scrollToEnd: Boolean) {
        // An empty list brings back the tip text, and the icon returns only if one was set
        // earlier.
        hasSelectedEvents = !selectedTags.isNullOrEmpty()
        mContentTipTv.setVisible(!hasSelectedEvents)
        mContentTipIv.setVisible(!hasSelectedEvents && hasContentTipImg)
        mSelectedEventTagView.updateTags(selectedTags ,disableTags)
        if (scrollToEnd) {
            // The scroll is posted so it runs after this call returns, giving the newly set tags a
            // chance to be measured before scrolling to the right edge.
            this.post(object : Runnable {
                override fun run() {
                    mHorizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            })
        }
    }

    fun setSelectedEventTagCellAction(cellAction: platform.util.action.Action1<String>) {
        mSelectedEventTagView.cellClickAction = cellAction
    }

    fun setSelectContestIconPaddingLeft(paddingLeft: Int) {
        // The current right, top and bottom paddings are read back so that only the left side
        // changes.
        val paddingRight: Int = mSelectContentIconView.paddingRight
        val paddingTop: Int = mSelectContentIconView.paddingTop
        val paddingBottom = mSelectContentIconView.paddingBottom
        mSelectContentIconView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }
    fun showLoadingView() {
        // The loading indicator shows only when no tags are selected. With tags, the tags stay
        // visible while the tip, icon and arrow are hidden and clicks are turned off.
        mLoadingView.setVisible(!hasSelectedEvents)
        mContentTipTv.setVisible(false)
        mContentTipIv.setVisible(false)
        mArrowImg.setVisible(false)
        this.isClickable = false
    }

    fun hideLoadingView() {
        mLoadingView.setVisible(false)
        mContentTipTv.setVisible(!hasSelectedEvents)
        mContentTipIv.setVisible(!hasSelectedEvents && hasContentTipImg)
        mArrowImg.setVisible(eventsAvailable)
        // Clickable is restored even when eventsAvailable is false, but a click then does nothing
        // because the handler checks that flag.
        this.isClickable = true
    }
}
