package com.ss.android.evvidex.common.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.AppStorageManager;
import com.ss.android.evvidex.common.app.EvviDexAppContext;
import com.ss.android.evvidex.common.app.UserSteps;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.mine.SignedIn;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The app-update download: the server offers a newer release, the main screen asks, the user agrees, and the
 * download service fetches the package the server holds into the app's download folder. (The package here is no
 * installable APK, so the app keeps it from the installer: no install screen opens.)
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @After
    public void withdraw() {
        TestApp.server().withdrawRelease();
    }

    @Test
    public void agreedUpdateIsDownloadedFromTheServer() throws Exception {
        byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 7);
        TestApp.server().release(EvviDexAppContext.INSTANCE.getVersionCode() + 1, "9.9.9", "修复了若干问题", false, apk);
        TestApp.startApp();
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        String agree = main.getString(R.string.version_update_positive_text);
        UserSteps.dismissNewTabGuide(main, () -> UserSteps.find(dialogWith(main, agree), agree) != null);
        TestApp.await("the update offer", () -> UserSteps.find(dialogWith(main, agree), agree) != null);
        SignedIn.forgetStartedScreens();
        UserSteps.tap(dialogWith(main, agree), agree);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no download started", download);
        assertEquals(EvviDexService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(EvviDexService.class, download).create().startCommand(0, 1);

        File dir = AppStorageManager.INSTANCE.getApkDownloadDir();
        TestApp.await("the package", () -> {
            File[] got = dir.listFiles();
            return got != null && got.length == 1 && got[0].length() == apk.length && !APKDownloadHelper.Companion.get().isLoading();
        });
        assertArrayEquals(apk, Files.readAllBytes(dir.listFiles()[0].toPath()));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    private static android.view.View dialogWith(MainActivity main, String text) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && f.getView() != null
                    && UserSteps.find(f.getView(), text) != null) return f.getView();
        }
        return new android.view.View(main);
    }
}
