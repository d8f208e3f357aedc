/*
 * Shows a full-screen reward dialog for a RedPacketEntity passed in the arguments, with a normal
 * or a "doubled" title and a styled amount text. onViewCreated reads the entity, binds the two
 * image buttons, and fills the texts through initData. initData also sets mDouble. A listener
 * reaches the dialog through onReceiveDialogListener and is kept only if it implements the nested
 * interface. On dismiss, mDouble and mReceived decide what is logged: a "close" event is logged
 * only when the receive button was not tapped.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.CustomCharacterSpan
import com.ss.android.evvidex.common.entity.RedPacketEntity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils

import java.util.Locale

import platform.android.extension.noDoubleClick

import rx.functions.Action1

@PageName("dialog_red_packet_event_post")
class RedPacketEventPostDialogFragment : BaseFullScreenDialogFragment() {

    private lateinit var mCancelIv: ImageView
    private lateinit var mReceiveIv: ImageView
    private lateinit var mTitleTv: TextView
    private lateinit var mRedPacketValueTv: TextView

    /**
     * Stays null unless onReceiveDialogListener receives a matching listener; in that case the
     * taps still dismiss the dialog but notify no one.
     */
    private var mListener: OnRedPacketEventPostDialogListener? = null

    private var mRedPacketEntity: RedPacketEntity? = null

    /**
     * Chooses the "double" or "normal" label in both log calls; it is false unless initData takes
     * the doubled branch.
     */
    private var mDouble: Boolean = false
    /**
     * Set only by the receive tap; it keeps onDismiss from also logging a "close".
     */
    private var mReceived: Boolean = false

    companion object {
        const val KEY_RED_PACKET = "red_packet"

        fun newInstance(cancelable: Boolean, redPacketEntity: RedPacketEntity): RedPacketEventPostDialogFragment {
            val fragment = RedPacketEventPostDialogFragment()
            val bundle = Bundle()
            // The entity is serialized into the bundle and read back under KEY_RED_PACKET in
            // onViewCreated.
            BaseDialogFragment.putCancelableParam(bundle, cancelable)
            bundle.putSerializable(KEY_RED_PACKET, redPacketEntity)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing entity yields null here, so initData leaves both texts as they are in the
        // layout.
        mRedPacketEntity = arguments?.getSerializable(KEY_RED_PACKET) as RedPacketEntity?
        initView(view)
        initData(mRedPacketEntity)
    }

    private fun initView(view: View) {
        mCancelIv = view.findViewById(R.id.cancel_post_red_packet_image_view)
        mReceiveIv = view.findViewById(R.id.post_red_packet_fareware_image_view)
        mCancelIv.noDoubleClick( Action1 {
            mListener?.onCancelClicked()
            dismissAllowingStateLoss()
        })
        mReceiveIv.noDoubleClick( Action1 {
            // The flag is set before dismissing because onDismiss reads it during that dismissal.
            mReceived = true
            LogFacade.clickPopTaskViewAction(AccountManager.userId, "go", if (mDouble) "double" else "normal")
            mListener?.onMoreEventClicked(mRedPacketEntity)
            dismissAllowingStateLoss()
        })
        mTitleTv = view.findViewById(R.id.title_red_packet)
        mRedPacketValueTv = view.findViewById(R.id.red_packet_money)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Covers every dismissal path except the receive tap, for example the cancel tap.
        if (!mReceived) {
            LogFacade.clickPopTaskViewAction(AccountManager.userId, "close", if (mDouble) "double" else "normal")
        }
    }

    private fun initData(redPacketEntity: RedPacketEntity?) {
        redPacketEntity?.let {
            val span2x = RelativeSizeSpan(2.0f)
            val span15x = RelativeSizeSpan(1.5f)
            val span1x = RelativeSizeSpan(1f)
            var str = ""
            // The doubled form needs at least 2 hundredths. A doubled packet of 1 falls through to
            // the plain form.
            if (redPacketEntity.isDouble && redPacketEntity.money >= 2) {
                mDouble = true
                mTitleTv.text = "恭喜你被翻倍红包砸中啦！"
                // 奇数金额先减一，保证平分成两份
                val value = if (redPacketEntity.money % 2 == 0) redPacketEntity.money else redPacketEntity.money - 1
                // The value is halved as an Int and then divided by 100.0. For example, 301
                // becomes 300, then 150, then 1.5, which prints as "1.50".
                val halfAmount = value / 2 / 100.0
                // Locale.ENGLISH keeps the decimal point as '.' and the digit string length fixed,
                // which the span offsets below depend on.
                val moneyDouble = String.format(Locale.ENGLISH,"%.2f", halfAmount)
                str = "${moneyDouble}元 × 2"
                val ssb = SpannableStringBuilder(str)
                // For "1.50元 × 2" (length 4 digits), the digits [0,4) are 1.5x, "元 × " [4,8) is
                // 1x, and the final "2" [8,9) is 2x.
                ssb.setSpan(span15x, 0, moneyDouble.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                ssb.setSpan(span1x, moneyDouble.length, moneyDouble.length + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                ssb.setSpan(CustomCharacterSpan(0.18), 0, moneyDouble.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                ssb.setSpan(CustomCharacterSpan(0.3), moneyDouble.length, moneyDouble.length + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                ssb.setSpan(CustomCharacterSpan(0.3), moneyDouble.length + 2, moneyDouble.length + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                ssb.setSpan(span2x, moneyDouble.length + 4, moneyDouble.length + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                mRedPacketValueTv.text = ssb
            } else {
                mDouble = false
                mTitleTv.text = "恭喜你被红包砸中啦！"
                // For example, 1234 becomes 12.34 and the text "12.34元". The digits are drawn at
                // 2x and "元" at 1x.
                val amount = redPacketEntity.money / 100.0
                val moneyDouble = String.format(Locale.ENGLISH, "%.2f", amount)
                str = "${moneyDouble}元"
                val ssb = SpannableStringBuilder(str)
                ssb.setSpan(CustomCharacterSpan(), 0, str.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                ssb.setSpan(span2x, 0, moneyDouble.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                ssb.setSpan(span1x, moneyDouble.length, moneyDouble.length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                mRedPacketValueTv.text = ssb
            }
        }

    }


    /**
     * A listener of any other type is ignored, and any listener kept earlier stays in place.
     */
    override fun onReceiveDialogListener(listener: BaseDialogFragment.BaseDialogListener?) {
        super.onReceiveDialogListener(listener)
        LogcatUtils.e("onReceiveDialogListener ")
        if (listener is OnRedPacketEventPostDialogListener) {
            LogcatUtils.e("onReceiveDialogListener not null")
            mListener = listener
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_post_red_packet_event
    }

    /**
     * The host implements this interface: onCancelClicked follows the cancel image, and
     * onMoreEventClicked follows the receive image with the possibly null entity. Both are called
     * before the dialog dismisses itself.
     */
    interface OnRedPacketEventPostDialogListener : BaseDialogFragment.BaseDialogListener {

        fun onCancelClicked()

        fun onMoreEventClicked(redPacketEventResultEntity: RedPacketEntity?)

    }

}
