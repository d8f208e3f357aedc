/*
 * Stores and retrieves queued sync actions for the sync layer: SyncActionMapper converts between
 * SyncAction and DbSyncAction, and the sync action DAO does the reads and writes. getByDynamic
 * picks a leading batch capped by summed operateSize. delete resolves local ids to rows before
 * removing them in one DAO call.
 */
package cn.lorriren.repository.persistent;

import cn.lorriren.repository.persistent.mappers.SyncActionMapper;
import cn.lorriren.sync.entity.SyncAction;
import cn.lorriren.sync.repository.SyncActionRepository;
import cn.lorriren.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SyncActionRepoImpl implements SyncActionRepository {
    /**
     * Upper bound on the summed operateSize of the actions that getByDynamic returns.
     */
    private static final int MAX_BATCH = 200;
    private static final String TAG = "SyncActionRepoImpl";
    private final AppDatabase db;

    @Inject
    public SyncActionRepoImpl(AppDatabase db) {
        this.db = db;
    }

    @Override
    public void insert(List<SyncAction> actions) {
        // A null list is ignored; an empty list still reaches the DAO, as an empty array.
        if (actions == null) {
            return;
        }
        List<DbSyncAction> dbActions = SyncActionMapper.mapToDb(actions);
        DbSyncAction[] arr = new DbSyncAction[dbActions.size()];
        dbActions.toArray(arr);
        db.syncActionDao().insert(arr);
    }

    @Override
    public List<SyncAction> get(int count) {
        return SyncActionMapper.mapAll(db.syncActionDao().get(count));
    }


    @Override
    public List<SyncAction> getByDynamic() {
        // Reads at most 20 rows, so a batch never holds more than 20 actions, however small their
        // sizes are.
        final List<DbSyncAction> dbSyncActions = db.syncActionDao().get(20);
        final List<SyncAction> localSyncActions = SyncActionMapper.mapAll(dbSyncActions);
        final int size = localSyncActions.size();
        List<SyncAction> res = new ArrayList<>();
        int sum = 0;
        // Takes actions in stored order until the running total passes MAX_BATCH; operate sizes
        // 80, 90 and 50 give sums 80, 170 and 220, so the first two actions are returned and the
        // loop stops.
        for (int i = 0; i < size; i++) {
            SyncAction a = localSyncActions.get(i);
            sum += a.operateSize;
            if (sum > MAX_BATCH) {
                break;
            }
            res.add(a);
        }
        return res;
    }

    @Override
    public boolean hasItem() {
        // Checks for any stored action by reading at most one row instead of counting the whole
        // table.
        return get(1).size() > 0;
    }

    @Override
    public boolean delete(List<Long> localIds) {
        List<DbSyncAction> list = new ArrayList<>(localIds.size());
        // Each id is looked up on its own so the delete adapter receives entity objects; the
        // method reports true when at least one row was removed.
        for (Long localId : localIds) {
            DbSyncAction a = db.syncActionDao().getById(localId);
            list.add(a);
        }
        DbSyncAction[] arr = new DbSyncAction[list.size()];
        list.toArray(arr);
        int c = db.syncActionDao().delete(arr);
        LogUtils.d(TAG, "deleteTag change count: " + c);
        return c > 0;
    }
}
