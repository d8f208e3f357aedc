// Stand-in for the maker's base-library HoneyCombMR2V13Compat (com.ss.android.common.util), which no registry
// serves.
package com.ss.android.common.util;

import android.graphics.Point;
import android.view.Display;

public class HoneyCombMR2V13Compat {
    private HoneyCombMR2V13Compat() {
    }

    public static void getDisplaySize(Display display, Point outSize) {
        display.getSize(outSize);
    }
}
