/*
 * Binds SiteEntity rows into follower_list_item for a BaseQuickAdapter list. convert fills in the
 * avatar, name, medal, membership tag, description and follow button. It also registers the medal
 * and the follow button as child clicks, which the adapter's click listener handles.
 * onViewRecycled uses the same PageLifecycle to clear the avatar image load of a row that is being
 * reused.
 */
package com.ss.android.evvidex.detail.model

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.AvatarImageView

import platform.http.PageLifecycle

class FollowSiteAdapter(private val mPageLifecycle: PageLifecycle) : BaseQuickAdapter<SiteEntity, BaseViewHolder>(R.layout.follower_list_item) {

    override fun convert(helper: BaseViewHolder?, item: SiteEntity?) {
        if(item == null || helper == null) return
        helper.getView<AvatarImageView>(R.id.follow_avatar)
                .updateItem(mPageLifecycle, item.icon, item.verifications, item.verification_list)
        helper.setText(R.id.follow_name, item.name)

        // Here setGone(id, true) makes the view visible; the medal shows only when obtainedNum is
        // above zero and a worn medal is set.
        if(item.userMedal.obtainedNum > 0 && item.userMedal.wearMedalMode != null) {
            helper.setGone(R.id.iv_user_medal_mark, true)
            ImageLoaderUtils.displayImage(mPageLifecycle, item.userMedal.wearMedalMode!!.iconActiveUrl, helper.getView<ImageView>(R.id.iv_user_medal_mark), R.drawable.transparent)
            helper.addOnClickListener(R.id.iv_user_medal_mark)
        } else {
            helper.setGone(R.id.iv_user_medal_mark, false)
        }
        helper.setGone(R.id.follow_item_item_topic_master_tag, item.membership == 1)

        // The first verification reason wins when showVerificationTitle is true, otherwise the
        // description or an empty string; the follow button is hidden on the signed-in user's own
        // row.
        helper.setText(R.id.follow_desc, if (item.showVerificationTitle()) item.verification_list[0].verification_reason else if(TextUtils.isEmpty(item.description)) "" else item.description)
                .setText(R.id.follow_set, Utils.getFollowText(item.is_following, item.is_follower))
                .setChecked(R.id.follow_set, item.is_following)
                .setGone(R.id.follow_set, !TextUtils.equals(item.site_id, AccountManager.userId))
                .addOnClickListener(R.id.follow_set)
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        val genGlideRequests = ImageLoaderUtils.genGlideRequests(mPageLifecycle, holder.itemView.context)
        // Without a request manager there is nothing to clear.
        if(genGlideRequests == null) return
        holder.getView<AvatarImageView>(R.id.follow_avatar)?.run {
            ivAvatar?.run {
                ImageLoaderUtils.clearView(genGlideRequests, mPageLifecycle, this)
            }
        }
    }
}
