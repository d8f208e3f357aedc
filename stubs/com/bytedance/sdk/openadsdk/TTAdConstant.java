// Stand-in for the maker's ad SDK constants (ad service, served by no registry).
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int TITLE_BAR_THEME_LIGHT = 0;
    public static final int TITLE_BAR_THEME_DARK = 1;
    public static final int HORIZONTAL = 2;
    public static final int VERTICAL = 1;
}
