/*
 * Shows a bottom dialog after a collect action that offers follow and like buttons only for the
 * actions the user has not yet done. makeFragment stores both flags in the fragment arguments, and
 * onCreate reads them back. onCreateView inflates the layout and binds the lateinit views through
 * assignViews, so those views are ready before onViewCreated fills in the tip, sets visibility and
 * wires the clicks. A follow or like click reports true to the listener given through
 * onReceiveDialogListener and then dismisses. The root view fades in when created, and the dismiss
 * animation starts in onDismiss.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.LogcatUtils

import platform.android.extension.findViewByIdCompat
import platform.android.extension.setVisible

class CollectDialogFragment : BaseDialogFragment() {
    var mRootView: View? = null

    /**
     * Both flags start false and are replaced from the arguments in onCreate; together they pick
     * the tip text and which buttons show.
     */
    var isLiked = false
    var isFollowed = false

    /**
     * Set only when onReceiveDialogListener gets a CollectDialogListener; with any other listener
     * type it stays null, and clicks just dismiss.
     */
    var mListener: CollectDialogListener? = null
    /**
     * Assigned in assignViews during onCreateView; reading these before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var btnFollow: ImageView
    lateinit var btnLike: ImageView
    lateinit var tvCollectTip: TextView

    companion object {
        private val KEY_IS_LIKED = "is_liked"
        private val KEY_IS_FOLLOWED = "is_followed"
        /**
         * The parameter order is isFollowed then isLiked, the reverse of the put order below, so
         * callers must match it by position.
         */
        fun makeFragment(isFollowed: Boolean, isLiked: Boolean): CollectDialogFragment {
            var collectDialog = CollectDialogFragment()
            var argument = Bundle()
            argument.putBoolean(KEY_IS_LIKED, isLiked)
            argument.putBoolean(KEY_IS_FOLLOWED, isFollowed)
            collectDialog.arguments = argument
            collectDialog.arguments = argument
            return collectDialog
        }
    }

    override fun onReceiveDialogListener(listener: BaseDialogListener) {
        super.onReceiveDialogListener(listener)
        if (listener is CollectDialogListener) {
            this.mListener = listener
        }
    }

    private fun assignViews() {
        // If mRootView is null the block is skipped, leaving the lateinit views unassigned.
        mRootView?.apply {
            btnFollow = findViewByIdCompat(R.id.btn_follow) as ImageView
            btnLike = findViewByIdCompat(R.id.btn_like) as ImageView
            tvCollectTip = findViewByIdCompat(R.id.tv_collect_tip) as TextView
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The elvis falls back to false when the fragment has no arguments, for example when it
        // was built without makeFragment.
        isLiked = (arguments?.getBoolean(KEY_IS_LIKED, false)) ?: false
        isFollowed = (arguments?.getBoolean(KEY_IS_FOLLOWED, false)) ?: false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog = super.onCreateDialog(savedInstanceState)
        var wlp = dialog.window?.attributes
        var window = dialog.window
        // requestFeature has to run before the window gets content, which is why it happens here
        // and not in onCreateView.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        // Anchors the dialog to the bottom at full width and content height; the changes take
        // effect when written back to window.attributes.
        wlp?.gravity = Gravity.BOTTOM
        wlp?.width = WindowManager.LayoutParams.MATCH_PARENT//这句设置我要写的对话框的大小
        wlp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        //这句屏蔽掉了灰色背景办法
        window?.setBackgroundDrawable(ColorDrawable(0x00000000));
        window?.attributes = wlp
        return dialog;
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.dialog_collect_layout, container, false)
        assignViews()
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Example: isFollowed=false and isLiked=true falls into the third branch, so the format
        // argument names only the follow action; when both are true the tip is empty and both
        // buttons are hidden.
        tvCollectTip.text = when {
            !isFollowed && !isLiked -> String.format(resources.getString(R.string.text_collect_success), "关注和喜欢")
            isFollowed && !isLiked -> String.format(resources.getString(R.string.text_collect_success), "喜欢")
            !isFollowed && isLiked -> String.format(resources.getString(R.string.text_collect_success), "关注")
            else -> ""
        }
        btnFollow.setVisible(!isFollowed)
        btnLike.setVisible(!isLiked)
        // Each button reports true and then dismisses, so one dialog delivers at most one click
        // callback.
        btnFollow.setOnClickListener {
            mListener?.onFollowClick(true)
            dismiss()
        }
        btnLike.setOnClickListener {
            mListener?.onLikeClick(true)
            dismiss()
        }
        mRootView?.apply {
            findViewByIdCompat(R.id.btn_cancel)?.setOnClickListener {
                dismiss()
            }
        }
        tryShowAnim(true, null)
    }

    /**
     * The flag chooses a 0-to-1 fade for showing or the dismiss alpha otherwise, each lasting 400
     * ms with a factor-3 decelerate; it always returns true, and mRootView!! throws if the view
     * was never created.
     */
    private fun tryShowAnim(isShowAnim: Boolean, listener: Animation.AnimationListener?): Boolean {
        val set = AnimationSet(true)
        var alphaAnimation: Animation
        if (isShowAnim) {
            alphaAnimation = AlphaAnimation(0F, 1F)
        } else {//消影动画
            alphaAnimation = AlphaAnimation(0F, 0F)
        }
        alphaAnimation.interpolator = DecelerateInterpolator(3F)
        alphaAnimation.duration = 400
        set.addAnimation(alphaAnimation)
        mRootView!!.startAnimation(set)
        return true
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The animation starts before super.onDismiss; any Throwable from the superclass is logged
     * through LogcatUtils and swallowed, so dismissing cannot crash here.
     */
    override fun onDismiss(dialog: DialogInterface) {
        tryShowAnim(false, null)
        try {
            super.onDismiss(dialog)
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }
    }

    interface CollectDialogListener : BaseDialogListener {
        fun onLikeClick(isLike: Boolean)
        fun onFollowClick(isFollowing: Boolean)
    }

}
