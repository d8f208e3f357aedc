package com.ss.android.evvidex.photographicEquipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.mine.SignedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Photographic equipment: the camera detail page (opened as the leaderboard and brand lists open it, by type and
 * name) shows the camera the catalogue holds: its name, price and release, and its features.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void cameraDetailShowsTheCatalogueEntry() throws Exception {
        TestApp.server().addEquipment("camera", "Panasonic", "Lumix S5", 12999, "2020-09", "全画幅", "4K视频");
        CameraDetailActivity page = TestApp.open(CameraDetailActivity.class,
                CameraDetailActivity.Companion.makeIntent("camera", "Lumix S5", "test"));
        View root = page.getWindow().getDecorView();
        TestApp.await("the features", () -> SignedIn.textView(root, "全画幅 / 4K视频") != null);
        assertNotNull(SignedIn.textView(root, "¥12999  2020-09  No.1"));
        assertEquals("Lumix S5", ((android.widget.TextView) page.findViewById(R.id.camera_detail_equip_name)).getText().toString());
    }

    /** A camera the catalogue doesn't hold: the page keeps the name it was opened with and shows the server's message. */
    @Test
    public void unknownCameraShowsTheServersMessage() {
        CameraDetailActivity page = TestApp.open(CameraDetailActivity.class,
                CameraDetailActivity.Companion.makeIntent("camera", "Nonexistent X1", "test"));
        TestApp.await("the server's message", () -> ShadowToast.showedToast("没有找到该器材"));
        assertEquals("Nonexistent X1", ((android.widget.TextView) page.findViewById(R.id.camera_detail_equip_name)).getText().toString());
    }
}
