// Stand-in for the maker's base-library PermissionsResultAction (com.ss.android.common.app.permission), which no
// registry serves: what to do once runtime permissions are granted or one is denied.
package com.ss.android.common.app.permission;

public abstract class PermissionsResultAction {
    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
