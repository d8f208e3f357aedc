/*
 * Gives the domain layer a way to read and write asset extra info. Each method takes the asset
 * extra DAO from the injected AppDatabase, converts between AssetExtraInfo and DbAssetExtra with
 * AssetExtraMapper, and delegates the call. The two similarId writes measure elapsed wall-clock
 * milliseconds around the DAO call and log the result at verbose level.
 */
package cn.lorriren.repository.persistent;

import cn.lorriren.domain.core.entity.AssetExtraInfo;
import cn.lorriren.domain.core.repository.AssetExtraRepository;
import cn.lorriren.repository.persistent.mappers.AssetExtraMapper;
import cn.lorriren.utils.LogUtils;

import java.util.List;

import javax.inject.Inject;

public class AssetExtraRepositoryImpl implements AssetExtraRepository {
    private AppDatabase db;

    @Inject
    public AssetExtraRepositoryImpl(AppDatabase db) {
        this.db = db;
    }

    @Override
    public AssetExtraInfo get(String assetId) {
        // When no row exists, the DAO returns null, and that null is passed to
        // AssetExtraMapper.map as it is.
        DbAssetExtra dbAssetExtra = db.assetExtraDao().get(assetId);
        return AssetExtraMapper.map(dbAssetExtra);
    }

    @Override
    public List<AssetExtraInfo> getAll() {
        List<DbAssetExtra> dbAssetExtras = db.assetExtraDao().getAll();
        return AssetExtraMapper.map(dbAssetExtras);
    }

    @Override
    public List<AssetExtraInfo> getBatch(List<String> assetId) {
        return AssetExtraMapper.map(db.assetExtraDao().getBatch(assetId));
    }

    @Override
    public long upsert(AssetExtraInfo assetExtraInfo) {
        // Goes through the DAO's INSERT OR REPLACE, so an existing row is overwritten, and the
        // returned row id comes from the DAO.
        return db.assetExtraDao().insert(AssetExtraMapper.mapToDb(assetExtraInfo));
    }

    @Override
    public List<Long> upsert(List<AssetExtraInfo> assetExtras) {
        return db.assetExtraDao().insert(AssetExtraMapper.mapToDb(assetExtras));
    }

    @Override
    public int updateSimilarId(List<String> assetId, int id) {
        // The measured time includes the DAO's whole transaction, not only the SQL execution.
        long begin = System.currentTimeMillis();
        int ret = db.assetExtraDao().updateSimilarId(assetId, id);
        LogUtils.v("AssetExtraRepositoryImpl", "update similar id costs " + (System.currentTimeMillis() - begin));
        return ret;
    }

    @Override
    public int resetAllSimilarId() {
        long begin = System.currentTimeMillis();
        int ret = db.assetExtraDao().resetAllSimilarId();
        LogUtils.v("AssetExtraRepositoryImpl", "reset similar id costs " + (System.currentTimeMillis() - begin));
        return ret;
    }
}
