/*
 * Shows the launch splash screen and then leaves it, either by opening the main activity or, on a
 * hot boot, by just finishing the splash activity. Once the root container has been measured, the
 * welcome resource manager supplies a stub, and the stub's type selects an ad, the default image,
 * a static image or a video. A main-looper handler drives all timing: fallback GO_MAIN timers, the
 * one-second skip countdown and the delayed video start. The flags mNeedStartWhenResume and
 * mIsHotBoot decide where the user goes, and mAlive makes queued messages do nothing after
 * onDestroy.
 */
package com.ss.android.evvidex.account.controller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.lifecycle.Lifecycle;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.ss.android.instrumentation.LaunchDurationManager;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.model.CoverRedirectEvent;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.app.AppConsts;
import com.ss.android.evvidex.common.applog.StayPageLogHelper;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil;
import com.ss.android.evvidex.common.entity.ReferenceEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.main.controller.MainConsts;
import com.ss.android.evvidex.main.welcome.TCWelcomeResource;
import com.ss.android.evvidex.main.welcome.TCWelcomeResourceManager;
import com.ss.android.evvidex.main.welcome.TCWelcomeStub;
import com.ss.android.evvidex.splash.controller.SplashActivity;
import com.ss.android.evvidex.util.WeakHandler;

import de.greenrobot.event.EventBus;

import org.jetbrains.annotations.NotNull;

import platform.android.extension.ViewKt;
import platform.android.util.UiUtils;

