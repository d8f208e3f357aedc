/*
 * Contract for storing download items: save, update and delete them in batches, query them in full
 * or by state, set a state for a list of ids, and watch an integer stream.
 */
package cn.lorriren.download.repository;

import androidx.annotation.NonNull;

import cn.lorriren.download.entity.DownloadItem;

import io.reactivex.Flowable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface DownloadTaskRepository {
    void saveItems(@NotNull List<DownloadItem> tasks);
    void deleteItems(@NonNull List<DownloadItem> delete);
    void updateItems(@NonNull List<DownloadItem> update);
    @NonNull List<DownloadItem> getItems();
    @NotNull List<DownloadItem> getItemsByState(int state, int retry);
    List<DownloadItem> getItemsByState(int state);
    /**
     * Sets one state on every item whose id is in the list.
     */
    void updateItemState(@NotNull List<String> itemIds, int state);

    Flowable<Integer> getItemsObs();
}
