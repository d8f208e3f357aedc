/*
 * Pulls remote changes page by page into the local stores. Each pass asks the remote change
 * repository for up to 100 items after the saved page token. It then applies assets, asset extra
 * info, people, tags, albums and tag-asset relations in that order, and only after that saves the
 * returned token. Progress, errors, abort and completion are sent through a state subject that
 * replays the latest state to new observers. Failures are retried with waits from the retry
 * strategy until it returns -1, and then the error is rethrown. abort() sets a volatile flag that
 * the loop checks before each page.
 */
package cn.lorriren.sync.entity;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.AssetsEditReq;
import cn.lorriren.domain.core.entity.Tag;
import cn.lorriren.domain.core.entity.TagAssetRelation;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.core.repository.AlbumRepository;
import cn.lorriren.domain.core.repository.AssetExtraRepository;
import cn.lorriren.domain.core.repository.AssetRepository;
import cn.lorriren.domain.people.entity.PeopleMgr;
import cn.lorriren.sync.repository.RemoteChangeRepository;
import cn.lorriren.sync.repository.UserStateRepository;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.exception.ClientError;
import cn.lorriren.utils.exception.EPError;
import cn.lorriren.utils.monitor.MonitorKit;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SyncPull {
    private static final String TAG = "SyncPull";
    private static final long PER_WAIT_TIME = 2000L;
    public static final int MAX_RETRY = 3;
    /**
     * Page size requested on each remote call.
     */
    public static final int COUNT = 100;

    private final RemoteChangeRepository remoteChangeRepository;
    private final AssetStore assetStore;
    private final PeopleMgr peopleMgr;
    private final TagStore tagStore;
    /**
     * Used here only to read and write the assets page token.
     */
    private final UserStateRepository paginationRepository;
    private final AssetRepository assetRepository;
    private final AlbumRepository albumRepository;
    private final AssetExtraRepository assetExtraRepository;
    /**
     * Starts at IDEL so an observer that subscribes before any pull still receives a state.
     */
    private BehaviorSubject<SyncState> stateSubject = BehaviorSubject.createDefault(
            new SyncState(SyncState.Status.IDEL, SyncState.Type.PULL, "start pull", ""));

    /**
     * Volatile so an abort() made on another thread is seen by the pull loop at its next page
     * check.
     */
    private volatile boolean abort = false;

    @Inject
    public SyncPull(RemoteChangeRepository remoteChangeRepository,
             AssetStore assetStore,
             PeopleMgr peopleMgr,
             TagStore tagStore,
             UserStateRepository paginationRepository,
             AssetRepository assetRepository,
             AlbumRepository albumRepository,
             AssetExtraRepository assetExtraRepository
    ) {
        this.remoteChangeRepository = remoteChangeRepository;

        this.assetStore = assetStore;
        this.paginationRepository = paginationRepository;
        this.peopleMgr = peopleMgr;
        this.tagStore = tagStore;

        this.assetRepository = assetRepository;
        this.albumRepository = albumRepository;
        this.assetExtraRepository = assetExtraRepository;
    }

    /**
     * Blocks the calling thread for the whole pull, including retry sleeps. It returns after DONE
     * or ABORT, or throws once the retry strategy gives up.
     */
    public void pull() throws Exception {
        pullRemoteChg();
    }

    public Observable<SyncState> getState() {
        return stateSubject;
    }

    /**
     * The next pull then sends an empty token instead of the saved one.
     */
    public void resetPageToken() {
        paginationRepository.setAssetsPageToken("");
    }

    private void pullRemoteChg() throws Exception {
        pullAssetsAndMore();
    }


    /**
     * Synchronized, so a second pull on this singleton waits for the first to finish instead of
     * reading the same page token at the same time.
     */
    private synchronized void pullAssetsAndMore() throws Exception {
        MonitorKit.serviceStart("pullRequest", "SyncPull");
        // faceTag and assCount add up the tag and asset counts over every page applied in this
        // run, for the monitor report.
        int faceTag = 0;
        int assCount = 0;
        // consecutive failures, reset after each page that succeeds
        int retryCount = 0;
        while (true) {
            if (abort) {
                LogUtils.d(TAG, "abort=true, abort");
                setState(new SyncState(SyncState.Status.ABORT, SyncState.Type.PULL, "pull.abort", "同步中断"));
                break;
            }
            // The token is read again on each pass, and it is saved only after every update for a
            // page succeeds. So a failed page is requested again with the same token.
            String token = paginationRepository.getAssetsPageToken();
            try {
                PullResult pullResult = remoteChangeRepository.get(COUNT, token);

                // Assets are written before their extra info, and tags before relations, so
                // entries from the same page are already stored when the later steps run.
                int assetCount = updateAssets(pullResult);
                updateAssetExtraInfo(pullResult);

                updatePeoples(pullResult);

                int tagCount = updateTags(pullResult);
                updateAlbums(pullResult);

                updateRelations(pullResult);

                // Because the token is saved last, an error partway through a page replays the
                // whole page on the next pass, and the writes above run again for the same data.
                paginationRepository.setAssetsPageToken(pullResult.pageToken);

                faceTag += tagCount;
                assCount += assetCount;

                if (!pullResult.pageHasMore) {
                    LogUtils.d(TAG, "assets no more page, done");
                    setState(new SyncState(SyncState.Status.DONE, SyncState.Type.PULL, "assets no more page, done", "数据同步完成"));
                    break;
                }
                // Reached only after a page that has more to follow, so the next failure starts
                // the back-off from one again.
                retryCount = 0;
            } catch (Throwable e) {
                // Any Throwable lands here, including the lost-relation ClientError from update.
                // retryCount counts consecutive failed attempts and selects the wait.
                retryCount++;
                LogUtils.e(TAG, "pull error", e);
                setState(new SyncState(SyncState.Status.ERROR, SyncState.Type.PULL, "pullError:" + e, "数据拉取出错"));
                long waitTime = RetryStrategyKt.getWaitTime(retryCount);
                LogUtils.e(TAG, "retry : " + retryCount + ", waitTime = " + waitTime);

                // Failures that are not EPError are reported with code -1.
                int errorCode = e instanceof EPError ? ((EPError) e).getErrorCode() : -1;
                // Every failed attempt is reported to the monitor before the code decides whether
                // to retry.
                monitorResult(errorCode, faceTag, assCount);

                // A wait of -1 means stop retrying, and the original error propagates out of
                // pull().
                if (waitTime == -1) {
                    throw e;
                }
                // Blocks this thread for the whole wait, so an abort is noticed only after the
                // sleep ends.
                SystemClock.sleep(waitTime);
            }
        }

        // Clears the flag after an abort or a finished pull so the next pull runs normally.
        abort = false;

        // Reports code 0 after both DONE and ABORT.
        monitorResult(0, faceTag, assCount);
    }

    /**
     * Reads the elapsed time of the pull monitor session. If that lookup throws, -1 is reported as
     * the duration instead of failing the sync.
     */
    private void monitorResult(int errorCode, int faceTag, int assCount) {
        long duration = -1;
        try {
            duration = MonitorKit.servicePauseAndGetDuration("pullRequest", "SyncPull");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MonitorKit.sync("pullRequest", errorCode, duration, assCount, faceTag);
    }

    /**
     * assets.second holds the extra records. Nothing is written or reported when it is null or
     * empty.
     */
    private void updateAssetExtraInfo(PullResult pullResult) {
        if (pullResult.assets != null && pullResult.assets.second != null && !pullResult.assets.second.isEmpty()) {
            assetExtraRepository.upsert(pullResult.assets.second);
            LogUtils.d(TAG, "updateAssetExtraInfo:" + pullResult.assets.second.size());
            setState(new SyncState(SyncState.Status.RUNNING, SyncState.Type.PULL, "updateAssetExtraInfo:" + pullResult.assets.second.size() + "     " + pullResult.pageToken, "正在更新extra"));
        }
    }

    /**
     * Only a null list skips this step. An empty list still goes to insert and emits a RUNNING
     * state.
     */
    private void updateAlbums(PullResult pullResult) {
        if (pullResult.albums == null) {
            return;
        }
        albumRepository.insert(pullResult.albums);
        LogUtils.d(TAG, "updateAlbums:" + pullResult.albums);
        setState(new SyncState(SyncState.Status.RUNNING, SyncState.Type.PULL, "updateAlbums:" + pullResult.albums.size() + "     " + pullResult.pageToken, "正在更新个人相册"));
    }

    /**
     * Splits the page's assets by whether a local asset with the same local id exists. New ones
     * are batch-inserted and known ones become UpdateLocalStatus edits. For example, 100 assets of
     * which 30 are known give 70 inserts and 30 edits, and the method returns 100, the whole page
     * size.
     */
    private int updateAssets(PullResult pullResult) {
        if (pullResult.assets == null || pullResult.assets.first == null || pullResult.assets.first.isEmpty()) {
            return 0;
        }

        List<Asset> insertAssets = new ArrayList<>();
        List<AssetsEditReq> updateAssets = new ArrayList<>();
        for (Asset asset : pullResult.assets.first) {
            // One store lookup is made per asset in the page.
            Asset oldAsset = assetStore.getAsset(asset.getLocalId());
            if (oldAsset == null) {
                insertAssets.add(asset);
            } else {
                updateAssets.add(new AssetsEditReq.UpdateLocalStatus(asset.getLocalId(), asset));
            }
        }

        if (!insertAssets.isEmpty()) {
            assetStore.insertAssetsIgnoreExist(insertAssets);
            LogUtils.d(TAG, "insertAssetsIgnoreExist:" + insertAssets.size());
        }

        if (!updateAssets.isEmpty()) {
            assetStore.editAssets(updateAssets);
            LogUtils.d("MeasureTime", "UpdateLocalStatus:" + updateAssets.size());
        }

        setState(new SyncState(SyncState.Status.RUNNING, SyncState.Type.PULL, "updateAssets:" + pullResult.assets.first.size() + "     " + pullResult.pageToken, "正在更新照片"));

        return pullResult.assets.first.size();
    }

    private void updatePeoples(PullResult pullResult) {
        if (pullResult.peoples == null) {
            return;
        }
        peopleMgr.upsert(pullResult.peoples);
        LogUtils.d(TAG, "updatePeoples:" + pullResult.peoples);
        setState(new SyncState(SyncState.Status.RUNNING, SyncState.Type.PULL, "updatePeoples:" + pullResult.peoples.size() + "     " + pullResult.pageToken, "正在更新人物"));
    }

    /**
     * Returns the number of tags in the page, which is added to faceTag, or 0 when the page has no
     * tag list.
     */
    private int updateTags(PullResult pullResult) {
        if (pullResult.tags == null) {
            return 0;
        }
        tagStore.insertTags(pullResult.tags);
        LogUtils.d(TAG, "updateTags:" + pullResult.tags);
        setState(new SyncState(SyncState.Status.RUNNING, SyncState.Type.PULL, "updateTags:" + pullResult.tags.size() + "     " + pullResult.pageToken, "正在更新tag"));
        return pullResult.tags.size();
    }

    /**
     * Applies each relation's tag list to the asset keyed by its md5. A null tag list is treated
     * as empty, so only deletions can happen for that asset.
     */
    private void updateRelations(PullResult pullResult) throws EPError {
        if (pullResult.relations == null) {
            return;
        }

        LogUtils.i(TAG, "relations.size = " + pullResult.relations.size());
        for (CloudRelations relation : pullResult.relations) {
            if (relation.tags == null) {
                relation.tags = new ArrayList<>();
            }
            this.update(relation.md5, relation.tags);
        }

        setState(new SyncState(SyncState.Status.RUNNING, SyncState.Type.PULL, "updateRelations:" + pullResult.relations.size() + "     " + pullResult.pageToken, "正在更新tag关系"));

    }

    /**
     * Brings the asset's stored relations in line with the cloud list. Every id in tagIds is
     * inserted, including ones already linked. For example, with stored {1, 2}, cloud [2, 3] and
     * tag 1 of type 100, (1, key) is deleted and (2, key) and (3, key) are inserted. If the store
     * reports fewer inserted rows than requested, a ClientError is thrown, and the pull loop
     * treats it as a failed page.
     */
    private void update(String key, @NonNull List<Long> tagIds) throws EPError {
        Set<Long> assetTags = tagStore.getTagByAsset(key);

        List<TagAssetRelation> needInsertRelations = new ArrayList<>();
        List<TagAssetRelation> needDeleteRelations = new ArrayList<>();

        // only cloud tags of type 100 or 103 are dropped when no longer listed
        for (Long id : assetTags) {
            Tag tag = tagStore.getTag(id);
            // Ids with no stored tag are skipped, so their relations are kept.
            if (tag == null) {
                continue;
            }
            if (!tagIds.contains(id)) {
                if (tag.type == 100 || tag.type == 103) {
                    needDeleteRelations.add(new TagAssetRelation(tag.id, key));
                }
            }
        }

        for (long tagId : tagIds) {
            needInsertRelations.add(new TagAssetRelation(tagId, key));
        }

        if (needDeleteRelations.size() > 0) {
            tagStore.deleteRelations(needDeleteRelations);
        }

        if (needInsertRelations.size() > 0) {
            // The returned list is checked only by its size against the requested relations.
            List<Long> insertResult = tagStore.insertRelations(needInsertRelations);
            if (needInsertRelations.size() != insertResult.size()) {
                throw ClientError.CLIENT_INSERT_TAG_ASSET_RELATION_LOST("add size = " + needInsertRelations.size() + ", but insert size = " + insertResult.size());
            }
        }
    }

    /**
     * Adds to needDeleteRelations the relations of stored tags that are absent from tagIds and
     * have type 100; other types are only logged. Ids that appear in tagIds are skipped before any
     * tag lookup, and ids with no stored tag are skipped too. It changes the caller's collection
     * and returns nothing.
     */
    private void processNeedDeleteRelation(@NonNull String key, @NonNull Collection<Long> assetTags,
                                           @NonNull Collection<Long> tagIds, @NonNull Collection<TagAssetRelation> needDeleteRelations) {
        final long startTime = System.currentTimeMillis();
        for (long id : assetTags) {
            if (tagIds.contains(id)) {
                continue;
            }

            Tag tag = tagStore.getTag(id);
            if (tag == null) {
                LogUtils.d(TAG, "tag null in relation, ignore tagId:" + id);
                continue;
            }

            TagAssetRelation relation = new TagAssetRelation(tag.id, key);
            if (tag.type == 100) {
                needDeleteRelations.add(relation);
            } else {
                LogUtils.d("ppp", "tag.type = " + tag.type);
                LogUtils.d("ppp", relation.toString());
            }
        }
        LogUtils.d(TAG, "process local tags , cost : " + (System.currentTimeMillis() - startTime) + "ms");

    }

    /**
     * Because this is a BehaviorSubject, the latest state is also the one replayed to late
     * subscribers.
     */
    private void setState(@NonNull SyncState state) {
        stateSubject.onNext(state);
    }

    /**
     * Takes effect at the start of the next page. A page in progress, or a retry sleep, runs to
     * completion first.
     */
    public void abort() {
        abort = true;
    }
}
