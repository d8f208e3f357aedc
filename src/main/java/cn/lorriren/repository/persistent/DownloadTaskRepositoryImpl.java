/*
 * Adapts the download table's DAO to the download repository interface by converting between the
 * domain DownloadItem and the stored DbDownloadItem in both directions. Reads go from the DAO
 * through mapAll, so callers get new domain objects. Writes go through mapToDb before reaching the
 * DAO, so rows never leave this class. The DAO is fetched once from the database at construction
 * and shared by every method.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;

import cn.lorriren.download.entity.DownloadItem;
import cn.lorriren.download.repository.DownloadTaskRepository;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class DownloadTaskRepositoryImpl implements DownloadTaskRepository {
    /**
     * Set once in the constructor; every query and write in this class delegates to it.
     */
    DownloadDao downloadDao;

    @Inject
    public DownloadTaskRepositoryImpl(AppDatabase mDb) {
        this.downloadDao = mDb.downloadDao();
    }

    @NonNull
    @Override
    public List<DownloadItem> getItems() {
        return mapAll(downloadDao.getItems());
    }

    @NotNull
    @Override
    public List<DownloadItem> getItemsByState(int state, int limit) {
        return mapAll(downloadDao.itemQueryByLimit(state, limit));
    }

    @Override
    public List<DownloadItem> getItemsByState(int state) {
        return mapAll(downloadDao.itemQuery(state));
    }

    /**
     * Passes the DAO's Integer stream through unmapped, so what each emitted number means is
     * decided by the DAO's query.
     */
    @Override
    public Flowable<Integer> getItemsObs() {
        return downloadDao.itemGetOb();
    }

    /**
     * Changes only the state column of the rows with these ids, without loading or mapping any
     * items.
     */
    @Override
    public void updateItemState(@NotNull List<String> downloadIds, int to) {
        downloadDao.itemUpdateState(downloadIds, to);
    }

    @Override
    public void updateItems(@NonNull List<DownloadItem> downloadItems) {
        downloadDao.itemUpdate(mapToDb(downloadItems));
    }

    @Override
    public void saveItems(@NotNull List<DownloadItem> downloadItems) {
        downloadDao.itemInsert(mapToDb(downloadItems));
    }

    @Override
    public void deleteItems(@NonNull List<DownloadItem> downloadItems) {
        downloadDao.itemDelete(mapToDb(downloadItems));
    }

    /**
     * Wraps the stored state in a new AtomicInteger, so the domain item holds its own mutable
     * counter and changing it does not touch the row until the item is written back.
     */
    DownloadItem map(DbDownloadItem dbDownloadItem) {
        DownloadItem downloadItem = new DownloadItem(dbDownloadItem.assetId);
        downloadItem.setState(new AtomicInteger(dbDownloadItem.state));
        downloadItem.setErrCode(dbDownloadItem.errCode);
        downloadItem.setErrMsg(dbDownloadItem.errMsg);
        downloadItem.setDownloadId(dbDownloadItem.downloadId);
        downloadItem.setSourcePath(dbDownloadItem.sourcePath);
        return downloadItem;
    }

    /**
     * Returns a new list in the same order and of the same length, so an empty input gives an
     * empty list.
     */
    List<DownloadItem> mapAll(List<DbDownloadItem> list) {
        List<DownloadItem> result = new ArrayList<>();
        for (DbDownloadItem item : list) {
            result.add(map(item));
        }
        return result;
    }

    /**
     * Reads the AtomicInteger's value at this moment, so a state change made by another thread
     * after this call is not in the row.
     */
    DbDownloadItem map(DownloadItem downloadItem) {
        DbDownloadItem dbDownloadItem = new DbDownloadItem();
        dbDownloadItem.assetId = downloadItem.getAssetId();
        dbDownloadItem.state = downloadItem.getState().get();
        dbDownloadItem.errCode = downloadItem.getErrCode();
        dbDownloadItem.errMsg = downloadItem.getErrMsg();
        dbDownloadItem.downloadId = downloadItem.getDownloadId();
        dbDownloadItem.sourcePath = downloadItem.getSourcePath();
        return dbDownloadItem;
    }

    List<DbDownloadItem> mapToDb(List<DownloadItem> list) {
        List<DbDownloadItem> result = new ArrayList<>();
        for (DownloadItem item : list) {
            result.add(map(item));
        }
        return result;
    }
}
