/*
 * Resolves a URL for an asset's cloud copy. It asks RemoteRepository for the URL and, when that
 * request throws EPError, builds one locally from the cloud id.
 */
package cn.lorriren.domain.core.usecase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.AssetEntryPresenter;
import cn.lorriren.domain.core.repository.RemoteRepository;
import cn.lorriren.utils.exception.EPError;

import javax.inject.Inject;

public class GetAssetTokenUrl {
    private RemoteRepository remoteRepository;
    @Inject
    public GetAssetTokenUrl(RemoteRepository remoteRepository) {
        this.remoteRepository = remoteRepository;
    }

    @Nullable
    public String get(@NonNull AssetEntry assetEntry) {
        // An entry with no cloud id returns null before any remote call is made.
        if (!assetEntry.hasCloudId()) {
            return null;
        }
        try {
            return remoteRepository.requestCloudAssetUrl(assetEntry.asset.getCloudId());
        } catch (EPError e) {
            e.printStackTrace();
            return getDefaultTokenUrl(assetEntry);
        }
    }

    // Fallback URL built from the video URL template and the cloud id
    private String getDefaultTokenUrl(AssetEntry assetEntry) {
        return String.format(AssetEntryPresenter.onServer(AssetEntryPresenter.templateVideoUrl), assetEntry.asset.getCloudId());
    }

}
