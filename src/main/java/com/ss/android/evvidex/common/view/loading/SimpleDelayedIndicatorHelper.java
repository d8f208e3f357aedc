/*
 * Holds the initial delays from the subclass and a mutable copy that resetDelays restores.
 */
package com.ss.android.evvidex.common.view.loading;

public abstract class SimpleDelayedIndicatorHelper implements IndicatorDelayHelper {
    /**
     * initDelays runs during field setup, before the subclass constructor body, so it cannot rely
     * on the subclass's own fields.
     */
    private final long[] INITIAL_DELAY = initDelays();
    private long[] delays;

    public SimpleDelayedIndicatorHelper() {
        delays = new long[INITIAL_DELAY.length];
        System.arraycopy(INITIAL_DELAY, 0, delays, 0, INITIAL_DELAY.length);
    }

    @Override
    public void resetDelays() {
        System.arraycopy(INITIAL_DELAY, 0, delays, 0, INITIAL_DELAY.length);
    }

    @Override
    public long getInitialDelayGap(int position) {
        if (position < 1 || position >= INITIAL_DELAY.length) return 0;
        // For initial delays 300, 200, 100, position 2 gives 300 - 100 = 200; position 0, or one
        // out of range, gives 0.
        return INITIAL_DELAY[0] - INITIAL_DELAY[position];
    }

    @Override
    public long getDelays(int position) {
        return delays[position];
    }

    @Override
    public void setDelays(long duration, int position) {
        delays[position] = duration;
    }
}
