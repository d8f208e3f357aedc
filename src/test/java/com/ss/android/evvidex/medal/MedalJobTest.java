package com.ss.android.evvidex.medal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.account.login.Steps;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.medal.agent.MedalHttpAgent;
import com.ss.android.evvidex.medal.controller.UserMedalActivity;
import com.ss.android.evvidex.medal.model.UserMedalModel;
import com.ss.android.evvidex.medal.model.UserMedalResultModel;
import com.ss.android.evvidex.mine.SignedIn;
import com.ss.android.evvidex.setting.controller.UserPagerActivity;
import com.ss.android.evvidex.wallpaper.Posts;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.http.responsehandler.JsonResponseHandler;
import platform.http.responsehandler.SimpleJsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.FailedResult;

/**
 * medal: on their own page (opened from the "me" tab as it opens it) a user taps the medal entry and the medal hall
 * opens with their name and the medal their published picture earned; they open the medal, wear it and take it off.
 */
@RunWith(RobolectricTestRunner.class)
public class MedalJobTest {
    private static long medal;

    @BeforeClass
    public static void server() {
        medal = TestApp.server().addMedal("初出茅庐", 1, 2);
    }

    /** Leaves nobody signed in for the tests that run after these in the same process. */
    @After
    public void signOut() {
        AccountManager.instance().clear();
    }

    @Test
    public void ownPageOpensTheMedalHall() throws Exception {
        String me = SignedIn.as("13800003401");
        String name = AccountManager.instance().getUserName();
        Posts.picture("第一张", 60, 40);
        UserPagerActivity page = TestApp.open(UserPagerActivity.class, UserPagerActivity.makeIntent(RuntimeEnvironment.getApplication(), me, "page_me", "", "", true));
        TestApp.await("the page", () -> name.equals(((TextView) page.findViewById(R.id.user_name)).getText().toString()));
        SignedIn.forgetStartedScreens();
        page.findViewById(R.id.user_medal_entry_layout).performClick();
        Activity hall = TestApp.follow(page);
        assertEquals(UserMedalActivity.class, hall.getClass());
        TestApp.await("the name in the hall", () -> name.equals(((TextView) hall.findViewById(R.id.medal_user_name)).getText().toString()));
        TestApp.await("the medal earned", () -> SignedIn.textView(hall.getWindow().getDecorView(), "初出茅庐 Lv1") != null);
        SignedIn.forgetStartedScreens();
        ((RecyclerView) hall.findViewById(R.id.medal_content)).getChildAt(0).performClick();
        Activity detail = TestApp.follow(hall);
        TextView wear = detail.findViewById(R.id.medal_detail_adorn);
        TestApp.await("the wear button", wear::isShown);
        Thread.sleep(450); // the button takes one tap in 400 ms
        Steps.tap(wear);
        TestApp.await("the medal worn", () -> SignedIn.site(me).site.userMedalModel.getWearMedalModel() != null);
        assertEquals("初出茅庐 Lv1", SignedIn.site(me).site.userMedalModel.getWearMedalModel().getMedalName());
        assertEquals("取消佩戴", wear.getText().toString());
        Thread.sleep(450);
        Steps.tap(wear); // and takes it off
        TestApp.await("the medal taken off", () -> SignedIn.site(me).site.userMedalModel.getWearMedalModel() == null);
        TestApp.await("the wear word back", () -> "佩戴".equals(wear.getText().toString()));
    }

    /** Fault caught: a level worn before its pictures are published, or the worn level not what the user's site shows. */
    @Test
    public void aLevelIsWornOnlyOnceItsPicturesArePublished() throws Exception {
        String me = SignedIn.as("13800003402");
        Posts.picture("一张", 60, 40);
        UserMedalModel group = medals(me).getMedalList().stream().filter(m -> m.getMedalId() == (int) medal).findFirst().get();
        assertEquals(1, (int) group.getMedalStatus());
        assertEquals("已发布1/2张", group.getMedals().get(1).getLockedTextObtainRatio());
        String second = String.valueOf(group.getMedals().get(1).getId());
        assertEquals("尚未获得该勋章", adorn(second, 2));
        assertNull(SignedIn.site(me).site.userMedalModel.getWearMedalModel());

        Posts.picture("两张", 60, 40);
        assertNull(adorn(second, 2));
        assertEquals("初出茅庐 Lv2", SignedIn.site(me).site.userMedalModel.getWearMedalModel().getMedalName());
        assertEquals(3, (int) medals(me).getMedalList().stream().filter(m -> m.getMedalId() == (int) medal).findFirst().get().getMedalStatus());
    }

    private static UserMedalResultModel medals(String userId) {
        UserMedalResultModel[] got = {null};
        MedalHttpAgent.INSTANCE.getMedals(userId, new JsonResponseHandler<UserMedalResultModel>() {
            @Override
            public void success(UserMedalResultModel data) {
                got[0] = data;
            }
        });
        TestApp.await("the medals", () -> got[0] != null);
        return got[0];
    }

    /** Wears the level; null when the server takes it, else its reason. */
    private static String adorn(String levelId, int index) {
        String[] got = {null};
        boolean[] done = {false};
        MedalHttpAgent.INSTANCE.adornMedal(levelId, index, new SimpleJsonResponseHandler() {
            @Override
            public void success() {
                done[0] = true;
            }

            @Override
            public void failed(FailedResult r) {
                r.setIsHandled(true);
                got[0] = r instanceof ErrNoFailedResult ? ((ErrNoFailedResult) r).errMsg : String.valueOf(r);
                done[0] = true;
            }
        });
        TestApp.await("the answer", () -> done[0]);
        return got[0];
    }
}
