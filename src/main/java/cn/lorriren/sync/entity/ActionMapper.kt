/*
 * Turns one recorded local Change into the list of SyncAction requests that describe it to the
 * server. For asset changes, map first passes the asset ids through filterAssetCloudIds, which
 * keeps only assets with a positive cloud id. A builder then emits one action per sublist that
 * ListUtils.splitList returns for MAX_ID_LIST. Album and people changes instead load the current
 * Album or PeopleMark by the change's Long key and build a single action from that record and the
 * change's value. Action kinds without a branch map to an empty list, and every action carries the
 * change's timestamp plus an item count.
 */
package cn.lorriren.sync.entity

import cn.lorriren.domain.core.entity.Album
import cn.lorriren.domain.core.entity.Change
import cn.lorriren.domain.core.model.AssetStore
import cn.lorriren.domain.core.repository.AlbumRepository
import cn.lorriren.domain.people.entity.ClusterCenter
import cn.lorriren.domain.people.entity.PeopleMark
import cn.lorriren.domain.people.repository.PeopleMarkRepository
import cn.lorriren.utils.IsoDateUtils
import cn.lorriren.utils.ListUtils
import cn.lorriren.utils.Lists
import cn.lorriren.utils.LogUtils

import javax.inject.Inject

/**
 * Holds no state beyond its three injected sources: assetStore resolves asset ids to cloud ids,
 * albumRepository loads albums by id, and peopleMarkRepository loads people by id. Every lookup
 * happens while map runs, so album and people fields in the payloads are whatever the stored
 * records hold at that moment.
 */
