// Stand-in for the maker's UI-tools ViewInflater (com.ss.android.ui.tools), which no registry serves:
// inflates the given layout through LayoutInflater.
package com.ss.android.ui.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewInflater {
    private ViewInflater() {
    }

    /** Inflates without a parent. */
    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    /** Inflates with the parent's layout params, not attached to it. */
    public static View inflate(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }
}
