/*
 * Declares the Dagger object graph for the app: the listed modules supply bindings, and each
 * method hands one object from the graph to code outside it. A Builder must receive the user id,
 * and may receive a media import directory, before build; those two strings are then injected
 * wherever the graph asks for them by qualifier. The @Singleton scope ties singleton-scoped
 * bindings to one component instance, so each rebuild by DiComponents yields a fresh set of those
 * objects.
 */
package cn.lorriren.dicomponent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lorriren.appruntime.entity.SpaceSignal;
import cn.lorriren.appruntime.entity.SyncSignal;
import cn.lorriren.appruntime.usecase.StartAppRuntimeMonitor;
import cn.lorriren.backupdomain.usecase.BackupFacade;
import cn.lorriren.core.repoimpl.CoreRepositoryModule;
import cn.lorriren.core.repoimpl.MediaImportDir;
import cn.lorriren.cv.CvRepositoryModule;
import cn.lorriren.cv.domain.people.repository.CvRecordRepository;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;
import cn.lorriren.cv.domain.people.repository.FaceClusterRelationRepository;
import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.cv.domain.people.repository.RemoteFaceRepository;
import cn.lorriren.cv.domain.people.repository.SimilarityRepository;
import cn.lorriren.cv.domain.people.usecase.ExecAssetScore;
import cn.lorriren.cv.domain.people.usecase.ExecCategoryTask;
import cn.lorriren.cv.domain.people.usecase.ExecCvTask;
import cn.lorriren.cv.domain.people.usecase.ExecSimilarityFeature;
import cn.lorriren.cv.domain.people.usecase.FaceCutExecutor;
import cn.lorriren.cv.domain.people.usecase.GetColorParse;
import cn.lorriren.cv.domain.people.usecase.GetCvProgressInfo;
import cn.lorriren.cv.domain.people.usecase.GetDistance;
import cn.lorriren.cv.domain.people.usecase.GetFace;
import cn.lorriren.cv.domain.people.usecase.GetPornInfo;
import cn.lorriren.cv.domain.people.usecase.GetVideoSummary;
import cn.lorriren.cv.domain.people.usecase.SetCvEnable;
import cn.lorriren.cv.domain.people.usecase.StartCluster;
import cn.lorriren.cv.domain.people.usecase.StartClusterIncrease;
import cn.lorriren.dicomponent.usecase.GetOKHttpClient;
import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.AssetQueryMgr;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.model.LocalMediaStore;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.core.repository.AssetExtraRepository;
import cn.lorriren.domain.core.usecase.AddAlbum;
import cn.lorriren.domain.core.usecase.AlbumEditMgr;
import cn.lorriren.domain.core.usecase.CoreInit;
import cn.lorriren.domain.core.usecase.DeleteAsset;
import cn.lorriren.domain.core.usecase.EditAlbumAssets;
import cn.lorriren.domain.core.usecase.EditAsset;
import cn.lorriren.domain.core.usecase.EditAutoBackupConfig;
import cn.lorriren.domain.core.usecase.EditPhotoLibConfig;
import cn.lorriren.domain.core.usecase.GetAlbums;
import cn.lorriren.domain.core.usecase.GetAssetEntries;
import cn.lorriren.domain.core.usecase.GetAssetEntriesByAssetIds;
import cn.lorriren.domain.core.usecase.GetAssetEntriesByQuery;
import cn.lorriren.domain.core.usecase.GetAssetEntry;
import cn.lorriren.domain.core.usecase.GetAssetExtra;
import cn.lorriren.domain.core.usecase.GetAssetSetByTag;
import cn.lorriren.domain.core.usecase.GetAssetTokenUrl;
import cn.lorriren.domain.core.usecase.GetAutoBackupConfig;
import cn.lorriren.domain.core.usecase.GetFolderAssets;
import cn.lorriren.domain.core.usecase.GetFolders;
import cn.lorriren.domain.core.usecase.GetLocalAssetsFastId;
import cn.lorriren.domain.core.usecase.GetLocation;
import cn.lorriren.domain.core.usecase.GetPhotoLibConfig;
import cn.lorriren.domain.core.usecase.GetTags;
import cn.lorriren.domain.core.usecase.GetTagsByAsset;
import cn.lorriren.domain.core.usecase.RestoreAsset;
import cn.lorriren.domain.core.usecase.SetTagStoreEnable;
import cn.lorriren.domain.people.entity.PeopleMgr;
import cn.lorriren.domain.people.repository.ClusterRepository;
import cn.lorriren.domain.people.usecase.GetPeopleMarks;
import cn.lorriren.domain.people.usecase.GetPeoples;
import cn.lorriren.domain.update.LocationUpdater;
import cn.lorriren.download.usecase.DownloadAsset;
import cn.lorriren.moment.domain.model.TemplateStore;
import cn.lorriren.moment.domain.usecase.DeleteAllMoments;
import cn.lorriren.moment.domain.usecase.DeleteMoments;
import cn.lorriren.moment.domain.usecase.GetMomentById;
import cn.lorriren.moment.domain.usecase.MomentMgr;
import cn.lorriren.moment.domain.usecase.StartMomentRecommend;
import cn.lorriren.network.repository.NetworkRepositoryModule;
import cn.lorriren.repository.PersistenceRepositoryModule;
import cn.lorriren.repository.persistent.AppDatabaseModule;
import cn.lorriren.searchdomain.usecase.ClearSearch;
import cn.lorriren.searchdomain.usecase.EnableSearch;
import cn.lorriren.searchdomain.usecase.Search;
import cn.lorriren.sync.usecase.ClearSyncPullPageToken;
import cn.lorriren.sync.usecase.SyncGetState;
import cn.lorriren.sync.usecase.SyncReset;
import cn.lorriren.sync.usecase.SyncTrigger;
import cn.lorriren.user.domain.annotation.UserId;
import cn.lorriren.user.domain.usecase.GetCurrentUser;
import cn.lorriren.user.domain.usecase.GetProfile;
import cn.lorriren.user.domain.usecase.Login;

