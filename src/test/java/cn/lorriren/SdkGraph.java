package cn.lorriren;

import cn.lorriren.core.repoimpl.CoreRepositoryModule;
import cn.lorriren.core.repoimpl.CoreRepositoryModule_BindExifRepositoryFactory;
import cn.lorriren.core.repoimpl.CoreRepositoryModule_BindFileSystemRepositoryFactory;
import cn.lorriren.core.repoimpl.CoreRepositoryModule_BindLocalMediaStoreFactory;
import cn.lorriren.core.repoimpl.CoreRepositoryModule_BindMediaStoreRepositoryFactory;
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
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.core.model.TagStore_Factory;
import cn.lorriren.domain.core.repository.AssetExtraRepository;
import cn.lorriren.domain.core.usecase.GetAssetEntriesByQuery;
import cn.lorriren.domain.core.usecase.GetAssetEntriesByQuery_Factory;
import cn.lorriren.domain.core.usecase.GetFolders_Factory;
import cn.lorriren.domain.di.CoreDomainComponent;
import cn.lorriren.domain.people.entity.PeopleMgr;
import cn.lorriren.domain.people.entity.PeopleMgr_Factory;
import cn.lorriren.domain.people.entity.PeopleStore;
import cn.lorriren.domain.people.entity.PeopleStore_Factory;

/**
 * The SDK's core graph for one media folder, built through its generated factories and modules as
 * its app component does, over in-memory repositories.
 */
final class SdkGraph implements CoreDomainComponent {
    final MemRepos.Assets assets = new MemRepos.Assets();
    final MemRepos.EntryRelations relations = new MemRepos.EntryRelations();
    final MemRepos.Extras extras = new MemRepos.Extras();
    final MemRepos.Tags tags = new MemRepos.Tags();
    final MemRepos.TagAssets tagAssets = new MemRepos.TagAssets();
    final MemRepos.Clusters clusters = new MemRepos.Clusters();
    final MemRepos.PeopleMarks peopleMarks = new MemRepos.PeopleMarks();

    final ChangeMgr changeMgr = ChangeMgr_Factory.newChangeMgr();
    final AssetStore assetStore = AssetStore_Factory.newAssetStore(assets, changeMgr);
    final LocalMediaStore localMediaStore;
    final LocalEntryStore localEntryStore;
    final ConfigStore configStore = ConfigStore_Factory.newConfigStore(new MemRepos.Configs(), new MemRepos.AutoBackups());
    final AssetEntryMgr assetEntryMgr;
    final TagStore tagStore = TagStore_Factory.newTagStore(tagAssets, tags);
    final PeopleStore peopleStore;
    final PeopleMgr peopleMgr;
    final AssetQueryMgr assetQueryMgr;
    final GetAssetEntriesByQuery getAssetEntriesByQuery;
    FaceClusteringTest.CvGraph cv;

    SdkGraph(String mediaDir) {
        CoreRepositoryModule module = new CoreRepositoryModule();
        localMediaStore = CoreRepositoryModule_BindLocalMediaStoreFactory.proxyBindLocalMediaStore(module,
                CoreRepositoryModule_BindFileSystemRepositoryFactory.proxyBindFileSystemRepository(module),
                CoreRepositoryModule_BindMediaStoreRepositoryFactory.proxyBindMediaStoreRepository(module), mediaDir);
        localEntryStore = LocalEntryStore_Factory.newLocalEntryStore(localMediaStore, relations, assetStore,
                CoreRepositoryModule_BindExifRepositoryFactory.proxyBindExifRepository(module), extras);
        assetEntryMgr = AssetEntryMgr_Factory.newAssetEntryMgr(assetStore, localEntryStore, configStore);
        peopleStore = PeopleStore_Factory.newPeopleStore(clusters, peopleMarks, tagStore, assetEntryMgr);
        peopleMgr = PeopleMgr_Factory.newPeopleMgr(clusters, peopleStore, changeMgr, assetEntryMgr, peopleMarks);
        assetQueryMgr = AssetQueryMgr_Factory.newAssetQueryMgr(assetEntryMgr, tagStore, peopleStore, configStore,
                GetFolders_Factory.newGetFolders(localEntryStore));
        getAssetEntriesByQuery = GetAssetEntriesByQuery_Factory.newGetAssetEntriesByQuery(assetQueryMgr);
        CoreDomainComponent.Companion.setInstance(this);
    }

    @Override public LocalMediaStore getLocalMediaStore() { return localMediaStore; }
    @Override public AssetStore getAssetStore() { return assetStore; }
    @Override public TagStore getTagStore() { return tagStore; }
    @Override public AssetQueryMgr getAssetQueryMgr() { return assetQueryMgr; }
    @Override public AssetEntryMgr getAssetEntryMgr() { return assetEntryMgr; }
    @Override public AssetExtraRepository getAssetExtraRepository() { return extras; }
    @Override public PeopleMgr getPeopleMgr() { return peopleMgr; }
}
