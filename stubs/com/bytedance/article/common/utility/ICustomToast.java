// Stand-in for the maker's base-library ICustomToast (com.bytedance.article.common.utility), which no registry
// serves: a screen that shows its own toasts.
package com.bytedance.article.common.utility;

public interface ICustomToast {
    void showCustomToast(String message);

    void showCustomToast(String message, int duration, int gravity);

    void showCustomToast(int iconId, String message);

    void showCustomToast(int iconId, String message, int duration, int gravity);

    void showCustomLongToast(int iconId, String message);

    void dismissCustomToast();
}
