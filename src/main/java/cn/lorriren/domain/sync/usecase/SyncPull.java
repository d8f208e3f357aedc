/*
 * Pulls assets from the remote repository page by page into the local asset store, resuming from a
 * stored page token. Each round reads the saved token, requests a page with a limit of 100, writes
 * the items to the store and only then saves the returned token. A mid-run failure therefore
 * restarts from the last completed page. The loop ends on the first empty page and throws on a
 * nonzero result code.
 */
package cn.lorriren.domain.sync.usecase;

import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.sync.entity.PullResult;
import cn.lorriren.domain.sync.repository.RemoteAssetRepository;
import cn.lorriren.domain.sync.repository.SyncPaginationRepository;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SyncPull {
    private final RemoteAssetRepository remoteAssetRepository;
    private final AssetStore assetStore;
    private final SyncPaginationRepository paginationRepository;

    @Inject
    public SyncPull(RemoteAssetRepository remoteAssetRepository,
                    AssetStore assetStore,
                    SyncPaginationRepository paginationRepository) {
        this.remoteAssetRepository = remoteAssetRepository;
        this.assetStore = assetStore;
        this.paginationRepository = paginationRepository;
    }

    /**
     * Synchronized, so two callers on the shared instance cannot interleave their reads and writes
     * of the page token.
     */
    public synchronized void pull() throws Exception {
        pullAssets();
    }

    private void pullAssets() throws Exception {
        while (true) {
            String pageToken = paginationRepository.getAssetPageToken();
            PullResult pullResult = remoteAssetRepository.get(100, pageToken);

            // A nonzero code aborts with the result message and leaves the stored token unchanged,
            // so the next pull asks for the same page again.
            if (pullResult.resultCode != 0) {
                throw new Exception(pullResult.resultMsg);
            }

            // An empty page ends the pull; its token is still stored for the next run
            if (pullResult.items.isEmpty()) {
                paginationRepository.setAssetPageToken(pullResult.pageToken);
                break;
            }

            // Assets are stored before the token advances; with the order reversed, a failed store
            // would skip this page for good.
            assetStore.updateAssets(pullResult.items);
            paginationRepository.setAssetPageToken(pullResult.pageToken);
        }
    }
}
