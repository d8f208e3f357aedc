/*
 * Shows a non-focusable popup that fills the full width and 80% of the screen height and hosts a
 * BaseWebView for an event description page. The WebViewClient is built in the constructor before
 * the view is inflated. setWebViewUrl attaches it, together with a new chrome client, each time a
 * URL is loaded. Links tapped inside the page are never loaded in the WebView; they are parsed and
 * opened as app pages through BridgeUtil. The cancel button's click is forwarded to the CallBack,
 * which decides what happens next.
 */
package com.ss.android.evvidex.common.view.share;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.BaseWebView;
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil;
import com.ss.android.evvidex.common.entity.ReferenceEntity;
import com.ss.android.evvidex.common.util.Utils;

import platform.android.util.UiUtils;

@Deprecated
public class EventDescriptionPopWindow extends PopupWindow implements View.OnClickListener {
    private static final String PAGE_NAME = "EventDescriptionPopWindow";
    private Context mContext;
    private View popupWindowView;
    private CallBack mCallback;
    private WebViewClient mWebViewClient;

    public EventDescriptionPopWindow(Context context, CallBack callback) {
        super(context);
        this.mContext = context;
        this.mCallback = callback;
        initWebViewClient();
        initPopupWindow();
    }

    public void initPopupWindow() {
        super.setAnimationStyle(R.style.PopupAnimation);
        popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.event_desc_pop_layout, null);

        this.setContentView(popupWindowView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is 80% of the screen height, truncated to int: a 1920 px screen gives 1536 px.
        this.setHeight((int) (UiUtils.getScreenHeight(mContext) * 0.8));
        this.setBackgroundDrawable(new BitmapDrawable());
        // Neither focusable nor outside-touchable, so touches outside do not dismiss it; closing
        // relies on the callback reacting to the cancel button.
        this.setFocusable(false);
        this.setOutsideTouchable(false);

        View cancelBtn = popupWindowView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);
    }

    public void setWebViewUrl(String url) {

        BaseWebView webview = (BaseWebView) popupWindowView.findViewById(R.id.event_desc_webview);
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(mWebViewClient);
        webview.loadUrl(url);
    }

    /**
     * Defers alerts to the default behaviour and ignores load progress.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    }

    private void initWebViewClient() {
        mWebViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ReferenceEntity entity = BridgeUtil.parseWebViewUrl(url);
                BridgeUtil.openPageFromType(mContext, null, entity, PAGE_NAME);
                // Returning true stops the WebView from navigating, so the popup keeps showing the
                // page first loaded while the link opens elsewhere.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Utils.isConnected(mContext);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        };
    }

    @Override
    public void onClick(View v) {
        if (mCallback == null)
            return;
        mCallback.onClick(v);
    }
}
