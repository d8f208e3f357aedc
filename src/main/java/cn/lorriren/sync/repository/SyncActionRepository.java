/*
 * Declares local storage for pending sync actions: read a batch up to a limit, insert, check
 * whether any exist, and delete by id.
 */
package cn.lorriren.sync.repository;

import cn.lorriren.sync.entity.SyncAction;

import java.util.List;

public interface SyncActionRepository {
    List<SyncAction> get(int limit);

    void insert(List<SyncAction> list);

    boolean hasItem();

    boolean delete(List<Long> idList);

    List<SyncAction> getByDynamic();

}
