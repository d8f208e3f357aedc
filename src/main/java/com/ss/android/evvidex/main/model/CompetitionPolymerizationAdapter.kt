/*
 * Fills one competition card per EventModel in a quick-adapter list: the cover image, a tag naming
 * the event kind, the title, and a status line. For each row, convert first picks a branch by
 * event kind (competition, crowd task or contribution task). It then picks a case by the status
 * string that EventStatusUtil returns for that kind. Each case either builds a spannable through
 * EventUtil or formats a closed-state string resource. A missing count becomes zero before it is
 * used.
 */
package com.ss.android.evvidex.main.model

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.extension.toCount
import com.ss.android.evvidex.detail.model.EventStatusUtil
import com.ss.android.evvidex.find.model.EventModel
import com.ss.android.evvidex.util.EventUtil

import platform.android.extension.setVisible

class CompetitionPolymerizationAdapter : BaseQuickAdapter<EventModel, BaseViewHolder>(R.layout.item_competition_card) {


    override fun convert(helper: BaseViewHolder?, item: EventModel?) {
        // A row is bound only when both the holder and the item are present; otherwise convert
        // returns without touching any view.
        if (helper != null && item != null) {
            helper.getView<ImageView>(R.id.item_competition_card_cover)?.apply {
                val url = item.getEventCover(false)
                GlideApp.with(helper.itemView.context).load(url).into(this)
            }
            helper.getView<TextView>(R.id.item_competition_card_tag)?.apply {
                // Visibility is set back to true before the kind is checked, because a recycled
                // view may have been hidden by the else branch for an earlier item.
                setVisible(true)
                when {
                    // The checks run in order, so an item that matches more than one predicate
                    // gets the first tag. Competitions and third-party items share the event tag.
                    item.isCompetition() || item.isThirdParty() -> {
                        text = helper.itemView.context.resources.getString(R.string.activity_tag_type_event)
                    }
                    item.isCrowdTask() -> {
                        text = helper.itemView.context.resources.getString(R.string.activity_tag_type_crowd_task)
                    }
                    item.isContributionTask() -> {
                        text = helper.itemView.context.resources.getString(R.string.activity_tag_type_contribution_task)
                    }
                    else -> {
                        setVisible(false)
                    }
                }
            }
            helper.getView<TextView>(R.id.item_competition_card_title)?.apply {
                text = item.title
            }
            helper.getView<TextView>(R.id.item_competition_card_work)?.apply {
                // Only these three kinds have a status line. Third-party items match none of the
                // branches, so this code assigns them no text.
                if (item.isCompetition()) {
                    when (EventStatusUtil.getEventStatus(item)) {
                        "open" -> {
                            // Open competitions pass the post count and dueDays. Reviewing ones
                            // pass remainingDays instead. For example, posts == null gives a count
                            // of 0.
                            text = EventUtil.generateEventSpannable(
                                    item.posts
                                            ?: 0,
                                    item.dueDays,
                                    "open"
                            )
                        }
                        "reviewing" -> {
                            text = EventUtil.generateEventSpannable(
                                    item.posts
                                            ?: 0,
                                    item.remainingDays,
                                    "reviewing"
                            )
                        }
                        "closed" -> {
                            // Closed competitions use a format resource read from the application
                            // instance, not the view's context, with the post count formatted by
                            // toCount.
                            text = EvviDexApplication.instance().resources.getString(
                                    R.string.home_tab_activity_item_info_pattern_event_closed,
                                    (item.posts
                                            ?: 0).toCount(2, false))
                        }
                    }
                } else if (item.isCrowdTask()) {
                    // Crowd tasks count quant rather than posts. A null quant becomes 0 before it
                    // is formatted.
                    when (EventStatusUtil.getCrowdTaskStatus(item)) {
                        "open" -> {
                            text = EventUtil.generateCrowdTaskSpannable(
                                    item.quant?.toInt()
                                            ?: 0,
                                    item.dueDays,
                                    "open")
                        }
                        "enroll_expired" -> {
                            // Past the enrollment deadline, the spannable gets remainingDays in
                            // place of dueDays.
                            text = EventUtil.generateCrowdTaskSpannable(
                                    item.quant?.toInt()
                                            ?: 0,
                                    item.remainingDays,
                                    "enroll_expired"
                            )
                        }
                        "closed" -> {
                            text = EvviDexApplication.instance().resources.getString(
                                    R.string.home_tab_activity_item_info_pattern_crowd_task_closed,
                                    (item.quant?.toInt()
                                            ?: 0).toCount(2, false))
                        }
                    }
                } else if (item.isContributionTask()) {
                    // Contribution tasks have only two cases. The open spannable takes no status
                    // argument.
                    when (EventStatusUtil.getContributionTaskStatus(item)) {
                        "open" -> {
                            text = EventUtil.generateContributionTaskSpannable(
                                    item.quant?.toInt()
                                            ?: 0,
                                    item.dueDays
                            )
                        }
                        "closed" -> {
                            // The closed pattern takes two counts, quant and selectedCount, and
                            // each falls back to 0 when null.
                            text = EvviDexApplication.instance().resources.getString(
                                    R.string.home_tab_activity_item_info_pattern_contribution_task_closed,
                                    (item.quant?.toInt()
                                            ?: 0).toCount(2, false),
                                    (item.selectedCount
                                            ?: 0).toCount(2, false))
                        }
                    }
                }
            }
        }
    }

}
