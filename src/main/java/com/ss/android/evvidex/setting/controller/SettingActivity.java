/*
 * Runs the settings screen: it shows the account header, wires each settings row and switch, and
 * keeps the switches in step with account data, app settings and several server requests. onCreate
 * finds the views, attaches listeners and starts async loads: certificate state, wallpaper
 * preferences, the masked phone, name and ID numbers, and the cache size. onResume repeats the
 * certificate, ad and personal-recommend loads each time the page returns. Background work never
 * touches views directly; it posts message codes to mHandler, and handleMsg applies them on the
 * main thread. The masked identity fields, the three wallpaper flags and cacheFileSize are written
 * by callbacks and read later by click handlers, so their values depend on which request has
 * already returned.
 */
package com.ss.android.evvidex.setting.controller;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.Level;
import com.ss.android.evvidex.BuildConfig;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.controller.RecommendPrivacyResponse;
import com.ss.android.evvidex.account.model.DeviceHttpAgent;
import com.ss.android.evvidex.antcertificate.AntCertificateHttpAgent;
import com.ss.android.evvidex.antcertificate.AntCertificateUtils;
import com.ss.android.evvidex.antcertificate.CertificateConfirmDialogFragment;
import com.ss.android.evvidex.antcertificate.model.CertificateInfoUpdateEvent;
import com.ss.android.evvidex.antcertificate.model.CertificateStatusResultModel;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.common.app.AccountExtraInfo;
import com.ss.android.evvidex.common.app.AccountGalleryInfo;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AccountRedDotInfo;
import com.ss.android.evvidex.common.app.AppSettingConsts;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.app.AppTipInfo;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.app.EvviDexAppContext;
import com.ss.android.evvidex.common.app.WebViewActivity;
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil;
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.TCDialogs;
import com.ss.android.evvidex.common.entity.ReferenceEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.SiteModel;
import com.ss.android.evvidex.common.model.bean.ShareDataInfo;
import com.ss.android.evvidex.common.security.AESUtil;
import com.ss.android.evvidex.common.share.ShareUtils;
import com.ss.android.evvidex.common.util.AppUtil;
import com.ss.android.evvidex.common.util.FileUtil;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.common.util.StringUtil;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper;
import com.ss.android.evvidex.common.view.SwitchView;
import com.ss.android.evvidex.dynamic.controller.NotifySettingActivity;
import com.ss.android.evvidex.main.model.CheckVersionResultModel;
import com.ss.android.evvidex.main.model.MainHttpAgent;
import com.ss.android.evvidex.main.model.VersionModel;
import com.ss.android.evvidex.mine.model.MineHttpAgent;
import com.ss.android.evvidex.mine.model.SiteResultModel;
import com.ss.android.evvidex.reward.model.RewardOderResultModel;
import com.ss.android.evvidex.setting.UserInfoCollectActivity;
import com.ss.android.evvidex.setting.model.FeedbackHttpAgent;
import com.ss.android.evvidex.setting.model.SettingHttpAgent;
import com.ss.android.evvidex.setting.model.UpdateAvatarSuccessEvent;
import com.ss.android.evvidex.setting.model.UserSettingsModel;
import com.ss.android.evvidex.setting.model.UserSettingsResultModel;
import com.ss.android.evvidex.setting.model.WorkAuthResponse;
import com.ss.android.evvidex.setting.personal.PersonalInfoBrowseManageActivity;
import com.ss.android.evvidex.splash.controller.SplashActivity;
import com.ss.android.evvidex.ttad.TTAdManagerHolder;
import com.ss.android.evvidex.util.TeaAgentHelper;
import com.ss.android.evvidex.util.WeakHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import platform.android.extension.ViewKt;
import platform.android.util.ImmersedStatusBarHelper;
import platform.android.util.ToastUtils;
import platform.http.HttpAgent;
import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.responsehandler.SimpleJsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.FailedResult;
import platform.http.result.IResult;
import platform.social.SocialHelper;
import platform.util.action.Action0;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Listens for clicks on every row registered with setOnClickListener(this) and, through
 * WeakHandler.IHandler, receives the messages posted to mHandler in handleMsg.
 */
@PageName("page_setting")
public class SettingActivity extends BaseActivity implements View.OnClickListener, WeakHandler.IHandler {

    /**
     * Message codes sent to mHandler and dispatched in handleMsg. onDestroy drops pending size and
     * clear messages but not the logout one.
     */
    private final int WHAT_CACH_SIZE = 1002;
    private final int WHAT_CACH_CLEAR = 1003;
    private final int WHAT_LOGOUT = 1005;
    /**
     * Passed to startActivityForResult for UserInfoActivity and matched again in onActivityResult.
     */
    private final int REQUEST_CODE_USERINFO = 10001;
    private final int REQUEST_CODE_USER_AUTH_AGREEMENT = 10002;
    private final int REQUEST_CODE_SETTING_CERTIFICATE = 10003;
    /**
     * Bundle key that carries the measured size from the worker thread in initData to the
     * WHAT_CACH_SIZE branch of handleMsg.
     */
    private final String KEY_CACHE_FILESIZE = "cache_filesize";

    /**
     * Result reported by onBackPressed. It starts as RESULT_CANCELED and becomes RESULT_OK once
     * UserInfoActivity returns RESULT_OK, so a caller only sees OK after the profile screen
     * reported a change.
     */
    private int RESULT_OK_CODE = RESULT_CANCELED;

    /**
     * Bound to the main looper, so handleMsg runs on the UI thread even though initData and
     * clearCache post from other threads.
     */
    protected Handler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    private String mIconUrl;
    private String mUserName;

    private ImageView mAvatarImg;
    private TextView mUserNameText;

    private TextView mCacheSize;
    /**
     * Total of the three measured cache folders. The initData worker thread sets it, the
     * clear-cache message resets it to 0, and the clear-cache click does nothing but a toast while
     * it is not above 0.
     */
    private double cacheFileSize = 0;
    private View mClearLoading;

