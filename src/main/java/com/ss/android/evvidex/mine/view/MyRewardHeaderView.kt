/*
 * Shows a reward summary header. Construction inflates the layout and looks up its views once, so
 * updateWithModel and hideProfileTitle can be called any time after that. updateWithModel fills
 * two amount fields from a ProfileResultModel. The withdraw button runs the caller-supplied
 * goToWithdrawAction, and the record button opens the withdrawal record screen.
 */
package com.ss.android.evvidex.mine.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.mine.model.ProfileResultModel
import com.ss.android.evvidex.reward.controller.WithdrawalRecordActivity

import java.util.Locale

import platform.android.extension.findViewByIdCompat
import platform.android.extension.noDoubleClick
import platform.util.action.Action0

class MyRewardHeaderView(context: Context) : FrameLayout(context) {

    private lateinit var tvTotalAmount: TextView
    private lateinit var tvMyRewardResAmount: TextView
    private lateinit var tvGoToWithdraw: TextView
    private lateinit var tvWithdrawalRecord: TextView
    /**
     * Set by the owner of this view; while it is null, tapping the withdraw button does nothing.
     */
    var goToWithdrawAction: Action0? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_my_reward_header, this)
        assignViews()
    }

    fun hideProfileTitle() {
        // INVISIBLE hides the title but keeps its space in the layout, unlike GONE.
        val profileTitleLayout = findViewByIdCompat(R.id.profile_title_layout) as View
        profileTitleLayout.visibility = View.INVISIBLE
    }

    private fun assignViews() {
        tvTotalAmount = findViewByIdCompat(R.id.tv_total_amount) as TextView
        tvMyRewardResAmount = findViewByIdCompat(R.id.tv_my_reward_res_amount) as TextView
        tvGoToWithdraw = findViewByIdCompat(R.id.go_to_withdraw) as TextView
        tvGoToWithdraw.noDoubleClick {
            goToWithdrawAction?.action()
        }
        // The record screen opens only when this view's context is a BaseActivity; with any other
        // context the tap is ignored.
        tvWithdrawalRecord = findViewByIdCompat(R.id.withdraw_record) as TextView
        tvWithdrawalRecord.noDoubleClick {
            (context as? BaseActivity)?.let { activity ->
                activity.startActivity(WithdrawalRecordActivity.makeIntent(activity))
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateWithModel(model: ProfileResultModel) {
        // A missing rewards object counts as 0 and shows as "0.00". Both amounts are divided by
        // 100 for display, but the one-million threshold below is checked against the undivided
        // value.
        val totalAmount = model.rewards?.rewardMoney ?: 0
        val curAmount = model.rewards?.balance ?: 0

        //奖励页面：总收入显示小于100万显示两位小数，大于或者等于100万保留整数
        val totalAmountStr =
            if (totalAmount < 1_000_000) {
                String.format(Locale.ENGLISH, "%.2f", totalAmount / 100.0)
            } else {
                // For example, 1234567 becomes 12345.67 and shows rounded as "12346", while 999999
                // shows as "9999.99". Locale.ENGLISH keeps the dot as the decimal separator
                // whatever the device locale is.
                String.format(Locale.ENGLISH, "%.0f", totalAmount / 100.0)
            }
        tvTotalAmount.text = totalAmountStr

        //奖励页面：我的资源金小于100万显示两位小数，大于或者等于100万保留整数
        val curAmountStr =
            if (curAmount >= 1_000_000) {
                String.format(Locale.ENGLISH, "%.0f", curAmount / 100.0)
            } else {
                String.format(Locale.ENGLISH, "%.2f", curAmount / 100.0)
            }
        tvMyRewardResAmount.text = curAmountStr
    }

}
