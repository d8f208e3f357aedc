/*
 * Shows a live frames-per-second readout for development: start adds a text view to the top right
 * of the given view group and posts a Choreographer callback that re-posts itself every frame. The
 * callback counts frames in windows just over 200 ms and writes the rate into the view at the end
 * of each window.
 */
package com.ss.android.instrumentation.fps;

import android.content.Context;
import android.graphics.Color;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.ss.android.apm.R;

/**
 * FPS监控
 */
public class MonitorFPSForDev {

    private final static Long MONITOR_INTERVAL = 200L; // 毫秒
    /**
     * 200 ms in nanoseconds, matching the frame timestamps Choreographer passes.
     */
    private final static Long MONITOR_INTERVAL_NANOS = MONITOR_INTERVAL * 1000L * 1000L;
    private final static Long MAX_INTERVAL = 1000L;
    private FPSRecordView mFPSFpsRecordView = null;
    private volatile boolean mFPSState = false;
    private Choreographer.FrameCallback mFrameCallback;
    private ViewGroup decorView;

    public MonitorFPSForDev(View view) {
        // Only a ViewGroup sets the readout and its parent; start() uses both.
        if (view != null && view instanceof ViewGroup) {
            this.mFPSFpsRecordView = new FPSRecordView(view.getContext());
            decorView = (ViewGroup) view;
        }
    }

    public void start() {
        // Guards against a second start adding another view and another callback chain.
        if (!mFPSState) {
            this.mFPSState = true;

            addView();

            startJellyBean();
        }
    }

    private void addView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.TOP;
        params.topMargin = 100;
        params.rightMargin = 50;

        mFPSFpsRecordView.setBackground(mFPSFpsRecordView.getContext().getResources().getDrawable(R.drawable.bg_fps));
        mFPSFpsRecordView.setTextColor(Color.WHITE);
        mFPSFpsRecordView.setPadding(30,16,30,16);

        decorView.addView(mFPSFpsRecordView, params);
    }

    private void startJellyBean() {
        mFrameCallback = new Choreographer.FrameCallback() {
            private long mStartTime = -1;
            private int mCounter = 0;

            @Override
            public void doFrame(long l) {
                if (mStartTime == -1) {
                    mStartTime = l;
                    mCounter = 0;
                }
                long elapseNanos = l - mStartTime;
                if (elapseNanos > MONITOR_INTERVAL_NANOS) {
                    // Equals counter*1e9/elapsed after the MAX_INTERVAL factor: at 60 Hz the
                    // window closes about 216.7 ms in with a count of 12, showing 55.
                    double fpsValue = (1000L * 1000L * mCounter) / (double) elapseNanos;
                    double fpsWithBase = fpsValue * MAX_INTERVAL;
                    mFPSFpsRecordView.setText((int) fpsWithBase + "");
                    // Resetting to -1 makes the next frame open a new window, so the frame that
                    // closed this one is not counted.
                    mStartTime = -1L;
                    mCounter = 0;
                } else {
                    mCounter++;
                }
                Choreographer.getInstance().postFrameCallback(this);
            }
        };
        Choreographer.getInstance().postFrameCallback(mFrameCallback);
    }

    class FPSRecordView extends AppCompatTextView {
        public FPSRecordView(Context context) {
            super(context);
        }
    }
}