@PageName(value = "page_open_screen")
public class SplashFragment extends BaseFragment
        implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        WeakHandler.IHandler {

    /**
     * Built on the main looper with this fragment as its IHandler, so the messages below are
     * handled in handleMsg on the UI thread.
     */
    protected final
    Handler mHandler = new WeakHandler(Looper.getMainLooper(), this);

    /**
     * Set true in onCreateView and false in onDestroy; handleMsg drops every message while it is
     * false.
     */
    protected volatile boolean mAlive = true;

    private MediaController mMediaController;
    private TextView mSkipSplashTxt;
    private FrameLayout mRootContainer;
    private VideoView mVideoView;
    private ImageView mSplashImgView;
    private View mBottomLogoView;
    private View mSplashOpenDetailView;
    private View mRootView;
    /**
     * Set when the ad is clicked, or when its countdown ends while the fragment is not resumed;
     * onResume reads it and then leaves the splash.
     */
    private boolean mNeedStartWhenResume = false;
    /**
     * Read from the "goto_login" argument; when true, every exit path finishes the splash activity
     * instead of starting main.
     */
    private boolean mIsHotBoot = false;
    //用以区分 开屏页点击跳过的 type
    private String mCurrentBannerType = "";
    /**
     * Scheme URL of a static or video banner, sent with the skip click log.
     */
    private String mCurrentBannerScheme = "";
    /**
     * Page type parsed from mCurrentBannerScheme; it stays empty when parsing returns null.
     */
    private String mCurrentBannerSchemePageType = "";

    /**
     * Close codes compared with the int passed to onSplashAdClose; only skip (1) and countdown end
     * (2) have a case there.
     */
    private static final int AD_CLOSE_TYPE_Uknown = 0;
    private static final int AD_CLOSE_TYPE_ClickSkip = 1;
    private static final int AD_CLOSE_TYPE_CountDown2Zero = 2;
    private static final int AD_CLOSE_TYPE_ClickAd = 3;

    /**
     * No "goto_login" key is stored, so parseArguments leaves mIsHotBoot false.
     */
    public static SplashFragment instantiation(String referrer) {
        SplashFragment fragment = new SplashFragment();
        Bundle arguments = new Bundle();
        arguments.putString("referer", referrer);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * isHotBoot is stored under "goto_login", the key parseArguments reads back into mIsHotBoot.
     */
    public static SplashFragment instantiation(String referrer, boolean isHotBoot) {
        SplashFragment fragment = new SplashFragment();
        Bundle arguments = new Bundle();
        arguments.putString("referer", referrer);
        arguments.putBoolean("goto_login", isHotBoot);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Messages queued before onDestroy can still arrive afterwards, so each one is ignored once
     * mAlive is false.
     */
    @Override
    public void handleMsg(Message msg) {
        if (!mAlive) {
            return;
        }
        switch (msg.what) {
            case MSG_WHAT_GO_MAIN:
                startMainActivityByMessage(msg);
                break;
            case MSG_WHAT_PLAY_VIDEO:
                // Starting the video replaces any pending fallback with a new one 5 s from now,
                // and starts a countdown from 5 at the same moment.
                mHandler.removeMessages(MSG_WHAT_GO_MAIN);
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_GO_MAIN, 1000 * 5);
                Message message = Message.obtain();
                message.what = MSG_WHAT_SPLASH_DURATION;
                message.obj = 5;
                mHandler.sendMessageDelayed(message, 0);
                mVideoView.setAlpha(1);
                mVideoView.start();
                break;
            // Each tick shows the number and requeues itself one second later with the value minus
            // one, while that value stays above zero. Starting at 3 after 200 ms, it shows 3 at
            // 200 ms, 2 at 1200 ms and 1 at 2200 ms, which matches the 3200 ms fallback set in
            // onViewCreated.
            case MSG_WHAT_SPLASH_DURATION:
                if (msg.obj instanceof Integer) {
                    int time = (int) msg.obj;
                    if (time > 0) {
                        // A tick may arrive before any resource path has inflated the skip label,
                        // so it inflates the label itself.
                        if (mSkipSplashTxt == null) {
                            inflateSplashSkip();
                        }
                        mSkipSplashTxt.setText("跳过  " + time);
                        time--;
                        if (time > 0) {
                            Message nextTick = Message.obtain();
                            nextTick.what = MSG_WHAT_SPLASH_DURATION;
                            nextTick.obj = time;
                            mHandler.sendMessageDelayed(nextTick, 1000);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void firstLoad() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Kept in a static field so onResume can log how long creation to resume took.
        sStartTimeMs = SystemClock.elapsedRealtime();
        LaunchDurationManager.INSTANCE.setStartTime("splash_to_main");

        // Created before super.onCreate; it needs the attached activity as its context.
        mMediaController = new MediaController(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        if (arguments != null) {
            // Without the key the fragment counts as a cold boot.
            mIsHotBoot = arguments.getBoolean("goto_login", false);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_splash;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is a new live period, so mAlive is set back to true before the stubs are
        // looked up.
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        mAlive = true;
        initView();
        return mRootView;
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skip-login channels go to main after 1 s with no countdown. Others get a 3200 ms
        // fallback and a countdown from 3. A loaded resource can later cancel or add to these
        // timers.
        if (AppConsts.INSTANCE.checkAppChannelForSkipLogin()) {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_GO_MAIN, 1000);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_GO_MAIN, 2000 + 1200);
            Message message = Message.obtain();
            message.what = MSG_WHAT_SPLASH_DURATION;
            message.obj = 3;
            mHandler.sendMessageDelayed(message, 200);
        }
    }

    /**
     * Static, so it keeps its value across fragment instances; it is overwritten in each onCreate.
     */
    private static long sStartTimeMs = 0;

    /**
     * The three views bound here must be set before loadResources runs, because its posted block
     * reads them.
     */
    private void initView() {
        mRootContainer = mRootView.findViewById(R.id.splash_rl_f_root);
        mBottomLogoView = mRootView.findViewById(R.id.splash_iv_bottom_app_icon);
        mSplashImgView = mRootView.findViewById(R.id.splash_view);
        loadResources();
    }

    private void loadResources() {

        // Posting waits for layout, so the measured sizes are real. The 90 dp logo strip is left
        // out of the height; for example, a 2000 px container at density 3 asks for 2000 − 270 =
        // 1730 px.
        mSplashImgView.post(() -> {

            int width = mRootContainer.getMeasuredWidth();
            int logoHeight = (int) UiUtils.dip2Px(EvviDexApplication.instance(), 90);
            int height = mRootContainer.getMeasuredHeight() - logoHeight;

            TCWelcomeResourceManager.getInstance().loadResource(width, height, stub -> {
                // resource type 0 is an ad
                if (stub.getResourceType() == 0) {
                    byAd(stub);
                } else {
                    byCommon(stub);
                }
                return null;
            });
        });
    }

    /**
     * Mounts the SDK splash ad into the root container and hands the exit timing to the ad's
     * callbacks. When the stub has no ad, it falls back to a short timer.
     */
    private void byAd(TCWelcomeStub stub) {
        mCurrentBannerType = "ad";
        CSJSplashAd splashAd = stub.getSplashAd();
        if (splashAd != null) {
            mBottomLogoView.setVisibility(View.VISIBLE);
            mSplashImgView.setVisibility(View.GONE);
            // This return happens before the fallback timer is removed, so the GO_MAIN queued in
            // onViewCreated still fires.
            if (getActivity() == null || getActivity().isFinishing()) return;

            //默认是全屏展示,适配新样式，需要把广告view的布局高度减去110dp
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameParams.setMargins(0, 0, 0, (int) UiUtils.dip2Px(requireContext(), 110));
            splashAd.getSplashView().setLayoutParams(frameParams);

            splashAd.showSplashView(mRootContainer);
            // From here, leaving the splash depends on the ad's close or click callbacks, or on
            // onResume, instead of the fallback timer.
            mHandler.removeMessages(MSG_WHAT_GO_MAIN);

            splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                @Override
                public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                    // startMainActivity sets this flag back to false.
                    SplashLogHelper.setAdShow(true);
                    SplashLogHelper.showStartPhoto("ad", "", true);
                }

                @Override
                public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                    SplashLogHelper.clickStartPhoto("click_into", "ad");
                    // After a click the user may leave for the ad's landing page. onResume then
                    // goes on to main, or on a hot boot just closes the splash.
                    mNeedStartWhenResume = true;
                }

                @Override
                public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                    // Closes with any other code, including the click code, do nothing here; after
                    // a click, leaving is handled by mNeedStartWhenResume in onResume.
                    switch (i) {
                        case AD_CLOSE_TYPE_ClickSkip:
                            SplashLogHelper.clickStartPhoto("skip", "ad");
                            mNeedStartWhenResume = false;
                            if (mIsHotBoot) {
                                onActivityFinish();
                            } else {
                                startMainActivity(0);
                            }
                            break;
                        case AD_CLOSE_TYPE_CountDown2Zero:
                            // If the fragment is not in front, for example while the landing page
                            // is open, leaving is deferred to the next onResume.
                            if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                                mNeedStartWhenResume = false;
                                if (mIsHotBoot) {
                                    onActivityFinish();
                                } else {
                                    startMainActivity(0);
                                }
                            } else {
                                mNeedStartWhenResume = true;
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            // A hot boot with no ad just closes the splash, without the failure log.
            if (mIsHotBoot) {
                onActivityFinish();
                return;
            }

            // The ad's error message and code go into the show log before falling back to main.
            SplashLogHelper.showStartPhoto("ad", "", false, stub.getAdErrorMessage(), stub.getAdErrorCode());
            // Any earlier GO_MAIN is not removed, so whichever timer fires first wins;
            // startMainActivityByMessage then removes the other one.
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_GO_MAIN, 1000);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void byCommon(TCWelcomeStub stub) {
        mSplashImgView.setVisibility(View.VISIBLE);
        mBottomLogoView.setVisibility(View.GONE);
        if (stub == null) {
        } else if (stub.getResourceType() == 1) {
            // default launcher image
            mCurrentBannerType = "default";
            SplashLogHelper.showStartPhoto("default");
            mSplashImgView.setImageResource(R.drawable.bg_launcher);
            mSplashImgView.setScaleType(ImageView.ScaleType.CENTER);
            mSplashImgView.setBackgroundColor(EvviDexApplication.instance().getResources().getColor(R.color.white));
            inflateSplashSkip();
            // The label text changes only when the resource reports isAd true; otherwise it keeps
            // its layout text.
            if (stub.getResourceEntity() != null && stub.getResourceEntity().getResource() != null && stub.getResourceEntity().getResource().isAd() == true) {
                mSkipSplashTxt.setText("跳过广告");
            }
        } else if (stub.getResourceEntity() != null && stub.getResourceEntity().getResource() != null) {
            mCurrentBannerType = "scheme";
            if (stub.getResourceType() == 2) {
                // static image resource
                mSplashImgView.setVisibility(View.VISIBLE);
                updateSplashOpenButtonState(stub);

                // The image is shown only when an image URL is set, but the picture itself is
                // loaded from the entity's file path.
                if (!TextUtils.isEmpty(stub.getResourceEntity().getResource().getImageUrl())) {
                    String evvidexLink = "";
                    if (!TextUtils.isEmpty(stub.getResourceEntity().getResource().getEvvidexUrl())) {
                        evvidexLink = stub.getResourceEntity().getResource().getEvvidexUrl();
                        mCurrentBannerScheme = evvidexLink;
                        ReferenceEntity referenceEntity = BridgeUtil.parseWebViewUrl(evvidexLink);
                        if (referenceEntity != null) {
                            mCurrentBannerSchemePageType = referenceEntity.type;
                        }
                    }
                    SplashLogHelper.showStartPhoto("scheme", evvidexLink);
                    ImageLoaderUtils.displayImage(this,
                            stub.getResourceEntity().getFilePath(),
                            mSplashImgView,
                            new ColorDrawable(Color.TRANSPARENT),
                            new ImageLoaderUtils.ImageLoadingListener() {

                                @Override
                                public boolean onLoadingComplete(final String uri, final View view, final Drawable resource) {
                                    // For static images the skip label appears only after the
                                    // image has loaded. A failed load adds no label here, although
                                    // a countdown tick can still inflate one.
                                    inflateSplashSkip();
                                    if (stub.getResourceEntity() != null && stub.getResourceEntity().getResource() != null && stub.getResourceEntity().getResource().isAd() == true) {
                                        mSkipSplashTxt.setText("跳过广告");
                                    }
                                    return false;
                                }

                                @Override
                                public void onLoadingStarted(final String uri, final View view) {
                                }

                                @Override
                                public void onLoadingFailed(final String uri, final View view, final String failReason) {
                                }

                                @Override
                                public void onLoadingCancelled(final String uri, final View view) {
                                }
                            });
                }
            } else if (stub.getResourceType() == 3) {
                // live wallpaper (video) resource
                mCurrentBannerType = "scheme";
                String evvidexLink = "";
                if (TextUtils.isEmpty(stub.getResourceEntity().getResource().getEvvidexUrl()) == false) {
                    evvidexLink = stub.getResourceEntity().getResource().getEvvidexUrl();
                    mCurrentBannerScheme = evvidexLink;
                    ReferenceEntity referenceEntity = BridgeUtil.parseWebViewUrl(evvidexLink);
                    if (referenceEntity != null) {
                        mCurrentBannerSchemePageType = referenceEntity.type;
                    }
                }

                SplashLogHelper.showStartPhoto("scheme", evvidexLink);
                mSplashImgView.setVisibility(View.GONE);

                inflateSplashSkip();
                // The skip label is inflated before the video starts, so it appears even if
                // playback fails.
                if (stub.getResourceEntity() != null && stub.getResourceEntity().getResource() != null && stub.getResourceEntity().getResource().isAd()) {
                    mSkipSplashTxt.setText("跳过广告");
                }
                if (!TextUtils.isEmpty(stub.getResourceEntity().getResource().getImageUrl())) {
                    playLiveWallpaper(stub.getResourceEntity().getFilePath());
                    // The video is attached now but started 100 ms later by MSG_WHAT_PLAY_VIDEO,
                    // which also resets the fallback to 5 s.
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_PLAY_VIDEO, 100);
                }
                updateSplashOpenButtonState(stub);
            }
        }
    }

    /**
     * The open button is hidden first and shown again only when the stub's scheme URL parses to a
     * reference. The ViewStub is inflated on the first use, and that view is reused after that.
     */
    private void updateSplashOpenButtonState(final TCWelcomeStub stub) {
        if (mSplashOpenDetailView != null) {
            mSplashOpenDetailView.setVisibility(View.GONE);
        }
        if (stub.getResourceEntity() != null && stub.getResourceEntity().getResource() != null && TextUtils.isEmpty(stub.getResourceEntity().getResource().getEvvidexUrl()) == false) {
            ReferenceEntity referenceEntity = BridgeUtil.parseWebViewUrl(stub.getResourceEntity().getResource().getEvvidexUrl());
            if (referenceEntity != null) {
                if (mSplashOpenDetailView == null) {
                    ViewStub viewStub = mRootView.findViewById(R.id.splash_vs_tv_open_btn);
                    View inflateView = viewStub.inflate();
                    mSplashOpenDetailView = inflateView.findViewById(R.id.splash_tv_open_btn);
                }
                mSplashOpenDetailView.setVisibility(View.VISIBLE);
                // Each call sets a new click handler bound to the latest stub.
                ViewKt.noDoubleClick(mSplashOpenDetailView, v -> onCommonCoverClicked(stub));
            }
        }
    }

    /**
     * Opens the page behind the banner's scheme and closes the splash. The main activity intent is
     * added to the application's stack intents instead of being started here. It returns early
     * when the entity, the activity, the resource or the URL is missing, or when the URL does not
     * parse.
     */
    private void onCommonCoverClicked(TCWelcomeStub stub) {
        if (stub.getResourceEntity() == null || getActivity() == null) {
            return;
        }
        TCWelcomeResource resource = stub.getResourceEntity().getResource();
        if (resource == null || TextUtils.isEmpty(resource.getEvvidexUrl())) {
            return;
        }
        //用户点击静态或者动态banner时 记录当前时间
        LaunchDurationManager.INSTANCE.setStartTime("click_splash_content_to_main");
        ReferenceEntity referenceEntity = BridgeUtil.parseWebViewUrl(resource.getEvvidexUrl());
        if (referenceEntity != null) {
            SplashLogHelper.clickStartPhoto("click_into", "scheme", resource.getEvvidexUrl(), referenceEntity.type);
            BridgeUtil.openPageFromType(getActivity(), this, referenceEntity, getPageName());
            MainConsts.getDefaultTabAndPage((tab, page) -> {
                if (getActivity() != null && (getActivity() instanceof SplashActivity)) {
                    SplashActivity splashActivity = (SplashActivity) getActivity();
                    if (splashActivity.exiting == false && getActivity().isFinishing() == false) {
                        Intent intent = MainActivity.Companion.makeIntent(this, tab, page, false, null, 0);
                        EvviDexApplication.instance().getStackIntents().add(intent);
                        getActivity().finish();
                    }
                }
                return null;
            });
        }
    }

    /**
     * Finishes the host only if it is a SplashActivity that is neither exiting nor already
     * finishing; other hosts are left alone.
     */
    private void onActivityFinish() {
        if (getActivity() instanceof SplashActivity) {
            SplashActivity splashActivity = (SplashActivity) getActivity();
            if (splashActivity.exiting == false && getActivity().isFinishing() == false) {
                getActivity().finish();
            }
        }
    }

    /**
     * The media controller is attached but kept invisible, so no playback controls show. This
     * fragment gets the completion, prepared and error callbacks.
     */
    private void playLiveWallpaper(String filePath) {
        inflateVideoView();
        mVideoView.setVideoURI(Uri.parse(filePath));
        mVideoView.setMediaController(mMediaController);
        mMediaController.setVisibility(View.INVISIBLE);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
    }

    @Override
    public void onCompletion(MediaPlayer media) {
        // Playback is stopped at the end and does not loop; the pending GO_MAIN timer still moves
        // on.
        media.stop();
    }

    @Override
    public void onPrepared(MediaPlayer media) {
        // The wallpaper video always plays muted.
        media.setVolume(0, 0);
    }

    /**
     * On any playback error the fallback timer is dropped and main is requested at once. Returning
     * true marks the error as handled, so the completion callback is not called as well.
     */
    @Override
    public boolean onError(MediaPlayer media, int what, int extra) {
        media.stop();
        mHandler.removeMessages(MSG_WHAT_GO_MAIN);
        mHandler.sendEmptyMessage(MSG_WHAT_GO_MAIN);
        return true;
    }

    /**
     * Every GO_MAIN in this class is sent as an empty message, so obj is null here and the sticky
     * event carries a null reference. Other pending GO_MAIN messages are removed so main is not
     * started twice.
     */
    private void startMainActivityByMessage(Message msg) {
        ReferenceEntity referenceEntity = (ReferenceEntity) msg.obj;
        mHandler.removeMessages(MSG_WHAT_GO_MAIN);
        startMainActivity(0);
        EventBus.getDefault().postSticky(new CoverRedirectEvent(referenceEntity));
    }

    /**
     * Starts main only from a SplashActivity that is not exiting or finishing. Any attached host
     * activity is still finished, with the fade transition. The cacheTime argument is passed
     * through to makeIntent; every call in this class passes 0.
     */
    private void startMainActivity(long cacheTime) {
        SplashLogHelper.setAdShow(false);
        MainConsts.getDefaultTabAndPage((tab, page) -> {
            if (getActivity() != null) {
                if (getActivity() instanceof SplashActivity) {
                    SplashActivity splashActivity = (SplashActivity) getActivity();
                    if (splashActivity.exiting == false && getActivity().isFinishing() == false) {

                        Intent intent = MainActivity.Companion.makeIntent(this, tab, page, false, null, cacheTime);
                        startActivity(intent);
                    }
                }
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop);
            }
            return null;
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports how long this page stayed visible each time it goes to the background.
        StayPageLogHelper.stayPageFragment(this, mStartTime, "", "");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Whenever the fragment resumes, the video is hidden and stopped, for example when coming
        // back from an ad's landing page.
        if (mVideoView != null) {
            mVideoView.setAlpha(0);
            mVideoView.stopPlayback();
        }
        // The flag stays set after this, so a later resume repeats the exit check.
        if (mNeedStartWhenResume) {
            if (mIsHotBoot) {
                onActivityFinish();
            } else {
                startMainActivity(0);
            }
        }
        // Time from this fragment's onCreate to the current resume, logged on each resume.
        long cost = SystemClock.elapsedRealtime() - sStartTimeMs;
        LogcatUtils.d("SplashOptimize", "SplashFragment create 到 onResume 耗时: " + cost + "ms");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only GO_MAIN is removed; other queued messages are ignored because mAlive is now false.
        mAlive = false;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_GO_MAIN);
        }
    }


    /**
     * The VideoView stub is inflated once; later calls reuse the same view.
     */
    private void inflateVideoView() {
        if (mVideoView == null) {
            LogcatUtils.d("Splash", "inflate VideoView and update its layout params");
            ViewStub viewStub = mRootView.findViewById(R.id.splash_video_view);
            mVideoView = viewStub.inflate().findViewById(R.id.tc_video_view);
            updateVideoViewLayoutParams();
        }
    }

    private void updateVideoViewLayoutParams() {
        int screenHeightPixels = getResources().getDisplayMetrics().heightPixels;
        int screenWidthPixels = getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
        // Integer math: 1080×2340 gives 108000/2340 = 46, then 4600, so the height-fit branch
        // runs. Height is 2340 and width is 9×2340/16 = 1316, which leaves −118 px margins on each
        // side. A 1200×1920 screen gives 6200, so the width-fit branch runs with height 2133 and
        // −106 px top and bottom margins.
        int screenRatio = screenWidthPixels * 100 / screenHeightPixels * 100;
        // keep a 9:16 video covering the screen, cropping the overflow evenly
        if (screenRatio > 5600) {
            layoutParams.width = screenWidthPixels;
            layoutParams.height = 16 * screenWidthPixels / 9;
            if (layoutParams.height > screenHeightPixels) {
                layoutParams.setMargins(0, -((layoutParams.height - screenHeightPixels) / 2),
                        0, -((layoutParams.height - screenHeightPixels) / 2));
            }
        } else {
            layoutParams.height = screenHeightPixels;
            layoutParams.width = 9 * screenHeightPixels / 16;
            if (layoutParams.width > screenWidthPixels) {
                layoutParams.setMargins(-((layoutParams.width - screenWidthPixels) / 2),
                        0, -((layoutParams.width - screenWidthPixels) / 2), 0);
            }
        }

        mVideoView.setLayoutParams(layoutParams);
        // The view stays transparent until MSG_WHAT_PLAY_VIDEO sets alpha to 1.
        mVideoView.setAlpha(0);
    }

    /**
     * Inflates the skip label once. On a hot boot a tap just finishes the splash, with no log.
     * Otherwise the tap logs the skip with the banner type, scheme and page type, marks the skip
     * time and asks for main at once.
     */
    private void inflateSplashSkip() {
        if (mSkipSplashTxt == null) {
            LogcatUtils.d("Splash", "inflate skip text view");
            ViewStub viewStub = mRootView.findViewById(R.id.skip_splash);
            mSkipSplashTxt = viewStub.inflate().findViewById(R.id.tv_splash_skip);
            mSkipSplashTxt.setOnClickListener(v -> {
                if (mIsHotBoot) {
                    onActivityFinish();
                    return;
                }
                SplashLogHelper.clickStartPhoto("skip", mCurrentBannerType, mCurrentBannerScheme, mCurrentBannerSchemePageType);
                LaunchDurationManager.INSTANCE.setStartTime("skip_splash_to_main");
                mHandler.sendEmptyMessage(MSG_WHAT_GO_MAIN);
            });
        }
    }


    /**
     * Distinct message codes for the handler: go to main, start the video, and one countdown tick.
     */
    protected static final int MSG_WHAT_GO_MAIN = 100;
    protected static final int MSG_WHAT_PLAY_VIDEO = 101;
    protected static final int MSG_WHAT_SPLASH_DURATION = 102;


}
