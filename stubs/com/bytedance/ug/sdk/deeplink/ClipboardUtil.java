// Stand-in for the maker's deep-link SDK (com.bytedance.ug.sdk.deeplink), which no registry serves:
// looks at the clipboard for one of the app's scheme links (handed to the depend) or a share token (checked by
// TokenClipboardChecker and handed to the app's callback), and clears what has been handled.
// Kept beside the project's own files of this package (not in stubs/), since it builds on them.
package com.bytedance.ug.sdk.deeplink;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

class ClipboardUtil {
    private static final ClipboardUtil sInstance = new ClipboardUtil();
    private final TokenClipboardChecker mTokenChecker = new TokenClipboardChecker();

    static ClipboardUtil getInstance() {
        return sInstance;
    }

    /** On coming to the front: a token is tried first, then a scheme link. */
    void checkSchemeWithClipboard() {
        String content = text(primaryClip());
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (mTokenChecker.isMatch(content)) {
            handleToken(content);
        } else if (isSchemeContent(content)) {
            DeepLinkApi.getDeepLinkDepend().dealWithClipboard(content);
        }
    }

    void checkScheme() {
        checkScheme(primaryClip());
    }

    void checkScheme(ClipData clipData) {
        String content = text(clipData);
        if (isSchemeContent(content)) {
            DeepLinkApi.getDeepLinkDepend().dealWithClipboard(content);
        }
    }

    void checkTokenAndClearClipboard() {
        checkTokenAndClearClipboard(primaryClip());
    }

    void checkTokenAndClearClipboard(ClipData clipData) {
        String content = text(clipData);
        if (!TextUtils.isEmpty(content)) {
            handleToken(content);
        }
    }

    /** Clears the clipboard when it holds the scheme link just opened (or another of the app's). */
    void clearMatchSchemeClipBoard() {
        String content = text(primaryClip());
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Uri opened = UriCacheHandler.getCachedScheme();
        if ((opened != null && content.contains(opened.toString())) || isSchemeContent(content)) {
            clear();
        }
    }

    private void handleToken(String content) {
        if (mTokenChecker.check(DeepLinkApi.getApplication(), content)
                && DeepLinkApi.callBackForCheckClipboard(content)) {
            clear();
        }
    }

    private boolean isSchemeContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        List<String> schemes = DeepLinkApi.getDeepLinkDepend().getSchemeList();
        if (schemes != null) {
            for (String scheme : schemes) {
                if (!TextUtils.isEmpty(scheme) && content.trim().startsWith(scheme)) {
                    return true;
                }
            }
        }
        return false;
    }

    private ClipboardManager manager() {
        return (ClipboardManager) DeepLinkApi.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private ClipData primaryClip() {
        ClipboardManager cm = manager();
        return cm == null ? null : cm.getPrimaryClip();
    }

    private String text(ClipData clipData) {
        if (clipData == null || clipData.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clipData.getItemAt(0).coerceToText(DeepLinkApi.getApplication());
        return text == null ? null : text.toString();
    }

    private void clear() {
        ClipboardManager cm = manager();
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }
}
