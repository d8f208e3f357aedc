/*
 * Dagger factory that builds GetDistance from four Providers. get() resolves each provider and
 * constructs a new GetDistance on every call, since nothing is cached here. The static create
 * wraps the providers, and newGetDistance takes dependencies that are already resolved.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.repository.FaceClusterRelationRepository;
import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.people.repository.ClusterRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetDistance_Factory implements Factory<GetDistance> {
    private final Provider<ClusterRepository> clusterRepositoryProvider;

    private final Provider<FaceRepository> faceRepositoryProvider;

    private final Provider<FaceClusterRelationRepository> faceClusterRelationRepositoryProvider;

    private final Provider<AssetStore> assetStoreProvider;

    public GetDistance_Factory(
        Provider<ClusterRepository> clusterRepositoryProvider,
        Provider<FaceRepository> faceRepositoryProvider,
        Provider<FaceClusterRelationRepository> faceClusterRelationRepositoryProvider,
        Provider<AssetStore> assetStoreProvider) {
        this.clusterRepositoryProvider = clusterRepositoryProvider;
        this.faceRepositoryProvider = faceRepositoryProvider;
        this.faceClusterRelationRepositoryProvider = faceClusterRelationRepositoryProvider;
        this.assetStoreProvider = assetStoreProvider;
    }

    /**
     * Delegates to the static provideInstance, so the instance path and the static path build
     * objects in the same way.
     */
    @Override
    public GetDistance get() {
        return provideInstance(
            clusterRepositoryProvider, faceRepositoryProvider, faceClusterRelationRepositoryProvider, assetStoreProvider);
    }

    public static GetDistance provideInstance(
        Provider<ClusterRepository> clusterRepositoryProvider,
        Provider<FaceRepository> faceRepositoryProvider,
        Provider<FaceClusterRelationRepository> faceClusterRelationRepositoryProvider,
        Provider<AssetStore> assetStoreProvider) {
        return new GetDistance(
            clusterRepositoryProvider.get(),
            faceRepositoryProvider.get(),
            faceClusterRelationRepositoryProvider.get(),
            assetStoreProvider.get());
    }

    /**
     * Only stores the providers; nothing is resolved until get() is called.
     */
    public static GetDistance_Factory create(
        Provider<ClusterRepository> clusterRepositoryProvider,
        Provider<FaceRepository> faceRepositoryProvider,
        Provider<FaceClusterRelationRepository> faceClusterRelationRepositoryProvider,
        Provider<AssetStore> assetStoreProvider) {
        return new GetDistance_Factory(
            clusterRepositoryProvider,
            faceRepositoryProvider,
            faceClusterRelationRepositoryProvider,
            assetStoreProvider);
    }

    /**
     * Builds the use case directly from dependencies that are already in hand, with no Provider
     * lookups.
     */
    public static GetDistance newGetDistance(
        ClusterRepository clusterRepository,
        FaceRepository faceRepository,
        FaceClusterRelationRepository faceClusterRelationRepository,
        AssetStore assetStore) {
        return new GetDistance(
            clusterRepository, faceRepository, faceClusterRelationRepository, assetStore);
    }
}
