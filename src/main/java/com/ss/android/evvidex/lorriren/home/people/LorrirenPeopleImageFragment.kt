/*
 * Shows one person's photos in a three-column grid and lets the user pick some and send them to
 * publishing. parseArguments reads the person id and avatar URL. firstLoad asks
 * PeopleAlbumSession.currentSession for that person's media list, and only the first response
 * fills the adapter. updateTitleBar switches the title bar between normal mode and select mode,
 * and in select mode the right button either cancels or calls publishSelected. The grid adapter is
 * registered with PeopleAlbumSession, and the session is cleared when back leaves the page or when
 * this fragment's adapter is still the session's adapter at onDestroy.
 */
package com.ss.android.evvidex.lorriren.home.people

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.common.utility.UIUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.lorriren.home.GapItemDecoration
import com.ss.android.evvidex.lorriren.home.cloud.LorrirenImageGridAdapter
import com.ss.android.evvidex.lorriren.home.cloud.MediaItem
import com.ss.android.evvidex.lorriren.home.cloud.fromLocalPath
import com.ss.android.evvidex.publish.controller.FilterPhotoPagerActivity
import com.ss.android.evvidex.mine.controller.BaseRecyclerListFragment
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import platform.android.extension.setVisible
import platform.http.result.IResult
import platform.http.result.SucceedResult
import platform.util.action.Action1

/**
 * Shows the photos of one person from PeopleAlbumSession.currentSession. A select mode in the title bar
 * lets the user pick photos and pass them to publishing.
 */
@PageName(value = "cloudalbum_samepeople")
class LorrirenPeopleImageFragment : BaseRecyclerListFragment<MediaItem, BaseViewHolder, LorrirenImageGridAdapter>() {
    /**
     * True while the title bar is in select mode. Only updateTitleBar writes it, and onBackPressed
     * reads it to decide whether back only leaves select mode.
     */
    private var selectMode: Boolean = false
    // Only the first response of the album request is handled
    private var responseHandled: Boolean = false
    /**
     * Set through disposableCallback when the album request starts, and disposed after the first
     * response is handled.
     */
    private var requestDisposable: Disposable? = null
    private val spanCount = 3

    /**
     * Stays -1 when the "id" argument is missing. doGetListData then skips loading, so the grid
     * stays empty.
     */
    private var personId = -1L
    /**
     * An empty value makes bindAvatar hide the avatar view in every title bar state.
     */
    private var avatarUrl = ""

    /**
     * Blocks a second publishSelected while fromLocalPath is still converting. It is cleared in
     * that call's callback just before the filter activity starts.
     */
    private var publishing = false

    /**
     * Passed to loadAlbumContentList so this fragment keeps the request's Disposable and can
     * dispose it.
     */
    private val disposableCallback: (Disposable) -> Unit = {
        requestDisposable = it
    }

    /**
     * With load-more and pull refresh both off, the list is filled only by the single request from
     * firstLoad.
     */
    override val loadMoreEnabled: Boolean get() {
        return false
    }

    override val pullRefreshEnabled: Boolean get() {
        return false
    }

    override fun genLayoutManager(): RecyclerView.LayoutManager {
        return createLayoutManager()
    }

    override fun genAdapter(): LorrirenImageGridAdapter {
        return createAdapter()
    }

    override fun necessaryPermissions(): Array<String> {
        return arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun reLoad(topPostId: String, position: String) {
    }

    /**
     * Registers this grid's adapter with the shared session. onDestroy later compares the
     * session's adapter against this one before clearing the session.
     */
    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)

        PeopleAlbumSession.attachAdapter(getGridAdapter())

        recyclerView.addItemDecoration(GapItemDecoration())

        // selectMode is still false here, so the first title bar drawn is the normal one.
        updateTitleBar(selectMode)
        mAdapter.setEnableLoadMore(false)

