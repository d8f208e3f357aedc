/*
 * Shows a full-screen, half-transparent dialog that announces an unlocked camera medal, with its
 * name and active icon, built from the model and strings packed into the fragment arguments by
 * newInstance. onViewCreated reads those arguments back and wires the click handlers. The "view
 * medal" button logs a "go" click, opens CameraMedalActivity and dismisses the dialog. A tap on
 * the root backdrop or the dismiss icon runs the shared cancelAction, which logs a "close" click
 * and dismisses. The celebration image and content panel consume their own clicks, so taps inside
 * the card don't fall through to the root.
 */
package com.ss.android.evvidex.medal.controller

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.medal.model.UserCameraMedalModel

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle

import rx.functions.Action1

@PageName("dialog_unlock_medal")
class UnlockMedalDialogFragment: BaseDialogFragment() {
    companion object {
        /**
         * These keys are shared by newInstance, which writes the arguments, and onViewCreated,
         * which reads them, so they must stay identical.
         */
        private const val KEY_MEDAL_MODEL = "medal_model"
        private const val KEY_OUTER_PAGE_NAME = "outer_page_name"
        private const val KEY_OUTER_ENTER_FROM = "outer_enter_from"

        /**
         * The medal model is stored with putSerializable, so the model and everything it holds
         * must be Serializable to survive argument saving and restoring.
         */
        fun newInstance(
            medalModel: UserCameraMedalModel,
            outerPageName: String,
            outerEnterFrom: String
        ): UnlockMedalDialogFragment {
            return UnlockMedalDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_MEDAL_MODEL, medalModel)
                    putString(KEY_OUTER_PAGE_NAME, outerPageName)
                    putString(KEY_OUTER_ENTER_FROM, outerEnterFrom)
                }
            }
        }
    }

    /**
     * Returns the host activity, which is null before the fragment is attached and after it is
     * detached.
     */
    override val activityContext: Activity?
        get() {
            return activity
        }

    /**
     * Each bound view is nullable, so every use goes through ?. and is skipped if the id is
     * missing from the inflated layout.
     */
    private val medalIv: ImageView? by bind(R.id.iv_medal_unlocked)
    private val medalNameTv: TextView? by bind(R.id.tv_medal_name)
    private val viewMedalTv: TextView? by bind(R.id.tv_view_medal)
    private val dimissIv: ImageView? by bind(R.id.iv_dismiss_unlock_medal)
    private val celebrateMedalIv: ImageView? by bind(R.id.iv_celebrate_medal)
    private val medalContentVg: ViewGroup? by bind(R.id.ll_unlock_medal_content)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate because the dialog style must be set before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen_Transparent_50)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.widget_unlock_model, container, false)
        // The root view fills the screen, so this listener turns a tap anywhere on the backdrop
        // into a close.
        view?.noDoubleClick(cancelAction)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, nothing is filled in and the view-medal button gets no listener, but
        // the close paths are still wired below.
        arguments?.let {
            val medalModel = it.getSerializable(KEY_MEDAL_MODEL)
            val outerPageName = it.getString(KEY_OUTER_PAGE_NAME, "")
            val outerEnterFrom = it.getString(KEY_OUTER_ENTER_FROM, "")
            // A missing or differently typed model skips both the content and the view-medal
            // listener.
            if(medalModel is UserCameraMedalModel) {
                val medal = medalModel.cameraMedalModel
                if(medal != null) {
                    medalNameTv?.text = medal.cameraName
                    medalIv?.apply {
                        // A transparent drawable is the placeholder, so nothing shows in the icon
                        // slot until the active icon loads.
                        ImageLoaderUtils.displayImage(this@UnlockMedalDialogFragment as PageLifecycle, medal.iconActiveUrl, this, ColorDrawable(view.context.resources.getColor(R.color.transparent)))
                    }

                }

                viewMedalTv?.noDoubleClick(action = Action1<Void> {
                    LogFacade.clickPopTaskViewAction(AccountManager.userId, "go", "medal")
                    // The activity is checked first because the click may arrive after the
                    // fragment has detached; the dialog only dismisses when navigation actually
                    // starts.
                    if(getActivity() != null) {
                        activity!!.startActivity(CameraMedalActivity.makeIntent(activity!!, this, AccountManager.userId))
                        dismissAllowingStateLoss()
                    }
                })
            }
        }
        // The dismiss icon reuses cancelAction, so it logs the same "close" event as a backdrop
        // tap.
        dimissIv?.noDoubleClick(cancelAction)
        celebrateMedalIv?.noDoubleClick(action = Action1<Void> {
            // Swallow clicks so they don't reach the dismissing root view
        })
        medalContentVg?.noDoubleClick(action = Action1<Void> {
            // DO NOTHING
        })
    }

    /**
     * A property initializer runs during construction, so this action is set before onCreateView
     * passes it to the root view.
     */
    private val cancelAction = Action1<Void> {
        LogFacade.clickPopTaskViewAction(AccountManager.userId, "close", "medal")
        dismissAllowingStateLoss()
    }
}
