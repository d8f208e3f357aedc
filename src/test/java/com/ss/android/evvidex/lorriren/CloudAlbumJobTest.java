package com.ss.android.evvidex.lorriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.account.login.Steps;
import com.ss.android.evvidex.account.login.phone.BindPhoneActivity;
import com.ss.android.evvidex.account.login.phone.PhoneMessageCodeActivity;
import com.ss.android.evvidex.common.app.UserSteps;
import com.ss.android.evvidex.lorriren.authorize.EverAuthorizeActivity;
import com.ss.android.evvidex.lorriren.bind.EverBindAccountActivity;
import com.ss.android.evvidex.lorriren.home.LorrirenCloudImageFragment;
import com.ss.android.evvidex.lorriren.home.LorrirenHomeTabActivity;
import com.ss.android.evvidex.lorriren.home.cloud.MediaItem;
import com.ss.android.evvidex.lorriren.moment.MomentsActivity;
import com.ss.android.evvidex.lorriren.sdk.TCLorrirenApi;
import com.ss.android.evvidex.lorriren.zoom.LorrirenPictureDetailActivity;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.mine.SignedIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import cn.lorriren.backupdomain.entity.UploadProgress;
import cn.lorriren.backupdomain.entity.UploadResult;
import cn.lorriren.LorrirenCloudTest;
import cn.lorriren.dicomponent.DiComponents;
import cn.lorriren.network.repository.BackupUploadRepositoryImpl;
import cn.lorriren.utils.DigestUtils;

