/*
 * Dagger factory for the query manager. It holds one provider for each constructor dependency, and
 * on each request it takes one instance from each provider and passes them to the constructor in
 * the same order.
 */
package cn.lorriren.domain.core.model;

import cn.lorriren.domain.core.usecase.GetFolders;
import cn.lorriren.domain.people.entity.PeopleStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetQueryMgr_Factory implements Factory<AssetQueryMgr> {
    private final Provider<AssetEntryMgr> assetEntryMgrProvider;
    private final Provider<TagStore> tagStoreProvider;
    private final Provider<PeopleStore> peopleStoreProvider;
    private final Provider<ConfigStore> configStoreProvider;
    private final Provider<GetFolders> foldersProvider;

    public AssetQueryMgr_Factory(Provider<AssetEntryMgr> assetEntryMgrProvider, Provider<TagStore> tagStoreProvider, Provider<PeopleStore> peopleStoreProvider, Provider<ConfigStore> configStoreProvider, Provider<GetFolders> foldersProvider) {
        this.assetEntryMgrProvider = assetEntryMgrProvider;
        this.tagStoreProvider = tagStoreProvider;
        this.peopleStoreProvider = peopleStoreProvider;
        this.configStoreProvider = configStoreProvider;
        this.foldersProvider = foldersProvider;
    }

    /**
     * Builds a new instance on every call; this factory keeps no reference to it.
     */
    @Override
    public AssetQueryMgr get() {
        return provideInstance(assetEntryMgrProvider, tagStoreProvider, peopleStoreProvider, configStoreProvider, foldersProvider);
    }

    /**
     * Resolves every provider at call time, so each call receives whatever instances the providers
     * supply at that moment.
     */
    public static AssetQueryMgr provideInstance(Provider<AssetEntryMgr> assetEntryMgrProvider, Provider<TagStore> tagStoreProvider, Provider<PeopleStore> peopleStoreProvider, Provider<ConfigStore> configStoreProvider, Provider<GetFolders> foldersProvider) {
        return new AssetQueryMgr(assetEntryMgrProvider.get(), tagStoreProvider.get(), peopleStoreProvider.get(), configStoreProvider.get(), foldersProvider.get());
    }

    /**
     * Only stores the providers; nothing is resolved until get is called.
     */
    public static AssetQueryMgr_Factory create(Provider<AssetEntryMgr> assetEntryMgrProvider, Provider<TagStore> tagStoreProvider, Provider<PeopleStore> peopleStoreProvider, Provider<ConfigStore> configStoreProvider, Provider<GetFolders> foldersProvider) {
        return new AssetQueryMgr_Factory(assetEntryMgrProvider, tagStoreProvider, peopleStoreProvider, configStoreProvider, foldersProvider);
    }

    /**
     * Builds the manager directly from ready dependencies, without going through any provider.
     */
    public static AssetQueryMgr newAssetQueryMgr(AssetEntryMgr assetEntryMgr, TagStore tagStore, PeopleStore peopleStore, ConfigStore configStore, GetFolders folders) {
        return new AssetQueryMgr(assetEntryMgr, tagStore, peopleStore, configStore, folders);
    }
}
