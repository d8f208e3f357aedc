package com.ss.android.evvidex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.mine.controller.MyRewardActivity;
import com.ss.android.evvidex.reward.controller.RewardActivity;
import com.ss.android.evvidex.reward.model.RewardHttpAgent;
import com.ss.android.evvidex.reward.model.RewardOderResultModel;
import com.ss.android.evvidex.wallpaper.Posts;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.FailedResult;

/**
 * reward: a user rewards another's work on its reward screen; the order stays unpaid (billing), and once the payment
 * service reports it paid the author finds it in "my rewards".
 */
@RunWith(RobolectricTestRunner.class)
public class RewardJobTest {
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
    public void aPaidRewardShowsInTheAuthorsRewards() throws Exception {
        SignedIn.as("13800003501");
        String postId = Posts.picture("海边日落", 120, 80);
        String fan = SignedIn.as("13800003502");
        String fanName = AccountManager.instance().getUserName();
        RewardActivity reward = TestApp.open(RewardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RewardActivity.class).putExtra("post_id", postId));
        ((EditText) reward.findViewById(R.id.reward_input_number)).setText("5");
        reward.findViewById(R.id.btn_reward_pay).performClick();
        TestApp.await("the order", () -> TestApp.server().orders(Long.parseLong(fan)).size() == 1);

        SignedIn.as("13800003501");
        Activity mine = TestApp.open(MyRewardActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyRewardActivity.class));
        String line = fanName + " 打赏了你的作品";
        TestApp.idle();
        assertNull("an unpaid order is no reward", SignedIn.textView(mine.getWindow().getDecorView(), line));

        TestApp.server().paid(TestApp.server().orders(Long.parseLong(fan)).get(0));
        Activity again = TestApp.open(MyRewardActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyRewardActivity.class));
        TestApp.await("the reward received", () -> SignedIn.textView(again.getWindow().getDecorView(), line) != null);
    }

    /** Fault caught: a reward of one's own work, or of an amount not on offer, made into an order. */
    @Test
    public void ordersOfOwnWorksOrOddAmountsAreRefused() throws Exception {
        String me = SignedIn.as("13800003503");
        String postId = Posts.picture("自己的作品", 60, 40);
        assertEquals("不能打赏自己的作品", refusal(postId, 500));
        SignedIn.as("13800003504");
        assertEquals("打赏金额无效", refusal(postId, 333));
        assertEquals(0, TestApp.server().orders(Long.parseLong(me)).size());
    }

    private static String refusal(String postId, int fee) {
        String[] got = {null};
        RewardHttpAgent.getRewardOrder(postId, fee, new JsonResponseHandler<RewardOderResultModel>() {
            @Override
            public void success(RewardOderResultModel data) {
                got[0] = "ordered";
            }

            @Override
            public void failed(FailedResult r) {
                r.setIsHandled(true);
                got[0] = r instanceof ErrNoFailedResult ? ((ErrNoFailedResult) r).errMsg : String.valueOf(r);
            }
        });
        TestApp.await("the answer", () -> got[0] != null);
        return got[0];
    }
}
