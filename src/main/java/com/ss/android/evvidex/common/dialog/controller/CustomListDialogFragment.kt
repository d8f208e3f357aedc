/*
 * Shows a full-width list dialog pinned to the bottom of the screen and reports which row was
 * tapped. parseArgs reads the style flag, onCreateView picks a layout from that flag and
 * customTheme, and onViewCreated fills the title and rows from the arguments bundle. A tap flows
 * from CustomListDialogHolder to the adapter's mItemClickAction, then to the fragment, which
 * passes the row's model position and the "extra" argument to the ListDialogListener and
 * dismisses. setCustomTheme is held only in a field, not in the arguments, so it has to be called
 * before onCreateView runs. onStart slides the sheet in and onDismiss plays the reverse animation.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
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
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.view.RecycleViewDivider

import java.io.Serializable

import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.util.action.Action1

class CustomListDialogFragment<T> : BaseDialogFragment() {

    private var mListener: ListDialogListener<T>? = null

    /**
     * Generic type arguments are not checked at runtime, so only the listener interface is tested
     * and the cast to T is unchecked; any other listener type leaves mListener unchanged.
     */
    override fun onReceiveDialogListener(listener: BaseDialogFragment.BaseDialogListener) {
        if (listener is ListDialogListener<*>) {
            mListener = listener as ListDialogListener<T>?
        }
    }

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: CustomListDialogAdapter
    private var mUseBlackSmallText = false
    private var customTheme = ""

    fun setCustomTheme(customTheme: String) {
        this.customTheme = customTheme
    }

    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        if (args != null) {
            // A missing "style" key reads as false, which selects the themed layouts.
            mUseBlackSmallText = args.getBoolean("style")
        }
    }

    private lateinit var mRootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The small black style wins over the theme; for example, style true with THEME_RED still
        // inflates the small black layout. Any theme other than THEME_RED falls through to the
        // default layout.
        val layoutId = if (mUseBlackSmallText) {
            R.layout.dialog_custom_small_black_style
        } else {
            when (customTheme) {
                THEME_RED -> {
                    R.layout.dialog_list_red_theme_layout
                }
                else -> R.layout.dialog_pull2_black_list_layout   //默认样式
                }
        }
        mRootView = inflater.inflate(layoutId, container, false)
        return mRootView
    }

    private lateinit var mTitle: TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mTitle = view.findViewById(R.id.title)
        // The arguments bundle is required here. A null or empty title hides both the title and
        // its divider, and the divider is looked up with ?. because a layout may not contain it.
        val title = arguments!!.getString("title")
        if (TextUtils.isEmpty(title)) {
            mTitle.visibility = View.GONE
            view.findViewById<View>(R.id.divider)?.visibility = View.GONE
        } else {
            mTitle.text = title
        }
        // The cancel button is optional in general, but the small black style dereferences it with
        // !! below, so that layout must contain it.
        val cancel = view.findViewById<TextView>(R.id.cancel)
        cancel?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        mRecyclerView = view.findViewById(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = CustomListDialogAdapter(customTheme, mUseBlackSmallText)
        // "content" must hold an ArrayList of CustomListDialogModel, such as the one construct
        // returns.
        val items = arguments!!.getSerializable("content") as ArrayList<CustomListDialogModel>
        mAdapter.setItems(items)
        // The Int passed in is the model's own position field, not the adapter index. "extra" is
        // read at tap time and may be null. The listener is notified before the dialog is
        // dismissed.
        mAdapter.mItemClickAction = Action1{
            mListener?.onCustomListDialogItemClicked(it, arguments!!.getSerializable("extra") as T?)
            dismissAllowingStateLoss()
        }
        mRecyclerView.adapter = mAdapter

        // Rows are separated by dividers, and none is drawn after the last row.
        val spDivider = RecycleViewDivider(context, LinearLayoutManager.VERTICAL, R.drawable.shape_divider_sezhi3)
        spDivider.setDividerHeight(resources.getDimensionPixelOffset(R.dimen.item_divider_1))
        spDivider.setShowLastDivider(false);
        mRecyclerView.addItemDecoration(spDivider)

        if (mUseBlackSmallText) {
            cancel!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            cancel.setTextColor(EvviDexApplication.instance().resources.getColor(R.color.black))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The no-title feature is requested on the freshly created dialog, before onCreateView's
        // content is installed.
        dialog!!.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog!!.window
        val layoutParams = window?.attributes
        // The window is anchored to the bottom at full screen width, and its background is made
        // transparent so only the inflated layout's own background shows.
        layoutParams?.gravity = Gravity.BOTTOM
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = layoutParams
        window?.setBackgroundDrawable(ColorDrawable(0))
        tryShowAnim(true, null)
    }

    /**
     * Show mode slides the root from one own-height below (Y 1.0) to its place (0.0) while fading
     * alpha from 0 to 1. Hide mode slides from 0.0 to 1.0 while alpha stays at 1. Both parts run
     * for 300 ms with a decelerating interpolator.
     */
    private fun tryShowAnim(isShowAnim: Boolean, animationListener: Animation.AnimationListener?): Boolean {
        val animationSet = AnimationSet(true)
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, if (isShowAnim) 1.0f else 0.0f, Animation.RELATIVE_TO_SELF, if (isShowAnim) 0.0f else 1.0f)
        translateAnimation.duration = 300
        translateAnimation.interpolator = DecelerateInterpolator()
        animationSet.addAnimation(translateAnimation)

        val animation = AlphaAnimation(if (!isShowAnim) 1.0f else 0.0f, 1.0f)
        animation.interpolator = DecelerateInterpolator(3.0f)
        animation.duration = 300
        animationSet.addAnimation(animation)

        mRootView.startAnimation(animationSet)
        return true
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The hide animation is started on the root view before the base class handles the
        // dismissal.
        tryShowAnim(false, null)
        super.onDismiss(dialog)
    }

    interface ListDialogListener<in T> : BaseDialogFragment.BaseDialogListener {
        fun onCustomListDialogItemClicked(position: Int, obj: T?)
    }


    class CustomListDialogAdapter(private val customTheme: String = "", private val mUseBlackSmallText: Boolean = false) : BaseRecyclerAdapter<CustomListDialogModel>() {

        /**
         * This action receives the tapped model's position value.
         */
        var mItemClickAction: Action1<Int>? = null

        override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<CustomListDialogModel> {
            return CustomListDialogHolder.make(parent, customTheme, mUseBlackSmallText)
        }

        override fun onBindActualViewHolder(holder: BaseViewHolder<CustomListDialogModel>, actualPosition: Int) {
            // The click action reads holder.item when the tap happens, and falls back to 0 if no
            // item is bound.
            holder.item = items[actualPosition]
            holder.position = actualPosition
            holder.itemClickAction = Action1 {
                mItemClickAction?.action(holder.item?.position ?: 0)
            }
        }
    }

    @LayoutResource(R.layout.dialog_list_item)
    class CustomListDialogHolder(itemView: View, private val mUseBlackSmallText: Boolean = false) : BaseViewHolder<CustomListDialogModel>(itemView) {

        private val mSmallTextSize = 14f
        /**
         * The colour is resolved lazily, at most once per holder, from the application resources.
         */
        private val mBlackTextColor by lazy {
            EvviDexApplication.instance().resources.getColor(R.color.black)
        }

        private val mPadding16 by lazy {
            UiUtils.dip2Px(EvviDexApplication.instance(), 16f).toInt()
        }

        private lateinit var mContent: TextView
        private lateinit var mRootView: ViewGroup
        private lateinit var mIconView: ImageView
        private lateinit var tvRedDot: TextView
        override fun init() {
            mContent = itemView.findViewById(R.id.content)
            tvRedDot = itemView.findViewById(R.id.tv_red_dot)
            mIconView = itemView.findViewById(R.id.custom_dialog_item_iv_icon)
            mRootView = itemView.findViewById(R.id.custom_dialog_popup_dialog_ll_item_root)
        }

        /**
         * Only THEME_RED changes anything here, setting the text to white. In the small black
         * style, updateWithItem later overrides this colour with black on every bind.
         */
        fun setTheme(customTheme: String) {
            when(customTheme) {
                THEME_RED -> {
                    mContent.setTextColor(Color.WHITE)
                }
            }
        }

        override fun updateWithItem(item: CustomListDialogModel) {
            mContent.text = item.content
            if (item.redDot) {
                tvRedDot.visibility = View.VISIBLE
            } else {
                tvRedDot.visibility = View.GONE
            }
            // An iconId of zero or below, including the default -1, hides the icon.
            if (item.iconId > 0) {
                mIconView.setVisible(true)
                mIconView.setImageResource(item.iconId)
            } else {
                mIconView.setVisible(false)
            }

            // This styling is applied on each bind, and only when the holder was created with the
            // flag set.
            if (mUseBlackSmallText) {
                mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSmallTextSize)
                mContent.setTextColor(mBlackTextColor)
                mContent.setTypeface(Typeface.DEFAULT_BOLD)
                mRootView.setPadding(0, mPadding16, 0, mPadding16)
            }

        }

        companion object {
            @JvmStatic
            fun make(parent: ViewGroup?, customTheme: String = "", mUseBlackSmallText: Boolean = false): CustomListDialogHolder {
                // The view returned by makeView for this holder class becomes the item view of a
                // new holder built with the style flag. The theme is applied once here, before any
                // item is bound.
                val holder = BaseViewHolder.makeView(CustomListDialogHolder::class.java, parent)
                val viewHolder = CustomListDialogHolder(holder, mUseBlackSmallText)
                viewHolder.setTheme(customTheme)
                return viewHolder
            }
        }
    }

    /**
     * position is the value reported to the listener on tap. redDot defaults to hidden, and iconId
     * defaults to -1, which means no icon.
     */
    data class CustomListDialogModel(val content: String, val position: Int) : Serializable {
        var redDot = false
        var iconId = -1
        var textColor = -1
        var textSize = -1f
    }
    companion object {
        @JvmStatic
        fun construct(list: List<String>): ArrayList<CustomListDialogModel> {
            val models: ArrayList<CustomListDialogModel> = ArrayList<CustomListDialogModel>()
            for (content in list) {
                models.add(CustomListDialogModel(content, models.size))
            }
            return models
        }

        /**
         * This value is compared against customTheme in onCreateView and in
         * CustomListDialogHolder.setTheme.
         */
        const val THEME_RED = "red"
    }

}
