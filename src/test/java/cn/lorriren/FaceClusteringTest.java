package cn.lorriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import cn.lorriren.cv.CvRepositoryModule;
import cn.lorriren.cv.CvSdkRepositoryImpl;
import cn.lorriren.cv.CvRepositoryModule_BindCvSdkRepositoryFactory;
import cn.lorriren.cv.CvRepositoryModule_ProvideCvMgrFactory;
import cn.lorriren.cv.domain.di.CvDomainComponent;
import cn.lorriren.cv.domain.people.entity.ClusterExecutor;
import cn.lorriren.cv.domain.people.entity.ClusterSimilarExecutor;
import cn.lorriren.cv.domain.people.entity.CvMgr;
import cn.lorriren.cv.domain.people.entity.CvStore_Factory;
import cn.lorriren.cv.domain.people.entity.Face;
import cn.lorriren.cv.domain.people.entity.FaceFeature;
import cn.lorriren.cv.domain.people.entity.TaskParams;
import cn.lorriren.cv.domain.people.repository.CvRecordRepository;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;
import cn.lorriren.cv.domain.people.repository.FaceClusterRelationRepository;
import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.cv.domain.people.repository.RemoteFaceRepository;
import cn.lorriren.cv.domain.people.repository.SimilarityRepository;
import cn.lorriren.cv.domain.people.usecase.GetCvProgressInfo_Factory;
import cn.lorriren.cv.domain.people.usecase.GetVideoSummary;
import cn.lorriren.cv.domain.people.usecase.SetCvEnable_Factory;
import cn.lorriren.cv.domain.people.usecase.StartClusterIncrease_Factory;
import cn.lorriren.cv.task.Task;
import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.people.entity.Cluster;
import cn.lorriren.domain.people.entity.People;
import cn.lorriren.domain.people.entity.PeopleEditReq;
import cn.lorriren.domain.people.repository.ClusterRepository;
import cn.lorriren.repository.persistent.AlbumRepositoryImpl;
import cn.lorriren.sync.entity.ActionMapper;
import cn.lorriren.utils.BitmapUtils;
import cn.lorriren.utils.CtxUtil;
import cn.lorriren.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Face recognition and clustering (SetCvEnable, CvMgr, CvStore, ClusterExecutor, PeopleStore). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceClusteringTest {
    private File dir;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CtxUtil.setAppContext(app);
        FileUtils.setDefaultFileDir(new File(app.getFilesDir(), "cv").getPath());
        for (String model : Task.getModelPaths().values()) {
            new File(model).getParentFile().mkdirs();
            new File(model).createNewFile();
        }
        dir = new File(app.getFilesDir(), "people");
        dir.mkdirs();
    }

    @Test
    public void picturesOfTwoPeopleBecomeTwoPeople() throws Exception {
        Set<String> red = pictures("red", Color.RED, 11);
        Set<String> blue = pictures("blue", Color.BLUE, 11);
        plain(new File(dir, "wall.png"));
        SdkGraph g = new SdkGraph(dir.getPath());
        run(g, 23);

        List<People> peoples = g.peopleStore.getPeoples().filter(l -> l.size() >= 2).timeout(30, TimeUnit.SECONDS).blockingFirst();
        assertEquals(2, peoples.size());
        Set<Set<String>> groups = new HashSet<>();
        for (People people : peoples) {
            Set<String> paths = new HashSet<>();
            for (String assetId : g.tagStore.getAssetByTag(people.getId())) {
                paths.add(g.assetEntryMgr.getFirstEntryByAsset(assetId).resourcePath);
            }
            groups.add(paths);
        }
        Set<Set<String>> expected = new HashSet<>();
        expected.add(red);
        expected.add(blue);
        assertEquals(expected, groups);
    }

    @Test
    public void tooFewFacesMakeNoPerson() throws Exception {
        pictures("red", Color.RED, 3);
        plain(new File(dir, "wall.png"));
        SdkGraph g = new SdkGraph(dir.getPath());
        run(g, 4);
        assertEquals(3, g.cv.faces.getFacesCount());
        assertTrue(g.clusters.getAll().isEmpty());
    }

    @Test
    public void increaseClustersTheFacesItSplits() throws Exception {
        MemRepos.Faces faces = new MemRepos.Faces();
        for (long i = 1; i <= 100; i++) {
            faces.insert(Face.fromDb(i, "a" + i, FaceFeature.create(new float[]{i}), null, Face.NO_VIDEO_FRAME, 0, 0, 0, null));
        }
        BlockingQueue<TaskParams> clustered = new LinkedBlockingQueue<>();
        CvSdkRepositoryImpl sdk = new CvSdkRepositoryImpl() {
            @Override public List<Cluster> calculateCluster(TaskParams params) {
                clustered.add(params);
                return new ArrayList<>();
            }
        };
        StartClusterIncrease_Factory.newStartClusterIncrease(
                CvStore_Factory.newCvStore(sdk, faces, null, null, null, null, null, null, null), faces).exec();
        TaskParams params = clustered.poll(10, TimeUnit.SECONDS);
        assertTrue(params != null);
        assertEquals(100, params.getFeatureIndexMap().size());
    }

    @Test
    public void markingAPersonAsAMarkedPersonSendsNothing() throws Exception {
        SdkGraph g = new SdkGraph(dir.getPath());
        PeopleEditReq.Create ann = new PeopleEditReq.Create("Ann", null);
        g.peopleMgr.handleReq(ann);
        PeopleEditReq.Create bob = new PeopleEditReq.Create("Bob", null);
        g.peopleMgr.handleReq(bob);
        assertTrue(g.peopleMgr.handleReq(new PeopleEditReq.MarkPeopleIs(ann.getPeopleMark(), new People(bob.getPeopleMark()))).isOk());
        assertTrue(new ActionMapper(g.assetStore, new AlbumRepositoryImpl(null), g.peopleMarks).map(g.changeMgr.getChangesSubject().blockingFirst()).isEmpty());
    }

    @Test
    public void aQuarterTurnMapsToTheEnginesQuarterTurnAndBack() {
        assertEquals(BitmapUtils.CV_ORIENT_90, BitmapUtils.rotationMapToCvOrient(90));
        assertEquals(90, BitmapUtils.cvMapToRotation(BitmapUtils.CV_ORIENT_90));
    }

    @Test
    public void aVideoSummaryReleasesTheEngine() throws Exception {
        String path = new File(dir, "clip.mp4").getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "120");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        for (int t = 1000; t <= 3000; t += 1000) {
            ShadowMediaMetadataRetriever.addFrame(path, t, MediaScanTest.Pictures.picture(120, 120, Color.RED, 0));
        }
        SdkGraph g = new SdkGraph(dir.getPath());
        CvSdkRepositoryImpl sdk = new CvSdkRepositoryImpl();
        Asset video = new Asset("clip", 0, Asset.TYPE_VIDEO, 0, 0, 0, 0, 4000, 0, 0, 120, 120, 0, 0, null, 0, 0, 0, 0, 0, null);
        new GetVideoSummary(g.assetStore, g.assetEntryMgr, sdk).exec(new AssetEntry(video, path, false))
                .timeout(30, TimeUnit.SECONDS).blockingLast();
        assertFalse(sdk.isCvInited());
    }

    /** Turns recognition on as the SDK does and waits until it has been through every asset. */
    private static void run(SdkGraph g, int assets) {
        g.cv = new CvGraph(g);
        CvMgr cvMgr = CvRepositoryModule_ProvideCvMgrFactory.proxyProvideCvMgr(new CvRepositoryModule());
        SetCvEnable_Factory.newSetCvEnable(cvMgr, g.peopleMgr).set(true);
        GetCvProgressInfo_Factory.newGetCvProgressInfo(cvMgr, g.localEntryStore).getAllInfo()
                .filter(p -> p.isDone && p.allAssetCount == assets && p.doneAssetCount == assets)
                .timeout(90, TimeUnit.SECONDS).blockingFirst();
    }

    private Set<String> pictures(String name, int color, int count) throws Exception {
        Set<String> paths = new HashSet<>();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = MediaScanTest.Pictures.picture(120, 120, color, 0);
            bitmap.setPixel(30 + i * 5, 60, Color.BLACK);
            File file = MediaScanTest.Pictures.write(new File(dir, name + i + ".png"), bitmap, Bitmap.CompressFormat.PNG);
            paths.add(file.getPath());
        }
        return paths;
    }

    private static void plain(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        MediaScanTest.Pictures.write(file, bitmap, Bitmap.CompressFormat.PNG);
    }

    /** The CV part of the graph, as the SDK's CvDomainModule hands it out. */
    static final class CvGraph implements CvDomainComponent {
        final MemRepos.Faces faces = new MemRepos.Faces();
        final MemRepos.FaceClusters faceClusters = new MemRepos.FaceClusters();
        final MemRepos.CvRecords cvRecords = new MemRepos.CvRecords();
        final CvSdkRepository cvSdkRepository =
                CvRepositoryModule_BindCvSdkRepositoryFactory.proxyBindCvSdkRepository(new CvRepositoryModule());
        final ClusterRepository clusters;
        private ClusterExecutor clusterExecutor;

        CvGraph(SdkGraph g) {
            clusters = g.clusters;
            CvDomainComponent.Companion.setInstance(this);
        }

        @Override public FaceRepository getFaceRepository() { return faces; }
        @Override public RemoteFaceRepository getRemoteFaceRepository() { throw new UnsupportedOperationException(); }
        @Override public FaceClusterRelationRepository getFaceClusterRelationRepository() { return faceClusters; }
        @Override public ClusterRepository getClusterRepository() { return clusters; }
        @Override public synchronized ClusterExecutor getClusterExecutor() {
            if (clusterExecutor == null) {
                clusterExecutor = new ClusterExecutor();
            }
            return clusterExecutor;
        }
        @Override public CvSdkRepository getCvSdkRepository() { return cvSdkRepository; }
        @Override public ClusterSimilarExecutor getClusterSimilarExecutor() { throw new UnsupportedOperationException(); }
        @Override public SimilarityRepository getSimilarityRepository() { throw new UnsupportedOperationException(); }
        @Override public CvRecordRepository getCvRecordRepository() { return cvRecords; }
    }
}
