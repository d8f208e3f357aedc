/*
 * Shows a strip listing the circles, or topics, that a post is also published in: up to two topic
 * cards, plus a caption giving the total topic count. The layout is inflated and its views are
 * looked up once at construction. After that, a caller passes the page lifecycle and topic list to
 * setData, which stores them and fills the views. Clicking a card calls circleItemClickAction with
 * that card's TagModel. Clicking the right caption calls circleMoreClickAction.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.feed.view.BaseFeedViewHolder
import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

class BlogDetailCircleView(context: Context) : RelativeLayout(context) {
    private var topics: ArrayList<TagModel> = ArrayList()
    private var tagId: String = ""
    /**
     * Read when a card is clicked, not when it is configured, so it may be assigned before or
     * after setData; while it is null, card clicks do nothing.
     */
    var circleItemClickAction : Action1<TagModel>? = null
    var circleMoreClickAction : Action0? = null

    init {
        // Inflation must come before assignViews, because the lateinit view fields are found
        // inside the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.layout_circle_selection, this)
        assignViews()
    }

    private lateinit var mCircleLayout: RelativeLayout
    private lateinit var mCircleltv: TextView
    private lateinit var mCirclertv: TextView
    private lateinit var mCircleContainer: LinearLayout
    private lateinit var mCircleLeftItem: RelativeLayout
    private lateinit var mCircleRightItem: RelativeLayout

    /**
     * Each lookup searches only its parent's subtree: the captions come from the outer layout, and
     * both cards come from the container.
     */
    private fun assignViews() {
        mCircleLayout = findViewByIdCompat(R.id.circle_selection_layout) as RelativeLayout
        mCircleltv = mCircleLayout.findViewById(R.id.circle_text_left)
        mCirclertv = mCircleLayout.findViewById(R.id.circle_text_right)
        mCircleContainer = mCircleLayout.findViewById(R.id.circle_selection_container)
        mCircleLeftItem = mCircleContainer.findViewById(R.id.circle_selection_item_1)
        mCircleRightItem = mCircleContainer.findViewById(R.id.circle_selection_item_2)
    }

    fun setData(
        pageLifecycle: PageLifecycle,
        topics: ArrayList<TagModel>,
        tagId: String) {
        this.topics = topics
        this.tagId = tagId
        setPostValue(pageLifecycle, topics)
    }

    /**
     * An empty list hides the whole strip with GONE, so it takes no space. Otherwise the caption
     * counts every topic, but only indices 0 and 1 get cards. For example, five topics show the
     * count 5 and the first two cards. One topic shows one card, because configureRightItem
     * returns early for index 1 and leaves the right card as it was.
     */
    private fun setPostValue(pageLifecycle: PageLifecycle, topics: ArrayList<TagModel>) {
        if (topics.size > 0) {
            mCircleLayout.visibility = View.VISIBLE
            mCircleltv.text = "同时发布于"
            mCirclertv.text = "${topics.size}个圈子可看到"
            mCirclertv.setOnClickListener {
                circleMoreClickAction?.action()
            }
            configureLeftItem(
                pageLifecycle,
                mCircleLeftItem,
                topics, 0)
            configureRightItem(
                pageLifecycle = pageLifecycle,
                mCircleRightItem,
                topics, 1)
        } else {
            mCircleLayout.visibility = View.GONE
        }
    }

    /**
     * True only after a setData call with at least one topic; before any setData, it reflects the
     * visibility set in the layout file.
     */
    fun willShow(): Boolean {
        return mCircleLayout.visibility == View.VISIBLE
    }

    /**
     * Returns early when the index is past the end of the list, leaving the card's visibility as
     * it was.
     */
    private fun configureLeftItem(pageLifecycle: PageLifecycle, view: View, topics: ArrayList<TagModel>, index: Int) {
        if (index >= topics.size) {
            return
        }
        view.visibility = View.VISIBLE
        val model = topics[index]

        val avatarView = view.findViewById<ImageView>(R.id.circle_selection_item_1_avatar)
        val nameView = view.findViewById<TextView>(R.id.circle_selection_item_1_tag)
        val countView = view.findViewById<TextView>(R.id.circle_selection_item_1_size)

        // The avatar is loaded only when there is a cover URL; with a null cover, this method does
        // not touch the avatar view.
        if (model.coverUrl != null) {
            ImageLoaderUtils.displayRoundedImage(
                pageLifecycle,
                model.coverUrl,
                null,
                avatarView,
                DataTools.dip2px(context, 6F),
                EvviDexApplication
                    .instance()
                    .resources
                    .getDrawable(R.drawable.shape_sezhi3_round),
                true
            )
        }

        nameView.text = "#${model.tagName}"
        // participantCount goes through the shared feed formatter before the fixed suffix is
        // appended.
        countView.text =
            "${BaseFeedViewHolder.getFormatCountStr(model.participantCount)}人已加入"

        // Each call replaces the card's click listener, so the model captured by the latest
        // setData call is the one reported.
        view.setOnClickListener {
            circleItemClickAction?.action(model)
        }
    }

    /**
     * Same steps as configureLeftItem, but it looks up the item_2 child ids, because each card's
     * children carry their own ids.
     */
    private fun configureRightItem(pageLifecycle: PageLifecycle, view: View, topics: ArrayList<TagModel>, index: Int) {
        if (index >= topics.size) {
            return
        }
        view.visibility = View.VISIBLE
        val model = topics[index]

        val avatarView = view.findViewById<ImageView>(R.id.circle_selection_item_2_avatar)
        val nameView = view.findViewById<TextView>(R.id.circle_selection_item_2_tag)
        val countView = view.findViewById<TextView>(R.id.circle_selection_item_2_size)

        if (model.coverUrl != null) {
            ImageLoaderUtils.displayRoundedImage(
                pageLifecycle,
                model.coverUrl,
                null,
                avatarView,
                DataTools.dip2px(context, 6F),
                EvviDexApplication
                    .instance()
                    .resources
                    .getDrawable(R.drawable.shape_sezhi3_round),
                true
            )
        }

        nameView.text = "#${model.tagName}"
        countView.text =
            "${BaseFeedViewHolder.getFormatCountStr(model.participantCount)}人已加入"

        view.setOnClickListener {
            circleItemClickAction?.action(model)
        }
    }

    private fun getNormalizedPostCount(count: Int): String {
        if (count < 10000) {
            return count.toString()
        }
        return "${count/10000}万"
    }
}
