/*
 * Fetches the AssetExtraInfo for an asset id from AssetExtraRepository on the caller's thread. The
 * result is marked nullable, so callers must handle a missing record.
 */
package cn.lorriren.domain.core.usecase;

import androidx.annotation.Nullable;

import cn.lorriren.domain.core.entity.AssetExtraInfo;
import cn.lorriren.domain.core.repository.AssetExtraRepository;

import javax.inject.Inject;

public class GetAssetExtra {
    private final AssetExtraRepository assetExtraRepository;

    @Inject
    public GetAssetExtra(AssetExtraRepository assetExtraRepository) {
        this.assetExtraRepository = assetExtraRepository;
    }

    @Nullable
    public AssetExtraInfo get(String assetId) {
        return assetExtraRepository.get(assetId);
    }

}
