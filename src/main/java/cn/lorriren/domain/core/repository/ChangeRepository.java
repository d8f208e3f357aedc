/*
 * Declares storage for change records: read up to a given count, insert or delete them, and check
 * whether any are stored.
 */
package cn.lorriren.domain.core.repository;

import cn.lorriren.domain.core.entity.Change;

import java.util.List;

public interface ChangeRepository {

    List<Change> getChanges(int max);

    void insert(Change change);

    void insert(List<Change> changes);

    void delete(List<Change> changes);

    boolean hasItem();
}
