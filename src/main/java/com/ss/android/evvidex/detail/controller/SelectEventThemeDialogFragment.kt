/*
 * A bottom dialog for picking one category of an event. makeInstance puts the EventInfoModel in
 * the arguments, and parseArgs reads it back and dismisses the dialog when it is missing.
 * onViewCreated styles the tag view and hands it the category list; tapping a tag reports that
 * category to the listener and closes the dialog. A listener is kept only when it implements
 * SelectEventThemeDialogListener. onStart sizes the window as a full-width strip, 270dp tall, at
 * the bottom and runs the show animation.
 */
package com.ss.android.evvidex.detail.controller

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.feed.model.EventInfoModel

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.util.action.Action2

class SelectEventThemeDialogFragment : BaseDialogFragment(){
    companion object {
        @JvmStatic
        fun makeInstance(eventInfo: EventInfoModel): SelectEventThemeDialogFragment{
            val fragment = SelectEventThemeDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("event_info",eventInfo)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * bind resolves these views lazily, so their values can be null; the getters below read them.
     */
    private val closeIvDelegate: Lazy<ImageView?> = bind(R.id.dialog_top_close)
    private val themeTagsVDelegate: Lazy<EventThemeTagView?> = bind(R.id.dialog_content_tags)
    private var eventInfoModel: EventInfoModel? = null

    interface SelectEventThemeDialogListener :BaseDialogFragment.BaseDialogListener{
        fun onSelected(model: EventInfoModel.EventCategoryModel)
    }

    /**
     * Stays null when the received listener is not a SelectEventThemeDialogListener; a tap then
     * only dismisses.
     */
    var listener: SelectEventThemeDialogListener? = null

    override fun onReceiveDialogListener(listener: BaseDialogFragment.BaseDialogListener?) {
        super.onReceiveDialogListener(listener)
        // A listener of another type is ignored and leaves any earlier value in place.
        if(listener !is SelectEventThemeDialogListener)
            return
        this.listener = listener
    }

    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        // The model is read from the fragment's own arguments; the args parameter is only passed
        // to super.
        arguments?.let {
            eventInfoModel = (it.getSerializable("event_info") as? EventInfoModel)
        }
        // A missing event_info, or one of the wrong type, closes the dialog at once.
        if(eventInfoModel == null){
            dismissAllowingStateLoss()
        }
    }
    private fun getCloseIv():ImageView?{
        return closeIvDelegate.value
    }

    private fun getThemeTagsV():EventThemeTagView?{
        return themeTagsVDelegate.value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts from a full-screen style; setWindowParams later narrows the window to a bottom
        // strip.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_select_event_theme, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getCloseIv()?.noDoubleClick{dismissAllowingStateLoss()}

        val themeTagsV = getThemeTagsV()
        if (themeTagsV != null) {
            themeTagsV.tagBackgroundResId = R.drawable.bg_f8f8f8_corner_11dp
            themeTagsV.tagSelectedBackgroundResId = R.drawable.bg_ffdde9_corner_11dp
            // The paddings of 4dp and 8dp are turned into pixels and truncated to whole numbers.
            themeTagsV.tagVerticalPadding = 4.getDp().toInt()
            themeTagsV.tagHorizontalPadding = 8.getDp().toInt()
            // A null model gives the tag view a null list.
            themeTagsV.entityTags = eventInfoModel?.eventCategoryModelList
            // The listener is told first, then the dialog is dismissed; the clicked view v is not
            // used.
            themeTagsV.tagClickAction = Action2 { v, categoryModel ->
                listener?.onSelected(categoryModel)
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        setWindowParams()
        // No animation runs if the view has not been created.
        view?.let {
            tryShowAnim(it , true, null)
        }
    }

    private fun setWindowParams() {
        val window = dialog?.window
        val layoutParams = window?.attributes
        layoutParams?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            // The height is given in pixels; for example, 270dp at density 3.0 becomes 810px.
            height = 270.getDp().toInt()
            gravity = Gravity.BOTTOM
        }

        // A transparent window background leaves only the layout's own background visible.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The changed attributes are set back on the window so the new size and gravity take
        // effect.
        window?.attributes = layoutParams
    }

    override fun tryShowAnim(rootView: View, isShowAnim: Boolean, listener: Animation.AnimationListener?): Boolean {

        val animationSet = AnimationSet(true)
        val translateAnimation = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, if (isShowAnim) 1.0f else 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, if (isShowAnim) 1.0f else 0.0f)

        translateAnimation.duration = 400
        translateAnimation.interpolator = DecelerateInterpolator()
        animationSet.addAnimation(translateAnimation)

        // When showing, alpha fades from 0 to 1 over 400 ms; when not showing, it runs from 1 to
        // 1, so the view stays opaque.
        val alphaAnimation = AlphaAnimation(if (!isShowAnim) 1.0f else 0.0f, 1.0f)
        alphaAnimation.interpolator = DecelerateInterpolator(3.0f)
        alphaAnimation.duration = 400
        animationSet.addAnimation(alphaAnimation)
        listener?.let { animationSet.setAnimationListener(it) }
        rootView.startAnimation(animationSet)
        // Returns true even when no listener was given.
        return true
    }
}