class ActionMapper @Inject constructor(
    private val assetStore: AssetStore,
    private val albumRepository: AlbumRepository,
    private val peopleMarkRepository: PeopleMarkRepository
) {


    // Keeps only assets that already have a cloud id; local-only assets are skipped.
    private fun filterAssetCloudIds(assetIds: List<String>): List<String> {
        // Input order is kept and duplicates are not removed. For example, ids a (cloudId 57) and
        // b (cloudId 0) give ["57"], and b is logged at verbose level.
        val assetCloudIds = mutableListOf<String>()
        assetIds.forEach {
            val asset = assetStore.getAsset(it)
            val cloudId = asset.cloudId
            // Zero and negative cloud ids are both treated as local and skipped.
            if (cloudId > 0) {
                assetCloudIds.add(cloudId.toString())
            } else {
                LogUtils.v(ActionMapper.TAG, "skip local asset: $it")
            }
        }
        return assetCloudIds
    }

    private fun getPeople(change: Change<*, *>): PeopleMark {
        // The key must be a Long. Any other key type makes this cast throw ClassCastException, so
        // only changes keyed by a people id may reach this helper.
        val id = change.key as Long
        return peopleMarkRepository.getPeople(id)
    }

    private fun getAlbum(change: Change<*, *>): Album {
        // Same rule as getPeople: a non-Long key throws here, before any builder runs.
        val id = change.key as Long
        return albumRepository.get(id)
    }

    /**
     * The first when handles the asset changes, whose key is the list of local asset ids. The cast
     * on each branch lets change.key be passed to filterAssetCloudIds as that list. Every asset
     * branch returns, so only album, people and unhandled actions reach the second when.
     */
    fun <K, V> map(change: Change<K, V>): List<SyncAction> {
        val changeAction = change.changeAction
        when (changeAction) {
            Change.ChangeAction.AssetAddToFavorite -> {
                change as Change.AssetAddToFavorite
                val assetCloudIds = filterAssetCloudIds(change.key)
                return buildByAssetAddToFavorite(change, assetCloudIds)
            }
            Change.ChangeAction.AssetRemoveFromFavorite -> {
                change as Change.AssetRemoveFromFavorite
                val assetCloudIds = filterAssetCloudIds(change.key)
                return buildByAssetRemoveFromFavorite(change, assetCloudIds)
            }
            Change.ChangeAction.AssetAddToHidden -> {
                change as Change.AssetAddToHidden
                val assetCloudIds = filterAssetCloudIds(change.key)
                return buildByAssetAddToHidden(change, assetCloudIds)
            }
            Change.ChangeAction.AssetRemoveFromHidden -> {
                change as Change.AssetRemoveFromHidden
                val assetCloudIds = filterAssetCloudIds(change.key)
                return buildByAssetRemoveFromHidden(change, assetCloudIds)
            }
            Change.ChangeAction.AssetAddToAlbum -> {
                change as Change.AssetAddToAlbum
                val assetCloudIds = filterAssetCloudIds(change.key)
                return buildByAssetAddToAlbum(change, assetCloudIds)
            }
            Change.ChangeAction.AssetRemoveFromAlbum -> {
                change as Change.AssetRemoveFromAlbum
                val assetCloudIds = filterAssetCloudIds(change.key)
                return buildByAssetRemoveFromAlbum(change, assetCloudIds)
            }
            Change.ChangeAction.AssetDelete -> {
                change as Change.AssetDelete
                val assetCloudIds = filterAssetCloudIds(change.key)
                return buildByAssetDelete(change, assetCloudIds)
            }
            Change.ChangeAction.AssetDeleteForever -> {
                change as Change.AssetDeleteForever
                val assetCloudIds = filterAssetCloudIds(change.key)
                return buildByAssetDeleteForever(change, assetCloudIds)
            }
            Change.ChangeAction.AssetRestore -> {
                change as Change.AssetRestore
                val assetCloudIds = filterAssetCloudIds(change.key)
                return buildByAssetRestore(change, assetCloudIds)
            }
            // AlbumCreate and AlbumDelete are only cast here, which throws if the object is not
            // that subtype. Otherwise control falls through to the second when, which builds their
            // actions.
            Change.ChangeAction.AlbumCreate -> change as Change.AlbumCreate
            Change.ChangeAction.AlbumDelete -> change as Change.AlbumDelete
            else -> {}
        }

        // Every branch below loads its entity from change.key through getAlbum or getPeople before
        // building. A change whose key is not a Long therefore fails here rather than in a
        // builder.
        when (change.changeAction) {
            Change.ChangeAction.AlbumCreate -> {
                // Generic arguments are erased, so this cast changes only the static type and
                // checks nothing at runtime.
                change as Change<Long, Long>
                return buildByAlbumCreate(getAlbum(change), change)
            }
            Change.ChangeAction.AlbumDelete -> {
                change as Change<Long, Long>
                return buildByAlbumDelete(getAlbum(change), change)
            }
            Change.ChangeAction.AlbumUpdateName -> {
                return buildByAlbumUpdateName(getAlbum(change), change)
            }
            Change.ChangeAction.AlbumUpdateCover -> {
                return buildByAlbumUpdateCover(getAlbum(change), change)
            }
            Change.ChangeAction.PeopleUpdateName -> {
                return buildByPeopleUpdateName(getPeople(change), change)
            }
            Change.ChangeAction.PeopleUpdateRelation -> {
                return buildByPeopleUpdateRelation(getPeople(change), change)
            }
            Change.ChangeAction.PeopleHide -> {
                return buildByPeopleHide(getPeople(change), change)
            }
            Change.ChangeAction.PeopleShow -> {
                return buildByPeopleShow(getPeople(change), change)
            }
            Change.ChangeAction.PeopleMark -> {
                return buildByPeopleMark(getPeople(change), change)
            }
            else -> {}
        }
        // Any action kind with no branch in either when produces no sync work; callers get an
        // empty list, not null.
        return mutableListOf()
    }

    private fun buildByPeopleShow(
        people: PeopleMark,
        change: Change<*, *>
    ): List<SyncAction> {
        // Only the visibility flag is set, and it is read from the stored PeopleMark rather than
        // from the change. The code matches buildByPeopleHide, so the value sent depends only on
        // the stored record.
        val meta = PeopleMeta()
        meta.visible = people.isVisible
        val clusters = people.centers
        // Builds a single PeopleUpdate action carrying meta and all of the person's cluster
        // centers. The first argument is true only for a nonzero localId. The count is the number
        // of centers, so 3 centers give a count of 3.
        return Lists.newArrayList(
            SyncAction.create(
                people.localId != 0L,
                SyncAction.Action.PeopleUpdate.desc,
                mutableMapOf(
                    "meta" to meta,
                    "clusters" to clusters,
                ), change.timestamp, clusters.size
            )
        )
    }

    private fun buildByPeopleHide(
        people: PeopleMark,
        change: Change<*, *>
    ): List<SyncAction> {
        // Same as buildByPeopleShow: visibility comes from the stored record, and the count is the
        // number of centers.
        val meta = PeopleMeta()
        meta.visible = people.isVisible
        val clusters = people.centers
        return Lists.newArrayList(
            SyncAction.create(
                people.localId != 0L,
                SyncAction.Action.PeopleUpdate.desc,
                mutableMapOf(
                    "meta" to meta,
                    "clusters" to clusters,
                ), change.timestamp, clusters.size
            )
        )
    }

    private fun buildByPeopleUpdateRelation(
        people: PeopleMark,
        change: Change<*, *>
    ): List<SyncAction> {
        val meta = PeopleMeta()
        val relation = PeopleMeta.Relation()
        // Both the relation's desc and its value are sent, as name and relation; no other meta
        // field is filled in.
        relation.name = people.relation.desc
        relation.relation = people.relation.value
        meta.relation = relation
        val clusters = people.centers
        return Lists.newArrayList(
            SyncAction.create(
                people.localId != 0L,
                SyncAction.Action.PeopleUpdate.desc,
                mutableMapOf(
                    "meta" to meta,
                    "clusters" to clusters,
                ), change.timestamp, clusters.size
            )
        )
    }

    private fun buildByPeopleUpdateName(
        people: PeopleMark,
        change: Change<*, *>
    ): List<SyncAction> {
        val meta = PeopleMeta()
        // Only the name is filled in; other PeopleMeta fields keep what PeopleMeta() gives them.
        meta.name = people.name
        val clusters = people.centers
        return Lists.newArrayList(
            SyncAction.create(
                people.localId != 0L,
                SyncAction.Action.PeopleUpdate.desc,
                mutableMapOf(
                    "meta" to meta,
                    "clusters" to clusters,
                ), change.timestamp, clusters.size
            )
        )
    }

    private fun buildByPeopleMark(
        people: PeopleMark,
        change: Change<*, *>
    ): List<SyncAction> {
        // The payload carries the person's id as a string, all current cluster centers under
        // clusters, and the newly marked center alone under add.
        val clusters = people.centers
        val payload = mutableMapOf<String, Any>(
            "people_id" to people.localId.toString(),
            "clusters" to clusters
        )
        val add = mutableListOf<ClusterCenter>()
        // The cast throws if the change value is not a ClusterCenter. A mark without a center
        // added none, so nothing is sent.
        add.add(change.value as ClusterCenter? ?: return mutableListOf())
        payload["add"] = add
        // The action kind is AddClusterToPeople, and its count is the size of clusters, not of
        // add.
        return Lists.newArrayList(
            SyncAction.create(
                people.localId != 0L,
                SyncAction.Action.AddClusterToPeople.desc,
                payload,
                change.timestamp,
                clusters.size
            )
        )
    }

    private fun buildByAlbumUpdateCover(
        album: Album,
        change: Change<*, *>
    ): List<SyncAction> {
        // The new cover comes from change.value rather than from the album record, while tag_id
        // and tag_id_type come from the album loaded by key. The count is always 1.
        return Lists.newArrayList(
            SyncAction.create(
                album.id != 0L,
                SyncAction.Action.TagUpdate.desc,
                mapOf(
                    "tag_id" to album.id.toString(),
                    "tag_id_type" to album.idType.toString(),
                    "cover_resource_id" to change.value
                ),
                change.timestamp, 1
            )
        )
    }

    private fun buildByAlbumUpdateName(
        album: Album,
        change: Change<*, *>
    ): List<SyncAction> {
        // Same shape as the cover update, with the new name taken from change.value and sent as
        // tag_name.
        return Lists.newArrayList(
            SyncAction.create(
                album.id != 0L,
                SyncAction.Action.TagUpdate.desc,
                mapOf(
                    "tag_id" to album.id.toString(),
                    "tag_id_type" to album.idType.toString(),
                    "tag_name" to change.value
                ),
                change.timestamp, 1
            )
        )
    }

    private fun buildByAlbumDelete(
        album: Album,
        change: Change<*, *>
    ): List<SyncAction> {
        // Only the id and id type identify the album. map still loads the full record before this
        // runs, even for a delete.
        return Lists.newArrayList(
            SyncAction.create(
                album.id != 0L,
                SyncAction.Action.TagDelete.desc,
                mapOf(
                    "tag_id" to album.id.toString(),
                    "tag_id_type" to album.idType.toString()

                ),
                change.timestamp, 1
            )
        )
    }

    private fun buildByAlbumCreate(
        album: Album,
        change: Change<*, *>
    ): List<SyncAction> {
        // Unlike the other album builders, this one sends no tag_id_type. It sends a fixed type of
        // "100", the name, the cover resource id, and created_at formatted by
        // IsoDateUtils.toIsoDateFormat.
        return Lists.newArrayList(
            SyncAction.create(
                album.id != 0L,
                SyncAction.Action.TagCreate.desc,
                mapOf(
                    "tag_id" to album.id.toString(),
                    "tag_name" to album.name,
                    "type" to 100.toString(),
                    "created_at" to IsoDateUtils.toIsoDateFormat(album.createdAt),
                    "cover_resource_id" to album.coverResourceId
                ),
                change.timestamp, 1
            )
        )
    }

    private fun buildByAssetDeleteForever(
        assetDeleteForever: Change.AssetDeleteForever,
        assetCloudIds: List<String>
    ): List<SyncAction> {
        // Builds one AssetDeleteForever action per sublist from ListUtils.splitList, each with
        // that sublist under asset_ids and its size as the count. The first argument is always
        // true for asset actions. The number of actions equals the number of sublists that
        // splitList returns.
        val actions = mutableListOf<SyncAction>()
        ListUtils.splitList(assetCloudIds, MAX_ID_LIST)
            .forEach {
                val params = mapOf(
                    "asset_ids" to it
                )
                val action = SyncAction.create(
                    true,
                    SyncAction.Action.AssetDeleteForever.desc,
                    params,
                    assetDeleteForever.timestamp,
                    it.size
                )
                actions.add(action)
            }
        return actions
    }

    private fun buildByAssetRestore(
        assetRestore: Change.AssetRestore,
        assetCloudIds: List<String>
    ): List<SyncAction> {
        // Same batching as buildByAssetDeleteForever, with the AssetRestore action kind.
        val actions = mutableListOf<SyncAction>()
        ListUtils.splitList(assetCloudIds, MAX_ID_LIST)
            .forEach {
                val params = mapOf(
                    "asset_ids" to it
                )
                val action = SyncAction.create(
                    true,
                    SyncAction.Action.AssetRestore.desc,
                    params,
                    assetRestore.timestamp,
                    it.size
                )
                actions.add(action)
            }
        return actions
    }

    private fun buildByAssetDelete(
        assetDelete: Change.AssetDelete,
        assetCloudIds: List<String>
    ): List<SyncAction> {
        // Same batching with the AssetDelete kind; the change itself supplies only the timestamp.
        val actions = mutableListOf<SyncAction>()
        ListUtils.splitList(assetCloudIds, MAX_ID_LIST)
            .forEach {
                val params = mapOf(
                    "asset_ids" to it
                )
                val action = SyncAction.create(
                    true,
                    SyncAction.Action.AssetDelete.desc,
                    params,
                    assetDelete.timestamp,
                    it.size
                )
                actions.add(action)
            }
        return actions
    }

    private fun buildByAssetRemoveFromAlbum(
        removeFromAlbum: Change.AssetRemoveFromAlbum,
        assetCloudIds: List<String>
    ): List<SyncAction> {
        val actions = mutableListOf<SyncAction>()
        val splitList = ListUtils.splitList(assetCloudIds, MAX_ID_LIST)
        // change.value is the album id. The album is loaded once before the loop, and every batch
        // uses its stored id and idType.
        val tag = albumRepository.get(removeFromAlbum.value)
        splitList.forEach {
            val params = mapOf(
                "asset_ids" to it,
                "tag_id" to tag.id.toString(),
                "tag_id_type" to tag.idType.toString()
            )
            val action = SyncAction.create(
                true,
                SyncAction.Action.AssetRemoveFromAlbum.desc,
                params,
                removeFromAlbum.timestamp,
                it.size
            )
            actions.add(action)
        }
        return actions
    }

    private fun buildByAssetRemoveFromFavorite(
        removeFromFavorite: Change.AssetRemoveFromFavorite,
        assetCloudIds: List<String>
    ): List<SyncAction> {
        val actions = mutableListOf<SyncAction>()
        ListUtils.splitList(assetCloudIds, MAX_ID_LIST)
            .forEach {
                // Favorites use the album-removal action kind. tag_id is taken from change.value
                // via toLong, tag_id_type is a fixed "2", and there is no repository lookup.
                val params = mapOf(
                    "asset_ids" to it,
                    "tag_id" to removeFromFavorite.value.toLong().toString(),
                    "tag_id_type" to "2"
                )
                val action = SyncAction.create(
                    true,
                    SyncAction.Action.AssetRemoveFromAlbum.desc,
                    params,
                    removeFromFavorite.timestamp,
                    it.size
                )
                actions.add(action)
            }
        return actions
    }

    private fun buildByAssetRemoveFromHidden(
        removeFromHidden: Change.AssetRemoveFromHidden,
        assetCloudIds: List<String>
    ): List<SyncAction> {
        val actions = mutableListOf<SyncAction>()
        ListUtils.splitList(assetCloudIds, MAX_ID_LIST)
            .forEach {
                // Built the same way as the favorite removal, with tag_id taken from this change's
                // value.
                val params = mapOf(
                    "asset_ids" to it,
                    "tag_id" to removeFromHidden.value.toLong().toString(),
                    "tag_id_type" to "2"
                )
                val action = SyncAction.create(
                    true,
                    SyncAction.Action.AssetRemoveFromAlbum.desc,
                    params,
                    removeFromHidden.timestamp,
                    it.size
                )
                actions.add(action)
            }
        return actions
    }

    private fun buildByAssetAddToAlbum(
        addToAlbum: Change.AssetAddToAlbum,
        assetCloudIds: List<String>
    ): List<SyncAction> {
        val actions = mutableListOf<SyncAction>()
        val splitList = ListUtils.splitList(assetCloudIds, MAX_ID_LIST)
        // Mirrors buildByAssetRemoveFromAlbum with the AssetAddToAlbum kind: the album is read
        // once by change.value, then one action is built per batch.
        val tag = albumRepository.get(addToAlbum.value)
        splitList.forEach {
            val params = mapOf(
                "asset_ids" to it,
                "tag_id" to tag.id.toString(),
                "tag_id_type" to tag.idType.toString()
            )
            val action = SyncAction.create(
                true,
                SyncAction.Action.AssetAddToAlbum.desc,
                params,
                addToAlbum.timestamp,
                it.size
            )
            actions.add(action)
        }
        return actions
    }

    private fun buildByAssetAddToFavorite(
        addToFavorite: Change.AssetAddToFavorite,
        assetCloudIds: List<String>
    ): List<SyncAction> {
        val actions = mutableListOf<SyncAction>()
        ListUtils.splitList(assetCloudIds, MAX_ID_LIST)
            .forEach {
                // Sent as an AssetAddToAlbum action, with tag_id from change.value and the fixed
                // type "2".
                val params = mapOf(
                    "asset_ids" to it,
                    "tag_id" to addToFavorite.value.toLong().toString(),
                    "tag_id_type" to "2"
                )
                val action = SyncAction.create(
                    true,
                    SyncAction.Action.AssetAddToAlbum.desc,
                    params,
                    addToFavorite.timestamp,
                    it.size
                )
                actions.add(action)
            }
        return actions
    }

    private fun buildByAssetAddToHidden(
        addToHidden: Change.AssetAddToHidden,
        assetCloudIds: List<String>
    ): List<SyncAction> {
        val actions = mutableListOf<SyncAction>()
        ListUtils.splitList(assetCloudIds, MAX_ID_LIST)
            .forEach {
                // Identical to the favorite addition apart from the change type that supplies
                // tag_id and the timestamp.
                val params = mapOf(
                    "asset_ids" to it,
                    "tag_id" to addToHidden.value.toLong().toString(),
                    "tag_id_type" to "2"
                )
                val action = SyncAction.create(
                    true,
                    SyncAction.Action.AssetAddToAlbum.desc,
                    params,
                    addToHidden.timestamp,
                    it.size
                )
                actions.add(action)
            }
        return actions
    }

    companion object {
        /**
         * Log tag, read by filterAssetCloudIds through the qualified name.
         */
        const val TAG = "ActionMapper"
        private const val SINGLE_OPERATE = 1
        /**
         * Passed to ListUtils.splitList by every asset builder as its batching limit.
         */
        private const val MAX_ID_LIST = 200
    }
}
