/*
 * Gives each built-in layer its own z-index in steps of 100, from 100 for the video cover up to
 * 1100 for the fore-play layer.
 */
package com.ss.android.videoshop.layer;

public class LayerZIndexConstant {

    private static final int CONSTANT_STEP = 100;
    /**
     * Static fields initialize in textual order, so each ++count gives the next multiple;
     * reordering the fields renumbers them, and because count isn't final none of these values are
     * compile-time constants.
     */
    private static int count = 0;

    public static final int VIDEO_COVER_Z_INDEX = ++count * CONSTANT_STEP;
    public static final int GESTURE_Z_INDEX = ++count * CONSTANT_STEP;
    public static final int LOADING_Z_INDEX = ++count * CONSTANT_STEP;
    public static final int PROGRESS_BAR_Z_INDEX = ++count * CONSTANT_STEP;
    public static final int TOOLBAR_Z_INDEX = ++count * CONSTANT_STEP;
    public static final int PLAY_TIP_Z_INDEX = ++count * CONSTANT_STEP;
    public static final int CHOOSE_CLARITY_Z_INDEX = ++count * CONSTANT_STEP;
    public static final int CHOOSE_SPEED_Z_INDEX = ++count * CONSTANT_STEP;
    public static final int REPLAY_Z_INDEX = ++count * CONSTANT_STEP;
    public static final int LOAD_FAIL_Z_INDEX = ++count * CONSTANT_STEP;
    public static final int FORE_PLAY_Z_INDEX = ++count * CONSTANT_STEP;

}
