/*
 * Builds the moment asset table from the gallery by querying up to 55000 images that are not GIFs,
 * videos or screenshots, optionally limited to the camera path. Entries are mapped in batches of
 * 900 against their extra CV info, and an entry is dropped if it lacks that info, scores zero when
 * the skip-no-CV setting is on, repeats a similar group, or is flagged by CV. Flags from type 4
 * tags are then set, card, screenshot and big-face assets are removed, people links are stored,
 * and the rest is inserted. The assetImported flag makes the import run once until release clears
 * it along with the repository.
 */
package cn.lorriren.moment.domain.entity

import cn.lorriren.domain.core.entity.AssetEntry
import cn.lorriren.domain.core.entity.AssetExtraInfo
import cn.lorriren.domain.core.entity.AssetQuery
import cn.lorriren.domain.core.entity.Location
import cn.lorriren.domain.core.model.AssetQueryMgr
import cn.lorriren.domain.core.model.TagStore
import cn.lorriren.domain.core.repository.AssetExtraRepository
import cn.lorriren.domain.core.usecase.GetLocation
import cn.lorriren.domain.people.entity.PeopleMark
import cn.lorriren.domain.people.entity.PeopleStore
import cn.lorriren.moment.domain.sqldb.MomentAssetsRepository
import cn.lorriren.utils.LogUtils
import cn.lorriren.utils.PathUtils
import cn.lorriren.utils.concurrent.EpSchedulers
import cn.lorriren.utils.monitor.MonitorKit
import cn.lorriren.utils.property.PropertyProxy
import io.reactivex.Observable
import io.reactivex.Single
import org.threeten.bp.Instant
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AssetImporter @Inject constructor(
    private val assetQueryMgr: AssetQueryMgr,
    private val momentAssetsRepository: MomentAssetsRepository,
    private val tagStore: TagStore,
    private val assetExtraRepository: AssetExtraRepository,
    private val peopleStore: PeopleStore,
    private val getLocation: GetLocation
) {

    /**
     * Becomes true only after a successful save; while true, importAssets returns false without
     * querying anything.
     */
    private var assetImported = false

    private var peopleIdMe: Long = 0

    companion object {
        const val TMP_ASSET_COUNT = 500

        private const val TAG = "MomentImporter"
    }

    /**
     * Emits true after the save, or false at once if an import already succeeded. If the query
     * finishes having emitted only empty lists, firstOrError fails with NoSuchElementException.
     */
    fun importAssets(): Single<Boolean> {
        val assetQuery = AssetQuery.create()
        if (PropertyProxy.getInstance().onlyCamera) {
            assetQuery.filterPath(PathUtils.getCameraPath())
        }

        return if (assetImported) {

            Single.just(false)

        } else {

            // The order matters: getAssetTags must set the hasTag flags before filterByTag reads
            // them, and importPeoples must set hasMe before saveAsset inserts the assets. The
            // blocking calls inside these steps run on the io scheduler chosen by observeOn.
            assetQueryMgr
                    .getAll(assetQuery.isGif(false).excludeVideo().screenShot(false).countLimit(55000))
                    .observeOn(EpSchedulers.io())
                    .filter { t ->
                        !t.isEmpty()
                    }
                    .doOnNext { t ->
                        LogUtils.d(TAG, "assetEntries,count:" + t.size)
                    }
                    .doOnNext { t ->
                        MonitorKit.moment("momentAssetImport", t.size.toString())
                    }
                    .firstOrError()
                    .map { t ->
                        mapToMomentAssets(t)
                    }
                    .doOnSuccess { t ->
                        LogUtils.d(TAG, "mapToMomentAssets,count:" + t.size)
                    }
                    .doOnSuccess { t ->
                        getAssetTags(t)
                    }
                    .map {
                        filterByTag(it)
                    }
                    .doOnSuccess { t -> MonitorKit.moment("momentAssetImportResult", t.size.toString()) }
                    .doOnSuccess { t ->
                        importPeoples(t)
                    }
                    .map {
                        saveAsset(it)
                    }
                    .doOnSubscribe {
                        LogUtils.d(TAG, "onSub")
                    }

                    .doOnSuccess {
                        LogUtils.d(TAG, "onSuccess,count:$it")
                        // Set only on success, so a failed run leaves the flag false and the next
                        // call tries again.
                        assetImported = true
                    }
                    .doOnError {
                        LogUtils.e(TAG, "onError:$it")
                        it.printStackTrace()

                    }

        }
    }

    private fun filterCards(momentAsset: MomentAsset): Boolean {
        val rlt = !momentAsset.hasTagIdCard && !momentAsset.hasTagBankCard
        if (!rlt) LogUtils.v("lalala", "filter cards: " + momentAsset.assetId)
        return rlt
    }

    private fun filterScreenShot(momentAsset: MomentAsset): Boolean {
        val rlt = !momentAsset.hasTagScreenshot
        if (!rlt) LogUtils.v("lalala", "filter screenshot: " + momentAsset.assetId)
        return rlt
    }

    private fun filterBigFace(momentAsset: MomentAsset): Boolean {
        val rlt = !momentAsset.hasTagBigFace
        if (!rlt) LogUtils.v("lalala", "filter big face: " + momentAsset.assetId)
        return rlt
    }

    /**
     * An asset is kept only if all three checks pass. Because && stops at the first failure, a
     * card that is also a screenshot is logged only as a card.
     */
    private fun filterByTag(momentAssets: List<MomentAsset>): MutableList<MomentAsset> {
        val filtered = mutableListOf<MomentAsset>()
        for (assetItem in momentAssets) {
            if (filterCards(assetItem) && filterScreenShot(assetItem) && filterBigFace(assetItem)) {
                filtered.add(assetItem)
            }
        }
        return filtered
    }

    /**
     * The list is split into chunks of 900, so 2000 entries give batches of 900, 900 and 200. The
     * chunks are mapped in order and joined by reduce. The same similarIds set is passed to every
     * batch, so duplicates are removed across the whole list. The input here is never empty,
     * because importAssets filters out empty lists, so reduce yields a value for blockingGet.
     */
    private fun mapToMomentAssets(assetEntries: List<AssetEntry>): List<MomentAsset> {
        val firstList = mutableListOf<MomentAsset>()

        val similarIds = HashSet<Int>()
        firstList.addAll(Observable.fromIterable(assetEntries)
                .buffer(900)
                .map {
                    mapToMomentAssetsBatch(it, similarIds)
                }
                .reduce { t1, t2 ->
                    LogUtils.d(TAG, "entries1:${t1.size} entries2:${t2.size}")
                    t1 + t2
                }.blockingGet())

        return firstList
    }

    private fun mapToMomentAssetsBatch(assetEntries: List<AssetEntry>, similarIds: HashSet<Int>): List<MomentAsset> {
        val momentAssets = mutableListOf<MomentAsset>()

        val localIds = ArrayList<String>(assetEntries.size)

        assetEntries.forEach { localIds.add(it.asset.localId) }

        // Extra info is fetched with one repository call per batch, then indexed by assetId so
        // each entry is matched by its localId.
        val list = assetExtraRepository.getBatch(localIds)

        val assetExtras = HashMap<String, AssetExtraInfo>(list.size)
        for (ae in list) {
            assetExtras[ae.assetId] = ae
        }

        var skipNoCv = 0
        var dupSimilar = 0
        val skipNoCvConfig = PropertyProxy.getInstance().libraConfig.momentSkipNoCV
        for (assetEntry in assetEntries) {
            val assetExtra = assetExtras[assetEntry.asset.localId]
            // The location is looked up before the null check, so it is fetched even for entries
            // that are skipped next.
            val location = getLocation.get(assetEntry.asset.locationId)

            if (assetExtra == null) {
                LogUtils.d(TAG, "AssetExtraInfo null:${assetEntry.id}")
                continue
            }
            // This runs only when the config flag is on and the entry has a local copy. A
            // totalScore of 0 or below then counts as having no CV result.
            if (skipNoCvConfig && assetEntry.hasLocal()) {
                if (assetExtra.getCvInfo().totalScore <= 0) {
                    skipNoCv++
                    continue
                }
            }

            // only the first asset of each similar group is kept, across all batches
            val similarId = assetExtra.getCvInfo().similarId
            // A similarId of 0 or below means the asset has no group and is never deduplicated.
            if (similarId > 0) {
                if (similarIds.contains(similarId)) {
                    dupSimilar++
                    continue
                } else {
                    // The group is recorded before mapToMomentAsset runs. If this first member is
                    // then rejected as null, the group stays claimed and its later members are
                    // still dropped.
                    similarIds.add(similarId)
                }
            }

            val momentAsset = mapToMomentAsset(assetEntry, assetExtra, location)
            if (shouldIgnore(momentAsset)) {
                continue
            }

            // shouldIgnore has just ruled out null, so !! does not throw here.
            momentAssets.add(momentAsset!!)
        }

        LogUtils.d(TAG, "mapToMomentAssetsBatch,count:${momentAssets.size}, skipNoCv:$skipNoCv" +
                ", similar:$dupSimilar")

        return momentAssets

    }

    private fun mapToMomentAsset(
            assetEntry: AssetEntry,
            assetExtraInfo: AssetExtraInfo?,
            location: Location?
    ): MomentAsset? {
        val asset = assetEntry.asset
        val momentAsset = MomentAsset()

        momentAsset.assetId = asset.localId
        momentAsset.mime = asset.mime
        // displayTime is in epoch milliseconds and is stored at a zero UTC offset. For example, 0
        // becomes 1970-01-01T00:00Z.
        momentAsset.creationTime = OffsetDateTime.ofInstant(Instant.ofEpochMilli(asset.displayTime),
                ZoneId.of("+0"))
        momentAsset.width = asset.width
        momentAsset.height = asset.height

        // A null or UNKNOWN_LOCATION leaves country, province and city unset.
        location?.let {
            if (it != Location.UNKNOWN_LOCATION) {
                momentAsset.country = it.country
                momentAsset.province = it.province
                momentAsset.city = it.city
            }
        }

        // Without cvInfo the asset is returned with no score and skips the exclusion check below.
        assetExtraInfo?.cvInfo ?: return momentAsset

        momentAsset.score = assetExtraInfo.cvInfo.totalScore

        // Returning null makes the batch loop drop the asset through shouldIgnore.
        if (assetExtraInfo.cvInfo.isHasBigBrother || assetExtraInfo.cvInfo.isPorn) {
            return null
        }

        return momentAsset
    }

    /**
     * Each person's id is used as a tag id to get their asset ids, and every remaining asset is
     * checked against that set. One AssetPeople row is made per match, and all rows are inserted
     * in one call, even when there are none.
     */
    private fun importPeoples(momentAssets: List<MomentAsset>) {
        LogUtils.d(TAG, "importPeoples")

        val insertAssetPeople = mutableListOf<AssetPeople>()
        // This waits for the first emission from the people stream.
        val peoples = peopleStore.getPeoples().blockingFirst()
        for (people in peoples) {
            val tag = tagStore.getAssetByTag(people.id)
            if (tag == null) {
                continue
            }

            for (momentAsset in momentAssets) {
                if (tag.contains(momentAsset.assetId)) {
                    val assetPeople = AssetPeople()
                    assetPeople.assetId = momentAsset.assetId
                    assetPeople.peopleId = people.id
                    assetPeople.peopleName = people.name
                    assetPeople.peopleType = people.type
                    insertAssetPeople.add(assetPeople)

                    // If any matched person is marked as MySelf, the asset is flagged hasMe, and
                    // saveAsset later stores that flag.
                    if (people.peopleMark?.relation == PeopleMark.Relation.MySelf) {
                        momentAsset.hasMe = true
                    }
                }
            }
        }
        momentAssetsRepository.insertAssetPeoples(insertAssetPeople)
        LogUtils.d(TAG, "insertAssetPeoples:" + insertAssetPeople.size)
    }

    /**
     * For every asset that has a type 4 tag, all three setters are called with the tag id. Each
     * setter handles only its own ids, and an unknown id changes nothing.
     */
    private fun getAssetTags(momentAssets: List<MomentAsset>) {
        val tags = tagStore.getTagsByType(4)
        for (tag in tags) {
            // Tags with no asset set are skipped.
            val assetIds = tagStore.getAssetByTag(tag.id) ?: continue
            for (momentAsset in momentAssets) {
                if (assetIds.contains(momentAsset.assetId)) {
                    setC1Flag(momentAsset, tag.id)
                    setC2Flag(momentAsset, tag.id)
                    setSelfDefinedFlag(momentAsset, tag.id)
                }
            }
        }
    }

    /**
     * Maps content tag ids to flags. Only hasTagScreenshot, set by id 2, is later used by
     * filterByTag to drop assets.
     */
    private fun setC1Flag(momentAsset: MomentAsset, tagId: Long) {
        when (tagId) {
            2L -> momentAsset.hasTagScreenshot = true
            6L -> momentAsset.hasTagBaby = true
            25L -> momentAsset.hasTagBeach = true
            7L -> momentAsset.hasTagBuilding = true
            31L -> momentAsset.hasTagCar = true
            19L -> momentAsset.hasTagCartoon = true
            12L -> momentAsset.hasTagCat = true
            13L -> momentAsset.hasTagDog = true
            28L -> momentAsset.hasTagFlower = true
            5L -> momentAsset.hasTagFood = true
            9L -> momentAsset.hasTagGroup = true
            24L -> momentAsset.hasTagHill = true
            27L -> momentAsset.hasTagIndoor = true
            22L -> momentAsset.hasTagLake = true
            20L -> momentAsset.hasTagNightscape = true
            33L -> momentAsset.hasTagOther = true
            71L -> momentAsset.hasTagSelfie = true
            21L -> momentAsset.hasTagSky = true
            30L -> momentAsset.hasTagStatue = true
            26L -> momentAsset.hasTagStreet = true
            23L -> momentAsset.hasTagSunset = true
            11L -> momentAsset.hasTagText = true
            29L -> momentAsset.hasTagTree = true

        }
    }

    /**
     * Ids 76 and 77 set the card flags that filterCards drops.
     */
    private fun setC2Flag(momentAsset: MomentAsset, tagId: Long) {
        when (tagId) {
            76L -> momentAsset.hasTagIdCard = true
            77L -> momentAsset.hasTagBankCard = true
        }
    }

    /**
     * Id 99 sets hasTagBigFace, which filterBigFace drops.
     */
    private fun setSelfDefinedFlag(momentAsset: MomentAsset, tagId: Long) {
        when (tagId) {
            99L -> momentAsset.hasTagBigFace = true
        }
    }

    private fun printAssets() {
        LogUtils.d(TAG, "printAssets:" + momentAssetsRepository.getAll().size)
        LogUtils.d(TAG, "printallAssetPeople:" + momentAssetsRepository.getAllAssetPeople().size)

    }

    /**
     * Always returns true. A failure in insert reaches the Single as an error instead.
     */
    private fun saveAsset(momentAssets: List<MomentAsset>): Boolean {
        momentAssetsRepository.insert(momentAssets)

        return true
    }

    /**
     * Clears both the flag and the stored assets, so the next importAssets does a full import
     * again.
     */
    fun release() {
        assetImported = false
        LogUtils.d(TAG, "releaseMomentAssetsRepository:")
        momentAssetsRepository.clear()
    }

    /**
     * Only a null result, from a CV-flagged asset, is ignored.
     */
    private fun shouldIgnore(momentAsset: MomentAsset?): Boolean {
        return momentAsset == null
    }

}
