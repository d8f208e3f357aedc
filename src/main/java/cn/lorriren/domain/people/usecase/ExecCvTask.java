/*
 * Use case that hands assets to CvStore for feature calculation and streams the resulting Face
 * objects back to the caller.
 */
package cn.lorriren.domain.people.usecase;

import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.people.entity.Face;
import cn.lorriren.domain.people.model.CvStore;

import io.reactivex.Observable;

import java.util.Collection;

import javax.inject.Inject;

import pers.lyc.annotations.DebugLog;

public class ExecCvTask {
    private CvStore cvStore;

    @Inject
    public ExecCvTask(CvStore cvStore) {
        this.cvStore = cvStore;
    }

    @DebugLog
    public Observable<Face> exec(Collection<AssetEntry> assetEntries) {
        // concatMap subscribes to one asset's stream only after the previous one completes, so
        // faces arrive grouped in collection order and assets are processed one after another,
        // never interleaved.
        return Observable.fromIterable(assetEntries).concatMap(asset -> cvStore.calculateFeatures(asset));
    }

    public Observable<Face> exec(AssetEntry assetEntry) {
        return cvStore.calculateFeatures(assetEntry);
    }
}
