/*
 * Describes one third-party login platform. Each holds a fixed name, an icon resource and a label
 * resource, plus mutable account state such as login and selection flags, nickname, avatar, uid
 * and expiry values. The three platforms are static shared instances, so their mutable fields are
 * process-wide: every holder of a given constant, including SpipeData's array, sees the same
 * values. getByName finds one of the three by its exact name.
 */
package com.ss.android.evvidex.app;

import android.text.TextUtils;

import com.ss.android.common.util.Logger;
import com.ss.android.evvidex.R;

public class PlatformItem {
    public static final PlatformItem WEIBO = new PlatformItem("weibo", R.drawable.login_weibo, R.string.weibo_name);
    public static final PlatformItem TENCENT = new PlatformItem("qq", R.drawable.login_qq, R.string.tencent_name);
    public static final PlatformItem WEIXIN = new PlatformItem("weixin", R.drawable.login_weixin, R.string.weixin_name);
    private static final PlatformItem[] ALL = new PlatformItem[]{ WEIBO, TENCENT, WEIXIN};
	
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
    public long mExpireIn;
    public long mExpire;
    /** 根据名称获取Platform */
	public static PlatformItem getByName(String name) {
    	PlatformItem[] arr$ = ALL;
    	int len$ = arr$.length;

    	for(int i$ = 0; i$ < len$; ++i$) {
    		PlatformItem item = arr$[i$];
    		// TextUtils.equals is null-safe and case-sensitive, so a null name or "WEIBO" matches
    		// nothing; the loop then falls through to the warning and returns null.
    		if(TextUtils.equals(item.mName, name)) {
    			return item;
    		}
    	}

    	Logger.w("PlatformItem", "Could not find platform by name " + name);
    	return null;
    }
    
    public long mNotTipExpiredTime = -1;
    
    /**
     * mExpireIn and mExpire keep their default of 0. The nickname and uid start as empty strings,
     * but the avatar starts as null, so callers must handle both cases.
     */
    public PlatformItem(String name, int resource, int verbose) {
        this.mResource = resource;
        this.mName = name;
        this.mVerbose = verbose;
        this.mLogin = false;
        this.mSelected = false;
        this.mPublishSelected = false;
        this.mNickname = "";
        this.mAvatar = null;
        this.mRecommendShowed = false;
        this.mPlatformUid = "";
    }
}
