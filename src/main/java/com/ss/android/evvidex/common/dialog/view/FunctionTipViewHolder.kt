/*
 * Inflates a tip view with an image and a title and fills it from one ImageContent; callers get
 * the result from getItemView. All binding happens during construction, so later changes to
 * imageContent are not shown unless assignViews runs again.
 */
package com.ss.android.evvidex.common.dialog.view

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.main.model.VersionFunctionModel
import platform.android.extension.findViewByIdCompat
import platform.android.extension.setVisible
import platform.http.PageLifecycle

@LayoutResource(R.layout.widget_new_function_view)
class FunctionTipViewHolder(var imageContent: VersionFunctionModel.ImageContent, val pageLifecycle: PageLifecycle){
    companion object {
        @JvmStatic
        fun make(imageContent: VersionFunctionModel.ImageContent, pageLifecycle: PageLifecycle): FunctionTipViewHolder {
            return FunctionTipViewHolder(imageContent, pageLifecycle)
        }
    }
    var mRootView = LayoutInflater.from(EvviDexApplication.instance()).inflate(R.layout.widget_new_function_view, null, false)
    private lateinit var ivImageView: ImageView
    private lateinit var tvTitle: TextView

    /**
     * This block must stay below the mRootView initializer, because Kotlin runs initializers and
     * init blocks in source order and assignViews reads mRootView.
     */
    init {
        assignViews()
    }

    fun getItemView(): View {
        return mRootView
    }

    fun assignViews() {
        ivImageView = mRootView.findViewByIdCompat(R.id.image) as ImageView
        tvTitle = mRootView.findViewByIdCompat(R.id.title) as TextView

        // Null or empty text passes false to setVisible instead of showing a blank title. The
        // image is loaded either way.
        if (imageContent.text.isNullOrEmpty()) {
            tvTitle.setVisible(false)
        } else {
            tvTitle.setVisible(true)
            tvTitle.text = imageContent.text
        }

        ImageLoaderUtils.displayImage(pageLifecycle, imageContent.url, ivImageView)
    }

}
