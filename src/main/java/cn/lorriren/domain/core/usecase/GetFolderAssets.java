/*
 * Builds the list of asset entries that lie in one folder. get looks the folder up in the map
 * emitted by LocalEntryStore.getFolders and takes its paths. It then reads all distinct entries
 * from AssetEntryMgr and keeps only those whose resourcePath is among those paths. Any error,
 * including a folder absent from the map, yields an empty list.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.LocalEntryStore;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class GetFolderAssets {
    private LocalEntryStore localEntryStore;
    private AssetEntryMgr assetEntryMgr;

    @Inject
    public GetFolderAssets(LocalEntryStore localEntryStore, AssetEntryMgr assetEntryMgr) {
        this.localEntryStore = localEntryStore;
        this.assetEntryMgr = assetEntryMgr;
    }

    public Observable<List<AssetEntry>> get(String folder) {
        // A missing folder makes the first map return null, which RxJava treats as an error, so
        // onErrorReturnItem turns it into an empty list.
        return localEntryStore.getFolders()
            .map(folders -> folders.get(folder))
            .map(folder1 -> folder1.paths)
            .map(paths -> assetEntryMgr.getChange()
                .map(i -> assetEntryMgr.getAllEntriesDistinct())
                .map(entries -> mapToAssetEntry(entries, paths))
                .blockingFirst())
            .onErrorReturnItem(new ArrayList<>());
    }

    private List<AssetEntry> mapToAssetEntry(List<AssetEntry> entries, Collection<String> paths) {
        List<AssetEntry> assets = new ArrayList<>();

        for (AssetEntry entry : entries) {
            // find returns the path or null, so this is a plain membership test; with paths
            // {"/a/1.jpg"}, only an entry whose resourcePath is "/a/1.jpg" is kept.
            if (find(entry.resourcePath, paths) != null) {
                assets.add(entry);
            }
        }

        return assets;
    }

    private String find(String path, Collection<String> paths) {
        if (paths.contains(path)) {
            return path;
        }
        return null;
    }
}
