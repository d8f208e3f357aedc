/*
 * Shows a dialog inviting the user to join a reward program. The accept button works only once an
 * agreement checkbox is ticked. It then runs a real-name verification check, which either
 * authorizes at once or opens the agreement activity. The checkbox state is the selected flag of
 * userAgreementView, and one shared listener toggles it. A successful authorization stores the
 * server's flag in isConfirm and dismisses the dialog. onDismiss then passes isConfirm to
 * confirmListener, so every other way of closing reports false.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.publish.model.PublishCheckParamModel
import com.ss.android.evvidex.publish.model.PublishHttpAgent
import com.ss.android.evvidex.setting.model.SettingHttpAgent
import com.ss.android.evvidex.setting.model.WorkAuthResponse
import com.ss.android.evvidex.tuku.auth.controller.UserAuthAgreementActivity

import platform.android.util.ToastUtils
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

@PageName("WorkAuthDialogFragment")
class WorkAuthDialogFragment : BaseDialogFragment() {

    /**
     * Invoked from onDismiss with the final isConfirm value, so it must be assigned before the
     * dialog is dismissed to receive the result.
     */
    var confirmListener: ((Boolean) -> Unit)? = null

    /**
     * Starts false and is set only by the workAuth success callback, so the close, cancel,
     * outside-touch and verification-needed paths all report false.
     */
    @Volatile
    var isConfirm = false

    /**
     * Assigned in onCreateView; its isSelected flag is the agreement state, so updateCheckedButton
     * and the accept handler depend on onCreateView having run.
     */
    lateinit var userAgreementView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var v = inflater.inflate(R.layout.dialog_work_auth, container, false)
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // An outside touch dismisses the dialog like the close button, which reports isConfirm
        // through onDismiss.
        dialog!!.setCanceledOnTouchOutside(true)

        val closeView = v.findViewById<View>(R.id.close_dialog_iv)
        closeView.setOnClickListener {
            dismissAllowingStateLoss()
        }

        val acceptTV = v.findViewById<TextView>(R.id.tv_positive)
        acceptTV.setOnClickListener {
            // Stops before any network call until the agreement is ticked; the toast names the
            // rules document that must be accepted.
            if (!userAgreementView.isSelected) {
                ToastUtils.showLowerCenter("尚未同意“《图虫社区“萤火虫共创计划”服务及奖励规则》”")
                return@setOnClickListener
            }
            PublishHttpAgent.contributionRealNameVerifiedCheck(object : JsonResponseHandler<PublishCheckParamModel>() {
                override fun lifecycle(): PageLifecycle? {
                    return this@WorkAuthDialogFragment
                }

                override fun success(data: PublishCheckParamModel) {
                    // If the user still needs real-name verification, the agreement activity is
                    // opened instead, the dialog stays open and isConfirm stays false.
                    if (!data.needRealNameVerified) {
                        // 已经认证过，直接签名，进行授权
                        SettingHttpAgent.workAuth(true, object : JsonResponseHandler<WorkAuthResponse>() {
                            override fun success(data: WorkAuthResponse) {
                                // The response's success flag, not the request merely succeeding,
                                // decides what onDismiss reports; the dialog closes on any parsed
                                // response.
                                isConfirm = data.success
                                dismissAllowingStateLoss()
                            }
                        })
                    } else if (activityContext != null) {
                        // Skipped without feedback when activityContext is null by the time the
                        // response arrives.
                        startActivity(UserAuthAgreementActivity.makeIntent(activityContext!!, 0, false, true))
                    }
                }

                override fun failed(result: FailedResult) {
                    // Keeps the base failure handling and adds a retry toast; the inner workAuth
                    // handler has no failed override, so its failures get only the base handling.
                    super.failed(result)
                    ToastUtils.showCenter("网络异常，请重试")
                }
            })
        }

        val cancelTV = v.findViewById<TextView>(R.id.tv_cancel)
        cancelTV.setOnClickListener {
            dismissAllowingStateLoss()
        }

        val userAgreementTextView = v.findViewById<TextView>(R.id.text_agreement_checkbox)
        userAgreementView = v.findViewById(R.id.user_agreement_checkbox)

        // Shared by the checkbox image and the leading agreement sentence, so tapping either flips
        // the same state, redraws the icon and swaps the accept button's background to match.
        val toggleListener = View.OnClickListener {
            userAgreementView.isSelected = !userAgreementView.isSelected
            updateCheckedButton()

            val publishButton = acceptTV
            if (userAgreementView.isSelected) {
                publishButton.background = resources.getDrawable(R.drawable.bg_i_know_btn)
            } else {
                publishButton.background = resources.getDrawable(R.drawable.bg_i_dont_know_btn)
            }
        }

        userAgreementView.setOnClickListener(toggleListener)
        // A transparent highlight hides the tap highlight that LinkMovementMethod draws over a
        // pressed span.
        userAgreementTextView.setHighlightColor(resources.getColor(android.R.color.transparent))
        // A grey span with no underline, so the sentence reads as plain text while still toggling
        // agreement.
        val clickSpan = object: ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#999999")
                ds.isUnderlineText = false
                ds.bgColor = Color.TRANSPARENT
            }

            override fun onClick(widget: View) {
                toggleListener.onClick(widget)
            }
        }

        // An accent-coloured span over the rules title that opens the rules page in a web view and
        // leaves the checkbox unchanged.
        val linkClickSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#f58165")
                ds.isUnderlineText = false
                ds.bgColor = Color.TRANSPARENT
            }

            override fun onClick(widget: View) {
                val activity = activityContext ?: return
                IntentUtils.startWebViewActivity(activity, "https://protocol.photo-app.example/firefly-rules")
            }
        }

        val urlSpanned = SpannableStringBuilder()
            .append("点击“立刻加入”即代表您已仔细阅读、理解及同意参与并接受", clickSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            .append("《图虫社区“萤火虫共创计划”服务及奖励规则》。", linkClickSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        userAgreementTextView.movementMethod = LinkMovementMethod.getInstance()
        userAgreementTextView.text = urlSpanned

        // Draws the initial unchecked icon, because userAgreementView starts unselected.
        updateCheckedButton()

        val messageTV = v.findViewById<TextView>(R.id.message_dialog_tv)
        // The body text has two bold spans, on the reward sentence and on the request to read the
        // rules.
        messageTV.text = SpannableStringBuilder("欢迎您自愿加入图虫“萤火虫共创计划”！为感谢您对图虫平台正在积极探索的产业发展计划的参与和支持，图虫将对符合标准且自愿参与本计划的优质摄影师提供“萤火虫共创计划”奖励方案，")
            .append("给予您一定额度的奖金，", StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            .append("以此回报您为新兴产业发展所做出的积极贡献。\n请您特别关注，如您符合各项标准的图片数量未达到100张，很遗憾您不符合加入本计划的条件，请您关注后续通知。（1）图片宽高均大于2048px（2）无任何水印（3）图片中无任何人物及人像（4）图片未经过拼接处理（5）无黑白图（6）标题与关键词能够客观描述画面内容；")
            .append("请您仔细阅读下方《“萤火虫共创计划”服务及奖励规则》。", StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return v
    }

    private fun updateCheckedButton() {
        // Does nothing while the fragment has no context.
        context?.let {
            if (userAgreementView.isSelected) {
                userAgreementView.setImageResource(R.drawable.ic_agreement_checked)
            } else {
                userAgreementView.setImageResource(R.drawable.ic_agreement_unchecked)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Sets a fixed width of 280dp, converted to pixels with the application context, and a
        // wrapped height once the dialog window is being shown.
        dialog?.window?.setLayout(
            UiUtils.dip2Px(EvviDexApplication.instance() as Context, 280f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal, whether by close, cancel, outside touch or successful
        // authorization, so the listener gets exactly one result per dismissal.
        confirmListener?.invoke(isConfirm)
    }
}
