package com.ss.android.evvidex.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.EvviDexAppContext;
import com.ss.android.evvidex.common.app.UserSteps;
import com.ss.android.evvidex.common.dialog.controller.TCDialogs;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.mine.SignedIn;
import com.ss.android.evvidex.setting.controller.AboutActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The shared confirm dialog as the app uses it for a release the server forces: it shows the release notes with
 * the one way on (no cancel button, no close icon, a tap outside doesn't close it), and that way starts the download.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedUiJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @After
    public void withdraw() {
        TestApp.server().withdrawRelease();
    }

    @Test
    public void forcedUpdateDialogOffersOnlyTheUpdate() throws Exception {
        TestApp.server().release(EvviDexAppContext.INSTANCE.getVersionCode() + 1, "9.9.10", "必须更新后才能继续使用", true, new byte[10]);
        TestApp.startApp();
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        UserSteps.dismissNewTabGuide(main, () -> shown(main) != null);
        TestApp.await("the update dialog", () -> shown(main) != null);
        DialogFragment dialog = shown(main);
        View root = dialog.getView();
        assertTrue(UserSteps.texts(root).toString(), UserSteps.texts(root).contains("必须更新后才能继续使用"));
        assertNotNull(UserSteps.find(root, main.getString(R.string.version_force_update_positive_text)));
        assertNull(UserSteps.texts(root).toString(), UserSteps.find(root, main.getString(R.string.version_force_update_cancel_text)));
        assertEquals(View.GONE, root.findViewById(R.id.img_close).getVisibility());
        assertFalse(shadowOf(dialog.getDialog()).isCancelableOnTouchOutside());
        UserSteps.tap(root, main.getString(R.string.version_force_update_positive_text));
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.ss.android.evvidex.common.service.EvviDexService", download.getComponent().getClassName());
        assertTrue(download.getStringExtra("url").startsWith(TestApp.server().url()));
    }

    /** Catches: the confirm dialog, showing when the phone turns, made again blank, without its title or its confirm button. */
    @Test
    public void turningThePhoneKeepsTheConfirmDialogsTexts() {
        ActivityController<AboutActivity> shown = Robolectric.buildActivity(AboutActivity.class).setup();
        TCDialogs.showUnbindDialog(shown.get(), "微博", null);
        TestApp.idle();
        shown.recreate();
        TestApp.idle();
        Fragment dialog = shown.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SelfConfirmDialogFragment).findFirst().get();
        List<String> texts = UserSteps.texts(dialog.getView());
        assertTrue(texts.toString(), texts.contains(shown.get().getString(R.string.dialog_unbind_title, "微博")));
        assertTrue(texts.toString(), texts.contains(shown.get().getString(R.string.dialog_confirm_unbind)));
    }

    private static DialogFragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null && f.getClass().getSimpleName().startsWith("Theme3")) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}
