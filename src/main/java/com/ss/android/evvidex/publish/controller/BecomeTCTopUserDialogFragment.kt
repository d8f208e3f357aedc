/*
 * Shows an animated dialog for the publish guide. It logs a show event, loads a tip image from a
 * URL held in app settings, and offers a button that logs a click and opens a web page, plus a
 * close icon. Instances come from newInstance, which builds the argument bundle before
 * initializeView wires up the bound views.
 */
package com.ss.android.evvidex.publish.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.main.controller.ParabolaAnimDialogFragment
import com.ss.android.evvidex.main.model.TCDialogModel

import platform.android.extension.bind

class BecomeTCTopUserDialogFragment : ParabolaAnimDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(refer: String, data: TCDialogModel): BecomeTCTopUserDialogFragment {
            val newInstance = BecomeTCTopUserDialogFragment()
            val arguments = Bundle()
            // The dialog is marked not cancelable in its arguments, so the close icon is its own
            // way to close.
            putCancelableParam(arguments, false)
            // The dialog model is stored serialized next to the referer and is not read in this
            // class.
            arguments.putString("referer", refer)
            arguments.putSerializable("dialog_model", data)
            newInstance.arguments = arguments
            return newInstance
        }
    }

    private val mQualifiedWorkTipImg: ImageView? by bind(R.id.become_tc_top_user_tip_img)
    private val mGoDetailBtn: View? by bind(R.id.become_tc_top_user_go_detail)
    private val mDismissImg: View? by bind(R.id.iv_dialog_close)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = layoutInflater.inflate(R.layout.layout_become_tc_top_user_dialog, container)

    override fun initializeView(view: View, bundle: Bundle?) {
        ButtonClickLogHelper.becomeTCTopDialogClickEvent("publish_guide_show", "publish_guide", pageRefer)

        val clRoot = view.findViewById<View>(R.id.become_tc_top_user_root)
        // Keeps the root view in the parent's clRoot field.
        this.clRoot = clRoot

        mQualifiedWorkTipImg?.let {
            Glide.with(view.context).load(AppSettingManager.publishTipsPopupUrl).into(it)
        }
        mGoDetailBtn?.setOnClickListener {
            val activity = activity
            // Stays empty unless the host is a BaseActivity, whose page name is then passed on as
            // the referer.
            var referer = ""
            if (activity != null && activity is BaseActivity) {
                referer = activity.pageName
            }
            ButtonClickLogHelper.becomeTCTopDialogClickEvent("publish_guide_popup", "publish_guide", pageRefer)
            if (activity != null) {
                IntentUtils.startBecomeTCTopUserWebActivity(activity, referer)
            }
        }
        mDismissImg?.setOnClickListener {
            // Plays the hide animation with an empty completion callback.
            hideAnim { }
        }
    }

}
