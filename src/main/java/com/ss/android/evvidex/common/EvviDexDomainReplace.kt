/*
 * Network domain rewriter that hands every URL to Urls.replaceHost and returns its result.
 */
package com.ss.android.evvidex.common

import com.ss.android.evvidex.common.http.Urls

import platform.http.IDomainReplace

class EvviDexDomainReplace:IDomainReplace {
    override fun replaceDomain(url: String?): String {
        return Urls.replaceHost(url)
    }
}
