/*
 * Handles a card's reuse-info request. It collects the other adapter items, shows their cover URLs
 * in the reuse dialog, and hands those items and the requesting holder to
 * ReuseContributionInfoListener.
 */
package com.ss.android.evvidex.contribution.controller

import com.ss.android.evvidex.contribution.view.ContributionCardViewHolder

import platform.util.action.Action1

/**
 * 资料复用响应
 */
class ReuseContributionInfoAction(val fragment: ContributionDetailFragment) : Action1<ContributionCardViewHolder> {

    override fun action(holder: ContributionCardViewHolder) {
        if (holder.holderData == null) return
        //排除自己
        val list = fragment.mAdapter.data.filter {
            // Uses equals, so any item equal to holderData is left out, not only the same
            // instance.
            it != holder.holderData
        }
        // A single card leaves nothing to reuse from, so no dialog is shown.
        if (list.isEmpty()) return
        // URLs keep the list's order; the listener matches them back to models by photoCover.
        val urls = ArrayList(list.map { it.photoCover })

        //展示弹窗
        fragment.mDialogFactory.showReUseContributionInfoDialog(urls, ReuseContributionInfoListener(this, list, holder))

    }

}
