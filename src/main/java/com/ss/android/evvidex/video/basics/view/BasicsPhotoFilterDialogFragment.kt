/*
 * Shows a filter panel pinned to the trailing edge of the screen, with a vertical list of
 * categories and a tag view holding the options of the selected category. newInstance packs the
 * model and the starting category index into the arguments, onCreate reads them back, and
 * initializeView binds the views and fills both lists from the adapter. Tapping a category moves
 * the adapter's selection and refills the tags. Tapping a tag reports that category and option to
 * the listener and closes the panel, while a swipe right or a dialog cancel reports
 * onFilterCancelled for the selected category.
 */
package com.ss.android.evvidex.video.basics.view

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ScrollView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.video.basics.BasicsPhotoFilterCategoryAdapter
import com.ss.android.evvidex.video.basics.model.BasicsPhotoFilterModel
import com.ss.android.evvidex.video.basics.model.BasicsSearchCategoryModel
import com.ss.android.evvidex.video.basics.model.BasicsSearchOptionModel

import platform.util.action.Action2

class BasicsPhotoFilterDialogFragment : BaseDialogFragment() {

    /**
     * Stays null when the "dialog_model" argument is missing or is not a BasicsPhotoFilterModel.
     */
    private var model: BasicsPhotoFilterModel? = null
    private lateinit var rootLayout: BasicsPhotoFilterLayout
    private lateinit var categoryView: RecyclerView
    private lateinit var scrollView: ScrollView
    private lateinit var tagLayout: BasicsPhotoFilterTagView

    private var adapter: BasicsPhotoFilterCategoryAdapter? = null

    var listener: OnFilterTagDialogListener? = null

    /**
     * Category shown first. It comes from the "index" argument and defaults to 0. It seeds the
     * adapter's selection and picks the tags that initTagLayout shows at start.
     */
    private var selectedCategoryIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            val dialogModel = getSerializable("dialog_model")
            // The type check turns an argument of the wrong type into null instead of failing on a
            // cast.
            model = if (dialogModel is BasicsPhotoFilterModel) {
                dialogModel
            } else {
                null
            }
            selectedCategoryIndex = getInt("index", 0)
            // Nothing to show: neither categories nor a clicked option
            if (model?.data == null && model?.clickedOption == null) {
                // Closes the dialog even if its state has already been saved, because there is
                // nothing to show.
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        val dm = DisplayMetrics()
        activity?.let {
            val windowManager = it.windowManager
            windowManager.defaultDisplay.getMetrics(dm)
            val window = dialog?.window ?: return
            // The panel takes 80% of the screen width and the full height, so a 1080 px wide
            // display gives a panel 864 px wide.
            window.setLayout((dm.widthPixels * 0.8f).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
            // Anchored to the trailing edge over a transparent window background, so only the
            // panel itself is drawn.
            window.setGravity(Gravity.END)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }

        // Plays the slide-in each time the dialog starts.
        tryShowAnim(view, true, null)
    }

    override fun tryShowAnim(rootView: View?, isShowAnim: Boolean, listener: Animation.AnimationListener?): Boolean {
        val animationSet = AnimationSet(true)
        // Values are fractions of the view's own size. On show, X goes from 1f (one full width to
        // the right) to 0, so the panel slides in from off screen.
        val translateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, if (isShowAnim) 1f else 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, if (isShowAnim) 0f else 1f
        )
        translateAnimation.duration = 400
        translateAnimation.interpolator = DecelerateInterpolator()
        animationSet.addAnimation(translateAnimation)
        val alphaAnimation = AlphaAnimation(if (isShowAnim) 0f else 1f, if (isShowAnim) 1f else 1f)
        alphaAnimation.interpolator = DecelerateInterpolator(3f)
        alphaAnimation.duration = 400
        animationSet.addAnimation(alphaAnimation)
        // rootView must not be null here. The method returns true once the animation has started.
        rootView!!.startAnimation(animationSet)
        return true
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated with no parent, and container is not used.
        return LayoutInflater.from(context).inflate(R.layout.widget_basics_photo_filter_popup, null)
    }

