/*
 * FeedVideoHolder variant for a flow list, using a dark or light layout chosen by getLayoutResId.
 * updateWithItem runs the base binding, shows the mask only in dark mode, and routes mask clicks
 * to maskClickAction. mIsHideHeader then picks between the normal header/content mode and a
 * compact mode with a bottom line and a clickable bottom title. The comment view is always hidden,
 * tags are disallowed, and the user recommend dialog is a no-op.
 */
package com.ss.android.evvidex.main.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.view.text.TailCollapseTextView
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action2
import rx.functions.Action1

class FlowVideoHolder(pageLifecycle: PageLifecycle, v: View, playerViewMargin: Int, private val isDark:Boolean, private val mIsHideHeader:Boolean = false) : FeedVideoHolder(pageLifecycle, v, playerViewMargin) {

    private val mMaskView : View by bind(itemView, R.id.item_mask)

    private val mBottomLine by bind<View>(itemView, R.id.item_bottom_line)
    private val mBottomTitle by bind<TailCollapseTextView>(itemView, R.id.item_description_bottom)

    /**
     * Receives videoFaceView, not the mask, together with this holder.
     */
    var maskClickAction : Action2<View,BaseViewHolder<*>>? = null

    override fun updateWithItem(item: FeedCard) {
        super.updateWithItem(item)
        // The mask is visible exactly when the holder was built with isDark true.
        updateMaskView(isDark)
        if (mIsHideHeader){
            headerView?.setVisible(false)
            contentView?.setVisible(false)
            mBottomLine.setVisible(true)
            // A null or empty title hides the bottom title, so no empty clickable text remains.
            if (item.videoCard?.title.isNullOrEmpty()) {
                mBottomTitle.setVisible(false)
            } else {
                mBottomTitle.setVisible(true)
                mBottomTitle.text = item.videoCard?.title?:""
                // Bottom-title clicks are forwarded to itemClickAction with this holder, the same
                // callback used for the item itself.
                mBottomTitle.noDoubleClick ( Action1<Void> {
                    itemClickAction?.action(this@FlowVideoHolder)
                } )
            }
        }else{
            // The visibility of all four views is set in both modes, so no state from an earlier
            // bind carries over.
            headerView.setVisible(true)
            contentView.setVisible(true)
            mBottomLine.setVisible(false)
            mBottomTitle.setVisible(false)
        }
    }

    override fun updateFaceView(item: VideoCard) {
        super.updateFaceView(item)
        // Set after super so this value wins over anything the base method assigns.
        videoFaceView.showSwitchMask = true
    }

    /**
     * Does not call super, so the comment view is hidden for every card.
     */
    override fun updateCommentView(item: FeedCard) {
        commentView.visibility = View.GONE
    }

    fun updateMask(show: Boolean) {
        mMaskView.setVisible(show)
    }

    private fun updateMaskView(show: Boolean) {
        updateMask(show)
        mMaskView.noDoubleClick ( Action1<Void> {
            maskClickAction?.action(videoFaceView,this@FlowVideoHolder)
        } )
    }

    fun setFollowBreathingEffect() {
        headerView.setFollowBreathingEffect()
    }

    override val allowTagVisible: Boolean = false

    /**
     * Left empty, so tapping into a user recommendation does nothing in this holder.
     */
    override fun showUserRecommendDialog(author: UserModel) {

    }

    companion object {

        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?, playerViewMargin: Int, isDark:Boolean, isHideHeader : Boolean = false): FlowVideoHolder {
            return FlowVideoHolder(pageLifecycle, LayoutInflater.from(pageLifecycle.toActivity() ?: EvviDexApplication.instance()).inflate(getLayoutResId(isDark), parent, false), playerViewMargin, isDark,isHideHeader)
        }

        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?, playerViewMargin: Int,isDark:Boolean,v : View?): FlowVideoHolder {
            // Both paths pass isHideHeader false, so holders made through this overload always
            // show the header.
            return v?.let{
                FlowVideoHolder(pageLifecycle, v, playerViewMargin, isDark,false)
            }?: make(pageLifecycle, parent, playerViewMargin,isDark,false)
        }

        @JvmStatic
        fun getLayoutResId(isDark: Boolean): Int {
            // For example, isDark true selects item_flow_video_dark, and false selects
            // item_flow_video_light.
            return if(isDark) R.layout.item_flow_video_dark else R.layout.item_flow_video_light
        }
    }
}
