package com.ss.android.evvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.account.login.LoginEntryFragment;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.splash.controller.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The start: the launcher opens the splash screen of the real app (its Application runs first), the user agrees to
 * the privacy guide and the log-in entry shows. Then the screen -Dstart.screen=<activity class> names (the main screen
 * by default) opens in the started app. Launched a second time, the app counts down its splash and opens the main
 * screen. The app talks to the local AppServer; the requests it does not serve are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void startsToTheLogInEntryAndOpensAScreen() throws Exception {
        AccountManager.instance().clear(); // a first start: nobody is signed in (earlier tests of a run may have signed in)
        int asked = TestApp.server().notServed().size();
        SplashActivity splash = TestApp.startApp();
        Fragment entry = splash.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(entry), entry instanceof LoginEntryFragment);
        String screen = System.getProperty("start.screen", MainActivity.class.getName());
        Activity shown = TestApp.open(screen);
        assertEquals(screen, shown.getClass().getName());
        System.out.println("start.screen " + screen + (shown.isFinishing() ? " opened and closed itself" : " shows"));

        SplashActivity again = TestApp.launch();
        TestApp.await("the main screen of the second start", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, TestApp.follow(again).getClass());
        List<String> unserved = TestApp.server().notServed();
        System.out.println("not served on the way: " + unserved.subList(asked, unserved.size()));
        if (screen.equals(MainActivity.class.getName())) {
            assertEquals("[]", unserved.subList(asked, unserved.size()).toString());
        }
    }
}