/**
 * Cloud album: from the me tab an account binds its phone and authorizes the cloud album (the app server makes the
 * album account on the album server) and reaches the album home; the album home backs the phone's photos up, the grid
 * lists them, and one opened is deleted; the recommend feed's moment card turns moments on and shows one made from the
 * phone's photos, as the moments page does.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumJobTest {
    @BeforeClass
    public static void servers() throws Exception {
        CloudAlbumSetup.servers();
    }

    @Before
    public void newPhone() {
        CloudAlbumSetup.newPhone();
    }

    @Test
    public void entersTheAlbumFromTheMeTabBindingAPhoneAndAuthorizing() throws Exception {
        String phone = "13900005006";
        EverBindAccountActivity bind = bindFromTheMeTab(phone, null);
        LorrirenHomeTabActivity home = authorize((EverAuthorizeActivity) TestApp.follow(bind), phone);
        assertEquals(0, images(home).size());
        // bound now: the me tab's item leads straight to the album
        MainActivity again = meTab();
        UserSteps.tap(again.getWindow().getDecorView(), "云相册");
        assertEquals(LorrirenHomeTabActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** A wrong SMS code, then the right one: the phone is bound and the user goes on to authorize all the same. */
    @Test
    public void aWrongCodeThenTheRightOneGoesOnToAuthorizing() throws Exception {
        String phone = "13900005009";
        EverBindAccountActivity bind = bindFromTheMeTab(phone, "000000");
        assertTrue("left on the album's 绑定手机号 page", bind.isFinishing());
        authorize((EverAuthorizeActivity) TestApp.follow(bind), phone);
    }

    /** A new account binds the phone from the me tab's 云相册, typing wrongCode first if given; returns the album's bind page. */
    private static EverBindAccountActivity bindFromTheMeTab(String phone, String wrongCode) throws Exception {
        Steps.douyinFromSplash(); // an account with no phone yet
        MainActivity main = meTab();
        UserSteps.tap(main.getWindow().getDecorView(), "云相册");
        EverBindAccountActivity bind = (EverBindAccountActivity) TestApp.follow(main);
        bind.findViewById(R.id.ever_bind_account_tv_bind).performClick();
        TestApp.idle();
        Steps.dialogView(bind, R.id.dialog_bind_phone_tv_bind).performClick();
        TestApp.idle();
        ShadowActivity.IntentForResult asked = shadowOf(bind).peekNextStartedActivityForResult();
        BindPhoneActivity binding = (BindPhoneActivity) TestApp.follow(bind);
        View page = binding.getWindow().getDecorView();
        EditText number = page.findViewById(R.id.login_phone_number_et_input);
        number.setText("1390000"); // a digit short: no code can be asked for it
        assertFalse(page.findViewById(R.id.login_by_phone_v_submit).isEnabled());
        number.setText(phone);
        assertTrue(page.findViewById(R.id.login_by_phone_v_submit).isEnabled());
        page.findViewById(R.id.login_by_phone_v_submit).performClick();
        TestApp.await("the code screen", () -> shadowOf(binding).peekNextStartedActivity() != null);
        Intent codeIntent = shadowOf(binding).peekNextStartedActivity();
        PhoneMessageCodeActivity code = (PhoneMessageCodeActivity) TestApp.follow(binding);
        if (wrongCode != null) { // a mistyped code first: refused, the user types the right one
            ((EditText) ((ViewGroup) code.findViewById(R.id.phone_message_v_code)).getChildAt(0)).setText(wrongCode);
            TextView error = code.findViewById(R.id.phone_message_tv_error_view); // shown, blank, until an answer
            TestApp.await("the wrong code refused", () -> error.isShown() && "验证码错误或已过期".contentEquals(error.getText()));
        }
        Steps.typeCode(code, phone);
        TestApp.await("the phone bound", code::isFinishing);
        shadowOf(binding).receiveResult(codeIntent, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
        TestApp.idle();
        // the binding screen closed: as a phone does, its result goes to the screen that started it for one
        if (asked.requestCode >= 0) shadowOf(bind).receiveResult(asked.intent, shadowOf(binding).getResultCode(), shadowOf(binding).getResultIntent());
        TestApp.idle();
        return bind;
    }

    /** The works list's entry header of one's own page leads an account not bound yet to the binding. */
    @Test
    public void worksListEntryOfAnUnboundAccountLeadsToTheBinding() throws Exception {
        Steps.logInFromSplash("13900005007");
        MainActivity main = meTab();
        UserSteps.tap(main.getWindow().getDecorView(), "个人主页 >");
        Activity user = TestApp.follow(main);
        TestApp.await("the works list's album entry", () -> UserSteps.find(user.getWindow().getDecorView(), "云相册") != null);
        UserSteps.tap(user.getWindow().getDecorView(), "云相册");
        assertEquals(EverBindAccountActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backsUpThePhonesPhotosListsThemAndDeletesOne() throws Exception {
        CloudAlbumSetup.photo("harbour", 120, 0x3366aa, 1, false);
        CloudAlbumSetup.photo("quay", 120, 0xaa6633, 2, false);
        CloudAlbumSetup.mediaStore();
        authorizedEmptyAlbum("13900005001"); // the album home, once open, backs the phone's photos up
        LorrirenHomeTabActivity home = albumWith(2);
        assertEquals(2, images(home).size());

        RecyclerView list = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LorrirenCloudImageFragment).findFirst().get().getView().findViewById(R.id.recycler_view);
        View cell = null;
        for (int c = 0; cell == null && c < list.getChildCount(); c++) cell = list.getChildAt(c).findViewById(R.id.ever_date_grid_iv_cell_image);
        for (MediaItem image : images(home)) assertTrue(image.getRemoteInfo().getThumbUrl(), image.getRemoteInfo().getThumbUrl().startsWith(CloudAlbumSetup.albums.url() + "/"));
        ImageView photo = (ImageView) cell;
        waitFor("the cell's photo from the album server", () -> photo.getDrawable() instanceof BitmapDrawable);
        cell.performClick();
        TestApp.idle();
        LorrirenPictureDetailActivity detail = (LorrirenPictureDetailActivity) TestApp.follow(home);
        UserSteps.tap(detail.getWindow().getDecorView(), "删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.await("the photo deleted", detail::isFinishing);
        assertEquals(1, images(home).size());
        for (int i = 0; i < 2; i++) { // opened again, twice: the photo deleted isn't backed up again
            LorrirenHomeTabActivity again = TestApp.open(LorrirenHomeTabActivity.class, LorrirenHomeTabActivity.Companion.createIntent("test"));
            TestApp.await("the album's one photo", () -> images(again).size() == 1);
        }
        // a photo taken on a day of its own is backed up, and the deleted one doesn't come back with it
        new File(CloudAlbumSetup.photo("jetty", 120, 0x6633aa, 4, false)).setLastModified(new GregorianCalendar(2021, Calendar.JUNE, 1, 12, 0).getTimeInMillis());
        CloudAlbumSetup.mediaStore();
        LorrirenHomeTabActivity later = album(h -> UserSteps.find(h.getWindow().getDecorView(), "2021年6月1日") != null);
        assertEquals(2, images(later).size());
    }

    /** Backing up waits for Wi-Fi: on mobile data the photos stay on the phone until it is on Wi-Fi. */
    @Test
    public void onMobileDataTheBackupWaitsForWiFi() throws Exception {
        CloudAlbumSetup.photo("pier", 120, 0x33aa66, 3, false);
        CloudAlbumSetup.mediaStore();
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        authorizedEmptyAlbum("13900005008");
        Thread.sleep(5000);
        assertEquals(0, images(albumWith(0)).size());
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(1, images(albumWith(1)).size());
    }

    /** When another account signs in on the phone, the first one's album session is dropped: the new album is empty. */
    @Test
    public void anotherAccountSeesItsOwnAlbumNotTheFirstOnes() throws Exception {
        authorizedEmptyAlbum("13900005003");
        backUpPhoto("quay.png", 0xaa6633);
        LorrirenHomeTabActivity other = authorizedEmptyAlbum("13900005004");
        assertEquals(0, images(other).size());
    }

    /** A user who never authorized the album gets no album session: the app server refuses the token the SDK asks for. */
    @Test
    public void unauthorizedUserGetsNoAlbumToken() {
        SignedIn.as("13900005002");
        assertEquals(null, TCLorrirenApi.INSTANCE.getLorrirenToken());
    }

    @Test
    public void momentsTurnedOnInTheFeedShowAMomentOfTheDaysPhotos() throws Exception {
        for (int i = 0; i < 6; i++) CloudAlbumSetup.photo("day" + i, 1080, 0x3366aa, i, true); // six photos of one day
        CloudAlbumSetup.mediaStore();
        SignedIn.as("13900005005");
        MainActivity main = TestApp.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TestApp.await("the feed's moment card", () -> main.findViewById(R.id.home_moment_iv_cover) != null);
        TextView title = main.findViewById(R.id.home_moment_tv_moment_title);
        assertEquals(main.getString(R.string.tc_open_moment_to_generate_wonderful), title.getText().toString());
        main.findViewById(R.id.home_moment_iv_cover).performClick();
        waitFor("a moment in the card", () -> title.getText().toString().endsWith("回忆")); // a day's or a week's
        String moment = title.getText().toString();
        Steps.dialogView(main, R.id.theme1_confirm_dialog_tv_confirm).performClick();
        TestApp.idle();
        Thread.sleep(500); // the next tap on the card is taken once the double-tap guard has passed
        main.findViewById(R.id.home_moment_tv_view_more).performClick();
        MomentsActivity moments = (MomentsActivity) TestApp.follow(main);
        TestApp.await("the moment listed", () -> UserSteps.find(moments.getWindow().getDecorView(), moment) != null);
    }

    /** The feed's moment tapped goes through the filter screen on to publishing, whose contest row is done loading and takes a tap. */
    @Test
    public void aMomentTappedInTheFeedGoesOnToPublish() throws Exception {
        for (int i = 0; i < 6; i++) CloudAlbumSetup.photo("eve" + i, 1080, 0xaa6633, i, true); // six photos of one day
        CloudAlbumSetup.mediaStore();
        SignedIn.as("13900005010");
        MainActivity main = TestApp.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TestApp.await("the feed's moment card", () -> main.findViewById(R.id.home_moment_iv_cover) != null);
        TextView title = main.findViewById(R.id.home_moment_tv_moment_title);
        main.findViewById(R.id.home_moment_iv_cover).performClick();
        waitFor("a moment in the card", () -> title.getText().toString().endsWith("回忆"));
        Steps.dialogView(main, R.id.theme1_confirm_dialog_tv_confirm).performClick();
        TestApp.idle();
        Thread.sleep(500); // the next tap on the card is taken once the double-tap guard has passed
        main.findViewById(R.id.home_moment_iv_cover).performClick();
        TestApp.idle();
        Activity filter = TestApp.follow(main);
        Thread.sleep(450); // taps 400 ms apart
        filter.findViewById(R.id.filter_photo_pager_tv_next).performClick();
        TestApp.await("the publish screen", () -> shadowOf(filter).peekNextStartedActivity() != null);
        Activity publish = TestApp.follow(filter);
        RecyclerView form = publish.findViewById(R.id.rv_photo_list); // the contest row, at the form's end
        form.scrollToPosition(form.getAdapter().getItemCount() - 1);
        TestApp.idle();
        waitFor("the contest row done loading", () -> {
            View contests = publish.findViewById(R.id.select_contest_container);
            return contests != null && contests.isShown() && contests.isClickable()
                    && !contests.findViewById(R.id.select_contest_event_loading_view).isShown();
        });
    }

    /** The album home opened again (as the user comes back to it) until its grid lists this many photos, ~20 s at most. */
    static LorrirenHomeTabActivity albumWith(int photos) throws Exception {
        return album(home -> images(home).size() >= photos);
    }

    /** The album home opened again until it shows what is asked, ~20 s at most. */
    private static LorrirenHomeTabActivity album(Predicate<LorrirenHomeTabActivity> shows) throws Exception {
        LorrirenHomeTabActivity home = null;
        for (int i = 0; i < 20 && (home == null || !shows.test(home)); i++) {
            Thread.sleep(1000);
            home = TestApp.open(LorrirenHomeTabActivity.class, LorrirenHomeTabActivity.Companion.createIntent("test"));
            LorrirenHomeTabActivity shown = home;
            // the grid's answer: its photos, or its empty state's tip (there, blank, from the start)
            TestApp.await("the grid", () -> !images(shown).isEmpty() || emptyTip(shown) != null && emptyTip(shown).length() > 0);
        }
        return home;
    }

    /** Opens the main screen and taps its me tab; returns the main screen once the tab shows the account. */
    private static MainActivity meTab() {
        MainActivity main = TestApp.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.vg_mine).performClick();
        TestApp.await("the me tab's cloud album", () -> UserSteps.find(main.getWindow().getDecorView(), "云相册") != null);
        SignedIn.forgetStartedScreens();
        return main;
    }

    /** On the authorize page: the account shows, the user authorizes, the success dialog's button opens the album. */
    private static LorrirenHomeTabActivity authorize(EverAuthorizeActivity page, String phone) throws Exception {
        TextView account = page.findViewById(R.id.ever_authorize_tv_account);
        TestApp.await("the account to authorize", () -> account.getText().toString().contains(phone));
        page.findViewById(R.id.ever_authorize_tv_goto_bind).performClick();
        TestApp.await("the success dialog", () -> dialog(page.getSupportFragmentManager()) != null);
        dialog(page.getSupportFragmentManager()).getView().findViewById(R.id.theme1_confirm_dialog_tv_confirm).performClick();
        TestApp.idle();
        LorrirenHomeTabActivity home = (LorrirenHomeTabActivity) TestApp.follow(page);
        // the album's answer: its empty state, with the tip that published works sync here
        TestApp.await("the empty album", () -> emptyTip(home) != null
                && home.getString(R.string.publish_work_will_sync_to_lorriren).equals(emptyTip(home).getText().toString()));
        return home;
    }

    /** Signs in, authorizes the cloud album and follows the success dialog to the album home, once it shows the empty album. */
    static LorrirenHomeTabActivity authorizedEmptyAlbum(String phone) throws Exception {
        SignedIn.as(phone);
        return authorize(TestApp.open(EverAuthorizeActivity.class, EverAuthorizeActivity.Companion.createIntent("test")), phone);
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            TestApp.idle();
            Thread.sleep(200);
        }
        assertTrue("waited in vain for " + what, done.getAsBoolean());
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
    static List<MediaItem> images(FragmentActivity home) {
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
