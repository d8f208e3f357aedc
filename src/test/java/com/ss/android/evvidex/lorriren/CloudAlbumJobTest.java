package com.ss.android.evvidex.lorriren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.lorriren.authorize.EverAuthorizeActivity;
import com.ss.android.evvidex.lorriren.home.LorrirenCloudImageFragment;
import com.ss.android.evvidex.lorriren.home.LorrirenHomeTabActivity;
import com.ss.android.evvidex.lorriren.home.cloud.MediaItem;
import com.ss.android.evvidex.lorriren.sdk.TCLorrirenApi;
import com.ss.android.evvidex.mine.SignedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.lorriren.backupdomain.entity.UploadProgress;
import cn.lorriren.backupdomain.entity.UploadResult;
import cn.lorriren.LorrirenCloudTest;
import cn.lorriren.dicomponent.DiComponents;
import cn.lorriren.network.repository.BackupUploadRepositoryImpl;
import cn.lorriren.utils.DigestUtils;

/**
 * Cloud album: a signed-in user authorizes the cloud album (the app server makes the album account on the album
 * server), the success dialog leads to the album home; a photo the phone backs up through the SDK then shows in the
 * album's grid.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumJobTest {
    @BeforeClass
    public static void servers() throws Exception {
        CloudAlbumSetup.servers();
    }

    @Test
    public void authorizesTheAlbumAndSeesTheBackedUpPhoto() throws Exception {
        LorrirenHomeTabActivity home = authorizedEmptyAlbum("13900005001");
        assertEquals(0, images(home).size());

        long backedUp = backUpPhoto("harbour.png", 0x3366aa);
        LorrirenHomeTabActivity again = TestApp.open(LorrirenHomeTabActivity.class, LorrirenHomeTabActivity.Companion.createIntent("test"));
        TestApp.await("the backed-up photo in the grid", () -> images(again).size() == 1);
        assertEquals(backedUp, images(again).get(0).getId());
    }

    /** When another account signs in on the phone, the first one's album session is dropped: the new album is empty. */
    @Test
    public void anotherAccountSeesItsOwnAlbumNotTheFirstOnes() throws Exception {
        authorizedEmptyAlbum("13900005003");
        backUpPhoto("quay.png", 0xaa6633);
        LorrirenHomeTabActivity other = authorizedEmptyAlbum("13900005004");
        assertEquals(0, images(other).size());
    }

    /** Signs in, authorizes the cloud album and follows the success dialog to the album home, once it shows the empty album. */
    static LorrirenHomeTabActivity authorizedEmptyAlbum(String phone) throws Exception {
        SignedIn.as(phone);
        EverAuthorizeActivity page = TestApp.open(EverAuthorizeActivity.class, EverAuthorizeActivity.Companion.createIntent("test"));
        TextView account = page.findViewById(R.id.ever_authorize_tv_account);
        TestApp.await("the account to authorize", () -> account.getText().toString().contains(phone));
        page.findViewById(R.id.ever_authorize_tv_goto_bind).performClick();
        TestApp.await("the success dialog", () -> dialog(page.getSupportFragmentManager()) != null);
        dialog(page.getSupportFragmentManager()).getView().findViewById(R.id.theme1_confirm_dialog_tv_confirm).performClick();
        TestApp.idle();
        // the album home asks for storage: the user allows it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LorrirenHomeTabActivity home = (LorrirenHomeTabActivity) TestApp.follow(page);
        // the album's answer: its empty state, with the tip that published works sync here
        TestApp.await("the empty album", () -> emptyTip(home) != null
                && home.getString(R.string.publish_work_will_sync_to_lorriren).equals(emptyTip(home).getText().toString()));
        return home;
    }

    /** A user who never authorized the album gets no album session: the app server refuses the token the SDK asks for. */
    @Test
    public void unauthorizedUserGetsNoAlbumToken() {
        SignedIn.as("13900005002");
        assertEquals(null, TCLorrirenApi.INSTANCE.getLorrirenToken());
    }

    /** The shown dialog that holds the confirm button, wherever the page put it (the page's own fragments too). */
    private static DialogFragment dialog(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null
                    && f.getView().findViewById(R.id.theme1_confirm_dialog_tv_confirm) != null) return (DialogFragment) f;
            DialogFragment inner = f.isAdded() ? dialog(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static BaseQuickAdapter<?, ?> grid(FragmentActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof LorrirenCloudImageFragment && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.recycler_view);
                return (BaseQuickAdapter<?, ?>) list.getAdapter();
            }
        }
        return null;
    }

    /** The tip of the grid's empty state, once the grid shows. */
    private static TextView emptyTip(FragmentActivity home) {
        BaseQuickAdapter<?, ?> adapter = grid(home);
        return adapter == null || adapter.getEmptyView() == null ? null : adapter.getEmptyView().findViewById(R.id.state_tip);
    }

    /** The cloud images the grid holds (date headers left out). */
    private static List<MediaItem> images(FragmentActivity home) {
        List<MediaItem> out = new ArrayList<>();
        BaseQuickAdapter<?, ?> adapter = grid(home);
        if (adapter != null) {
            for (Object o : adapter.getData()) if (((MediaItem) o).getType() == 1) out.add((MediaItem) o);
        }
        return out;
    }

    /** The phone backs up one photo through the SDK's upload, in the session the app got for it; its cloud id. */
    private static long backUpPhoto(String name, int color) throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        BufferedImage pixels = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        pixels.setRGB(1, 1, color);
        ImageIO.write(pixels, "png", image);
        String md5 = DigestUtils.getFileMd5(image.getPath());
        BackupUploadRepositoryImpl backup = new BackupUploadRepositoryImpl(DiComponents.getAppComponent().assetStore());
        UploadProgress start = backup.getChunk(md5, image.length(), "image/png").blockingGet();
        backup.upload(md5, image.length(), start.offset, image.getPath()).blockingLast();
        UploadResult result = backup.completeUpload(md5, LorrirenCloudTest.meta(image, 60, 40)).blockingGet();
        return result.mediaId;
    }
}
