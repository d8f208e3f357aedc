package com.ss.android.evvidex.account.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.account.login.Steps;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.view.SwitchView;
import com.ss.android.evvidex.setting.controller.SettingActivity;
import com.ss.android.evvidex.splash.controller.SplashActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import platform.http.HttpAgent;
import platform.http.responsehandler.JsonResponseHandler;

/**
 * privacy: from the phone log-in page the user opens the privacy settings, turns personalised recommendation off,
 * declines the plea to keep it, and the choice is kept (on this device and by the server); a signed-in user sees the
 * phone number the app holds for the account among the collected personal information, and turns personalised ads
 * off on the ad switch screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyJobTest {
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
    public void turnsPersonalisedRecommendationOff() throws Exception {
        SplashActivity splash = Steps.startApp();
        View page = splash.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        Steps.tap(page, R.id.login_by_phone_tv_wander_around);
        PersonalProtectRecommendSwitchActivity privacy = (PersonalProtectRecommendSwitchActivity) TestApp.follow(splash);
        SwitchView recommend = privacy.findViewById(R.id.personal_protect_switch_sv_switch);
        TestApp.await("the switch state", recommend::isOpened);

        Steps.tap(recommend);
        TestApp.idle();
        TestApp.await("the plea to keep it", () -> Steps.dialogView(privacy, R.id.switch_to_stay_tv_disagree) != null);
        Steps.tap(Steps.dialogView(privacy, R.id.switch_to_stay_tv_disagree));
        TestApp.idle();
        assertFalse(recommend.isOpened());
        TestApp.await("the choice kept", () -> !PersonalProtectRecommendSwitchFragment.protectRecommendOpened());

        String[] held = {null};
        HttpAgent.get(Urls.TC_RECOMMEND_PRIVACY_GET, new HashMap<>(), new JsonResponseHandler<RecommendPrivacyResponse>() {
            @Override
            public void success(RecommendPrivacyResponse data) {
                held[0] = data.getOn();
            }
        });
        TestApp.await("the server's state", () -> held[0] != null);
        assertEquals("0", held[0]);
    }

    @Test
    public void showsTheCollectedPhoneOfTheSignedInUser() throws Exception {
        Steps.signIn("13800003301");
        SettingActivity settings = TestApp.open(SettingActivity.class, SettingActivity.makeIntent("test"));
        Steps.tap(settings, R.id.set_tv_personal_info_browse_manage);
        Activity manage = TestApp.follow(settings);
        Steps.tap(manage, R.id.personal_browse_v_personal_info);
        Activity basic = TestApp.follow(manage);
        View phone = basic.findViewById(R.id.personal_basic_v_phone);
        TestApp.await("the phone kept for the account", () -> Steps.textView(phone, "138****3301") != null);
    }

    /** The customise-ads entry of the personal-information screen opens the ad switch, which keeps the user's choice. */
    @Test
    public void theCustomiseAdsEntryOpensTheAdSwitch() throws Exception {
        Steps.signIn("13800003302");
        SettingActivity settings = TestApp.open(SettingActivity.class, SettingActivity.makeIntent("test"));
        Steps.tap(settings, R.id.set_tv_personal_info_browse_manage);
        Activity manage = TestApp.follow(settings);
        Steps.tap(manage, R.id.personal_browse_v_customize_ad);
        Activity ads = TestApp.follow(manage);
        assertEquals(PersonalAdSwitchActivity.class, ads.getClass());
        SwitchView ad = ads.findViewById(R.id.personal_ad_switch_sv_switch);
        assertTrue(ad.isOpened());
        Steps.tap(ad);
        TestApp.idle();
        assertFalse(ad.isOpened());

        Thread.sleep(450);
        Steps.tap(manage, R.id.personal_browse_v_customize_ad);
        SwitchView again = TestApp.follow(manage).findViewById(R.id.personal_ad_switch_sv_switch);
        assertFalse(again.isOpened());
    }
}
