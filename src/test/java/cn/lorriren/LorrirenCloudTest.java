package cn.lorriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.util.Pair;

import cn.lorriren.backupdomain.entity.UploadProgress;
import cn.lorriren.backupdomain.entity.UploadResult;
import cn.lorriren.dicomponent.AppComponent;
import cn.lorriren.dicomponent.DiComponents;
import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.AssetMeta;
import cn.lorriren.domain.core.entity.AssetsEditReq;
import cn.lorriren.domain.core.entity.LatLong;
import cn.lorriren.domain.core.entity.Location;
import cn.lorriren.network.EpDependNetworkClient;
import cn.lorriren.network.data.NAsset;
import cn.lorriren.network.exception.ServerError;
import cn.lorriren.network.repository.BackupUploadRepositoryImpl;
import cn.lorriren.network.repository.RemoteChangeRepositoryImpl;
import cn.lorriren.network.repository.RemoteRepositoryImpl;
import cn.lorriren.network.response.NAssetsResponse;
import cn.lorriren.network.response.NSelfSyncResponse;
import cn.lorriren.sdkapi.LorrirenApi;
import cn.lorriren.sdkcommon.config.EpSdkCommonClient;
import cn.lorriren.sdkcommon.config.LorrirenClientConfig;
import cn.lorriren.sdkcommon.sdkdepend.SdkTokenMgr;
import cn.lorriren.sdkcv.LorrirenClient;
import cn.lorriren.server.LorrirenTestHost;
import cn.lorriren.server.LorrirenTestServer;
import cn.lorriren.sync.entity.PullResult;
import cn.lorriren.utils.DigestUtils;
import cn.lorriren.utils.IsoDateUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

