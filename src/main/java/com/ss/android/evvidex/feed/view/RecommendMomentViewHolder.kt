/*
 * Binds the moment card of a FeedCard into a recycled feed row, choosing one of three layouts from
 * the card's album and storage-permission flags and whether a moment is present. Clicks lead to
 * the moments list, to binding a moment through the page's binder, or to an authorization request.
 * When authorization succeeds, the dialog callbacks change the same MomentCard in place and call
 * updateWithItem again, so the row redraws from the updated card. Every click path first needs a
 * page refer from mLifecycle and does nothing without one.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.lorriren.moment.EventTracker
import com.ss.android.evvidex.lorriren.moment.LifecycleBinderProvider
import com.ss.android.evvidex.lorriren.moment.MomentAuthorizedDialog
import com.ss.android.evvidex.lorriren.moment.MomentAuthorizer
import com.ss.android.evvidex.lorriren.moment.MomentsActivity
import com.ss.android.evvidex.lorriren.moment.TCMoment
import com.ss.android.evvidex.feed.model.MomentCard

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle

import rx.functions.Action1

import widget.RoundedImageView

@LayoutResource(R.layout.feed_list_item_moment)
class RecommendMomentViewHolder(private val mLifecycle: PageLifecycle, itemView: View) :
    BaseViewHolder<FeedCard>(itemView) {

    private val mViewMoreView by bind<View>(itemView, R.id.home_moment_tv_view_more)
    private val mCoverView by bind<RoundedImageView>(itemView, R.id.home_moment_iv_cover)
    private val mTitleView by bind<TextView>(itemView, R.id.home_moment_tv_moment_title)
    private val mCheckNowView by bind<TextView>(itemView, R.id.home_moment_tv_moment_check_now)

    override fun init() {}

    /**
     * With a null moment the event type is sent as the string "null", because Kotlin's toString on
     * null gives that, and the moment id is sent as "".
     */
    private fun gotoMomentsActivity(moment: TCMoment?) {
        val pageRefer = mLifecycle.toPageRefer()
        if (pageRefer != null) {
            EventTracker.track(pageRefer.pageName, "moment_list", moment?.type.toString())
            mLifecycle.startActivity(MomentsActivity.buildIntent(pageRefer.pageName, moment?.momentId ?: ""))
        }
    }

    override fun updateWithItem(item: FeedCard) {
        // A card without a moment card returns early, so the views keep whatever an earlier bind
        // left in them.
        val momentCard = item.momentCard ?: return
        // Both flags must be true for the album layout; if either is false, the prompt layout
        // below is shown instead.
        if (momentCard.momentAlbum && momentCard.storagePermissionOpen) {
            mViewMoreView.setVisible(true)
            mViewMoreView.noDoubleClick(Action1 { gotoMomentsActivity(momentCard.moment) })
            // Each branch sets the visibility of mCheckNowView itself, because the holder is
            // reused and may still show the state from an earlier item.
            if (momentCard.moment != null) {
                // Prefers the brief title, then the full title, then an empty string.
                mTitleView.text = momentCard.moment!!.briefTitle ?: momentCard.moment!!.title ?: ""
                ImageLoaderUtils.displayImage(mLifecycle, momentCard.moment!!.cover, mCoverView)
                mCheckNowView.setText(R.string.tc_click_to_view)
                mCheckNowView.noDoubleClick(Action1 { gotoBeat(momentCard) })
                mCheckNowView.setVisible(true)
                mCoverView.noDoubleClick(Action1 { gotoBeat(momentCard) })
            } else {
                mTitleView.setText(R.string.tc_take_more_photo_to_moment)
                mCheckNowView.setVisible(false)
                ImageLoaderUtils.displayImage(mLifecycle, momentCard.backgroundClose, mCoverView)
                mCoverView.noDoubleClick(Action1 { gotoMomentsActivity(null) })
            }
        } else {
            mViewMoreView.setVisible(false)
            mCheckNowView.setVisible(true)
            mCheckNowView.setText(R.string.tc_click_to_open)
            if (!momentCard.momentAlbum) {
                val title = momentCard.title
                if (title.isNullOrBlank()) {
                    mTitleView.setText(R.string.tc_open_moment_to_generate_wonderful)
                } else {
                    mTitleView.text = title
                }
            } else if (!momentCard.storagePermissionOpen) {
                mTitleView.setText(R.string.tc_open_storage_to_moment)
            }
            ImageLoaderUtils.displayImage(mLifecycle, momentCard.backgroundClose, mCoverView)
            // The whole item is captured so that the authorization callbacks can redraw this row
            // after changing its moment card.
            mCoverView.noDoubleClick(Action1 { onClickToRequestAuthorize(item) })
        }
    }

    /**
     * The type check also smart-casts mLifecycle, which is what makes binder() callable; pages
     * without a binder ignore the click.
     */
    private fun gotoBeat(moment: MomentCard) {
        if (mLifecycle is LifecycleBinderProvider && moment.moment != null) {
            val pageRefer = mLifecycle.toPageRefer()
            if (pageRefer != null) {
                EventTracker.track(pageRefer.pageName, "beatvideo", moment.moment?.type.toString())
                mLifecycle.binder().bindMoment(moment.moment!!)
            }
        }
    }

    /**
     * Does nothing without a moment card or a page refer, when authorization is denied, or when no
     * dialog factory is available.
     */
    private fun onClickToRequestAuthorize(item: FeedCard) {
        val momentCard = item.momentCard ?: return
        val pageRefer = mLifecycle.toPageRefer() ?: return
        MomentAuthorizer.requestAuthorize(mLifecycle) { authorized ->
            if (authorized) {
                mLifecycle.toDialogFactory()?.showMomentAuthorizedDialog(pageRefer.pageName, object : MomentAuthorizedDialog.Callback {
                    override fun onAuthorized() {
                        // Setting both flags sends the next updateWithItem into the album layout;
                        // with no moment yet, that is the take-more-photos prompt.
                        momentCard.momentAlbum = true
                        momentCard.storagePermissionOpen = true
                        updateWithItem(item)
                    }

                    override fun onMomentsLoaded(moments: List<TCMoment>) {
                        // Only the first loaded moment is shown, and an empty list leaves the card
                        // as it was.
                        if (moments.isNotEmpty()) {
                            momentCard.moment = moments[0]
                            updateWithItem(item)
                        }
                    }

                    override fun onCancel() {
                    }
                })
            }
        }
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, group: ViewGroup?): RecommendMomentViewHolder {
            // The item view must exist before the constructor runs, because the view bindings
            // above read from it.
            val view = BaseViewHolder.makeView(RecommendMomentViewHolder::class.java, group)
            return RecommendMomentViewHolder(pageLifecycle, view)
        }
    }
}
