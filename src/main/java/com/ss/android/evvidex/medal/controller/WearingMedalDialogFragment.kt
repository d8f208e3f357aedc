package com.ss.android.evvidex.medal.controller

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.medal.model.UserCameraMedalModel
import com.ss.android.evvidex.medal.view.WearingMedalView
import rx.functions.Action0

/**
 * Full-screen dialog with one camera medal in a WearingMedalView, where the medal can be claimed
 * and worn. The host's listener hears when the dialog closes.
 */
@PageName("dialog_wearing_medal")
class WearingMedalDialogFragment : BaseDialogFragment() {

    interface WearingMedalDialogListener : BaseDialogListener {
        fun onDismiss()
    }

    companion object {
        private const val KEY_MEDAL_MODEL = "medal_model"
        private const val KEY_OUTER_PAGE_NAME = "outer_page_name"
        private const val KEY_OUTER_ENTER_FROM = "outer_enter_from"

        @JvmStatic
        fun newInstance(medalModel: UserCameraMedalModel, outerPageName: String, outerEnterFrom: String): WearingMedalDialogFragment {
            return WearingMedalDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_MEDAL_MODEL, medalModel)
                    putString(KEY_OUTER_PAGE_NAME, outerPageName)
                    putString(KEY_OUTER_ENTER_FROM, outerEnterFrom)
                }
            }
        }
    }

    private var mListener: WearingMedalDialogListener? = null

    override fun onReceiveDialogListener(listener: BaseDialogListener) {
        super.onReceiveDialogListener(listener)
        if (listener is WearingMedalDialogListener) {
            mListener = listener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen_Transparent_50)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return WearingMedalView(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val medalModel = arguments?.getSerializable(KEY_MEDAL_MODEL) as? UserCameraMedalModel
        (view as WearingMedalView).apply {
            cancelAction = Action0 { dismissAllowingStateLoss() }
            if (medalModel != null) {
                setData(this@WearingMedalDialogFragment, this@WearingMedalDialogFragment,
                        arguments?.getString(KEY_OUTER_PAGE_NAME, "") ?: "",
                        arguments?.getString(KEY_OUTER_ENTER_FROM, "") ?: "", medalModel)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mListener?.onDismiss()
    }
}
