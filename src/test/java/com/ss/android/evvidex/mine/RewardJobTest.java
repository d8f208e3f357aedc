package com.ss.android.evvidex.mine;

import android.content.Intent;

import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.mine.controller.MyRewardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * reward: a signed-in user opens "my rewards"; rewards are money, which the server stand-in refuses, and the screen
 * says so as the app reports a refused request.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void myRewardsReportsTheServersRefusal() {
        SignedIn.as("13800003501");
        ShadowToast.reset(); // toasts of earlier jobs' screens (still answering) are not this screen's
        TestApp.open(MyRewardActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyRewardActivity.class));
        TestApp.await("the refusal", () -> ShadowToast.showedToast("该服务暂不可用"));
    }
}
