/*
 * Runs after an earlier step reports its result, and does nothing when that result is false. On
 * Wi-Fi it starts the original-photo download right away. Off Wi-Fi it skips the prompt if a
 * stored preference says so, and otherwise shows a dialog with three buttons. Continue and
 * don't-ask-again both start the download, while cancel does nothing.
 */
package com.ss.android.evvidex.publish.func

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.util.toActivity
import platform.http.PageLifecycle

internal class DownloadMyPhotoAction(private val functions: TCUserFunctions,
                                     private val lifecycle: PageLifecycle,
                                     private val imageEntity: ImageEntity) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {

        if (success) {
            if (!Utils.isWIFI(lifecycle.toActivity())) {
                // 如果用户选择了不再提示，则不需要弹框
                val sharedPrefHelper = SharedPrefHelper.getInstance()
                // The flag defaults to false, so the prompt keeps appearing until the neutral
                // button is pressed once.
                if (sharedPrefHelper.getBoolean("app_dont_notify_when_download_wallpaper", false)) {
                    functions.downloadOriginalPhoto(lifecycle, imageEntity)
                } else {
                    // The dialog needs an Activity context, so toActivity() must return one
                    // whenever this branch is reached.
                    val builder = AlertDialog.Builder(lifecycle.toActivity()!!)
                    builder.setTitle("非WIFI网络，是否继续下载？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("继续下载", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                functions.downloadOriginalPhoto(lifecycle, imageEntity)
                            }
                        })
                        .setNeutralButton("不再提示", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                functions.downloadOriginalPhoto(lifecycle, imageEntity)
                                // The download starts before the flag is saved; apply() writes it
                                // asynchronously, and from then on later calls skip the prompt.
                                sharedPrefHelper.editor.putBoolean("app_dont_notify_when_download_wallpaper", true).apply()
                            }
                        })
                        .show()
                }
            } else {
                functions.downloadOriginalPhoto(lifecycle, imageEntity)
            }
        }

    }
}
