/*
 * Fills the contribution task detail header from a ContributionTask by overriding the per-part
 * hooks of BaseDetailHeaderInfoView: title, status badge, summary line and owner row. The views it
 * writes and pageLifecycle come from the base class. The status badge and the summary line make
 * the same open-or-closed choice on crowdStatus. Taps on the owner's avatar or name open that
 * owner's user page through pageLifecycle.
 */
package com.ss.android.evvidex.detail.contributiontask.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.extension.toCount
import com.ss.android.evvidex.common.model.bean.ContributionTask
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.view.BaseDetailHeaderInfoView
import com.ss.android.evvidex.setting.controller.UserPagerActivity

import platform.android.extension.noDoubleClick

class ContributionTaskDetailHeaderInfoView : BaseDetailHeaderInfoView<ContributionTask> {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun updateName(item: ContributionTask) {
        nameTv.text = item.title
    }

    override fun updateStatus(item: ContributionTask) {
        // Only the exact value "closed" selects the grey closed badge; null or any other status,
        // such as "open", gets the blue open badge.
        if (item.crowdStatus != "closed") {
            statusTv.text = resources.getString(R.string.contribution_task_status_open)
            statusTv.setBackgroundResource(R.drawable.bg_eef4ff_corner_4dp)
            statusTv.setTextColor(resources.getColor(R.color.blue_3f87ff))
        } else {
            statusTv.text = resources.getString(R.string.contribution_task_status_closed)
            statusTv.setBackgroundResource(R.drawable.bg_c6c6c6_corner_4dp)
            statusTv.setTextColor(resources.getColor(R.color.white))
        }
    }

    override fun updateInfo(item: ContributionTask) {
        if (item.crowdStatus != "closed") {
            // Missing counts are shown as 0 rather than left blank; both numbers go through the
            // same toCount(2, false) formatting.
            val contributionCount = (item.submissionCount ?: 0).toCount(2, false)
            val days = (item.dueDays ?: 0).toCount(2, false)
            // The span offsets depend on the string resource layout. With contributionCount "12"
            // and days "3", the span runs from 11 to 12. If the open pattern's text before the
            // days changes length, these offsets must change with it.
            infoTv.text = SpannableStringBuilder().apply {
                append(resources.getString(R.string.contribution_task_info_pattern_open, contributionCount, days))
                // highlight the due days, which follow the count and 9 fixed characters of the pattern
                setSpan(ForegroundColorSpan(resources.getColor(R.color.gray_22)), contributionCount.length + 9, contributionCount.length + 9 + days.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        } else {
            // A closed task shows the submission count and the selected count instead of the due
            // days, and gets no highlight span.
            infoTv.text = resources.getString(R.string.contribution_task_info_pattern_closed, (item.submissionCount
                    ?: 0).toCount(2, false), (item.selectedCount ?: 0).toCount(2, false))
        }
    }

    override fun updateOwner(item: ContributionTask) {
        val siteEntity = item.siteEntity
        // Without a site entity, both avatar and name are hidden, so no stale owner from an
        // earlier update stays visible.
        if (siteEntity == null) {
            ownerAvatarAiv.visibility = View.GONE
            ownerNameTv.visibility = View.GONE
        } else {
            ownerAvatarAiv.visibility = View.VISIBLE
            ownerNameTv.visibility = View.VISIBLE
            ownerAvatarAiv.updateItem(pageLifecycle, siteEntity.icon, siteEntity.verifications, siteEntity.verification_list)
            // The tap handlers are set again on each update, so they capture the current
            // siteEntity and always open the latest owner.
            ownerAvatarAiv.noDoubleClick {
                gotoUserPage(siteEntity)
            }
            ownerNameTv.noDoubleClick {
                gotoUserPage(siteEntity)
            }
            ownerNameTv.text = siteEntity.name
        }
    }

    private fun gotoUserPage(siteEntity: SiteEntity) {
        // The page name and refer content id passed as referral data are read from pageLifecycle.
        // If pageLifecycle is null, they are null and the intent is built but never started.
        UserPagerActivity.makeIntent(context, siteEntity.site_id, pageLifecycle?.toPageRefer()?.pageName, pageLifecycle?.toPageRefer()?.referContentId).apply {
            pageLifecycle?.startActivity(this)
        }
    }
}
