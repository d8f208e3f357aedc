/*
 * Dagger factory that builds a LocationUpdater from four providers: asset store, asset entry
 * manager, location store and remote repository. create only stores the providers. get resolves
 * each one through provideInstance and constructs a fresh updater on every call.
 * newLocationUpdater builds one directly from dependencies the caller already holds.
 */
package cn.lorriren.domain.update;

import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.model.LocationStore;
import cn.lorriren.domain.core.repository.RemoteRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationUpdater_Factory implements Factory<LocationUpdater> {
    private final Provider<AssetStore> assetStoreProvider;
    private final Provider<AssetEntryMgr> assetEntryMgrProvider;
    private final Provider<LocationStore> locationStoreProvider;
    private final Provider<RemoteRepository> remoteRepositoryProvider;

    public LocationUpdater_Factory(Provider<AssetStore> assetStoreProvider, Provider<AssetEntryMgr> assetEntryMgrProvider,
            Provider<LocationStore> locationStoreProvider, Provider<RemoteRepository> remoteRepositoryProvider) {
        this.assetStoreProvider = assetStoreProvider;
        this.assetEntryMgrProvider = assetEntryMgrProvider;
        this.locationStoreProvider = locationStoreProvider;
        this.remoteRepositoryProvider = remoteRepositoryProvider;
    }

    @Override
    public LocationUpdater get() {
        // Each call yields a new LocationUpdater and asks every provider again.
        return provideInstance(assetStoreProvider, assetEntryMgrProvider, locationStoreProvider, remoteRepositoryProvider);
    }

    public static LocationUpdater provideInstance(Provider<AssetStore> assetStoreProvider,
            Provider<AssetEntryMgr> assetEntryMgrProvider, Provider<LocationStore> locationStoreProvider,
            Provider<RemoteRepository> remoteRepositoryProvider) {
        // Provider values go to the constructor in the same order as the parameters, and each is
        // fetched once per build.
        return new LocationUpdater(assetStoreProvider.get(), assetEntryMgrProvider.get(), locationStoreProvider.get(),
                remoteRepositoryProvider.get());
    }

    /**
     * Only stores the providers; nothing is resolved until get is called.
     */
    public static LocationUpdater_Factory create(Provider<AssetStore> assetStoreProvider,
            Provider<AssetEntryMgr> assetEntryMgrProvider, Provider<LocationStore> locationStoreProvider,
            Provider<RemoteRepository> remoteRepositoryProvider) {
        return new LocationUpdater_Factory(assetStoreProvider, assetEntryMgrProvider, locationStoreProvider,
                remoteRepositoryProvider);
    }

    /**
     * Skips the providers entirely, for callers that already hold the four dependencies.
     */
    public static LocationUpdater newLocationUpdater(AssetStore assetStore, AssetEntryMgr assetEntryMgr,
            LocationStore locationStore, RemoteRepository remoteRepository) {
        return new LocationUpdater(assetStore, assetEntryMgr, locationStore, remoteRepository);
    }
}
