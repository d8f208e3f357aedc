/*
 * Video player toolbar overlay that inflates a title, a compact bottom bar and a full-screen
 * bottom bar, and forwards taps and seek gestures to a ToolbarContract.LayerViewCallback set
 * through setCallback. The callback supplies playback state: playing flag, title, clarity, speed,
 * seek position and duration. The owner pushes progress and buffer values in through
 * updatePlayProcessTime and updateBufferProcess. show fades the view in or out with lazily built
 * alpha animators and registers a battery broadcast receiver whose readings choose the battery
 * icon; unRegisterListener unregisters it. The startTracking flag is shared by the seek listener
 * and progress updates, so playback ticks do not overwrite the time labels or seek thumbs while
 * the user drags.
 */
package com.ss.android.videoshop.layer.toolbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.videoshop.layer.R;
import com.ss.android.videoshop.layer.utils.FormatUtils;
import com.ss.android.videoshop.layer.utils.LayerUIUtils;
import com.ss.android.videoshop.layer.widget.SSSeekBar;
import com.ss.android.videoshop.utils.TimeUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ToolbarLayout extends RelativeLayout implements View.OnClickListener, ToolbarContract.LayerView {
    /**
     * Lower bounds for choosing a battery icon, checked from highest to lowest, so 85 selects the
     * 90 icon and 9 selects the 10 icon.
     */
    private static final int PERCENT_100 = 100;
    private static final int PERCENT_80 = 80;
    private static final int PERCENT_60 = 60;
    private static final int PERCENT_40 = 40;
    private static final int PERCENT_10 = 10;
    /**
     * Length in milliseconds of both the fade-in and the fade-out animation.
     */
    private static final int TIME_ANIM_ALPHA = 160;

    //top toolbar layer, start
    private TextView titleView;
    //top toolbar layer, end

    //bottom toolbar layer, start
    private TextView currentTv;
    private TextView durationTv;
    private ImageView playIv;
    private ImageView fullScreenIv;
    private SSSeekBar seekBar;
    private View halfscreenBottom;

    private View fullscreenBottom;
    private TextView fullscreenTimeTv;
    private TextView speedTv;
    private TextView clarityTv;
    private ImageView backIv;
    private ImageView fullscreenPlayIv;
    private SSSeekBar fullscreenSeekBar;
    private LinearLayout mBatteryTimeLayout;
    private ImageView mIvBatteryLevel;
    private TextView mTvCurrentTime;

    /**
     * Non-null only between registerBatteryLevel and unRegisterBatteryLevel, and doubles as the
     * already-registered guard.
     */
    private BatteryReceiver mBatteryReceiver;
    /**
     * Starts at 100, so the full icon shows until the first battery broadcast is received.
     */
    private int mBatteryPercent = 100;
    private boolean mCharging = false;
    //bottom toolbar layer, end

    private ToolbarContract.LayerViewCallback mCallback;

    /**
     * True from the start of a drag on either seek bar until the finger is released.
     */
    private boolean startTracking;
    /**
     * Last progress value reported by a seek bar, stored so it can be handed to the callback when
     * the drag ends.
     */
    private float seekToPercent;

    /**
     * Static nested class that holds the toolbar only through a weak reference, so a receiver left
     * registered does not keep the view alive.
     */
    static class BatteryReceiver extends BroadcastReceiver {

        WeakReference<ToolbarLayout> topToolbarLayerWeakReference;

        private BatteryReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Level, scale and status all come from the intent extras, so nothing is read without
            // them.
            if (intent.getExtras() == null) {
                return;
            }
            int level = intent.getExtras().getInt("level");
            int scale = intent.getExtras().getInt("scale");
            int status = intent.getExtras().getInt(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // Guards the division below against a zero scale. For example, level 7 with scale 9
            // gives 7 * 100 / 9 = 77 with integer truncation.
            if (scale <= 0) {
                return;
            }
            int batteryPercent = level * 100 / scale;
            if (topToolbarLayerWeakReference != null) {
                ToolbarLayout toolbarLayout = topToolbarLayerWeakReference.get();
                if (toolbarLayout != null) {
                    toolbarLayout.mBatteryPercent = batteryPercent;
                    // Only the CHARGING status shows the charging icons; every other status uses
                    // the plain set.
                    toolbarLayout.mCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
                    toolbarLayout.updateBatteryLevel();
                }
            }
        }
    }

    public ToolbarLayout(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.toolbar_layer_layout, this);

        //top toolbar layer, start
        titleView = findViewById(R.id.title_tv);
        //top toolbar layer, end

        //bottom toolbar, start
        currentTv = findViewById(R.id.current_tv);
        durationTv = findViewById(R.id.duration_tv);
        playIv = findViewById(R.id.play_btn);
        fullScreenIv = findViewById(R.id.fullscreen_iv);
        seekBar = findViewById(R.id.seek_bar);
        halfscreenBottom = findViewById(R.id.halfscreen_bottom);
        playIv.setOnClickListener(this);
        fullScreenIv.setOnClickListener(this);
        // The same listener serves this bar and the full-screen bar, so startTracking and
        // seekToPercent reflect whichever bar is being dragged.
        seekBar.setOnSSSeekBarChangeListener(mSeekBarChangeListener);

        fullscreenBottom = findViewById(R.id.fullscreen_bottom);

        fullscreenTimeTv = findViewById(R.id.fullscreen_time_tv);
        speedTv = findViewById(R.id.speed_tv);
        clarityTv = findViewById(R.id.clarity_tv);
        // Enlarges the touch area of the small speed and clarity labels by 15 dp.
        LayerUIUtils.expandClickRegion(speedTv, (int) UIUtils.dip2Px(getContext(), 15));
        LayerUIUtils.expandClickRegion(clarityTv, (int) UIUtils.dip2Px(getContext(), 15));

        backIv = findViewById(R.id.back_iv);
        fullscreenPlayIv = findViewById(R.id.fullscreen_play_btn);
        fullscreenSeekBar = findViewById(R.id.fullscreen_seek_bar);
        mBatteryTimeLayout = findViewById(R.id.battery_time_layout);
        mIvBatteryLevel = findViewById(R.id.battery_level);
        mTvCurrentTime = findViewById(R.id.video_current_time);

        backIv.setOnClickListener(this);
        fullscreenPlayIv.setOnClickListener(this);
        speedTv.setOnClickListener(this);
        clarityTv.setOnClickListener(this);
        // Shares the listener with the compact seek bar.
        fullscreenSeekBar.setOnSSSeekBarChangeListener(mSeekBarChangeListener);
        //bottom toolbar, end

        setVisibility(GONE);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initViews attaches it to both seek bars.
     */
    private SSSeekBar.OnSSSeekBarChangeListener mSeekBarChangeListener = new SSSeekBar.OnSSSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SSSeekBar seekBar, float progress, boolean fromUser) {
            // During a drag, programmatic progress changes are ignored, so only the finger moves
            // the time labels.
            if (startTracking && !fromUser) {
                return;
            }

            seekToPercent = progress;
            if (null == mCallback) {
                return;
            }

            // Converts bar progress to a playback position through the callback. The labels
            // preview the target time, but no seek happens yet.
            long position = mCallback.getSeekPos(seekToPercent);
            int duration = mCallback.getDuration();
            if (null != currentTv) {
                currentTv.setText(TimeUtils.milliSecondsToTimer(position));
            }

            if (null != fullscreenTimeTv) {
                fullscreenTimeTv.setText(TimeUtils.milliSecondsToTimer(position) + "/" + TimeUtils.milliSecondsToTimer(duration));
            }
        }

        @Override
        public void onStartTrackingTouch(SSSeekBar seekBar) {
            // Stops the pending auto-hide so the toolbar does not fade out in the middle of a
            // drag.
            startTracking = true;
            if (mCallback != null) {
                mCallback.cancelDismissToolbar();
            }
        }

        @Override
        public void onStopTrackingTouch(SSSeekBar seekBar) {
            startTracking = false;
            // The real seek happens only here, on release, using the last stored progress. The
            // auto-hide timer is also restarted.
            if (seekBar != null && mCallback != null) {
                mCallback.autoDismissToolbar();
                mCallback.toggleSeekProgress(seekToPercent);
            }
        }
    };

    @Override
    public void setCallback(ToolbarContract.LayerViewCallback callback) {
        this.mCallback = callback;
    }

    /**
     * With true, refreshes the play icon, title, clarity and speed, then fades in. With false,
     * fades out. The battery receiver is registered in both cases; repeated calls register it only
     * once.
     */
    @Override
    public void show(boolean forceShow) {
        if (forceShow) {
            // update play button image.
            updatePlayBtn();
            updateTitle();
            updateClarity();
            updateSpeed();
        }

        registerBatteryLevel();

        if (forceShow) {
            showViews();
        } else {
            dismissViews();
        }
    }

    private void updateClarity() {
        if (clarityTv != null && mCallback != null) {
            clarityTv.setText(mCallback.getCurrentClarity());
        }
    }

    private void updateSpeed() {
        if (mCallback != null) {
            int speed = mCallback.getCurrentSpeed();
            // A speed of -1 means no speed value, so the default speed label is shown instead.
            if (speed != -1) {
                speedTv.setText(FormatUtils.getDisplayTextForSpeed(speed));
            } else {
                speedTv.setText(R.string.play_speed);
            }
        }
    }

    private void updateTitle() {
        if (null != mCallback) {
            String currentTitle = mCallback.getCurrentTitle();
            // Skips empty titles and titles equal to the current text. titleView must already be
            // bound.
            if (TextUtils.isEmpty(currentTitle) ||
                    currentTitle.equals(titleView.getText().toString())) {
                return;
            }

            titleView.setText(currentTitle);
        }
    }

    /**
     * Update play button image.
     */
    @Override
    public void updatePlayBtn() {
        // Falls back to the play icon when no callback is set.
        boolean isPlaying = false;
        if (mCallback != null) {
            isPlaying = mCallback.isVideoPlaying();
        }

        if (playIv != null) {
            playIv.setImageResource(isPlaying ? R.drawable.pause : R.drawable.play);
        }

        if (fullscreenPlayIv != null) {
            fullscreenPlayIv.setImageResource(isPlaying ? R.drawable.pause : R.drawable.play);
        }
    }

    /**
     * Update video buffer process.
     * @param process video buffer process.
     */
    @Override
    public void updateBufferProcess(int process) {
        // The compact and full-screen bars always receive the same buffered value.
        if (seekBar != null) {
            seekBar.setSecondaryProgress(process);
        }

        if (fullscreenSeekBar != null) {
            fullscreenSeekBar.setSecondaryProgress(process);
        }
    }

    /**
     * Update play progress time.
     * @param progress current play progress time.
     * @param total Current video total time.
     */
    @Override
    public void updatePlayProcessTime(long progress, long total) {
        // The duration label always updates. The current time, both seek bars and the full-screen
        // time label are frozen while dragging, so the drag preview from the seek listener stays
        // visible.
        if (null != durationTv) {
            durationTv.setText(TimeUtils.milliSecondsToTimer(total));
        }

        if (null != currentTv && !startTracking) {
            currentTv.setText(TimeUtils.milliSecondsToTimer(progress));
        }

        if (null != seekBar && !startTracking) {
            // timeToPercent turns the progress and total times into the bar position.
            seekBar.setProgress(TimeUtils.timeToPercent(progress, total));
        }

        if (fullscreenSeekBar != null && !startTracking) {
            fullscreenSeekBar.setProgress(TimeUtils.timeToPercent(progress, total));
        }

        if (fullscreenTimeTv != null && !startTracking) {
            fullscreenTimeTv.setText(TimeUtils.milliSecondsToTimer(progress) + "/" + TimeUtils.milliSecondsToTimer(total));
        }
    }

    /**
     * Unregister the listeners registered by this view.
     */
    @Override
    public void unRegisterListener() {
        unRegisterBatteryLevel();
    }

    @Override
    public void switchScreenState(boolean isFullScreen) {
        // Full screen shows the full-screen controls, back button, battery icon and clock, and
        // hides the compact play button and bottom bar. The other branch reverses this.
        if (isFullScreen) {
            UIUtils.setViewVisibility(fullscreenPlayIv, VISIBLE);
            UIUtils.setViewVisibility(fullscreenTimeTv, VISIBLE);
            UIUtils.setViewVisibility(speedTv, VISIBLE);
            UIUtils.setViewVisibility(clarityTv, VISIBLE);
            UIUtils.setViewVisibility(fullscreenSeekBar, VISIBLE);
            UIUtils.setViewVisibility(backIv, VISIBLE);
            UIUtils.setViewVisibility(playIv, GONE);
            UIUtils.setViewVisibility(halfscreenBottom, GONE);
            UIUtils.setViewVisibility(mBatteryTimeLayout, VISIBLE);
            // The battery icon is refreshed from the last stored reading, because no broadcast may
            // arrive while switching.
            updateBatteryLevel();
            // The clock is set only here, so it shows the time of the switch into full screen.
            updateFullScreenTimeView();

            if (titleView != null) {
                // The title is limited to one line in full screen and two lines otherwise.
                titleView.setMaxLines(1);
            }

            // The title margins widen to 20 dp and 60 dp in full screen, compared with 6 dp and 12
            // dp in the compact layout.
            UIUtils.updateLayoutMargin(titleView, -3, (int) UIUtils.dip2Px(getContext(), 20),
                    (int) UIUtils.dip2Px(getContext(), 60), -3);

            updateClarity();
            updateSpeed();
        } else {
            UIUtils.setViewVisibility(fullscreenPlayIv, GONE);
            UIUtils.setViewVisibility(fullscreenTimeTv, GONE);
            UIUtils.setViewVisibility(speedTv, GONE);
            UIUtils.setViewVisibility(clarityTv, GONE);
            UIUtils.setViewVisibility(fullscreenSeekBar, GONE);
            UIUtils.setViewVisibility(backIv, GONE);
            UIUtils.setViewVisibility(playIv, VISIBLE);
            UIUtils.setViewVisibility(mBatteryTimeLayout, GONE);
            UIUtils.setViewVisibility(halfscreenBottom, VISIBLE);

            if (titleView != null) {
                titleView.setMaxLines(2);
            }

            UIUtils.updateLayoutMargin(titleView, -3, (int) UIUtils.dip2Px(getContext(), 6),
                    (int) UIUtils.dip2Px(getContext(), 12), -3);
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the APM agent before dispatching it.
        ClickAgent.onClick(v);
        // Both play buttons toggle playback the same way.
        if (v.getId() == R.id.play_btn || v.getId() == R.id.fullscreen_play_btn) {
            if (null != mCallback) {
                mCallback.togglePlayOrPause();
            }
        } else if (v.getId() == R.id.fullscreen_iv) {
            if (null != mCallback) {
                mCallback.toggleEnterFullScreen();
            }
        } else if (v.getId() == R.id.back_iv) {
            if (null != mCallback) {
                mCallback.toggleExitFullScreen();
            }
        } else if (v.getId() == R.id.clarity_tv) {
            if (null != mCallback) {
                mCallback.toggleChooseClarity();
            }
        } else if (v.getId() == R.id.speed_tv) {
            if (null != mCallback) {
                mCallback.toggleChooseSpeed();
            }
        }
    }

    @Override
    public int getBottomLayoutHeight(boolean isFullScreen) {
        // Returns 0 whenever the toolbar is not VISIBLE. During a fade-out it is still VISIBLE, so
        // the bar height is returned until the animation ends.
        if (getVisibility() == VISIBLE) {
            if (isFullScreen) {
                return fullscreenBottom.getHeight();
            } else {
                return halfscreenBottom.getHeight();
            }
        }

        return 0;
    }

    private void showViews() {
        // Cancelling an Animator also calls onAnimationEnd, which sets this view to GONE. The
        // cancel must therefore come before the view is made VISIBLE again.
        if (mDismissAnimator != null) {
            mDismissAnimator.cancel();
        }
        UIUtils.setViewVisibility(this, VISIBLE);
        // The fade-in always starts from alpha 0, even if a fade-out was only partly done.
        getShowAnimator().start();
    }

    private void dismissViews() {
        // A view that is already hidden is left as it is, so no fade-out runs on it.
        if (getVisibility() == VISIBLE) {
            getDismissAnimator().start();
        }
    }

    private void registerBatteryLevel() {
        // The guard keeps repeated show calls from registering a second receiver. Because
        // ACTION_BATTERY_CHANGED is a sticky broadcast, the current battery state is delivered
        // soon after registration.
        if (mBatteryReceiver == null) {
            mBatteryReceiver = new BatteryReceiver();
            mBatteryReceiver.topToolbarLayerWeakReference = new WeakReference<>(this);
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            getContext().registerReceiver(mBatteryReceiver, intentFilter);
        }
    }

    private void unRegisterBatteryLevel() {
        if (mBatteryReceiver != null) {
            try {
                // Exceptions are swallowed, for example when the receiver was never registered
                // with this context. The field is cleared anyway, so a later show registers a new
                // receiver.
                getContext().unregisterReceiver(mBatteryReceiver);
            } catch (Throwable throwable) {
            }

            mBatteryReceiver = null;
        }
    }

    /**
     * Update full screen time view.
     */
    private void updateFullScreenTimeView() {
        // Formats the wall clock as a 24-hour HH:mm string in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String dateTime = sdf.format(new Date());
        if (mTvCurrentTime != null) {
            mTvCurrentTime.setText(dateTime);
        }
    }

    /**
     * Update battery level image view.
     */
    private void updateBatteryLevel() {
        // Chooses between the charging and the plain icon set using the state stored by the
        // receiver.
        if (mCharging) { // charging.
            updateBatteryLevelCharging();
        } else { // not charging.
            updateBatteryLevelNotCharging();
        }
    }

    private void updateBatteryLevelNotCharging() {
        // For example, a reading of 77 fails the 100 and 80 checks, passes 60, and shows the 70
        // icon.
        if (mBatteryPercent >= PERCENT_100) {
            mIvBatteryLevel.setImageResource(R.drawable.ic_video_battery_level_100);
        } else if (mBatteryPercent >= PERCENT_80) {
            mIvBatteryLevel.setImageResource(R.drawable.ic_video_battery_level_90);
        } else if (mBatteryPercent >= PERCENT_60) {
            mIvBatteryLevel.setImageResource(R.drawable.ic_video_battery_level_70);
        } else if (mBatteryPercent >= PERCENT_40) {
            mIvBatteryLevel.setImageResource(R.drawable.ic_video_battery_level_50);
        } else if (mBatteryPercent >= PERCENT_10) {
            mIvBatteryLevel.setImageResource(R.drawable.ic_video_battery_level_30);
        } else {
            mIvBatteryLevel.setImageResource(R.drawable.ic_video_battery_level_10);
        }
    }

    private void updateBatteryLevelCharging() {
        // Uses the same thresholds as the plain set, mapped to the charging drawables.
        if (mBatteryPercent >= PERCENT_100) {
            mIvBatteryLevel.setImageResource(R.drawable.ic_video_battery_level_100_charging);
        } else if (mBatteryPercent >= PERCENT_80) {
            mIvBatteryLevel.setImageResource(R.drawable.ic_video_battery_level_90_charging);
        } else if (mBatteryPercent >= PERCENT_60) {
            mIvBatteryLevel.setImageResource(R.drawable.ic_video_battery_level_70_charging);
        } else if (mBatteryPercent >= PERCENT_40) {
            mIvBatteryLevel.setImageResource(R.drawable.ic_video_battery_level_50_charging);
        } else if (mBatteryPercent >= PERCENT_10) {
            mIvBatteryLevel.setImageResource(R.drawable.ic_video_battery_level_30_charging);
        } else {
            mIvBatteryLevel.setImageResource(R.drawable.ic_video_battery_level_10_charging);
        }
    }

    /**
     * Both animators are created on first use and reused for every later show or dismiss.
     */
    private Animator mShowAnimator;
    private Animator mDismissAnimator;

    private Animator getShowAnimator() {
        if (mShowAnimator == null) {
            mShowAnimator = ObjectAnimator.ofFloat(ToolbarLayout.this, "alpha", 0f, 1f)
                    .setDuration(TIME_ANIM_ALPHA);
        }

        return mShowAnimator;
    }

    private Animator getDismissAnimator() {
        if (mDismissAnimator == null) {
            mDismissAnimator = ObjectAnimator.ofFloat(ToolbarLayout.this, "alpha", 1f, 0f)
                    .setDuration(TIME_ANIM_ALPHA);
            // The view becomes GONE only when the fade-out ends or is cancelled. Until then it
            // stays VISIBLE and can still be touched.
            mDismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    UIUtils.setViewVisibility(ToolbarLayout.this, GONE);
                }
            });
        }

        return mDismissAnimator;
    }
}
