/*
 * Dagger Factory for PeopleStore holding four Providers. get delegates to provideInstance, which
 * resolves the cluster repository, mark repository, tag store and asset entry manager in that
 * order and hands them to a new PeopleStore.
 */
package cn.lorriren.domain.people.entity;

import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.people.repository.ClusterRepository;
import cn.lorriren.domain.people.repository.PeopleMarkRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PeopleStore_Factory implements Factory<PeopleStore> {
    private final Provider<ClusterRepository> clusterRepositoryProvider;

    private final Provider<PeopleMarkRepository> peopleMarkRepositoryProvider;

    private final Provider<TagStore> tagStoreProvider;

    private final Provider<AssetEntryMgr> assetEntryMgrProvider;

    public PeopleStore_Factory(
            Provider<ClusterRepository> clusterRepositoryProvider,
            Provider<PeopleMarkRepository> peopleMarkRepositoryProvider,
            Provider<TagStore> tagStoreProvider,
            Provider<AssetEntryMgr> assetEntryMgrProvider) {
        // Only stores the providers; none is called until get runs.
        this.clusterRepositoryProvider = clusterRepositoryProvider;
        this.peopleMarkRepositoryProvider = peopleMarkRepositoryProvider;
        this.tagStoreProvider = tagStoreProvider;
        this.assetEntryMgrProvider = assetEntryMgrProvider;
    }

    @Override
    public PeopleStore get() {
        return
                provideInstance(
                        clusterRepositoryProvider,
                        peopleMarkRepositoryProvider,
                        tagStoreProvider,
                        assetEntryMgrProvider);
    }

    public static PeopleStore provideInstance(
            Provider<ClusterRepository> clusterRepositoryProvider,
            Provider<PeopleMarkRepository> peopleMarkRepositoryProvider,
            Provider<TagStore> tagStoreProvider,
            Provider<AssetEntryMgr> assetEntryMgrProvider) {
        // Arguments are evaluated left to right, so a failing provider aborts before the store
        // exists and the providers after it are not called.
        return new PeopleStore(
                clusterRepositoryProvider.get(),
                peopleMarkRepositoryProvider.get(),
                tagStoreProvider.get(),
                assetEntryMgrProvider.get());
    }

    /**
     * Static equivalent of the constructor for wiring code; nothing is resolved yet.
     */
    public static PeopleStore_Factory create(
            Provider<ClusterRepository> clusterRepositoryProvider,
            Provider<PeopleMarkRepository> peopleMarkRepositoryProvider,
            Provider<TagStore> tagStoreProvider,
            Provider<AssetEntryMgr> assetEntryMgrProvider) {
        return
                new PeopleStore_Factory(
                        clusterRepositoryProvider,
                        peopleMarkRepositoryProvider,
                        tagStoreProvider,
                        assetEntryMgrProvider);
    }

    /**
     * Bypasses the providers and constructs directly from the four given dependencies.
     */
    public static PeopleStore newPeopleStore(ClusterRepository clusterRepository,
                                             PeopleMarkRepository peopleMarkRepository,
                                             TagStore tagStore,
                                             AssetEntryMgr assetEntryMgr) {
        return
                new PeopleStore(
                        clusterRepository,
                        peopleMarkRepository,
                        tagStore,
                        assetEntryMgr);
    }
}
