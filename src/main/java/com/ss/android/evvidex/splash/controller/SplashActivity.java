/*
 * Android launch screen that decides what the user sees first and starts the app's startup work. A
 * fresh launch finishes a duplicate instance that is not task root, then runs SDK initialization
 * and startCreate, first waiting behind the personal info protection guide dialog if it was never
 * shown. startCreate records first install or upgrade, resets tip state on a background executor,
 * and startFragment then shows a hot-boot splash, the login entry, a preview page or the splash,
 * or opens MainActivity directly. Lifecycle callbacks toggle the paused flag in
 * TCPopupMessageManager and record launch end time, and exiting from here takes two back presses
 * within 2000 ms.
 */
package com.ss.android.evvidex.splash.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ss.android.instrumentation.LaunchDurationManager;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.controller.PersonalInfoProtectGuideDialogFragment;
import com.ss.android.evvidex.account.controller.SplashFragment;
import com.ss.android.evvidex.account.login.LoginEntryFragment;
import com.ss.android.evvidex.account.model.DeviceHttpAgent;
import com.ss.android.evvidex.application.InitialTask;
import com.ss.android.evvidex.application.TCInitializeTrigger;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.common.app.AccountExtraInfo;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppConsts;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.app.UmengTestingDeviceManager;
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper;
import com.ss.android.evvidex.common.base.BackHandleActivity;
import com.ss.android.evvidex.common.base.TCIntentBuilder;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.fragment.PageNameUtils;
import com.ss.android.evvidex.common.util.AppUtil;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.common.util.ScoreUtil;
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper;
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.main.controller.MainConsts;
import com.ss.android.evvidex.main.live.message.TCPopupMessageManager;
import com.ss.android.evvidex.main.model.HomeHttpAgent;
import com.ss.android.evvidex.main.model.MainHttpAgent;
import com.ss.android.evvidex.main.welcome.TCWelcomeResourceManager;

import java.util.concurrent.Executor;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import platform.android.util.ToastUtils;
import platform.android.util.concurrent.TTExecutors;
import platform.social.QQHelper;

@PageName("page_splash")
public class SplashActivity extends BackHandleActivity {
    /**
     * Read once when the activity is constructed: oldVersionCode <= 0 means first install and
     * newVersionCode > oldVersionCode means upgrade, so old 0 is a first install, old 120 with new
     * 121 is an upgrade, and equal codes are a normal cold launch.
     */
    private final int oldVersionCode = EvviDexApplication.getSOldVersionCode();
    private final int newVersionCode = EvviDexApplication.getSNewVersionCode();

    /**
     * Set true only just before EvviDexMethod.exitApp is called from onBackPressed.
     */
    public boolean exiting = false;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    private boolean gotoLogin = false;
    /**
     * Shared background executor for preference writes in startCreate and for notify-setting
     * parsing in initNotify, keeping both off the main thread.
     */
    private final Executor mIoExecutor = TTExecutors.getNormalExecutor();

    /**
     * Set in parseArguments from the is_hot_boot extra; it sends onCreate, startCreate and
     * startFragment down their short hot-boot paths.
     */
    private boolean mIsHotBoot = false;

