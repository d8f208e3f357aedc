/*
 * Backs the ChangeRepository contract. The constructor fetches the shared AppDatabase, but no
 * method reads it: getChanges returns null, hasItem returns false, and delete and both insert
 * overloads do nothing.
 */
package cn.lorriren.repository.persistent;

import cn.lorriren.domain.core.entity.Change;
import cn.lorriren.domain.core.repository.ChangeRepository;

import java.util.List;

import javax.inject.Inject;

public class ChangeRepositoryImpl implements ChangeRepository {
    private AppDatabase db;

    @Inject
    public ChangeRepositoryImpl() {
        db = AppDatabase.getDatabase();
    }

    @Override
    public List<Change> getChanges(int size) {
        return null;
    }

    @Override
    public void delete(List<Change> changes) {

    }

    @Override
    public boolean hasItem() {
        return false;
    }

    @Override
    public void insert(Change change) {

    }

    @Override
    public void insert(List<Change> changes) {

    }
}
