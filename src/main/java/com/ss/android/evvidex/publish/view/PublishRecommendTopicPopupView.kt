/*
 * Shows recommended topics in a RecyclerView popup that starts hidden and closes itself after a
 * pick. Every constructor inflates the layout and runs initView, which creates the adapter.
 * updateItems then replaces the adapter's data and its click handling, and show and hide toggle
 * visibility.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.publish.model.PublishRecommendTopicAdapter
import com.ss.android.evvidex.publish.model.RecommendTopicItemModel

import platform.android.extension.bind
import platform.android.extension.setVisible

class PublishRecommendTopicPopupView : RelativeLayout {
    private var mAdapter:PublishRecommendTopicAdapter? = null
    private val mRecyclerView:RecyclerView by bind(R.id.publish_recommend_topic_pop_rv)

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_publish_recommend_topic_popup_view,this)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_publish_recommend_topic_popup_view,this)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_publish_recommend_topic_popup_view,this)
        initView()
    }

    /**
     * Each constructor calls this; calling it again replaces the current adapter with a new, empty
     * one.
     */
    public fun initView(){
        setVisible(this,false)
        mAdapter = PublishRecommendTopicAdapter()
        mRecyclerView.adapter = mAdapter
    }

    public fun updateItems(recommendTopics:List<RecommendTopicItemModel>, itemSelectedCallback:(RecommendTopicItemModel) -> Unit){
        mAdapter?.setNewData(recommendTopics)
        // Scrolls back to the first item so a new list does not open at the old offset.
        mRecyclerView.scrollToPosition(0)
        // The click handler is set again on each update with the latest callback. An item that is
        // not a RecommendTopicItemModel is skipped, but the popup still hides.
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as? RecommendTopicItemModel)?.let {
                itemSelectedCallback.invoke(it)
            }
            hide()
        }
    }

    public fun show(){
        setVisible(this,true)
    }

    public fun hide(){
        setVisible(this,false)
    }

}
