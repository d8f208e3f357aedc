/*
 * Plays a muted video with its playback controller hidden and, a few seconds in, fades in an enter
 * button. Timing runs through a handler on the main looper: onResume posts delayed play and
 * show-button messages that handleMsg acts on, unless playCompletion was already set by the video
 * ending or by onStop. When opened from the settings page, the button goes back; otherwise it asks
 * a hosting SplashActivity to switch to its start fragment.
 */
package com.ss.android.evvidex.setting.controller;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.fragment.PageNameUtils;
import com.ss.android.evvidex.splash.controller.SplashActivity;

@Deprecated
public class VideoFragment extends BaseFragment implements WeakHandler.IHandler,
        View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    protected final int MSG_WHAT_GO_MAIN = 10001;
    protected final int MSG_WHAT_SHOW_ENTER_BUTTON = 1002;
    protected final int MSG_WHAT_START_PLAY_VIDEO = 1003;

    /**
     * Bound to the main looper, so handleMsg runs on the UI thread and may touch views.
     */
    protected final Handler mHandler = new WeakHandler(Looper.getMainLooper(), this);

    private VideoView mVideoView;
    private TextView mBtnEnter;
    private MediaController mMediaController;
    private Animation mBtnAnimation;
    /**
     * Set when the video ends or the fragment stops; once it is true, onResume no longer schedules
     * playback or the button.
     */
    private Boolean playCompletion = false;

    private boolean isSetting = false;//是否来自设置

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_SHOW_ENTER_BUTTON:
                mBtnEnter.startAnimation(mBtnAnimation);
                mBtnEnter.setVisibility(View.VISIBLE);
                break;
            // Clears any further queued GO_MAIN so the main activity opens once, then starts it on
            // the home/recommend tab and finishes the host with a fade transition.
            case MSG_WHAT_GO_MAIN:
                mHandler.removeMessages(MSG_WHAT_GO_MAIN);
                IntentUtils.startMainActivity(getActivity(), "home", "recommend", getPageName());
                getActivity().overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop);
                getActivity().finish();
                break;
            case MSG_WHAT_START_PLAY_VIDEO:
                mVideoView.start();
                break;
            default:
                break;
        }
    }

    /**
     * Stores referer under the "referer" argument key; building through this factory keeps the
     * value in the fragment arguments across recreation.
     */
    public static VideoFragment instantiation(String referer){
        VideoFragment instance = new VideoFragment();
        Bundle arguments = new Bundle();
        arguments.putString("referer",referer);
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // isSetting becomes true only when the referer equals the SettingActivity page name, and
        // stays false for any other referer.
        if (TextUtils.equals(mReferer, PageNameUtils.getName(SettingActivity.class))){
            isSetting = true;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_video;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = super.onCreateView(inflater, container, savedInstanceState);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBtnAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_logo_appear);
        // Keeps the final frame of the appear animation so the button stays shown after the
        // animation ends.
        mBtnAnimation.setFillAfter(true);
        mBtnEnter = (TextView) view.findViewById(R.id.btn_enter_evvidex);
        mBtnEnter.setOnClickListener(this);
        mVideoView = (VideoView) view.findViewById(R.id.videoview);
        String uri = "android.resource://" + EvviDexApplication.instance().getPackageName() + "/";
        mVideoView.setVideoURI(Uri.parse(uri));
        mMediaController = new MediaController(getActivity());
        mVideoView.setMediaController(mMediaController);
        mMediaController.setVisibility(View.INVISIBLE);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
    }

    @Override
    protected void firstLoad() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_enter_evvidex:
                // From settings, going back returns to the caller; otherwise only a SplashActivity
                // host reacts, and any other host ignores the click.
                if (isSetting){
                    getActivity().onBackPressed();
                } else {
                    if (getActivity() instanceof SplashActivity) {
                        SplashActivity activity = (SplashActivity)getActivity();
                        activity.swichFragmentToStartFragment();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Marking completion stops a later onResume from restarting the video.
        mediaPlayer.stop();
        playCompletion = true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // A volume of zero on both channels plays the video silently.
        mediaPlayer.setVolume(0.0f, 0.0f);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        mediaPlayer.stop();
        // Returning true reports the error as handled, so the completion listener is not called
        // and playCompletion keeps its value.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!playCompletion) {
            // Example: a resume at time t starts playback at t+1 s and shows the enter button at
            // t+5 s.
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_START_PLAY_VIDEO, 1000);
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_ENTER_BUTTON, 5000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set on stop so that coming back to this fragment does not schedule the video or the
        // button again.
        playCompletion = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mVideoView != null) {
            // Releases the player along with the view; the null check covers a view that was never
            // created.
            mVideoView.stopPlayback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_GO_MAIN);
        }
    }
}
