/*
 * Binds a feed card's site section into a list row: avatar, name, follower count, a follow toggle,
 * a description line and up to three preview images. updateWithItem requires siteCard to be
 * non-null and sets every view on each call, hiding the optional ones when their data is missing,
 * so a reused holder shows nothing from its previous card. Follow clicks are not handled here;
 * they are forwarded to userFollowClickAction, which the owner sets. The lateinit views are
 * assigned in init, which has to run before binding.
 */
package com.ss.android.evvidex.feed.view

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.AvatarImageView

import platform.http.PageLifecycle
import platform.util.action.Action2

@LayoutResource(R.layout.item_feed_list_user)
class FollowUserViewHolder(val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder<FeedCard>(itemView) {
    private lateinit var mSmallAvatar: AvatarImageView
    private lateinit var mUserName: TextView
    private lateinit var mFansCount: TextView
    private lateinit var mBtnFollow: CheckBox
    private lateinit var tvDescription: TextView
    private lateinit var ivImageview_1: ImageView
    private lateinit var ivImageview_2: ImageView
    private lateinit var ivImageview_3: ImageView

    override fun init() {
        mSmallAvatar = itemView.findViewById(R.id.avatar_small) as AvatarImageView
        mUserName = itemView.findViewById(R.id.user_name) as TextView
        mFansCount = itemView.findViewById(R.id.fans_count) as TextView
        mBtnFollow = itemView.findViewById(R.id.btn_site_follow) as CheckBox
        tvDescription = itemView.findViewById(R.id.reason_text) as TextView
        ivImageview_1 = itemView.findViewById(R.id.imageview_1) as ImageView
        ivImageview_2 = itemView.findViewById(R.id.imageview_2) as ImageView
        ivImageview_3 = itemView.findViewById(R.id.imageview_3) as ImageView

    }

    override fun updateWithItem(item: FeedCard) {
        val siteCard = item.siteCard
        // The !! throws when the card has no siteCard. The avatar also receives both pieces of
        // verification data.
        mSmallAvatar.updateItem(pageLifecycle, siteCard!!.icon, siteCard.verifications, siteCard.verification_list)
        mUserName.text = siteCard.name
        // The count line appears only for a positive follower count. Zero hides it with GONE, so
        // it takes no space.
        if (siteCard.followers > 0) {
            mFansCount.text = mFansCount.context.getString(R.string.user_fans_tip, siteCard.followers)
            mFansCount.visibility = View.VISIBLE
        } else {
            mFansCount.visibility = View.GONE
        }
        mBtnFollow.visibility = View.VISIBLE
        // The label depends on both follow directions, while the checked state follows
        // is_following alone.
        mBtnFollow.text = Utils.getFollowText(siteCard.is_following, siteCard.is_follower)
        mBtnFollow.isChecked = siteCard.is_following
        // The lambda reads userFollowClickAction at click time, so an action set after binding
        // still applies. With none set, the click does nothing beyond the CheckBox's own toggle.
        mBtnFollow.setOnClickListener {
            userFollowClickAction?.action(siteCard, mBtnFollow)
        }
        val builder = StringBuilder()
        // Verification reasons, when any exist, replace the description. They are joined with no
        // separator, so reasons "A" and "B" show as "AB".
        if (siteCard.verification_list != null && siteCard.verification_list.size > 0) {
            for (i in siteCard.verification_list) {
                builder.append(i.verification_reason)
            }
        } else {
            builder.append(siteCard.description)
        }
        // The description line is hidden when the joined text is empty.
        if (!TextUtils.isEmpty(builder)) {
            tvDescription.text = builder.toString()
            tvDescription.visibility = View.VISIBLE
        } else {
            tvDescription.visibility = View.GONE
        }
        // Clearing all three slots first means a reused holder does not keep showing an earlier
        // card's images while loading, or in slots this card has no image for.
        ivImageview_1.setImageDrawable(null)
        ivImageview_2.setImageDrawable(null)
        ivImageview_3.setImageDrawable(null)
        // A null image list counts as zero. Only the first three entries are shown, each in its
        // own slot.
        when (val size = siteCard.images?.size ?: 0) {
            in 1..Integer.MAX_VALUE -> {
                val imageEntity = siteCard.images[0] as ImageEntity
                // Each URL is the image_url format filled with user_id, "l" and img_id, appended
                // to API_IMAGE_SERVER_URL. The ImageEntity cast throws if an entry is another
                // type.
                val imagePath = EvviDexApplication.instance().getString(R.string.image_url, imageEntity.user_id, "l", imageEntity.img_id)
                val url = Urls.API_IMAGE_SERVER_URL + imagePath
                ImageLoaderUtils.displayImage(pageLifecycle, url, ivImageview_1)
                if (size >= 2) {
                    var imageEntity = siteCard.images[1] as ImageEntity
                    var imagePath = EvviDexApplication.instance().getString(R.string.image_url, imageEntity.user_id, "l", imageEntity.img_id)
                    var url = Urls.API_IMAGE_SERVER_URL + imagePath
                    ImageLoaderUtils.displayImage(pageLifecycle, url, ivImageview_2)
                    if (size >= 3) {
                        imageEntity = siteCard.images[2] as ImageEntity
                        imagePath = EvviDexApplication.instance().getString(R.string.image_url, imageEntity.user_id, "l", imageEntity.img_id)
                        url = Urls.API_IMAGE_SERVER_URL + imagePath
                        ImageLoaderUtils.displayImage(pageLifecycle, url, ivImageview_3)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Set by the owner to handle follow clicks; it receives the bound site and the button.
     */
    var userFollowClickAction: Action2<SiteEntity, CheckBox>? = null

    companion object {
        /**
         * Builds the item view with makeView for this class and wraps it with the given lifecycle.
         */
        @JvmStatic fun make(pageLifecycle: PageLifecycle): FollowUserViewHolder {
            val view = makeView(FollowUserViewHolder::class.java)
            return FollowUserViewHolder(pageLifecycle, view)
        }
    }
}
