/*
 * Applies the reuse dialog's selection. Each checked entry is matched by URL to a candidate model.
 * Each match is then found in the adapter by photoCover, receives the source card's info except
 * its cover, and has its row refreshed.
 */
package com.ss.android.evvidex.contribution.controller

import com.ss.android.evvidex.account.model.TagMarkModel
import com.ss.android.evvidex.common.dialog.controller.TagMarkDialogFragment
import com.ss.android.evvidex.contribution.model.ContributionInfoModel
import com.ss.android.evvidex.contribution.view.ContributionCardViewHolder

import platform.android.util.ToastUtils

class ReuseContributionInfoListener(val action: ReuseContributionInfoAction,
                                    val restList: List<ContributionInfoModel>,
                                    val holder: ContributionCardViewHolder) : TagMarkDialogFragment.TagMarkDialogListener {

    /**
     * Dismissing the dialog changes nothing.
     */
    override fun onDismiss() {
    }

    override fun onSubmitClick(list: List<TagMarkModel>) {
        val selectedList = mutableListOf<ContributionInfoModel>()
        for (tagMarkModel in list) {
            if (tagMarkModel.checked) {
                // Stays -1 when no candidate has this URL, and the range check below then skips
                // the entry.
                var index = -1
                var i = 0
                for (infoModel in restList) {
                    // The first match wins, so when two candidates share a cover URL, only the
                    // earlier one can be selected.
                    if (infoModel.photoCover == tagMarkModel.url) {
                        index = i
                        break
                    }
                    i++
                }
                val n = restList.size
                // Since index comes only from the loop, this amounts to index >= 0.
                if (index in 0..(n - 1)) {
                    selectedList.add(restList[index])
                }
            }
        }
        // Each selected model is found again by photoCover in the current adapter data, not by
        // reference.
        for (selectedModel in selectedList) {
            var j = 0
            var positionInAdapter = -1
            for (data in action.fragment.mAdapter.data) {
                if (data.photoCover == selectedModel.photoCover) {
                    positionInAdapter = j
                    break
                }
                j++
            }
            if (positionInAdapter >= 0) {
                // The adapter position is offset by the header rows; for example, one header and
                // data index 2 refresh position 3.
                val headerCount = action.fragment.mAdapter.headerLayoutCount
                // Relies on holderData being non-null, as ReuseContributionInfoAction checked
                // before opening the dialog.
                action.fragment.mAdapter.data[positionInAdapter].reuseInfoExcludeCover(holder.holderData!!)
                // Passes the changed model as the payload, so the row can bind a partial update.
                action.fragment.mAdapter.notifyItemChanged(headerCount + positionInAdapter, action.fragment.mAdapter.data[positionInAdapter])
            }
        }
        // Checks restList, not selectedList, so the toast appears whenever candidates existed,
        // even if none was checked.
        if (restList.isNotEmpty()) {
            ToastUtils.showCenter("资料复用成功")
        }

    }

}
