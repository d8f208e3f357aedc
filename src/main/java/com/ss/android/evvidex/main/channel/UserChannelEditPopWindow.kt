/*
 * Builds a popup view that shows the user's picked and pickable home channels in two
 * UserChannelEditView panels and lets the user move channels between them. Construction inflates
 * the layout, wires the dismiss taps, reads the channel model from AppSettingManager and fills
 * both panels. The edit button toggles mEditing, and updateEditState copies that flag onto both
 * panels. Outside edit mode, tapping a picked channel sends it to switchRecommendChannelAction and
 * dismisses the popup; in edit mode, a tap appends the channel to the other panel. Saving posts
 * both id lists through HomeHttpAgent; on success it writes them back into the model, persists it
 * and notifies the listener and the EventBus.
 */
package com.ss.android.evvidex.main.channel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.main.model.HomeHttpAgent
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.main.model.NavigateV2ResultModel
import de.greenrobot.event.EventBus
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult

class UserChannelEditPopWindow : FrameLayout {

    /**
     * Channel id handed to both panels and to the change listeners; it stays empty unless the
     * currentChannel constructor sets it.
     */
    private var mCurrentChannel = ""
    /**
     * Invoked on a tap outside the container, on the dismiss icon, and after a channel is switched
     * outside edit mode.
     */
    var dismissAction: platform.util.action.Action0? = null
    var switchRecommendChannelAction: platform.util.action.Action1<HomeTabModel>? = null
    var recommendChannelChangedAction: platform.util.action.Action2<NavigateV2ResultModel, String?>? = null

    /**
     * Stays null when AppSettingManager returns no model; initChannels then does nothing, so the
     * edit button gets no handler.
     */
    private var mAllChannels: NavigateV2ResultModel? = null
    private val mRootView by bind<FrameLayout>(R.id.fl_popup_window_root_view)
    private val mContainerView by bind<RelativeLayout>(R.id.rl_popup_window_container_view)
    private val mEditChannel by bind<TextView>(R.id.tv_edit_channel)
    private val mIvDismissMore by bind<ImageView>(R.id.iv_dismiss_more_channels)
    private val mViewPickedChannels by bind<UserChannelEditView>(R.id.view_main_user_channel_picked)
    private val mPickableChannels by bind<UserChannelEditView>(R.id.view_main_user_channel_pickable)
    /**
     * True while both panels are in edit mode; only initChannels and the edit button change it,
     * and each change is followed by updateEditState.
     */
    private var mEditing = false

    /**
     * initChannels already ran inside the delegated constructor with an empty current channel, so
     * it runs again once the current channel is set.
     */
    constructor(context: Context, currentChannel:String) : this(context) {
       this.mCurrentChannel = currentChannel
       initChannels()
    }
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr:Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_user_channel_edit_popup_window, this)
        initViews()
        loadHomeChannels()
    }

    private fun initViews() {
        // Swallow clicks on the container so they don't reach the root view and dismiss the popup
        mContainerView.setOnClickListener {

        }
        mRootView.noDoubleClick {
            dismissAction?.action()
        }

        mIvDismissMore.noDoubleClick {
            dismissAction?.action()
        }
    }

    private fun loadHomeChannels(){
        mAllChannels = AppSettingManager.instance().homeNavigateModelV2
        initChannels()
    }

    fun initChannels() {
        val allChannels = mAllChannels ?: return
        mViewPickedChannels.currentChannel = mCurrentChannel
        mViewPickedChannels.setChannels(allChannels.selected, true)
        // Outside edit mode a tap selects the channel; in edit mode only channels not marked
        // required are handed to the pickable panel.
        mViewPickedChannels.onChannelClick = {
            if(mViewPickedChannels.editing){
                if(!it.required){
                    mPickableChannels.appendDirtyChannel(it)
                }
            } else {
                switchRecommendChannelAction?.action(it)
                dismissAction?.action()
            }
        }

        mPickableChannels.currentChannel = mCurrentChannel
        mPickableChannels.setChannels(allChannels.other, false)
        // Pickable channels respond only in edit mode, where a tap appends them to the picked
        // panel.
        mPickableChannels.onChannelClick = {
            if(mPickableChannels.editing) {
                mViewPickedChannels.appendDirtyChannel(it)
            }
        }

        // The same button saves when editing and starts editing otherwise.
        mEditChannel.noDoubleClick {
            if (mEditing) {
                // Logs the picked ids as one comma-joined string; for example, ids a, b and c give
                // "a,b,c".
                ButtonClickLogHelper.buttonClick(
                    eventAfRetail = "save_edit",
                    strInterestID = mViewPickedChannels.currentChannels().joinToString(",", transform = {
                        it.id
                    })
                )
                // Edit mode is left only after a successful save; on failure both panels stay
                // editable.
                saveChannels {
                    if (it) {
                        mViewPickedChannels.saveCleanChannels()
                        mPickableChannels.saveCleanChannels()
                        mEditing = false
                        updateEditState()
                        mAllChannels?.let {
                            recommendChannelChangedAction?.action(it, mCurrentChannel)
                            EventBus.getDefault().post(RecommendChannelChangeEvent(it, mCurrentChannel))
                        }
                    }
                }
            } else {
                ButtonClickLogHelper.buttonClick(
                    eventAfRetail = "edit_tab"
                )
                mEditing = true
                updateEditState()
            }
        }

        // Running initChannels again always returns the popup to view mode.
        mEditing = false
        updateEditState()
    }

    private fun updateEditState() {
        if (mEditing) {
            mEditChannel.setText(R.string.tc_complete)
            mPickableChannels.editing = true
            mViewPickedChannels.editing = true
        } else {
            mEditChannel.setText(R.string.tc_edit)
            mPickableChannels.editing = false
            mViewPickedChannels.editing = false
        }
    }

    /**
     * The callback fires once per server reply; if mAllChannels is null, nothing is posted and the
     * callback never runs.
     */
    private fun saveChannels(callback: (Boolean) -> Unit) {
        if (mAllChannels != null) {
            val selectedIds = mViewPickedChannels.currentChannels().map { it.id }
            val otherIds = mPickableChannels.currentChannels().map { it.id }
            HomeHttpAgent.postChannels(selectedIds, otherIds, object : SimpleJsonResponseHandler() {
                override fun lifecycle(): PageLifecycle? {
                    return null
                }

                override fun success() {
                    val allChannels = mAllChannels!!
                    // The lists are replaced in place, so the same model object is persisted here
                    // and later passed to recommendChannelChangedAction and the
                    // RecommendChannelChangeEvent.
                    allChannels.selected.clear()
                    allChannels.selected.addAll(mViewPickedChannels.currentChannels())
                    allChannels.other.clear()
                    allChannels.other.addAll(mPickableChannels.currentChannels())
                    AppSettingManager.instance().modifyHomeNavigateV2Model(allChannels)
                    callback(true)
                }

                override fun failed(processResult: FailedResult) {
                    // The base failure handling runs before false is reported to the caller.
                    super.failed(processResult)
                    callback(false)
                }
            })
        }
    }
}
