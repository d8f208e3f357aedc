/*
 * Shows the user's home channels as a picked list and an other list, and lets the user reorder
 * them and move them between the two lists in an edit mode. The channel model comes from the
 * cached navigate list in AppSettingManager, or from the network when the cached selected list is
 * null or empty. initChannels then wires both UserChannelEditView instances to the shared mEditing
 * flag through updateEditState. Saving posts both id lists, writes them back into mAllChannels and
 * the cache, and broadcasts a HomeChannelChangeEvent. Outside edit mode, tapping a picked channel
 * returns to the main screen on that channel.
 */
package com.ss.android.evvidex.main.channel

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.main.model.HomeHttpAgent
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.main.model.NavigateResultModel
import de.greenrobot.event.EventBus
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult

@PageName("page_tag_list")
class UserChannelEditFragment : BackHandledFragment() {

    private val mPickedView: UserChannelEditView? by bind(R.id.main_user_channel_v_picked)
    private val mOtherView : UserChannelEditView? by bind(R.id.main_user_channel_v_other)
    private val mEditStateView: TextView? by bind(R.id.main_user_channel_tv_edit)
    private val mPickedHintView: TextView? by bind(R.id.main_user_channel_tv_fav_hint)
    private val mOtherHintView: TextView? by bind(R.id.main_user_channel_tv_other_hint)
    private val mBackView: ImageView? by bind(R.id.main_user_channel_iv_back)

    internal var mAllChannels: NavigateResultModel? = null
    internal var mEditing = false
    /**
     * Set from the "current_channel" argument, which leaves it null when the key is absent. It is
     * given to both views and to the change event, where null is sent as "".
     */
    internal var mCurrentChannel : String? = ""

    override fun getLayoutResId(): Int {
        return R.layout.fragment_user_channel_edit
    }

    override fun firstLoad() {

    }

    /**
     * Returns false for every back press.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.let {
            mCurrentChannel = it.getString("current_channel")
        }
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        loadHomeChannels()
    }

    private fun initChannels() {
        // With no model loaded, nothing is wired, and the edit and back buttons stay without click
        // handlers.
        val allChannels = mAllChannels ?: return
        mPickedView?.let {
            it.currentChannel = mCurrentChannel
            it.setChannels(allChannels.selected, true)
            // In edit mode, tapping a picked channel hands it to the other view unless it is
            // required, so required channels cannot be moved out. Outside edit mode, the tap
            // navigates to that channel instead.
            it.onChannelClick = { position ->
                if(it.editing) {
                    if (!position.required) {
                        mOtherView?.appendDirtyChannel(position)
                    }
                } else {
                    gotoMainWithChannel(position)
                }
                Unit
            }
        }
        mOtherView?.let {
            it.currentChannel = mCurrentChannel
            it.setChannels(allChannels.other, false)
            // Taps in the other list do something only in edit mode, where they move the channel
            // into the picked list.
            it.onChannelClick = { position ->
                if(it.editing) {
                    mPickedView?.appendDirtyChannel(position)
                }
                Unit
            }
        }

        mBackView?.noDoubleClick({
            activity?.onBackPressed()
        })

        mEditStateView?.noDoubleClick({
            if(mEditing) {
                // The ids are logged in their current order, for example ids 3, 7 and 1 give
                // "3,7,1". The value is an empty string when the picked view is missing.
                val channelIds = mPickedView?.currentChannels()?.joinToString(",") { it.id } ?: ""
                ButtonClickLogHelper.buttonClick(objId = channelIds, objType = "save_edit")
                // Only a successful save commits the views' lists as clean, leaves edit mode and
                // posts the event. On failure, everything stays as it is and the user remains in
                // edit mode.
                saveChannels() {
                    success ->
                    if (success) {
                        mPickedView?.saveCleanChannels()
                        mOtherView?.saveCleanChannels()
                        mEditing = false
                        updateEditState()
                        mAllChannels?.let { EventBus.getDefault().post(HomeChannelChangeEvent(it, mCurrentChannel?:"")) }
                    }
                }
            } else {
                ButtonClickLogHelper.buttonClick(objType = "edit_tab")
                mEditing = true
                updateEditState()
            }
        })

        // The screen always starts out of edit mode once the channels are wired.
        mEditing = false
        updateEditState()
    }

    internal fun updateEditState() {
        if (mEditing) {
            mEditStateView?.setText(R.string.tc_complete)
            mPickedHintView?.setText(R.string.tc_press_drag_to_change_order)
            mOtherHintView?.setVisible(true)
            mPickedView?.editing = true
            mOtherView?.editing = true
        } else {
            mEditStateView?.setText(R.string.tc_edit)
            mPickedHintView?.setText(R.string.tc_click_to_into_channel)
            mOtherHintView?.setVisible(false)
            mPickedView?.editing = false
            mOtherView?.editing = false
        }
    }

    internal fun gotoMainWithChannel(channel: HomeTabModel) {
        // If a MainActivity is found, this activity finishes and that activity is told to show the
        // home page on the channel's name. Otherwise a new MainActivity is started with the same
        // page and channel.
        val mainActivity = EvviDexMethod.findActivity(MainActivity::class.java)
        if (mainActivity != null) {
            activity?.finish()
            mainActivity.onPageBack("home", channel.name, false, 0)
        } else {
            startActivity(MainActivity.makeIntent(this, "home", channel.name))
        }
    }

    private fun loadHomeChannels() {
        val navigateModel = AppSettingManager.instance().homeNavigateList
        mAllChannels = navigateModel
        // The safe call makes a null cached model count as empty, so both cases fetch. Fetched
        // data is cached before the views are built.
        if (navigateModel?.selected.isNullOrEmpty()) {
            HomeHttpAgent.getListNavigate(object : JsonResponseHandler<NavigateResultModel>() {

                override fun lifecycle(): PageLifecycle? = this@UserChannelEditFragment

                override fun success(data: NavigateResultModel) {
                    AppSettingManager.instance().modifyHomeNavigateModel(data)
                    mAllChannels = data
                    initChannels()
                }
            })
        } else {
            initChannels()
        }
    }

    internal fun saveChannels(callback: (Boolean) -> Unit) {
        // If any of the three is null, nothing is posted and the callback never runs.
        if (mPickedView != null && mOtherView != null && mAllChannels != null) {
            HomeHttpAgent.postChannels(
                    mPickedView!!.currentChannels().map { it.id },
                    mOtherView!!.currentChannels().map { it.id }, object : SimpleJsonResponseHandler() {

                override fun lifecycle(): PageLifecycle? = this@UserChannelEditFragment

                override fun success() {
                    // The shared model is rewritten in place, so the HomeChannelChangeEvent posted
                    // afterwards carries the saved lists.
                    val model = mAllChannels!!
                    model.selected.clear()
                    model.selected.addAll(mPickedView!!.currentChannels())
                    model.other.clear()
                    model.other.addAll(mOtherView!!.currentChannels())
                    AppSettingManager.instance().modifyHomeNavigateModel(model)
                    callback(true)
                }

                override fun failed(result: FailedResult) {
                    super.failed(result)
                    callback(false)
                }
            })
        }
    }

    /**
     * Leaves edit mode first, then asks both views to revert the changes made while editing.
     */
    private fun cancelEditingState() {
        mEditing = false
        updateEditState()
        mPickedView?.revertEditingChannels()
        mOtherView?.revertEditingChannels()
    }
}
