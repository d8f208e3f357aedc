package com.ss.android.evvidex.common.view.seek;

/**
 * The state of an {@link IndicatorSeekBar} when its progress changes.
 */
public class SeekParams {
    public final IndicatorSeekBar seekBar;
    public final int progress;
    public final float progressFloat;

    SeekParams(IndicatorSeekBar seekBar, int progress, float progressFloat) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.progressFloat = progressFloat;
    }
}
