/*
 * Supplies ClusterRepositoryImpl instances to Dagger from three providers: database, face
 * repository and asset manager. get delegates to provideInstance, which pulls one value from each
 * provider and constructs a new repository. Each get call therefore builds a fresh instance unless
 * the caller scopes it. create wraps the providers in a factory, and newClusterRepositoryImpl
 * builds directly from ready values.
 */
package cn.lorriren.repository.persistent;

import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.domain.core.model.AssetEntryMgr;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClusterRepositoryImpl_Factory implements Factory<ClusterRepositoryImpl> {
    private final Provider<AppDatabase> databaseProvider;

    private final Provider<FaceRepository> repositoryProvider;

    private final Provider<AssetEntryMgr> mgrProvider;

    public ClusterRepositoryImpl_Factory(Provider<AppDatabase> databaseProvider,
            Provider<FaceRepository> repositoryProvider, Provider<AssetEntryMgr> mgrProvider) {
        this.databaseProvider = databaseProvider;
        this.repositoryProvider = repositoryProvider;
        this.mgrProvider = mgrProvider;
    }
    
    /**
     * Nothing is cached here; each call constructs another repository.
     */
    @Override
    public ClusterRepositoryImpl get() {  
        return provideInstance(databaseProvider, repositoryProvider, mgrProvider);
    }
    
    public static ClusterRepositoryImpl provideInstance(Provider<AppDatabase> databaseProvider, 
            Provider<FaceRepository> repositoryProvider, Provider<AssetEntryMgr> mgrProvider) {  
        // The providers are read in constructor-argument order: database, face repository, then
        // asset manager.
        return new ClusterRepositoryImpl(
            databaseProvider.get(), repositoryProvider.get(), mgrProvider.get()
        );
    }
    
    public static ClusterRepositoryImpl_Factory create(Provider<AppDatabase> databaseProvider, 
            Provider<FaceRepository> repositoryProvider, Provider<AssetEntryMgr> mgrProvider) {  
        return new ClusterRepositoryImpl_Factory(
            databaseProvider, repositoryProvider, mgrProvider
        );
    }
    
    public static ClusterRepositoryImpl newClusterRepositoryImpl(AppDatabase database, 
            FaceRepository repository, AssetEntryMgr mgr) {  
        return new ClusterRepositoryImpl(database, repository, mgr);
    }
}
