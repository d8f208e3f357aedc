/*
 * Shows a web page in a popup that spans the screen width and 80% of its height, and passes taps
 * on its cancel button to a CallBack. The constructor inflates and configures the window once.
 * setWebViewUrl must then be called to attach the web clients and load the page. Links the page
 * follows are handed to IntentUtils.parseWebViewUrl and are not loaded in the popup's web view.
 */
package com.ss.android.evvidex.view.share;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.ss.android.common.util.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.base.BaseWebView;
import com.ss.android.evvidex.util.Utils;

public class EventDescriptionPopWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Passed to IntentUtils.parseWebViewUrl as the source tag for every link the page follows.
     */
    private final String PAGE_TAG = "EventDescriptionPopWindow";
    private Context mContext;
    private CallBack mCallback;
    /**
     * Root of the inflated layout; setWebViewUrl looks the web view up inside it, so
     * initPopupWindow must run first.
     */
    private View popupWindowView;

    public EventDescriptionPopWindow(Context context, CallBack pCallback) {
        super(context);
        mContext = context;
        mCallback = pCallback;
        initPopupWindow();
    }

    public void initPopupWindow() {
        popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.event_desc_pop_layout, null);
        this.setAnimationStyle(R.style.PopupAnimation);
        this.setContentView(popupWindowView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Example: a screen height of 1920 px gives a popup height of 1536 px.
        this.setHeight((int)(UIUtils.getScreenHeight(mContext) * 0.8));
        this.setBackgroundDrawable(new BitmapDrawable());
        // The window neither takes focus nor closes on outside taps, so closing it is left to the
        // cancel button's callback.
        this.setFocusable(false);
        this.setOutsideTouchable(false);

        // Only the cancel button is wired; its click goes through onClick to the callback.
        popupWindowView.findViewById(R.id.cancel_btn).setOnClickListener(this);

    }

    /**
     * Each call looks up the web view again, installs fresh clients and starts a new load.
     */
    public void setWebViewUrl(String pUrl) {
        BaseWebView mBaseWebView = (BaseWebView) popupWindowView.findViewById(R.id.event_desc_webview);
        mBaseWebView.setWebChromeClient(new WebChromeClient());
        mBaseWebView.setWebViewClient(mWebViewClient);
        // LOAD_DEFAULT reuses cached responses while the HTTP cache headers allow it.
        mBaseWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mBaseWebView.loadUrl(pUrl);
    }

    /**
     * webview client
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        /**
         * webview 中加载的链接都交由该方法处理
         *
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String pUrl) {
            // Returning true tells the WebView the link was handled, so the view itself does not
            // load it.
            IntentUtils.parseWebViewUrl(mContext, pUrl, PAGE_TAG);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!Utils.isConnected(mContext)) {
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };

    /**
     * Shadows the platform class name; progress updates are ignored and alerts keep the default
     * handling.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    @Override
    public void onClick(View view) {
        // A null callback is allowed; the click is then ignored.
        if (mCallback != null) {
            mCallback.onClick(view);
        }
    }
}
