/*
 * Turns the sync server's paged change feed, its validation check and its command push into
 * sync-layer objects. get() fetches one page and splits that one response into assets with extra
 * info, tags, albums, people and asset-to-tag relations, using private mappers that each return an
 * empty list when their input list is null. validate() sends the local check value and highest
 * cloud id and returns the server's pair. push() packs queued SyncActions into one command batch
 * and sorts the per-command results into success and failure ids. get() and validate() throw a
 * ServerError on a nonzero response code, while push() copies that code into its result instead.
 */
package cn.lorriren.network.repository

import android.text.TextUtils
import android.util.Pair

import cn.lorriren.domain.core.entity.Album
import cn.lorriren.domain.core.entity.Asset
import cn.lorriren.domain.core.entity.AssetExtraInfo
import cn.lorriren.domain.core.entity.Exif
import cn.lorriren.domain.core.entity.Tag
import cn.lorriren.domain.core.model.AssetStore
import cn.lorriren.domain.core.repository.AssetExtraRepository
import cn.lorriren.domain.people.entity.ClusterCenter
import cn.lorriren.domain.people.entity.PeopleCover
import cn.lorriren.domain.people.entity.PeopleMark
import cn.lorriren.network.NetworkClientProxy
import cn.lorriren.network.api.Api
import cn.lorriren.network.api.ApiClient
import cn.lorriren.network.data.NAsset
import cn.lorriren.network.data.NChange
import cn.lorriren.network.data.NCommands
import cn.lorriren.network.data.NPeople
import cn.lorriren.network.data.NTag
import cn.lorriren.network.exception.ServerError
import cn.lorriren.sync.entity.CloudRelations
import cn.lorriren.sync.entity.PullResult
import cn.lorriren.sync.entity.PushResult
import cn.lorriren.sync.entity.SyncAction
import cn.lorriren.sync.entity.ValidateResult
import cn.lorriren.sync.repository.RemoteChangeRepository
import cn.lorriren.user.domain.entity.Profile
import cn.lorriren.user.domain.entity.ProfileStore
import cn.lorriren.utils.GsonAdapter
import cn.lorriren.utils.IsoDateUtils
import cn.lorriren.utils.LogUtils
import cn.lorriren.utils.exception.EPError

import java.util.ArrayList

import javax.inject.Inject

class RemoteChangeRepositoryImpl @Inject constructor(private val assetStore: AssetStore, private val assetExtraRepository: AssetExtraRepository) : RemoteChangeRepository {
    private val api: Api
    private var profile: Profile? = null

    /**
     * The api client and the current profile are taken once at construction, so a user switched in
     * ProfileStore later is not seen by this instance.
     */
    init {
        api = ApiClient.getInstance()
        initProfile()
    }

    private fun initProfile() {
        profile = ProfileStore.currentUser()
    }


    @Throws(EPError::class)
    override fun get(count: Int, pageToken: String?): PullResult {
        // The pageToken is passed through unchanged, null included; a later call can use the
        // returned pageToken to continue when pageHasMore is set.
        val response = NetworkClientProxy.execute(api.syncSelf(pageToken, count))
        if (response.code != 0) {
            throw ServerError.fromResponse(response)
        }
        val pullResult = PullResult()
        pullResult.assets = mapAssets(response.data.assets)
        pullResult.tags = mapTags(response.data.tag_list)
        // The same tag_list feeds both mappers: mapTags keeps every tag, and mapAlbums keeps only
        // type 100, so an album also shows up among the tags.
        pullResult.albums = mapAlbums(response.data.tag_list)
        pullResult.peoples = mapPeoples(response.data.people_list)
        // Relations come from the same asset list as the assets above, one per asset in the same
        // order, and carry only its md5 and tag list.
        pullResult.relations = mapRelations(response.data.assets)
        pullResult.pageHasMore = response.pagination.has_more
        pullResult.pageToken = response.pagination.next
        return pullResult
    }

    /**
     * Yields one ClusterCenter per cluster entry from its center value, or an empty list when
     * clusters is null, so the copy in mapPeoples always gets a non-null list.
     */
    private fun mapClusterCenters(people: NPeople): List<ClusterCenter> {
        val results: MutableList<ClusterCenter> = ArrayList()
        if (people.clusters != null) {
            for (clusterCenter in people.clusters) {
                results.add(ClusterCenter(clusterCenter.center))
            }
        }
        return results
    }

    private fun mapRelations(assets: List<NAsset>?): List<CloudRelations> {
        val relations: MutableList<CloudRelations> = ArrayList()
        if (assets == null) {
            LogUtils.d(TAG, "assets == null, ignore")
            return relations
        }
        for (asset in assets) {
            val rel = CloudRelations()
            rel.md5 = asset.md5
            rel.tags = asset.tags
            relations.add(rel)
        }
        return relations
    }

    private fun mapAlbums(tag_list: List<NTag>?): List<Album> {
        val albums: MutableList<Album> = ArrayList()
        if (tag_list == null) {
            LogUtils.d(TAG, "tag_list == null, ignore")
            return albums
        }
        for (tag in tag_list) {
            // tags of type 100 are albums
            if (tag.type == 100) {
                val album = tag.toAlbum()
                albums.add(album)
            }
        }
        return albums
    }

