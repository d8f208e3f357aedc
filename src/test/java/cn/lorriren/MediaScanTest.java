package cn.lorriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.exifinterface.media.ExifInterface;

import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.Folder;
import cn.lorriren.utils.CtxUtil;

import io.reactivex.Observable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Importing a folder of pictures into assets (LocalMediaStore, LocalEntryStore, AssetStore). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaScanTest {
    private File dir;

    @Before
    public void setUp() {
        CtxUtil.setAppContext(RuntimeEnvironment.getApplication());
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "camera");
        dir.mkdirs();
    }

    @Test
    public void folderOfPicturesBecomesAssetsWithTheirMetadata() throws Exception {
        File a = Pictures.jpeg(new File(dir, "a.jpg"), 200, 100, Color.RED, "2021:05:04 10:20:30");
        File b = Pictures.jpeg(new File(dir, "b.jpg"), 120, 160, Color.BLUE, "2019:12:31 23:00:00");
        File c = Pictures.png(new File(dir, "c.png"), 64, 48, Color.GREEN);
        new File(dir, "empty.jpg").createNewFile();
        try (FileWriter w = new FileWriter(new File(dir, "notes.txt"))) {
            w.write("not a picture");
        }

        SdkGraph g = new SdkGraph(dir.getPath());
        List<String> entries = g.localEntryStore.getLocalEntries().filter(l -> l.size() >= 3)
                .timeout(20, TimeUnit.SECONDS).blockingFirst();
        assertEquals(3, entries.size());
        List<Asset> assets = g.assetStore.getAssets().filter(l -> l.size() >= 3)
                .timeout(20, TimeUnit.SECONDS).blockingFirst();
        Map<String, Asset> byPath = new HashMap<>();
        for (Asset asset : assets) {
            byPath.put(g.localEntryStore.getAssetIdByPath(a.getPath()).equals(asset.getLocalId()) ? "a"
                    : g.localEntryStore.getAssetIdByPath(b.getPath()).equals(asset.getLocalId()) ? "b" : "c", asset);
        }
        SimpleDateFormat exif = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
        check(byPath.get("a"), a, "image/jpeg", 200, 100, exif.parse("2021:05:04 10:20:30").getTime());
        check(byPath.get("b"), b, "image/jpeg", 120, 160, exif.parse("2019:12:31 23:00:00").getTime());
        // A folder import reads sizes from EXIF, which a PNG lacks: only its mime and size are known.
        check(byPath.get("c"), c, "image/png", 0, 0, 0);
    }

    @Test
    public void pictureDeletedFromTheFolderLeavesTheFolder() throws Exception {
        File a = Pictures.jpeg(new File(dir, "a.jpg"), 80, 60, Color.RED, "2021:05:04 10:20:30");
        File b = Pictures.jpeg(new File(dir, "b.jpg"), 80, 60, Color.BLUE, "2019:12:31 23:00:00");
        SdkGraph g = new SdkGraph(dir.getPath());
        g.localEntryStore.getFolders().filter(m -> m.size() == 1 && m.values().iterator().next().paths.size() == 2)
                .timeout(20, TimeUnit.SECONDS).blockingFirst();

        assertTrue(b.delete());
        // The import folder is read again on each request for its media.
        g.localMediaStore.getLocalMedias();
        Folder folder = Observable.interval(100, TimeUnit.MILLISECONDS)
                .map(i -> g.localEntryStore.getFolderMap().iterator().next())
                .filter(f -> f.paths.size() == 1).timeout(20, TimeUnit.SECONDS).blockingFirst();
        assertEquals(Collections.singleton(a.getPath()), new HashSet<>(folder.paths));
        assertEquals(a.getPath(), folder.coverPath);
    }

    @Test
    public void folderWithoutPicturesGivesNoAssets() throws Exception {
        new File(dir, "empty.jpg").createNewFile();
        try (FileWriter w = new FileWriter(new File(dir, "notes.txt"))) {
            w.write("not a picture");
        }
        SdkGraph g = new SdkGraph(dir.getPath());
        assertTrue(g.localEntryStore.getLocalEntries().timeout(20, TimeUnit.SECONDS).blockingFirst().isEmpty());
        assertTrue(g.assetStore.getAssets().timeout(20, TimeUnit.SECONDS).blockingFirst().isEmpty());
    }

    private static void check(Asset asset, File file, String mime, int width, int height, long taken) {
        assertEquals(mime, asset.getMime());
        assertEquals(file.length(), asset.size);
        assertEquals(width, asset.getWidth());
        assertEquals(height, asset.getHeight());
        if (taken > 0) {
            assertEquals(taken, asset.getTakenTime());
        }
    }

    /** Pictures made by the tests. */
    static final class Pictures {
        static File jpeg(File file, int w, int h, int color, String exifDate) throws Exception {
            write(file, picture(w, h, color, 0), Bitmap.CompressFormat.JPEG);
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, exifDate);
            exif.saveAttributes();
            return file;
        }

        static File png(File file, int w, int h, int color) throws Exception {
            return write(file, picture(w, h, color, 0), Bitmap.CompressFormat.PNG);
        }

        static File write(File file, Bitmap bitmap, Bitmap.CompressFormat format) throws Exception {
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(format, 95, out);
            }
            return file;
        }

        /** A base colour with a pattern of bars chosen by seed, so pictures differ in content. */
        static Bitmap picture(int w, int h, int color, int seed) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    boolean bar = ((x * 8 / w) + seed) % 3 == 0 || ((y * 8 / h) + seed) % 4 == 0;
                    bitmap.setPixel(x, y, bar ? Color.WHITE : color);
                }
            }
            return bitmap;
        }
    }
}
