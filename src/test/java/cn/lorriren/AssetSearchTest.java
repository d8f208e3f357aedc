package cn.lorriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;

import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.AssetQuery;
import cn.lorriren.domain.core.entity.TimeRange;
import cn.lorriren.domain.core.usecase.EditAlbumAssets_Factory;
import cn.lorriren.utils.CtxUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** Finding assets by tag and by date (EditAlbumAssets, GetAssetEntriesByQuery). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssetSearchTest {
    private SdkGraph g;
    private String a;
    private String b;
    private String c;

    @Before
    public void setUp() throws Exception {
        CtxUtil.setAppContext(RuntimeEnvironment.getApplication());
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album");
        dir.mkdirs();
        a = MediaScanTest.Pictures.jpeg(new File(dir, "a.jpg"), 90, 60, Color.RED, "2021:05:04 10:20:30").getPath();
        b = MediaScanTest.Pictures.jpeg(new File(dir, "b.jpg"), 90, 60, Color.BLUE, "2021:10:01 08:00:00").getPath();
        c = MediaScanTest.Pictures.jpeg(new File(dir, "c.jpg"), 90, 60, Color.GREEN, "2019:12:31 23:00:00").getPath();
        g = new SdkGraph(dir.getPath());
        g.assetEntryMgr.getChange().filter(n -> g.assetEntryMgr.getAllEntriesDistinct().size() == 3)
                .timeout(20, TimeUnit.SECONDS).blockingFirst();
    }

    @Test
    public void findsTheAssetsOfATag() {
        boolean saved = EditAlbumAssets_Factory.newEditAlbumAssets(g.tagStore, g.changeMgr)
                .addAssetsToFavorite(Arrays.asList(id(a), id(c))).blockingGet();
        assertTrue(saved);
        assertEquals(paths(a, c), find(AssetQuery.create().tagId(70001)));
        // No asset is hidden (tag 70003).
        assertTrue(find(AssetQuery.create().tagId(70003)).isEmpty());
    }

    @Test
    public void findsTheAssetsOfADate() {
        assertEquals(paths(a, b), find(AssetQuery.create().timeRange(new TimeRange(2021, "2021", 2021))));
        assertEquals(paths(b), find(AssetQuery.create().timeRange(TimeRange.getPredefined(1001))));
        assertTrue(find(AssetQuery.create().timeRange(new TimeRange(2000, "2000", 2000))).isEmpty());
    }

    private String id(String path) {
        return g.localEntryStore.getAssetIdByPath(path);
    }

    private Set<String> find(AssetQuery query) {
        List<AssetEntry> entries = g.getAssetEntriesByQuery.getAllOneTime(query);
        Set<String> paths = new HashSet<>();
        for (AssetEntry entry : entries) {
            paths.add(entry.resourcePath);
        }
        return paths;
    }

    private static Set<String> paths(String... paths) {
        return new HashSet<>(Arrays.asList(paths));
    }
}
