/*
 * Fills one home-tab list row from an EventModel, with update as the single entry point that runs
 * seven private steps in a fixed order. Each step reads the model and writes text, visibility or a
 * background onto views looked up by id from itemView. The steps share the views, not data:
 * updatePrize and updateCashPrice both set prizeIconIv's visibility, and because updateCashPrice
 * runs last, its cash or non-cash choice is what the row finally shows. The cover image loads
 * asynchronously through a request tied to the supplied PageLifecycle.
 */
package com.ss.android.evvidex.main.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.extension.toCount
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.detail.model.EventStatusUtil
import com.ss.android.evvidex.find.model.EventModel
import com.ss.android.evvidex.util.EventUtil

import platform.http.PageLifecycle

class HomeTabActivityHolder(v: View) : BaseViewHolder(v) {

    /**
     * Each view field resolves its view inside itemView through the bind delegate; this container
     * is touched only by setItemPaddingBottom.
     */
    private val mItemParentView by bind<View>(itemView, R.id.item_home_tab_parent_container)
    private val imageIv by bind<ImageView>(itemView, R.id.item_image)
    private val tagTv by bind<TextView>(itemView, R.id.item_tag)
    private val titleTv by bind<TextView>(itemView, R.id.item_title)
    private val prizeIconIv by bind<ImageView>(itemView, R.id.item_prize_icon)
    private val cashPrizeIconIv by bind<ImageView>(itemView, R.id.item_cash_prize_icon)
    private val prizeDescriptionTv by bind<TextView>(itemView, R.id.item_prize_description)
    private val participateTv by bind<TextView>(itemView, R.id.item_participate)
    private val infoTv by bind<TextView>(itemView, R.id.item_info)
    /**
     * Shown, and given a progress value, only for cash-type items.
     */
    private val mViewBonusSharingProgressBar by bind<BonusSharingProgressBarView>(itemView, R.id.view_bonus_sharing_progress_bar)

    /**
     * Call once per bind; updateCashPrice must stay after updatePrize, or the prize icon
     * visibility would follow prizeDesc instead of the cash type.
     */
    fun update(pageLifecycle:PageLifecycle,item: EventModel) {
        updateImage(pageLifecycle,item)
        updateTag(item)
        updateTitle(item)
        updatePrize(item)
        updateInfo(item)
        updateParticipate(item)
        updateCashPrice(item)
    }

    /**
     * Uses the list-style cover from getEventCover(true); the chain is null-safe, so if
     * genGlideRequests returns null nothing is loaded and the view keeps its current drawable.
     */
    private fun updateImage(pageLifecycle: PageLifecycle, item: EventModel) {
        val imgUrl = item.getEventCover(true)
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped bitmap; the
        // radius is 4 passed through getDp and truncated to Int, then the result cross-fades in.
        ImageLoaderUtils.genGlideRequests(pageLifecycle, imageIv.context, imageIv)
                ?.load(imgUrl)
                ?.transforms(CenterCrop(), RoundedCorners(4.getDp().toInt()))
                ?.transition(DrawableTransitionOptions.withCrossFade())
                ?.into(imageIv)
    }

    private fun updateTag(item: EventModel) {
        // Visibility is reset to VISIBLE first so a recycled row that was hidden for an untyped
        // item shows the tag again; only items matching none of the types end up GONE.
        tagTv.visibility = View.VISIBLE
        // The checks run in order, so an item that is both a competition and a crowd task gets the
        // event tag; competitions and third-party items share the same tag text.
        when {
            (item.isCompetition() || item.isThirdParty()) -> tagTv.text = itemView.context.resources.getString(R.string.activity_tag_type_event)
            item.isCrowdTask() -> tagTv.text = itemView.context.resources.getString(R.string.activity_tag_type_crowd_task)
            item.isContributionTask() -> tagTv.text = itemView.context.resources.getString(R.string.activity_tag_type_contribution_task)
            else -> tagTv.visibility = View.GONE
        }
    }

    private fun updateTitle(item: EventModel) {
        titleTv.text = item.title
    }

