/*
 * Exposes asset entries from AssetQueryMgr as an Observable of lists. The query is either
 * unfiltered or narrowed to the given asset ids. It is a @Singleton that holds no state beyond the
 * manager.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.AssetQuery;
import cn.lorriren.domain.core.model.AssetQueryMgr;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GetAssetEntries {
    private final AssetQueryMgr assetQueryMgr;

    @Inject
    public GetAssetEntries(AssetQueryMgr assetQueryMgr) {
        this.assetQueryMgr = assetQueryMgr;
    }

    public Observable<List<AssetEntry>> getAll() {
        return assetQueryMgr.getAll(AssetQuery.create());
    }

    public Observable<List<AssetEntry>> get(List<String> assetIds) {
        return assetQueryMgr.getAll(AssetQuery.create().assetIds(assetIds));
    }
}
