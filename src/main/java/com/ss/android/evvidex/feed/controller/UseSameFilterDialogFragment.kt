/*
 * Shows a bottom-anchored dialog with details of one image filter, and lets the user open the
 * photo publish flow with that filter preselected. make puts the filter model into the arguments,
 * and parseArgs reads it back, dismissing the dialog when it is missing. onViewCreated wires the
 * close and use buttons, sizes the preview image after layout, and then requests the filter
 * detail. A successful response fills in the name, description, preview and usage count and ends
 * the loading state, while a failure shows the error state.
 */
package com.ss.android.evvidex.feed.controller

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.extension.toCount
import com.ss.android.evvidex.common.model.bean.ImageFilterModel
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.feed.model.FilterDetailModel
import com.ss.android.evvidex.publish.controller.PhotoPublishStartActivity
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

class UseSameFilterDialogFragment : BaseDialogFragment() {

    /**
     * Set from the arguments in parseArgs; while it is null, getFilterDetailInfo returns without
     * sending a request.
     */
    private var mImageFilterModel: ImageFilterModel? = null
    private var mFilterDetailModel: FilterDetailModel? = null

    private val mTitleTv by bind<TextView>(R.id.use_same_dialog_title)
    private val mFilterNameTv by bind<TextView>(R.id.use_same_filter_name)
    private val mDismissView by bind<View>(R.id.use_same_filter_dismiss_img)
    private val userCountTv by bind<TextView>(R.id.use_same_filter_count)
    private val mDescription by bind<TextView>(R.id.use_same_filter_description)
    private val mEffectImg by bind<ImageView>(R.id.use_same_filter_effect_img)
    private val mUseSameFilterBtn by bind<View>(R.id.use_same_filter_btn)

    companion object {
        // The model is stored as a Serializable under KEY_IMAGE_MODEL and refer under "referer" in
        // the fragment arguments, so both values are restored when the system recreates the
        // fragment.
        fun make(refer: String, imageFilterModel: ImageFilterModel): UseSameFilterDialogFragment {
            val bundle = Bundle()
            bundle.putSerializable(KEY_IMAGE_MODEL, imageFilterModel)
            bundle.putString("referer", refer)
            val fragment = UseSameFilterDialogFragment()
            fragment.arguments = bundle
            return fragment
        }

        val KEY_IMAGE_MODEL = "image_filter_model"
    }

    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        // The safe cast gives null both for a missing key and for a value of another type, and
        // either case dismisses the dialog.
        mImageFilterModel = args?.getSerializable(KEY_IMAGE_MODEL) as? ImageFilterModel
        if(mImageFilterModel == null){
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_use_same_filter_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setLoadView(view.findViewById(R.id.loading_view))

        mTitleTv?.paint?.isFakeBoldText = true

        // Dismisses first, then logs the close click with the filter id, the filter name and
        // pageRefer.
        mDismissView?.setOnClickListener {
            dismiss()
            ButtonClickLogHelper.useSameFilterDialogClickEvent("close","filter_popup",
                    mImageFilterModel!!.filterId.toString(),mImageFilterModel!!.filterName,pageRefer)
        }

        // The publish screen opens only while the fragment is still attached to an activity. It
        // gets an empty PhotoSelectedPram plus this filter's id and name. Dismissing and logging
        // happen whether or not the screen was started.
        mUseSameFilterBtn?.noDoubleClick {
            activity?.let { activity ->
                activity.startActivity(PhotoPublishStartActivity.makeIntent(pageName,
                        pageType = "CommonPostEntry",
                        param = PhotoSelectedPram(),
                        filterId = mImageFilterModel!!.filterId.toString(),
                        filterName = mImageFilterModel!!.filterName
                ))
            }
            dismiss()
            ButtonClickLogHelper.useSameFilterDialogClickEvent("use_filter","filter_popup",
                    mImageFilterModel!!.filterId.toString(),mImageFilterModel!!.filterName,pageRefer)
        }

        // Posting waits until the view is laid out. Width is the screen width minus 16dp on each
        // side, and height is 70% of that width. For example, a 1080px screen at density 3 gives
        // 1080 - 48*2 = 984px wide and (984*0.7).toInt() = 688px high.
        mEffectImg?.post {
            val params = mEffectImg!!.layoutParams
            params.width = ScreenUtil.screen_width - 16.dp.toInt()*2
            params.height = (params.width * 0.7).toInt()
            mEffectImg!!.layoutParams = params
        }

        getFilterDetailInfo()
    }

    /**
     * requestFeature has to run before the dialog's content is set, which is why it is called
     * here. Zero decor padding with MATCH_PARENT width lets the dialog span the full screen width,
     * anchored at the bottom. The transparent background lets the layout's own background show
     * through.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.width = MATCH_PARENT
        lp?.height = WRAP_CONTENT
        lp?.gravity = Gravity.BOTTOM
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Assigning the attributes back is what applies the edited width, height and gravity to
        // the window.
        window?.attributes = lp
        return dialog
    }

    private fun getFilterDetailInfo(){
        if(mImageFilterModel == null)return
        // begin shows the loading view, then success or failed moves it to a finished or error
        // state.
        FeedHttpAgent.getFilterDetail(mImageFilterModel!!.filterId, mImageFilterModel!!.filterTypeId,object : JsonResponseHandler<FilterDetailModel>(){
            override fun begin() {
                showLoading()
            }

            override fun success(data: FilterDetailModel) {
                mFilterDetailModel = data
                // Null or empty fields are skipped, so the layout's default text and image stay in
                // place.
                if(!data.name.isNullOrEmpty()){
                    mFilterNameTv?.text = data.name
                }
                if(!data.description.isNullOrEmpty()){
                    mDescription?.text = data.description
                }
                if(!data.previewUrl.isNullOrEmpty()){
                    mEffectImg?.let {
                        GlideApp.with(this@UseSameFilterDialogFragment).load(data.previewUrl).into(it)
                    }
                }
                // The user count is formatted by toCount(1, false) and followed by a fixed suffix.
                userCountTv?.text = "${data.userCount.toCount(1,false)}人使用"
                // Called only after every view has been filled, so content appears together as
                // loading ends.
                loadingFinished()
            }

            // The base handler runs first, then the error view replaces the loading state, and the
            // text views keep their defaults.
            override fun failed(r: FailedResult) {
                super.failed(r)
                showError()
            }
        })
    }
}