    private fun updatePrize(item: EventModel) {
        // An empty description hides both the icon and the text, although updateCashPrice later
        // sets the icon's visibility again.
        if (item.prizeDesc.isNotEmpty()) {
            prizeIconIv.visibility = View.VISIBLE
            prizeDescriptionTv.visibility = View.VISIBLE
            prizeDescriptionTv.text = item.prizeDesc
        } else {
            prizeIconIv.visibility = View.GONE
            prizeDescriptionTv.visibility = View.GONE
        }
    }

    /**
     * Picks the label and background of the action chip from the item type and its status string;
     * the first matching type wins, and third-party items reuse the competition open and closed
     * labels.
     */
    private fun updateParticipate(item: EventModel) {
        if (item.isCompetition()) {
            when (EventStatusUtil.getEventStatus(item)) {
                "open" -> {
                    participateTv.text = itemView.resources.getString(R.string.home_tab_activity_item_event_open)
                    // Open, actionable states use this background; every closed, reviewing,
                    // enrolled or expired state uses the other one.
                    participateTv.setBackgroundResource(R.drawable.bg_fd2866_corner_12dp)
                }
                "closed" -> {
                    participateTv.text = itemView.resources.getString(R.string.home_tab_activity_item_event_closed)
                    participateTv.setBackgroundResource(R.drawable.bg_c6c6c6_corner_12dp)
                }
                "reviewing" -> {
                    participateTv.text = itemView.resources.getString(R.string.home_tab_activity_item_event_reviewing)
                    participateTv.setBackgroundResource(R.drawable.bg_c6c6c6_corner_12dp)
                }
            }
        } else if (item.isCrowdTask()) {
            when (EventStatusUtil.getCrowdTaskStatus(item)) {
                "open" -> {
                    // A null or zero signUpStatus counts as not signed up; any other value shows
                    // the enrolled label instead of the open one.
                    if (item.signUpStatus == null || item.signUpStatus == 0) {
                        participateTv.text = itemView.resources.getString(R.string.home_tab_activity_item_crowd_task_open)
                        participateTv.setBackgroundResource(R.drawable.bg_fd2866_corner_12dp)
                    } else {
                        participateTv.text = itemView.resources.getString(R.string.home_tab_activity_item_crowd_task_enrolled)
                        participateTv.setBackgroundResource(R.drawable.bg_c6c6c6_corner_12dp)
                    }
                }
                "closed" -> {
                    participateTv.text = itemView.resources.getString(R.string.home_tab_activity_item_crowd_task_closed)
                    participateTv.setBackgroundResource(R.drawable.bg_c6c6c6_corner_12dp)
                }
                "enroll_expired" -> {
                    // Here only an explicit 0 shows the expired label; null or any non-zero value
                    // shows enrolled, so null is handled differently than in the open case.
                    if (item.signUpStatus != null && item.signUpStatus == 0) {
                        participateTv.text = itemView.resources.getString(R.string.home_tab_activity_item_crowd_task_enroll_expired)
                    } else {
                        participateTv.text = itemView.resources.getString(R.string.home_tab_activity_item_crowd_task_enrolled)
                    }
                    participateTv.setBackgroundResource(R.drawable.bg_c6c6c6_corner_12dp)
                }
            }
        } else if (item.isContributionTask()){
            when (EventStatusUtil.getContributionTaskStatus(item)) {
                "open" -> {
                    participateTv.text = itemView.resources.getString(R.string.home_tab_activity_item_event_open)
                    participateTv.setBackgroundResource(R.drawable.bg_fd2866_corner_12dp)
                }
                "closed" -> {
                    participateTv.text = itemView.resources.getString(R.string.home_tab_activity_item_event_closed)
                    participateTv.setBackgroundResource(R.drawable.bg_c6c6c6_corner_12dp)
                }
            }
        }else if (item.isThirdParty()){
            // Third-party status comes from the contribution-task status function, not from the
            // event one.
            when (EventStatusUtil.getContributionTaskStatus(item)) {
                "open" -> {
                    participateTv.text = itemView.resources.getString(R.string.home_tab_activity_item_event_open)
                    participateTv.setBackgroundResource(R.drawable.bg_fd2866_corner_12dp)
                }
                "closed" -> {
                    participateTv.text = itemView.resources.getString(R.string.home_tab_activity_item_event_closed)
                    participateTv.setBackgroundResource(R.drawable.bg_c6c6c6_corner_12dp)
                }
            }
        }
    }

