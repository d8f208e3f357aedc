// Stand-in for the permission-mask library (com.evvidex.permissionmask), which no registry serves: the library lays a
// text over the screen while the system asks for a permission. This stand-in only keeps what it is given; nothing is
// drawn.
package com.evvidex.permissionmask.ui;

import android.app.Application;

public class PermissionMaskService {
    public interface MaskTextCallback {
        String getMaskText(String permission);
    }

    private static final PermissionMaskService INSTANCE = new PermissionMaskService();

    private MaskTextCallback maskTextCallback;
    private Application application;

    public static PermissionMaskService getInstance() {
        return INSTANCE;
    }

    public void setMaskTextCallback(MaskTextCallback callback) {
        this.maskTextCallback = callback;
    }

    public void startMonitor(Application application) {
        this.application = application;
    }
}
