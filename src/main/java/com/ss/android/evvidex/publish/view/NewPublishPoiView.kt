/*
 * Shows a place (POI) picker row for publishing: a top row with the chosen place's title or a
 * placeholder, plus a strip of suggested place tags. Tapping a tag or calling setPoiItem stores
 * selectedPoiItem and redraws the top row through updateTextViewStatusWhenSelect.
 * notifyPoiItemSelected then matches that item by id against the tag strip's selection. Callers
 * provide top, more and tag click handlers through settable properties.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.location.PoiItem

import platform.android.extension.noDoubleClick
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

class NewPublishPoiView : FrameLayout {

    constructor(context: Context): super(context) {
        LayoutInflater.from(context).inflate(R.layout.widget_photo_publish_poi, this)
        // Every constructor installs the same tag handler: store the item, redraw the top row,
        // then notify the external listener.
        tagContainerV.onTagClickAction = (object :
            Action2<Int, PoiItem> {
            override fun action(index: Int, poiItem: PoiItem) {
                selectedPoiItem = poiItem
                updateTextViewStatusWhenSelect(poiItem.title?: "")
                onTagClickAction?.action(poiItem)
            }
        })
    }

    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.widget_photo_publish_poi, this)
        tagContainerV.onTagClickAction = (object :
            Action2<Int, PoiItem> {
            override fun action(index: Int, poiItem: PoiItem) {
                selectedPoiItem = poiItem
                updateTextViewStatusWhenSelect(poiItem.title?: "")
                onTagClickAction?.action(poiItem)
            }
        })
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int): super(context, attributeSet, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_photo_publish_poi, this)
        tagContainerV.onTagClickAction = (object :
            Action2<Int, PoiItem> {
            override fun action(index: Int, poiItem: PoiItem) {
                selectedPoiItem = poiItem
                updateTextViewStatusWhenSelect(poiItem.title?: "")
                onTagClickAction?.action(poiItem)
            }
        })
    }

    /**
     * These lookups run on first access, which comes after the constructor body has inflated the
     * layout; that is why the views can be found.
     */
    private val topCl: ConstraintLayout by lazy {
        findViewById(R.id.publish_location_top)
    }
    private val textTv: TextView by lazy {
        findViewById(R.id.publish_location_text)
    }
    private val hintTv: TextView by lazy {
        findViewById(R.id.publish_location_hint)
    }
    private val rightIconIv: ImageView by lazy {
        findViewById(R.id.publish_location_icon_right)
    }
    private val tagContainerV: PoiTagView by lazy {
        findViewById(R.id.publish_location_recommend)
    }

    /**
     * Each assignment registers a new click handler on the top row. Assigning null leaves a
     * handler that does nothing.
     */
    var topClickAction: Action0? = null
        set(value) {
        field = value
        topCl.noDoubleClick {
            value?.action()
        }
    }

    var selectedPoiItem: PoiItem? = null

    fun setPoiItem(poiItem: PoiItem?) {
        selectedPoiItem = poiItem
        updateTextViewStatusWhenSelect(poiItem?.title ?: "")
    }

    /**
     * Finds the first tag whose id equals the selected item's id. For example, ids [5, 8, 9] with
     * selected id 8 gives index 1. A null tagList or no match clears the selection. A null
     * selection matches only a tag whose id is null.
     */
    fun notifyPoiItemSelected() {
        val targetSelectedTag = tagContainerV.tagList?.let {
            var index: Int = -1
            for (i in it.indices) {
                if (it[i].id == selectedPoiItem?.id) {
                    index = i
                    break
                }
            }
           index
        }

        if (targetSelectedTag != null && targetSelectedTag >= 0) {
            // The non-null assertion relies on tagList being non-null, because targetSelectedTag
            // came from it.
            tagContainerV.updateSelection(tagContainerV.tagList!![targetSelectedTag])
        } else {
            tagContainerV.clearSelection()
        }
    }

    /**
     * A null or empty list hides the tag strip and keeps its old tags.
     */
    fun updatePoiItem(tagList: ArrayList<PoiItem>?) {
        if (tagList.isNullOrEmpty()) {
            tagContainerV.visibility = View.GONE
        }else{
            tagContainerV.visibility = View.VISIBLE
            tagContainerV.initTagsView(tagList)
        }
    }

    var moreClickAction: Action0? = null
        set(value) {
            field = value
            // The more button lives inside the tag strip, so the handler is passed on to it.
            tagContainerV.moreClickAction = value
        }

    /**
     * An empty title shows the placeholder state with an arrow icon that cannot be clicked. A
     * non-empty title shows a close icon that clears the choice.
     */
    internal fun updateTextViewStatusWhenSelect(showText: String) {
        if (showText.isNullOrEmpty()) {
            textTv.text = resources.getString(R.string.search_poi_publish_title)
            hintTv.visibility = View.VISIBLE
            rightIconIv.setImageResource(R.drawable.ic_arrow_right_50_161823_20dp)
            rightIconIv.isClickable = false
        } else {
            textTv.text = showText
            hintTv.visibility = View.GONE
            rightIconIv.setImageResource(R.drawable.ic_close_8a8b91_20dp)
            rightIconIv.isClickable = true
            rightIconIv.noDoubleClick {
                // Clearing first resets the text to the placeholder, then drops the tag highlight,
                // then logs the delete click.
                setPoiItem(null)
                notifyPoiItemSelected()
                ButtonClickLogHelper.clickPublishDeleteSelectedPoi()
            }
        }
    }

    /**
     * Called only for tag taps, after this view has already updated itself.
     */
    var onTagClickAction: Action1<PoiItem>? = null
}
