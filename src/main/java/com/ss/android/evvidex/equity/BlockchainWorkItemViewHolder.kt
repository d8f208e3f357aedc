/*
 * Binds one blockchain work entry into a list row: a thumbnail loaded through the page lifecycle,
 * the work's title, a publish date built from its ledger time in seconds, and a state button. The
 * button's text and style depend on the work's cochain state. A tap on the button is handed to the
 * btnAction supplied by whoever creates the holder, and the row's views come from bind delegates
 * on itemView.
 */
package com.ss.android.evvidex.equity

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.equity.model.BlockchainCochainWorks
import com.ss.android.evvidex.equity.model.BlockchainCochainWorks.Companion.Image

import java.text.SimpleDateFormat
import java.util.Locale

import platform.http.PageLifecycle
import platform.util.action.Action1

@LayoutResource(R.layout.view_blockchain_cochain_work_item)
class BlockchainWorkItemViewHolder(
    private val lifecycle: PageLifecycle,
    private val btnAction: Action1<Image>,
    itemView: View
) : BaseViewHolder<Image>(itemView) {

    private val mIvImage by bind<ImageView>(itemView, R.id.iv_blockchain_work_icon)
    private val mTvExpert by bind<TextView>(itemView, R.id.tv_blockchain_work_expert)
    private val mTvPublishDate by bind<TextView>(itemView, R.id.tv_blockchain_work_publish_date)
    private val mTvStateActionBtn by bind<TextView>(itemView, R.id.tv_blockchain_work_state_action_btn)

    override fun init() {

    }

    override fun updateWithItem(item: Image) {
        ImageLoaderUtils.displayImage(lifecycle, item.getThumbImageUrl(mIvImage.context), mIvImage)

        mTvExpert.setText(item.title())
        // ledgerUpTime is scaled by 1000 because SimpleDateFormat.format treats the Long as epoch
        // milliseconds, so a value of 1500000000 is formatted as 1500000000000 ms. The
        // Locale.CHINA pattern writes year, month and day with their Chinese unit characters, and
        // a publish suffix is appended.
        mTvPublishDate.text =
            SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(item.ledgerUpTime * 1000) + " 发布"

        // Each of the three states sets the text, background and text colour together. A state
        // matched by none of them leaves whatever this view showed for the item it displayed
        // before.
        when (item.cochainState()) {
            BlockchainCochainWorks.Companion.COCHAIN_STATE.TO_COCHAIN -> {
                mTvStateActionBtn.text = "申请证书"
                mTvStateActionBtn.background =
                    mTvStateActionBtn.context.resources.getDrawable(R.drawable.bg_ff1866_corner_18dp)
                mTvStateActionBtn.setTextColor(mTvStateActionBtn.context.resources.getColor(R.color.white))
            }
            BlockchainCochainWorks.Companion.COCHAIN_STATE.COCHAINING -> {
                mTvStateActionBtn.text = "存证中"
                mTvStateActionBtn.background =
                    mTvStateActionBtn.context.resources.getDrawable(R.drawable.bg_ff1866_alpha_50_corner_18dp)
                mTvStateActionBtn.setTextColor(mTvStateActionBtn.context.resources.getColor(R.color.white))
            }
            BlockchainCochainWorks.Companion.COCHAIN_STATE.COCHAINED -> {
                mTvStateActionBtn.text = "查看证书"
                mTvStateActionBtn.background =
                    mTvStateActionBtn.context.resources.getDrawable(R.drawable.bg_white_stoke_e7e7e7_width_1_corner_32dp)
                mTvStateActionBtn.setTextColor(mTvStateActionBtn.context.resources.getColor(R.color.gray_22))
            }
        }

        // The listener is replaced on every update, so a click reports the item currently bound
        // and not one from an earlier bind.
        mTvStateActionBtn.setOnClickListener {
            btnAction.action(item)
        }
    }

    companion object {
        /**
         * Builds the item view through BaseViewHolder.makeView, keyed by this class, and passes in
         * the page lifecycle for image loading and the button callback.
         */
        fun make(lifecycle: PageLifecycle, btnAction: Action1<Image>, parent: ViewGroup?): BlockchainWorkItemViewHolder {
            return BlockchainWorkItemViewHolder(
                lifecycle,
                btnAction,
                BaseViewHolder.makeView(
                    BlockchainWorkItemViewHolder::class.java,
                    parent
                )
            )
        }
    }
}
