/*
 * Shows a full-screen dialog with a title and an HTML fragment rendered in a WebView. newInstance
 * puts the title and HTML into the arguments bundle, and onCreate reads them back into fields.
 * onViewCreated binds the title, wires the close button, configures the WebView and loads the
 * fragment inside a mobile page template. onStart then stretches the window to fill the screen.
 */
package com.ss.android.evvidex.publish.onekey.controller

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.JSBridge.CustomDefaultWebViewClient
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import platform.android.extension.findViewByIdCompat

/**
 * 一键发稿通知弹窗，以 WebView 展示带标题的 HTML 内容。
 */
class OneKeySubmitNoticeDialogFragment : BaseDialogFragment() {
    private var dialogTitle: String = ""
    private var htmlContent: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading from arguments instead of constructor parameters lets the values survive the
        // fragment being recreated by the system; a missing key gives an empty string.
        dialogTitle = arguments?.getString(KEY_TITLE).orEmpty()
        htmlContent = arguments?.getString(KEY_HTML).orEmpty()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_webview_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnClose = view.findViewByIdCompat(R.id.dialog_web_iv_cancel_btn)
        // dismissAllowingStateLoss lets the close button work even after the host has saved its
        // state, where plain dismiss would throw.
        btnClose?.setOnClickListener { dismissAllowingStateLoss() }
        (view.findViewByIdCompat(R.id.dialog_web_tv_title) as? TextView)?.text = dialogTitle

        // The layout must contain a WebView with this id; unlike the safe cast for the title, this
        // cast throws if it does not.
        val webView = view.findViewByIdCompat(R.id.webview_layout) as WebView
        webView.webViewClient = CustomDefaultWebViewClient(null)
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            // textZoom scales all page text by 115 percent, so the template's 17px body text
            // renders at about 19.6px.
            textZoom = 115
            // These defaults apply only to text whose size is not set by CSS; the template sets a
            // size on html and body.
            defaultFontSize = 18
            defaultFixedFontSize = 18
            builtInZoomControls = false
            displayZoomControls = false
        }
        // With a null base URL, relative links and image paths in the content have nothing to
        // resolve against.
        webView.loadDataWithBaseURL(null, wrapMobileHtml(htmlContent), "text/html", "utf-8", null)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // The window is sized here because it exists only once the dialog is created; the
            // transparent background lets the layout draw its own.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * The content is inserted unchanged into the body. The !important rules cap media at screen
     * width and force paragraph text to 17px even over the content's inline styles. trimIndent
     * strips the shared leading indentation.
     */
    private fun wrapMobileHtml(content: String): String = """
            <!DOCTYPE html>
            <html>
            <head>
                <meta charset="utf-8" />
                <meta name="viewport" content="width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no" />
                <style>
                    html, body {
                        margin: 0;
                        padding: 0;
                        background: #ffffff;
                        color: #333333;
                        font-size: 17px;
                        line-height: 1.75;
                        word-break: break-word;
                        overflow-wrap: break-word;
                    }
                    body {
                        padding: 16px 16px 24px;
                    }
                    img, video, iframe, table {
                        max-width: 100% !important;
                    }
                    img {
                        height: auto !important;
                        display: block;
                    }
                    p, div, span, li {
                        font-size: 17px !important;
                        line-height: 1.75 !important;
                    }
                    h1, h2, h3, h4, h5, h6 {
                        line-height: 1.4;
                    }
                </style>
            </head>
            <body>
                $content
            </body>
            </html>
        """.trimIndent()

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_HTML = "html"

        // JvmStatic lets Java callers call newInstance as a static method.
        @JvmStatic
        fun newInstance(title: String, html: String): OneKeySubmitNoticeDialogFragment =
            OneKeySubmitNoticeDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_TITLE, title)
                    putString(KEY_HTML, html)
                }
            }
    }
}
