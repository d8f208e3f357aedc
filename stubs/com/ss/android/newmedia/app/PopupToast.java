// Stand-in for the maker's PopupToast (com.ss.android.newmedia.app), which no registry serves: a screen's own
// toast (text with an optional icon), shown through android.widget.Toast; a new one replaces the last.
package com.ss.android.newmedia.app;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class PopupToast {
    private final Activity mActivity;
    private Toast mToast;

    public PopupToast(Activity activity) {
        mActivity = activity;
    }

    public void showToast(String message) {
        show(0, message, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public void showToast(String message, int duration, int gravity) {
        show(0, message, duration, gravity);
    }

    public void showToast(int iconId, String message) {
        show(iconId, message, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public void showToast(int iconId, String message, int duration, int gravity) {
        show(iconId, message, duration, gravity);
    }

    public void showLongToast(int iconId, String message) {
        show(iconId, message, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    public void hidePopupToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    public void onDestroy() {
        hidePopupToast();
    }

    private void show(int iconId, String message, int duration, int gravity) {
        hidePopupToast();
        TextView view = new TextView(mActivity);
        view.setText(message);
        view.setGravity(Gravity.CENTER);
        if (iconId != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        }
        mToast = new Toast(mActivity.getApplicationContext());
        mToast.setView(view);
        mToast.setDuration(duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        mToast.setGravity(gravity, 0, 0);
        mToast.show();
    }
}
