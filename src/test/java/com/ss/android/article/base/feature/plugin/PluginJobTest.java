package com.ss.android.article.base.feature.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.main.controller.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The embedded plugin loader's waiting screen: asked to install a plugin package that doesn't carry the app's
 * signature, it refuses (no plugin is loaded in this build), tells the user and closes without opening the page
 * that waited for the plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void unsignedPluginIsRefused() throws Exception {
        TestApp.startApp();
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        com.ss.android.evvidex.mine.SignedIn.forgetStartedScreens();
        File apk = File.createTempFile("plugin", ".apk");
        Files.write(apk.toPath(), "not a signed package".getBytes("UTF-8"));
        Intent waiting = new Intent(main, MainActivity.class);
        WaitingActivity.tryInstallPlugin(main, apk.getPath(), waiting);

        Activity shown = TestApp.follow(main);
        assertEquals(WaitingActivity.class, shown.getClass());
        assertTrue("the waiting screen stays open", shown.isFinishing());
        assertTrue(ShadowToast.showedToast("插件安装失败"));
        assertNull(shadowOf(shown).getNextStartedActivity());
    }
}
