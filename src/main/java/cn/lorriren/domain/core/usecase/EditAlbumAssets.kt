/*
 * Links assets to tag ids and unlinks them, then records each action as a change. Each public
 * method builds one relation per asset id and writes or deletes those relations through the tag
 * store. It then adds a matching change object and emits one Boolean, with all of this on an io
 * thread. The store step's Boolean is not read by the following map, so the result is true
 * whenever nothing throws, and false only on an exception.
 */
package cn.lorriren.domain.core.usecase

import cn.lorriren.domain.core.entity.Change
import cn.lorriren.domain.core.entity.TagAssetRelation
import cn.lorriren.domain.core.model.ChangeMgr
import cn.lorriren.domain.core.model.TagStore
import cn.lorriren.utils.concurrent.EpSchedulers
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject

// Tag ids: 70001 is the favorite album, 70003 the hidden album
class EditAlbumAssets @Inject constructor(
    private val tagStore: TagStore,
    private val changeMgr: ChangeMgr
) {

    /**
     * For example, ids ["a","b"] give relations (70003,"a") and (70003,"b"). These are inserted,
     * then AssetAddToHidden(["a","b"], 70003) is recorded and true is emitted.
     */
    fun addAssetsToHidden(assetIds: List<String>) = buildTagRelations(70003, assetIds)
        .map { saveRelations(it) }
        .map { saveAddToHiddenChanges(assetIds) }
        .onErrorReturn { false }
        .subscribeOn(EpSchedulers.io())

    fun removeAssetsFromHidden(assetIds: List<String>) = buildTagRelations(70003, assetIds)
        .map { deleteRelations(it) }
        .map { saveRemoveFromHiddenChanges(assetIds) }
        .onErrorReturn { false }
        .subscribeOn(EpSchedulers.io())

    /**
     * The caller's albumId is used both as the relation tag id and in the recorded change.
     */
    fun addAssetsToAlbum(albumId: Long, assetIds: List<String>) = buildTagRelations(albumId, assetIds)
        .map { saveRelations(it) }
        .map { saveAddAlbumsChanges(assetIds, albumId) }
        .onErrorReturn { false }
        .subscribeOn(EpSchedulers.io())

    fun addAssetsToFavorite(assetIds: List<String>) = buildTagRelations(70001, assetIds)
        .map { saveRelations(it) }
        .map { saveAddFavoriteChanges(assetIds) }
        .onErrorReturn { false }
        .subscribeOn(EpSchedulers.io())

    /**
     * Relations are deleted before the change is recorded, so if the delete throws, no change is
     * added and false is emitted.
     */
    fun removeAssetsFromAlbum(albumId: Long, assetIds: List<String>) = buildTagRelations(albumId, assetIds)
        .map { deleteRelations(it) }
        .map { saveRemoveFromAlbum(assetIds, albumId) }
        .onErrorReturn { false }
        .subscribeOn(EpSchedulers.io())

    fun removeAssetsFromFavorite(assetIds: List<String>) = buildTagRelations(70001, assetIds)
        .map { deleteRelations(it) }
        .map { saveRemoveFromFavorite(assetIds) }
        .onErrorReturn { false }
        .subscribeOn(EpSchedulers.io())

    private fun buildTagRelations(tagId: Long, assetIds: List<String>): Single<List<TagAssetRelation>> {
        // The true value only starts the stream. flatMapIterable emits each id in order and toList
        // collects the relations into one Single. An empty list gives an empty relation list, and
        // duplicate ids are kept.
        return Observable.just(true)
            .flatMapIterable { assetIds }
            .map { TagAssetRelation(tagId = tagId, assetId = it) }
            .toList()
    }

    private fun deleteRelations(tagAssetRelations: List<TagAssetRelation>): Boolean {
        // True only when the store reports as many deleted rows as relations given. For example, 3
        // relations with only 2 stored give 2 == 3, which is false.
        return tagStore.deleteRelations(tagAssetRelations) == tagAssetRelations.size
    }

    private fun saveRelations(tagAssetRelations: List<TagAssetRelation>): Boolean {
        // Compares the size of the list returned by insertRelations with the number of relations
        // passed in.
        return tagStore.insertRelations(tagAssetRelations).size == tagAssetRelations.size
    }

    private fun saveAddAlbumsChanges(assetIds: List<String>, albumId: Long): Boolean {
        val change = Change.AssetAddToAlbum(assetIds, albumId)
        // The result of changeMgr.add is ignored here, unlike AlbumEditMgr, which throws when add
        // returns false.
        changeMgr.add(change)
        return true
    }

    private fun saveAddFavoriteChanges(assetIds: List<String>): Boolean {
        val change = Change.AssetAddToFavorite(assetIds, 70001)
        changeMgr.add(change)
        return true
    }

    private fun saveRemoveFromAlbum(assetIds: List<String>, albumId: Long): Boolean {
        val change = Change.AssetRemoveFromAlbum(assetIds, albumId)
        changeMgr.add(change)
        return true
    }

    private fun saveRemoveFromFavorite(assetIds: List<String>): Boolean {
        val change = Change.AssetRemoveFromFavorite(assetIds, 70001)
        changeMgr.add(change)
        return true
    }

    private fun saveAddToHiddenChanges(assetIds: List<String>): Boolean {
        val change = Change.AssetAddToHidden(assetIds, 70003)
        changeMgr.add(change)
        return true
    }

    private fun saveRemoveFromHiddenChanges(assetIds: List<String>): Boolean {
        val change = Change.AssetRemoveFromHidden(assetIds, 70003)
        changeMgr.add(change)
        return true
    }

}
