package com.ss.android.evvidex.photographicEquipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.UserSteps;
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil;
import com.ss.android.evvidex.feed.FeedData;
import com.ss.android.evvidex.mine.SignedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * Photographic equipment: the hall (as its link opens it) shows the catalogue's brands, a brand's page its cameras, the
 * board ranks the cameras by the works published under their names, and the filter lists the cameras to open; the camera detail page (opened as the
 * leaderboard and brand lists open it, by type and name) shows the camera the catalogue holds: its name, price,
 * release and rank, and its features.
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
        assertTrue(UserSteps.texts(root).toString(), UserSteps.texts(root).stream().anyMatch(t -> t.startsWith("¥12999  2020-09  No."))); // its rank among the cameras
        assertEquals("Lumix S5", ((android.widget.TextView) page.findViewById(R.id.camera_detail_equip_name)).getText().toString());
    }

    @Test
    public void hallOpensABrandAndTheBoardRanksByWorks() throws Exception {
        FeedData.logIn("13900003902");
        TestApp.server().addEquipment("camera", "Zeta", "Zeta Z1", 8999, "2021-03", "单反");
        TestApp.server().addEquipment("camera", "Zeta", "Zeta Z2", 9999, "2022-03", "单反");
        FeedData.publish("Pier at noon", "Zeta Z1");
        FeedData.publish("Pier at dusk", "Zeta Z2");
        FeedData.publish("Pier at night", "Zeta Z2");
        HomeEquipActivity hall = TestApp.open(HomeEquipActivity.class,
                HomeEquipActivity.makeIntent("test", BridgeUtil.parseWebViewUrl("evvidex://?type=equipment_main")));
        View page = hall.getWindow().getDecorView();
        FeedData.awaitText(page, "器材排行");
        UserSteps.tap(page, "器材品牌");
        TestApp.await("the brand Zeta", () -> UserSteps.find(page, "Zeta") != null); // not the hot list's "Zeta Z2"
        UserSteps.tap(page, "Zeta");
        Activity brand = TestApp.follow(hall);
        View brandPage = brand.getWindow().getDecorView();
        TestApp.await("the camera tab", () -> UserSteps.find(brandPage, "相机") != null);
        UserSteps.tap(brandPage, "相机");
        FeedData.awaitText(brandPage, "Zeta Z1");

        UserSteps.tap(page, "器材排行");
        Activity board = TestApp.follow(TestApp.follow(hall)); // through the link's bridge screen
        View list = board.findViewById(R.id.equip_leader_board_rv);
        FeedData.awaitText(list, "Zeta Z2");
        assertEquals("Zeta Z2", UserSteps.texts(list).get(0)); // the most works first

        UserSteps.tap(page, "器材筛选");
        Activity filter = TestApp.follow(hall);
        View cameras = filter.getWindow().getDecorView();
        FeedData.awaitText(cameras, "Zeta Z2");
        UserSteps.tap(cameras, "Zeta Z2");
        assertEquals(CameraDetailActivity.class, TestApp.follow(filter).getClass());
    }

    /** Fault caught: a tab tapped while the board still loaded the last one was lit, but its list never came. */
    @Test
    public void aTabTappedWhileTheBoardLoadsGetsItsOwnList() throws Exception {
        TestApp.server().addEquipment("camera", "Yota", "Yota S1", 6999, "2022-01", "单反");
        TestApp.server().addEquipment("camera", "Yota", "Yota M1", 5999, "2022-05", "微单");
        TestApp.server().addEquipment("lens", "Yota", "Yota L1", 2999, "2022-06", "定焦");
        EquipLeaderBoardActivity board = TestApp.open(EquipLeaderBoardActivity.class, EquipLeaderBoardActivity.Companion.makeIntent("test"));
        View list = board.findViewById(R.id.equip_leader_board_rv);
        FeedData.awaitText(list, "Yota S1");
        board.findViewById(R.id.equip_leader_board_tab_micro_slr).performClick();
        board.findViewById(R.id.equip_leader_board_tab_lens).performClick(); // before the other cameras come
        FeedData.awaitText(list, "Yota L1");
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
