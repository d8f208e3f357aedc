/*
 * Tells Dagger which persistent implementation to supply for each domain repository interface, 23
 * bindings in all, each interface bound once. Because every method is an abstract @Binds, the
 * module itself creates no instances; a request for an interface is served by the binding of the
 * implementation class, normally its @Inject constructor, as AlbumRepositoryImpl shows with its
 * AppDatabase argument. The component that installs this module must therefore also be able to
 * provide whatever those constructors need. None of the methods carries a scope annotation.
 */
package cn.lorriren.repository;

import cn.lorriren.backupdomain.repository.BackupTaskRepository;
import cn.lorriren.cv.domain.people.repository.CvRecordRepository;
import cn.lorriren.cv.domain.people.repository.FaceClusterRelationRepository;
import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.cv.domain.people.repository.SimilarityRepository;
import cn.lorriren.domain.core.repository.AlbumRepository;
import cn.lorriren.domain.core.repository.AssetEntryRelationRepository;
import cn.lorriren.domain.core.repository.AssetExtraRepository;
import cn.lorriren.domain.core.repository.AssetRepository;
import cn.lorriren.domain.core.repository.AutoBackupRepository;
import cn.lorriren.domain.core.repository.ConfigRepository;
import cn.lorriren.domain.core.repository.TagAssetRelationRepository;
import cn.lorriren.domain.core.repository.TagCloudMediaRelationRepository;
import cn.lorriren.domain.core.repository.TagRepository;
import cn.lorriren.domain.people.repository.ClusterRepository;
import cn.lorriren.domain.people.repository.PeopleMarkRepository;
import cn.lorriren.download.repository.DownloadTaskRepository;
import cn.lorriren.moment.domain.repository.MomentRepository;
import cn.lorriren.moment.domain.repository.TemplateRepository;
import cn.lorriren.repository.persistent.AlbumRepositoryImpl;
import cn.lorriren.repository.persistent.AssetEntryRelationRepositoryImpl;
import cn.lorriren.repository.persistent.AssetExtraRepositoryImpl;
import cn.lorriren.repository.persistent.AssetRepositoryImpl;
import cn.lorriren.repository.persistent.AutoBackupRepoImpl;
import cn.lorriren.repository.persistent.BackupTaskRepositoryImpl;
import cn.lorriren.repository.persistent.ClusterRepositoryImpl;
import cn.lorriren.repository.persistent.ConfigRepositoryImpl;
import cn.lorriren.repository.persistent.CvRecordRepositoryImpl;
import cn.lorriren.repository.persistent.DownloadTaskRepositoryImpl;
import cn.lorriren.repository.persistent.FaceClusterRelationRepoImpl;
import cn.lorriren.repository.persistent.FaceRepositoryImpl;
import cn.lorriren.repository.persistent.MomentRepositoryImpl;
import cn.lorriren.repository.persistent.PeopleMarkRepositoryImpl;
import cn.lorriren.repository.persistent.RemoteProfileRepositoryImpl;
import cn.lorriren.repository.persistent.SearchIndexRepositoryImpl;
import cn.lorriren.repository.persistent.SimilarityRepositoryImpl;
import cn.lorriren.repository.persistent.SyncActionRepoImpl;
import cn.lorriren.repository.persistent.TagAssetRelationRepositoryImpl;
import cn.lorriren.repository.persistent.TagCloudMediaRelationRepositoryImpl;
import cn.lorriren.repository.persistent.TagRepositoryImpl;
import cn.lorriren.repository.persistent.TemplateRepositoryImpl;
import cn.lorriren.repository.persistent.UserStateRepositoryImpl;
import cn.lorriren.searchdomain.repository.SearchIndexRepository;
import cn.lorriren.sync.repository.SyncActionRepository;
import cn.lorriren.sync.repository.UserStateRepository;
import cn.lorriren.user.domain.repository.RemoteProfileRepository;

import dagger.Binds;

