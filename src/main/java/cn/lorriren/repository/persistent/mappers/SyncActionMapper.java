/*
 * Converts pending sync actions between SyncAction and DbSyncAction rows. The params map is stored
 * as JSON text through GsonAdapter and parsed back as Map<String, Object>. The row id is passed
 * into SyncAction.createFromDb on read, but map(SyncAction) leaves it unset on write. The list
 * methods map each element in input order.
 */
package cn.lorriren.repository.persistent.mappers;

import cn.lorriren.repository.persistent.DbSyncAction;
import cn.lorriren.sync.entity.SyncAction;
import cn.lorriren.utils.GsonAdapter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SyncActionMapper {
    private static final String TAG = "SyncActionMapper";
    private SyncActionMapper() {
        // private ctor
    }

    public static DbSyncAction map(SyncAction syncAction) {
        DbSyncAction dbSyncAction = new DbSyncAction();
        dbSyncAction.sync = syncAction.sync;
        dbSyncAction.action = syncAction.action;
        // Params become JSON text here; map(DbSyncAction) parses them back with a map type.
        dbSyncAction.params = GsonAdapter.toJson(syncAction.params);
        dbSyncAction.createdAt = syncAction.createdAt;
        dbSyncAction.operateSize = syncAction.operateSize;
        return dbSyncAction;
    }

    public static SyncAction map(DbSyncAction dbSyncAction) {
        // The anonymous TypeToken subclass keeps the generic Map<String, Object> type, which a
        // plain class literal would lose to erasure, so Gson is told to build a map from the
        // stored JSON.
        Type mapType = new TypeToken<Map<String, Object>>() {
        }.getType();

        return SyncAction.createFromDb(dbSyncAction.id, dbSyncAction.sync,
            dbSyncAction.action, GsonAdapter.fromJson(dbSyncAction.params, mapType), dbSyncAction.createdAt, dbSyncAction.operateSize);
    }

    /**
     * Presizes the result and maps each row in order through map(DbSyncAction).
     */
    public static List<SyncAction> mapAll(List<DbSyncAction> dbSyncActions) {
        List<SyncAction> result = new ArrayList<>(dbSyncActions.size());
        for (DbSyncAction dbSyncAction : dbSyncActions) {
            result.add(map(dbSyncAction));
        }
        return result;
    }

    public static List<DbSyncAction> mapToDb(List<SyncAction> syncActions) {
        List<DbSyncAction> result = new ArrayList<>(syncActions.size());
        for (SyncAction syncAction : syncActions) {
            result.add(map(syncAction));
        }
        return result;
    }
}
