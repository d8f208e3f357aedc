/*
 * Declares the storage contract for backup tasks and their items: saving, reading, updating and
 * deleting tasks, linking a task to its items, and querying items by id, by state, with a limit,
 * or all at once, including streams of item lists and counts per state.
 */
package cn.lorriren.backupdomain.repository;

import cn.lorriren.backupdomain.entity.BackupItem;
import cn.lorriren.backupdomain.entity.BackupTask;

import io.reactivex.Flowable;

import java.util.List;

public interface BackupTaskRepository {
    void saveTask(BackupTask backupTask);

    Long getTaskForItem(String assetId);

    void saveRelation(long taskId, List<BackupItem> items);

    List<BackupTask> getTasks();

    BackupTask getTask(long taskId);

    void deleteTask(long taskId);

    void updateTask(BackupTask backupTask);

    void updateState(int from, int to);

    void updateItems(List<BackupItem> items);

    List<String> getTaskAsset(long taskId);

    List<String> selectNoTaskAssets();

    List<BackupItem> getTaskItems(long taskId);

    void saveItems(List<BackupItem> items);

    void deleteItem(String itemId);

    void deleteItem(List<String> itemId);

    BackupItem getItem(String assetId);

    List<BackupItem> getItems();

    List<BackupItem> getItems(int state, int limit);

    void updateItem(BackupItem item);

    /**
     * The getItemsOb variants return RxJava 2 Flowables, so callers get item lists as a stream
     * rather than one returned list.
     */
    io.reactivex.Flowable<List<BackupItem>> getItemsOb();

    io.reactivex.Flowable<List<BackupItem>> getItemsOb(int state);

    int getItemsCount(int state);

    void updateItemState(List<String> assets, int state);
}
