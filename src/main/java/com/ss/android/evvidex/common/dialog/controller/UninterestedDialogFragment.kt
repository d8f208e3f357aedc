/*
 * Shows a popup anchored to a feed post's view that lists four dislike reasons in a two-column
 * grid. Picking a reason sends a dislike request, and its callback notifies the listener, shows a
 * toast, logs the click and dismisses the popup. The companion make() stores the target's
 * on-screen rectangle and the post in the arguments, and parseArgs reads them back. onViewCreated
 * then places the circle, triangle and content views around that rectangle and fills the grid.
 * onStart sizes the window to the full real display with a transparent background, so layout
 * margins work as screen coordinates minus the status bar.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.PersonalProtectRecommendSwitchFragment
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.dialog.model.DislikeModel
import com.ss.android.evvidex.common.dialog.model.UninterestedAdapter
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.view.GridDividerItemDecoration
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import platform.android.extension.bind
import platform.android.util.ToastUtils
import platform.android.util.UiUtils
import platform.util.action.Action0

class UninterestedDialogFragment : BaseDialogFragment() {

    /**
     * Set only as a field by make(), not stored in the arguments, so a fragment the system
     * recreates has it null. The calls use ?. for that reason.
     */
    var mItemUninterestedClickListener: UninterestedItemClickListener? = null
    /**
     * Absolute screen bounds of the anchor view. When null, autoSetDialogPosition does nothing and
     * the layout keeps its default placement.
     */
    private var mTargetRect: Rect? = null
    private val mTriangleIndicator: View? by bind(R.id.uninterested_dialog_triangle)
    private val mCircleIndicator: View? by bind(R.id.uninterested_dialog_circle)
    private val mContentContainer: View? by bind(R.id.uninterested_dialog_content_container)
    private val mRv: RecyclerView? by bind(R.id.uninterested_dialog_rv)
    /**
     * Referer string passed unchanged to the click log.
     */
    private var mRefer: String = ""
    private var mPost: PostCard? = null
    private val mAdapter = UninterestedAdapter()
    /**
     * The grid's data, in the order formReasons appends: content, author, resemblance,
     * pornography.
     */
    private val mReasons: MutableList<DislikeModel> = mutableListOf()
    /**
     * These type strings are matched in the click handler to choose which reason flag becomes "Y".
     */
    private val TYPE_CONTENT = "content"
    private val TYPE_AUTHOR = "author"
    private val TYPE_RESEMBLANCE = "resemblance"
    private val TYPE_PORNOGRAPHY = "pornography"

    /**
     * The root fills the whole window, so a tap that no child consumes reaches this listener and
     * closes the popup. This replaces outside-touch cancellation, which onCreateDialog turns off.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_uninterested_dialog, container, false)
        view.setOnClickListener {
            dismissAllowingStateLoss()
        }
        return view
    }

    /**
     * Positioning runs before init. The margin work inside it is deferred with post, so the grid
     * has data before the sizes are read.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        autoSetDialogPosition()
        init()
    }

    /**
     * A missing post dismisses the dialog. A missing rectangle only skips positioning. "referer"
     * is a literal key, unlike the two companion constants.
     */
    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        mRefer = args?.getString("referer", "") ?: ""
        mPost = args?.getSerializable(KEY_POST) as? PostCard
        mTargetRect = args?.getParcelable(KEY_TARGET_RECT)
        if (mPost == null) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * The no-title feature is requested before content is set. Touches outside do not cancel,
     * because the full-screen root view handles dismissal itself.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onStart() {
        super.onStart()

        // The !! assumes the dialog exists once super.onStart has run. getRealSize includes the
        // system bars, so the window covers the whole display, matching the getLocationOnScreen
        // coordinates make() records.
        dialog!!.window?.apply {
            val wm = EvviDexApplication.instance().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val realSize = Point()
            wm.defaultDisplay.getRealSize(realSize)
            setLayout(realSize.x, realSize.y)

            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun init() {
        // Without a post there is nothing to report, so neither the grid nor the click handler is
        // set up.
        if (mPost == null) return
        formReasons()

        mRv?.let {
            it.layoutManager = GridLayoutManager(it.context, 2, LinearLayoutManager.VERTICAL, false)
            // Spacing values of 12dp and 8dp and a white divider colour are converted to whole
            // pixels for the grid decoration.
            it.addItemDecoration(GridDividerItemDecoration(12.dp.toInt(), 8.dp.toInt(),
                    getResourceColor(R.color.white)))
            it.adapter = mAdapter
            mAdapter.setNewData(mReasons)
        }

        // Builds the JSON body for the dislike request from the tapped reason and the post's ids.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            item?.let {
                if (it is DislikeModel) {
                    val params = hashMapOf<String, Any>()
                    params["content_type"] = "post"
                    // Null post_id and rqt_id become empty strings. author_id is always wrapped in
                    // a one-element list, even when null.
                    params["content_id"] = mPost!!.post_id ?: ""
                    params["rqt_id"] = mPost!!.rqt_id ?: ""
                    params["author_id"] = arrayListOf(mPost!!.author_id)
                    params["tag_id"] = arrayListOf<String>()
                    // The tag fields stay fixed: an empty tag list and "N". Of the four reason
                    // flags below, at most one becomes "Y".
                    params["reason_tag"] = "N"

                    var reasonAuthor = "N"
                    var reasonLow = "N"
                    var reasonResemblance = "N"
                    var reasonPornography = "N"
                    // Example: tapping the second cell (type author) sends reason_author "Y" and
                    // the other three "N". A type matching no branch leaves all four at "N".
                    when (it.type) {
                        TYPE_AUTHOR -> {
                            reasonAuthor = "Y"
                        }
                        TYPE_CONTENT -> {
                            reasonLow = "Y"
                        }
                        TYPE_RESEMBLANCE -> {
                            reasonResemblance = "Y"
                        }
                        TYPE_PORNOGRAPHY -> {
                            reasonPornography = "Y"
                        }
                    }
                    params["reason_pornography"] = reasonPornography
                    params["reason_author"] = reasonAuthor
                    params["reason_low"] = reasonLow
                    params["reason_resemblance"] = reasonResemblance

                    // The listener, toast, log and dismissal all happen only inside this callback.
                    // The popup stays open until dislikePost invokes it.
                    FeedHttpAgent.dislikePost(this, Gson().toJson(params), Action0 {
                        mItemUninterestedClickListener?.itemUninterestedClick()
                        // The toast text depends on whether the protect-recommend switch is on.
                        ToastUtils.showCenter((if (PersonalProtectRecommendSwitchFragment.protectRecommendOpened())
                            getResourceString(R.string.will_reduce_this_type_content_recommend)
                        else getResourceString(R.string.will_reduce_this_type_content)))

                        // The user kind is 0 when logged in and 1 otherwise. The id is the user id
                        // or the device id to match. The reason flags are the same values sent in
                        // the request.
                        LogFacade.clickFeedDislike(pageName, mRefer, if (AccountManager.isLogin) 0 else 1,
                                if (AccountManager.isLogin) AccountManager.userId else AppSettingManager.deviceId,
                                mPost!!.post_id, reasonAuthor, arrayListOf(mPost!!.author_id), "N",
                                arrayListOf<String>(), reasonLow, "post", reasonResemblance, reasonPornography)

                        dismissAllowingStateLoss()
                    })
                }
            }
        }
    }

    /**
     * Appends the four reason models on every call, so the grid shows them in this fixed order.
     */
    private fun formReasons() {
        val contentModel = DislikeModel().apply {
            content = "该内容"
            type = TYPE_CONTENT
        }
        val authorModel = DislikeModel().apply {
            content = "该作者"
            type = TYPE_AUTHOR
        }
        val resemblanceModel = DislikeModel().apply {
            content = "相似过多"
            type = TYPE_RESEMBLANCE
        }
        val pornographyModel = DislikeModel().apply {
            content = "色情低俗"
            type = TYPE_PORNOGRAPHY
        }
        mReasons.add(contentModel)
        mReasons.add(authorModel)
        mReasons.add(resemblanceModel)
        mReasons.add(pornographyModel)
    }

    /**
     * Does nothing unless a rectangle exists and all three views have RelativeLayout params.
     * Otherwise the layout's own placement stands.
     */
    private fun autoSetDialogPosition() {
        mTargetRect?.let {
            val lpTriangle = mTriangleIndicator?.layoutParams as? RelativeLayout.LayoutParams
            if (lpTriangle != null) {
                val lpCircle = mCircleIndicator?.layoutParams as? RelativeLayout.LayoutParams
                if (lpCircle != null) {
                    val lpContent = mContentContainer?.layoutParams as? RelativeLayout.LayoutParams
                    if (lpContent != null) {
                        val screenWidth = UiUtils.getScreenWidth(EvviDexApplication.instance())
                        val screenHeight = EvviDexApplication.instance().resources.displayMetrics.heightPixels

                        // Sizes of the target in screen pixels, used to find its centre point.
                        val targetHeight = mTargetRect!!.bottom - mTargetRect!!.top
                        val targetWidth = mTargetRect!!.right - mTargetRect!!.left

                        // Place the content on the side of the target that has more room
                        val isTargetTopMoreSpace = mTargetRect!!.bottom - targetHeight / 2 > screenHeight / 2
                        // Example: screenHeight 2000 and a target spanning 1400–1500 give a centre
                        // of 1450 > 1000, so the content goes above. A horizontal centre left of
                        // mid-screen puts the content extending rightward from the target's left
                        // edge.
                        val isTargetRightMoreSpace = mTargetRect!!.left + targetWidth / 2 < screenWidth / 2

                        // Deferred until after layout, so the heights and widths read below are
                        // measured values rather than zero.
                        mContentContainer?.post {
                            // Content above and extending right: the content is at the top, the
                            // triangle sits below it flipped to point down, and the circle is 5dp
                            // under the triangle. Both indicators are centred on the target's
                            // centre x.
                            if (isTargetRightMoreSpace && isTargetTopMoreSpace) {
                                lpContent.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                                lpContent.leftMargin = mTargetRect!!.left
                                // With top 1400, height 100, status bar 60, triangle 20, circle
                                // 16, a 5dp gap of 15 and content 400: 1400+50−60−20−8−15−400 =
                                // 947. That puts the circle's centre on the target's centre y.
                                lpContent.topMargin = mTargetRect!!.top + targetHeight / 2 - ScreenUtil.getStatusBarHeight(EvviDexApplication.instance()) - mTriangleIndicator!!.height - mCircleIndicator!!.height / 2 - 5.dp.toInt() - mContentContainer!!.height
                                lpTriangle.addRule(RelativeLayout.BELOW, R.id.uninterested_dialog_content_container)
                                lpTriangle.leftMargin = mTargetRect!!.left + targetWidth / 2 - mTriangleIndicator!!.width / 2
                                mTriangleIndicator?.rotation = 180f
                                lpCircle.addRule(RelativeLayout.BELOW, R.id.uninterested_dialog_triangle)
                                lpCircle.topMargin = 5.dp.toInt()
                                lpCircle.leftMargin = mTargetRect!!.left + targetWidth / 2 - mCircleIndicator!!.width / 2
                            } else if (isTargetRightMoreSpace && !isTargetTopMoreSpace) {
                                lpCircle.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                                lpCircle.topMargin = mTargetRect!!.top + targetHeight / 2 - ScreenUtil.getStatusBarHeight(EvviDexApplication.instance())
                                lpCircle.leftMargin = mTargetRect!!.left + targetWidth / 2 - mCircleIndicator!!.width / 2
                                lpTriangle.addRule(RelativeLayout.BELOW, R.id.uninterested_dialog_circle)
                                lpTriangle.topMargin = 5.dp.toInt()
                                lpTriangle.leftMargin = mTargetRect!!.left + targetWidth / 2 - mTriangleIndicator!!.width / 2
                                lpContent.addRule(RelativeLayout.BELOW, R.id.uninterested_dialog_triangle)
                                lpContent.leftMargin = mTargetRect!!.left
                            } else if (!isTargetRightMoreSpace && isTargetTopMoreSpace) {
                                lpContent.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                                lpContent.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                lpContent.rightMargin = screenWidth - mTargetRect!!.right
                                lpContent.topMargin = mTargetRect!!.top + targetHeight / 2 - ScreenUtil.getStatusBarHeight(EvviDexApplication.instance()) - mTriangleIndicator!!.height - mCircleIndicator!!.height / 2 - 5.dp.toInt() - mContentContainer!!.height
                                lpTriangle.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                lpTriangle.addRule(RelativeLayout.BELOW, R.id.uninterested_dialog_content_container)
                                // screenWidth − right + targetWidth/2 is the gap from the screen
                                // edge to the target's centre. For example, 1080 − 1000 + 40 =
                                // 120. Subtracting half the triangle's width centres it there.
                                lpTriangle.rightMargin = screenWidth - mTargetRect!!.right + targetWidth / 2 - mTriangleIndicator!!.width / 2
                                mTriangleIndicator?.rotation = 180f
                                lpCircle.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                lpCircle.addRule(RelativeLayout.BELOW, R.id.uninterested_dialog_triangle)
                                lpCircle.topMargin = 5.dp.toInt()
                                lpCircle.rightMargin = screenWidth - mTargetRect!!.right + targetWidth / 2 - mCircleIndicator!!.width / 2
                            } else {
                                lpCircle.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                lpCircle.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                                lpCircle.rightMargin = screenWidth - mTargetRect!!.right + targetWidth / 2 - mCircleIndicator!!.width / 2
                                lpCircle.topMargin = mTargetRect!!.top + targetHeight / 2 - ScreenUtil.getStatusBarHeight(EvviDexApplication.instance())
                                lpTriangle.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                lpTriangle.addRule(RelativeLayout.BELOW, R.id.uninterested_dialog_circle)
                                lpTriangle.topMargin = 5.dp.toInt()
                                lpTriangle.rightMargin = screenWidth - mTargetRect!!.right + targetWidth / 2 - mTriangleIndicator!!.width / 2
                                lpContent.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                lpContent.addRule(RelativeLayout.BELOW, R.id.uninterested_dialog_triangle)
                                lpContent.rightMargin = screenWidth - mTargetRect!!.right
                            }
                            // Reassigning the params makes each view lay out again with the new
                            // rules and margins.
                            mContentContainer?.layoutParams = lpContent
                            mTriangleIndicator?.layoutParams = lpTriangle
                            mCircleIndicator?.layoutParams = lpCircle
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Argument keys shared by make() and parseArgs.
         */
        const val KEY_POST = "key_post"
        const val KEY_TARGET_RECT = "key_target_rect"

        @JvmStatic
        fun make(refer: String, targetView: View, post: PostCard, listener: UninterestedItemClickListener): UninterestedDialogFragment {
            val rect = Rect()
            targetView.getGlobalVisibleRect(rect)
            // Only a fully visible target gets a positioned dialog
            if (rect.bottom - rect.top != targetView.height || rect.right - rect.left != targetView.width) {
                return UninterestedDialogFragment()
            }
            val location = IntArray(2)
            // Absolute display coordinates are used, matching the full-display window that onStart
            // sets up.
            targetView.getLocationOnScreen(location)
            val realRect = Rect(location[0], location[1], location[0] + targetView.width, location[1] + targetView.height)
            val args = Bundle()
            args.putString("referer", refer)
            args.putParcelable(KEY_TARGET_RECT, realRect)
            args.putSerializable(KEY_POST, post)
            val dialog = UninterestedDialogFragment()
            dialog.arguments = args
            dialog.mItemUninterestedClickListener = listener
            return dialog
        }
    }

    /**
     * Invoked only from the dislike request's callback, before the toast and dismissal.
     */
    interface UninterestedItemClickListener {
        fun itemUninterestedClick()
    }
}
