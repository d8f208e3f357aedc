/*
 * Dagger factory for AssetEntryMgr. It stores providers for the three stores and builds a new
 * manager from their current values each time get() is called; create() wraps providers, and
 * newAssetEntryMgr() builds from ready instances.
 */
package cn.lorriren.domain.core.model;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetEntryMgr_Factory implements Factory<AssetEntryMgr> {
    private final Provider<AssetStore> assetStoreProvider;

    private final Provider<LocalEntryStore> localEntryStoreProvider;

    private final Provider<ConfigStore> configStoreProvider;

    public AssetEntryMgr_Factory(
        Provider<AssetStore> assetStoreProvider,
        Provider<LocalEntryStore> localEntryStoreProvider,
        Provider<ConfigStore> configStoreProvider) {
        this.assetStoreProvider = assetStoreProvider;
        this.localEntryStoreProvider = localEntryStoreProvider;
        this.configStoreProvider = configStoreProvider;
    }

    @Override
    public AssetEntryMgr get() {
        // Each call builds a new AssetEntryMgr, and each of those starts its own single-thread
        // executor in the constructor.
        return provideInstance(assetStoreProvider, localEntryStoreProvider, configStoreProvider);
    }

    public static AssetEntryMgr provideInstance(
        Provider<AssetStore> assetStoreProvider,
        Provider<LocalEntryStore> localEntryStoreProvider,
        Provider<ConfigStore> configStoreProvider) {
        // Each provider is queried once per instance built, in constructor-argument order.
        return new AssetEntryMgr(
            assetStoreProvider.get(), localEntryStoreProvider.get(), configStoreProvider.get());
    }

    public static AssetEntryMgr_Factory create(
        Provider<AssetStore> assetStoreProvider,
        Provider<LocalEntryStore> localEntryStoreProvider,
        Provider<ConfigStore> configStoreProvider) {
        return new AssetEntryMgr_Factory(
            assetStoreProvider, localEntryStoreProvider, configStoreProvider);
    }

    public static AssetEntryMgr newAssetEntryMgr(
        AssetStore assetStore, LocalEntryStore localEntryStore, ConfigStore configStore) {
        return new AssetEntryMgr(assetStore, localEntryStore, configStore);
    }
}
