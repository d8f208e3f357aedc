package com.ss.android.evvidex.wxapi;

import platform.social.BaseWXEntryActivity;

/**
 * The WeChat SDK finds this class by name in the wxapi package. All behavior is inherited.
 */
public class WXEntryActivity extends BaseWXEntryActivity {

}
