// Stand-in for the maker's base-library AlertDialog (com.ss.android.common.dialog), which no registry serves:
// the platform AlertDialog with its Builder under the library's name.
package com.ss.android.common.dialog;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
