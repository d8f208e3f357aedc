package com.ss.android.evvidex.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.mine.SignedIn;
import com.ss.android.evvidex.setting.controller.UserPagerActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.http.HttpAgent;
import platform.http.responsehandler.JsonResponseHandler;


/**
 * chat: from another user's page a user opens a private chat, follows as the chat asks, writes a message and sends
 * it; the other user opens the chat and reads it. A user who blocks the writer from the chat gets no more of their
 * messages: the writer's next message is refused as the app shows a refusal. A long chat pages its older messages in
 * from the top.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {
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
    public void sendsAMessageTheOtherUserReads() throws Exception {
        String author = SignedIn.as("13800003101");
        String writer = SignedIn.as("13800003102");
        String writerName = AccountManager.instance().getUserName();
        UserPagerActivity page = TestApp.open(UserPagerActivity.class, UserPagerActivity.makeIntent(author, "test"));
        TestApp.await("the user's page", () -> !((TextView) page.findViewById(R.id.user_name)).getText().toString().isEmpty());
        SignedIn.forgetStartedScreens();
        page.findViewById(R.id.user_info_send_message).performClick();
        Activity chat = TestApp.follow(page);
        TextView confirm = chat.findViewById(R.id.chat_message_list_tv_confirm);
        TestApp.await("the follow button", () -> "去关注".equals(confirm.getText().toString()));
        confirm.performClick();
        TestApp.await("the send button", () -> "发送".equals(confirm.getText().toString()));
        ((EditText) chat.findViewById(R.id.chat_message_list_et_input)).setText("请问这张用的什么镜头？");
        confirm.performClick();
        TestApp.await("the message sent", () -> ((EditText) chat.findViewById(R.id.chat_message_list_et_input)).getText().length() == 0);
        chat.finish();
        TestApp.idle();

        SignedIn.as("13800003101");
        Activity read = TestApp.open(ChatMessageListActivity.class, ChatMessageListActivity.makeIntent("test", writer, writerName));
        TestApp.await("the message shown", () -> SignedIn.textView(read.getWindow().getDecorView(), "请问这张用的什么镜头？") != null);
        assertEquals(writerName, read.getTitle().toString());
    }

    /** Fault caught: turning the phone while writing puts a fresh chat page in place of the shown one; the draft is gone. */
    @Test
    public void aDraftStaysWhenThePhoneTurns() {
        String reader = SignedIn.as("13800003105");
        SignedIn.as("13800003106");
        SignedIn.follow(reader);
        ActivityController<ChatMessageListActivity> shown = Robolectric.buildActivity(ChatMessageListActivity.class,
                ChatMessageListActivity.makeIntent("test", reader, "reader")).setup();
        TextView confirm = shown.get().findViewById(R.id.chat_message_list_tv_confirm);
        TestApp.await("the send button", () -> "发送".equals(confirm.getText().toString()));
        ((EditText) shown.get().findViewById(R.id.chat_message_list_et_input)).setText("明早六点见");
        shown.recreate();
        TestApp.idle();
        assertEquals("明早六点见", ((EditText) shown.get().findViewById(R.id.chat_message_list_et_input)).getText().toString());
    }

    /** A chat opened by a link that names no user takes its title from the other user's messages. */
    @Test
    public void aChatOpenedWithoutANameShowsTheWritersName() {
        String reader = SignedIn.as("13800003107");
        String writer = SignedIn.as("13800003108");
        String writerName = AccountManager.instance().getUserName();
        Map<String, String> message = new HashMap<>();
        message.put("user_id", reader);
        message.put("content", "明天一起去拍日出吗？");
        boolean[] sent = {false};
        HttpAgent.post(Urls.TC_CHAT_POST_MESSAGE_NEW, message, new JsonResponseHandler<ChatPostMessageResult>() {
            @Override
            public void success(ChatPostMessageResult data) {
                sent[0] = true;
            }
        });
        TestApp.await("the message sent", () -> sent[0]);
        SignedIn.as("13800003107");
        Activity chat = TestApp.open(ChatMessageListActivity.class, ChatMessageListActivity.makeIntent("test", writer, ""));
        TestApp.await("the message shown", () -> SignedIn.textView(chat.getWindow().getDecorView(), "明天一起去拍日出吗？") != null);
        TextView title = chat.findViewById(R.id.page_title);
        TestApp.await("the writer's name as title", () -> writerName.equals(title.getText().toString()));
    }

    @Test
    public void blockingFromTheChatStopsTheOtherUsersMessages() {
        String reader = SignedIn.as("13800003103");
        String writer = SignedIn.as("13800003104");
        String writerName = AccountManager.instance().getUserName();
        SignedIn.follow(reader);
        SignedIn.as("13800003103");
        Activity chat = TestApp.open(ChatMessageListActivity.class, ChatMessageListActivity.makeIntent("test", writer, writerName));
        chat.findViewById(R.id.right_btn).performClick();
        TestApp.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.await("the chat to close", chat::isFinishing);

        SignedIn.as("13800003104");
        Activity blocked = TestApp.open(ChatMessageListActivity.class, ChatMessageListActivity.makeIntent("test", reader, "reader"));
        TextView confirm = blocked.findViewById(R.id.chat_message_list_tv_confirm);
        TestApp.await("the follow button", () -> "去关注".equals(confirm.getText().toString()));
        confirm.performClick();
        TestApp.await("the send button", () -> "发送".equals(confirm.getText().toString()));
        ((EditText) blocked.findViewById(R.id.chat_message_list_et_input)).setText("还在吗？");
        confirm.performClick();
        TestApp.await("the refusal", () -> "由于对方的设置，你无法发送私信".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Fault caught: the older page asked with a wrong cursor or put in the wrong place (repeats, gaps or a wrong order). */
    @Test
    public void scrollingToTheTopLoadsTheOlderMessagesBeforeTheLatest() {
        String reader = SignedIn.as("13800007921");
        String writer = SignedIn.as("13800007922");
        for (int i = 1; i <= 25; i++) {
            Map<String, String> message = new HashMap<>();
            message.put("user_id", reader);
            message.put("content", "第" + i + "条");
            boolean[] sent = {false};
            HttpAgent.post(Urls.TC_CHAT_POST_MESSAGE_NEW, message, new JsonResponseHandler<ChatPostMessageResult>() {
                @Override
                public void success(ChatPostMessageResult data) {
                    sent[0] = true;
                }
            });
            TestApp.await("message " + i, () -> sent[0]);
        }
        SignedIn.as("13800007921");
        ChatMessageListActivity chat = TestApp.open(ChatMessageListActivity.class, ChatMessageListActivity.makeIntent("test", writer, "writer"));
        ChatMessageListFragment list = (ChatMessageListFragment) chat.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChatMessageListFragment).findFirst().get();
        TestApp.await("the latest page", () -> contents(list).size() == 20);
        assertEquals("第6条", contents(list).get(0));
        RecyclerView rv = list.getMRecyclerView();
        // The chat's first poll may answer with the shown page again and, while the newest message was still on screen,
        // put the list back at the bottom; the user scrolls up again until the top shows.
        TestApp.await("the top of the chat", () -> {
            if (((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition() == 0) return true;
            rv.scrollToPosition(0);
            return false;
        });
        ReflectionHelpers.callInstanceMethod(rv, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
        ReflectionHelpers.callInstanceMethod(rv, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        TestApp.await("the older page", () -> contents(list).size() == 25);
        for (int i = 1; i <= 25; i++) assertEquals("第" + i + "条", contents(list).get(i - 1));
    }

    private static List<String> contents(ChatMessageListFragment list) {
        List<String> out = new ArrayList<>();
        for (ChatMessageItem m : list.getMAdapter().getItems()) out.add(m.getParsedContent());
        return out;
    }
}
