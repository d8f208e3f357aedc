package com.ss.android.evvidex.wallpaper;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.mine.SignedIn;
import com.ss.android.evvidex.wallpaper.controller.FeedWallpaperActivity;
import com.ss.android.evvidex.wallpaper.controller.WallpaperDisplayActivity;
import com.ss.android.evvidex.wallpaper.model.FeedWallpaperListAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Wallpapers: the wallpaper page (as the discover page opens it) shows the editors' categories and the pictures they
 * picked; a tap on a picture opens it in the wallpaper preview, whose footer offers the download its author asks for
 * (a follow).
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void pickedPictureShowsAndOpensInThePreview() throws Exception {
        SignedIn.as("13900004001");
        String postId = Posts.picture("海边日落", 90, 160);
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
        TestApp.await("the download offer", () -> download.isShown() && "关注后下载".contentEquals(download.getText()));
    }
}
