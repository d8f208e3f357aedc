package com.ss.android.evvidex.lorriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.lorriren.home.LorrirenHomeTabActivity;
import com.ss.android.evvidex.lorriren.home.cloud.MediaItem;
import com.ss.android.evvidex.lorriren.home.people.FaceCluster;
import com.ss.android.evvidex.lorriren.home.people.LorrirenPeopleImageActivity;
import com.ss.android.evvidex.lorriren.home.people.LorrirenPeopleImageFragment;
import com.ss.android.evvidex.lorriren.home.people.LorrirenPeopleRecognizeFragment;
import com.ss.android.evvidex.mine.SignedIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * people: the album home's "本地人物" tab shows the people the SDK's face recognition (on the CV engine stand-in the
 * host binds, with the models the resource packages deliver) finds in the phone's photos; a tap on one opens that
 * person's page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleJobTest {
    private static String appServer;

    @BeforeClass
    public static void servers() throws Exception {
        appServer = System.getProperty("evvidex.testing_server");
        CloudAlbumSetup.servers();
    }

    @Before
    public void newPhone() {
        CloudAlbumSetup.newPhone();
    }

    /** This class runs in a sandbox of its own (native graphics): the classes after it get their app server back. */
    @AfterClass
    public static void restore() {
        if (appServer != null) System.setProperty("evvidex.testing_server", appServer);
    }

    @Test
    public void seesThePeopleInThePhonesPhotosAndOnePersonsPhotos() throws Exception {
        Set<String> red = photos("red", 0xcc3333), blue = photos("blue", 0x3333cc);
        CloudAlbumSetup.photo("wall", 120, 0x808080, 0, false); // a plain wall: no face
        CloudAlbumSetup.mediaStore();
        CloudAlbumJobTest.authorizedEmptyAlbum("13900005101");
        LorrirenHomeTabActivity home = TestApp.open(LorrirenHomeTabActivity.class, LorrirenHomeTabActivity.Companion.createIntent("test"));
        SignedIn.textView(home.findViewById(R.id.ever_home_tab_pst_tab_strip), "本地人物").performClick();
        waitFor("the people found", () -> people(home).getData().size() == 2);
        for (Object person : people(home).getData()) assertEquals(11, ((FaceCluster) person).getPhotoCount());

        RecyclerView list = list(home, LorrirenPeopleRecognizeFragment.class);
        View cell = null;
        for (int c = 0; cell == null && c < list.getChildCount(); c++) cell = list.getChildAt(c).findViewById(R.id.ever_people_cell_ll_root);
        assertEquals("11张", ((TextView) cell.findViewById(R.id.ever_people_cell_tv_name)).getText().toString());
        cell.performClick();
        Intent opened = shadowOf(home).peekNextStartedActivity();
        FaceCluster tapped = (FaceCluster) people(home).getData().get(list.getChildAdapterPosition(cell) - people(home).getHeaderLayoutCount());
        assertEquals(tapped.getId(), opened.getLongExtra("id", -1));
        assertEquals(tapped.getAvatarUrl(), opened.getStringExtra("avatar"));
        LorrirenPeopleImageActivity person = (LorrirenPeopleImageActivity) TestApp.follow(home);
        waitFor("the person's photos", () -> !photosShown(person).isEmpty());
        Set<String> shown = photosShown(person);
        assertTrue(shown + " are one person's photos", shown.equals(red) || shown.equals(blue));
    }

    /** A person whose photos are backed up: once a paler photo of them is taken, their cover is a backed-up photo's face, from the album server. */
    @Test
    public void seesThePersonsCoverFromTheCloud() throws Exception {
        photos("green", 0x2e8b57);
        CloudAlbumSetup.mediaStore();
        CloudAlbumJobTest.authorizedEmptyAlbum("13900005102");
        Set<Long> backedUp = new HashSet<>();
        for (MediaItem image : CloudAlbumJobTest.images(CloudAlbumJobTest.albumWith(11))) backedUp.add(image.getRemoteInfo().getAssetId());
        CloudAlbumSetup.photo("green11", 120, 0x2e8b57, 11, 0xcccccc, 24);
        CloudAlbumSetup.mediaStore();
        LorrirenHomeTabActivity home = TestApp.open(LorrirenHomeTabActivity.class, LorrirenHomeTabActivity.Companion.createIntent("test"));
        SignedIn.textView(home.findViewById(R.id.ever_home_tab_pst_tab_strip), "本地人物").performClick();
        waitFor("the person with the new photo", () -> person(home, 12) != null);
        String cover = person(home, 12).getAvatarUrl();
        assertTrue(cover, cover.startsWith(CloudAlbumSetup.albums.url() + "/rect/") && backedUp.contains(Long.parseLong(cover.replaceAll(".*/rect/(\\d+)\\?.*", "$1"))));
        waitFor("the cover shown", () -> {
            RecyclerView list = list(home, LorrirenPeopleRecognizeFragment.class);
            Drawable shown = null;
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView name = list.getChildAt(c).findViewById(R.id.ever_people_cell_tv_name);
                if (name != null && name.getText().toString().equals("12张")) {
                    shown = ((ImageView) list.getChildAt(c).findViewById(R.id.ever_people_cell_iv_avatar)).getDrawable();
                }
            }
            return (shown instanceof TransitionDrawable ? ((TransitionDrawable) shown).getDrawable(1) : shown) instanceof BitmapDrawable;
        });
    }

    private static FaceCluster person(FragmentActivity home, int photos) {
        for (Object person : people(home).getData()) if (((FaceCluster) person).getPhotoCount() == photos) return (FaceCluster) person;
        return null;
    }

    /** The local paths of the photos the person's page shows (date headers left out). */
    private static Set<String> photosShown(FragmentActivity page) {
        Set<String> paths = new HashSet<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) list(page, LorrirenPeopleImageFragment.class).getAdapter()).getData()) {
            if (((MediaItem) o).getType() != 0) paths.add(((MediaItem) o).getLocalInfo().getPath());
        }
        return paths;
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            TestApp.idle();
            Thread.sleep(200);
        }
        assertTrue("waited in vain for " + what, done.getAsBoolean());
    }

    private static RecyclerView list(FragmentActivity page, Class<? extends Fragment> type) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static BaseQuickAdapter<?, ?> people(FragmentActivity home) {
        return (BaseQuickAdapter<?, ?>) list(home, LorrirenPeopleRecognizeFragment.class).getAdapter();
    }

    /** Eleven photos of one person: the same face, each with one pixel of its own. */
    private static Set<String> photos(String name, int color) throws Exception {
        Set<String> paths = new HashSet<>();
        for (int i = 0; i < 11; i++) paths.add(CloudAlbumSetup.photo(name + i, 120, color, i, true));
        return paths;
    }
}