@dagger.Module
public abstract class PersistenceRepositoryModule {
    @Binds
    public abstract AssetRepository bindAssetRepository(AssetRepositoryImpl assetRepository);

    @Binds
    public abstract AutoBackupRepository bindAutoBackupRepository(AutoBackupRepoImpl autoBackupRepository);

    /**
     * Dagger keys a binding by its return type, not the method name, so this one supplies
     * FaceRepository; the same holds for the UserStateRepository, PeopleMarkRepository and
     * MomentRepository bindings below.
     */
    @Binds
    public abstract FaceRepository bindFeatureRepository(FaceRepositoryImpl faceRepository);

    @Binds
    public abstract AlbumRepository bindAlbumRepository(AlbumRepositoryImpl albumRepositoryImpl);

    /**
     * Binding to an implementation that Dagger cannot construct or provide fails at compile time
     * rather than at runtime.
     */
    @Binds
    public abstract AssetEntryRelationRepository bindAssetEntryRelationRepository(
            AssetEntryRelationRepositoryImpl assetEntryRepositoryImpl);

    @Binds
    public abstract FaceClusterRelationRepository bindFaceClusterRelationRepository(
            FaceClusterRelationRepoImpl faceClusterRelationRepoImpl);

    @Binds
    public abstract AssetExtraRepository bindAssetExtraRepository(
            AssetExtraRepositoryImpl assetExtraRepositoryImpl);

    @Binds
    public abstract SearchIndexRepository bindSearchIndexRepository(
            SearchIndexRepositoryImpl searchIndexRepositoryImpl);

    @Binds
    public abstract SimilarityRepository bindSimilarityRepository(SimilarityRepositoryImpl similarityRepositoryImpl);

    @Binds
    public abstract CvRecordRepository bindCvRecordRepository(CvRecordRepositoryImpl cvRecordKeyRepositoryImpl);

    @Binds
    public abstract UserStateRepository bindSyncPaginationRepository(UserStateRepositoryImpl userStateRepositoryImpl);

    @Binds
    public abstract SyncActionRepository bindSyncActionRepository(SyncActionRepoImpl syncActionRepositoryImpl);

    @Binds
    public abstract TagRepository bindTagRepository(TagRepositoryImpl tagRepositoryImpl);

    @Binds
    public abstract TagAssetRelationRepository bindTagAssetRelationRepository(TagAssetRelationRepositoryImpl tarRepositoryImpl);

    @Binds
    public abstract TagCloudMediaRelationRepository bindTagCloudMediaRelationRepository(TagCloudMediaRelationRepositoryImpl tcrRepositoryImpl);

    @Binds
    public abstract RemoteProfileRepository bindRemoteProfileRepository(RemoteProfileRepositoryImpl remoteProfileRepositoryImpl);

    @Binds
    public abstract ClusterRepository bindClusterRepository(ClusterRepositoryImpl clusterRepository);

    @Binds
    public abstract PeopleMarkRepository bindPeopleRepository(PeopleMarkRepositoryImpl peopleMarkRepositoryImpl);

    @Binds
    public abstract ConfigRepository bindConfigRepository(ConfigRepositoryImpl configRepositoryImpl);
    @Binds
    public abstract MomentRepository bindMomentRepositoryImpl(MomentRepositoryImpl momentRepositoryImpl);

    @Binds
    public abstract BackupTaskRepository bindBackupTaskRepository(BackupTaskRepositoryImpl backupTaskRepositoryImpl);

    @Binds
    public abstract DownloadTaskRepository bindDownloadTaskRepository(DownloadTaskRepositoryImpl downloadTaskRepository);

    /**
     * The implementation bound here is the class imported from cn.lorriren.repository.persistent,
     * not the same-named class in cn.lorriren.network.repository that
     * TemplateRepositoryImpl_Factory in that package constructs.
     */
    @Binds
    public abstract TemplateRepository bindTemplateRepository(TemplateRepositoryImpl templateRepositoryImpl);

}
