/*
 * Shows a fixed-width dialog about cached upload tasks that back press and outside taps cannot
 * dismiss. The three buttons all set needCheckFailTask on a hosting MainActivity. The close icon
 * and left button then discard cached video records and the failed-task files on a background
 * thread. The right button runs the confirm callback given at construction. Click handlers are set
 * in onActivityCreated, after onCreateView has inflated the layout that holds the bound views.
 */
package com.ss.android.evvidex.main.controller

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.db.VideoDbManager
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.publish.controller.UploadTaskManager

import java.io.File

import platform.android.extension.noDoubleClick
import platform.android.extension.unsafeBind
import platform.android.util.UiUtils

import rx.functions.Action1

@PageName("cached_upload_task_dialog")
class CheckCachedUploadTaskDialog(private val mConfirmListener: () -> Unit = {}) : BaseDialogFragment() {

    private val mNegativeLeft: TextView by unsafeBind(R.id.dialog_confirm_tv_negative_left)
    private val mNegativeRight: TextView by unsafeBind(R.id.dialog_confirm_tv_negative_right)
    private val mCloseImg: View by unsafeBind(R.id.img_close)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE removes the dialog's title area, so only the inflated layout is shown.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_check_cached_upload_task, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A transparent window background lets the layout's own background define the dialog's
        // visible shape.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mCloseImg.noDoubleClick(Action1 {
            cancelFunction()
        })
        mNegativeLeft.noDoubleClick(Action1 {
           cancelFunction()
        })
        mNegativeRight.noDoubleClick(Action1 {
            activity?.let {
                if(it is MainActivity) {
                    it.needCheckFailTask = true
                }
            }
            mConfirmListener()
            dismissAllowingStateLoss()
        })
        // With cancelable off, the close icon and the two buttons are the only ways to leave the
        // dialog.
        isCancelable = false
    }

    private fun cancelFunction() {
        activity?.let {
            if(it is MainActivity) {
                it.needCheckFailTask = true
            }
        }
        // Drop cached video records and failed upload task files off the main thread
        EvviDexMethod.getCachedThreadPool().execute {
            VideoDbManager.deleteCache()
            try {
                // Only the direct entries of the failed-task directory are deleted; the directory
                // itself stays.
                val file = File(UploadTaskManager.FAILED_TASK_ENTITY_DIR)
                if ( file.exists()) {
                    val files = file.listFiles()
                    for (file1 in files) {
                        if (file1.exists())
                            file1.delete()
                    }
                }

            } catch (e: Throwable) {
                // A failure is only logged, because the dialog has already been dismissed on the
                // calling thread.
                e.printStackTrace()
            }
        }
        // Dismissal does not wait for the background deletion to finish.
        dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        // The width is 280dp converted to pixels and the height wraps the content; this is set in
        // onStart, once the dialog window exists.
        dialog?.window?.setLayout(UiUtils.dip2Px(EvviDexApplication.instance(),280f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
