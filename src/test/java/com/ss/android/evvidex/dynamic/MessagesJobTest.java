package com.ss.android.evvidex.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.chat.ChatMessageListActivity;
import com.ss.android.evvidex.chat.ChatPostMessageResult;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.entity.NotifyEntity;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.dynamic.controller.DynamicActivity;
import com.ss.android.evvidex.dynamic.controller.ReviewFragment;
import com.ss.android.evvidex.dynamic.controller.UserCommentActivity;
import com.ss.android.evvidex.common.app.UserSteps;
import com.ss.android.evvidex.detail.model.DetailHttpAgent;
import com.ss.android.evvidex.detail.model.PostCommentResultModel;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.setting.controller.SettingActivity;
import com.ss.android.evvidex.dynamic.controller.NotifySettingActivity;
import com.ss.android.evvidex.common.view.SwitchView;
import com.ss.android.evvidex.dynamic.notify.NotifyListActivity;
import com.ss.android.evvidex.dynamic.notify.NotifyListFragment;
import com.ss.android.evvidex.mine.SignedIn;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import platform.http.HttpAgent;
import platform.http.responsehandler.JsonResponseHandler;

/**
 * messages: a user who gained a follower opens the notices and reads who followed them; a user who was written to
 * opens the message tab, sees the conversation with its latest message, and taps it to open the chat. A long notice
 * list pages in the rest when scrolled to its end. A push switch the user turns off stays off. A comment on one's work
 * shows among the comments received, a like among the likes received.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {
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
    public void noticesShowWhoFollowed() {
        String me = SignedIn.as("13800003001");
        SignedIn.as("13800003002");
        String fanName = AccountManager.instance().getUserName();
        SignedIn.follow(me);
        SignedIn.as("13800003001");
        Activity notices = TestApp.open(NotifyListActivity.class, NotifyListActivity.Companion.makeIntent("test"));
        String notice = fanName + " 关注了你";
        TestApp.await("the notice", () -> SignedIn.textView(notices.getWindow().getDecorView(), notice) != null);
        assertNotNull(SignedIn.textView(notices.getWindow().getDecorView(), notice));
    }

    @Test
    public void messageTabListsAConversationThatOpensTheChat() throws Exception {
        String me = SignedIn.as("13800003003");
        String writer = SignedIn.as("13800003004");
        String writerName = AccountManager.instance().getUserName();
        Map<String, String> message = new HashMap<>();
        message.put("user_id", me);
        message.put("content", "周末一起去扫街吗");
        boolean[] sent = {false};
        HttpAgent.post(Urls.TC_CHAT_POST_MESSAGE_NEW, message, new JsonResponseHandler<ChatPostMessageResult>() {
            @Override
            public void success(ChatPostMessageResult data) {
                sent[0] = true;
            }
        });
        TestApp.await("the message sent", () -> sent[0]);
        SignedIn.as("13800003003");
        Intent intent = DynamicActivity.makeIntent("test", ReviewFragment.PAGE_TYPE_NEWS)
                .setClass(RuntimeEnvironment.getApplication(), DynamicActivity.class);
        Activity tab = TestApp.open(DynamicActivity.class, intent);
        TestApp.await("the conversation", () -> SignedIn.textView(tab.getWindow().getDecorView(), "周末一起去扫街吗") != null);
        assertNotNull(SignedIn.textView(tab.getWindow().getDecorView(), writerName));
        SignedIn.forgetStartedScreens();
        ((View) SignedIn.textView(tab.getWindow().getDecorView(), writerName).getParent()).findViewById(R.id.chat_item_tv_all).performClick();
        Activity chat = TestApp.follow(tab);
        assertEquals(ChatMessageListActivity.class, chat.getClass());
        assertEquals(writer, chat.getIntent().getStringExtra(ChatMessageListActivity.argUserId));
    }

    /** Fault caught: a push switch turned off that the server does not keep (the settings show it on again). */
    @Test
    public void aPushSwitchTurnedOffStaysOff() throws Exception {
        SignedIn.as("13800003007");
        SettingActivity settings = TestApp.open(SettingActivity.class, SettingActivity.makeIntent("test")
                .setClass(RuntimeEnvironment.getApplication(), SettingActivity.class));
        SignedIn.forgetStartedScreens();
        settings.findViewById(R.id.set_msg_setting).performClick();
        NotifySettingActivity notify = (NotifySettingActivity) TestApp.follow(settings);
        TestApp.await("the switches the server keeps", () -> !AccountManager.instance().getExtraInfo().notifySetting.isEmpty());
        SwitchView favorite = notify.findViewById(R.id.notify_btn_favorite_switch);
        assertTrue(favorite.isOpened());
        favorite.performClick();
        TestApp.await("the server's answer", () -> AccountManager.instance().getExtraInfo().notifySetting.contains("\"favorite\":false"));
        notify.finish();
        settings.findViewById(R.id.set_msg_setting).performClick();
        NotifySettingActivity again = (NotifySettingActivity) TestApp.follow(settings);
        TestApp.idle();
        assertFalse(((SwitchView) again.findViewById(R.id.notify_btn_favorite_switch)).isOpened());
        assertTrue(((SwitchView) again.findViewById(R.id.notify_btn_comment_switch)).isOpened());
    }

    /**
     * comments received: a viewer comments under the user's work; the user taps 收到的评论 on the me tab and reads who
     * commented and what. Fault caught: a comment list that shows nothing (no layout manager) or lists another kind.
     */
    @Test
    public void aCommentOnOnesWorkShowsAmongTheCommentsReceived() throws Exception {
        SignedIn.as("13800003010");
        String postId = UserSteps.textPost("Harbour at dusk", "Boats coming home", null);
        SignedIn.as("13800003011");
        String commenter = AccountManager.instance().getUserName();
        boolean[] sent = {false};
        DetailHttpAgent.postComment(postId, "The light on the water is lovely", "", "", "", "", null, null,
                new JsonResponseHandler<PostCommentResultModel>() {
                    @Override
                    public void success(PostCommentResultModel data) {
                        sent[0] = true;
                    }
                });
        TestApp.await("the comment sent", () -> sent[0]);
        SignedIn.as("13800003010");
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        main.findViewById(R.id.vg_mine).performClick();
        TestApp.await("the me tab's functions", () -> UserSteps.find(main.getWindow().getDecorView(), "收到的评论") != null);
        SignedIn.forgetStartedScreens();
        UserSteps.tap(main.getWindow().getDecorView(), "收到的评论");
        Activity comments = TestApp.follow(main);
        assertEquals(UserCommentActivity.class, comments.getClass());
        View root = comments.getWindow().getDecorView();
        TestApp.await("the comment received", () -> UserSteps.find(root, "The light on the water is lovely") != null);
        assertNotNull(UserSteps.find(root, commenter + " 评论了我"));
    }

    /** likes received: a viewer likes the user's work; the user taps 获赞 on the me tab and reads who liked which work. */
    @Test
    public void aLikeOfOnesWorkShowsAmongTheLikesReceived() throws Exception {
        SignedIn.as("13800003012");
        String postId = UserSteps.textPost("Lighthouse at noon", "White and red", null);
        SignedIn.as("13800003013");
        String liker = AccountManager.instance().getUserName();
        Map<String, String> like = new HashMap<>();
        like.put("post_id", postId);
        boolean[] liked = {false};
        HttpAgent.put(Urls.TC_USER_PUT_FAVORITE_NEW, like, new JsonResponseHandler<Object>() {
            @Override
            public void success(Object data) {
                liked[0] = true;
            }
        });
        TestApp.await("the like", () -> liked[0]);
        SignedIn.as("13800003012");
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.vg_mine).performClick();
        TestApp.await("the me tab's functions", () -> UserSteps.find(root, "我的奖励") != null);
        SignedIn.forgetStartedScreens();
        main.findViewById(R.id.user_home_ll_like_container).performClick();
        Activity likes = TestApp.follow(TestApp.follow(main));
        View shown = likes.getWindow().getDecorView();
        TestApp.await("the like received", () -> UserSteps.find(shown, liker) != null);
        assertNotNull(UserSteps.find(shown, "Lighthouse at noon"));
    }

    /** Fault caught: a load-more that asks for the first page again or a wrong page (repeated or lost notices). */
    @Test
    public void noticesLoadTheNextPageAtTheirEnd() {
        String me = SignedIn.as("13800007950");
        Set<String> expected = new HashSet<>();
        for (int i = 1; i <= 11; i++) {
            SignedIn.as(String.format("138000079%02d", 50 + i));
            expected.add(AccountManager.instance().getUserName() + " 关注了你");
            SignedIn.follow(me);
        }
        SignedIn.as("13800007950");
        NotifyListActivity notices = TestApp.open(NotifyListActivity.class, NotifyListActivity.Companion.makeIntent("test"));
        NotifyListFragment list = (NotifyListFragment) notices.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NotifyListFragment).findFirst().get();
        TestApp.await("the first page", () -> contents(list).size() == 10);
        list.recyclerView.scrollToPosition(list.getMAdapter().getItemCount() - 1);
        TestApp.await("the next page", () -> contents(list).size() == 11);
        TestApp.idle();
        assertEquals(11, contents(list).size());
        assertEquals(expected, new HashSet<>(contents(list)));
    }

    private static List<String> contents(NotifyListFragment list) {
        List<String> out = new ArrayList<>();
        for (NotifyEntity n : list.getMAdapter().getData()) out.add(n.content);
        return out;
    }
}
