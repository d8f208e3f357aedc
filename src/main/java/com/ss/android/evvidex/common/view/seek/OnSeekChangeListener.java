package com.ss.android.evvidex.common.view.seek;

public interface OnSeekChangeListener {
    /**
     * The progress changed; changedByUserAction is false when it was set in code.
     */
    void onSeeking(SeekParams seekParams, boolean changedByUserAction);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
