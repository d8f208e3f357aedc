package com.ss.android.evvidex.lorriren;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ss.android.evvidex.TestApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import cn.lorriren.dicomponent.AppComponent;
import cn.lorriren.dicomponent.DiComponents;
import cn.lorriren.dicomponent.KComponentsMgr;
import cn.lorriren.network.EpDependNetworkClient;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import cn.lorriren.sdkcommon.config.EpSdkCommonClient;
import cn.lorriren.sdkcommon.sdkdepend.SdkTokenMgr;
import cn.lorriren.sdkcv.LorrirenClient;
import cn.lorriren.server.LorrirenTestServer;
import cn.lorriren.utils.CtxUtil;
import com.ss.android.evvidex.lorriren.sdk.EverphotoDependencies;
import platform.http.HttpClient;

/**
 * What the cloud-album job tests share: the app's server and the cloud-album server on this machine. The album
 * server speaks HTTPS with its own certificate: the app server's calls and the app's HTTP client are made to trust it
 * (the client through the JVM's trust-store setting), and the SDK is pointed at it by the "lorriren.server" setting.
 * Started in @BeforeClass, before the app (and its HTTP client) starts; one request right away sets up the JVM's
 * own TLS classes before the sandbox puts its security provider first. And the phone's photos: pictures in its camera
 * folder, listed by its media store.
 */
final class CloudAlbumSetup {
    static LorrirenTestServer albums;

    private CloudAlbumSetup() {
    }

    static synchronized void servers() throws Exception {
        TestApp.server();
        if (albums != null) return;
        albums = new LorrirenTestServer();
        albums.start();
        System.setProperty("lorriren.server", albums.url());
        HttpsURLConnection.setDefaultSSLSocketFactory(albums.sslContext().getSocketFactory());
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("lorriren", albums.trustManager().getAcceptedIssuers()[0]);
        File file = File.createTempFile("lorriren-trust", ".p12");
        try (OutputStream out = new FileOutputStream(file)) {
            trusted.store(out, "trusted".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "trusted");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // the app's HTTP client reads that setting when it is made: one an earlier test made is dropped for a new one
        Field client = HttpClient.class.getDeclaredField("sInstance");
        client.setAccessible(true);
        client.set(null, null);
        if (LorrirenClient.getInstance() != null) {
            // the SDK starts once a process: if an SDK test started it with its own hosts, hand it the app's, as the app does
            EverphotoDependencies app = new EverphotoDependencies();
            EpDependNetworkClient.setDefault(app);
            SdkTokenMgr.getInstance().setDependToken(app);
            EpSdkCommonClient.getInstance().clearSessionToken();
        }
        HttpURLConnection first = (HttpURLConnection) new URL(albums.url() + "/v1/settings").openConnection();
        first.getResponseCode();
        first.disconnect();
    }

    /**
     * Each test is a new phone: Robolectric gives it a new Application and media store, while the SDK, started once a
     * process, keeps what it built for the first one (its context, and the media store it listened to). So the SDK's
     * components are built anew on this one's context, as the SDK does for a new user.
     */
    static void newPhone() {
        if (LorrirenClient.getInstance() == null) return;
        CtxUtil.setAppContext(RuntimeEnvironment.getApplication());
        DiComponents.refreshUser();
        KComponentsMgr.INSTANCE.init();
        AppComponent sdk = DiComponents.getAppComponent(); // what LorrirenClient.init starts its component with
        Completable.fromAction(() -> {
            sdk.assetEntryMgr().init();
            sdk.tagStore();
            sdk.coreInit().init();
            sdk.peopleMgr().startWorking();
        }).subscribeOn(Schedulers.io()).blockingAwait();
    }

    static File camera() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return dir;
    }

    /** A square photo in the camera folder: a plain colour, or one with bars (a "face"), and one pixel of its own. */
    static String photo(String name, int size, int color, int seed, boolean bars) throws Exception {
        return photo(name, size, color, seed, bars ? 0xffffff : color, 0);
    }

    /** The same with bars of this colour, none within frame pixels of the edge: a paler photo of the same "face". */
    static String photo(String name, int size, int color, int seed, int bars, int frame) throws Exception {
        BufferedImage pixels = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int bar = size / 8;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                boolean inside = x >= frame && y >= frame && x < size - frame && y < size - frame;
                pixels.setRGB(x, y, inside && ((x / bar) % 3 == 0 || (y / bar) % 4 == 0) ? bars : color);
            }
        }
        pixels.setRGB(size / 4 + seed * 5, size / 2, 0);
        File file = new File(camera(), name + ".png");
        ImageIO.write(pixels, "png", file);
        return file.getPath();
    }

    /** The phone's media store lists the camera folder's photos and tells its listeners, as the media scanner does. */
    static void mediaStore() {
        Robolectric.buildContentProvider(PhoneMedia.class).create("media");
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
    }

    /** Stand-in for the phone's media store: the pictures in the camera folder, as MediaStore lists files. */
    public static final class PhoneMedia extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            File[] files = camera().listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                BitmapFactory.Options size = new BitmapFactory.Options();
                size.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(files[i].getPath(), size);
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        case "_id": row[c] = i + 1; break;
                        case "_data": row[c] = files[i].getPath(); break;
                        case "datetaken": row[c] = files[i].lastModified(); break;
                        case "mime_type": row[c] = "image/png"; break;
                        case "media_type": row[c] = 1; break;
                        case "width": row[c] = size.outWidth; break;
                        case "height": row[c] = size.outHeight; break;
                        case "_size": row[c] = files[i].length(); break;
                        default: row[c] = 0;
                    }
                }
                rows.addRow(row);
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
