// Stand-in for the maker's IWebViewProvider (com.ss.android), which no registry serves: the provider (found
// through ProviderManager) of the fragment that shows a web page in BrowserActivity.
package com.ss.android;

import com.ss.android.newmedia.activity.browser.IBrowserFragment;

public interface IWebViewProvider {
    IBrowserFragment getBrowserFragment();
}
