/*
 * Shows a full-width operation dialog with a header and a menu list below it. The header carries a
 * fixed new-feeds title and, on its right, the sort name passed in the arguments. Arguments are
 * read in onParseArgs before the views exist, and onCreateView stores the header and the inherited
 * recyclerView. onViewCreated then fills the header, and onStart slides the list in.
 * setWindowParams pins the window to the top or bottom edge, based on the inherited model.
 */
package com.ss.android.evvidex.circle.controller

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

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.circle.model.SimpleOperationDialogModel
import com.ss.android.evvidex.circle.view.CircleFindFeedHeaderView

import kotlin.jvm.JvmStatic

class CircleFindFeedDialogFragment : SimpleOperationDialogFragment() {

    private var headerView: CircleFindFeedHeaderView? = null
    /**
     * An empty value means no sort name was passed, and the header's right text then stays as the
     * layout sets it.
     */
    private var sortTypeName: String = ""

    override fun onParseArgs() {
        super.onParseArgs()
        arguments?.let {
            // makeInstance stores this value with putSerializable, and it is read back here as a
            // String, with an empty default when the key is absent.
            sortTypeName = it.getString("sort_type", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_circle_find_feed, container)
        headerView = view.findViewById<CircleFindFeedHeaderView>(R.id.dialog_circle_find_feed_header)
        // This assigns the superclass field, and onStart dereferences it with !!, so the layout
        // must contain this id.
        recyclerView = view.findViewById<RecyclerView>(R.id.dialog_circle_find_feed_menu)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerView?.updateLeftText(resources.getString(R.string.circle_new_feeds))
        headerView?.updateRightViewVisibility(true)
        headerView?.updateRightViewStatus(true)
        if (sortTypeName.isNotEmpty()) {
            headerView?.updateRightText(sortTypeName)
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every onStart, so the list animates in again each time the fragment is
        // started.
        tryShowAnim(recyclerView!!, true, null)
    }

    override fun setWindowParams() {
        val window = dialog?.window
        val attr = window?.attributes
        if (attr != null) {
            // -1 is MATCH_PARENT, so the dialog spans the whole window width.
            attr.width = -1
            // Without a model only the width is set; parseArgs has already asked for a dismiss.
            model?.apply {
                attr.gravity = if (isDropDown) Gravity.TOP else Gravity.BOTTOM
                // The offsets are applied only when both coordinates are set, and a single
                // coordinate on its own is ignored.
                if (xCoordinate != null && yCoordinate != null) {
                    attr.x = xCoordinate as Int
                    attr.y = yCoordinate as Int
                }
            }
        }
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setAttributes(attr)
    }

    /**
     * With isShowAnim true, the view rises from one of its own heights below its place and fades
     * from alpha 0 to 1 over 400 ms. With false, both animations start at their end values, so
     * nothing visibly changes. The method always returns true.
     */
    override fun tryShowAnim(rootView: View, isShowAnim: Boolean, listener: Animation.AnimationListener?): Boolean {
        val animationSet = AnimationSet(true)
        val translateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, if(isShowAnim) 1f else 0f, Animation.RELATIVE_TO_SELF, 0f)
        //代表动画从 (fromXType + fromXValue)位置移动到（toXType + toXValue)的位置
        translateAnimation.duration = 400
        translateAnimation.interpolator = DecelerateInterpolator()
        animationSet.addAnimation(translateAnimation)

        val alphaAnimation = AlphaAnimation(if(!isShowAnim) 1f else 0f, 1f)
        alphaAnimation.interpolator = DecelerateInterpolator(3f)
        alphaAnimation.duration = 400
        animationSet.addAnimation(alphaAnimation)
        listener?.apply {
            animationSet.setAnimationListener(this)
        }
        rootView.startAnimation(animationSet)
        return true
    }

    companion object {

        @JvmStatic
        fun makeInstance(model: SimpleOperationDialogModel, sortTypeName: String): CircleFindFeedDialogFragment {
            return CircleFindFeedDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("dialog_model", model)
                    putSerializable("sort_type", sortTypeName)
                }
            }

        }

    }

}
