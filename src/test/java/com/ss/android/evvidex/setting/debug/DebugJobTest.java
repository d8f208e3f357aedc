package com.ss.android.evvidex.setting.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.WebViewActivity;
import com.ss.android.evvidex.main.controller.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The developer's web-input tool (nothing in the app opens it; a developer shows it): a typed page address opens in
 * the app's web screen and is offered again the next time; text that is no address is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void typedAddressOpensInTheWebScreenAndIsOfferedAgain() throws Exception {
        TestApp.startApp();
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        com.ss.android.evvidex.mine.SignedIn.forgetStartedScreens();
        String page = TestApp.server().url() + "/app-explore";
        input(main).setText(page);
        TestApp.clickInDialog(main, R.id.debug_setting_et_tv_jump);
        Activity web = TestApp.follow(main);
        assertEquals(WebViewActivity.class, web.getClass());
        String loaded = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page));

        EditText again = input(main);
        assertEquals(page, again.getText().toString());
        again.setText("no address");
        TestApp.clickInDialog(main, R.id.debug_setting_et_tv_jump);
        assertTrue(ShadowToast.showedToast("url不合法"));
    }

    private static EditText input(FragmentActivity on) {
        DebugWebInputDialogFragment dialog = new DebugWebInputDialogFragment();
        dialog.show(on.getSupportFragmentManager(), "debug_web_input");
        TestApp.idle();
        return dialog.getView().findViewById(R.id.debug_setting_web_et_input);
    }
}
