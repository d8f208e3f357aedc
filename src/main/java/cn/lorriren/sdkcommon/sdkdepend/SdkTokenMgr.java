/*
 * Lazily created singleton holding the EpDependToken used to fetch new tokens; until a caller
 * installs one, the default implementation returns null.
 */
package cn.lorriren.sdkcommon.sdkdepend;

import androidx.annotation.NonNull;

public class SdkTokenMgr {
    private static class InstanceHolder {
        private static final SdkTokenMgr instance = new SdkTokenMgr();
    }

    public static SdkTokenMgr getInstance() {
        return InstanceHolder.instance;
    }

    @NonNull
    private EpDependToken dependToken = new DefaultDependTokenImp();

    /**
     * Null arguments are ignored, so the field keeps its last non-null value and getDependToken
     * never returns null.
     */
    public void setDependToken(EpDependToken dependToken) {
        if (dependToken != null) {
            this.dependToken = dependToken;
        }
    }

    @NonNull
    public EpDependToken getDependToken() {
        return dependToken;
    }

    static class DefaultDependTokenImp implements EpDependToken {

        @Override
        public String getNewToken() {
            return null;
        }
    }
}
