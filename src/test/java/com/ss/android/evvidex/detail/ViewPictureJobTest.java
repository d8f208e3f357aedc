package com.ss.android.evvidex.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentActivity;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.detail.controller.BlogDetailActivity;
import com.ss.android.evvidex.feed.FeedData;
import com.ss.android.evvidex.feed.controller.RecommendFragment;
import com.ss.android.evvidex.main.controller.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * view_picture: a picture post opened from its link shows what the server holds: title, text, author and its picture;
 * opened from the feed, its 图片参数 are the photo's Exif, its picture opens large, and the author saves the original;
 * another's picture that the editors made a wallpaper is saved once its author is followed, and of a plain picture
 * the author is asked for one.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPictureJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void picturePostShowsTitleTextAuthorAndPicture() throws Exception {
        TestApp.startApp();
        String postId = JobSetup.picturePost("13800000061", "Harbour at dawn", "Shot from the pier");
        BlogDetailActivity shown = JobSetup.openPost(postId);
        JobSetup.await("the post", () -> JobSetup.texts(shown).contains("Shot from the pier"));
        List<String> texts = JobSetup.texts(shown);
        assertTrue(texts.toString(), texts.contains("Harbour at dawn"));
        assertTrue(texts.toString(), texts.contains("用户0061"));
        FrameLayout pictures = shown.findViewById(R.id.fl_container);
        assertEquals(1, pictures.getChildCount());
        assertEquals(View.VISIBLE, pictures.getChildAt(0).getVisibility());
    }

    @Test
    public void fromTheFeedThePicturesParametersLargeViewAndOriginal() throws Exception {
        TestApp.startApp();
        JobSetup.logIn("13800000062");
        File photo = File.createTempFile("pier", ".jpg");
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        img.setRGB(5, 5, 0x3388ff);
        ImageIO.write(img, "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath()); // as the camera wrote it
        exif.setAttribute(ExifInterface.TAG_MAKE, "Fujifilm");
        exif.setAttribute(ExifInterface.TAG_MODEL, "X-T4");
        exif.setAttribute(ExifInterface.TAG_F_NUMBER, "2.8");
        exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, "0.004");
        exif.saveAttributes();
        Map<String, String> f = new HashMap<>();
        f.put("title", "Pier at low tide");
        f.put("content", "Seaweed on the posts");
        f.put("type", "multi-photo");
        f.put("images[0][img_id]", FeedData.upload(photo));
        JobSetup.publish(f);

        FragmentActivity main = (FragmentActivity) TestApp.open(MainActivity.class.getName());
        View feed = FeedData.fragmentView(main.getSupportFragmentManager(), RecommendFragment.class);
        FeedData.scrollTo(feed, "Pier at low tide");
        FeedData.tap(feed, "Pier at low tide");
        BlogDetailActivity shown = (BlogDetailActivity) TestApp.follow(main);
        JobSetup.await("the post", () -> JobSetup.texts(shown).contains("Seaweed on the posts"));
        shown.findViewById(R.id.tv_navigation_right).performClick();
        TestApp.idle();
        JobSetup.focusDialogs(shown);
        JobSetup.tapInList(shown, R.id.share_other_recycler_view, "图片参数");
        JobSetup.await("the parameters", () -> JobSetup.dialogs(shown).stream().anyMatch(d -> JobSetup.texts(d).contains("Fujifilm X-T4")));
        List<String> params = JobSetup.texts(JobSetup.dialogWith(shown, "Fujifilm X-T4"));
        assertTrue(params.toString(), params.contains("f/2.8") && params.contains("1/250s"));
        JobSetup.tapText(JobSetup.dialogWith(shown, "关闭"), "关闭");

        ((FrameLayout) shown.findViewById(R.id.fl_container)).getChildAt(0).performClick();
        TestApp.idle();
        Activity large = TestApp.follow(shown);
        JobSetup.await("the large picture", () -> JobSetup.texts(large).contains("下一组"));
        large.findViewById(R.id.fl_wallpaper).performClick(); // the author's own picture: its original is saved
        JobSetup.await("the original saved", () -> "您的作品已保存到手机相册".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(EvviDexMethod.INSTANCE.getLargeImageFileDir(true)).listFiles();
        assertTrue("a saved file", saved != null && saved.length > 0);
        assertEquals(photo.length(), saved[saved.length - 1].length());
    }

    @Test
    public void anothersWallpaperIsSavedAfterAFollowAndAPlainPictureAsksItsAuthor() throws Exception {
        TestApp.startApp();
        String author = FeedData.logIn("13800000063");
        String lighthouse = FeedData.postId(FeedData.publish("Lighthouse in fog"));
        FeedData.publish("Harbour crane");
        TestApp.server().addWallpaper(Long.parseLong(lighthouse), "风景");
        FeedData.logIn("13800000064");
        FragmentActivity main = (FragmentActivity) TestApp.open(MainActivity.class.getName());
        View feed = FeedData.fragmentView(main.getSupportFragmentManager(), RecommendFragment.class);

        FragmentActivity large = openLarge(main, feed, "Lighthouse in fog");
        large.findViewById(R.id.fl_wallpaper).performClick();
        JobSetup.await("the download offer", () -> JobSetup.dialogs(large).stream().anyMatch(d -> JobSetup.texts(d).contains("关注可下载无水印图片")));
        Thread.sleep(450); // the offer's button takes one tap in 400 ms
        JobSetup.tapText(JobSetup.dialogWith(large, "关注可下载无水印图片"), "关注可下载无水印图片");
        JobSetup.await("the picture saved", () -> "已关注作者，图片已开始下载".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue("the author is followed", com.ss.android.evvidex.mine.SignedIn.site(author).site.isFollowing);
        JobSetup.await("the file", () -> {
            File[] saved = new File(EvviDexMethod.INSTANCE.getLargeImageFileDir(false)).listFiles();
            return saved != null && saved.length > 0 && saved[0].length() > 0;
        });
        large.finish();

        FragmentActivity plain = openLarge(main, feed, "Harbour crane");
        plain.findViewById(R.id.fl_wallpaper).performClick();
        JobSetup.await("the ask", () -> JobSetup.dialogs(plain).stream().anyMatch(d -> JobSetup.texts(d).contains("申请壁纸授权")));
        JobSetup.tapText(JobSetup.dialogWith(plain, "申请壁纸授权"), "申请壁纸授权");
        JobSetup.await("the author asked", () -> "请求成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the card with this title from the feed, then its picture large. */
    private static FragmentActivity openLarge(FragmentActivity main, View feed, String title) throws Exception {
        FeedData.scrollTo(feed, title);
        FeedData.tap(feed, title);
        BlogDetailActivity shown = (BlogDetailActivity) TestApp.follow(main);
        JobSetup.await("the post", () -> JobSetup.texts(shown).contains(title + " content"));
        ((FrameLayout) shown.findViewById(R.id.fl_container)).getChildAt(0).performClick();
        TestApp.idle();
        return (FragmentActivity) TestApp.follow(shown);
    }
}
