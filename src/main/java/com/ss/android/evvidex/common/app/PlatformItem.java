/*
 * Holds one platform's display resource, name and fixed integer flag, plus mutable login,
 * selection, profile and recommendation state; the constructor starts each instance logged out and
 * unselected, with an empty nickname and uid and no avatar.
 */
package com.ss.android.evvidex.common.app;

public class PlatformItem {

    public int mResource;
    public final String mName;
    public final int mVerbose;
    public boolean mLogin;
    public boolean mSelected;
    public boolean mPublishSelected;
    public String mNickname;
    public String mAvatar;
    public boolean mRecommendShowed;
    public String mPlatformUid;

    public PlatformItem(String name, int res, int verbose) {
        mResource = res;
        mName = name;
        mVerbose = verbose;
        this.mLogin = false;
        // Both selection flags copy mLogin, which was set to false just above, so they also start
        // false.
        this.mSelected = mLogin;
        this.mPublishSelected = mLogin;
        this.mNickname = "";
        this.mAvatar = null;
        this.mRecommendShowed = false;
        this.mPlatformUid = "";
    }

}