    private fun mapPeoples(people_list: List<NPeople>?): List<PeopleMark> {
        val peopleMarks: MutableList<PeopleMark> = ArrayList()
        if (people_list == null) {
            LogUtils.d(TAG, "people_list == null, ignore")
            return peopleMarks
        }
        for (people in people_list) {
            // A person without meta has no name or visibility to build from and is dropped from
            // the page.
            if (people.meta != null) {
                val relationKey: Int
                val relationType: String
                // A missing relation falls back to the Unknown relation's description, which is
                // what createFromCloud receives.
                if (people.meta.relation == null) {
                    relationKey = PeopleMark.Relation.Unknown.value
                    relationType = PeopleMark.Relation.Unknown.desc
                } else {
                    relationKey = people.meta.relation.relation
                    relationType = people.meta.relation.name
                }
                val peopleMark = PeopleMark.createFromCloud(people.meta.name, people.people_id, relationType, people.meta.visible)
                var peopleWithCover = peopleMark
                // The cover is replaced only for a non-empty cover_url. copy() keeps every other
                // field, so a null or empty URL leaves the mark as createFromCloud built it.
                if (!TextUtils.isEmpty(people.cover_url)) {
                    peopleWithCover = peopleMark.copy(cover = PeopleCover(null, null, people.cover_url))
                }
                val peopleWithClusterCenter = peopleWithCover.copy(centers = mapClusterCenters(people))
                peopleMarks.add(peopleWithClusterCenter)
            }
        }
        return peopleMarks
    }

    private fun mapTags(tag_list: List<NTag>?): List<Tag> {
        val tags: MutableList<Tag> = ArrayList()
        if (tag_list == null) {
            LogUtils.d(TAG, "tag_list == null, ignore")
            return tags
        }
        for (tag in tag_list) {
            tags.add(Tag.create(tag.id, tag.display_name, tag.type))
        }
        return tags
    }

    /**
     * The two lists in the Pair are index-aligned: the extra info at position i belongs to the
     * asset at position i, because both are added in the same loop pass.
     */
    private fun mapAssets(nAssets: List<NAsset>?): Pair<List<Asset>, List<AssetExtraInfo>> {
        val assets: MutableList<Asset> = ArrayList()
        val assetExtraInfo: MutableList<AssetExtraInfo> = ArrayList()
        if (nAssets == null) {
            LogUtils.e(TAG, "nAssets == null, ignore")
            return Pair(assets, assetExtraInfo)
        }
        for (nAsset in nAssets) {
            val asset = nAsset.createAsset()
            val assetExtraInfoCloud = attachAssetExtraInfo(asset, nAsset.getExif(), nAsset.sourcePath)
            assets.add(asset)
            assetExtraInfo.add(assetExtraInfoCloud)
        }

        return Pair(assets, assetExtraInfo)
    }

    private fun attachAssetExtraInfo(asset: Asset, exifEntity: Exif?, sourcePath: String?): AssetExtraInfo {
        // Extra info already stored for this localId is reused, so the cloud exif and source path
        // are merged onto local data. Otherwise a new record keyed by the same localId is started.
        val assetExtraInfo = assetExtraRepository.get(asset.localId)
        return AssetExtraInfo.attachCloud(assetExtraInfo ?: AssetExtraInfo(asset.localId), exifEntity, sourcePath)
    }

    @Throws(EPError::class)
    override fun validate(localCheckResult: String, maxCloudId: Long): ValidateResult {
        // The server answers with its own check value (media_bloom_md5) and its highest media id,
        // which callers can compare with the values they sent.
        val response = NetworkClientProxy.execute(api.syncValidate(localCheckResult, maxCloudId))
        if (response.code != 0) {
            throw ServerError.fromResponse(response)
        }
        val validateResult = ValidateResult()
        validateResult.cloudCheckResult = response.data.media_bloom_md5
        validateResult.maxCloudId = response.data.max_media_id
        return validateResult
    }

    @Throws(EPError::class)
    override fun push(syncActions: List<SyncAction>): PushResult {
        // comands is the request wrapper, and commands is the list it carries; each SyncAction
        // becomes one NChange with its id, action, params and ISO-formatted creation time.
        val comands = NCommands()
        val commands: MutableList<NChange> = ArrayList()
        for (op in syncActions) {
            val oo = NChange()
            oo.command_id = op.id
            oo.command = op.action
            oo.param = op.params
            oo.created_at = IsoDateUtils.toIsoDateFormat(op.createdAt)
            commands.add(oo)
        }
        comands.commands = commands
        LogUtils.v(TAG, GsonAdapter.toJson(comands))
        // The batch is sent as a single JSON string, and the response code is not checked here; it
        // is returned in PushResult.code along with the message.
        val response = NetworkClientProxy.execute(api.pushChanges(
                GsonAdapter.toJson(comands)))
        LogUtils.v(TAG, response.toString())
        val results = response.data.results
        val success: MutableList<Long> = ArrayList()
        val failure: MutableList<Long> = ArrayList()
        // Results are sorted by command_id: results for ids 5 (ok) and 6 (failed) give success [5]
        // and failure [6]. A command with no result entry lands in neither list.
        for (r in results) {
            if (r.success) {
                success.add(r.command_id)
            } else {
                failure.add(r.command_id)
            }
        }
        val ret = PushResult()
        ret.code = response.code
        ret.msg = response.message
        ret.success = success
        ret.failure = failure
        return ret
    }

    companion object {
        private const val TAG = "RemoteChangeRepository"
        const val NANO = 1000
    }
}
