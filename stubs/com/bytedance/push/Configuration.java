// Stand-in for the maker's push SDK (com.bytedance.push), which no registry serves: the app's push settings.
// Only the debug flag and the event sender are used by the stand-in; it delivers no push, so the click listener and
// the life adapters are never called.
package com.bytedance.push;

import android.app.Application;

import com.bytedance.push.interfaze.IEventSender;
import com.bytedance.push.interfaze.OnPushClickListener;

public class Configuration {
    final Application mApplication;
    final boolean mDebug;
    final IEventSender mEventSender;

    private Configuration(Builder b) {
        mApplication = b.mApplication;
        mDebug = b.mDebug;
        mEventSender = b.mEventSender;
    }

    public static class Builder {
        private final Application mApplication;
        private boolean mDebug;
        private IEventSender mEventSender;

        public Builder(Application application, AppInfo appInfo) {
            mApplication = application;
        }

        public Builder withDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder isI18n(boolean i18n) {
            return this;
        }

        public Builder withProcess(String processName) {
            return this;
        }

        public Builder withPushClickListener(OnPushClickListener listener) {
            return this;
        }

        public Builder withPushEventCallback(IEventSender sender) {
            mEventSender = sender;
            return this;
        }

        /** A push life adapter (such as the red-badge service). */
        public Builder addPushLifeAdapter(Object adapter) {
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
