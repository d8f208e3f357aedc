/*
 * Adapts domain search-index records to the Room layer: each call converts SearchDocRecord values
 * into DbSearchIndex rows and hands them to the database's search index DAO.
 */
package cn.lorriren.repository.persistent;

import cn.lorriren.searchdomain.entity.SearchDocRecord;
import cn.lorriren.searchdomain.repository.SearchIndexRepository;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SearchIndexRepositoryImpl implements SearchIndexRepository {
    AppDatabase db;

    @Inject
    public SearchIndexRepositoryImpl(AppDatabase db) {
        this.db = db;
    }
    @Override
    public void insert(SearchDocRecord record) {
        db.searchIndexDao().insert(new DbSearchIndex(record));
    }

    @Override
    public void insertAll(List<SearchDocRecord> records) {
        // Every record is converted first so the DAO receives the whole batch in a single
        // insertAll call.
        List<DbSearchIndex> dbIndexes = new ArrayList<>();
        for (SearchDocRecord record : records) {
            dbIndexes.add(new DbSearchIndex(record));
        }
        db.searchIndexDao().insertAll(dbIndexes);
    }

    @Override
    public boolean hasRecord(String key) {
        // A key counts as present when the DAO lookup returns a row; no row yields false.
        return db.searchIndexDao().get(key) != null;
    }

    @Override
    public void clear() {
        db.searchIndexDao().deleteAll();
    }
}
