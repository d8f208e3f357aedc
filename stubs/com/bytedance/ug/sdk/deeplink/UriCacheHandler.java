// Stand-in for the maker's deep-link SDK (com.bytedance.ug.sdk.deeplink), which no registry serves:
// holds the links that arrive before the SDK (or its settings) can handle them and replays them later; it also
// remembers the last scheme link opened, so the clipboard copy of it can be cleared.
// Kept beside the project's own files of this package (not in stubs/), since it builds on them.
package com.bytedance.ug.sdk.deeplink;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ug.sdk.deeplink.settings.DeepLinkSettings;
import com.bytedance.ug.sdk.deeplink.settings.DeepLinkSettingsManager;

import java.util.ArrayList;
import java.util.List;

public class UriCacheHandler {
    private static final List<UriCallPair> sUris = new ArrayList<>();
    private static final List<UriCallPair> sAppLinks = new ArrayList<>();
    private static volatile Uri sScheme;

    private UriCacheHandler() {
    }

    static synchronized void cacheUri(UriCallPair pair) {
        sUris.add(pair);
    }

    /** Replays the links that arrived before init. */
    static void handleUriCache() {
        List<UriCallPair> pending;
        synchronized (UriCacheHandler.class) {
            pending = new ArrayList<>(sUris);
            sUris.clear();
        }
        for (UriCallPair pair : pending) {
            DeepLinkApi.setCallUriForAppLink(pair.getUri(), pair.isAutoClearClipboard(), null);
        }
    }

    static synchronized void cacheAppLink(UriCallPair pair) {
        sAppLinks.add(pair);
    }

    /** The app went to the back: app links still waiting are dropped. */
    static synchronized void invalidAppLinkAction() {
        sAppLinks.clear();
    }

    /** Settings have arrived: app links that waited for the host list are matched now. */
    public static void handleDeepLinkCache() {
        List<UriCallPair> pending;
        synchronized (UriCacheHandler.class) {
            pending = new ArrayList<>(sAppLinks);
            sAppLinks.clear();
        }
        if (pending.isEmpty()) {
            return;
        }
        List<String> hosts = DeepLinkSettingsManager.obtain(DeepLinkSettings.class).getAppLinkHostList();
        CallBackForAppLink appCallBack = DeepLinkApi.getCallBackForAppLink();
        if ((hosts == null || hosts.isEmpty()) && appCallBack != null) {
            hosts = appCallBack.getHostList();
        }
        if (hosts == null || hosts.isEmpty()) {
            return;
        }
        for (UriCallPair pair : pending) {
            Uri uri = pair.getUri();
            CallBackForAppLink callBack = pair.getCallBackForAppLink();
            if (uri == null || uri.getHost() == null || callBack == null) {
                continue;
            }
            for (String host : hosts) {
                if (uri.getHost().equalsIgnoreCase(host)) {
                    DeepLinkApi.setCallUri(uri, pair.isAutoClearClipboard());
                    String schema = uri.getQueryParameter("scheme");
                    if (!TextUtils.isEmpty(schema)) {
                        callBack.dealWithSchema(schema);
                    } else {
                        DeepLinkApi.doRequestForSchema(uri, callBack);
                    }
                    break;
                }
            }
        }
    }

    static void cacheScheme(Uri uri) {
        sScheme = uri;
    }

    static Uri getCachedScheme() {
        return sScheme;
    }
}
