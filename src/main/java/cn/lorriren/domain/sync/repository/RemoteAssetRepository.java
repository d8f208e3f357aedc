/*
 * Fetches up to max remote assets, starting from the given page token.
 */
package cn.lorriren.domain.sync.repository;

import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.sync.entity.PullResult;

public interface RemoteAssetRepository {
    PullResult<Asset> get(int max, String pageToken);
}
