/*
 * Renders topic filter groups, each row a title plus a CourseTopicFilterTagView of the group's
 * selections, with one selection list shared by all rows. A tag click updates that shared list so
 * each group keeps at most one chosen tag, then pushes the list back to that row's view.
 * setSelectedTopics replaces the list and rebinds every row, and getSelectedTopics hands out the
 * same list.
 */
package com.ss.android.evvidex.course.adapter

import android.util.Log
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.course.model.TopicFilterOption
import com.ss.android.evvidex.course.ui.CourseTopicFilterTagView
import com.ss.android.evvidex.course.ui.OnTopicFilterTagClickListener

/**
 * 课程 - 话题筛选列表
 */
class CourseTopicFilterListAdapter(topics: List<TopicFilterOption>) :
        BaseQuickAdapter<TopicFilterOption, BaseViewHolder>(R.layout.course_filter_topic_item_layout, topics) {

    /**
     * 已选择话题列表
     */
    private val mSelectedTopics: ArrayList<String> = ArrayList<String>()

    /**
     * 已选择话题与[CourseTopicFilterTagView]的对应关系
     */
    private val mSelectedMap: HashMap<CourseTopicFilterTagView, String> = HashMap<CourseTopicFilterTagView, String>()

    override fun convert(holder: BaseViewHolder?, item: TopicFilterOption?) {
        if (holder != null && item != null) {
            Log.d("HomeCourse", "topic item: $item")

            holder.setText(R.id.course_topic_filter_title, item.title)
            // The title shows only when the adapter reports more than one item; setGone hides it
            // with GONE otherwise.
            val title: Boolean = itemCount > 1
            holder.setGone(R.id.course_topic_filter_title, title)

            val courseTopicFilterTagView = holder.getView<CourseTopicFilterTagView>(R.id.course_topic_filter_tag_list)
            // The listener is set again on each bind, so it always uses the item and view of the
            // current binding.
            courseTopicFilterTagView.setOnTopicFilterTagClickListener(object : OnTopicFilterTagClickListener {
                override fun onTopicFilterTagClicked(tag: String) {
                    // 取消选择当前tag
                    if (mSelectedTopics.contains(tag)) {
                        mSelectedTopics.remove(tag)
                    } else {
                        // 切换tag
                        val oldTag = mSelectedMap[courseTopicFilterTagView]
                        if (!oldTag.isNullOrBlank()) {
                            mSelectedTopics.remove(oldTag)
                        }
                        // 同组内已选话题（包括通过setSelectedTopics恢复的）也一并取消
                        mSelectedTopics.removeAll(item.selections)
                        mSelectedMap[courseTopicFilterTagView] = tag
                        mSelectedTopics.add(tag)
                    }
                    courseTopicFilterTagView.setSelectedTopics(mSelectedTopics)
                    // 这里需要重新设置一次tags刷新ui
                    courseTopicFilterTagView.entityTags = ArrayList(item.selections)
                }
            })

            Log.d("HomeCourse", "topic selections: ${item.selections}")

            courseTopicFilterTagView.setSelectedTopics(mSelectedTopics)
            courseTopicFilterTagView.entityTags = ArrayList(item.selections)
        }
    }

    fun setSelectedTopics(topics: List<String>) {
        mSelectedTopics.clear()
        mSelectedTopics.addAll(topics)
        notifyDataSetChanged()
    }

    fun getSelectedTopics(): List<String> {
        // Returns the adapter's own list, so later clicks change what the caller holds.
        return mSelectedTopics
    }
}
