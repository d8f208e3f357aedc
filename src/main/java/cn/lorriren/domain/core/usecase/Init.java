/*
 * Startup use case that starts the asset entry pipeline and then runs the location update worker.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.AssetEntryStore;
import cn.lorriren.domain.update.DataUpdateWorker;
import cn.lorriren.domain.update.LocationUpdateWorker;

import javax.inject.Inject;

public class Init {

    /**
     * Held as the DataUpdateWorker type, with the constructor supplying a LocationUpdateWorker.
     */
    private DataUpdateWorker locationUpdateWorker;

    private final AssetEntryStore assetEntryStore;

    @Inject
    public Init(LocationUpdateWorker locationUpdateWorker, AssetEntryStore assetEntryStore) {
        this.locationUpdateWorker = locationUpdateWorker;
        this.assetEntryStore = assetEntryStore;
    }

    public void init() {
        // Subscribing calls getAll, which starts the store's pipeline; the emissions are ignored,
        // so this only triggers loading.
        assetEntryStore.getAll().subscribe();
        runWorkers();
    }

    private void runWorkers() {
        locationUpdateWorker.run();
    }

}
