package com.ss.android.evvidex.mine;

import static org.junit.Assert.assertEquals;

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
        TestApp.open(MyRewardActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyRewardActivity.class));
        SignedIn.await("the refusal", () -> "该服务暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该服务暂不可用", ShadowToast.getTextOfLatestToast());
    }
}
