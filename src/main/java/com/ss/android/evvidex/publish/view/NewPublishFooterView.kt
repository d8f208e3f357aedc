/*
 * A publish-screen footer that inflates its own layout and exposes its child views through bind
 * delegates. It manages a music row with a mute toggle and a dismiss button, reporting both to
 * callbacks the host assigns, and passes each contest-tag method on to the SelectedContestView
 * child. Mute state lives in mMusicPlayMute: clicks change it and updateMusicSelectContainer
 * overwrites it from outside. Construction inflates the layout, shows the authorship switch only
 * for a logged-in account, requests user info and wires the listeners.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.main.model.MainHttpAgent

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.util.action.Action0
import platform.util.action.Action1

class NewPublishFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    val mMusicSelectContainer : View by bind(R.id.publish_select_music)
    val mMusicOpenView : ImageView by bind(R.id.publish_select_music_sound_img)
    val mMusicContentTv : TextView by bind(R.id.publish_select_music_content)
    val mMusicDismissView : View by bind(R.id.publish_select_music_close_img)

    /**
     * Starts muted; true selects the closed-sound icon.
     */
    private var mMusicPlayMute :Boolean = true
    /**
     * Loaded lazily on the first icon change, then reused for every toggle.
     */
    private val mMusicPlayMuteDra : Drawable by lazy {
        context.resources.getDrawable(R.drawable.icon_sound_close_black)
    }
    private val mMusicPlayOpenDra : Drawable by lazy {
        context.resources.getDrawable(R.drawable.icon_sound_open_black)
    }

    val mSelectCategoryView: CommonSelectView by bind(R.id.select_category)

    //标签
    val mSelectLabelView: CommonSelectView by bind(R.id.select_label)

    val mSelectedContestTagView by bind<SelectedContestView>(R.id.select_contest_container)

    //声明为作者版权
    val mAuthWorkSwitchView by bind<NewUserAuthWorkSwitchView>(R.id.new_auth_work_switch_view)

    //同步抖音
    val mSyncToDouyinView by bind<DouyinAuthSwitchView>(R.id.douyin_auth_view)

    //更多设置
    val mMoreSettingView by bind<View>(R.id.publish_more_setting)

    /**
     * These callbacks stay null until the host sets them; clicks before that still update local
     * state but notify nobody.
     */
    var mMoreSettingAction: Action0? = null
    var mMusicPlayChangeAction: Action1<Boolean>? = null
    var mMusicDismissAction : Action0? = null

    init {
        initView()
    }

    fun initView() {
        // The layout is attached to this view, and this comes first because every later step
        // reaches child views from it.
        LayoutInflater.from(context)
                .inflate(R.layout.layout_new_publish_footer, this, true)

        // Login is read once at construction, so a later login does not show the switch from here.
        mAuthWorkSwitchView.setVisible(AccountManager.isLogin)

        MainHttpAgent.getAndUpdatePhotoGalleryUserInfo()

        mMoreSettingView.noDoubleClick {
            mMoreSettingAction?.action()
        }

        initMusicSelectView()

    }

    private fun initMusicSelectView() {
        mMusicOpenView.setOnClickListener {
            // Each tap flips the state, for example muted true becomes false and shows the open
            // icon, then reports the new value.
            mMusicPlayMute = !mMusicPlayMute
            mMusicOpenView.setImageDrawable(if (mMusicPlayMute) mMusicPlayMuteDra else mMusicPlayOpenDra)
            mMusicPlayChangeAction?.action(mMusicPlayMute)
        }
        mMusicDismissView.setOnClickListener {
            // Closing resets the state to muted and hides the whole music row before telling the
            // host.
            mMusicPlayMute = true
            mMusicSelectContainer.setVisible(false)
            mMusicDismissAction?.action()
        }
    }

    /**
     * Syncs the row from host state without calling mMusicPlayChangeAction, so the host does not
     * get its own value echoed back.
     */
    fun updateMusicSelectContainer(showMusic : Boolean, musicPlayMute : Boolean, musicContent: String) {
        mMusicSelectContainer.setVisible(showMusic)
        mMusicContentTv.text = musicContent
        mMusicPlayMute = musicPlayMute
        mMusicOpenView.setImageDrawable(if (mMusicPlayMute) mMusicPlayMuteDra else mMusicPlayOpenDra)
    }

    fun updateMoreSettingViewVisible(visible: Boolean) {
        mMoreSettingView.setVisible(visible)
    }

    fun showLoadingTagStatus() {
        mSelectedContestTagView.showLoadingView()
    }

    fun hideLoadingTagStatus() {
        mSelectedContestTagView.hideLoadingView()
    }

    fun setSelectedContestTagViewVisible(visible: Boolean) {
        mSelectedContestTagView.setVisible(visible)
    }

    fun updateContestContentTip(contentTip: String) {
        mSelectedContestTagView.updateContentTipText(contentTip)
    }

    /**
     * This overload also sets an icon, given as a drawable resource id.
     */
    fun updateContestContentTip(@DrawableRes contentIcon: Int, contentTip: String) {
        mSelectedContestTagView.updateContentTipText(contentIcon, contentTip)
    }

    fun setContestEventAvailable(eventsAvailable: Boolean) {
        mSelectedContestTagView.setEventAvailable(eventsAvailable)
    }

    fun updateContestSelectedTags(selectedTags: List<String>, disableTags: List<String>, scrollToEnd: Boolean) {
        mSelectedContestTagView.updateSelectedEventTagView(selectedTags, disableTags, scrollToEnd)
    }

    fun setContestItemClickAction(itemClickAction: Action0) {
        mSelectedContestTagView.itemClickAction = itemClickAction
    }

    fun setContestSelectedTagCellAction(cellAction: Action1<String>) {
        mSelectedContestTagView.setSelectedEventTagCellAction(cellAction)
    }

}
