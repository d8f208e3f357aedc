/*
 * Exposes folders from LocalEntryStore, either as a stream of the folder map's values or as one
 * folder found by its path.
 */
package cn.lorriren.domain.core.usecase;

import androidx.annotation.Nullable;

import cn.lorriren.domain.core.entity.Folder;
import cn.lorriren.domain.core.model.LocalEntryStore;

import io.reactivex.Observable;

import java.util.Collection;

import javax.inject.Inject;

public class GetFolders {
    private static final String TAG = "GetFolders";
    private LocalEntryStore localEntryStore;

    @Inject
    public GetFolders(LocalEntryStore localEntryStore) {
        this.localEntryStore = localEntryStore;
    }

    public Observable<Collection<Folder>> get() {
        // Emits the map's values view each time getFolders emits, dropping the keys.
        return localEntryStore.getFolders().map(folders -> folders.values());
    }

    @Nullable
    public Folder get(String folderPath) {
        // Linear scan comparing folderPath with each folder's path; the first match wins, no match
        // gives null, and a null folderPath throws NullPointerException.
        for (Folder folder : localEntryStore.getFolderMap()) {
            if (folderPath.equals(folder.path)) {
                return folder;
            }
        }
        return null;
    }
}
