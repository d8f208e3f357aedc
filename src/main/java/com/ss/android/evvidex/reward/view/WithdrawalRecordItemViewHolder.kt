/*
 * Fills one list row for a withdrawal-record item. The class annotation names the row layout, and
 * make() builds a holder around that view. init() looks up the four text views once, and
 * updateWithItem() fills them on every bind. Each bind sets the date and hides the failure-reason
 * view. It then takes one of two paths: a withdrawal row with a coloured status label, or an
 * auto-pay row with the label hidden.
 */
package com.ss.android.evvidex.reward.view

import android.view.View
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.reward.model.WithdrawalRecordModel

import platform.android.extension.findColor
import platform.android.extension.findViewByIdCompat

@LayoutResource(R.layout.widget_withdrawal_record_item_view)
class WithdrawalRecordItemViewHolder(itemView: View) : BaseViewHolder<WithdrawalRecordModel>(itemView) {

    /**
     * These views are lateinit and only assigned by assignViews(), so init() must run before
     * updateWithItem() or reading them throws.
     */
    private lateinit var tvTitle: TextView
    private lateinit var tvFailedReason: TextView
    private lateinit var tvDate: TextView
    private lateinit var tvStatus: TextView

    private fun assignViews() {
        tvTitle = itemView.findViewByIdCompat(R.id.tv_title) as TextView
        tvFailedReason = itemView.findViewByIdCompat(R.id.tv_failed_reason) as TextView
        tvDate = itemView.findViewByIdCompat(R.id.tv_date) as TextView
        tvStatus = itemView.findViewByIdCompat(R.id.tv_status) as TextView
    }

    override fun init() {
        assignViews()
    }

    override fun updateWithItem(item: WithdrawalRecordModel) {
        val date = DateTimeUtils.parse(item.createdAt)
        tvDate.text = DateTimeUtils.formatPretty(date)
        tvFailedReason.visibility = View.GONE

        if (item.isWithdrawType()) {
            updateWithDrawItem(item)
        } else {
            updateAutoPayItem(item)
        }
    }

    private fun updateAutoPayItem(item: WithdrawalRecordModel) {
        // amounts are stored in fen; shown in yuan
        val amount = item.creditedAmount / 100.0
        tvTitle.text = "参加活动获得${amount}元"
        // The withdrawal path sets the label visible again. Recycled rows can alternate between
        // the two kinds, so each path must set the label's visibility.
        tvStatus.visibility = View.GONE
    }

    private fun updateWithDrawItem(item: WithdrawalRecordModel) {
        val amountYuan = item.amount / 100.0
        // Only the exact status string "done" gets the longer title with credited and fee amounts.
        // A null weixin is rendered by the string template as the text "null".
        val isDone = "done" == item.status
        tvTitle.text = if (isDone) {
            val realAmount = item.creditedAmount / 100.0
            val feeAmount = item.feeAmount / 100.0
            "提现了${amountYuan}元，微信 (${item.weixin?.name}) 实际到账${realAmount}元，手续费${feeAmount}元"
        } else {
            "向 微信 (${item.weixin?.name}) 提现${amountYuan}元"
        }

        tvStatus.visibility = View.VISIBLE
        // A status other than these three matches no branch, so this bind leaves the label's text
        // and colour unchanged.
        when (item.status) {
            "done" -> {
                tvStatus.setTextColor(itemView.findColor(R.color.green_1))
                tvStatus.setText(R.string.withdrawal_record_status_done)
            }
            "pending" -> {
                tvStatus.setTextColor(itemView.findColor(R.color.sezhi_5))
                tvStatus.setText(R.string.withdrawal_record_status_pending)
            }
            "failed" -> {
                tvStatus.setTextColor(itemView.findColor(R.color.hongse_1))
                tvStatus.setText(R.string.withdrawal_record_status_failed)
            }
        }
    }

    companion object {
        @JvmStatic
        fun make(): WithdrawalRecordItemViewHolder {
            return WithdrawalRecordItemViewHolder(BaseViewHolder.makeView(WithdrawalRecordItemViewHolder::class.java))
        }
    }
}
