/*
 * Lets the image-loading layer rewrite each URL's host by delegating to Urls.replaceHost.
 */
package com.ss.android.evvidex.common;

import com.ss.android.glide.IGlideDomain;
import com.ss.android.evvidex.common.http.Urls;

public class EvviDexGlideDomain implements IGlideDomain {
    @Override
    public String replaceDomain(String url) {
        return Urls.replaceHost(url);
    }
}
