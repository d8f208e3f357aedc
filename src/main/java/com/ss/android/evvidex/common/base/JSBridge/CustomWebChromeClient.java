package com.ss.android.evvidex.common.base.JSBridge;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A page's file input (<input type="file">) reaches the screen as a ready picker intent: on
 * Android 5 and later through openFileChooserCallBackforAndroid5, before that through the old
 * openFileChooser hook and openFileChooserCallBack. The screen starts the intent and answers the
 * callback with what was picked.
 */
public abstract class CustomWebChromeClient extends WebChromeClient {

    public abstract void openFileChooserCallBackforAndroid5(ValueCallback<Uri[]> filePathCallback, Intent intent);

    public abstract void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, Intent intent);

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Intent intent = fileChooserParams != null ? fileChooserParams.createIntent() : pickAny("*/*");
        openFileChooserCallBackforAndroid5(filePathCallback, intent);
        return true;
    }

    /** Called by WebViews before Android 5 (not part of the public API). */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooserCallBack(uploadMsg, pickAny(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType));
    }

    private static Intent pickAny(String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        return intent;
    }
}
