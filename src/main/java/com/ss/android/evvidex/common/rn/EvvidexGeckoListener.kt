/*
 * Listens to the Gecko client's version check, download and activation events for update packages.
 * Each overridden callback has an empty body, so no outcome, success or failure, is acted on or
 * logged here. Reactions to failures go in the matching *Fail method, which receives the
 * exception.
 */
package com.ss.android.evvidex.common.rn

import com.bytedance.ies.geckoclient.IGeckoListener
import com.bytedance.ies.geckoclient.model.GeckoPackage
import com.bytedance.ies.geckoclient.model.UpdatePackage

class EvvidexGeckoListener : IGeckoListener {
    /**
     * Receives both the packages that were requested and the updates the server offered.
     */
    override fun onCheckServerVersionSuccess(requestGeckoPackageList: MutableList<GeckoPackage>?, updatePackageList: MutableList<UpdatePackage>?) {
    }

    override fun onActivatePackageFail(id: Int, geckoPackage: GeckoPackage?, e: Exception?) {
    }

    override fun onActivatePackageSuccess(id: Int, geckoPackage: GeckoPackage?) {
    }

    override fun onStartDownload(geckoPackage: GeckoPackage?, isPatch: Boolean) {
    }

    override fun onCheckServerVersionFail(requestGeckoPackageList: MutableList<GeckoPackage>?, e: Exception?) {
    }

    override fun onLocalInfoUpdate(localPackages: MutableList<GeckoPackage>?) {
    }

    override fun onDownloadPackageSuccess(id: Int, geckoPackage: GeckoPackage?) {
    }

    override fun onDownloadPackageFail(id: Int, geckoPackage: GeckoPackage?, e: Exception?) {
    }
}
