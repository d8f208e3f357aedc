/*
 * Builds the footer of the photo publish page: it inflates its own layout, wires the child views'
 * clicks to nullable action fields that the host page assigns, and offers update methods the host
 * calls as tag, music, circle, privacy and contest data change. The class does not act on the
 * user's input itself. Each click calls the matching action field at click time, so a host can
 * assign those fields after construction. The getters read view state back, such as the sync
 * switch, the private switch and the chosen circles. Inflation in init must come before any bound
 * view is used.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.SwitchCompat
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.bdopen.BdOpenUtils
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.find.model.EventModel
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.publish.CreateBlogTwoLineTagView
import com.ss.android.evvidex.publish.UserAuthWorkSwitchView
import com.ss.android.evvidex.publish.circle.PickCircleParam
import com.ss.android.evvidex.publish.circle.PublishCircleView
import platform.android.extension.bind
import platform.android.extension.getVisible
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * 发布图文页的Footer 自定义view
 */
class PublishPhotoFooterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val mMusicLinearLayout: LinearLayout by bind(R.id.create_blog_ll_music)

    val mAuthWorkSwitchView: UserAuthWorkSwitchView by bind(R.id.auth_work_switch_view)
    private val mMusicTextView: TextView by bind(R.id.create_blog_tv_select_music)
    private val mMusicCoverIv: ImageView by bind(R.id.iv_music_cover)
    private val mCancelMusicIv: ImageView by bind(R.id.cancel_selected_music)
    val mPrivateContainer: ViewGroup by bind(R.id.photo_publish_ll_private_container)
    private val mPrivateSwitch: CheckBox by bind(R.id.photo_publish_footer_cb_private)
    private val mPrivateDesc: View by bind(R.id.photo_publish_tv_private_desc)
    val llUserTagLayout: LinearLayout by bind(R.id.create_blog_ll_tag_entry_container)

    val commentTagContainer: ViewGroup by bind(R.id.publish_footer_cl_common_tags)

    /**
     * 添加标签文字
     */
    val tvAddLabelTip: TextView by bind(R.id.tv_label_tip)
    private val mLoadingTagsView: TextView by bind(R.id.blog_edit_tv_loading_tags)
    private val mLabelsScrollView: HorizontalScrollView by bind(R.id.labels_scroll)
    private val mSelectedTagsContainer: CreateBlogTwoLineTagView by bind(R.id.blog_edit_ll_select_tags_container)

    /**
     * 遮罩cover View
     */
    private val mScrollCoverView: View by bind(R.id.scroll_cover_view)
    private val mTagEntryView: View by bind(R.id.add_labe_btn)
    private val mAddTagEntryLabel: TextView by bind(R.id.add_labe_btn)
    private val mCommonTagContainer: BlogEditTagContainerView by bind(R.id.create_blog_ll_common_tag_container)
    val tvCommonMoreBtn: TextView by bind(R.id.common_label_more)
    /**
     * Assigned in initView by looking up the arrow inside the inflated layout. onLayout reads it
     * to enlarge the arrow's touch area.
     */
    var pickCircleArrowView: View? = null
    private val mPickCircleView: PublishCircleView by bind(R.id.create_blog_rlv_pick_circle)
    /**
     * The rect holds 15dp converted to pixels, with the same inset on all four sides. For example,
     * a density of 2 gives 30px per side. It is built once, on first use, from the application
     * context.
     */
    private val mTouchExpandRect: Rect by lazy {
        UiUtils.dip2Px(EvviDexApplication.instance(), 15f)
                .toInt()
                .let { Rect(it, it, it, it) }
    }
    val mSyncToToutiaoView: LinearLayout by bind(R.id.ll_sync_to_toutiao)
    val mSyncSwitchCompat: SwitchCompat by bind(R.id.switch_blog_sync_to_toutiao)
    /**
     * All of these callbacks are nullable and are invoked with ?., so a click that arrives before
     * the host assigns one does nothing.
     */
    var selectMusicAction: Action0? = null
    var cancelMusicAction: Action0? = null
    var selectedTagsClick: Action1<String>? = null
    var usedTagClick: Action1<String>? = null
    var usedTagMoreClick: Action0? = null
    var selectRecommendEventAction: Action1<EventModel>? = null
    val mSelectedContestTagView: SelectedContestView by bind(R.id.select_contest_container)

    init {
        // The layout must be attached to this FrameLayout before the bound views below are
        // touched, because those views live inside it.
        LayoutInflater.from(context).inflate(R.layout.photo_publish_footer, this, true)
        // The auth switch visibility comes from the login state at construction time and does not
        // change later in this class.
        mAuthWorkSwitchView.setVisible(AccountManager.isLogin)
        MainHttpAgent.getAndUpdatePhotoGalleryUserInfo()
        initView()
        // The sync switch starts from the locally stored sync preference.
        mSyncSwitchCompat.isChecked = BdOpenUtils.localSyncWorkData
    }

    fun initView() {
        // Forwards a tap on a selected tag cell to selectedTagsClick. A null host callback
        // swallows the tap.
        mSelectedTagsContainer.cellClickAction = (object : Action1<String> {
            override fun action(tag: String) {
                selectedTagsClick?.action(tag)
            }

        })
        mCommonTagContainer.tagClickAction = object : Action1<String> {
            override fun action(tag: String) {
                usedTagClick?.action(tag)
            }
        }
        // Both the "more" button and the add-label tip lead to the same usedTagMoreClick callback.
        tvCommonMoreBtn.noDoubleClick {
            usedTagMoreClick?.action()
        }
        tvAddLabelTip.noDoubleClick {
            usedTagMoreClick?.action()
        }
        mSyncSwitchCompat.setTrackResource(R.drawable.bg_publish_switch)
        mPrivateContainer.setVisible(false)
        mPrivateDesc.setVisible(false)
        mPrivateSwitch.setOnCheckedChangeListener { _: CompoundButton?, _: Boolean -> }
        pickCircleArrowView = findViewById(R.id.publish_circle_iv_arrow_view)
        // Converts 3dp to pixels before handing the padding to the contest view.
        mSelectedContestTagView.setSelectContestIconPaddingLeft(3.getDp().toInt())
    }

    fun initPickCircleView(lifecycle: PageLifecycle, recommendTopics: List<TagModel>, selectedTopics: List<TagModel>, fromCircle: List<TagEntity>?, isEdit: Boolean, firstInit: Boolean) {
        mPickCircleView.initData(lifecycle, recommendTopics, selectedTopics, fromCircle, isEdit, firstInit)
    }

    fun updateFromPickCircleParam(param: PickCircleParam) {
        mPickCircleView.updateFromPickParam(param)
    }

    fun updatePrivateState(isFilm: Boolean, edit: Boolean) {
        // The private option appears only when publishing a new film, not when editing. The switch
        // is reset to unchecked each time, so an earlier choice does not carry over.
        if (!edit && isFilm) {
            mPrivateContainer.setVisible(true)
            mPrivateDesc.setVisible(false)
            mPrivateSwitch.isChecked = false
        } else {
            mPrivateContainer.setVisible(false)
            mPrivateDesc.setVisible(false)
        }
    }

    /**
     * 加载loading中
     */
    fun showLoadingTagStatus() {
        // Loading state: the tip becomes INVISIBLE and keeps its space, and the tag entry is
        // disabled so no tag can be added mid-load. hideLoadingTagStatus reverses each of these
        // four changes.
        mLoadingTagsView.visibility = View.VISIBLE
        mSelectedTagsContainer.visibility = View.GONE
        tvAddLabelTip.visibility = View.INVISIBLE
        mTagEntryView.isEnabled = false
    }

    fun hideLoadingTagStatus() {
        mLoadingTagsView.visibility = View.GONE
        mSelectedTagsContainer.visibility = View.VISIBLE
        tvAddLabelTip.visibility = View.VISIBLE
        mTagEntryView.isEnabled = true
    }

    /**
     * 更新标签UI
     */
    fun updateTags(tags: List<String>, disableTags: List<String>) {
        // The tip shows only when the selected-tag container reports zero tags. For example, a
        // count of 2 hides it. The scroll cover is hidden on every update.
        val count = mSelectedTagsContainer.updateTags(tags, disableTags)
        // 显示文字添加标签暗示
        tvAddLabelTip.visibility = if (count <= 0) View.VISIBLE else View.GONE
        mScrollCoverView.setVisible(false)
    }

    fun updateAddTabLabelTextAndIcon(text: String, icon: Int) {
        // mAddTagEntryLabel is bound to the same id as mTagEntryView, so this relabels the view
        // that showLoadingTagStatus disables.
        mAddTagEntryLabel.text = text
        // The icon goes on the left. Passing 0 for the other sides leaves them without a drawable.
        mAddTagEntryLabel.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
    }

    /**
     * 用户用过的标签
     */
    fun updateUserUseTag(tags: List<String>) {
        // Used tags and recommended tags both feed the same container, so whichever method the
        // host calls last decides the displayed set.
        mCommonTagContainer.updateTags(tags)
        tvCommonMoreBtn.setVisible(tags.size >= 0)
    }

    /**
     * 推荐标签
     */
    fun updateRecommendTag(tags: List<String>) {
        mCommonTagContainer.updateTags(tags)
        tvCommonMoreBtn.setVisible(tags.size >= 0)
    }

    /**
     * 更新音乐
     */
    fun updateMusicLayout(pageLifecycle: PageLifecycle, musicModel: MusicModel?, size: Int?, isEdit: Boolean) {
        // With no music, the label reads as a placeholder and both the row and the trailing icon
        // open music selection. With music, the icon becomes a cancel button that calls
        // cancelMusicAction instead.
        if (musicModel == null) {
            mMusicTextView.text = "添加音乐"
            mMusicCoverIv.visibility = View.GONE
            mMusicTextView.setTextColor(context.resources.getColor(R.color.gray_22))
            mCancelMusicIv.setImageResource(R.drawable.create_blog_arrow_right)
            mMusicLinearLayout.noDoubleClick {
                selectMusicAction?.action()
            }

            mCancelMusicIv.noDoubleClick {
                selectMusicAction?.action()
            }
        } else {
            mMusicTextView.text = musicModel.musicName
            mMusicCoverIv.visibility = View.VISIBLE
            mMusicTextView.setTextColor(context.resources.getColor(R.color.theme_1))
            // A random plate drawable stands in as the cover when coverUrl is empty. Otherwise it
            // serves as the placeholder while the image loader fetches the URL.
            val array = MusicModel.getPlateDrawableList()
            val drawable = MusicModel.getRandomDrawable(context, array)
            mCancelMusicIv.setImageResource(R.drawable.ic_cancel_selected_music)
            if (TextUtils.isEmpty(musicModel.coverUrl)) {
                mMusicCoverIv.setImageDrawable(drawable)
            } else {
                ImageLoaderUtils.displayImage(pageLifecycle, musicModel.coverUrl, mMusicCoverIv, drawable)
            }
            mMusicLinearLayout.noDoubleClick {
                selectMusicAction?.action()
            }

            mCancelMusicIv.noDoubleClick {
                cancelMusicAction?.action()
            }
        }

        // 音乐入口始终隐藏
        mMusicLinearLayout.visibility = View.GONE
    }

    /**
     * 更新选择圈子view的显影
     */
    fun setPickCircleViewStatus(isShow: Boolean) {
        mPickCircleView.setVisible(isShow)
    }

    /**
     * 是否同步到头条
     */
    val syncToToutiao: Boolean
        get() {
            if (mSyncToToutiaoView.visibility == View.VISIBLE && true) {
                return true
            }
            return false
        }

    /**
     * 同步开关是否开启
     */
    fun isSyncSwitchChecked(): Boolean {
        // The switch state counts only while the sync row is visible. A hidden row yields false
        // whatever the switch holds.
        return if (mSyncToToutiaoView.getVisible()) {
            mSyncSwitchCompat.isChecked
        } else false
    }

    /**
     * 设置同步switch是否选中
     */
    fun setSyncSwitchChecked(isChecked: Boolean) {
        // Sets the switch even while the row is hidden. isSyncSwitchChecked still reports false
        // until the row is shown.
        mSyncSwitchCompat.isChecked = isChecked
    }

    fun privateSwitchChecked(): Boolean {
        return mPrivateSwitch.isChecked
    }

    private fun updateSyncToToutiao(hasMusic: Boolean, isEdit: Boolean) {
        // The sync row is shown only when BdOpenUtils allows the switch and the page is not
        // editing.
        if (BdOpenUtils.getSwitchButtonShowOrHide() && !isEdit) {
            mSyncToToutiaoView.visibility = View.VISIBLE
        } else {
            mSyncToToutiaoView.visibility = View.GONE
        }
    }

    /**
     * 将标签区滚动到最右端
     */
    fun labelScrollViewToRight() {
        // fullScroll with FOCUS_RIGHT moves the tag strip to its right edge, so the newest tag is
        // in view.
        mLabelsScrollView.fullScroll(View.FOCUS_RIGHT)
    }

    /**
     * Re-read from the circle view on every access rather than cached here.
     */
    val publishCircleList: List<String>
        get() = mPickCircleView.saveCircles()

    /**
     * The enlarged touch area is reapplied after every layout pass, using the 15dp rect. It is
     * skipped while the arrow view is unset or the root view is not a ViewGroup.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val rootView = rootView as? ViewGroup
        val arrowView = pickCircleArrowView
        if (rootView != null && arrowView != null) {
            EvviDexMethod.expandTouchAreaByTouchDelegate(arrowView, mTouchExpandRect)
        }
    }

    /**
     * Returns the circles as TagModel objects, whereas publishCircleList returns the strings
     * produced by saveCircles.
     */
    fun getPublishSelectedCircles(): List<TagModel> {
        return mPickCircleView.getSelectedCircles()
    }

    /**
     * The contest methods below delegate straight to the contest view and add no state of their
     * own.
     */
    fun setSelectedContestTagViewVisible(visible: Boolean) {
        mSelectedContestTagView.setVisible(visible)
    }

    fun updateContestContentTip(contentTip: String) {
        mSelectedContestTagView.updateContentTipText(contentTip)
    }

    /**
     * This overload also sets an icon, given as a drawable resource id, next to the tip text.
     */
    fun updateContestContentTip(@DrawableRes contentIcon: Int, contentTip: String) {
        mSelectedContestTagView.updateContentTipText(contentIcon, contentTip)
    }

    fun setContestEventAvailable(eventsAvailable: Boolean) {
        mSelectedContestTagView.setEventAvailable(eventsAvailable)
    }

    /**
     * scrollToEnd is passed through to the contest view, which decides whether to scroll after
     * updating.
     */
    fun updateContestSelectedTags(selectedTags: List<String>, disableTags: List<String>, scrollToEnd: Boolean) {
        mSelectedContestTagView.updateSelectedEventTagView(selectedTags, disableTags, scrollToEnd)
    }

    fun setContestItemClickAction(itemClickAction: Action0) {
        mSelectedContestTagView.itemClickAction = itemClickAction
    }

    /**
     * The cell action receives the tag string of the tapped contest tag cell.
     */
    fun setContestSelectedTagCellAction(cellAction: Action1<String>) {
        mSelectedContestTagView.setSelectedEventTagCellAction(cellAction)
    }
}
