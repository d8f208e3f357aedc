package com.ss.android.evvidex.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.WallpaperHost;
import com.ss.android.evvidex.common.livewallpaper.LiveWallpaperUtils;
import com.ss.android.evvidex.common.view.tagview.WallPaperHorizontalTagView;
import com.ss.android.evvidex.feed.FeedData;
import com.ss.android.evvidex.main.controller.HomeDiscoverFragment;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.mine.SignedIn;
import com.ss.android.evvidex.wallpaper.controller.FeedWallpaperActivity;
import com.ss.android.evvidex.wallpaper.controller.WallpaperDisplayActivity;
import com.ss.android.evvidex.wallpaper.model.FeedWallpaperListAdapter;
import com.ss.android.evvidex.wallpaper.view.VideoWallpaperDisplayView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/**
 * Wallpapers: the wallpaper page (as the discover page opens it) shows the editors' categories and the pictures they
 * picked; a tap on a picture opens it in the wallpaper preview, whose footer offers the download its author asks for
 * (a follow): the tap follows the author, downloads the picture and hands it to the phone's crop-and-set screen, which
 * sets it on the home screen. A live wallpaper (a video the editors picked) opens from the find tab; where the operators
 * show wallpaper downloads after an ad, its footer's download fetches the uploaded video and hands the app's live
 * wallpaper to the phone's picker; once it is set, the app goes to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void pickedPictureShowsAndOpensInThePreview() throws Exception {
        String author = SignedIn.as("13900004001");
        String postId = Posts.picture("海边日落", 90, 160);
        SignedIn.as("13900004004");
        TestApp.server().addWallpaper(Long.parseLong(postId), "风景");

        FeedWallpaperActivity page = TestApp.open(FeedWallpaperActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedWallpaperActivity.class));
        RecyclerView list = page.findViewById(R.id.feed_recyclerview);
        FeedWallpaperListAdapter adapter = (FeedWallpaperListAdapter) list.getAdapter();
        TestApp.await("the category", () -> SignedIn.textView(page.getWindow().getDecorView(), "风景") != null);
        com.ss.android.evvidex.common.app.UserSteps.tap(page.getWindow().getDecorView(), "风景");
        TestApp.await("the picked wallpaper", () -> !adapter.items.isEmpty() && postId.equals(adapter.items.get(0).postCard.post_id));

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder cell = list.findViewHolderForAdapterPosition(adapter.getHeaderViewCount());
        cell.itemView.performClick();
        WallpaperDisplayActivity preview = (WallpaperDisplayActivity) TestApp.follow(page);
        android.widget.TextView download = preview.findViewById(R.id.follow_btn);
        // the layout's word shows at once; the offer takes a tap once the picture's wallpaper terms have arrived
        TestApp.await("the download offer", () -> download.isShown() && "关注后下载".contentEquals(download.getText())
                && download.hasOnClickListeners());
        download.performClick();
        WallpaperHost.answer(preview);
        assertEquals(160, WallpaperHost.homeScreen().getHeight());
        assertTrue("the author is followed", SignedIn.site(author).site.isFollowing);
    }

    @Test
    public void reopenedPageListsTheCategoryItShowsChosen() throws Exception {
        SignedIn.as("13900004041");
        String sea = Posts.picture("海浪", 90, 160);
        String hill = Posts.picture("山丘", 90, 160);
        SignedIn.as("13900004044");
        TestApp.server().addWallpaper(Long.parseLong(sea), "海景");
        TestApp.server().addWallpaper(Long.parseLong(hill), "山景");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedWallpaperActivity.class);
        FeedWallpaperActivity page = TestApp.open(FeedWallpaperActivity.class, intent);
        View screen = page.getWindow().getDecorView();
        TestApp.await("the categories", () -> SignedIn.textView(screen, "山景") != null);
        // the page opens on its first category; the user looks into another one and back
        String chosen = ((WallPaperHorizontalTagView) page.findViewById(R.id.horizontal_scrollview)).getCurrentSelectedTag().getTagName();
        com.ss.android.evvidex.common.app.UserSteps.tap(screen, "山景");
        TestApp.await("the other category", () -> postIds(page).equals(java.util.Collections.singletonList(hill)));
        Thread.sleep(450); // one tap in 400 ms
        com.ss.android.evvidex.common.app.UserSteps.tap(screen, chosen);
        TestApp.await("the first category", () -> !postIds(page).isEmpty() && !postIds(page).contains(hill));
        java.util.List<String> firstCategory = postIds(page);
        page.finish();

        FeedWallpaperActivity again = TestApp.open(FeedWallpaperActivity.class, intent);
        TestApp.await("the first category as the page opens again " + firstCategory, () -> postIds(again).equals(firstCategory));
    }

    private static java.util.List<String> postIds(FeedWallpaperActivity page) {
        RecyclerView list = page.findViewById(R.id.feed_recyclerview);
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (com.ss.android.evvidex.wallpaper.model.WallpaperCardModel card : ((FeedWallpaperListAdapter) list.getAdapter()).items) {
            ids.add(card.postCard != null ? card.postCard.post_id : card.videoCard.vid);
        }
        return ids;
    }

    @Test
    public void liveWallpaperFromTheFindTabIsHandedToThePicker() throws Exception {
        TestApp.server().wallpaperAds(true);
        try {
            SignedIn.as("13900004002");
            byte[] mp4 = {0, 0, 0, 8, 'f', 'r', 'e', 'e', 0, 0, 0, 12, 'm', 'd', 'a', 't', 7, 7, 7, 7};
            TestApp.server().addWallpaper(Posts.video("流动的云", mp4), "动态");
            SignedIn.as("13900004003");
            TestApp.startApp();
            Activity main = TestApp.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            main.findViewById(R.id.vg_find).performClick();
            View screen = FeedData.fragmentView(((FragmentActivity) main).getSupportFragmentManager(), HomeDiscoverFragment.class);
            RecyclerView sections = screen.findViewById(R.id.home_discover_rv);
            FeedData.scrollTo(screen, "精选壁纸"); // below the sections the server holds more of as other jobs add them
            TestApp.await("the live wallpaper", () -> {
                if (screen.findViewById(R.id.wallpaper_image) != null) return true;
                sections.scrollBy(0, 150); // its pictures under the heading
                return false;
            });
            screen.findViewById(R.id.wallpaper_image).performClick();
            WallpaperDisplayActivity preview = (WallpaperDisplayActivity) TestApp.follow(main);
            View download = preview.findViewById(R.id.reward_btn);
            TestApp.await("the download", download::isShown);
            download.performClick();
            File file = new File(LiveWallpaperUtils.INSTANCE.getFileDirectoryDcim(), LiveWallpaperUtils.wallPaperFileName);
            WallpaperHost.answer(preview);
            assertArrayEquals(mp4, Files.readAllBytes(file.toPath()));
            assertEquals(Intent.CATEGORY_HOME, shadowOf(preview).getNextStartedActivity().getCategories().iterator().next());
        } finally {
            TestApp.server().wallpaperAds(false);
        }
    }

    @Test
    public void liveWallpaperOpenedByItsLinkStaysAfterThePageIsMadeAgain() throws Exception {
        SignedIn.as("13900004031");
        String vid = Posts.upload(new byte[]{0, 0, 0, 8, 'f', 'r', 'e', 'e', 0, 0, 0, 12, 'm', 'd', 'a', 't', 7, 7, 7, 7});
        com.ss.android.evvidex.detail.VideoWatchJobTest.video(vid, "晚霞");
        SignedIn.as("13900004034");
        // a link names the live wallpaper by its video; the phone then makes the page again (as on a turn)
        ActivityController<WallpaperDisplayActivity> shown = Robolectric.buildActivity(WallpaperDisplayActivity.class,
                WallpaperDisplayActivity.makeIntent("link", vid, WallpaperDisplayActivity.WALL_POST_TYPE_VIDEO)).setup();
        TestApp.await("the live wallpaper", () -> showsVideo(shown.get()));
        shown.recreate();
        TestApp.await("the live wallpaper again", () -> showsVideo(shown.get()));
    }

    private static boolean showsVideo(WallpaperDisplayActivity preview) {
        ViewPager pager = preview.findViewById(R.id.content_viewpager);
        return pager.getChildCount() > 0 && pager.getChildAt(0) instanceof VideoWallpaperDisplayView;
    }
}