    private TextView mFeedbackPointView = null;
    private TextView tvPrivacyRedDot = null;
    private SwitchView mCertificateSwitch;
    private SwitchView mAdRecommendSwitch;
    private SwitchView mPersonalRecommendSwitch;
    private SwitchView mSetWorksAuthSwitch;
    private ConstraintLayout mSetWorksAuthSwitchLayout;
    private SwitchView mSetWallpaperSwitch;
    /**
     * Holds the current user id. It is used for wallpaper logging, the wallpaper row intent and
     * the site request in InitialSetWallSwithch.
     */
    private String mSiteId;
    /**
     * The three wallpaper flags mirror the server preferences. The combined switch shows as opened
     * when following or reward is true; the watermark flag follows the switch but never decides
     * how it looks.
     */
    private boolean FollowBoolen;
    private boolean RewardBoolen;
    private boolean followWatermarkBoolean;
    /**
     * Masked identity values, empty until loadPhoneAndRealName succeeds. They are read at click
     * time by the privacy-list row, so a tap before the response arrives sends empty values.
     */
    private String mobile = "";
    private String realName = "";
    private String credentialNum = "";

    @Override
    public void handleMsg(Message msg) {
        // Each case updates views, so it must run on the main thread; mHandler's looper guarantees
        // that.
        switch (msg.what) {
            case WHAT_CACH_CLEAR:
                mClearLoading.setVisibility(View.GONE);
                // Resetting the field makes a second tap on clear cache show the "nothing to
                // clear" toast instead of clearing again.
                cacheFileSize = 0;
                ToastUtils.show(getString(R.string.set_clearcache_success));
                mCacheSize.setText(getString(R.string.set_clear_cachesize, "0"));
                break;
            case WHAT_CACH_SIZE:
                Bundle bundle = msg.getData();
                // The field was already set by the worker thread; this local only feeds the
                // displayed text, rounded by FileUtil.formatDouble.
                double cacheFileSize = bundle.getDouble(KEY_CACHE_FILESIZE);
                double size = FileUtil.formatDouble(cacheFileSize);
                mCacheSize.setText(getString(R.string.set_clear_cachesize, String.valueOf(size)));
                mClearLoading.setVisibility(View.GONE);
                break;
            case WHAT_LOGOUT:
                // Logout ends by clearing the activity stack, starting the splash screen with this
                // page as referer and finishing this screen.
                EvviDexMethod.clearActivities(this);
                SplashActivity.make(this, getPageName());
                finish();
                break;
        }
    }

    public static Intent makeIntent(String pageRefer) {
        // Same as markIntent with the guide flag set to false.
        return markIntent(pageRefer, false);
    }

