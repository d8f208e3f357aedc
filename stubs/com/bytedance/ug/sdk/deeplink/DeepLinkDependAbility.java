// Stand-in for the maker's deep-link SDK (com.bytedance.ug.sdk.deeplink), which no registry serves:
// what the app hands DeepLinkApi.init: its Application, its depend and its callbacks.
// Kept beside the project's own files of this package (not in stubs/), since it builds on them.
package com.bytedance.ug.sdk.deeplink;

import android.app.Application;

public class DeepLinkDependAbility {
    private final Application application;
    private final IDeepLinkDepend deepLinkDepend;
    private final CallBackForAppLink callBackForAppLink;
    private final CallBackForCheckClipboard callBackForCheckClipboard;
    private final boolean autoCheck;

    private DeepLinkDependAbility(Builder b) {
        application = b.application;
        deepLinkDepend = b.deepLinkDepend;
        callBackForAppLink = b.callBackForAppLink;
        callBackForCheckClipboard = b.callBackForCheckClipboard;
        autoCheck = b.autoCheck;
    }

    public Application getApplication() {
        return application;
    }

    public IDeepLinkDepend getDeepLinkDepend() {
        return deepLinkDepend;
    }

    public CallBackForAppLink getCallBackForAppLink() {
        return callBackForAppLink;
    }

    public CallBackForCheckClipboard getCallBackForCheckClipboard() {
        return callBackForCheckClipboard;
    }

    /** Whether links are looked for on the clipboard each time the app comes to the front. */
    public boolean getAutoCheck() {
        return autoCheck;
    }

    public static class Builder {
        private Application application;
        private IDeepLinkDepend deepLinkDepend;
        private CallBackForAppLink callBackForAppLink;
        private CallBackForCheckClipboard callBackForCheckClipboard;
        private boolean autoCheck = true;

        public Builder withApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder withDeepLinkDepend(IDeepLinkDepend depend) {
            this.deepLinkDepend = depend;
            return this;
        }

        public Builder withCallBackForAppLink(CallBackForAppLink callBack) {
            this.callBackForAppLink = callBack;
            return this;
        }

        public Builder withCallBackForCheckClipboard(CallBackForCheckClipboard callBack) {
            this.callBackForCheckClipboard = callBack;
            return this;
        }

        public Builder withAutoCheck(boolean autoCheck) {
            this.autoCheck = autoCheck;
            return this;
        }

        public DeepLinkDependAbility build() {
            return new DeepLinkDependAbility(this);
        }
    }
}
