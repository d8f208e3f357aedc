// Stand-in for the maker's Gecko listener (resource update service, served by no registry).
package com.bytedance.ies.geckoclient;

import com.bytedance.ies.geckoclient.model.GeckoPackage;
import com.bytedance.ies.geckoclient.model.UpdatePackage;

import java.util.List;

public interface IGeckoListener {
    void onLocalInfoUpdate(List<GeckoPackage> localPackages);

    void onCheckServerVersionSuccess(List<GeckoPackage> requested, List<UpdatePackage> updates);

    void onCheckServerVersionFail(List<GeckoPackage> requested, Exception e);

    void onStartDownload(GeckoPackage geckoPackage, boolean isPatch);

    void onDownloadPackageSuccess(int id, GeckoPackage geckoPackage);

    void onDownloadPackageFail(int id, GeckoPackage geckoPackage, Exception e);

    void onActivatePackageSuccess(int id, GeckoPackage geckoPackage);

    void onActivatePackageFail(int id, GeckoPackage geckoPackage, Exception e);
}