        showSelectButtonBubble()
    }

    override fun firstLoad() {
        getListData(false)
    }

    fun createAdapter(): LorrirenImageGridAdapter {
        return LorrirenImageGridAdapter(this, ArrayList(), true)
    }

    fun createLayoutManager(): GridLayoutManager {
        return GridLayoutManager(activity, spanCount)
    }

    /**
     * The pager is ignored, and the whole list comes from one session call keyed by personId.
     * handleSuccess always receives 0 as its second argument, whatever the request returns.
     */
    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {
        if (personId >= 0) {
            PeopleAlbumSession.currentSession?.let {
                it.loadAlbumContentList(this, disposableCallback, personId) {
                    mediaList, result ->
                    run {
                        // If the callback fires again, later calls are ignored. After the first
                        // call, the request is disposed.
                        if (!responseHandled) {
                            responseHandled = true
                            if (result is SucceedResult) {
                                handleSuccess(isLoadMore, 0, mediaList)
                            }

                            // Runs for both success and failure so the base list can finish its
                            // loading state. A failed result adds no items.
                            handleEnd(result)

                            requestDisposable?.dispose()

                        }
                    }
                }
            }
        }
    }

    override fun parseArguments(args: Bundle?) {
        super.parseArguments(args)

        args?.let {
            personId = args.getLong("id", -1)
            avatarUrl = args.getString("avatar", "")
        }
    }

    /**
     * In select mode, back only returns to normal mode and is consumed with true. Otherwise back
     * clears the shared session and returns false so the host handles it.
     */
    override fun onBackPressed(): Boolean {
        if (selectMode) {
            updateTitleBar(false)
            getGridAdapter().setSelectMode(false)
            return true
        }

        PeopleAlbumSession.currentSession = null

        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The session is cleared only if it still holds this fragment's adapter. A session that
        // has since attached another adapter is left alone.
        PeopleAlbumSession.currentSession?.let {
            if (getGridAdapter() == it.adapter) {
                PeopleAlbumSession.currentSession = null
            }
        }
    }

    private fun getGridAdapter(): LorrirenImageGridAdapter {
        return mAdapter
    }

    private fun showSelectButtonBubble() {
        // The check runs 100 ms later on the recycler view's queue, not during initializeView.
        recyclerView.postDelayed({
            val showTip = SharedPrefHelper.getInstance().sp
                    .getBoolean("lorriren_show_select_button_bubble", true)
            // After the tip is shown once, the preference is set to false, so it does not show
            // again unless TestingEnvManager.isBubbleAlways() is true.
            if (showTip || TestingEnvManager.isBubbleAlways()) {
                activity?.let { activity ->
                    if (activity is BaseFragmentWrapperActivity) {
                        activity.dialogFactory.showBubbleTipArmOnRightTop(
                                activity, getString(R.string.bubble_guide_lorriren_select_to_generate_film),
                                activity.getTitleBar()?.findViewById(R.id.right_btn), -10)
                        SharedPrefHelper.getInstance().sp
                                .edit().putBoolean("lorriren_show_select_button_bubble", false).apply()

                    }
                }
            }
        }, 100)
    }

    /**
     * The avatar is shown only when a URL exists and bind is true. Select mode with a non-zero
     * count passes false to make room for the count title.
     */
    private fun bindAvatar(view: ImageView, bind: Boolean) {
        if (TextUtils.isEmpty(avatarUrl) || !bind) {
            view.setVisible(false)
        } else {
            view.setVisible(true)
            ImageLoaderUtils.displayImage(this, avatarUrl, view)
        }
    }

    private fun publishSelected() {
        if (activity == null || activity !is BaseActivity) {
            return
        }

        if (publishing) {
            return
        }
        publishing = true

        // A selected item without localInfo maps to an empty string, so there is still one path
        // for each selected item.
        val localPaths = getGridAdapter().getSelectedItems().map {
            item ->
            item.localInfo?.path ?: ""
        }

        val selectedPram = PhotoSelectedPram()
        // The conversion finishes in the callback. If the activity is gone by then, nothing starts
        // and publishing stays true.
        selectedPram.fromLocalPath(
                activity!!,
                localPaths, Action1 {
            selectedParam ->
            activity?.let {
                activity ->
                publishing = false
                activity.startActivity(FilterPhotoPagerActivity.markIntent(
                        activity as BaseActivity, selectedParam))
            }
        })
    }

    /**
     * There are three states. With selected false, it shows the back icon, the avatar and a grey
     * "select" button. With selected true and count 0, it shows the close icon, the avatar and
     * "cancel". With selected true and count 3, the title becomes the "already selected" string
     * with 3, the avatar is hidden, and the right button publishes and logs the selection size.
     */
    fun updateTitleBar(selected: Boolean, count: Int = 0) {
        activity?.let {
            activity ->

            (activity as? BaseFragmentWrapperActivity)?.getTitleBar()?.apply {
                val leftBtn = findViewById<TextView>(R.id.left_btn)
                val title = findViewById<TextView>(R.id.page_title)
                val rightBtn = findViewById<TextView>(R.id.right_btn)
                val headImg = findViewById<ImageView>(R.id.ever_people_image_iv_people_avatar)

                // The right button's margin, text size and color are reset on every call, before
                // the per-state text and listener are set.
                val rightBtnParam = rightBtn.layoutParams as RelativeLayout.LayoutParams
                rightBtnParam.rightMargin = UIUtils.dip2Px(activity.applicationContext, 5f).toInt()
                rightBtn.layoutParams = rightBtnParam

                rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                rightBtn.setTextColor(this@LorrirenPeopleImageFragment.resources.getColor(R.color.theme_1))

                if (selected) {
                    selectMode = true

                    leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.titlebar_close_selector, 0, 0, 0)

                    title.text = if (count > 0) getString(R.string.already_select_pictures, count) else ""

                    if (count <= 0) {
                        bindAvatar(headImg, true)
                        // Cancel leaves select mode in the adapter first, then redraws the title
                        // bar in normal mode.
                        rightBtn.setOnClickListener {
                            getGridAdapter().setSelectMode(false)
                            updateTitleBar(false)
                        }
                        rightBtn.text = getString(R.string.cancel)
                    } else {
                        bindAvatar(headImg, false)
                        rightBtn.setOnClickListener {
                            publishSelected()
                            ButtonClickLogHelper.clickLorrirenGenerateFilm(pageName, getGridAdapter().getSelectedItems().size)
                        }
                        rightBtn.text = getString(R.string.tc_edit)
                    }

                    rightBtn.setTextColor(this@LorrirenPeopleImageFragment.resources.getColor(R.color.theme_1))
                } else {
                    selectMode = false

                    leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.titlebar_back_selector, 0, 0, 0)

                    title.text = ""

                    bindAvatar(headImg, true)

                    rightBtn.text = getString(R.string.select)
                    rightBtn.setTextColor(this@LorrirenPeopleImageFragment.resources.getColor(R.color.gray_22))
                    rightBtn.setOnClickListener {
                        getGridAdapter().setSelectMode(true)
                        updateTitleBar(true)
                    }
                }
            }
        }
    }
}
