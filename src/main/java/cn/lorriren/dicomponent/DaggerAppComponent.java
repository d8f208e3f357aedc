/*
 * Builds and wires the object graph for one user's photo library session: asset and tag stores,
 * computer-vision and people data, moments, sync, search, backup and download. The nested Builder
 * collects the user id, an optional media import directory and four module instances, and then the
 * constructor runs initialize and initialize2, which create every provider in dependency order.
 * Stores, managers and signals are wrapped in DoubleCheck, so each component hands out one shared
 * instance of them. Repository factories backed by the app database are mostly left unwrapped.
 * Accessor methods either return one of those shared instances or build a fresh use-case object
 * around shared dependencies.
 */
package cn.lorriren.dicomponent;

import cn.lorriren.appruntime.entity.BatterySignal;
import cn.lorriren.appruntime.entity.BatterySignal_Factory;
import cn.lorriren.appruntime.entity.ConnectivityMonitor;
import cn.lorriren.appruntime.entity.ConnectivityMonitor_Factory;
import cn.lorriren.appruntime.entity.NetworkSignal;
import cn.lorriren.appruntime.entity.NetworkSignal_Factory;
import cn.lorriren.appruntime.entity.SpaceSignal;
import cn.lorriren.appruntime.entity.SpaceSignal_Factory;
import cn.lorriren.appruntime.entity.SyncSignal;
import cn.lorriren.appruntime.entity.SyncSignal_Factory;
import cn.lorriren.appruntime.entity.WifiSignal;
import cn.lorriren.appruntime.entity.WifiSignal_Factory;
import cn.lorriren.appruntime.usecase.StartAppRuntimeMonitor;
import cn.lorriren.appruntime.usecase.StartAppRuntimeMonitor_Factory;
import cn.lorriren.backupdomain.entity.AutoBackupMgr;
import cn.lorriren.backupdomain.entity.AutoBackupMgr_Factory;
import cn.lorriren.backupdomain.entity.BackupItemMgr;
import cn.lorriren.backupdomain.entity.BackupItemMgr_Factory;
import cn.lorriren.backupdomain.entity.BackupMgr;
import cn.lorriren.backupdomain.entity.BackupMgr_Factory;
import cn.lorriren.backupdomain.entity.BackupSetting;
import cn.lorriren.backupdomain.entity.BackupSetting_Factory;
import cn.lorriren.backupdomain.entity.BackupTaskMgr;
import cn.lorriren.backupdomain.entity.BackupTaskMgr_Factory;
import cn.lorriren.backupdomain.entity.UploadExecutor;
import cn.lorriren.backupdomain.entity.UploadExecutor_Factory;
import cn.lorriren.backupdomain.usecase.BackupFacade;
import cn.lorriren.backupdomain.usecase.BackupFacade_Factory;
import cn.lorriren.core.repoimpl.CoreRepositoryModule;
import cn.lorriren.core.repoimpl.CoreRepositoryModule_BindExifRepositoryFactory;
import cn.lorriren.core.repoimpl.CoreRepositoryModule_BindFileSystemRepositoryFactory;
import cn.lorriren.core.repoimpl.CoreRepositoryModule_BindLocalMediaStoreFactory;
import cn.lorriren.core.repoimpl.CoreRepositoryModule_BindMediaStoreRepositoryFactory;
import cn.lorriren.cv.CvRepositoryModule;
import cn.lorriren.cv.CvRepositoryModule_BindCvSdkRepositoryFactory;
import cn.lorriren.cv.CvRepositoryModule_ProvideCvMgrFactory;
import cn.lorriren.cv.domain.people.entity.CvMgr;
import cn.lorriren.cv.domain.people.entity.CvStore;
import cn.lorriren.cv.domain.people.entity.CvStore_Factory;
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
import cn.lorriren.cv.domain.people.usecase.FaceCutExecutor_Factory;
import cn.lorriren.cv.domain.people.usecase.GetColorParse;
import cn.lorriren.cv.domain.people.usecase.GetCvProgressInfo;
import cn.lorriren.cv.domain.people.usecase.GetCvProgressInfo_Factory;
import cn.lorriren.cv.domain.people.usecase.GetDistance;
import cn.lorriren.cv.domain.people.usecase.GetFace;
import cn.lorriren.cv.domain.people.usecase.GetPornInfo;
import cn.lorriren.cv.domain.people.usecase.GetVideoSummary;
import cn.lorriren.cv.domain.people.usecase.SetCvEnable;
import cn.lorriren.cv.domain.people.usecase.StartCluster;
import cn.lorriren.cv.domain.people.usecase.StartClusterIncrease;
import cn.lorriren.dicomponent.usecase.GetOKHttpClient;
import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.AssetEntryMgr_Factory;
import cn.lorriren.domain.core.model.AssetQueryMgr;
import cn.lorriren.domain.core.model.AssetQueryMgr_Factory;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.model.AssetStore_Factory;
import cn.lorriren.domain.core.model.ChangeMgr;
import cn.lorriren.domain.core.model.ChangeMgr_Factory;
import cn.lorriren.domain.core.model.ConfigStore;
import cn.lorriren.domain.core.model.ConfigStore_Factory;
import cn.lorriren.domain.core.model.LocalEntryStore;
import cn.lorriren.domain.core.model.LocalEntryStore_Factory;
import cn.lorriren.domain.core.model.LocalMediaStore;
import cn.lorriren.domain.core.model.LocationStore;
import cn.lorriren.domain.core.model.LocationStore_Factory;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.core.model.TagStore_Factory;
import cn.lorriren.domain.core.repository.AssetExtraRepository;
import cn.lorriren.domain.core.repository.ExifRepository;
import cn.lorriren.domain.core.repository.FileSystemRepository;
import cn.lorriren.domain.core.repository.MediaStoreRepository;
import cn.lorriren.domain.core.usecase.AddAlbum;
import cn.lorriren.domain.core.usecase.AlbumEditMgr;
import cn.lorriren.domain.core.usecase.CoreInit;
import cn.lorriren.domain.core.usecase.CoreInit_Factory;
import cn.lorriren.domain.core.usecase.DeleteAsset;
import cn.lorriren.domain.core.usecase.EditAlbumAssets;
import cn.lorriren.domain.core.usecase.EditAlbumAssets_Factory;
import cn.lorriren.domain.core.usecase.EditAsset;
import cn.lorriren.domain.core.usecase.EditAutoBackupConfig;
import cn.lorriren.domain.core.usecase.EditPhotoLibConfig;
import cn.lorriren.domain.core.usecase.GetAlbums;
import cn.lorriren.domain.core.usecase.GetAssetEntries;
import cn.lorriren.domain.core.usecase.GetAssetEntriesByAssetIds;
import cn.lorriren.domain.core.usecase.GetAssetEntriesByAssetIds_Factory;
import cn.lorriren.domain.core.usecase.GetAssetEntriesByQuery;
import cn.lorriren.domain.core.usecase.GetAssetEntriesByQuery_Factory;
import cn.lorriren.domain.core.usecase.GetAssetEntries_Factory;
import cn.lorriren.domain.core.usecase.GetAssetEntry;
import cn.lorriren.domain.core.usecase.GetAssetExtra;
import cn.lorriren.domain.core.usecase.GetAssetSetByTag;
import cn.lorriren.domain.core.usecase.GetAssetTokenUrl;
import cn.lorriren.domain.core.usecase.GetAutoBackupConfig;
import cn.lorriren.domain.core.usecase.GetFolderAssets;
import cn.lorriren.domain.core.usecase.GetFolders;
import cn.lorriren.domain.core.usecase.GetFolders_Factory;
import cn.lorriren.domain.core.usecase.GetLocalAssetsFastId;
import cn.lorriren.domain.core.usecase.GetLocation;
import cn.lorriren.domain.core.usecase.GetLocation_Factory;
import cn.lorriren.domain.core.usecase.GetPhotoLibConfig;
import cn.lorriren.domain.core.usecase.GetTags;
import cn.lorriren.domain.core.usecase.GetTagsByAsset;
import cn.lorriren.domain.core.usecase.GetTagsByAsset_Factory;
import cn.lorriren.domain.core.usecase.RestoreAsset;
import cn.lorriren.domain.core.usecase.SetTagStoreEnable;
import cn.lorriren.domain.people.entity.PeopleMgr;
import cn.lorriren.domain.people.entity.PeopleMgr_Factory;
import cn.lorriren.domain.people.entity.PeopleStore;
import cn.lorriren.domain.people.entity.PeopleStore_Factory;
import cn.lorriren.domain.people.repository.ClusterRepository;
import cn.lorriren.domain.people.usecase.GetPeopleMarks;
import cn.lorriren.domain.people.usecase.GetPeoples;
import cn.lorriren.domain.update.LocationUpdater;
import cn.lorriren.domain.update.LocationUpdater_Factory;
import cn.lorriren.download.DownloadItemMgr;
import cn.lorriren.download.DownloadItemMgr_Factory;
import cn.lorriren.download.DownloadTaskMgr;
import cn.lorriren.download.DownloadTaskMgr_Factory;
import cn.lorriren.download.entity.DownloadSetting;
import cn.lorriren.download.entity.DownloadSetting_Factory;
import cn.lorriren.download.usecase.DownloadAsset;
import cn.lorriren.download.usecase.DownloadAsset_Factory;
import cn.lorriren.moment.domain.entity.AssetImporter;
import cn.lorriren.moment.domain.entity.AssetImporter_Factory;
import cn.lorriren.moment.domain.entity.TemplateExecutor_Factory;
import cn.lorriren.moment.domain.model.TemplateStore;
import cn.lorriren.moment.domain.model.TemplateStore_Factory;
import cn.lorriren.moment.domain.sqldb.MomentAssetsRepository;
import cn.lorriren.moment.domain.sqldb.MomentAssetsRepository_Factory;
import cn.lorriren.moment.domain.usecase.DeleteAllMoments;
import cn.lorriren.moment.domain.usecase.DeleteAllMoments_Factory;
import cn.lorriren.moment.domain.usecase.DeleteMoments;
import cn.lorriren.moment.domain.usecase.DeleteMoments_Factory;
import cn.lorriren.moment.domain.usecase.GetMomentById;
import cn.lorriren.moment.domain.usecase.GetMomentById_Factory;
import cn.lorriren.moment.domain.usecase.MomentMgr;
import cn.lorriren.moment.domain.usecase.MomentMgr_Factory;
import cn.lorriren.moment.domain.usecase.StartMomentRecommend;
import cn.lorriren.moment.domain.usecase.StartMomentRecommend_Factory;
import cn.lorriren.network.repository.BackupUploadRepositoryImpl_Factory;
import cn.lorriren.network.repository.RemoteChangeRepositoryImpl_Factory;
import cn.lorriren.network.repository.RemoteFaceRepositoryImpl;
import cn.lorriren.network.repository.RemoteRepositoryImpl;
import cn.lorriren.network.repository.RemoteRepositoryImpl_Factory;
import cn.lorriren.repository.persistent.AlbumRepositoryImpl;
import cn.lorriren.repository.persistent.AlbumRepositoryImpl_Factory;
import cn.lorriren.repository.persistent.AppDatabase;
import cn.lorriren.repository.persistent.AppDatabaseModule;
import cn.lorriren.repository.persistent.AppDatabaseModule_ProvideAppDatabaseFactory;
import cn.lorriren.repository.persistent.AssetEntryRelationRepositoryImpl_Factory;
import cn.lorriren.repository.persistent.AssetExtraRepositoryImpl;
import cn.lorriren.repository.persistent.AssetExtraRepositoryImpl_Factory;
import cn.lorriren.repository.persistent.AssetRepositoryImpl;
import cn.lorriren.repository.persistent.AssetRepositoryImpl_Factory;
import cn.lorriren.repository.persistent.AutoBackupRepoImpl_Factory;
import cn.lorriren.repository.persistent.BackupTaskRepositoryImpl_Factory;
import cn.lorriren.repository.persistent.ClusterRepositoryImpl;
import cn.lorriren.repository.persistent.ClusterRepositoryImpl_Factory;
import cn.lorriren.repository.persistent.ConfigRepositoryImpl_Factory;
import cn.lorriren.repository.persistent.CvRecordRepositoryImpl;
import cn.lorriren.repository.persistent.CvRecordRepositoryImpl_Factory;
import cn.lorriren.repository.persistent.DownloadTaskRepositoryImpl_Factory;
import cn.lorriren.repository.persistent.FaceClusterRelationRepoImpl;
import cn.lorriren.repository.persistent.FaceClusterRelationRepoImpl_Factory;
import cn.lorriren.repository.persistent.FaceRepositoryImpl;
import cn.lorriren.repository.persistent.FaceRepositoryImpl_Factory;
import cn.lorriren.repository.persistent.MomentRepositoryImpl;
import cn.lorriren.repository.persistent.MomentRepositoryImpl_Factory;
import cn.lorriren.repository.persistent.PeopleMarkRepositoryImpl;
import cn.lorriren.repository.persistent.PeopleMarkRepositoryImpl_Factory;
import cn.lorriren.repository.persistent.RemoteProfileRepositoryImpl;
import cn.lorriren.repository.persistent.SearchIndexRepositoryImpl_Factory;
import cn.lorriren.repository.persistent.SimilarityRepositoryImpl;
import cn.lorriren.repository.persistent.SyncActionRepoImpl_Factory;
import cn.lorriren.repository.persistent.TagAssetRelationRepositoryImpl_Factory;
import cn.lorriren.repository.persistent.TagRepositoryImpl_Factory;
import cn.lorriren.repository.persistent.TemplateRepositoryImpl_Factory;
import cn.lorriren.repository.persistent.UserStateRepositoryImpl;
import cn.lorriren.repository.persistent.UserStateRepositoryImpl_Factory;
import cn.lorriren.searchdomain.entity.AlbumSearch;
import cn.lorriren.searchdomain.entity.AlbumSearch_Factory;
import cn.lorriren.searchdomain.entity.CategorySearch;
import cn.lorriren.searchdomain.entity.CategorySearch_Factory;
import cn.lorriren.searchdomain.entity.ColorSearch;
import cn.lorriren.searchdomain.entity.ColorSearch_Factory;
import cn.lorriren.searchdomain.entity.Dictionary;
import cn.lorriren.searchdomain.entity.Dictionary_Factory;
import cn.lorriren.searchdomain.entity.LocationSearch;
import cn.lorriren.searchdomain.entity.LocationSearch_Factory;
import cn.lorriren.searchdomain.entity.MimeSearch;
import cn.lorriren.searchdomain.entity.MimeSearch_Factory;
import cn.lorriren.searchdomain.entity.MomentSearch;
import cn.lorriren.searchdomain.entity.MomentSearch_Factory;
import cn.lorriren.searchdomain.entity.PeopleSearch;
import cn.lorriren.searchdomain.entity.PeopleSearch_Factory;
import cn.lorriren.searchdomain.entity.SearchMgr;
import cn.lorriren.searchdomain.entity.SearchMgr_Factory;
import cn.lorriren.searchdomain.entity.TimeSearch;
import cn.lorriren.searchdomain.entity.TimeSearch_Factory;
import cn.lorriren.searchdomain.entity.Tokenizer;
import cn.lorriren.searchdomain.entity.Tokenizer_Factory;
import cn.lorriren.searchdomain.entity.TypeSearch;
import cn.lorriren.searchdomain.entity.TypeSearch_Factory;
import cn.lorriren.searchdomain.usecase.ClearSearch;
import cn.lorriren.searchdomain.usecase.ClearSearch_Factory;
import cn.lorriren.searchdomain.usecase.EnableSearch;
import cn.lorriren.searchdomain.usecase.EnableSearch_Factory;
import cn.lorriren.searchdomain.usecase.Search;
import cn.lorriren.searchdomain.usecase.Search_Factory;
import cn.lorriren.sync.entity.ActionMapper_Factory;
import cn.lorriren.sync.entity.SyncCheck;
import cn.lorriren.sync.entity.SyncCheck_Factory;
import cn.lorriren.sync.entity.SyncMgr;
import cn.lorriren.sync.entity.SyncMgr_Factory;
import cn.lorriren.sync.entity.SyncPull;
import cn.lorriren.sync.entity.SyncPull_Factory;
import cn.lorriren.sync.entity.SyncPush;
import cn.lorriren.sync.entity.SyncPush_Factory;
import cn.lorriren.sync.usecase.ClearSyncPullPageToken;
import cn.lorriren.sync.usecase.SyncGetState;
import cn.lorriren.sync.usecase.SyncGetState_Factory;
import cn.lorriren.sync.usecase.SyncReset;
import cn.lorriren.sync.usecase.SyncReset_Factory;
import cn.lorriren.sync.usecase.SyncTrigger;
import cn.lorriren.sync.usecase.SyncTrigger_Factory;
import cn.lorriren.user.domain.usecase.GetCurrentUser;
import cn.lorriren.user.domain.usecase.GetProfile;
import cn.lorriren.user.domain.usecase.Login;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Implements the AppComponent interface. Every accessor returns either a provider's cached object
 * or a new object built on each call, so callers must not assume two calls give the same instance
 * unless the accessor reads a DoubleCheck-wrapped provider.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Kept as the concrete factory type and not wrapped in DoubleCheck, so SyncMgr receives a
   * factory whose get() calls are not cached by this component.
   */
  private ActionMapper_Factory actionMapperProvider;

  private AlbumRepositoryImpl_Factory albumRepositoryImplProvider;

  private Provider<AlbumSearch> albumSearchProvider;

  /**
   * Copied from the builder near the end of initialize and read only by getAppDatabase, which also
   * needs userId. Both are set before any accessor can run, because the constructor finishes
   * initialize first.
   */
  private AppDatabaseModule appDatabaseModule;

  /**
   * One of the most widely shared singletons. Stores, search, backup, download and moment
   * providers all take it, and many accessors and getClusterRepositoryImpl call its get()
   * directly.
   */
  private Provider<AssetEntryMgr> assetEntryMgrProvider;

  private AssetEntryRelationRepositoryImpl_Factory assetEntryRelationRepositoryImplProvider;

  private AssetExtraRepositoryImpl_Factory assetExtraRepositoryImplProvider;

  private Provider<AssetImporter> assetImporterProvider;

  private Provider<AssetQueryMgr> assetQueryMgrProvider;

  private AssetRepositoryImpl_Factory assetRepositoryImplProvider;

  /**
   * The shared asset store. It is also reached outside the provider chain by accessors such as
   * editAsset and getRemoteFaceRepositoryImpl, which all see the same cached instance.
   */
  private Provider<AssetStore> assetStoreProvider;

  private Provider<AutoBackupMgr> autoBackupMgrProvider;

  private AutoBackupRepoImpl_Factory autoBackupRepoImplProvider;

  private Provider<BackupFacade> backupFacadeProvider;

  private Provider<BackupItemMgr> backupItemMgrProvider;

  private Provider<BackupMgr> backupMgrProvider;

  private Provider<BackupSetting> backupSettingProvider;

  private Provider<BackupTaskMgr> backupTaskMgrProvider;

  private BackupTaskRepositoryImpl_Factory backupTaskRepositoryImplProvider;

  private BackupUploadRepositoryImpl_Factory backupUploadRepositoryImplProvider;

  private Provider<BatterySignal> batterySignalProvider;

  private Provider<CvSdkRepository> bindCvSdkRepositoryProvider;

  private Provider<ExifRepository> bindExifRepositoryProvider;

  private Provider<FileSystemRepository> bindFileSystemRepositoryProvider;

  private Provider<LocalMediaStore> bindLocalMediaStoreProvider;

  private Provider<MediaStoreRepository> bindMediaStoreRepositoryProvider;

  private Provider<CategorySearch> categorySearchProvider;

  private Provider<ChangeMgr> changeMgrProvider;

  private Provider<ClearSearch> clearSearchProvider;

  private ClusterRepositoryImpl_Factory clusterRepositoryImplProvider;

  private Provider<ColorSearch> colorSearchProvider;

  private ConfigRepositoryImpl_Factory configRepositoryImplProvider;

  private Provider<ConfigStore> configStoreProvider;

  private Provider<ConnectivityMonitor> connectivityMonitorProvider;

  private Provider<CoreInit> coreInitProvider;

  private CvRecordRepositoryImpl_Factory cvRecordRepositoryImplProvider;

  private Provider<CvStore> cvStoreProvider;

  private DeleteAllMoments_Factory deleteAllMomentsProvider;

  private DeleteMoments_Factory deleteMomentsProvider;

  private Provider<Dictionary> dictionaryProvider;

  private Provider<DownloadAsset> downloadAssetProvider;

  private Provider<DownloadItemMgr> downloadItemMgrProvider;

  private Provider<DownloadSetting> downloadSettingProvider;

  private Provider<DownloadTaskMgr> downloadTaskMgrProvider;

  private DownloadTaskRepositoryImpl_Factory downloadTaskRepositoryImplProvider;

  private EditAlbumAssets_Factory editAlbumAssetsProvider;

  private Provider<EnableSearch> enableSearchProvider;

  private FaceClusterRelationRepoImpl_Factory faceClusterRelationRepoImplProvider;

  private Provider<FaceCutExecutor> faceCutExecutorProvider;

  private FaceRepositoryImpl_Factory faceRepositoryImplProvider;

  private Provider<GetAssetEntriesByAssetIds> getAssetEntriesByAssetIdsProvider;

  private Provider<GetAssetEntriesByQuery> getAssetEntriesByQueryProvider;

  private Provider<GetAssetEntries> getAssetEntriesProvider;

  private Provider<GetCvProgressInfo> getCvProgressInfoProvider;

  private GetFolders_Factory getFoldersProvider;

  private GetLocation_Factory getLocationProvider;

  private GetMomentById_Factory getMomentByIdProvider;

  private GetTagsByAsset_Factory getTagsByAssetProvider;

  private Provider<LocalEntryStore> localEntryStoreProvider;

  private Provider<LocationSearch> locationSearchProvider;

  private Provider<LocationStore> locationStoreProvider;

  private Provider<LocationUpdater> locationUpdaterProvider;

  /**
   * May hold null, because the builder does not require a media import directory. The local media
   * store factory receives this provider and therefore must cope with a null directory.
   */
  private Provider<String> mediaImportDirProvider;

  private Provider<MimeSearch> mimeSearchProvider;

  private Provider<MomentAssetsRepository> momentAssetsRepositoryProvider;

  private Provider<MomentMgr> momentMgrProvider;

  private MomentRepositoryImpl_Factory momentRepositoryImplProvider;

  private Provider<MomentSearch> momentSearchProvider;

  private Provider<NetworkSignal> networkSignalProvider;

  private PeopleMarkRepositoryImpl_Factory peopleMarkRepositoryImplProvider;

  private Provider<PeopleMgr> peopleMgrProvider;

  private Provider<PeopleSearch> peopleSearchProvider;

  private Provider<PeopleStore> peopleStoreProvider;

  /**
   * The root of every database-backed repository factory in initialize. It closes over the
   * builder's module and the userIdProvider, so all those repositories are tied to the one user
   * id.
   */
  private AppDatabaseModule_ProvideAppDatabaseFactory provideAppDatabaseProvider;

  /**
   * Cached CvMgr from the CV module. It is shared by GetCvProgressInfo through its provider and by
   * each SetCvEnable built in setCvEnable.
   */
  private Provider<CvMgr> provideCvMgrProvider;

  /**
   * Cached OkHttpClient. Every GetOKHttpClient handed out by getOkHttpClient wraps this same
   * client.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private RemoteChangeRepositoryImpl_Factory remoteChangeRepositoryImplProvider;

  private SearchIndexRepositoryImpl_Factory searchIndexRepositoryImplProvider;

  private Provider<SearchMgr> searchMgrProvider;

  private Provider<Search> searchProvider;

  private Provider<SpaceSignal> spaceSignalProvider;

  private Provider<StartAppRuntimeMonitor> startAppRuntimeMonitorProvider;

  private Provider<StartMomentRecommend> startMomentRecommendProvider;

  private SyncActionRepoImpl_Factory syncActionRepoImplProvider;

  private Provider<SyncCheck> syncCheckProvider;

  private Provider<SyncGetState> syncGetStateProvider;

  private Provider<SyncMgr> syncMgrProvider;

  private Provider<SyncPull> syncPullProvider;

  private Provider<SyncPush> syncPushProvider;

  private Provider<SyncReset> syncResetProvider;

  private Provider<SyncSignal> syncSignalProvider;

  private Provider<SyncTrigger> syncTriggerProvider;

  private TagAssetRelationRepositoryImpl_Factory tagAssetRelationRepositoryImplProvider;

  private TagRepositoryImpl_Factory tagRepositoryImplProvider;

  private Provider<TagStore> tagStoreProvider;

  private TemplateExecutor_Factory templateExecutorProvider;

  private Provider<TemplateStore> templateStoreProvider;

  private Provider<TimeSearch> timeSearchProvider;

  private Provider<Tokenizer> tokenizerProvider;

  private Provider<TypeSearch> typeSearchProvider;

  private Provider<UploadExecutor> uploadExecutorProvider;

  /**
   * Plain copy of the builder's user id, used by getAppDatabase when it calls the module outside
   * any provider.
   */
  private String userId;

  /**
   * Constant provider for the user id. The database factory reads it on each get().
   */
  private Provider<String> userIdProvider;

  /**
   * Unlike the other repository implementations, this one is wrapped in DoubleCheck. SyncPull and
   * every ClearSyncPullPageToken therefore share one UserStateRepositoryImpl.
   */
  private Provider<UserStateRepositoryImpl> userStateRepositoryImplProvider;

  private Provider<WifiSignal> wifiSignalProvider;

  /**
   * The two initialize steps must run in this order: initialize2 passes providers such as
   * momentRepositoryImplProvider and startMomentRecommendProvider, which exist only after
   * initialize has set them. Until both return, the fields it reads are null.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
    initialize2(builder);
  }

  /**
   * Entry point for callers. build() must be called on the returned builder, after userId(...), to
   * get a component.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Asks the module for the database on every call, using the module and userId copied in
   * initialize. Nothing here caches the result, so whether repeated calls give the same database
   * depends on the module.
   */
  private AppDatabase getAppDatabase() {
    return AppDatabaseModule_ProvideAppDatabaseFactory.proxyProvideAppDatabase(appDatabaseModule, userId);
  }

  /**
   * Builds a new AlbumRepositoryImpl on each call. It is separate from
   * albumRepositoryImplProvider, which the sync, search and backup providers use inside the graph.
   */
  private AlbumRepositoryImpl getAlbumRepositoryImpl() {
    return new AlbumRepositoryImpl(getAppDatabase());
  }

  private FaceRepositoryImpl getFaceRepositoryImpl() {
    return new FaceRepositoryImpl(getAppDatabase());
  }

  private PeopleMarkRepositoryImpl getPeopleMarkRepositoryImpl() {
    return new PeopleMarkRepositoryImpl(getAppDatabase());
  }

  private CvRecordRepositoryImpl getCvRecordRepositoryImpl() {
    return new CvRecordRepositoryImpl(getAppDatabase());
  }

  private AssetExtraRepositoryImpl getAssetExtraRepositoryImpl() {
    return new AssetExtraRepositoryImpl(getAppDatabase());
  }

  private MomentRepositoryImpl getMomentRepositoryImpl() {
    return new MomentRepositoryImpl(getAppDatabase());
  }

  /**
   * Builds a new ClusterRepositoryImpl, with its own new FaceRepositoryImpl, but shares the cached
   * AssetEntryMgr. So two calls yield different repositories over the same entry manager.
   */
  private ClusterRepositoryImpl getClusterRepositoryImpl() {
    return new ClusterRepositoryImpl(getAppDatabase(), getFaceRepositoryImpl(), assetEntryMgrProvider.get());
  }

  private FaceClusterRelationRepoImpl getFaceClusterRelationRepoImpl() {
    return new FaceClusterRelationRepoImpl(getAppDatabase());
  }

  private SimilarityRepositoryImpl getSimilarityRepositoryImpl() {
    return new SimilarityRepositoryImpl(getAppDatabase());
  }

  private AssetRepositoryImpl getAssetRepositoryImpl() {
    return new AssetRepositoryImpl(getAppDatabase());
  }

  /**
   * Combines a fresh AssetRepositoryImpl with the shared AssetStore. It is the only place in this
   * component where a RemoteFaceRepositoryImpl is built.
   */
  private RemoteFaceRepositoryImpl getRemoteFaceRepositoryImpl() {
    return new RemoteFaceRepositoryImpl(getAssetRepositoryImpl(), assetStoreProvider.get());
  }

  /**
   * Creates providers strictly in dependency order. Each factory receives the current value of the
   * fields passed to it, so moving a line above the assignment of something it uses would hand
   * that factory null. The raw (Provider) casts let a factory typed for an implementation class be
   * passed where a provider of the repository interface is expected.
   */
  private void initialize(final Builder builder) {
    // InstanceFactory.create rejects null. build() has already thrown if userId was never set, so
    // this always receives a real id.
    this.userIdProvider = InstanceFactory.create(builder.userId);
    this.provideAppDatabaseProvider = AppDatabaseModule_ProvideAppDatabaseFactory.create(builder.appDatabaseModule, userIdProvider);
    // Not wrapped in DoubleCheck, so no caching is applied here. The stores built on it, such as
    // AssetStore and LocationStore, are cached instead.
    this.assetRepositoryImplProvider = AssetRepositoryImpl_Factory.create(provideAppDatabaseProvider);
    // ChangeMgr takes no dependencies and is shared by the asset store, people manager, sync
    // manager, album editing and auto backup. This lets them all observe one change manager.
    this.changeMgrProvider = DoubleCheck.provider(ChangeMgr_Factory.create());
    // Example of the caching: the first assetStoreProvider.get() builds an AssetStore from the
    // asset repository factory and the cached ChangeMgr, and every later get() returns that same
    // AssetStore.
    this.assetStoreProvider = DoubleCheck.provider(AssetStore_Factory.create((Provider) assetRepositoryImplProvider, changeMgrProvider));
    this.bindFileSystemRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_BindFileSystemRepositoryFactory.create(builder.coreRepositoryModule));
    this.bindMediaStoreRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_BindMediaStoreRepositoryFactory.create(builder.coreRepositoryModule));
    // createNullable accepts a null directory, matching the builder, where mediaImportDir is
    // optional.
    this.mediaImportDirProvider = InstanceFactory.createNullable(builder.mediaImportDir);
    // The local media store needs the file system and media store repositories and the import
    // directory, so those three providers must be assigned above it.
    this.bindLocalMediaStoreProvider = DoubleCheck.provider(CoreRepositoryModule_BindLocalMediaStoreFactory.create(builder.coreRepositoryModule, bindFileSystemRepositoryProvider, bindMediaStoreRepositoryProvider, mediaImportDirProvider));
    this.assetEntryRelationRepositoryImplProvider = AssetEntryRelationRepositoryImpl_Factory.create(provideAppDatabaseProvider);
    this.bindExifRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_BindExifRepositoryFactory.create(builder.coreRepositoryModule));
    this.assetExtraRepositoryImplProvider = AssetExtraRepositoryImpl_Factory.create(provideAppDatabaseProvider);
    // Depends on the local media store, asset store and EXIF repository, which is why those are
    // created just before it.
    this.localEntryStoreProvider = DoubleCheck.provider(LocalEntryStore_Factory.create(bindLocalMediaStoreProvider, (Provider) assetEntryRelationRepositoryImplProvider, assetStoreProvider, bindExifRepositoryProvider, (Provider) assetExtraRepositoryImplProvider));
    this.configRepositoryImplProvider = ConfigRepositoryImpl_Factory.create(provideAppDatabaseProvider);
    this.autoBackupRepoImplProvider = AutoBackupRepoImpl_Factory.create(provideAppDatabaseProvider);
    this.configStoreProvider = DoubleCheck.provider(ConfigStore_Factory.create((Provider) configRepositoryImplProvider, (Provider) autoBackupRepoImplProvider));
    // AssetEntryMgr joins the asset store, the local entry store and the config store. It must
    // exist before the location updater, the CV store, the people store and the query manager,
    // which all take it.
    this.assetEntryMgrProvider = DoubleCheck.provider(AssetEntryMgr_Factory.create(assetStoreProvider, localEntryStoreProvider, configStoreProvider));
    this.locationStoreProvider = DoubleCheck.provider(LocationStore_Factory.create((Provider) assetRepositoryImplProvider));
    // RemoteRepositoryImpl_Factory.create() is called inline and not kept in a field, so only the
    // location updater holds that factory.
    this.locationUpdaterProvider = DoubleCheck.provider(LocationUpdater_Factory.create(assetStoreProvider, assetEntryMgrProvider, locationStoreProvider, (Provider) RemoteRepositoryImpl_Factory.create()));
    this.tagAssetRelationRepositoryImplProvider = TagAssetRelationRepositoryImpl_Factory.create(provideAppDatabaseProvider);
    this.tagRepositoryImplProvider = TagRepositoryImpl_Factory.create(provideAppDatabaseProvider);
    this.tagStoreProvider = DoubleCheck.provider(TagStore_Factory.create((Provider) tagAssetRelationRepositoryImplProvider, (Provider) tagRepositoryImplProvider));
    this.coreInitProvider = DoubleCheck.provider(CoreInit_Factory.create(locationUpdaterProvider, assetEntryMgrProvider, tagStoreProvider));
    // These two copies feed getAppDatabase. They are set here, not in the constructor, and every
    // accessor that builds a repository directly relies on them.
    this.appDatabaseModule = builder.appDatabaseModule;
    this.userId = builder.userId;
    this.bindCvSdkRepositoryProvider = DoubleCheck.provider(CvRepositoryModule_BindCvSdkRepositoryFactory.create(builder.cvRepositoryModule));
    this.faceRepositoryImplProvider = FaceRepositoryImpl_Factory.create(provideAppDatabaseProvider);
    this.cvRecordRepositoryImplProvider = CvRecordRepositoryImpl_Factory.create(provideAppDatabaseProvider);
    // The unwrapped cluster repository factory takes the cached AssetEntryMgr. This mirrors what
    // getClusterRepositoryImpl does for the accessors.
    this.clusterRepositoryImplProvider = ClusterRepositoryImpl_Factory.create(provideAppDatabaseProvider, (Provider) faceRepositoryImplProvider, assetEntryMgrProvider);
    this.faceClusterRelationRepoImplProvider = FaceClusterRelationRepoImpl_Factory.create(provideAppDatabaseProvider);
    // The CV store pulls together the CV SDK, face, record, cluster and face-cluster repositories
    // with the shared tag, asset entry and asset stores. The tag store and entry manager must
    // therefore already be built.
    this.cvStoreProvider = DoubleCheck.provider(CvStore_Factory.create(bindCvSdkRepositoryProvider, (Provider) faceRepositoryImplProvider, (Provider) cvRecordRepositoryImplProvider, assetEntryMgrProvider, (Provider) clusterRepositoryImplProvider, tagStoreProvider, (Provider) faceClusterRelationRepoImplProvider, assetStoreProvider));
    this.peopleMarkRepositoryImplProvider = PeopleMarkRepositoryImpl_Factory.create(provideAppDatabaseProvider);
    this.peopleStoreProvider = DoubleCheck.provider(PeopleStore_Factory.create((Provider) clusterRepositoryImplProvider, (Provider) peopleMarkRepositoryImplProvider, tagStoreProvider, assetEntryMgrProvider));
    this.peopleMgrProvider = DoubleCheck.provider(PeopleMgr_Factory.create((Provider) clusterRepositoryImplProvider, peopleStoreProvider, changeMgrProvider, assetEntryMgrProvider, (Provider) peopleMarkRepositoryImplProvider));
    // The CV module supplies CvMgr without any other providers, so its position only matters for
    // GetCvProgressInfo and setCvEnable, which come later.
    this.provideCvMgrProvider = DoubleCheck.provider(CvRepositoryModule_ProvideCvMgrFactory.create(builder.cvRepositoryModule));
    // Unwrapped GetFolders factory used only as an input to the query manager. The getGetFolder
    // accessor builds its own GetFolders directly.
    this.getFoldersProvider = GetFolders_Factory.create(localEntryStoreProvider);
    // AssetQueryMgr needs the people store and the folder factory, so it cannot be created before
    // them. The asset entry listing and query use cases, asset importing, auto backup and moments
    // all share this instance.
    this.assetQueryMgrProvider = DoubleCheck.provider(AssetQueryMgr_Factory.create(assetEntryMgrProvider, tagStoreProvider, peopleStoreProvider, configStoreProvider, getFoldersProvider));
    this.getAssetEntriesProvider = DoubleCheck.provider(GetAssetEntries_Factory.create(assetQueryMgrProvider));
    this.getAssetEntriesByQueryProvider = DoubleCheck.provider(GetAssetEntriesByQuery_Factory.create(assetQueryMgrProvider));
    this.getAssetEntriesByAssetIdsProvider = DoubleCheck.provider(GetAssetEntriesByAssetIds_Factory.create(assetEntryMgrProvider));
    this.getCvProgressInfoProvider = DoubleCheck.provider(GetCvProgressInfo_Factory.create(provideCvMgrProvider, localEntryStoreProvider));
    this.faceCutExecutorProvider = DoubleCheck.provider(FaceCutExecutor_Factory.create((Provider) faceRepositoryImplProvider, assetStoreProvider, assetEntryMgrProvider));
    this.momentAssetsRepositoryProvider = DoubleCheck.provider(MomentAssetsRepository_Factory.create());
    this.getLocationProvider = GetLocation_Factory.create(locationStoreProvider);
    // The importer reads locations through the unwrapped GetLocation factory and moment assets
    // through the cached MomentAssetsRepository.
    this.assetImporterProvider = DoubleCheck.provider(AssetImporter_Factory.create(assetQueryMgrProvider, momentAssetsRepositoryProvider, tagStoreProvider, (Provider) assetExtraRepositoryImplProvider, peopleStoreProvider, getLocationProvider));
    // Left unwrapped and handed only to StartMomentRecommend, so that use case holds the factory
    // itself.
    this.templateExecutorProvider = TemplateExecutor_Factory.create(momentAssetsRepositoryProvider, assetStoreProvider);
    // TemplateRepositoryImpl_Factory.create() is called inline and takes no database, unlike the
    // other repository factories here.
    this.templateStoreProvider = DoubleCheck.provider(TemplateStore_Factory.create((Provider) TemplateRepositoryImpl_Factory.create()));
    this.momentRepositoryImplProvider = MomentRepositoryImpl_Factory.create(provideAppDatabaseProvider);
    this.startMomentRecommendProvider = DoubleCheck.provider(StartMomentRecommend_Factory.create(assetImporterProvider, templateExecutorProvider, templateStoreProvider, (Provider) momentRepositoryImplProvider, momentAssetsRepositoryProvider, tagStoreProvider, assetEntryMgrProvider, assetStoreProvider));
    this.remoteChangeRepositoryImplProvider = RemoteChangeRepositoryImpl_Factory.create(assetStoreProvider, (Provider) assetExtraRepositoryImplProvider);
    // Cached so that the sync pull and the ClearSyncPullPageToken objects work on the same user
    // state repository instance.
    this.userStateRepositoryImplProvider = DoubleCheck.provider(UserStateRepositoryImpl_Factory.create(provideAppDatabaseProvider));
    this.albumRepositoryImplProvider = AlbumRepositoryImpl_Factory.create(provideAppDatabaseProvider);
    // Sync pull applies remote changes through the asset store, people manager, tag store and
    // several repositories, so all of those providers must be assigned first.
    this.syncPullProvider = DoubleCheck.provider(SyncPull_Factory.create((Provider) remoteChangeRepositoryImplProvider, assetStoreProvider, peopleMgrProvider, tagStoreProvider, (Provider) userStateRepositoryImplProvider, (Provider) assetRepositoryImplProvider, (Provider) albumRepositoryImplProvider, (Provider) assetExtraRepositoryImplProvider));
    this.syncActionRepoImplProvider = SyncActionRepoImpl_Factory.create(provideAppDatabaseProvider);
    this.syncPushProvider = DoubleCheck.provider(SyncPush_Factory.create((Provider) syncActionRepoImplProvider, (Provider) remoteChangeRepositoryImplProvider));
    this.syncCheckProvider = DoubleCheck.provider(SyncCheck_Factory.create((Provider) remoteChangeRepositoryImplProvider, assetStoreProvider));
    this.networkSignalProvider = DoubleCheck.provider(NetworkSignal_Factory.create());
    this.syncSignalProvider = DoubleCheck.provider(SyncSignal_Factory.create());
    this.actionMapperProvider = ActionMapper_Factory.create(assetStoreProvider, (Provider) albumRepositoryImplProvider, (Provider) peopleMarkRepositoryImplProvider);
    // SyncMgr ties pull, push and check together with the change manager, the action repository,
    // the network and sync signals and the action mapper. SyncTrigger and SyncGetState wrap this
    // cached manager, while SyncReset works on the sync pull directly.
    this.syncMgrProvider = DoubleCheck.provider(SyncMgr_Factory.create(syncPullProvider, syncPushProvider, syncCheckProvider, changeMgrProvider, (Provider) syncActionRepoImplProvider, networkSignalProvider, syncSignalProvider, actionMapperProvider));
    this.syncTriggerProvider = DoubleCheck.provider(SyncTrigger_Factory.create(syncMgrProvider));
    this.syncGetStateProvider = DoubleCheck.provider(SyncGetState_Factory.create(syncMgrProvider));
    // SyncReset depends only on the sync pull, not on SyncMgr.
    this.syncResetProvider = DoubleCheck.provider(SyncReset_Factory.create(syncPullProvider));
    this.spaceSignalProvider = DoubleCheck.provider(SpaceSignal_Factory.create());
    this.dictionaryProvider = DoubleCheck.provider(Dictionary_Factory.create());
    this.categorySearchProvider = DoubleCheck.provider(CategorySearch_Factory.create(tagStoreProvider, dictionaryProvider));
    this.albumSearchProvider = DoubleCheck.provider(AlbumSearch_Factory.create(tagStoreProvider, (Provider) albumRepositoryImplProvider, dictionaryProvider));
    this.colorSearchProvider = DoubleCheck.provider(ColorSearch_Factory.create(tagStoreProvider, dictionaryProvider));
    this.peopleSearchProvider = DoubleCheck.provider(PeopleSearch_Factory.create(peopleStoreProvider, dictionaryProvider));
    this.locationSearchProvider = DoubleCheck.provider(LocationSearch_Factory.create(locationStoreProvider));
    this.typeSearchProvider = DoubleCheck.provider(TypeSearch_Factory.create(dictionaryProvider));
    this.timeSearchProvider = DoubleCheck.provider(TimeSearch_Factory.create(dictionaryProvider));
    this.mimeSearchProvider = DoubleCheck.provider(MimeSearch_Factory.create(dictionaryProvider));
    this.momentSearchProvider = DoubleCheck.provider(MomentSearch_Factory.create((Provider) momentRepositoryImplProvider, assetEntryMgrProvider, dictionaryProvider));
    this.searchIndexRepositoryImplProvider = SearchIndexRepositoryImpl_Factory.create(provideAppDatabaseProvider);
    this.tokenizerProvider = DoubleCheck.provider(Tokenizer_Factory.create());
    // SearchMgr takes the nine search sources, the search index repository, the query-based asset
    // entry lookup and the tokenizer. Search, EnableSearch and ClearSearch all wrap this one
    // cached manager.
    this.searchMgrProvider = DoubleCheck.provider(SearchMgr_Factory.create(categorySearchProvider, albumSearchProvider, colorSearchProvider, peopleSearchProvider, locationSearchProvider, typeSearchProvider, timeSearchProvider, mimeSearchProvider, momentSearchProvider, (Provider) searchIndexRepositoryImplProvider, getAssetEntriesByQueryProvider, tokenizerProvider));
    this.searchProvider = DoubleCheck.provider(Search_Factory.create(searchMgrProvider));
    this.enableSearchProvider = DoubleCheck.provider(EnableSearch_Factory.create(searchMgrProvider));
    this.clearSearchProvider = DoubleCheck.provider(ClearSearch_Factory.create(searchMgrProvider));
    this.wifiSignalProvider = DoubleCheck.provider(WifiSignal_Factory.create());
    this.batterySignalProvider = DoubleCheck.provider(BatterySignal_Factory.create());
    this.backupSettingProvider = DoubleCheck.provider(BackupSetting_Factory.create());
    this.backupTaskRepositoryImplProvider = BackupTaskRepositoryImpl_Factory.create(provideAppDatabaseProvider);
    this.getTagsByAssetProvider = GetTagsByAsset_Factory.create(tagStoreProvider);
    this.backupUploadRepositoryImplProvider = BackupUploadRepositoryImpl_Factory.create(assetStoreProvider);
    this.editAlbumAssetsProvider = EditAlbumAssets_Factory.create(tagStoreProvider, changeMgrProvider);
    // The upload executor uses unwrapped GetTagsByAsset and EditAlbumAssets factories together
    // with the shared asset stores and the album repository factory.
    this.uploadExecutorProvider = DoubleCheck.provider(UploadExecutor_Factory.create(assetEntryMgrProvider, getTagsByAssetProvider, (Provider) backupUploadRepositoryImplProvider, assetStoreProvider, localEntryStoreProvider, editAlbumAssetsProvider, (Provider) albumRepositoryImplProvider));
    this.backupItemMgrProvider = DoubleCheck.provider(BackupItemMgr_Factory.create((Provider) backupTaskRepositoryImplProvider, uploadExecutorProvider));
    // The backup task manager reads the Wi-Fi, network, battery, space and sync signals. These are
    // the same cached signal objects that the sync manager and the runtime monitor use.
    this.backupTaskMgrProvider = DoubleCheck.provider(BackupTaskMgr_Factory.create(wifiSignalProvider, networkSignalProvider, batterySignalProvider, spaceSignalProvider, syncSignalProvider, backupSettingProvider, (Provider) backupTaskRepositoryImplProvider, backupItemMgrProvider));
    this.backupMgrProvider = DoubleCheck.provider(BackupMgr_Factory.create(backupTaskMgrProvider, backupItemMgrProvider));
    this.connectivityMonitorProvider = DoubleCheck.provider(ConnectivityMonitor_Factory.create(networkSignalProvider, wifiSignalProvider));
    this.startAppRuntimeMonitorProvider = DoubleCheck.provider(StartAppRuntimeMonitor_Factory.create(connectivityMonitorProvider, batterySignalProvider));
    // Auto backup needs both backup managers, the query and entry managers, the config store and
    // the change manager, so it comes after all of them.
    this.autoBackupMgrProvider = DoubleCheck.provider(AutoBackupMgr_Factory.create(backupSettingProvider, backupTaskMgrProvider, backupMgrProvider, assetQueryMgrProvider, assetEntryMgrProvider, syncSignalProvider, configStoreProvider, changeMgrProvider));
    // The backup facade is the cached root of the backup side. Its runtime monitor and space
    // signal are the same instances that startAppRuntimeMonitor and spaceSignal return.
    this.backupFacadeProvider = DoubleCheck.provider(BackupFacade_Factory.create(backupMgrProvider, backupSettingProvider, backupItemMgrProvider, startAppRuntimeMonitorProvider, autoBackupMgrProvider, spaceSignalProvider));
    // The OkHttpClient comes from the builder's GenImplRepoModule, which build() fills in when
    // none was set.
    this.provideOkHttpClientProvider = DoubleCheck.provider(GenImplRepoModule_ProvideOkHttpClientFactory.create(builder.genImplRepoModule));
    this.downloadTaskRepositoryImplProvider = DownloadTaskRepositoryImpl_Factory.create(provideAppDatabaseProvider);
    this.downloadItemMgrProvider = DoubleCheck.provider(DownloadItemMgr_Factory.create(assetEntryMgrProvider, (Provider) downloadTaskRepositoryImplProvider, (Provider) assetExtraRepositoryImplProvider));
    this.downloadSettingProvider = DoubleCheck.provider(DownloadSetting_Factory.create());
    // The last provider made here. downloadAssetProvider in initialize2 depends on it and on the
    // download item manager.
    this.downloadTaskMgrProvider = DoubleCheck.provider(DownloadTaskMgr_Factory.create(downloadItemMgrProvider, downloadSettingProvider));
  }

  /**
   * Second half of provider setup. It uses providers from initialize, so it must run after it.
   */
  private void initialize2(final Builder builder) {
    this.downloadAssetProvider = DoubleCheck.provider(DownloadAsset_Factory.create(downloadTaskMgrProvider, downloadItemMgrProvider));
    this.getMomentByIdProvider = GetMomentById_Factory.create((Provider) momentRepositoryImplProvider);
    this.deleteMomentsProvider = DeleteMoments_Factory.create((Provider) momentRepositoryImplProvider);
    this.deleteAllMomentsProvider = DeleteAllMoments_Factory.create((Provider) momentRepositoryImplProvider);
    // MomentMgr combines the cached recommendation use case with unwrapped moment lookup and
    // deletion factories, the shared entry and query managers and the id-based entry lookup.
    this.momentMgrProvider = DoubleCheck.provider(MomentMgr_Factory.create(startMomentRecommendProvider, assetEntryMgrProvider, getMomentByIdProvider, assetQueryMgrProvider, deleteMomentsProvider, deleteAllMomentsProvider, getAssetEntriesByAssetIdsProvider));
  }

  /**
   * Returns the cached CoreInit, so every caller shares the one instance built from the location
   * updater, asset entry manager and tag store.
   */
  @Override
  public CoreInit coreInit() {
    return coreInitProvider.get();
  }

  /**
   * Takes no dependencies from the graph, and a new one is made on each call.
   */
  @Override
  public GetLocalAssetsFastId getLocalAssetsFastId() {
    return new GetLocalAssetsFastId();
  }

  @Override
  public GetAssetEntry getGetAssetEntry() {
    return new GetAssetEntry(assetEntryMgrProvider.get());
  }

  /**
   * Builds a new GetFolders over the shared local entry store on each call, and does not use
   * getFoldersProvider.
   */
  @Override
  public GetFolders getGetFolder() {
    return new GetFolders(localEntryStoreProvider.get());
  }

  @Override
  public GetFolderAssets getFolderAssets() {
    return new GetFolderAssets(localEntryStoreProvider.get(), assetEntryMgrProvider.get());
  }

  @Override
  public EditAsset editAsset() {
    return new EditAsset(assetStoreProvider.get());
  }

  @Override
  public GetTags getTags() {
    return new GetTags(tagStoreProvider.get());
  }

  /**
   * Each call gets a GetAlbums over a newly built album repository.
   */
  @Override
  public GetAlbums getAlbums() {
    return new GetAlbums(getAlbumRepositoryImpl());
  }

  /**
   * The tag store and change manager are shared, while the album repository is new for each
   * AddAlbum.
   */
  @Override
  public AddAlbum addAlbum() {
    return new AddAlbum(tagStoreProvider.get(), getAlbumRepositoryImpl(), changeMgrProvider.get());
  }

  @Override
  public AlbumEditMgr albumEditMgr() {
    return new AlbumEditMgr(tagStoreProvider.get(), getAlbumRepositoryImpl(), changeMgrProvider.get());
  }

  /**
   * Builds directly from the shared tag store and change manager, and does not go through
   * editAlbumAssetsProvider.
   */
  @Override
  public EditAlbumAssets editAlbumAsset() {
    return new EditAlbumAssets(tagStoreProvider.get(), changeMgrProvider.get());
  }

  @Override
  public GetFace getFace() {
    return new GetFace(getFaceRepositoryImpl());
  }

  /**
   * The CV store and CV SDK repository are cached. Only the ExecCvTask wrapper is new per call.
   */
  @Override
  public ExecCvTask execCvTask() {
    return new ExecCvTask(cvStoreProvider.get(), bindCvSdkRepositoryProvider.get());
  }

  @Override
  public GetPeoples getPeoples() {
    return new GetPeoples(peopleStoreProvider.get(), tagStoreProvider.get(), peopleMgrProvider.get());
  }

  @Override
  public GetPeopleMarks getPeopleMarks() {
    return new GetPeopleMarks(getPeopleMarkRepositoryImpl());
  }

  /**
   * Links the cached CvMgr and PeopleMgr, so enabling or disabling CV goes through the same
   * manager instances the rest of the graph uses.
   */
  @Override
  public SetCvEnable setCvEnable() {
    return new SetCvEnable(provideCvMgrProvider.get(), peopleMgrProvider.get());
  }

  /**
   * Same instance on every call, the one the stores and sync parts also use.
   */
  @Override
  public AssetStore assetStore() {
    return assetStoreProvider.get();
  }

  @Override
  public AssetEntryMgr assetEntryMgr() {
    return assetEntryMgrProvider.get();
  }

  @Override
  public AssetQueryMgr assetQueryMgr() {
    return assetQueryMgrProvider.get();
  }

  @Override
  public CvSdkRepository cvSdkRepository() {
    return bindCvSdkRepositoryProvider.get();
  }

  @Override
  public TagStore tagStore() {
    return tagStoreProvider.get();
  }

  @Override
  public SetTagStoreEnable setTagStoreEnable() {
    return new SetTagStoreEnable(tagStoreProvider.get());
  }

  @Override
  public GetAssetEntries getAssetEntries() {
    return getAssetEntriesProvider.get();
  }

  @Override
  public GetAssetEntriesByQuery getAssetEntriesByQuery() {
    return getAssetEntriesByQueryProvider.get();
  }

  @Override
  public GetAssetEntriesByAssetIds getAssetEntriesByAssetIds() {
    return getAssetEntriesByAssetIdsProvider.get();
  }

  /**
   * The face repository is freshly built per call, while the CV store and SDK are shared.
   */
  @Override
  public StartCluster startCluster() {
    return new StartCluster(cvStoreProvider.get(), getFaceRepositoryImpl(), bindCvSdkRepositoryProvider.get());
  }

  @Override
  public StartClusterIncrease startClusterIncrease() {
    return new StartClusterIncrease(cvStoreProvider.get(), getFaceRepositoryImpl());
  }

  /**
   * Despite the accessor name, it returns the cached GetCvProgressInfo.
   */
  @Override
  public GetCvProgressInfo getCvDebugInfo() {
    return getCvProgressInfoProvider.get();
  }

  @Override
  public FaceCutExecutor getFaceCutExecutor() {
    return faceCutExecutorProvider.get();
  }

  @Override
  public GetVideoSummary getVideoSummary() {
    return new GetVideoSummary(assetStoreProvider.get(), assetEntryMgrProvider.get(), bindCvSdkRepositoryProvider.get());
  }

  @Override
  public LocationUpdater getLocationUpdateWorker() {
    return locationUpdaterProvider.get();
  }

  @Override
  public GetPornInfo getPornInfo() {
    return new GetPornInfo(cvStoreProvider.get(), bindCvSdkRepositoryProvider.get());
  }

  @Override
  public ExecCategoryTask execCategoryTask() {
    return new ExecCategoryTask(cvStoreProvider.get(), bindCvSdkRepositoryProvider.get());
  }

  /**
   * Two repositories, the CV record and asset extra repositories, are built fresh for this call.
   * The CV store, SDK, query manager, tag store and entry manager are shared.
   */
  @Override
  public ExecSimilarityFeature execSimilarityTask() {
    return new ExecSimilarityFeature(cvStoreProvider.get(), bindCvSdkRepositoryProvider.get(), getCvRecordRepositoryImpl(), assetQueryMgrProvider.get(), tagStoreProvider.get(), assetEntryMgrProvider.get(), getAssetExtraRepositoryImpl());
  }

  /**
   * Builds its own moment repository, separate from the unwrapped factory that MomentMgr receives.
   */
  @Override
  public DeleteMoments deleteMoments() {
    return new DeleteMoments(getMomentRepositoryImpl());
  }

  @Override
  public DeleteAllMoments deleteAllMoments() {
    return new DeleteAllMoments(getMomentRepositoryImpl());
  }

  @Override
  public StartMomentRecommend startMomentRecommend() {
    return startMomentRecommendProvider.get();
  }

  @Override
  public GetMomentById getMomentById() {
    return new GetMomentById(getMomentRepositoryImpl());
  }

  @Override
  public TemplateStore templateStore() {
    return templateStoreProvider.get();
  }

  @Override
  public ExecAssetScore execAssetScore() {
    return new ExecAssetScore(cvStoreProvider.get(), bindCvSdkRepositoryProvider.get(), getCvRecordRepositoryImpl(), assetStoreProvider.get(), assetEntryMgrProvider.get());
  }

  @Override
  public GetTagsByAsset getTagsByAsset() {
    return new GetTagsByAsset(tagStoreProvider.get());
  }

  @Override
  public GetAssetSetByTag getAssetSetByTag() {
    return new GetAssetSetByTag(tagStoreProvider.get());
  }

  @Override
  public SyncTrigger syncTrigger() {
    return syncTriggerProvider.get();
  }

  @Override
  public SyncGetState syncGetState() {
    return syncGetStateProvider.get();
  }

  @Override
  public SyncReset syncReset() {
    return syncResetProvider.get();
  }

  /**
   * No dependencies are passed, and each call returns a new Login.
   */
  @Override
  public Login login() {
    return new Login();
  }

  @Override
  public GetCurrentUser getCurrentUser() {
    return new GetCurrentUser();
  }

  /**
   * A new RemoteProfileRepositoryImpl is made per call, paired with the shared space signal.
   */
  @Override
  public GetProfile getProfile() {
    return new GetProfile(new RemoteProfileRepositoryImpl(), spaceSignalProvider.get());
  }

  @Override
  public Search search() {
    return searchProvider.get();
  }

  @Override
  public EnableSearch enableSearch() {
    return enableSearchProvider.get();
  }

  @Override
  public ClearSearch clearSearch() {
    return clearSearchProvider.get();
  }

  @Override
  public GetColorParse getColorParse() {
    return new GetColorParse(cvStoreProvider.get(), bindCvSdkRepositoryProvider.get());
  }

  @Override
  public GetLocation getLocation() {
    return new GetLocation(locationStoreProvider.get());
  }

  @Override
  public BackupFacade backupFacade() {
    return backupFacadeProvider.get();
  }

  /**
   * Each call builds a new cluster repository, which itself builds a face repository, plus a
   * second face repository and a face-cluster relation repository. All of them share the cached
   * asset store.
   */
  @Override
  public GetDistance getDistance() {
    return new GetDistance(getClusterRepositoryImpl(), getFaceRepositoryImpl(), getFaceClusterRelationRepoImpl(), assetStoreProvider.get());
  }

  /**
   * Wraps the one cached client, so all callers send requests through the same OkHttpClient.
   */
  @Override
  public GetOKHttpClient getOkHttpClient() {
    return new GetOKHttpClient(provideOkHttpClientProvider.get());
  }

  /**
   * Calls editAsset(), so a new EditAsset over the shared asset store is made. Example: calling
   * deleteAsset and restoreAsset once each builds two EditAssets, and both see the same
   * AssetStore.
   */
  @Override
  public DeleteAsset deleteAsset() {
    return new DeleteAsset(editAsset(), assetEntryMgrProvider.get());
  }

  @Override
  public RestoreAsset restoreAsset() {
    return new RestoreAsset(editAsset(), assetEntryMgrProvider.get());
  }

  @Override
  public SpaceSignal spaceSignal() {
    return spaceSignalProvider.get();
  }

  @Override
  public SyncSignal syncSignal() {
    return syncSignalProvider.get();
  }

  @Override
  public DownloadAsset downloadAssets() {
    return downloadAssetProvider.get();
  }

  /**
   * A new RemoteRepositoryImpl is made per call, separate from the factory given to the location
   * updater.
   */
  @Override
  public GetAssetTokenUrl getAssetTokenUrl() {
    return new GetAssetTokenUrl(new RemoteRepositoryImpl());
  }

  @Override
  public GetAssetExtra getAssetExtra() {
    return new GetAssetExtra(getAssetExtraRepositoryImpl());
  }

  @Override
  public EditPhotoLibConfig editPhotoLibConfig() {
    return new EditPhotoLibConfig(configStoreProvider.get());
  }

  @Override
  public GetPhotoLibConfig getPhotoLibConfig() {
    return new GetPhotoLibConfig(configStoreProvider.get());
  }

  @Override
  public EditAutoBackupConfig editAutoBackupConfig() {
    return new EditAutoBackupConfig(configStoreProvider.get());
  }

  @Override
  public GetAutoBackupConfig getAutoBackupConfig() {
    return new GetAutoBackupConfig(configStoreProvider.get());
  }

  @Override
  public MomentMgr momentMgr() {
    return momentMgrProvider.get();
  }

  /**
   * The accessors from here to clusterRepository return newly built repositories on each call, not
   * shared instances.
   */
  @Override
  public CvRecordRepository cvRecordRepository() {
    return getCvRecordRepositoryImpl();
  }

  @Override
  public SimilarityRepository similarityRepository() {
    return getSimilarityRepositoryImpl();
  }

  @Override
  public FaceRepository faceRepository() {
    return getFaceRepositoryImpl();
  }

  @Override
  public AssetExtraRepository assetExtraRepository() {
    return getAssetExtraRepositoryImpl();
  }

  /**
   * Delegates to getRemoteFaceRepositoryImpl, which pairs a new asset repository with the shared
   * asset store.
   */
  @Override
  public RemoteFaceRepository remoteFaceRepository() {
    return getRemoteFaceRepositoryImpl();
  }

  @Override
  public ClusterRepository clusterRepository() {
    return getClusterRepositoryImpl();
  }

  @Override
  public FaceClusterRelationRepository faceClusterRelationRepository() {
    return getFaceClusterRelationRepoImpl();
  }

  @Override
  public PeopleMgr peopleMgr() {
    return peopleMgrProvider.get();
  }

  @Override
  public LocalMediaStore localMediaStore() {
    return bindLocalMediaStoreProvider.get();
  }

  /**
   * Uses the cached user state repository, the same one SyncPull holds, so clearing the page token
   * acts on the object sync pull reads from.
   */
  @Override
  public ClearSyncPullPageToken clearSyncPullPageToken() {
    return new ClearSyncPullPageToken(userStateRepositoryImplProvider.get());
  }

  @Override
  public StartAppRuntimeMonitor startAppRuntimeMonitor() {
    return startAppRuntimeMonitorProvider.get();
  }

  /**
   * Collects the inputs before the component exists. userId is required. mediaImportDir and the
   * four modules are optional, and build() substitutes default modules for any left unset.
   */
  static final class Builder implements AppComponent.Builder {
    private String userId;

    private GenImplRepoModule genImplRepoModule;

    private CoreRepositoryModule coreRepositoryModule;

    private CvRepositoryModule cvRepositoryModule;

    private AppDatabaseModule appDatabaseModule;

    private String mediaImportDir;

    /**
     * Private, so instances come only from DaggerAppComponent.builder().
     */
    private Builder() {
    }

    /**
     * Fills in default modules, checks the required user id, then constructs the component, which
     * wires all providers at once.
     */
    @Override
    public AppComponent build() {
      // Each missing module is replaced by a new default instance. Because this class offers no
      // setters for them, they are always the defaults here.
      if (appDatabaseModule == null) {
        appDatabaseModule = new AppDatabaseModule();
      }
      if (coreRepositoryModule == null) {
        coreRepositoryModule = new CoreRepositoryModule();
      }
      if (cvRepositoryModule == null) {
        cvRepositoryModule = new CvRepositoryModule();
      }
      if (genImplRepoModule == null) {
        genImplRepoModule = new GenImplRepoModule();
      }
      // The message uses String.class.getCanonicalName(), so it reads "java.lang.String must be
      // set". mediaImportDir is not checked and may stay null.
      if (userId == null) {
        throw new IllegalStateException(String.class.getCanonicalName() + " must be set");
      }
      // The constructor reads this builder's fields during initialize, so any change to the
      // builder after this point has no effect on the component.
      return new DaggerAppComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException for null, so a null id fails here
     * instead of at build().
     */
    @Override
    public Builder userId(String userId) {
      this.userId = Preconditions.checkNotNull(userId);
      return this;
    }

    /**
     * Stores the value as given, including null, which the component passes on through a nullable
     * provider.
     */
    @Override
    public Builder mediaImportDir(String mediaImportDir) {
      this.mediaImportDir = mediaImportDir;
      return this;
    }
  }
}
