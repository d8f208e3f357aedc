/*
 * Reads and stores the page token used when paging through assets.
 */
package cn.lorriren.domain.sync.repository;

public interface SyncPaginationRepository {
    String getAssetPageToken();

    void setAssetPageToken(String pageToken);
}
