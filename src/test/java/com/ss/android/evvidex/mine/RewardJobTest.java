package com.ss.android.evvidex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.WeChatHost;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.UserSteps;
import com.ss.android.evvidex.feed.FeedData;
import com.ss.android.evvidex.feed.controller.RecommendFragment;
import com.ss.android.evvidex.main.controller.MainActivity;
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
import org.robolectric.shadows.ShadowToast;


import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.FailedResult;

/**
 * reward: a user rewards another's work on its reward screen with an amount they type; WeChat answers the payment
 * unpaid (billing) and the screen says so, and once the payment service reports it paid the author finds it in "my
 * rewards". A reward sent from a work's share menu on the feed and paid in WeChat (the test's own answer) closes the
 * screen, the feed offers to share the work, and the work's reward page counts it.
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
        ((EditText) reward.findViewById(R.id.reward_input_number)).setText("7"); // typed, not one of the offered fees
        reward.findViewById(R.id.btn_reward_pay).performClick();
        TestApp.await("the order", () -> TestApp.server().orders(Long.parseLong(fan)).size() == 1);
        WeChatHost.answer(reward); // unpaid
        assertEquals("打赏失败,请重试!", ShadowToast.getTextOfLatestToast());
        assertFalse(reward.isFinishing());

        SignedIn.as("13800003501");
        Activity mine = TestApp.open(MyRewardActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyRewardActivity.class));
        String line = fanName + " 打赏了你的作品";
        TestApp.await("the empty list says so", () -> SignedIn.textView(mine.getWindow().getDecorView(), "暂无内容") != null);
        assertNull("an unpaid order is no reward", SignedIn.textView(mine.getWindow().getDecorView(), line));

        TestApp.server().paid(TestApp.server().orders(Long.parseLong(fan)).get(0));
        Activity again = TestApp.open(MyRewardActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyRewardActivity.class));
        TestApp.await("the reward received", () -> SignedIn.textView(again.getWindow().getDecorView(), line) != null);
    }

    /**
     * rewards sent: a viewer taps 打赏 in a work's share menu on the recommend feed and rewards it; once the payment
     * service says paid, the work's reward page names them among who rewarded it.
     */
    @Test
    public void aRewardSentFromTheFeedIsListedOnTheWorksRewardPage() throws Exception {
        SignedIn.as("13800003505");
        Posts.picture("海上的帆", 120, 80);
        String fan = SignedIn.as("13800003506");
        String fanName = AccountManager.instance().getUserName();
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        View feed = FeedData.fragmentView(main.getSupportFragmentManager(), RecommendFragment.class);
        FeedData.awaitText(feed, "海上的帆");
        FeedData.rowWith(feed, "海上的帆").findViewById(R.id.interactive_share).performClick();
        TestApp.idle();
        View menu = shownDialog(main.getSupportFragmentManager());
        menu.getRootView().dispatchWindowFocusChanged(true); // as the system gives a dialog that opens the focus
        TestApp.await("the share menu's rows", () -> ((RecyclerView) menu.findViewById(R.id.share_other_recycler_view)).getAdapter() != null);
        RecyclerView more = menu.findViewById(R.id.share_other_recycler_view);
        for (int i = 0; i < more.getAdapter().getItemCount() && UserSteps.find(more, "打赏") == null; i++) {
            more.scrollToPosition(i); // as a user swipes the menu's second row
            TestApp.idle();
        }
        SignedIn.forgetStartedScreens();
        UserSteps.tap(more, "打赏");
        RewardActivity reward = (RewardActivity) TestApp.follow(main);
        ((EditText) reward.findViewById(R.id.reward_input_number)).setText("5");
        reward.findViewById(R.id.btn_reward_pay).performClick();
        TestApp.await("the order", () -> TestApp.server().orders(Long.parseLong(fan)).size() == 1);
        TestApp.server().paid(TestApp.server().orders(Long.parseLong(fan)).get(0));
        WeChatHost.answerPaid(reward); // the test's own call: the user paid in WeChat
        assertTrue(reward.isFinishing());
        View offer = shownDialog(main.getSupportFragmentManager());
        assertNotNull("the feed offers to share the rewarded work", offer == null ? null : UserSteps.find(offer, "分享作品至"));
        Activity again = TestApp.open(RewardActivity.class, reward.getIntent());
        TestApp.await("the reward sent", () -> UserSteps.find(again.getWindow().getDecorView(), fanName + "共1人打赏") != null);
    }

    /** The view of the dialog shown by a fragment at any depth of the screen. */
    private static View shownDialog(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) return f.getView();
            View in = f.isAdded() ? shownDialog(f.getChildFragmentManager()) : null;
            if (in != null) return in;
        }
        return null;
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
