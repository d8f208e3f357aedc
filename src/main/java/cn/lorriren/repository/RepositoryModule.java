/*
 * Tells Dagger which concrete class to inject for each repository interface used by the core,
 * people and moment domains. Each Binds method maps one interface to one implementation, so a
 * request for the interface is served by the implementation's own binding, including its scope,
 * and nothing is constructed in this class. Implementations in this package, such as
 * MediaStoreRepoImpl, RemoteRepositoryImpl and TemplateRepositoryImpl, need no import, while the
 * persistence-backed ones come from the persistent subpackage.
 */
package cn.lorriren.repository;

import cn.lorriren.cv.domain.people.repository.ClusterRepository;
import cn.lorriren.cv.domain.people.repository.CvRecordRepository;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;
import cn.lorriren.cv.domain.people.repository.FaceClusterRelationRepository;
import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.cv.domain.people.repository.PeopleRepository;
import cn.lorriren.domain.core.repository.AssetEntryRelationRepository;
import cn.lorriren.domain.core.repository.AssetRepository;
import cn.lorriren.domain.core.repository.FileSystemRepository;
import cn.lorriren.domain.core.repository.MediaStoreRepository;
import cn.lorriren.domain.core.repository.RemoteRepository;
import cn.lorriren.domain.core.repository.TagAssetRelationRepository;
import cn.lorriren.domain.core.repository.TagRepository;
import cn.lorriren.moment.domain.repository.MomentRepository;
import cn.lorriren.moment.domain.repository.TemplateRepository;
import cn.lorriren.repository.persistent.AssetEntryRelationRepositoryImpl;
import cn.lorriren.repository.persistent.AssetRepositoryImpl;
import cn.lorriren.repository.persistent.ClusterRepositoryImpl;
import cn.lorriren.repository.persistent.CvRecordRepositoryImpl;
import cn.lorriren.repository.persistent.FaceClusterRelationRepoImpl;
import cn.lorriren.repository.persistent.FaceRepositoryImpl;
import cn.lorriren.repository.persistent.MomentRepositoryImpl;
import cn.lorriren.repository.persistent.PeopleRepositoryImpl;
import cn.lorriren.repository.persistent.TagAssetRelationRepositoryImpl;
import cn.lorriren.repository.persistent.TagRepositoryImpl;

import dagger.Binds;

@dagger.Module
public abstract class RepositoryModule {

    /**
     * A Binds parameter type must be assignable to the return type, so if an implementation stops
     * implementing its interface, this module no longer compiles.
     */
    @Binds
    public abstract AssetRepository bindAssetRepository(AssetRepositoryImpl assetRepository);

    @Binds
    public abstract AssetEntryRelationRepository bindAssetEntryRelationRepository(
            AssetEntryRelationRepositoryImpl assetEntryRelationRepository);

    /**
     * MediaStoreRepoImpl registers its observer and receiver in its constructor, so these
     * registrations happen when Dagger first builds it through this binding, once per component
     * given its singleton scope.
     */
    @Binds
    public abstract MediaStoreRepository bindMediaStoreRepository(
            MediaStoreRepoImpl mediaStoreRepo);

    @Binds
    public abstract FileSystemRepository bindFileSystemRepository(FileSysRepoImpl fileSysRepository);

    /**
     * RemoteRepositoryImpl has no scope annotation, so each injection of RemoteRepository gets a
     * new instance with its own Api client.
     */
    @Binds
    public abstract RemoteRepository bindRemoteRepository(RemoteRepositoryImpl remoteRepositoryImpl);

    @Binds
    public abstract PeopleRepository bindPeopleRepository(PeopleRepositoryImpl cloudRemoteRepositoryImpl);

    @Binds
    public abstract TagRepository bindTagRepository(TagRepositoryImpl tagRepositoryImpl);

    @Binds
    public abstract TagAssetRelationRepository bindTagAssetRelationRepository(
            TagAssetRelationRepositoryImpl tagAssetRelationRepository);

    @Binds
    public abstract MomentRepository bindMomentRepositoryImpl(
            MomentRepositoryImpl momentRepositoryImpl);

    /**
     * TemplateRepositoryImpl is unscoped as well, so each injection builds a new instance with a
     * new Api client.
     */
    @Binds
    public abstract TemplateRepository bindTemplateRepository(TemplateRepositoryImpl templateRepositoryImpl);

    @Binds
    public abstract CvSdkRepository bindCvSdkRepository(CvSdkRepositoryImpl cvSdkRepository);

    @Binds
    public abstract CvRecordRepository bindCvRecordRepository(
            CvRecordRepositoryImpl cvRecordRepository);

    /**
     * Dagger matches Binds methods by type, not by name, so this method binds FaceRepository
     * whatever it is called.
     */
    @Binds
    public abstract FaceRepository bindFeatureRepository(FaceRepositoryImpl faceRepository);

    @Binds
    public abstract FaceClusterRelationRepository bindFaceClusterRelationRepository(
            FaceClusterRelationRepoImpl faceClusterRelationRepo);

    @Binds
    public abstract ClusterRepository bindClusterRepository(ClusterRepositoryImpl clusterRepository);

}
