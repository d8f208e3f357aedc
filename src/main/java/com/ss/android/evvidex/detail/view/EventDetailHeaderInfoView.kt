/*
 * Fills the name, status badge, info line and owner row of an event detail header from an
 * EventInfoModel, by overriding hooks of BaseDetailHeaderInfoView, which supplies the views and
 * pageLifecycle. Status and info both branch on the string returned by
 * EventStatusUtil.getEventStatus, so the badge and the info text are chosen by the same closed,
 * reviewing or open value. For open events the info text is a SpannableStringBuilder that colours
 * the due-days number. Tapping the owner avatar or name opens that user's page through
 * pageLifecycle.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.toCount
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.model.EventStatusUtil
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.setting.controller.UserPagerActivity
import platform.android.extension.noDoubleClick
import rx.functions.Action1

/**
 * 类说明：活动详情页header头部信息
 */
class EventDetailHeaderInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseDetailHeaderInfoView<EventInfoModel>(context, attrs, defStyleAttr) {

    override fun updateName(item: EventInfoModel) {
        nameTv.text = item.tagName
    }

    override fun updateStatus(item: EventInfoModel) {
        // Only the three listed statuses change the badge; any other value leaves the text, colour
        // and background from the previous bind in place.
        when (EventStatusUtil.getEventStatus(item)) {
            "closed" -> {
                statusTv.text = resources.getString(R.string.event_status_closed)
                statusTv.setTextColor(resources.getColor(R.color.white))
                statusTv.setBackgroundResource(R.drawable.bg_c6c6c6_corner_4dp)
            }
            "reviewing" -> {
                statusTv.text = resources.getString(R.string.event_status_reviewing)
                statusTv.setTextColor(resources.getColor(R.color.blue_3f87ff))
                statusTv.setBackgroundResource(R.drawable.bg_eef4ff_corner_4dp)
            }
            "open" -> {
                statusTv.text = resources.getString(R.string.event_status_open)
                statusTv.setTextColor(resources.getColor(R.color.blue_3f87ff))
                statusTv.setBackgroundResource(R.drawable.bg_eef4ff_corner_4dp)
            }
        }
    }

    override fun updateInfo(item: EventInfoModel) {
        when(EventStatusUtil.getEventStatus(item)){
            "closed" -> {
                // When closed, third-party events get an empty info line, while other events show
                // the post count formatted by toCount.
                val infoStr = if (item.eventType == "third_party") {
                    ""
                } else {
                    resources.getString(R.string.event_detail_info_pattern_closed, item.posts.toInt().toCount(2, false))
                }
                infoTv.text = infoStr
            }
            "reviewing" -> infoTv.text = resources.getString(R.string.event_detail_info_pattern_reviewing, item.posts.toInt().toCount(2, false), item.remainingDays.toString())
            "open" -> {
                infoTv.text = generateOpenStatusInfoStr(item)
            }
        }
    }

    /**
     * Builds the open-state info line: third-party events get the remaining-days pattern with no
     * span, and other events get the posts-and-due-days pattern with the due-days digits coloured
     * gray_22.
     */
    private fun generateOpenStatusInfoStr(item: EventInfoModel): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        if (item.eventType == "third_party") {
            val infoStr = resources.getString(R.string.home_tab_activity_item_info_pattern_third_party_open, item.remainingDays)
            builder.append(infoStr)
        } else {
            val postsStr = item.posts.toInt().toCount(2, false)
            val resultStr = resources.getString(R.string.event_detail_info_pattern_open, postsStr, item.dueDays.toString())
            builder.append(resultStr)
            // Example: postsStr "12" gives start 2 + 9 = 11, and dueDays 5 gives end 12, so one
            // character is coloured; the offset lines up only while the formatted pattern keeps
            // that layout before its second argument.
            val start = postsStr.length + 9//9为完整格式中后一个字符串数字对应的起始位置
            val end = start + item.dueDays.toString().length
            builder.setSpan(ForegroundColorSpan(resources.getColor(R.color.gray_22)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    override fun updateOwner(item: EventInfoModel) {
        val owner = item.ownerSite
        // A missing owner hides both the avatar and the name, so an owner from an earlier bind
        // does not stay visible.
        if (owner == null) {
            ownerAvatarAiv.visibility = View.GONE
            ownerNameTv.visibility = View.GONE
        } else {
            ownerAvatarAiv.visibility = View.VISIBLE
            ownerAvatarAiv.updateItem(pageLifecycle, owner.icon, owner.verifications, owner.verificationList)
            ownerAvatarAiv.noDoubleClick(Action1<Void> {
                gotoUserPage(owner)
            })

            ownerNameTv.visibility = View.VISIBLE
            ownerNameTv.noDoubleClick(Action1<Void> {
                gotoUserPage(owner)
            })
            ownerNameTv.text = owner.name
        }
    }

    private fun gotoUserPage(userModel: UserModel) {
        // The site id is passed as a string, with the page name and refer content id taken from
        // pageLifecycle; if pageLifecycle is null those are null and startActivity is not called.
        val intent = UserPagerActivity.makeIntent(context, userModel.siteId.toString(), pageLifecycle?.toPageRefer()?.pageName, pageLifecycle?.toPageRefer()?.referContentId)
        pageLifecycle?.startActivity(intent)
    }
}
