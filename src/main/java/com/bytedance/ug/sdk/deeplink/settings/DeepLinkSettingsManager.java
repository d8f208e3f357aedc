/*
 * Wraps an IndividualManager for the deep-link settings id. init configures it lazily, once, and
 * registers a listener that runs after every settings update. The listener applies the clipboard
 * flag, schedules a poll on the main thread and handles cached deep links. When the poll fires
 * after the configured interval, it requests an asynchronous update. That update's completion
 * triggers the listener again, so polling continues as a loop. updateSettings throws if init has
 * not run.
 */
package com.bytedance.ug.sdk.deeplink.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.bytedance.news.common.settings.IndividualManager;
import com.bytedance.news.common.settings.LazyConfig;
import com.bytedance.news.common.settings.SettingsConfig;
import com.bytedance.news.common.settings.SettingsUpdateListener;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import com.bytedance.ug.sdk.deeplink.DeepLinkProviderManager;
import com.bytedance.ug.sdk.deeplink.IDeepLinkDepend;
import com.bytedance.ug.sdk.deeplink.IExecutor;
import com.bytedance.ug.sdk.deeplink.UriCacheHandler;

import java.util.concurrent.atomic.AtomicBoolean;

public class DeepLinkSettingsManager {

    private static final String TAG = DeepLinkSettingsManager.class.getName();

    private static final String KEY_SETTINGS_ID = "deep_link_settings_id";
    private static final int POLLING_UPDATE_SETTINGS_MSG = 0x25;
    /**
     * Set only after DELEGATE.init returns, so a true value means the configuration is installed.
     */
    private static AtomicBoolean isInited = new AtomicBoolean(false);

    private static final IndividualManager DELEGATE = IndividualManager
            .obtainManager(KEY_SETTINGS_ID);
    /**
     * Bound to the main looper, so poll messages are handled on the main thread.
     */
    private static final Handler POLLING_HANDLER = new PollingHandler();

    public static void init(final Context context) {
        if (isInited()) {
            return;
        }
        // LazyConfig defers building SettingsConfig. Requests go through RequestServiceImpl and
        // work runs on the IExecutor from DeepLinkProviderManager.
        DELEGATE.init(new LazyConfig() {
            @Override
            public SettingsConfig create() {
                return new SettingsConfig.Builder().context(context).requestService(new RequestServiceImpl()).executor(
                        DeepLinkProviderManager.getProvider(IExecutor.class)).build();
            }
        });
        isInited.compareAndSet(false, true);

        // Each update callback calls repeatUpdate, which keeps the polling loop alive.
        registerListener(new SettingsUpdateListener() {
            @Override
            public void onSettingsUpdate(SettingsData settingsData) {
                repeatUpdate();
            }
        }, false);
    }

    // Schedules the next periodic update using the configured interval (defaults to one hour).
    private static void repeatUpdate() {
        // Removes any pending poll, so repeated updates never leave more than one message
        // scheduled.
        POLLING_HANDLER.removeMessages(POLLING_UPDATE_SETTINGS_MSG, KEY_SETTINGS_ID);
        DeepLinkSettings settings = obtain(DeepLinkSettings.class);
        DeepLinkApi.setForbidCheckClipboard(settings.isForbidCheckClipboard());
        // For example, 3600 s becomes 3,600,000 ms. Zero or a negative result is replaced on the
        // next line.
        long updateInterval = settings.getSettingsUpdateInterval() * 1000;
        updateInterval = updateInterval <= 0 ? 1000 * 60 * 60 : updateInterval;
        Message message = Message.obtain();
        // The obj tag lets removeMessages and handleMessage match only this settings id.
        message.obj = KEY_SETTINGS_ID;
        message.what = POLLING_UPDATE_SETTINGS_MSG;
        POLLING_HANDLER.sendMessageDelayed(message, updateInterval);
        UriCacheHandler.handleDeepLinkCache();
    }

    public static void updateSettings(boolean async) {
        if (!isInited()) {
            throw new IllegalStateException("SettingsManager must be inited before obtaining the instance of ISettings");
        }

        IDeepLinkDepend depend = DeepLinkApi.getDeepLinkDepend();
        if (depend != null) {
            depend.logD(TAG, "update Settings immediately :" + async);
        }

        // The async flag is passed straight to the manager.
        DELEGATE.updateSettings(async);
    }

    public static void registerListener(SettingsUpdateListener listener, boolean mainThread) {
        DELEGATE.registerListener(listener, mainThread);
    }

    public static void unregiseterListener(SettingsUpdateListener listener) {
        DELEGATE.unregisterListener(listener);
    }

    public static boolean isInited() {
        return isInited.get();
    }

    @NonNull
    public static <T> T obtain(Class<T> clz) {
        return DELEGATE.obtain(clz);
    }

    static class PollingHandler extends Handler {
        PollingHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            if (msg.what == POLLING_UPDATE_SETTINGS_MSG) {
                // Checks both what and obj, so any other message sent to this handler is ignored.
                if (msg.obj instanceof String && KEY_SETTINGS_ID.equals(msg.obj.toString())) {
                    IDeepLinkDepend depend = DeepLinkApi.getDeepLinkDepend();
                    if (depend != null) {
                        depend.logD(TAG, "updating settings regularly");
                    }
                    // Its completion fires the listener registered in init, which schedules the
                    // next poll.
                    DELEGATE.updateSettings(true);
                }
            }
        }
    }
}