    public static Intent markIntent(String pageRefer, boolean isGuideMoment) {
        // Builds an explicit intent to this activity from the application context, with the
        // referer page and the guide flag stored as the "referer" and "guide_moment" extras.
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putString("referer", pageRefer);
        extras.putBoolean("guide_moment", isGuideMoment);
        intent.setClass(EvviDexApplication.instance().getApplicationContext(),
                SettingActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    public int getViewLayout() {
        return R.layout.setting_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the two onEventMainThread methods receive avatar and certificate
        // events; onDestroy removes it.
        EventBus.getDefault().register(this);
        ImmersedStatusBarHelper.setColor(this, getResources().getColor(R.color.white), 0);
        ((TextView) findViewById(R.id.page_title)).setText("设置");
        // The debug entry in the title bar appears only when the build config enables it.
        if (BuildConfig.showDebugEntry) {
            TextView rightBtn = findViewById(R.id.right_btn);
            rightBtn.setText("调试");
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SettingActivity.this, DebugSettingActivity.class);
                    startActivity(intent);
                }
            });
        }
        mAvatarImg = (ImageView) findViewById(R.id.set_user_avatar);
        mUserNameText = (TextView) findViewById(R.id.set_user_name);
        mCacheSize = (TextView) findViewById(R.id.set_cachesize);
        mClearLoading = findViewById(R.id.set_clearcache_loading);
        mFeedbackPointView = ((TextView) findViewById(R.id.feedback_state));
        mCertificateSwitch = findViewById(R.id.set_certificate_switch);
        mAdRecommendSwitch = findViewById(R.id.setting_sv_open_ad_recommend);
        mPersonalRecommendSwitch = findViewById(R.id.setting_sv_open_personal_recommend);
        mSetWorksAuthSwitch = findViewById(R.id.set_works_authorized_switch);
        mSetWorksAuthSwitchLayout = findViewById(R.id.user_works_authorized_layout);
        tvPrivacyRedDot = findViewById(R.id.tv_privacy_view_red_dot);
        findViewById(R.id.user_works_authorized_image).setOnClickListener(this);
        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.set_userinfo).setOnClickListener(this);
        findViewById(R.id.set_clear_cache).setOnClickListener(this);
        findViewById(R.id.set_msg_setting).setOnClickListener(this);
        RelativeLayout wallpaperLayout = (RelativeLayout) findViewById(R.id.set_wallpaper_layout);
        TextView wallpaperLine = (TextView) findViewById(R.id.set_wallpaper);
        // With the wallpaper flag on, the combined wallpaper switch layout is shown and the plain
        // row hidden. With it off, the layout is hidden and the row opens WallpaperFuncActivity
        // from onClick instead.
        if (AppSettingConsts.wallpaperAdSwitch) {
            wallpaperLine.setVisibility(View.GONE);
        } else {
            wallpaperLayout.setVisibility(View.GONE);
            wallpaperLine.setOnClickListener(this);
        }
        findViewById(R.id.set_about).setOnClickListener(this);

        findViewById(R.id.relevant_license).setOnClickListener(this);
        findViewById(R.id.set_video).setOnClickListener(this);
        findViewById(R.id.set_shared).setOnClickListener(this);
        if (EvviDexMethod.isGoogleChannel()) {
            findViewById(R.id.set_check_version).setVisibility(View.GONE);
        }
        findViewById(R.id.set_check_version).setOnClickListener(this);
        findViewById(R.id.set_login_exit).setOnClickListener(this);
        findViewById(R.id.set_conversation).setOnClickListener(this);
        findViewById(R.id.set_mng_blacklist).setOnClickListener(this);
        findViewById(R.id.tuku_terms_view).setOnClickListener(this);
        findViewById(R.id.user_terms_view).setOnClickListener(this);
        findViewById(R.id.ll_privacy_agreement).setOnClickListener(this);


        // The auto-play switch takes its opened state from the cached account extra info, and its
        // listener writes changes back there.
        AccountExtraInfo accountExtraInfo = AccountManager.instance().getExtraInfo();
        final SwitchView autoPlaySwitchView = (SwitchView) findViewById(R.id.video_auto_play_switch);
        autoPlaySwitchView.setOnStateChangedListener(mAutoPlayOnStateChangedListener);
        autoPlaySwitchView.setOpened(accountExtraInfo.videoAutoPlayOpen);

        View rewardLayoutView = findViewById(R.id.user_reward_setting_layout);
        // The reward row and its listener exist only when the account's extra info marks the
        // reward switch as visible; otherwise the row is hidden and the switch never gets a
        // listener.
        if (accountExtraInfo.rewardSwitchVisible) {
            rewardLayoutView.setVisibility(View.VISIBLE);
            final SwitchView rewardSwitchView = (SwitchView) findViewById(R.id.set_reward_switch);
            rewardSwitchView.setOnStateChangedListener(mOnRewardStateChangedListener);
            rewardSwitchView.setOpened(accountExtraInfo.rewardState);
        } else {
            rewardLayoutView.setVisibility(View.GONE);
        }

        // The privacy red dot follows the cached tip flag; the ll_privacy_agreement click clears
        // both the dot and the flag.
        if (AppSettingManager.instance().getAppTipInfo().showPrivacyAgreement) {
            tvPrivacyRedDot.setVisibility(View.VISIBLE);
        } else {
            tvPrivacyRedDot.setVisibility(View.GONE);
        }

        // The request is async, so the listener is attached straight after; the response sets the
        // switch state when it arrives.
        checkCertificateState();
        mCertificateSwitch.setOnStateChangedListener(mOnCertificateStateChangedListener);
        View setApplyVerificationView = findViewById(R.id.set_apply_verification);
        // The verification row is visible only when the app setting allows applying; the click
        // handler still checks login.
        setApplyVerificationView.setVisibility(AppSettingManager.instance().getVerificationApply() ? View.VISIBLE : View.GONE);
        setApplyVerificationView.setOnClickListener(this);

        // Starts the background cache-size measurement and fills the avatar, name and mSiteId,
        // which the wallpaper code below needs.
        initData();
        if (AppSettingConsts.wallpaperAdSwitch) {
            // mSetWallpaperSwitch is looked up only in this branch, so InitialSetWallSwithch and
            // this listener run only when the wallpaper flag is on.
            mSetWallpaperSwitch = findViewById(R.id.set_wallpaper_switch);
            InitialSetWallSwithch();
            mSetWallpaperSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                // Each request gets its own handler. A failure puts back the flag that request
                // changed, and the switch then shows whether following or reward is on.
                private SimpleJsonResponseHandler termHandler(final int pref, final boolean before) {
                    return new SimpleJsonResponseHandler() {
                        @Override
                        public void success() {

                        }

                        @Override
                        public void failed(@NotNull FailedResult result) {
                            // Example: following off, reward on, user turns the switch on. Only
                            // the following request is sent and FollowBoolen becomes true; if that
                            // request fails, FollowBoolen goes back to false and the switch stays
                            // opened because reward is still true.
                            if (pref == 0) {
                                FollowBoolen = before;
                            } else if (pref == 1) {
                                RewardBoolen = before;
                            } else {
                                followWatermarkBoolean = before;
                            }
                            mSetWallpaperSwitch.setOpened(FollowBoolen || RewardBoolen);
                        }
                    };
                }

                @Override
                public void toggleToOn(com.ss.android.evvidex.common.view.SwitchView switchView) {
                    // Each preference is sent only if its flag is currently off, and the flag is
                    // set right away, before any response, so a second toggle does not resend it.
                    // Following and reward changes are logged; the watermark change is not.
                    if (!FollowBoolen) {
                        SettingHttpAgent.putPrefWallpaperFollowing(termHandler(0, false));
                        FollowBoolen = true;
                        LogFacade.wallpaperSwitch(mSiteId, true, null);
                    }
                    if (!RewardBoolen) {
                        SettingHttpAgent.putPrefWallpaperReward(termHandler(1, false));
                        RewardBoolen = true;
                        LogFacade.wallpaperSwitch(mSiteId, null, true);
                    }
                    if (!followWatermarkBoolean) {
                        SettingHttpAgent.putPrefWallpaperFollowingWatermark(termHandler(2, false));
                        followWatermarkBoolean = true;
                    }

                }

                @Override
                public void toggleToOff(com.ss.android.evvidex.common.view.SwitchView switchView) {
                    // Mirror of toggleToOn: only the preferences that are on get a delete request,
                    // and each flag is cleared before the response arrives.
                    if (FollowBoolen) {
                        SettingHttpAgent.deletePrefWallpaperFollowing(termHandler(0, true));
                        FollowBoolen = false;
                        LogFacade.wallpaperSwitch(mSiteId, false, null);
                    }
                    if (RewardBoolen) {
                        SettingHttpAgent.deletePrefWallpaperReward(termHandler(1, true));
                        RewardBoolen = false;
                        LogFacade.wallpaperSwitch(mSiteId, null, false);
                    }
                    if (followWatermarkBoolean) {
                        SettingHttpAgent.deletePrefWallpaperFollowingWatermark(termHandler(2, true));
                        followWatermarkBoolean = false;
                    }

                }
            });
        }
        // Opens the permission list page in WebViewActivity with an empty title and this page as
        // referer.
        ViewKt.noDoubleClick(findViewById(R.id.setting_tv_apply_permission_list), view -> {
            startActivity(WebViewActivity.makeIntent(Urls.TC_APP_PPLY_PERMISSION_LIST, "", getPageName()));
        });

        ViewKt.noDoubleClick(findViewById(R.id.setting_tv_third_sdk_list), view -> {
            startActivity(WebViewActivity.makeIntent("https://protocol.photoapp.example/sdk-description", getResources().getString(R.string.tc_access_partner), getPageName()));
        });

        // Fetches the masked identity fields that the privacy-list row below adds to its link when
        // tapped.
        loadPhoneAndRealName();
        ViewKt.noDoubleClick(findViewById(R.id.setting_tv_privacy_list), view -> {
            ReferenceEntity entity = new ReferenceEntity();
            entity.type = "link";
            // The query string is built from the masked fields plus fixed region and time zone
            // values, wrapped by Urls.upcCollectionUrl and given common network params through
            // TeaAgentHelper at Level.L0.
            entity.link_url = TeaAgentHelper.addNetCommonParamsWithLevel(
                    Urls.upcCollectionUrl("&mobile=" + mobile + "&real_name=" + realName + "&credential_num=" + credentialNum + "&region=CN&time_zone=CCD"),
                    true, Level.L0);
            BridgeUtil.openPageFromType(SettingActivity.this, null, entity, getPageName());
        });
        // Reads the locally stored ad preference and attaches the ad switch listener; onResume
        // calls it again.
        updateAdRecommendState();
        initPrivacyGuideEntry();

        ViewKt.noDoubleClick(findViewById(R.id.set_tv_personal_info_browse_manage), view -> {
            startActivity(PersonalInfoBrowseManageActivity.makeIntent(getPageName()));
        });

        ViewKt.noDoubleClick(findViewById(R.id.set_user_info_collect), view -> {
            startActivity(UserInfoCollectActivity.makeIntent(getPageName()));
        });

        // The works-authorization row appears only when the tip info allows it, opened from the
        // cached authorization flag. Its listener is attached in updatePersonalRecommendState,
        // which runs from onResume.
        AppTipInfo appTipInfo = AppSettingManager.instance().getAppTipInfo();
        if (appTipInfo.showWorksAuthorized) {
            mSetWorksAuthSwitchLayout.setVisibility(View.VISIBLE);
            mSetWorksAuthSwitch.setOpened(appTipInfo.worksAuthorized);
        }
    }

    private void loadPhoneAndRealName() {
        // Only logged-in users are queried; a failure is ignored, so the masked fields keep their
        // earlier values.
        if (AccountManager.instance().isLogin()) {
            SettingHttpAgent.getPlainUserSettings(new JsonResponseHandler<UserSettingsResultModel>() {
                @Override
                public void success(@NonNull UserSettingsResultModel resultModel) {
                    if (resultModel.user != null) {
                        UserSettingsModel user = resultModel.user;
                        String moblieTemp;
                        String realNameTemp;
                        String credentialNumTemp;
                        // When the settings mark sensitive data as encrypted, the phone and ID
                        // numbers are decrypted with the app password; the real name is always
                        // used as received.
                        if (AppSettingManager.instance().isSensitiveInfoEncrypted()) {
                            moblieTemp = AESUtil.decryptMessage(user.mobileNumber, AESUtil.getEvvidexPassword());
                            realNameTemp = user.realName;
                            credentialNumTemp = AESUtil.decryptMessage(user.idCardNum, AESUtil.getEvvidexPassword());
                        } else {
                            moblieTemp = user.mobileNumber;
                            realNameTemp = user.realName;
                            credentialNumTemp = user.idCardNum;
                        }
                        // A phone number is masked only when it has at least 11 characters;
                        // shorter or empty values leave mobile unchanged.
                        if (!TextUtils.isEmpty(moblieTemp) && moblieTemp.length() >= 11) {
                            mobile = StringUtil.desensitizedPhoneNumber(moblieTemp);
                        }
                        if (!TextUtils.isEmpty(realNameTemp)) {
                            realName = StringUtil.desensitizeName(realNameTemp);
                        }
                        // IDs longer than 15 characters are masked with desensitizeId, for example
                        // an 18-character ID gives the arguments 6 and 9. Shorter values are
                        // stored as returned.
                        if (!TextUtils.isEmpty(credentialNumTemp) && credentialNumTemp.length() > 15) {
                            credentialNum = StringUtil.desensitizeId(credentialNumTemp, 6, credentialNumTemp.length() - 9);
                        } else {
                            credentialNum = credentialNumTemp;
                        }
                    }
                }

                @Override
                public void failed(@NonNull FailedResult result) {

                }
            });
        }
    }

    private void initPrivacyGuideEntry() {
        // Opens a fixed guide page in WebViewActivity with an empty title.
        ViewKt.noDoubleClick(findViewById(R.id.setting_tv_privacy_guide), view -> {
            startActivity(WebViewActivity.makeIntent("https://m.beta.photoapp.example/static-view/info/infringement", "", getPageName()));
        });
    }

    private void updatePersonalRecommendState() {
        // Asks the server for the personal-recommend setting with no parameters. A value of "1"
        // opens the switch and anything else closes it; the lifecycle hook ties the callback to
        // this page.
        HttpAgent.get(Urls.TC_RECOMMEND_PRIVACY_GET, new HashMap<>(), new JsonResponseHandler<RecommendPrivacyResponse>() {

            @Override
            public void success(@NotNull RecommendPrivacyResponse response) {
                if (mPersonalRecommendSwitch != null) {
                    mPersonalRecommendSwitch.setOpened(TextUtils.equals(response.getOn(), "1"));
                }
            }

            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                return SettingActivity.this;
            }

        });


        // Both switch listeners are set again on each onResume, so they replace, not add to, the
        // earlier ones.
        mPersonalRecommendSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(com.ss.android.evvidex.common.view.SwitchView switchView) {
                // Sends the new personal-recommend state to the server through MainHttpAgent; the
                // switch is not reverted here if that fails.
                MainHttpAgent.postState(SettingActivity.this, true, false);
            }

            @Override
            public void toggleToOff(com.ss.android.evvidex.common.view.SwitchView switchView) {
                MainHttpAgent.postState(SettingActivity.this, false, false);
            }
        });
        mSetWorksAuthSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(com.ss.android.evvidex.common.view.SwitchView switchView) {
                // Turning on asks for consent first. The switch ends up matching the dialog
                // answer, and only agreement writes worksAuthorized = true into the cached tip
                // info.
                mDialogFactory.showWorkAuthDialog(agree -> {
                    mSetWorksAuthSwitch.setOpened(agree);
                    if (agree) {
                        AppTipInfo appTipInfo = AppSettingManager.instance().getAppTipInfo();
                        appTipInfo.worksAuthorized = true;
                        AppSettingManager.instance().modifyAppTip(appTipInfo);
                    }
                    return null;
                });
            }

            @Override
            public void toggleToOff(com.ss.android.evvidex.common.view.SwitchView switchView) {
                // Turning off calls the server; the cached flag is cleared only when the response
                // reports success, while the switch stays off either way.
                SettingHttpAgent.workAuth(false, new JsonResponseHandler<WorkAuthResponse>() {
                    @Override
                    public void success(@NonNull WorkAuthResponse workAuthResponse) {
                        if (workAuthResponse.getSuccess()) {
                            AppTipInfo appTipInfo = AppSettingManager.instance().getAppTipInfo();
                            appTipInfo.worksAuthorized = false;
                            AppSettingManager.instance().modifyAppTip(appTipInfo);
                        }
                    }
                });
            }
        });
    }

    private void updateAdRecommendState() {
        // The preference lives only in shared preferences under this key and defaults to true when
        // never written.
        boolean adRecommend = SharedPrefHelper.getInstance().getBoolean("setting_ad_recommend_local_key", true);
        mAdRecommendSwitch.setOpened(adRecommend);
        mAdRecommendSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(com.ss.android.evvidex.common.view.SwitchView switchView) {
                // Each toggle first pushes the choice to the ad SDK holder and then stores it;
                // apply() writes asynchronously.
                TTAdManagerHolder.getInstance().updatePersonalData(true);
                SharedPrefHelper.getInstance().getSp().edit().putBoolean("setting_ad_recommend_local_key", true).apply();
            }

            @Override
            public void toggleToOff(com.ss.android.evvidex.common.view.SwitchView switchView) {
                TTAdManagerHolder.getInstance().updatePersonalData(false);
                SharedPrefHelper.getInstance().getSp().edit().putBoolean("setting_ad_recommend_local_key", false).apply();
            }
        });
    }

    private void checkCertificateState() {
        // The switch is opened unless the server reports the certificate switch as off. Tying the
        // handler to this page's lifecycle lets the HTTP layer know which page owns the callback.
        AntCertificateHttpAgent.getUserCertificateStatusSetting(new JsonResponseHandler<CertificateStatusResultModel>() {

            @Override
            public void success(@NotNull CertificateStatusResultModel result) {
                mCertificateSwitch.setOpened(!result.isCertificateSwitchOff());
            }

            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                return SettingActivity.this;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SocialHelper gets every result first; only the user-info request with RESULT_OK then
        // refreshes the header.
        SocialHelper.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_USERINFO) {
            RESULT_OK_CODE = RESULT_OK;
            mUserName = AccountManager.instance().getUserName();
            mUserNameText.setText(mUserName);
            // The avatar is reloaded only when the icon URL changed, and only if the image view
            // exists.
            if (!TextUtils.equals(mIconUrl, AccountManager.instance().getIcon())) {
                mIconUrl = AccountManager.instance().getIcon();
                if (null != mAvatarImg) {
                    ImageLoaderUtils.displayImage(this, mIconUrl, mAvatarImg, R.drawable.all_head64);
                }
            }
        }
    }

    @Override
    public void firstLoad() {

    }

    @Override
    public void onResume() {
        // Every return to the page refreshes the unread feedback count, the certificate switch,
        // the ad switch and the personal-recommend switch, so changes made on other screens show
        // up.
        super.onResume();
        FeedbackHttpAgent.requestFeedbackUnreadMessages(this);
        checkCertificateState();
        updateAdRecommendState();
        updatePersonalRecommendState();
    }

    private final SwitchView.OnStateChangedListener mAutoPlayOnStateChangedListener = new SwitchView.OnStateChangedListener() {

        @Override
        public void toggleToOn(com.ss.android.evvidex.common.view.SwitchView switchView) {
            // Auto-play state is kept only in the account extra info, saved through
            // modifyExtraInfo and logged with the user id; no server call is made here.
            AccountManager accountManager = AccountManager.instance();
            AccountExtraInfo accountExtraInfo = accountManager.getExtraInfo();
            accountExtraInfo.videoAutoPlayOpen = true;
            AccountManager.instance().modifyExtraInfo(accountExtraInfo);
            LogFacade.videoAutoPlaySwitch(accountManager.getUserId(), true);
        }

        @Override
        public void toggleToOff(com.ss.android.evvidex.common.view.SwitchView switchView) {
            AccountManager accountManager = AccountManager.instance();
            AccountExtraInfo accountExtraInfo = accountManager.getExtraInfo();
            accountExtraInfo.videoAutoPlayOpen = false;
            AccountManager.instance().modifyExtraInfo(accountExtraInfo);
            LogFacade.videoAutoPlaySwitch(accountManager.getUserId(), false);
        }

    };

    private final SwitchView.OnStateChangedListener mOnRewardStateChangedListener = new SwitchView.OnStateChangedListener() {

        @Override
        public void toggleToOn(com.ss.android.evvidex.common.view.SwitchView switchView) {
            // Reward toggles go through setBlogRewardSetting, which updates the cached state only
            // after the server accepts.
            setBlogRewardSetting(true);
        }

        @Override
        public void toggleToOff(com.ss.android.evvidex.common.view.SwitchView switchView) {
            setBlogRewardSetting(false);
        }
    };

    private void initData() {
        // The loading view stays visible until handleMsg receives WHAT_CACH_SIZE.
        mClearLoading.setVisibility(View.VISIBLE);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs on a plain thread because measuring folders touches the disk. The image
                // disk cache, the upload folder and the large image cache are summed, so a clear
                // is allowed when any of the three is not empty.
                final double cacheSize = FileUtil.getFileOrFilesSize(ImageLoaderUtils.getDiskCacheDir());
                double uploadCacheSize = FileUtil.getFileOrFilesSize(EvviDexMethod.getUploadFilePath());
                double largeCacheSize = FileUtil.getFileOrFilesSize(EvviDexMethod.getLargeImageCacheFileDir());
                cacheFileSize = cacheSize + uploadCacheSize + largeCacheSize;

                Message cacheMsg = mHandler.obtainMessage();
                cacheMsg.what = WHAT_CACH_SIZE;
                Bundle bundle = new Bundle();
                bundle.putDouble(KEY_CACHE_FILESIZE, cacheFileSize);
                cacheMsg.setData(bundle);
                // The size goes back to the main thread through the handler instead of touching
                // the views from this thread.
                mHandler.sendMessage(cacheMsg);
            }
        };
        new Thread(runnable).start();

        // Header data and mSiteId come from the cached account at creation time; onActivityResult
        // and the avatar event refresh them later.
        mSiteId = AccountManager.instance().getUserId();
        mIconUrl = AccountManager.instance().getIcon();
        mUserName = AccountManager.instance().getUserName();
        ImageLoaderUtils.displayImage(this, mIconUrl, mAvatarImg, R.drawable.all_head64);
        mUserNameText.setText(mUserName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.set_check_version:
                // Without a connection the tap does nothing and shows no message.
                if (Utils.isConnected(this)) {
                    MainHttpAgent.getCheckVersion(mVersionCheckCallback);
                }
                break;
            case R.id.set_userinfo:
                // Opened for a result so onActivityResult can refresh the name and avatar when it
                // returns OK.
                startActivityForResult(new Intent(this, UserInfoActivity.class), REQUEST_CODE_USERINFO);
                overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop);
                break;
            case R.id.set_clear_cache:
                // A size of 0 means nothing to clear or not measured yet, so only a toast is
                // shown; otherwise the loading view shows until WHAT_CACH_CLEAR arrives.
                if (cacheFileSize > 0) {
                    mClearLoading.setVisibility(View.VISIBLE);
                    clearCache();
                } else {
                    ToastUtils.show(getString(R.string.set_clear_undo));
                }
                break;
            case R.id.set_conversation:
                IntentUtils.startFeedbackWebPageActivity(SettingActivity.this, null);
                overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop);
                break;
            case R.id.set_msg_setting:
                startActivity(new Intent(this, NotifySettingActivity.class));
                overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop);
                break;
            case R.id.set_wallpaper:
                startActivity(WallpaperFuncActivity.makeIntent(this, mSiteId));
                overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop);
                break;
            case R.id.set_about:
                startActivity(new Intent(this, AboutActivity.class));
                overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop);
                break;
            case R.id.relevant_license:
                startActivity(RelevantLicenseActivity.makeIntent(getPageName()));
                overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop);
                break;
            case R.id.set_apply_verification:
                if (AccountManager.instance().isLogin()) {
                    ButtonClickLogHelper.clickEnterVerifyApply("page_setting_certification", getPageName(), getPageRefer());
                    IntentUtils.startVerifyWebActivity(this);
                } else {
                    IntentUtils.startLoginStartActivity(this, getPageName());
                }
                break;
            case R.id.set_shared:
                // Picking an item closes the share dialog first and then shares the app with the
                // chosen button type.
                ShareDialogFragment.ShareDialogListener shareDialogListener = new ShareDialogFragment.ShareDialogListener() {
                    @Override
                    public void onShareItemClick(ShareDataInfo shareDataInfo) {
                        mDialogFactory.dismissShareDialog();
                        ShareUtils.shareApp(SettingActivity.this, shareDataInfo.shareBtnType);
                    }
                };
                mDialogFactory.showShareCommDialog(shareDialogListener);
                break;
            case R.id.set_login_exit:
                // Logout clears accounts, related data and cookies, resets the analytics user id
                // to 0 and posts device info. The screen switch waits 200 ms in the WHAT_LOGOUT
                // message.
                AppUtil.clearAllAccount();
                AppUtil.clearCreateBloagData();
                AppUtil.removeCookie(SettingActivity.this);
                AppLog.setUserID(0L);
                DeviceHttpAgent.INSTANCE.postDeviceAlways();
                mHandler.sendEmptyMessageDelayed(WHAT_LOGOUT, 200);
                break;
            case R.id.set_mng_blacklist:
                startActivity(BlacklistManageActivity.makeIntent(this));
                overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop);
                break;
            case R.id.tuku_terms_view:
                // setClass keeps the intent pointed at WebViewActivity whatever class makeIntent
                // put in it.
                final Intent intent = WebViewActivity.makeIntent("https://protocol.photoapp.example/copyright-authorization",
                        "", getPageName());
                intent.setClass(this, WebViewActivity.class);
                startActivity(intent);
                overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop);
                break;
            case R.id.user_terms_view:
                // The agreement URL is passed through Urls.onTestingServer before it is opened.
                final Intent intent2 = WebViewActivity.makeIntent(Urls.onTestingServer("https://protocol.photoapp.example/user-agreement"),
                        "", getPageName());
                intent2.setClass(this, WebViewActivity.class);
                startActivity(intent2);
                overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop);
                break;
            case R.id.ll_privacy_agreement:
                // The red dot is cleared only once: the tip flag is saved as false and copied into
                // AccountRedDotInfo, which is then republished. The policy page opens on every
                // tap.
                AppTipInfo appTipInfo = AppSettingManager.instance().getAppTipInfo();
                if (AppSettingManager.instance().getAppTipInfo().showPrivacyAgreement) {
                    tvPrivacyRedDot.setVisibility(View.GONE);
                    appTipInfo.showPrivacyAgreement = false;
                    AppSettingManager.instance().modifyAppTip(appTipInfo);
                    AccountRedDotInfo.getInstance().privacyAgreement = appTipInfo.showPrivacyAgreement;
                    AccountRedDotInfo.updateInstance(AccountRedDotInfo.getInstance());
                }
                WebViewActivity.gotoPolicyActivity(this, this);
                overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop);
                break;
            case R.id.user_works_authorized_image:
                // Opens the rules page for the works-authorization row in a web view.
                IntentUtils.startWebViewActivity(getActivityContext(), "https://protocol.photoapp.example/firefly-rules");
                break;
        }
    }

    private void gotoNoNetworkTrafficSetting(String url, String title) {
        // Logs the click, then opens the URL in WebViewActivity with the referer of this page, not
        // its own page name.
        ButtonClickLogHelper.clickEnterFreeDataFlow();
        final Intent intent = WebViewActivity.makeIntent(url, title, getPageRefer());
        intent.setClass(this, WebViewActivity.class);
        startActivity(intent);
    }

    private void clearCache() {
        // The subscribe body runs on an IO thread because of subscribeOn. It removes cookies,
        // clears the image disk cache and empties the upload and large-image folders, then
        // media-scans those two paths.
        Observable.unsafeCreate(new Observable.OnSubscribe<ArrayList<String>>() {
            @Override
            public void call(Subscriber<? super ArrayList<String>> subscriber) {
                AppUtil.removeCookie(SettingActivity.this);
                ImageLoaderUtils.clearDiskCache(SettingActivity.this);

                ArrayList<String> pathList = new ArrayList<>();
                String uploadFilePath = EvviDexMethod.getUploadFilePath();
                FileUtil.deleteFolderFile(uploadFilePath, false);
                pathList.add(uploadFilePath);

                String largeImageCacheFileDir = EvviDexMethod.getLargeImageCacheFileDir();
                FileUtil.deleteFolderFile(largeImageCacheFileDir, false);
                pathList.add(largeImageCacheFileDir);

                FileUtil.scanFilePath(pathList);

                // The cleared message is posted before the manufacturer filter, so the UI reports
                // success on every device, even when the media store step below is skipped.
                mHandler.sendEmptyMessage(WHAT_CACH_CLEAR);
                subscriber.onNext(pathList);
            }
        })
                .filter(new Func1<ArrayList<String>, Boolean>() {
                    @Override
                    public Boolean call(ArrayList<String> strings) {
                        // Only devices whose manufacturer name, in upper case, contains one of a
                        // fixed list of names go on to the media store cleanup; an empty name
                        // stops the chain.
                        String manufacturer = Build.MANUFACTURER;
                        if (TextUtils.isEmpty(manufacturer))
                            return false;
                        manufacturer = manufacturer.toUpperCase();
                        return manufacturer.contains("HUAWEI") || manufacturer.contains("MEITU") || manufacturer.contains("Hisense".toUpperCase());
                    }
                }).map(new Func1<ArrayList<String>, Boolean>() {
            @Override
            public Boolean call(ArrayList<String> strings) {
                int fileCount = 0;
                for (String path : strings) {
                    // fileCount is overwritten for each path and only logged, and the map always
                    // returns true, which the empty subscriber ignores.
                    fileCount = FileUtil.deleteMediaStoreImageInDirectory(EvviDexApplication.instance(), path);
                    LogcatUtils.e("delete in file count : " + fileCount + " path:" + path);
                }
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                               @Override
                               public void call(Boolean aBoolean) {

                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Any exception from the cleanup is only logged; the loading view
                                // was already hidden by the cleared message.
                                LogcatUtils.logException(throwable);
                            }
                        });
    }

    private void setFilmFirstPage(final boolean isOpen) {
        // The local default page setting changes only after the server accepts. Turning on sets it
        // to 1 and hides the film tip; turning off sets it to 0.
        SettingHttpAgent.setFilmFirstPage(isOpen, new SimpleJsonResponseHandler() {
            @Override
            public void success() {
                if (isOpen) {
                    AppSettingManager.instance().modify("default_main_page", 1);
                    AppTipInfo appTipInfo = AppSettingManager.instance().getAppTipInfo();
                    appTipInfo.showFirstPageFilm = false;
                    AppSettingManager.instance().modifyAppTip(appTipInfo);
                } else {
                    AppSettingManager.instance().modify("default_main_page", 0);
                }
            }
        });
    }

    private void setBlogRewardSetting(final boolean isOpen) {
        // The cached reward state is written only on success. On failure the default handling runs
        // and the switch keeps the position the user chose.
        SettingHttpAgent.setUserRewardSetting(isOpen, new JsonResponseHandler<RewardOderResultModel>() {
            @Override
            public void success(@NotNull RewardOderResultModel resultModel) {
                AccountExtraInfo accountExtraInfo = AccountManager.instance().getExtraInfo();
                accountExtraInfo.rewardState = isOpen;
                AccountManager.instance().modifyExtraInfo(accountExtraInfo);
            }

            @Override
            public void failed(@NotNull FailedResult result) {
                super.failed(result);
            }
        });
    }

    private final JsonResponseHandler<CheckVersionResultModel> mVersionCheckCallback = new JsonResponseHandler<CheckVersionResultModel>() {

        @Nullable
        @Override
        public PageLifecycle lifecycle() {
            return SettingActivity.this;
        }

        @Override
        public void success(@NonNull CheckVersionResultModel resultModel) {
            VersionModel versionModel = resultModel.versionModel;
            if (versionModel != null) {
                int newVersionCode = versionModel.getVersionCode();
                if (versionModel.isUpdate() && newVersionCode != -1 && (EvviDexAppContext.instance().getVersionCode() < newVersionCode)) {
                    showUpdateDialogForEvvidex(versionModel.isForce(), versionModel.url, versionModel.versionName, versionModel.comment);
                } else {
                    ToastUtils.show("已经是最新版");
                }
            }
        }

        @Override
        public void failed(@NonNull FailedResult result) {
            super.failed(result);
            // Only ERR_NO_FAILED results that carry an error number get a message dialog; other failures
            // get the default handling only.
            if (result.type() == IResult.ERR_NO_FAILED && result instanceof ErrNoFailedResult) {
                ErrNoFailedResult errNoFailedResult = (ErrNoFailedResult) result;
                showMessageDialog(errNoFailedResult.errNo, errNoFailedResult.errMsg, true);
            }
        }
    };

    private void showUpdateDialogForEvvidex(Boolean force, String url, String versionName, String message) {
        // No dialog is shown once the activity is finishing or not active, because the version
        // response may come back after the user left.
        if (!isFinishing() && isActive()) {
            String title;
            String positive;
            String negative;
            // A forced update uses the force texts and passes !force as the cancel flag, so the
            // dialog can only be dismissed when the update is optional.
            if (force) {
                title = getString(R.string.version_force_update_title);
                positive = getString(R.string.version_force_update_positive_text);
                negative = getString(R.string.version_force_update_cancel_text);
            } else {
                title = getString(R.string.version_update_title);
                positive = getString(R.string.version_update_positive_text);
                negative = getString(R.string.version_update_cancel_text);
            }

            TCDialogs.showUpdateAppVersion(this, title, message, positive, negative, !force, () -> {
                // The positive action starts the APK download service with the given URL and
                // version name.
                IntentUtils.startDownloadApkService(SettingActivity.this, url, versionName);
                return null;
            }, () -> {
                // Declining a forced update exits the app; exceptions from the exit call are
                // swallowed.
                if (force) {
                    try {
                        EvviDexMethod.exitApp();
                    } catch (Exception e) {
                    }
                }
                return null;
            });
        }

    }

    private final JsonResponseHandler<CheckVersionResultModel> mVersionCheckHandler = new JsonResponseHandler<CheckVersionResultModel>() {

        @Nullable
        @Override
        public PageLifecycle lifecycle() {
            return SettingActivity.this;
        }

        @Override
        public void success(@NotNull CheckVersionResultModel resultModel) {
            VersionModel versionModel = resultModel.versionModel;
            if (versionModel != null) {
                int newVersionCode = versionModel.getVersionCode();
                if (versionModel.isUpdate() && newVersionCode != -1 && (EvviDexAppContext.instance().getVersionCode() < newVersionCode)) {
                    showUpdateDialogForEvvidex(versionModel.isForce(), versionModel.url, versionModel.versionName, versionModel.comment);
                } else {
                    ToastUtils.show("已经是最新版");
                }
            }
        }

        @Override
        public void errNoFailed(@NotNull ErrNoFailedResult result) {
            showMessageDialog(result.errNo, result.errMsg, false);
        }
    };

    @Override
    public void onDestroy() {
        // Removing the cache messages keeps a late worker result from updating views of a
        // destroyed page; unregistering balances the EventBus register in onCreate.
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_CACH_SIZE);
            mHandler.removeMessages(WHAT_CACH_CLEAR);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not get it.
        setResult(RESULT_OK_CODE);
        super.onBackPressed();
    }

    public void onEventMainThread(UpdateAvatarSuccessEvent event) {
        // The icon is read fresh from the account manager, and an empty URL leaves the current
        // image in place.
        mIconUrl = AccountManager.instance().getIcon();
        if (!TextUtils.isEmpty(mIconUrl))
            ImageLoaderUtils.displayImage(this, mIconUrl, mAvatarImg, R.drawable.all_head64);
    }

    public void onEventMainThread(CertificateInfoUpdateEvent event) {
        // The switch is changed only when the event state differs from what it shows.
        if (event.isEnabled() != mCertificateSwitch.isOpened()) {
            mCertificateSwitch.setOpened(event.isEnabled());
        }
    }

    @Override
    public void addObservers() {
        super.addObservers();
        // The feedback badge shows the unread count when it is above 0 and hides for a null value
        // or a count of 0. Observing with this activity ties the updates to its lifecycle.
        AccountRedDotInfo.getLiveInstance().observe(this, new Observer<AccountRedDotInfo>() {
            @Override
            public void onChanged(@Nullable AccountRedDotInfo accountRedDotInfo) {
                if (accountRedDotInfo != null && accountRedDotInfo.feedbackTotal > 0) {
                    mFeedbackPointView.setVisibility(View.VISIBLE);
                    mFeedbackPointView.setText(String.format(Locale.getDefault(), "%d", accountRedDotInfo.feedbackTotal));
                } else {
                    mFeedbackPointView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void InitialSetWallSwithch() {
        // Loads the site for mSiteId and copies its three wallpaper flags. When the site has no
        // wallpaper data, the flags stay false and the switch is left as it was.
        JsonResponseHandler<SiteResultModel> getSiteHandler = new JsonResponseHandler<SiteResultModel>() {
            @Override
            public void success(@NotNull SiteResultModel resultModel) {
                SiteModel siteModel = resultModel.site;
                if (siteModel.wallpaper != null) {
                    RewardBoolen = siteModel.wallpaper.wallpaperReward;
                    FollowBoolen = siteModel.wallpaper.wallpaperFollowing;
                    followWatermarkBoolean = siteModel.wallpaper.waterpaperFollowingWatermark;
                    mSetWallpaperSwitch.setOpened(siteModel.wallpaper.wallpaperFollowing || siteModel.wallpaper.wallpaperReward);
                }
            }

            @Override
            public void failed(@NotNull FailedResult result) {
                // A failed site request only shows a toast; the flags keep their defaults.
                ToastUtils.show("取得设置信息失败");
            }
        };
        MineHttpAgent.getSiteResult(mSiteId, getSiteHandler);
    }

    /**
     * Handles the certificate confirm dialog opened from the switch: confirming passes an action
     * to onClickConfirm that records the status as opened locally, and cancelling turns the switch
     * back off.
     */
    class SettingCertificateDialogListener implements CertificateConfirmDialogFragment.CertificateConfirmDialogListener {

        @Override
        public void onConfirmClicked() {
            AntCertificateUtils.INSTANCE.onClickConfirm(SettingActivity.this, new Action0() {
                @Override
                public void action() {
                    AntCertificateUtils.INSTANCE.setCertificateStatusOpenBeforeLocally(true);
                }
            }, null);
        }

        @Override
        public void onCancelClicked() {
            mCertificateSwitch.setOpened(false);
        }
    }

    private final SwitchView.OnStateChangedListener mOnStateChangedListener = new SwitchView.OnStateChangedListener() {

        @Override
        public void toggleToOn(com.ss.android.evvidex.common.view.SwitchView switchView) {
            setFilmFirstPage(true);
        }

        @Override
        public void toggleToOff(com.ss.android.evvidex.common.view.SwitchView switchView) {
            setFilmFirstPage(false);
        }
    };

    private final SwitchView.OnStateChangedListener mOnCertificateStateChangedListener = new SwitchView.OnStateChangedListener() {

        @Override
        public void toggleToOn(final SwitchView view) {
            // Users not yet authorized get a dialog and the switch is forced back off before the
            // early return. The dialog action reads authorized again when tapped, so it picks the
            // photo page or the intro page from the value at that moment.
            AccountGalleryInfo accountGalleryInfo = AccountManager.instance().getGalleryInfo();
            if (!accountGalleryInfo.authorized) {
                TCDialogs.showTaskOpenForContributionUser(SettingActivity.this, () -> {
                    if (accountGalleryInfo.authorized) {
                        AntCertificateUtils.gotoProvidePhotoActivity(SettingActivity.this, getPageName(), 0);
                    } else {
                        AntCertificateUtils.gotoProvidePhotoIntroPage(SettingActivity.this, getPageName());
                    }
                    return null;
                });
                view.setOpened(false);
                return;
            }
            // Authorized users see the certificate reminder; its action turns the switch back off,
            // and SettingCertificateDialogListener handles confirm or cancel.
            AntCertificateUtils.INSTANCE.showCertificateReminderAtSetting(
                    SettingActivity.this,
                    new Action0() {
                        @Override
                        public void action() {
                            view.setOpened(false);
                        }
                    },
                    new SettingCertificateDialogListener());
        }

        @Override
        public void toggleToOff(final SwitchView view) {
            // Turning off is sent to the server; the last action, when
            // setCertificateStatusRemotely calls it, puts the switch back on.
            AntCertificateUtils.INSTANCE.setCertificateStatusRemotely(false, null, new Action0() {
                @Override
                public void action() {
                    view.setOpened(true);
                }
            });
        }
    };


}
