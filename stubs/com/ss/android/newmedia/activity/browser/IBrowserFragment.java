// Stand-in for the maker's IBrowserFragment (com.ss.android.newmedia.activity.browser), which no registry serves:
// what BrowserActivity needs from the fragment that shows the page.
package com.ss.android.newmedia.activity.browser;

import android.webkit.WebView;

public interface IBrowserFragment {
    void setFinishOnDownload(boolean finish);

    boolean isActive();

    void refreshWeb();

    WebView getWebView();
}
