package com.ss.android.evvidex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.account.login.LoginEntryActivity;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.mine.SignedIn;
import com.ss.android.evvidex.setting.controller.UserInfoActivity;
import com.ss.android.evvidex.setting.model.SettingHttpAgent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.appcompat.app.AlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import platform.http.responsehandler.SimpleJsonResponseHandler;

/**
 * edit_profile: the user opens their profile, taps the intro (or the name), writes a new one and saves it; the server
 * keeps it. A name may change once a month: the next tap on the name is refused. The address is picked from the
 * provinces down to a district. The avatar and the cover are picked from the album and cropped.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** Leaves nobody signed in for the tests that run after these in the same process. */
    @After
    public void signOut() {
        AccountManager.instance().clear();
    }

    @Test
    public void writesANewIntroThatTheServerKeeps() throws Exception {
        String me = SignedIn.as("13800002301");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("referer", "test");
        UserInfoActivity profile = TestApp.open(UserInfoActivity.class, intent);
        profile.findViewById(R.id.userinfo_desc_layout).performClick();
        Activity edit = TestApp.follow(profile);
        ((EditText) edit.findViewById(R.id.update_edit_text)).setText("拍山也拍海");
        edit.findViewById(R.id.right_btn).performClick();
        TestApp.await("the edit screen to close", edit::isFinishing);
        assertEquals("拍山也拍海", SignedIn.site(me).site.description);
    }

    @Test
    public void renamesOnceAMonth() throws Exception {
        String me = SignedIn.as("13800002302");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("referer", "test");
        UserInfoActivity profile = TestApp.open(UserInfoActivity.class, intent);
        TextView phone = profile.findViewById(R.id.userinfo_phone);
        TestApp.await("the profile the server keeps", () -> "138****2302".equals(phone.getText().toString()));
        profile.findViewById(R.id.userinfo_name_layout).performClick();
        Activity edit = TestApp.follow(profile);
        ((EditText) edit.findViewById(R.id.update_edit_text)).setText("山海摄影");
        edit.findViewById(R.id.right_btn).performClick();
        TestApp.await("the edit screen to close", edit::isFinishing);
        assertEquals("山海摄影", SignedIn.site(me).site.name);
        assertEquals("山海摄影", AccountManager.instance().getUserName());

        UserInfoActivity again = TestApp.open(UserInfoActivity.class, intent);
        TestApp.await("the profile the server keeps", () -> "138****2302".equals(((TextView) again.findViewById(R.id.userinfo_phone)).getText().toString()));
        SignedIn.forgetStartedScreens();
        again.findViewById(R.id.userinfo_name_layout).performClick();
        assertEquals("一个月内只可以修改一次名字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Fault caught: a name the server refuses kept as the account's name, the screen closed, or the refusal not shown. */
    @Test
    public void aNameTheServerRefusesIsShownAndNotKept() throws Exception {
        String me = SignedIn.as("13800002303");
        String name = AccountManager.instance().getUserName();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("referer", "test");
        UserInfoActivity profile = TestApp.open(UserInfoActivity.class, intent);
        TextView phone = profile.findViewById(R.id.userinfo_phone);
        TestApp.await("the profile the server keeps", () -> "138****2303".equals(phone.getText().toString()));
        boolean[] renamed = {false};
        SettingHttpAgent.patchUserName("别处改的名", new SimpleJsonResponseHandler() { // meanwhile, on another device
            @Override
            public void success() {
                renamed[0] = true;
            }
        });
        TestApp.await("the rename elsewhere", () -> renamed[0]);

        profile.findViewById(R.id.userinfo_name_layout).performClick();
        Activity edit = TestApp.follow(profile);
        ((EditText) edit.findViewById(R.id.update_edit_text)).setText("山海新名");
        edit.findViewById(R.id.right_btn).performClick();
        TestApp.await("the server's refusal", () -> "昵称30天内只能修改一次".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertEquals(name, AccountManager.instance().getUserName());
        assertEquals("别处改的名", SignedIn.site(me).site.name);
    }

    @Test
    public void picksAnAddressFromProvinceToDistrict() throws Exception {
        SignedIn.as("13800002306");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("referer", "test");
        UserInfoActivity profile = TestApp.open(UserInfoActivity.class, intent);
        profile.findViewById(R.id.userinfo_address_layout).performClick();
        Activity provinces = TestApp.follow(profile);
        pick(provinces, "北京市");
        Activity cities = TestApp.follow(provinces);
        pick(cities, "北京市");
        Activity districts = TestApp.follow(cities);
        assertTrue(com.ss.android.evvidex.common.app.UserSteps.texts(districts.getWindow().getDecorView()).contains("东城区"));
    }

    /** Taps the list's row that shows the text. */
    private static void pick(Activity list, String text) {
        android.widget.ListView rows = list.findViewById(R.id.listview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (com.ss.android.evvidex.common.app.UserSteps.texts(rows.getChildAt(i)).contains(text)) {
                rows.performItemClick(rows.getChildAt(i), i, rows.getItemIdAtPosition(i));
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " among " + com.ss.android.evvidex.common.app.UserSteps.texts(rows));
    }

    /** Fault caught: a blank name answered as a success ("修改成功") and the account left with no name. */
    @Test
    public void aBlankNameIsRefusedWithTheServersReason() throws Exception {
        String me = SignedIn.as("13800002305");
        String name = AccountManager.instance().getUserName();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("referer", "test");
        UserInfoActivity profile = TestApp.open(UserInfoActivity.class, intent);
        TestApp.await("the profile the server keeps", () -> "138****2305".equals(((TextView) profile.findViewById(R.id.userinfo_phone)).getText().toString()));
        profile.findViewById(R.id.userinfo_name_layout).performClick();
        Activity edit = TestApp.follow(profile);
        ((EditText) edit.findViewById(R.id.update_edit_text)).setText("  ");
        edit.findViewById(R.id.right_btn).performClick();
        TestApp.await("the server's refusal", () -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertEquals(name, SignedIn.site(me).site.name);
    }

    /** Fault caught: the profile's refusal as not signed in (errNo 1: the session ended) leaves the account signed in, the page open, or no log-in offered. */
    @Test
    public void anExpiredSessionClosesTheProfileAndOffersTheLogIn() throws Exception {
        String me = SignedIn.as("13800002304");
        TestApp.server().expireSessions(Long.parseLong(me));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("referer", "test");
        UserInfoActivity profile = TestApp.open(UserInfoActivity.class, intent);
        TestApp.await("the sign-out and the page closing", () -> !AccountManager.instance().isLogin() && profile.isFinishing());
        assertEquals("", AccountManager.instance().getToken());
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginEntryActivity.class.getName(), next.getComponent().getClassName());
    }

    /** avatar: on the me tab the user taps their avatar, picks 从相册选择, a photo of the album and crops it; it is their avatar. */
    @Test
    public void anAvatarFromTheAlbum() throws Exception {
        String me = SignedIn.as("13800002311");
        String name = AccountManager.instance().getUserName();
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        main.findViewById(R.id.vg_mine).performClick();
        TestApp.await("the me tab with the user's name", () -> main.findViewById(R.id.user_home_iv_avatar_view).isShown()
                && name.contentEquals(((TextView) main.findViewById(R.id.user_home_tv_nickname)).getText()));
        main.findViewById(R.id.user_home_iv_avatar_view).performClick();
        TestApp.idle();
        pickFromTheAlbum(main);
        TestApp.await("the new avatar", () -> !SignedIn.site(me).site.getIconUrl().isEmpty());
    }

    /** cover: in the profile the user taps 主页封面, picks a photo of the album and crops it; their page shows it as its cover. */
    @Test
    public void aCoverFromTheAlbum() throws Exception {
        String me = SignedIn.as("13800002312");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("referer", "test");
        UserInfoActivity profile = TestApp.open(UserInfoActivity.class, intent);
        SignedIn.forgetStartedScreens();
        profile.findViewById(R.id.userinfo_coverimage).performClick();
        TestApp.idle();
        pickFromTheAlbum(profile);
        TestApp.await("the cover", () -> SignedIn.site(me).cover != null);
        assertEquals(0, SignedIn.site(me).cover.postId);
    }

    /** Picks 从相册选择 in the shown chooser, answers the system's picker with a photo, and taps 完成 on the crop screen. */
    private static void pickFromTheAlbum(Activity host) throws Exception {
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("从相册选择", chooser.getListView().getAdapter().getItem(0));
        chooser.getListView().performItemClick(chooser.getListView().getChildAt(0), 0, 0);
        TestApp.idle();
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album-" + System.nanoTime() + ".jpg");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestApp.idle();
        Intent cropping = shadowOf(host).peekNextStartedActivityForResult().intent;
        Activity crop = TestApp.follow(host);
        for (int i = 0; i < 20; i++) { // the photo loads under the crop window
            Thread.sleep(50);
            TestApp.idle();
        }
        crop.findViewById(R.id.crop_image_tv_done).performClick();
        TestApp.await("the crop screen to close", crop::isFinishing);
        shadowOf(host).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        TestApp.idle();
    }
}