    override fun onReceiveDialogListener(listener: BaseDialogListener?) {
        // Any listener that does not implement OnFilterTagDialogListener is ignored, and the
        // current listener is kept.
        if (listener is OnFilterTagDialogListener) {
            this.listener = listener
        }
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        // Views must be assigned before the init steps, which read these lateinit fields. The
        // category view is set up before the tag layout because the tag layout reads the adapter's
        // data.
        assignViews(view)
        initRootLayout()
        initCategoryView()
        initTagLayout()
    }

    private fun assignViews(view: View) {
        rootLayout = view.findViewById<View>(R.id.filter_container) as BasicsPhotoFilterLayout
        categoryView = view.findViewById<View>(R.id.filter_category) as RecyclerView
        scrollView = view.findViewById<View>(R.id.filter_tags_container) as ScrollView
        tagLayout = view.findViewById(R.id.filter_tags)
    }

    private fun initRootLayout() {
        rootLayout.listener = object : BasicsPhotoFilterLayout.OnSlidingListener {
            override fun onSlideRight() {
                // Reports the category currently selected in the adapter, then closes the panel.
                listener?.onFilterCancelled(adapter!!.data[adapter!!.selectedIndex])
                dismissAllowingStateLoss()
            }
        }

        // A cancel already dismisses the dialog, so this handler only notifies the listener.
        dialog!!.setOnCancelListener {
            listener?.onFilterCancelled(adapter!!.data[adapter!!.selectedIndex])
        }
    }

    private fun initCategoryView() {
        categoryView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Falls back to an empty list when the model or its data is null.
        adapter = BasicsPhotoFilterCategoryAdapter(model?.data ?: arrayListOf(), selectedIndex = selectedCategoryIndex)
        adapter?.setOnItemChildClickListener { _, v, position ->
            if (adapter?.data.isNullOrEmpty())
                return@setOnItemChildClickListener
            when (v.id) {
                R.id.item_category -> {
                    adapter?.updateSelected(position)
                    // The highlighted tag is the first option flagged isSelected in the tapped
                    // category, or null if none is flagged.
                    tagLayout.selectedOption = adapter?.data!![position].optionList.find { it.isSelected }
                    tagLayout.entityTags = adapter?.data!![position].optionList
                }
            }
        }
        categoryView.adapter = adapter
    }

    private fun initTagLayout() {
        tagLayout.tagResId = R.layout.layout_basics_photo_filter_tag_cell
        tagLayout.selectedTextColor = EvviDexApplication.instance().resources.getColor(R.color.theme_1)
        tagLayout.selectedBgResId = R.drawable.bg_fdecf2_corner_14dp
        tagLayout.tagClickAction = object : Action2<View, BasicsSearchOptionModel> {
            override fun action(view: View, option: BasicsSearchOptionModel) {
                // Sends the adapter's selected category together with the tapped option, then
                // closes the panel.
                listener?.onFilterTagClicked(adapter!!.data[adapter!!.selectedIndex], option)
                dismissAllowingStateLoss()
            }
        }
        // Starts on the same category that the adapter was told to select, so the list and the
        // tags agree.
        tagLayout.selectedOption = adapter?.data!![selectedCategoryIndex].optionList.find { it.isSelected }
        tagLayout.entityTags = adapter?.data!![selectedCategoryIndex].optionList
    }

    interface OnFilterTagDialogListener : BaseDialogFragment.BaseDialogListener {
        fun onFilterTagClicked(categoryModel: BasicsSearchCategoryModel, optionModel: BasicsSearchOptionModel)
        fun onFilterCancelled(categoryModel: BasicsSearchCategoryModel)
    }

    companion object {
        @JvmStatic
        fun newInstance(cancellable: Boolean, selectedIndex: Int, model: BasicsPhotoFilterModel, pageRefer: String): BasicsPhotoFilterDialogFragment {
            val fragment = BasicsPhotoFilterDialogFragment()
            val args = Bundle()
            putCancelableParam(args, cancellable)
            args.putString("referer", pageRefer)
            args.putSerializable("dialog_model", model)
            args.putInt("index", selectedIndex)
            fragment.arguments = args
            return fragment
        }
    }
}