    /**
     * Starts the splash with only a referer extra, so gotoLogin and mIsHotBoot both stay false.
     */
    public static void make(Activity activity, String referer) {
        Intent intent = new Intent(activity, SplashActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("referer", referer);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Builds the intent without starting it; the goto_login extra is read back in parseArguments
     * and makes startFragment show the login entry.
     */
    public static Intent make(String referer, boolean gotoLogin) {
        return new TCIntentBuilder()
                .appendPageRefer(referer)
                .append(SplashActivity.class)
                .append("goto_login", gotoLogin)
                .build();
    }

    /**
     * Marks the launch as hot boot, which skips the task-root check, initialization and the
     * privacy guide, and shows SplashFragment in its hot-boot form.
     */
    public static void launchByHotBoot(Activity activity, String referer) {
        Intent intent = new Intent(activity, SplashActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("referer", referer);
        bundle.putBoolean("is_hot_boot", true);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Static, so it is shared by all instances; set in onCreate and read in onResume to log how
     * long onCreate to onResume took.
     */
    private static long sStartMs;

    @Override
    public boolean parseArguments(Intent intent) {
        // With no intent or no extras, both flags keep their false defaults.
        if (intent != null && intent.getExtras() != null) {
            gotoLogin = intent.getExtras().getBoolean("goto_login", false);
            // The hot-boot flag has its own extra, set only by launchByHotBoot, so
            // make(referer, true) still reaches the login screen.
            mIsHotBoot = intent.getExtras().getBoolean("is_hot_boot", false);
        }
        return super.parseArguments(intent);
    }

    @Override
    public boolean includeSwipeLayout() {
        return false;
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public boolean excludeFromStackIntents() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken after super.onCreate, so the base class's work is excluded from the logged
        // duration.
        sStartMs = SystemClock.elapsedRealtime();

        setTheme(R.style.ThemeActivity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A hot boot shows its fragment straight away, without the task-root check or
        // initialization.
        if (mIsHotBoot) {
            startCreate();
            return;
        }

        Bundle bundle = this.getIntent().getExtras();
        boolean isFromMain = bundle != null && bundle.getBoolean("is_from_main", false);

        // If the task already holds other activities, this instance closes unless it was launched
        // with is_from_main.
        if (!isTaskRoot() && !isFromMain) {
            finish();
            return;
        }

        // The guide was shown earlier, so initialization runs synchronously here, and startCreate
        // is skipped if the activity was finished or destroyed meanwhile.
        if (SharedPrefTipUtils.getPersonalInfoProtectGuideHasShow()) {
            startInitial();

            if (!isDestroyed() && !isFinishing()) {
                startCreate();
            }
        } else {
            // Queued on the initializer rather than run now: it posts the stored recommendation
            // privacy state, defaulting to true, swallows any error and returns null as the Kotlin
            // Unit result.
            TCInitializeTrigger.getInstance().appendTask(new InitialTask(false, false, () -> {
                try {
                    MainHttpAgent.postState(this, SharedPrefHelper.getInstance().getBoolean("local_recommend_privacy_state", true), true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                return null;
            }));

            // The callback passed to the guide dialog repeats the already-shown path: initialize,
            // then startCreate if the activity is still alive.
            mDialogFactory.showPersonalInfoProtectGuide(this, () -> {
                startInitial();

                View currentFocusView = findViewById(android.R.id.content);
                if (currentFocusView != null) {
                    // The privacy-confirm click is logged 5000 ms later through the content view,
                    // and not at all if that view is missing.
                    currentFocusView.postDelayed(() -> {
                        ButtonClickLogHelper.clickPrivacyConfirm(this.getPageName());
                    }, 5000);
                }

                if (!isDestroyed() && !isFinishing()) {
                    startCreate();
                }
            });
        }
    }

    private Unit requestDeviceInfo() {
        UmengTestingDeviceManager.getDeviceInfo(this);
        return null;
    }

    /**
     * triggerInitial runs on the calling thread, here the main thread, and its duration in ms is
     * logged.
     */
    private void startInitial() {
        long start = SystemClock.elapsedRealtime();
        TCInitializeTrigger.getInstance().triggerInitial();
        long cost = SystemClock.elapsedRealtime() - start;
        LogcatUtils.d("SplashOptimize", "SDK 初始化耗时：" + cost + "ms");
    }

    void startCreate() {
        if (mIsHotBoot) {
            startFragment(false);
            return;
        }

        // Stored globally so other code can read whether this is the first install.
        boolean firstInstallApp = oldVersionCode <= 0;

        AppConsts.INSTANCE.setMAppFirstInstall(firstInstallApp);

        // On first install or upgrade, preferences, app tips, the saved version code and the score
        // state are reset in the background, and startFragment(true) takes the first-launch
        // branches.
        if (oldVersionCode <= 0 || newVersionCode > oldVersionCode) {
            mIoExecutor.execute(() -> {
                SharedPreferences.Editor editor = SharedPrefHelper.getInstance().getEditor();
                editor.putBoolean("app_show_new_function_dialog", true);
                editor.apply();
                AppSettingManager.instance().resetAppTip();

                AppUtil.setAppVersionCode(newVersionCode);

                ScoreUtil.INSTANCE.resetState();
            });
            startFragment(true);
        } else {
            startFragment(false);
        }

        // These requests run for every non-hot-boot launch, after the fragment or MainActivity has
        // been chosen.
        TCWelcomeResourceManager.getInstance().requestResource();
        AppSettingManager.instance().postAppAlert();
        DeviceHttpAgent.INSTANCE.postDeviceJustOnce();
        firstLoad();

        // Cleared here and set again by onPause and onDestroy, so the flag is false only while
        // this splash is in front.
        TCPopupMessageManager.setLatestSplashPaused(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("LLogin", "splash on activity result");
        // QQHelper gets the result first; super handles it only when QQHelper reports it did not.
        if (!QQHelper.onActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void firstLoad() {
        getHomeTabNavigateList();
    }

    @Override
    public void onPause() {
        super.onPause();
        TCPopupMessageManager.setLatestSplashPaused(true);
    }

    /**
     * Branch order matters: hot boot, then goto_login, then the preview channel, then the
     * skip-login channel, then login state. A logged-out user on a skip-login channel therefore
     * sees SplashFragment, not the login entry.
     */
    private void startFragment(boolean isFirst) {
        LogcatUtils.e("startFragment " + isFirst);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (mIsHotBoot) {
            final SplashFragment splashFragment = SplashFragment.instantiation(getPageName(), true);
            transaction.addToBackStack(null);
            transaction.replace(R.id.fragment_container, splashFragment);
            transaction.commitAllowingStateLoss();
        } else if (gotoLogin) {
            // The second argument is true only when a referer was supplied.
            final LoginEntryFragment fragment =LoginEntryFragment.make(mReferer, !TextUtils.isEmpty(mReferer));
            if (isFirst) {
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            transaction.replace(R.id.fragment_container, fragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
            initNotify();
        } else if (AppConsts.INSTANCE.checkAppChannelForPreview()) {
            AppPreviewFragment appPreviewFragment = AppPreviewFragment.Companion.instantiation(getPageName());
            if (isFirst) {
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            transaction.addToBackStack(null);
            transaction.replace(R.id.fragment_container, appPreviewFragment);
            transaction.commitAllowingStateLoss();
        } else if (AppConsts.INSTANCE.checkAppChannelForSkipLogin()) {
            final SplashFragment splashFragment = SplashFragment.instantiation(getPageName());
            if (isFirst) {
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            transaction.addToBackStack(null);
            transaction.replace(R.id.fragment_container, splashFragment);
            transaction.commitAllowingStateLoss();
        } else {
            // Logged-out users see the login entry only on first install or when a referer is
            // present. For example, logged out with old version 120 and no referer falls to the
            // else branch.
            if (!AccountManager.instance().isLogin() && (oldVersionCode <= 0 || !TextUtils.isEmpty(mReferer))) {
                final LoginEntryFragment fragment = LoginEntryFragment.make(mReferer, !TextUtils.isEmpty(mReferer));
                if (isFirst) {
                    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                transaction.replace(R.id.fragment_container, fragment);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();

                initNotify();
            } else {
                // isFirst here means an upgrade, or a first install by a logged-in user:
                // MainActivity opens on the default tab and page, and the splash finishes. Launch
                // end time is recorded before the switch.
                if (isFirst) {
                    LogcatUtils.e("SplashOptimize", "startFragment start main");
                    updateEndTime();

                    MainConsts.getDefaultTabAndPage((tab, page) -> {
                        final Intent intent = MainActivity.Companion.makeIntent(this, tab, page);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop);
                        finish();
                        return null;
                    });
                } else {
                    // Normal cold launch with nothing else to show: SplashFragment takes over.
                    LogcatUtils.e("SplashOptimize", "startFragment start splash");

                    final SplashFragment splashFragment = SplashFragment.instantiation(getPageName());
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.fragment_container, splashFragment);
                    transaction.commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Reads the account's notify-setting JSON in the background when it is non-empty; malformed
     * JSON falls back to an empty object, so each optBoolean reads false.
     */
    private void initNotify() {
        mIoExecutor.execute(() -> {
            AccountExtraInfo accountExtraInfo = AccountManager.instance().getExtraInfo();
            if (!TextUtils.isEmpty(accountExtraInfo.notifySetting)) {
                JSONObject notifySettings;
                try {
                    notifySettings = new JSONObject(accountExtraInfo.notifySetting);
                } catch (JSONException e) {
                    notifySettings = new JSONObject();
                }
                boolean getNotification = true;

                if (notifySettings.optBoolean("evvidex")) {
                    getNotification &= false;
                }

                if (notifySettings.optBoolean("following")) {
                    getNotification &= false;
                }

                if (notifySettings.optBoolean("favorite")) {
                    getNotification &= false;
                }

                getNotification &= !notifySettings.optBoolean("comment");
            }
        });
    }

    private void getHomeTabNavigateList() {
        // The callback discards the navigation result and returns null as the Kotlin Unit result.
        HomeHttpAgent.requestHomeTabsV2((navigate, isFull) -> null);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogcatUtils.d("SplashOptimize", "SplashActivity onResume ->");
        // True when no account is logged in.
        AppUtil.setLoginOperateState(!AccountManager.instance().isLogin());

        // The notification-permission state is reported only after initialization has been
        // triggered.
        if (TCInitializeTrigger.getInstance().getTriggered()) {
            LogFacade.pushSwich(AppUtil.getAppNotificationsEnabled());
        }

        LogcatUtils.d("SplashOptimize", "SplashActivity onCreate 到 onResume 耗时：" + (SystemClock.elapsedRealtime() - sStartMs) + "ms");
        // Also called just before MainActivity is started, so LaunchDurationManager may receive an
        // end time from both places.
        updateEndTime();
    }

    private void updateEndTime() {
        LogcatUtils.d("SplashOptimize", "update end time: old ver: " + oldVersionCode + ", new ver: " + newVersionCode);

        // Same first-install or upgrade test as startCreate, choosing between the app_first_launch
        // and app_cold_launch keys.
        if (oldVersionCode <= 0 || newVersionCode > oldVersionCode) {
            LaunchDurationManager.INSTANCE.setEndTime("app_first_launch");
        } else {
            LaunchDurationManager.INSTANCE.setEndTime("app_cold_launch");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogcatUtils.d("SplashOptimize", "SplashActivity onDestroy ->");
        TCPopupMessageManager.setLatestSplashPaused(true);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the privacy guide dialog is attached.
        final String tag = PageNameUtils.getName(PersonalInfoProtectGuideDialogFragment.class);
        if (getSupportFragmentManager().findFragmentByTag(tag) != null) {
            return;
        }

        // With mExitTime 0, a press at 10000 ms shows the toast and stores 10000; a press at 11500
        // (1500 ms later) exits, while one at 12500 shows the toast again.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            ToastUtils.show(R.string.tip_exit_evvidex);
            mExitTime = System.currentTimeMillis();
        } else {
            exiting = true;
            EvviDexMethod.exitApp();
        }
    }

    /**
     * Lookups for the login entry body fall back to fragment_container when the layout lacks that
     * view, so callers get the container instead of null. The cast to T is unchecked.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        T v = super.findViewById(id);
        if (id == R.id.login_entry_container_fl_body) {
            if (v == null) {
                return (T) super.findViewById(R.id.fragment_container);
            }
        }
        return v;
    }
}
