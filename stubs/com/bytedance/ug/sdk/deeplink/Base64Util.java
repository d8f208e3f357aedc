// Stand-in for the maker's deep-link SDK (com.bytedance.ug.sdk.deeplink), which no registry serves:
// decodes the Base64 body of a clipboard share token (after its prefix).
package com.bytedance.ug.sdk.deeplink;

import android.util.Base64;

import java.nio.charset.Charset;

class Base64Util {
    private Base64Util() {
    }

    /** The text after prefix, Base64-decoded as UTF-8; null when it isn't valid Base64. */
    static String decode(String content, String prefix) {
        if (content == null) {
            return null;
        }
        String body = prefix != null && content.startsWith(prefix) ? content.substring(prefix.length()) : content;
        try {
            return new String(Base64.decode(body.trim(), Base64.DEFAULT), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
