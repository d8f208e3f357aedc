// Stand-in for the maker's base-library ClipboardCompat (com.bytedance.article.common.utility.android), which no
// registry serves: puts plain text on the system clipboard.
package com.bytedance.article.common.utility.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardCompat {
    private ClipboardCompat() {
    }

    public static void setText(Context context, CharSequence label, CharSequence text) {
        if (context == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }
}
