package com.ss.android.evvidex.tuku.auth.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.mine.SignedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Licensing photos to the gallery: from the introduction the signed-in user goes on to the agreement, fills in name,
 * passport, phone and the SMS code the server sent, and signs; the agreement closes and the contribution page opens
 * with the user's works not yet licensed.
 * In the licensing list the user then picks a work of theirs and licenses it; without a signed agreement the server
 * refuses to license.
 */
@RunWith(RobolectricTestRunner.class)
public class TukuAuthJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /**
     * The signed-in user with this phone opens the licensing introduction, continues and signs the agreement under a
     * real name (passport, the SMS code the server sent); returns the agreement screen, closed.
     */
    public static UserAuthAgreementActivity signAgreement(String phone) throws Exception {
        AuthIntroductiontActivity intro = TestApp.open(AuthIntroductiontActivity.class,
                AuthIntroductiontActivity.makeIntent(RuntimeEnvironment.getApplication()));
        intro.findViewById(R.id.btn_continue).performClick();
        TestApp.idle();
        UserAuthAgreementActivity agreement = (UserAuthAgreementActivity) TestApp.follow(intro);

        agreement.findViewById(R.id.user_agreement_protocol_agree_container).performClick();
        ((EditText) agreement.findViewById(R.id.user_real_name)).setText("张小明");
        agreement.findViewById(R.id.ch2).performClick(); // passport
        EditText idNumber = agreement.findViewById(R.id.user_id_number);
        idNumber.requestFocus(); // typed into as a user does, the field focused
        idNumber.setText("E12345678");
        ((EditText) agreement.findViewById(R.id.user_phone_number)).setText(phone);
        agreement.findViewById(R.id.btn_send_code).performClick();
        TestApp.await("the SMS code", () -> TestApp.server().smsCode(phone) != null);
        ((EditText) agreement.findViewById(R.id.phone_captcha)).setText(TestApp.server().smsCode(phone));
        agreement.findViewById(R.id.user_agreement).performClick();
        agreement.findViewById(R.id.submit_btn).performClick();

        TestApp.await("the agreement signed", agreement::isFinishing);
        return agreement;
    }

    @Test
    public void signingTheAgreementOpensTheContributionPage() throws Exception {
        String phone = "13900004101";
        SignedIn.as(phone);
        com.ss.android.evvidex.wallpaper.Posts.picture("晨雾中的塔", 80, 60);
        UserAuthAgreementActivity agreement = signAgreement(phone);
        android.content.Intent next = shadowOf(agreement).getNextStartedActivity();
        assertEquals(com.ss.android.evvidex.common.app.WebViewActivity.class.getName(), next.getComponent().getClassName());
        String home = com.ss.android.evvidex.common.app.WebSteps.page(TestApp.open(com.ss.android.evvidex.common.app.WebViewActivity.class, next));
        assertTrue(home, home.contains("我的供稿") && home.contains("未授权 1 张"));

        AuthBlogListActivity list = licenseFirstWork("晨雾中的塔");
        TestApp.await("the work licensed", list::isFinishing);
        assertEquals(1, com.ss.android.evvidex.common.app.AccountManager.instance().getGalleryInfo().authCount);
    }

    /** Fault caught: the identity page opened from the profile sends the code for the shown (masked) phone to another number, or crashes. */
    @Test
    public void theIdentityPageSendsTheCodeToTheUsersOwnPhone() throws Exception {
        String phone = "13900004103";
        SignedIn.as(phone);
        com.ss.android.evvidex.setting.controller.UserInfoActivity profile = TestApp.open(com.ss.android.evvidex.setting.controller.UserInfoActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), com.ss.android.evvidex.setting.controller.UserInfoActivity.class).putExtra("referer", "test"));
        TestApp.await("the profile", () -> phone.equals(com.ss.android.evvidex.common.app.AccountManager.instance().getIdentityInfo().getUserMobile()));
        profile.findViewById(R.id.userinfo_identity_layout).performClick();
        UserAuthAgreementActivity identity = (UserAuthAgreementActivity) TestApp.follow(profile);
        assertEquals("139****4103", ((EditText) identity.findViewById(R.id.user_phone_number)).getText().toString());
        String before = TestApp.server().smsCode(phone);
        identity.findViewById(R.id.btn_send_code).performClick();
        TestApp.await("the SMS code", () -> TestApp.server().smsCode(phone) != null && !TestApp.server().smsCode(phone).equals(before));
    }

    @Test
    public void licensingWithoutTheAgreementIsRefused() throws Exception {
        SignedIn.as("13900004102");
        com.ss.android.evvidex.wallpaper.Posts.picture("雨后的站台", 80, 60);
        AuthBlogListActivity list = licenseFirstWork("雨后的站台");
        TestApp.await("the server's answer", () -> org.robolectric.shadows.ShadowToast.showedToast("请先签署图库授权协议"));
        assertEquals(false, list.isFinishing());
    }

    /** Opens the licensing list, picks the work with that title and submits it, confirming in the dialog. */
    private static AuthBlogListActivity licenseFirstWork(String title) {
        AuthBlogListActivity list = TestApp.open(AuthBlogListActivity.class, AuthBlogListActivity.makeIntent(RuntimeEnvironment.getApplication()));
        android.view.View root = list.getWindow().getDecorView();
        com.ss.android.evvidex.feed.FeedData.awaitText(root, title);
        com.ss.android.evvidex.common.app.UserSteps.tap(root, title);
        android.widget.TextView submit = list.findViewById(R.id.right_btn);
        assertEquals("提交(1)", submit.getText().toString());
        submit.performClick();
        TestApp.idle();
        for (androidx.fragment.app.Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment) {
                ((androidx.appcompat.app.AlertDialog) ((androidx.fragment.app.DialogFragment) f).getDialog())
                        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        TestApp.idle();
        return list;
    }
}
