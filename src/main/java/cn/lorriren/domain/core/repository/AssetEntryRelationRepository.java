/*
 * Declares storage for AssetEntryRelation records: read all, insert one or a list, delete one
 * record, or delete many by String relation ids.
 */
package cn.lorriren.domain.core.repository;

import cn.lorriren.domain.core.entity.AssetEntryRelation;

import java.util.List;

public interface AssetEntryRelationRepository {
    List<AssetEntryRelation> getAll();

    void insert(AssetEntryRelation assetLocalResRelation);

    void insert(List<AssetEntryRelation> assetLocalResRelationList);

    void delete(AssetEntryRelation assetLocalResRelation);

    void deleteAll(List<String> relationIds);
}
