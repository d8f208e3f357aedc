/*
 * Shows a bottom-anchored dialog listing an image's EXIF entries, keyed by an image id passed
 * through the fragment arguments. makeFragment stores the id, onCreate reads it back, and
 * onViewCreated requests the EXIF data and fills the list when the response arrives. onStart sizes
 * the window to half the screen height and slides the content in. onDismiss runs the reverse slide
 * before the normal dismissal.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.dialog.model.DialogHttpAgent
import com.ss.android.evvidex.common.dialog.model.ImageExifResultModel
import com.ss.android.evvidex.common.util.LogcatUtils

import platform.android.extension.findColor
import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

class PicExiDialogFragment : BaseDialogFragment() {

    /**
     * Set in onCreateView. tryShowAnim dereferences it with !!, so it must be inflated before
     * onStart or onDismiss run.
     */
    var mRootView: View? = null
    var mExifLayout: LinearLayout? = null
    /**
     * Null when the arguments lack "image_id". It is passed to the request unchanged.
     */
    var mImageId: String? = null

    companion object {
        /**
         * The id goes under "image_id", the same key onCreate reads, so the value survives
         * fragment re-creation.
         */
        fun makeFragment(id: String): PicExiDialogFragment {
            val fragment = PicExiDialogFragment()
            val args = Bundle()
            args.putString("image_id", id)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            mImageId = getString("image_id", null)?.apply {

            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.pop_pic_param_layout, container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewByIdCompat(R.id.cancel_btn)?.setOnClickListener {
                dismiss()
        }
        // The `as` cast throws if the view is missing or not a LinearLayout.
        mExifLayout = view.findViewByIdCompat(R.id.exif_layout) as LinearLayout
        DialogHttpAgent.getImageExif(mImageId,
                object: JsonResponseHandler<ImageExifResultModel>() {
                    // Returns this fragment as the handler's PageLifecycle.
                    override fun lifecycle(): PageLifecycle = this@PicExiDialogFragment

                    override fun success(data: ImageExifResultModel) {
                        // A response without exifData leaves the list as the layout inflated it.
                        data.exifData?.let {
                            updateExifView(it)
                        }
                    }

                    override fun failed(result: FailedResult) {
                        // The failure is marked handled before the parent handler sees it.
                        result.setIsHandled(true)
                        super.failed(result)
                    }
        })



    }

    fun updateExifView(exifData: ImageExifResultModel.ExifData) {
        mExifLayout?.apply {
            // Clearing first means a repeated update replaces the rows instead of appending to
            // them.
            removeAllViews()

            // The application context, not the activity, supplies the inflater and the colors.
            val context = EvviDexApplication.instance() as Context
            if (exifData.excerptList.size > 0) {
                val textColor1 = context.findColor(R.color.sezhi_5)
                val textColor2 = context.findColor(R.color.sezhi_7)
                // Each entry gets one row: desc in text_1 with sezhi_5, and content in text_2 with
                // sezhi_7. For example, three entries produce three rows.
                for (item in exifData.excerptList) {
                    // With a null parent, the row root's layout_ attributes are not applied, so
                    // addView gives the row default LayoutParams.
                    val layout = LayoutInflater.from(context).inflate(R.layout.pic_detail_bottom_exif_layout, null, false)
                    layout.findViewByIdCompat(R.id.text_1).let {
                        it as TextView
                        it.setTextColor(textColor1)
                        it.text = item.desc
                    }
                    layout.findViewByIdCompat(R.id.text_2).let {
                        it as TextView
                        it.setTextColor(textColor2)
                        it.text = item.content
                    }
                    addView(layout)
                }
            } else {
                // No EXIF entries: show a single placeholder row
                val layout = LayoutInflater.from(context).inflate(R.layout.pic_detail_bottom_exif_layout, null, false)
                // Only text_2 is filled, so text_1 keeps whatever the row layout defines.
                layout.findViewByIdCompat(R.id.text_2).let {
                    it as TextView
                    it.setTextColor(context.findColor(R.color.sezhi_7))
                    it.text = "无"
                }
                addView(layout)
            }
        } ?: return
    }

    override fun onStart() {
        super.onStart()
        // If there is no activity, the metrics stay zero and the window is laid out at 0×0. On a
        // 1080×2340 display, the window becomes 1080×1170.
        val metric = DisplayMetrics()
        activity?.apply {
            windowManager?.defaultDisplay?.apply { getMetrics(metric) }
        }
        // Throws if the fragment has no dialog.
        val dialog: Dialog = dialog!!
        val window: Window? = dialog.window
        window?.attributes?.apply {
            gravity = Gravity.BOTTOM
        }
        window?.apply {
            setLayout(metric.widthPixels, metric.heightPixels / 2)
        }
        window?.apply {
            // Color 0 gives a fully transparent window background, so only the inflated content is
            // visible.
            setBackgroundDrawable(ColorDrawable(0))
        }
        // This runs on every onStart, so the content slides in again when the dialog returns to
        // the foreground.
        tryShowAnim(true, null)
    }

    // Slides the content in from the bottom (or out to it) combined with an alpha animation
    private fun tryShowAnim(isShowAnim: Boolean, listener: Animation.AnimationListener?): Boolean {
        // When showing, the content moves from one own-height below its place to rest and fades
        // from 0 to 1 alpha. When hiding, it moves from rest to one height down and alpha stays at
        // 1, so it slides without fading. Both parts last 400 ms.
        val animSets = AnimationSet(true)
        animSets.apply {
            addAnimation(TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, if(isShowAnim) 1f else 0f,
                    Animation.RELATIVE_TO_SELF, if(isShowAnim) 0f else 1f)
                    .apply {
                        duration = 400
                        interpolator = DecelerateInterpolator()
                    })

        }
        animSets.apply {
            addAnimation(AlphaAnimation(if(!isShowAnim) 1f else 0f, 1f)
                    .apply {
                        interpolator = DecelerateInterpolator(3f)
                        duration = 400
                    })
        }
        mRootView!!.apply {
            startAnimation(animSets)
        }

        return true
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The hide animation starts before the dismissal. Any Throwable from the parent's
        // onDismiss is logged rather than propagated.
        tryShowAnim(false, null)
        try{
            super.onDismiss(dialog)
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }
    }

}
