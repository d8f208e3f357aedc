/*
 * Row view holder for a score prompt with a close button, a good-score text and a feedback text.
 * Constructing it logs an appearance for the page name. make() builds the annotated layout before
 * calling the constructor. init() must assign the three lateinit views before updateWithItem runs,
 * which then attaches click listeners that pass this holder to whichever callback field is set.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.LogFacade

import platform.util.action.Action1

@LayoutResource(R.layout.item_feed_list_score)
class RecommendScoreViewHolder(val pageRefer: PageRefer,itemView: View) : BaseViewHolder<FeedCard>(itemView) {

    var scoreCloseClickAction: Action1<RecommendScoreViewHolder>? = null

    var goodScoreClickAction: Action1<RecommendScoreViewHolder>? = null

    var feedbackClickAction: Action1<RecommendScoreViewHolder>? = null

    private lateinit var mBtnClose: ImageView
    private lateinit var mGoodScore: TextView
    private lateinit var mFeedback: TextView

    init {
        // Runs once per construction, so each new holder logs one appearance, not each bind.
        LogFacade.scoreAppearance(pageRefer.pageName)
    }

    companion object {
        @JvmStatic
        fun make(pageRefer: PageRefer): RecommendScoreViewHolder {
            val itemView = makeView(RecommendScoreViewHolder::class.java)
            return RecommendScoreViewHolder(pageRefer,itemView)
        }
    }

    override fun init() {
        mBtnClose = itemView.findViewById(R.id.btn_banner_close)
        mGoodScore = itemView.findViewById(R.id.good_score_txt)
        mFeedback = itemView.findViewById(R.id.bad_score_txt)
    }

    override fun updateWithItem(item: FeedCard) {
        // The item is unused. Listeners are reattached on every bind and read the callback fields
        // only when clicked, so callbacks can be set after binding, and a null field makes the
        // click do nothing.
        mBtnClose.setOnClickListener {
            scoreCloseClickAction?.action(this)
        }
        mGoodScore.setOnClickListener {
            goodScoreClickAction?.action(this)
        }
        mFeedback.setOnClickListener {
            feedbackClickAction?.action(this)
        }
    }
}
