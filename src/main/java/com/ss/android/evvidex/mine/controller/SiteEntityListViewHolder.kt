/*
 * Binds one SiteEntity into a follower-list row: avatar, name, medal tag, topic-master tag,
 * description line, follow checkbox and an optional visit time. When the entity's enableShow is
 * false, the avatar and name are blurred and the follow button opens a check-in equity page
 * instead. A follow tap first updates the item and label, then updateFollowState sends the request
 * through UserHttpAgent and either flips the checkbox back or posts EventBus events. init must run
 * before updateWithItem because every view field is lateinit, and the owner sets medalClickAction,
 * mShowItemVisitTime and mHideFollowBtn before binding.
 */
package com.ss.android.evvidex.mine.controller

import android.graphics.BlurMaskFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.style.MaskFilterSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.eventbus.UserFollowSuccessEvent
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.equity.CheckInEquityActivity
import com.ss.android.evvidex.medal.model.MedalInfoModel
import com.ss.android.evvidex.medal.view.UserMedalTagView
import com.ss.android.evvidex.mine.model.UserHttpAgent

import de.greenrobot.event.EventBus

import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.util.action.Action1

@LayoutResource(R.layout.follower_list_item)
class SiteEntityListViewHolder(val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder<SiteEntity>(itemView) {

    /**
     * Receives the row's site_id when the medal tag of a visible user is tapped; while null, medal
     * taps do nothing.
     */
    var medalClickAction: Action1<String>? = null

    private lateinit var mAvatarImage: AvatarImageView
    private lateinit var mUserName: TextView
    private lateinit var vUserMedal: UserMedalTagView
    private lateinit var mContent: TextView
    private lateinit var mFollowSet: CheckBox
    private lateinit var topicMasterView: View
    private lateinit var visitTimeTv: TextView

    var mShowItemVisitTime: Boolean = false //列表显示访问时间
    /**
     * When true, the follow checkbox is hidden on every row, not just on the current user's own
     * row.
     */
    var mHideFollowBtn: Boolean = false

    /**
     * Looks up every row view once; updateWithItem relies on these lateinit fields already being
     * set.
     */
    override fun init() {
        mAvatarImage = itemView.findViewById<View>(R.id.follow_avatar) as AvatarImageView
        mUserName = itemView.findViewById<View>(R.id.follow_name) as TextView
        vUserMedal = itemView.findViewById<View>(R.id.v_user_medal) as UserMedalTagView
        mContent = itemView.findViewById<View>(R.id.follow_desc) as TextView
        mFollowSet = itemView.findViewById<View>(R.id.follow_set) as CheckBox
        topicMasterView = itemView.findViewById<View>(R.id.follow_item_item_topic_master_tag)
        visitTimeTv = itemView.findViewById<View>(R.id.follow_visit_time) as TextView
    }

    override fun updateWithItem(item: SiteEntity) {

        // Hidden entities get a blurred avatar, and the site_id is kept as the avatar's view tag.
        mAvatarImage.setBlurAvatarState(!item.enableShow)
        mAvatarImage.updateItem(pageLifecycle, item.icon, item.verifications, item.verification_list)
        mAvatarImage.setTag(item.site_id)
        if (item.enableShow) {
            mUserName.text = item.name
        } else {
            // The blur comes from a span, so the name text itself is unchanged.
            setTextWithBlurMask(mUserName, item.name)
        }

        // The tag needs both a positive count and a worn medal, e.g. a count of 3 with a null
        // wearModel still hides it.
        val medalNum: Int = item.userMedalModel?.obtainedMedalCount ?: 0
        val wearModel: MedalInfoModel? = item.userMedalModel?.wearMedalModel
        if (medalNum > 0 && wearModel != null) {
            vUserMedal.setVisible(true)
            vUserMedal.update(wearModel)
            vUserMedal.setOnClickListener {
                // The listener closes over this item, so it checks enableShow and site_id at tap
                // time and ignores hidden or id-less rows.
                if (!item.enableShow) return@setOnClickListener
                if (medalClickAction != null && !item.site_id.isNullOrEmpty()) {
                    medalClickAction?.action(item.site_id)
                }
            }
        } else {
            vUserMedal.setVisible(false)
        }

        topicMasterView.setVisible(item.membership == 1)

        // The first verification reason takes precedence over the description, and a null or empty
        // description hides the line.
        if (item.showVerificationTitle()) {
            mContent.text = item.verification_list[0]?.verification_reason
            mContent.setVisible(true)
        } else {
            val description = item.description
            if (!description.isNullOrEmpty()) {
                mContent.text = item.description
                mContent.setVisible(true)
            } else {
                mContent.setVisible(false)
            }
        }

        if (item.enableShow) {
            mFollowSet.text = Utils.getSiteEntityFollowText(item.is_following, item.is_follower)
        } else {
            // Hidden entities show this fixed label whatever their follow state is.
            mFollowSet.text = "看看是谁"
        }

        mFollowSet.isChecked = if (item.enableShow)  item.is_following else false
        // The user's own row never shows the button, whatever mHideFollowBtn says.
        if (item.site_id == AccountManager.instance().userId) {
            mFollowSet.setVisible(false)
        } else {
            mFollowSet.setVisible(!mHideFollowBtn)
        }

        // The CheckBox has already toggled isChecked when this runs, so every branch below sees
        // the new state.
        mFollowSet.setOnClickListener {
            val activity = pageLifecycle.toActivity() ?: return@setOnClickListener
            if (!AccountManager.instance().isLogin) {
                // Not logged in: undo the toggle, then open login with a slide-up transition.
                mFollowSet.isChecked = !mFollowSet.isChecked
                IntentUtils.startLoginStartActivity(activity, activity.pageName, activity.pageName, null)
                activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                return@setOnClickListener
            }

            // Hidden entity: force it unchecked and open the equity page with "visitor"; nothing
            // opens if there is no page refer.
            if (!item.enableShow) {
                mFollowSet.isChecked = false
                val refer = (pageLifecycle.toPageRefer())?.pageRefer ?: return@setOnClickListener
                pageLifecycle.startActivity(CheckInEquityActivity.makeIntent(refer, null, "visitor"))
                return@setOnClickListener
            }
            // The item and label change before the request; the request callback flips only the
            // checkbox back if it fails.
            item.is_following = mFollowSet.isChecked
            mFollowSet.text = Utils.getFollowText(item.is_following, item.is_follower)
            updateFollowState(mFollowSet.isChecked, item)
            LogFacade.follow(item.site_id, if (mFollowSet.isChecked()) "Y" else "N", "", pageLifecycle.toPageRefer()?.pageName ?: "", pageLifecycle.toPageRefer()?.pageRefer ?: "")
        }

        if (mShowItemVisitTime) {
            visitTimeTv.setVisible(true)
            // visitAt is formatted by DateTimeUtils.formatCommonFormat.
            visitTimeTv.text = DateTimeUtils.formatCommonFormat(item.visitAt)
        }
    }

    /**
     * Sends nothing when site_id is empty or there is no activity. A null response flips the
     * checkbox and label back; otherwise it shows a toast, posts UserSiteUpdateEvent and
     * UserFollowStateEvent with the server's follow flag, and also posts UserFollowSuccessEvent if
     * the box is checked.
     */
    private fun updateFollowState(follow: Boolean, siteEntity: SiteEntity) {
        val siteId = siteEntity.site_id
        if (siteId.isEmpty()) {
            return
        }

        val activity = pageLifecycle.toActivity() ?: return
        UserHttpAgent.updateUserFollowState(activity, follow, siteEntity.site_id, activity.pageName) {
            if (it == null) {
                mFollowSet.isChecked = !mFollowSet.isChecked
                mFollowSet.text = Utils.getFollowText(mFollowSet.isChecked, siteEntity.is_follower)
            } else {
                ToastUtils.showCenter(it.isShowPoint())
                EventBus.getDefault().post(UserSiteUpdateEvent())
                EventBus.getDefault().post(
                        UserFollowStateEvent(it.isFollow(), siteEntity.site_id, pageLifecycle.toPageRefer()?.pageName ?: ""))
                if (mFollowSet.isChecked) {
                    EventBus.getDefault().post(UserFollowSuccessEvent(siteEntity))
                }
            }
        }
    }

    /**
     * BlurMaskFilter is not drawn under hardware acceleration, so the view switches to a software
     * layer; radius 10 covers the whole string, and blank strings set nothing.
     */
    private fun setTextWithBlurMask(textView: TextView, str: String) {
        if (str.isNotBlank()) {
            textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            val spannableName: SpannableString = SpannableString(str)
            spannableName.setSpan(MaskFilterSpan(BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL)), 0, spannableName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            textView.text = spannableName
        }
    }

    companion object {
        /**
         * Builds the holder around the view that makeView returns for this class.
         */
        fun make(pageLifecycle: PageLifecycle): SiteEntityListViewHolder {
            val view = makeView(SiteEntityListViewHolder::class.java)
            return SiteEntityListViewHolder(pageLifecycle, view)
        }
    }

}