/** The SDK, set up and called as TCLorrirenApi does, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LorrirenCloudTest {
    private static LorrirenTestServer server;
    private static LorrirenTestHost host;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new LorrirenTestServer();
            server.start();
            System.setProperty("lorriren.server", server.url());
            HttpsURLConnection.setDefaultSSLSocketFactory(server.sslContext().getSocketFactory());
            host = new LorrirenTestHost(server);
            Application app = RuntimeEnvironment.getApplication();
            LorrirenClient.init(app, new LorrirenClientConfig.Builder()
                    .setFileDir(app.getCacheDir().getPath()).setDeviceId("device-1").setDynamicSoMode(false)
                    .setSourceFrom("2").setDebugMode(false).setEpDependApplog(host).setEpDependGecko(host)
                    .setEpDependMonitor(host).setEpDependVe(host).setEpDependNetworkClient(host).setEpDependToken(host)
                    .setLibraSettingJson("{\"config_set_name\":\"evvidex\"}").build());
            // init takes effect once per process: if another test came first, hand this host over too
            EpDependNetworkClient.setDefault(host);
            SdkTokenMgr.getInstance().setDependToken(host);
        }
        host.fixedToken = null;
        EpSdkCommonClient.getInstance().clearSessionToken();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        server.shutdown();
        server = null;
    }

    @Test
    public void imageIsBackedUpListedDeletedAndTheDeletionSynced() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        BufferedImage pixels = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        pixels.setRGB(3, 4, 0xff8800);
        ImageIO.write(pixels, "png", image);
        String md5 = DigestUtils.getFileMd5(image.getPath());
        LorrirenApi api = LorrirenApi.create();
        assertEquals(0, api.getTags().code); // opens the session: refused once, then a new token

        BackupUploadRepositoryImpl backup = new BackupUploadRepositoryImpl(DiComponents.getAppComponent().assetStore());
        UploadProgress start = backup.getChunk(md5, image.length(), "image/png").blockingGet();
        assertEquals(0, start.offset);
        assertEquals(image.length(), backup.upload(md5, image.length(), start.offset, image.getPath()).blockingLast().finishBytes);
        UploadResult result = backup.completeUpload(md5, meta(image, 40, 30)).blockingGet();
        assertEquals(md5, result.asset.getMd5());
        assertEquals(image.lastModified() / 1000, result.asset.getTakenTime() / 1000);

        NAssetsResponse listed = api.getAssets(0, null, 20);
        assertEquals(1, listed.data.count);
        assertEquals(result.mediaId, listed.data.assets.get(0).id);

        NSelfSyncResponse firstRun = api.syncSelf(null, 100);
        assertFalse(find(firstRun, result.mediaId).getDeleted());
        assertTrue(api.deleteAssets(new long[]{result.mediaId}).data.get(0).ok);
        NSelfSyncResponse secondRun = api.syncSelf(firstRun.pagination.next, 100);
        assertEquals(1, secondRun.data.assets.size());
        assertTrue(find(secondRun, result.mediaId).getDeleted());
        AppComponent sdk = DiComponents.getAppComponent(); // the SDK's own sync pull reads the same change
        PullResult pulled = Single.fromCallable(() -> new RemoteChangeRepositoryImpl(sdk.assetStore(), sdk.assetExtraRepository())
                .get(100, firstRun.pagination.next)).subscribeOn(Schedulers.io()).blockingGet(); // Room: off the main thread
        assertEquals(Asset.STATUS_DELETE, pulled.assets.first.get(0).cloudStatus);
        assertEquals(0, api.getAssets(0, null, 20).data.count);
    }

    /** A deletion naming a picture the phone no longer has is skipped: a deletion after it still reaches the server. */
    @Test
    public void deletionAfterOneOfAPictureNoLongerThereIsSynced() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "harbour.png");
        BufferedImage pixels = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        pixels.setRGB(5, 6, 0x33aa66);
        ImageIO.write(pixels, "png", image);
        String md5 = DigestUtils.getFileMd5(image.getPath());
        LorrirenApi api = LorrirenApi.create();
        assertEquals(0, api.getTags().code); // opens the session
        AppComponent sdk = DiComponents.getAppComponent();
        BackupUploadRepositoryImpl backup = new BackupUploadRepositoryImpl(sdk.assetStore());
        backup.upload(md5, image.length(), backup.getChunk(md5, image.length(), "image/png").blockingGet().offset, image.getPath()).blockingLast();
        UploadResult result = backup.completeUpload(md5, meta(image, 40, 30)).blockingGet();
        sdk.startAppRuntimeMonitor().start(); // the network the sync waits for
        sdk.syncTrigger().triggerSync(); // the SDK's sync, as a backup starts it
        Completable.fromAction(() -> { // Room: off the main thread
            sdk.assetStore().insertAssetsIgnoreExist(Collections.singletonList(result.asset));
            sdk.assetStore().editAssets(Collections.singletonList(new AssetsEditReq.Delete(Collections.singletonList("gone-picture"))));
            sdk.assetStore().editAssets(Collections.singletonList(new AssetsEditReq.Delete(Collections.singletonList(result.asset.getLocalId()))));
        }).subscribeOn(Schedulers.io()).blockingAwait();
        long until = System.currentTimeMillis() + 20000;
        while (!find(api.syncSelf(null, 100), result.mediaId).getDeleted()) {
            if (System.currentTimeMillis() > until) fail("the deletion never reached the server");
            Thread.sleep(200);
        }
    }

    @Test
    public void pictureThatChangedSinceItWasScannedIsNotSent() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edited.png");
        BufferedImage pixels = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        pixels.setRGB(7, 9, 0x2266aa);
        ImageIO.write(pixels, "png", image);
        String md5 = DigestUtils.getFileMd5(image.getPath());
        assertEquals(0, LorrirenApi.create().getTags().code); // opens the session
        BackupUploadRepositoryImpl backup = new BackupUploadRepositoryImpl(DiComponents.getAppComponent().assetStore());
        try { // the size the scan recorded before the picture was edited
            backup.upload(md5, image.length() - 10, 0, image.getPath()).blockingLast();
            fail("a file of another length was uploaded");
        } catch (RuntimeException expected) {
        }
        assertEquals(0, backup.getChunk(md5, image.length(), "image/png").blockingGet().offset);
    }

    @Test
    public void refusedTokenIsRenewedOnceThenReported() throws Exception {
        host.fixedToken = "not-a-token";
        try {
            LorrirenApi.create().getTags();
            fail("the server took a token it never gave out");
        } catch (ServerError e) {
            assertTrue(e.equals(LorrirenTestServer.CODE_INVALID_TOKEN));
        }
        host.fixedToken = null;
        assertEquals(0, LorrirenApi.create().getTags().code);
    }

    @Test
    public void placesOfCoordinatesComeFromTheServer() throws Exception {
        server.addPlace(31.23, 121.47, "中国", "上海", "上海");
        LorrirenApi.create().getTags(); // opens the session
        Map<String, LatLong> at = new HashMap<>();
        at.put("a1", new LatLong(31.231, 121.472));
        at.put("a2", new LatLong(-10, 10));
        Pair<Map<String, String>, Map<String, Location>> found = new RemoteRepositoryImpl().requestLocations(at);
        assertEquals("unknown_geo_location", found.first.get("a2"));
        assertEquals("上海", found.second.get(found.first.get("a1")).getCity());
    }

    @Test
    public void sixDigitFractionIsReadAsMicroseconds() {
        assertEquals(1577836800500L, IsoDateUtils.fromIsoDateFormat("2020-01-01T00:00:00.500000+0000"));
        assertEquals(1577836800123L, IsoDateUtils.fromIsoDateFormat(IsoDateUtils.toIsoDateFormat(1577836800123L)));
    }

    /** What the phone tells the album server of a backed-up png picture of this size. */
    public static AssetMeta meta(File image, int width, int height) {
        AssetMeta meta = new AssetMeta();
        meta.isImage = true;
        meta.mime = "image/png";
        meta.fileName = image.getName();
        meta.format = "png";
        meta.sourcePath = image.getPath();
        meta.taken = IsoDateUtils.toIsoDateFormat(image.lastModified());
        meta.createdAt = meta.taken;
        meta.size = String.valueOf(image.length());
        meta.secret = "false";
        meta.force = "0";
        meta.width = width;
        meta.height = height;
        meta.duration = "0";
        meta.latitude = "0.0";
        meta.longitude = "0.0";
        meta.uploadTags = new ArrayList<>();
        return meta;
    }

    private static NAsset find(NSelfSyncResponse sync, long id) {
        List<NAsset> assets = sync.data.assets;
        for (NAsset asset : assets) if (asset.id == id) return asset;
        throw new AssertionError("asset " + id + " not in " + assets);
    }
}