    /**
     * Builds the info line per type and status; missing post and selected counts default to 0, and
     * quant, a string, defaults to "0" but is parsed with toInt, which throws
     * NumberFormatException on non-numeric text.
     */
    private fun updateInfo(item: EventModel) {
        if (item.isCompetition()) {
            when (EventStatusUtil.getEventStatus(item)) {
                "open" -> {
                    // Open passes dueDays while reviewing passes remainingDays, both with the post
                    // count and the status string to the same spannable builder.
                    infoTv.text = EventUtil.generateEventSpannable(item.posts ?: 0, item.dueDays, "open")
                }
                "closed" -> {
                    infoTv.text = itemView.resources.getString(R.string.home_tab_activity_item_info_pattern_event_closed, (item.posts ?: 0).toCount(2, false))
                }
                "reviewing" -> {
                    infoTv.text = EventUtil.generateEventSpannable(
                            item.posts ?: 0,
                            item.remainingDays,
                            "reviewing")
                }
            }
        } else if (item.isCrowdTask()) {
            when (EventStatusUtil.getCrowdTaskStatus(item)) {
                "open" -> {
                    infoTv.text = EventUtil.generateCrowdTaskSpannable(
                            (item.quant ?: "0").toInt(),
                            item.dueDays,
                            "open")
                }
                "closed" -> {
                    infoTv.text = itemView.resources.getString(R.string.home_tab_activity_item_info_pattern_crowd_task_closed, (item.quant ?: "0").toInt().toCount(2, false))
                }
                "enroll_expired" -> {
                    // The expired-enrollment case uses remainingDays instead of dueDays.
                    infoTv.text = EventUtil.generateCrowdTaskSpannable(
                            (item.quant ?: "0").toInt(),
                            item.remainingDays,
                            "enroll_expired")
                }
            }
        } else if (item.isContributionTask()) {
            when (EventStatusUtil.getContributionTaskStatus(item)) {
                "open" -> {
                    infoTv.text = EventUtil.generateContributionTaskSpannable(
                            (item.quant ?: "0").toInt(),
                            item.dueDays
                    )
                }
                "closed" -> {
                    // The closed contribution pattern takes two formatted counts: the parsed
                    // quant, then selectedCount.
                    infoTv.text = itemView.resources.getString(R.string.home_tab_activity_item_info_pattern_contribution_task_closed, (item.quant
                            ?: "0").toInt().toCount(2, false), (item.selectedCount ?: 0).toCount(2, false))
                }
            }
        }else if (item.isThirdParty()){
            when (EventStatusUtil.getContributionTaskStatus(item)) {
                "open" -> {
                    // The raw remainingDays value is formatted straight into the third-party open
                    // pattern.
                    infoTv.text = itemView.resources.getString(R.string.home_tab_activity_item_info_pattern_third_party_open, item.remainingDays)
                }
                "closed" -> {
                    // Third-party closed items reuse the crowd-task closed label rather than a
                    // pattern with counts.
                    infoTv.text = itemView.resources.getString(R.string.home_tab_activity_item_crowd_task_closed)
                }
            }
        }
    }

    /**
     * Decides the final visibility of prizeIconIv: a cash item shows the cash icon and the
     * progress bar and hides the prize icon even when prizeDesc is set; a non-cash item with an
     * empty prizeDesc still gets the prize icon shown, while its description stays hidden.
     */
    private fun updateCashPrice(item: EventModel) {
        if (item.isCashType()) {
            cashPrizeIconIv.visibility = View.VISIBLE
            prizeIconIv.visibility = View.GONE

            mViewBonusSharingProgressBar.visibility = View.VISIBLE
            mViewBonusSharingProgressBar.updateProgress(item.progress)
        } else {
            cashPrizeIconIv.visibility = View.GONE
            prizeIconIv.visibility = View.VISIBLE

            mViewBonusSharingProgressBar.visibility = View.GONE
        }
    }

    /**
     * Replaces only the bottom padding of the parent container, keeping the current left, top and
     * right values; setPadding takes pixels, so callers pass a pixel value.
     */
    fun setItemPaddingBottom(paddingBottom:Int){
        mItemParentView.setPadding(mItemParentView.paddingLeft,mItemParentView.paddingTop,mItemParentView.paddingRight,paddingBottom)
    }
}
