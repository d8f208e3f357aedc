/*
 * Adapts the Room DAO for DbAutoBackup to the domain AutoBackupRepository by copying each
 * AutoBackupWhiteList to or from a DbAutoBackup. The domain key maps to the row id, and type and
 * the auto-backup flag carry over unchanged. Each call fetches the DAO from the database again,
 * and the class holds no state besides the database.
 */
package cn.lorriren.repository.persistent;

import cn.lorriren.domain.core.entity.AutoBackupWhiteList;
import cn.lorriren.domain.core.repository.AutoBackupRepository;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AutoBackupRepoImpl implements AutoBackupRepository {
    private final AppDatabase db;

    @Inject
    public AutoBackupRepoImpl(AppDatabase db) {
        this.db = db;
    }

    @Override
    public List<AutoBackupWhiteList> getAll() {
        return mapAll(this.db.autoBackupDao().getAll());
    }

    @Override
    public void insert(List<AutoBackupWhiteList> list) {
        this.db.autoBackupDao().insert(mapToDb(list));
    }

    @Override
    public int count() {
        return this.db.autoBackupDao().count();
    }

    /**
     * The domain key becomes the row id. Two entries with the same key therefore end up as one row
     * after the DAO's INSERT OR REPLACE.
     */
    private DbAutoBackup map(AutoBackupWhiteList autoBackupWhiteList) {
        DbAutoBackup dbAutoBackup = new DbAutoBackup();
        dbAutoBackup.autoBackup = autoBackupWhiteList.isAutoBackup();
        dbAutoBackup.id = autoBackupWhiteList.getKey();
        dbAutoBackup.type = autoBackupWhiteList.getType();
        return dbAutoBackup;
    }

    private AutoBackupWhiteList map(DbAutoBackup dbAutoBackup) {
        // The constructor takes its arguments in the order id, auto-backup flag, then type, which
        // is not the order of the database columns.
        return new AutoBackupWhiteList(dbAutoBackup.id, dbAutoBackup.autoBackup, dbAutoBackup.type);
    }

    private List<AutoBackupWhiteList> mapAll(List<DbAutoBackup> list) {
        // The list is sized to the input up front, and an empty input maps to an empty list.
        ArrayList arrayList = new ArrayList(list.size());
        for (DbAutoBackup dbAutoBackup : list) {
            arrayList.add(map(dbAutoBackup));
        }
        return arrayList;
    }

    private List<DbAutoBackup> mapToDb(List<AutoBackupWhiteList> list) {
        ArrayList arrayList = new ArrayList(list.size());
        for (AutoBackupWhiteList autoBackupWhiteList : list) {
            arrayList.add(map(autoBackupWhiteList));
        }
        return arrayList;
    }
}
