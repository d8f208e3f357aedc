/*
 * Lays out landing tags and caps how many can be selected. addTagView creates one
 * ThemeOneClickTagView per tag and keeps it in tagListView. Each view's select callback raises or
 * lowers selectedTags, locks every tag once the count reaches maxSelectedTagNum, and unlocks them
 * when a tag is deselected at the limit. It then reports the new count to tagSelectUpdateListener.
 * getSelectedTagIds reads each view's own select flag rather than the counter.
 */
package com.ss.android.evvidex.account.login.view

import android.content.Context
import android.util.AttributeSet
import com.ss.android.evvidex.account.model.ItemLandingTagModel
import com.ss.android.evvidex.publish.circle.CollapseTagView
import platform.android.util.UiUtils
import rx.functions.Action1

class LandingTagView : CollapseTagView<ItemLandingTagModel> {
    /**
     * Running count of selected tags, changed only by the tag callbacks and never decremented
     * below zero.
     */
    var selectedTags = 0

    var tagSelectUpdateListener: TagSelectUpdateListener? = null

    /**
     * Int.MAX_VALUE means there is no practical limit unless a caller sets one.
     */
    var maxSelectedTagNum: Int = Int.MAX_VALUE

    var tagListView: ArrayList<ThemeOneClickTagView> = arrayListOf()

    /**
     * All three constructors set the same 24dp by 16dp padding and start expanded.
     */
    constructor(context: Context) : super(context) {
        paddingHorizontal = UiUtils.dip2Px(getContext(), 24f).toInt()
        paddingVertical = UiUtils.dip2Px(getContext(), 16f).toInt()
        mCollapsed = false
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        paddingHorizontal = UiUtils.dip2Px(getContext(), 24f).toInt()
        paddingVertical = UiUtils.dip2Px(getContext(), 16f).toInt()
        mCollapsed = false
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paddingHorizontal = UiUtils.dip2Px(getContext(), 24f).toInt()
        paddingVertical = UiUtils.dip2Px(getContext(), 16f).toInt()
        mCollapsed = false
    }


    /**
     * Reapplies the lock state for the current count; call it after changing maxSelectedTagNum or
     * selectedTags directly. With max 3 and count 3, all tags are locked; with count 2, all are
     * unlocked.
     */
    fun notifyTagClickableUpdated() {
        if (selectedTags >= maxSelectedTagNum) {
            tagListView.forEach {
                it.updateTagClickable(false)
            }
        } else {
            tagListView.forEach {
                it.updateTagClickable(true)
            }
        }
    }

    override fun addTagView(tag: ItemLandingTagModel) {
        ThemeOneClickTagView(context).apply {
            setTagContent(tag.name, tag.id)
            this@LandingTagView.addView(this)
            tagListView.add(this)
            tagSelectAction = Action1 {
                // Once the limit is reached, all tags are locked until one is deselected
                when (it) {
                    true -> {
                        // With max 3, the third selection raises the count from 2 to 3 and locks
                        // every tag.
                        selectedTags++
                        if (selectedTags >= maxSelectedTagNum) {
                            tagListView.forEach {
                                it.updateTagClickable(false)
                            }
                        }
                    }
                    false -> {
                        // The check runs before the decrement, so deselecting at 3 of 3 unlocks
                        // all tags and then drops the count to 2.
                        if (selectedTags == maxSelectedTagNum) {
                            tagListView.forEach {
                                it.updateTagClickable(true)
                            }
                        }

                        // Keeps the counter from going negative if more deselect events arrive
                        // than selections.
                        if (selectedTags > 0) {
                            selectedTags--
                        }
                    }
                }
                // Runs after both branches, so the listener always receives the updated count.
                tagSelectUpdateListener?.selectUpdate(selectedTags)
            }
        }
    }

    /**
     * IDs come back in the order the tags were added; an empty list means nothing is selected.
     */
    fun getSelectedTagIds(): ArrayList<String> {
        val selectTagIds = arrayListOf<String>()
        tagListView.forEach {
            if (it.select) {
                selectTagIds.add(it.tagId)
            }
        }
        return selectTagIds
    }

    interface TagSelectUpdateListener {
        fun selectUpdate(selectTagNum: Int)
    }
}
