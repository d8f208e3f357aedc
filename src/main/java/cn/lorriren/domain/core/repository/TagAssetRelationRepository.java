/*
 * Declares storage linking long tag ids to String asset ids: insert or delete one or many
 * relations, look up either side as a Set, list all relations or those of a tag, clear all, and
 * observe a tag as an Observable of Integer.
 */
package cn.lorriren.domain.core.repository;

import cn.lorriren.domain.core.entity.TagAssetRelation;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

public interface TagAssetRelationRepository {
    void insertRelation(TagAssetRelation tagAssetRelation);

    List<Long> insertRelations(List<TagAssetRelation> tagAssetRelations);

    int deleteRelations(List<TagAssetRelation> tagAssetRelations);

    Set<Long> getTagByAsset(String assetId);

    Set<String> getAssetByTag(long tagId);

    Observable<Integer> getAssetByTagOb(long tagId);

    void deleteRelation(TagAssetRelation tagAssetRelation);

    void deleteAllRelation();

    List<TagAssetRelation> getAll();

    List<TagAssetRelation> getRelationByTagId(long tagId);
}
