/*
 * Passes a caller-built AssetQuery to AssetQueryMgr in two forms. getAllOneTime returns the list
 * directly on the calling thread, and getAllOb returns the manager's Observable of entry lists.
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
public class GetAssetEntriesByQuery {
    private final AssetQueryMgr assetQueryMgr;

    @Inject
    public GetAssetEntriesByQuery(AssetQueryMgr assetQueryMgr) {
        this.assetQueryMgr = assetQueryMgr;
    }

    public List<AssetEntry> getAllOneTime(AssetQuery assetQuery) {
        return assetQueryMgr.getAllOneTime(assetQuery);
    }

    public Observable<List<AssetEntry>> getAllOb(AssetQuery assetQuery) {
        return assetQueryMgr.getAll(assetQuery);
    }

}
