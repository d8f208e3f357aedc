package com.ss.android.evvidex.common.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.base.JSBridge.JavascriptObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's web pages as the host shows them: it has no engine that runs a page's script, so it fetches the page that
 * the web screen loaded (with its session, as the web view's cookies carry it), and a tap on a button sends the app's
 * JS bridge the command that the button's script would send, with the page's form fields typed in.
 */
public final class WebSteps {
    private WebSteps() {
    }

    /** The page that the web screen shows. */
    public static String page(WebViewActivity web) throws Exception {
        return page((WebView) web.findViewById(R.id.webview));
    }

    /** The page that this web view (of a screen or a screen's tab) loaded. */
    public static String page(WebView view) throws Exception {
        String url = shadowOf(view).getLastLoadedUrl();
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("token", AccountManager.instance().getToken());
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Taps the page's button with this id; typed gives the form fields' values, name then value. */
    public static void tap(WebViewActivity web, String id, String... typed) throws Exception {
        Matcher m = Pattern.compile("<button id=\"" + id + "\"[^>]*data-call=\"([^\"]*)\"").matcher(page(web));
        assertTrue("no button " + id, m.find());
        JsonObject call = JsonParser.parseString(m.group(1).replace("&quot;", "\"").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&")).getAsJsonObject();
        for (int i = 0; i < typed.length; i += 2) {
            call.getAsJsonObject("data").getAsJsonObject("data").addProperty(typed[i], typed[i + 1]);
        }
        WebView view = web.findViewById(R.id.webview);
        ((JavascriptObject) shadowOf(view).getJavascriptInterface("Evvidex")).connect(call.toString());
        TestApp.idle();
    }
}
