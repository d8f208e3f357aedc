/*
 * Declares storage for album-to-asset relations: read them all, and insert or delete one or a
 * batch.
 */
package cn.lorriren.domain.core.repository;

import cn.lorriren.domain.core.entity.AlbumAssetRelation;

import java.util.List;

public interface AlbumAssetRelationRepository {
    List<AlbumAssetRelation> getAll();

    void insert(AlbumAssetRelation re);

    void delete(AlbumAssetRelation re);

    void insert(List<AlbumAssetRelation> relations);

    void delete(List<AlbumAssetRelation> relations);
}
