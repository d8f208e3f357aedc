/*
 * A dialog fragment that shows one VersionFunctionModel as a centered, untitled popup with a
 * title, a subtitle and either a text description or an image pager with tabs. makeFragment stores
 * the model in the arguments under "data" and onCreate reads it back. onCreateView inflates the
 * layout and binds the views, and onViewCreated fills them and wires the buttons. The open button
 * hands the model's url to a VersionTipDialogListener, if one was received, and then dismisses.
 * The view fades in once it is created, and onStart fixes the window width at 280 dp.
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
import android.widget.Button
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.dialog.model.VersionTipPagerAdapter
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.view.viewpagertab.PagerSlidingTabStrip
import com.ss.android.evvidex.main.model.VersionFunctionModel

import platform.android.extension.findViewByIdCompat
import platform.android.extension.setVisible
import platform.android.util.UiUtils

class FunctionTipDialogFragment : BaseDialogFragment() {
    var mRootView: View? = null
    lateinit var mModalText: TextView
    lateinit var mTabStrip: PagerSlidingTabStrip
    lateinit var mTitle: TextView
    lateinit var mSubTitle: TextView
    lateinit var vImageslayout: View
    lateinit var mViewPager: ViewPager
    lateinit var mDescription: TextView
    lateinit var btnOpen: Button
    /**
     * Stays null unless the listener given to onReceiveDialogListener implements
     * VersionTipDialogListener. In that case open clicks still dismiss the dialog but report
     * nothing.
     */
    var mListener: VersionTipDialogListener? = null
    lateinit var mFunctionModel: VersionFunctionModel
    lateinit var mAdapter: VersionTipPagerAdapter

    override fun onReceiveDialogListener(listener: BaseDialogListener) {
        super.onReceiveDialogListener(listener)
        if (listener is VersionTipDialogListener) {
            mListener = listener
        }
    }

    private fun assignViews() {
        // Returns without binding anything when no root has been inflated. Every lateinit view
        // field below is set only here.
        val root = mRootView ?: return

        mModalText = root.findViewByIdCompat(R.id.modal_text) as TextView
        mTitle = root.findViewByIdCompat(R.id.titile) as TextView
        mSubTitle = root.findViewByIdCompat(R.id.subtitile) as TextView

        vImageslayout = root.findViewByIdCompat(R.id.images_layout) as View
        mViewPager = root.findViewByIdCompat(R.id.function_viewpager) as ViewPager
        // Only one page on each side of the current image is kept alive, so image pages further
        // away are destroyed and rebuilt when the user returns to them.
        mViewPager.offscreenPageLimit = 1
        mTabStrip = root.findViewByIdCompat(R.id.function_tabs) as PagerSlidingTabStrip
        mTabStrip.zoomMax = 0.1f
        mTabStrip.setSmoothScrollWhenClickTab(false)

        mDescription = root.findViewById(R.id.text_content)
        btnOpen = root.findViewById(R.id.open_function)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires arguments holding a VersionFunctionModel under "data", as makeFragment
        // provides. A fragment created without arguments throws here.
        mFunctionModel = arguments!!.getSerializable("data") as VersionFunctionModel
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        // The no-title feature must be requested before the dialog gets its content view, which is
        // why it is done here rather than later.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // A color value of 0 is fully transparent, so only the layout's own background is visible.
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.attributes = lp
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.dialog_version_tip, container, false)
        assignViews()
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mModalText.text = mFunctionModel.modalText
        mTitle.text = mFunctionModel.title
        mSubTitle.text = mFunctionModel.subTitle
        btnOpen.text = mFunctionModel.buttonText

        // A text description replaces the image pager when present
        val description = mFunctionModel.description
        // Both null and "" count as no description, and either one sends the model down the
        // image-pager branch.
        val hasDescription = !description.isNullOrEmpty()
        vImageslayout.setVisible(!hasDescription)
        mDescription.setVisible(hasDescription)

        if (hasDescription) {
            mDescription.text = mFunctionModel.description
        } else {
            // The adapter is created only in this branch, so mAdapter remains uninitialized
            // whenever a description is shown.
            mAdapter = VersionTipPagerAdapter(this)
            mAdapter.setTabList(mFunctionModel.imageList)
            mViewPager.adapter = mAdapter
            mTabStrip.viewPager = mViewPager
            // With a single image, or none, the tab strip is hidden, since there is nothing to
            // switch between.
            if (mFunctionModel.imageList.size < 2){
                mTabStrip.setVisible(false)
            }
        }

        btnOpen.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val url = mFunctionModel.url
                // The listener is called only for a non-empty url, but the dialog is dismissed
                // either way.
                if (!url.isNullOrEmpty()) {
                    mListener?.onOpenClick(url)
                }
                dismiss()
            }
        })
        mRootView?.findViewByIdCompat(R.id.btn_cancel)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        tryShowAnim(true, null)
    }

    /**
     * Fades the root view's alpha from 0 to 1 over 400 ms when isShowAnim is true. When it is
     * false, both ends are 0, so the view stays transparent for the whole animation. The method
     * always returns true.
     */
    private fun tryShowAnim(isShowAnim: Boolean, listener: Animation.AnimationListener?): Boolean {
        val set = AnimationSet(true)
        val alphaAnimation = AlphaAnimation(0f, if (isShowAnim) 1f else 0f)
        alphaAnimation.interpolator = DecelerateInterpolator(3f)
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
     * The hide animation is started before the base dismissal. Any Throwable thrown by
     * super.onDismiss is logged instead of propagating.
     */
    override fun onDismiss(dialog: DialogInterface) {
        tryShowAnim(false, null)
        try {
            super.onDismiss(dialog)
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }

    }

    override fun onStart() {
        super.onStart()
        // Replaces the WRAP_CONTENT width set in onCreateDialog with 280 dp, converted by
        // UiUtils.dip2Px and truncated to an Int. The height stays wrap-content.
        dialog?.window?.setLayout(UiUtils.dip2Px(EvviDexApplication.instance(), 280f).toInt(),WindowManager.LayoutParams.WRAP_CONTENT)
    }

    interface VersionTipDialogListener : BaseDialogListener {
        fun onOpenClick(url: String)
    }

    companion object {
        /**
         * This is the intended way to build the fragment, because onCreate depends on the "data"
         * argument set here.
         */
        fun makeFragment(functionModel: VersionFunctionModel): FunctionTipDialogFragment {
            val function = FunctionTipDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("data", functionModel)
            function.arguments = bundle
            return function
        }
    }
}