import dagger.BindsInstance;
import dagger.Component;

import javax.inject.Named;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

/**
 * Every type returned below must be satisfiable from these six modules, the two builder strings or
 * injectable constructors, otherwise Dagger rejects the graph when it is generated.
 */
@Singleton
@Component(modules = {CoreRepositoryModule.class, CvRepositoryModule.class,
        PersistenceRepositoryModule.class, NetworkRepositoryModule.class,
        AppDatabaseModule.class, GenImplRepoModule.class})
public interface AppComponent {
    // DiComponents calls init on this right after building a component for a new media import
    // directory, so initialization runs against the new graph.
    CoreInit coreInit();

    BackupFacade backupFacade();

    SyncTrigger syncTrigger();

    EditAsset editAsset();

    Login login();

    GetLocalAssetsFastId getLocalAssetsFastId();

    AlbumEditMgr albumEditMgr();

    EditPhotoLibConfig editPhotoLibConfig();

    GetPhotoLibConfig getPhotoLibConfig();

    // DiComponents reads the current user's id through this to pick which database to open and
    // clear before a rebuild.
    GetCurrentUser getCurrentUser();

    GetAutoBackupConfig getAutoBackupConfig();

    EditAutoBackupConfig editAutoBackupConfig();

    // Dagger implements this builder. A value set on it is kept for later build calls on the same
    // builder, and DiComponents relies on that when it changes only one of the two strings.
    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder mediaImportDir(@Named("mediaImportDir") @MediaImportDir @Nullable String mediaImportDir);

        /**
         * Required and non-null: build throws IllegalStateException if this setter was never
         * called on the builder.
         */
        @BindsInstance
        Builder userId(@Named("userId") @UserId @NonNull String userId);

        /**
         * Each call returns a new component instance with its own singleton-scoped objects.
         */
        AppComponent build();
    }

    GetFolders getGetFolder();

    AssetEntryMgr assetEntryMgr();

    AssetQueryMgr assetQueryMgr();

    GetFolderAssets getFolderAssets();

    // Both setCvEnable and setTagStoreEnable are switched to false on the old component before
    // DiComponents replaces it.
    SetCvEnable setCvEnable();

    SetTagStoreEnable setTagStoreEnable();

    ExecCvTask execCvTask();

    GetAssetEntry getGetAssetEntry();

    GetTags getTags();

    GetTagsByAsset getTagsByAsset();

    GetAssetSetByTag getAssetSetByTag();

    GetVideoSummary getVideoSummary();

    GetPornInfo getPornInfo();

    GetFace getFace();

    // Repositories such as this one and remoteFaceRepository are handed out directly, not wrapped
    // by a use case.
    ClusterRepository clusterRepository();

    RemoteFaceRepository remoteFaceRepository();

    StartCluster startCluster();

    GetColorParse getColorParse();

    GetCvProgressInfo getCvDebugInfo();

    AddAlbum addAlbum();

    GetAlbums getAlbums();

    EditAlbumAssets editAlbumAsset();

    AssetExtraRepository assetExtraRepository();

    GetAssetExtra getAssetExtra();

    GetLocation getLocation();

    // DiComponents stops the updater returned here before rebuilding for a new media import
    // directory.
    LocationUpdater getLocationUpdateWorker();

    TagStore tagStore();

    AssetStore assetStore();

    LocalMediaStore localMediaStore();

    TemplateStore templateStore();

    DeleteAsset deleteAsset();

    RestoreAsset restoreAsset();

    StartMomentRecommend startMomentRecommend();

    DeleteMoments deleteMoments();

    DeleteAllMoments deleteAllMoments();

    GetMomentById getMomentById();

    MomentMgr momentMgr();

    // @NotNull declares the result non-null to callers and analysis tools.
    @NotNull
    CvRecordRepository cvRecordRepository();

    Search search();

    EnableSearch enableSearch();

    ClearSearch clearSearch();

    GetOKHttpClient getOkHttpClient();

    ExecCategoryTask execCategoryTask();

    ExecAssetScore execAssetScore();

    GetPeopleMarks getPeopleMarks();

    GetPeoples getPeoples();

    PeopleMgr peopleMgr();

    GetAssetEntries getAssetEntries();

    GetAssetTokenUrl getAssetTokenUrl();

    GetAssetEntriesByAssetIds getAssetEntriesByAssetIds();

    StartClusterIncrease startClusterIncrease();

    SpaceSignal spaceSignal();

    FaceRepository faceRepository();

    FaceClusterRelationRepository faceClusterRelationRepository();

    ExecSimilarityFeature execSimilarityTask();

    SimilarityRepository similarityRepository();

    CvSdkRepository cvSdkRepository();

    GetProfile getProfile();

    GetDistance getDistance();

    FaceCutExecutor getFaceCutExecutor();

    DownloadAsset downloadAssets();

    GetAssetEntriesByQuery getAssetEntriesByQuery();

    StartAppRuntimeMonitor startAppRuntimeMonitor();

    SyncSignal syncSignal();

    ClearSyncPullPageToken clearSyncPullPageToken();

    SyncReset syncReset();

    // As with every accessor here, an object obtained before DiComponents rebuilds the component
    // belongs to the old graph. Fetch it again through getAppComponent to reach the current one.
    SyncGetState syncGetState();
}
