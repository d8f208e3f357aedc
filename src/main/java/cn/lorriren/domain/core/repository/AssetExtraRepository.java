/*
 * Declares storage for AssetExtraInfo looked up by String asset id: upsert one or many (returning
 * long values), full and batch reads, and updateSimilarId and resetAllSimilarId, which return
 * ints.
 */
package cn.lorriren.domain.core.repository;

import cn.lorriren.domain.core.entity.AssetExtraInfo;

import java.util.List;

public interface AssetExtraRepository {

    long upsert(AssetExtraInfo extraInfo);

    List<Long> upsert(List<AssetExtraInfo> extraInfos);

    List<AssetExtraInfo> getAll();

    AssetExtraInfo get(String assetId);

    List<AssetExtraInfo> getBatch(List<String> assetIds);

    int updateSimilarId(List<String> assetIds, int v);

    int resetAllSimilarId();
}
