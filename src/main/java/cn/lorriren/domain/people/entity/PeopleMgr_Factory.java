/*
 * Dagger Factory that builds PeopleMgr from five Providers. get and provideInstance resolve each
 * provider and pass the results to a new PeopleMgr, while newPeopleMgr skips providers and takes
 * ready instances. create only wraps the providers, so nothing is resolved until get is called.
 */
package cn.lorriren.domain.people.entity;

import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.ChangeMgr;
import cn.lorriren.domain.people.repository.ClusterRepository;
import cn.lorriren.domain.people.repository.PeopleMarkRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PeopleMgr_Factory implements Factory<PeopleMgr> {
    /**
     * Providers are held unresolved and asked again on every get, so whether PeopleMgr's
     * dependencies are shared between instances depends on how these providers scope their values.
     */
    private final Provider<ClusterRepository> clusterRepositoryProvider;

    private final Provider<PeopleStore> peopleStoreProvider;

    private final Provider<ChangeMgr> changeMgrProvider;

    private final Provider<AssetEntryMgr> assetEntryMgrProvider;

    private final Provider<PeopleMarkRepository> peopleMarkRepositoryProvider;

    public PeopleMgr_Factory(
            Provider<ClusterRepository> clusterRepositoryProvider,
            Provider<PeopleStore> peopleStoreProvider,
            Provider<ChangeMgr> changeMgrProvider,
            Provider<AssetEntryMgr> assetEntryMgrProvider,
            Provider<PeopleMarkRepository> peopleMarkRepositoryProvider) {
        // Only stores the providers; calling none of them here keeps construction of the factory
        // free of side effects on the dependency graph.
        this.clusterRepositoryProvider = clusterRepositoryProvider;
        this.peopleStoreProvider = peopleStoreProvider;
        this.changeMgrProvider = changeMgrProvider;
        this.assetEntryMgrProvider = assetEntryMgrProvider;
        this.peopleMarkRepositoryProvider = peopleMarkRepositoryProvider;
    }

    @Override
    public PeopleMgr get() {
        return
                provideInstance(
                        clusterRepositoryProvider,
                        peopleStoreProvider,
                        changeMgrProvider,
                        assetEntryMgrProvider,
                        peopleMarkRepositoryProvider);
    }

    public static PeopleMgr provideInstance(
            Provider<ClusterRepository> clusterRepositoryProvider,
            Provider<PeopleStore> peopleStoreProvider,
            Provider<ChangeMgr> changeMgrProvider,
            Provider<AssetEntryMgr> assetEntryMgrProvider,
            Provider<PeopleMarkRepository> peopleMarkRepositoryProvider) {
        // Java evaluates the arguments left to right, so the cluster repository is fetched first
        // and the mark repository last; a provider that throws stops construction before PeopleMgr
        // is created and later providers are not called.
        return new PeopleMgr(
                clusterRepositoryProvider.get(),
                peopleStoreProvider.get(),
                changeMgrProvider.get(),
                assetEntryMgrProvider.get(),
                peopleMarkRepositoryProvider.get());
    }

    /**
     * Static equivalent of the constructor; the providers are stored, not called.
     */
    public static PeopleMgr_Factory create(
            Provider<ClusterRepository> clusterRepositoryProvider,
            Provider<PeopleStore> peopleStoreProvider,
            Provider<ChangeMgr> changeMgrProvider,
            Provider<AssetEntryMgr> assetEntryMgrProvider,
            Provider<PeopleMarkRepository> peopleMarkRepositoryProvider) {
        return
                new PeopleMgr_Factory(
                        clusterRepositoryProvider,
                        peopleStoreProvider,
                        changeMgrProvider,
                        assetEntryMgrProvider,
                        peopleMarkRepositoryProvider);
    }

    /**
     * Constructs directly from five instances the caller already holds, touching no Provider.
     */
    public static PeopleMgr newPeopleMgr(ClusterRepository clusterRepository,
                                         PeopleStore peopleStore,
                                         ChangeMgr changeMgr,
                                         AssetEntryMgr assetEntryMgr,
                                         PeopleMarkRepository peopleMarkRepository) {
        return
                new PeopleMgr(
                        clusterRepository,
                        peopleStore,
                        changeMgr,
                        assetEntryMgr,
                        peopleMarkRepository);
    }
}
