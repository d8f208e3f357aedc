// Stand-in for the maker's deep-link SDK (com.bytedance.ug.sdk.deeplink), which no registry serves:
// the app's handling of a share token found on the clipboard.
package com.bytedance.ug.sdk.deeplink;

public interface CallBackForCheckClipboard {
    boolean dealWithClipboard(String shortToken, boolean fromAutoCheck);
}
