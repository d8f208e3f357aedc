/*
 * Opens a URL through a system app chooser and shows a toast instead when no app can handle it or
 * the call throws.
 */
package com.ss.android.evvidex.util

import android.content.Context
import android.content.Intent
import android.net.Uri

import platform.android.util.ToastUtils

fun openBrowserUrl(context: Context, url: String?) {
    try {
        val uri = Uri.parse(url)
        val browserIntent = Intent(Intent.ACTION_VIEW, uri)
        val chooser = Intent.createChooser(browserIntent, "选择浏览器打开") // 可选：自定义弹窗标题
        // The check is on the underlying VIEW intent, so the toast appears when no installed app
        // can handle this URI.
        if (browserIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(chooser)
        } else {
            ToastUtils.showToast(context, "未找到可用的浏览器", 0)
        }
    } catch (e: Exception) {
        // Any exception from parsing or launching lands here, and its message is shown in the
        // toast.
        ToastUtils.showToast(context, "URL 格式错误：${e.message}", 0)
    }
}
