/*
 * Turns a video asset entry into a single list of BitmapInfo by collecting everything CvStore
 * extracts from it, with the work run on the IO scheduler.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.BitmapInfo;
import cn.lorriren.cv.domain.people.entity.CvStore;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.model.AssetEntryStore;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

// Extracts bitmaps from a video asset entry
public class StartVideoExtract {
    private CvStore cvStore;
    private AssetEntryStore assetEntryStore;

    @Inject
    public StartVideoExtract(CvStore cvStore, AssetEntryStore assetEntryStore) {
        this.cvStore = cvStore;
        this.assetEntryStore = assetEntryStore;
    }
    /**
     * subscribeOn moves the extraction onto the IO scheduler. toList gathers every BitmapInfo and
     * emits the list only when the source completes, or emits the error if the source fails.
     */
    public Single<List<BitmapInfo>> exec(AssetEntry assetEntry) {
        return cvStore.createBitmapByPath(assetEntry)
                .subscribeOn(Schedulers.io())
                .toList();
    }
}
