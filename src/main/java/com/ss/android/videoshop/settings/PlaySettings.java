/*
 * Holds playback options exposed only through getters and built with the nested Builder, whose
 * build() copies the builder's current values into a new instance. A shared DEFAULT_SETTINGS
 * instance is filled in a static block with the same values a fresh Builder starts with.
 * MusicPlayer reads keepPosition from an entity's settings to decide whether the controller
 * remembers the play position.
 */
package com.ss.android.videoshop.settings;

import android.animation.TimeInterpolator;

/**
 * 播放配置
 *
 */
public class PlaySettings {

    private boolean reuseTexture;
    @Deprecated
    private int textureLayout;
    @Deprecated
    private int renderMode;
    private boolean portraitAnimationEnable;
    private int portraitAnimationInterval;
    private TimeInterpolator portraitAnimationInterpolator;
    private boolean keepPosition;
    private int progressUpdateInterval;

    /**
     * Public, static and not final; the block below sets reuseTexture and keepPosition true, the
     * portrait interval 200 and the progress interval 500, matching the Builder's initial values,
     * with the rest false, 0 or null.
     */
    public static PlaySettings DEFAULT_SETTINGS = new PlaySettings();
    static {
        DEFAULT_SETTINGS.reuseTexture = true;
        DEFAULT_SETTINGS.textureLayout = 0;
        DEFAULT_SETTINGS.renderMode = 0;
        DEFAULT_SETTINGS.portraitAnimationEnable = false;
        DEFAULT_SETTINGS.portraitAnimationInterval = 200;
        DEFAULT_SETTINGS.portraitAnimationInterpolator = null;
        DEFAULT_SETTINGS.keepPosition = true;
        DEFAULT_SETTINGS.progressUpdateInterval = 500;
    }

    /**
     * Used only to create DEFAULT_SETTINGS; every other instance comes from Builder.build().
     */
    private PlaySettings(){}

    /**
     * Copies values field by field, so changing the builder after build() leaves this instance
     * unchanged; the interpolator object itself is shared by reference.
     */
    private PlaySettings(Builder builder) {
        reuseTexture = builder.reuseTexture;
        textureLayout = builder.textureLayout;
        renderMode = builder.renderMode;
        portraitAnimationEnable = builder.portraitAnimationEnable;
        portraitAnimationInterval = builder.portraitAnimationInterval;
        portraitAnimationInterpolator = builder.portraitAnimationInterpolator;
        keepPosition = builder.keepPosition;
        progressUpdateInterval = builder.progressUpdateInterval;
    }

    public boolean isReuseTexture() {
        return reuseTexture;
    }

    @Deprecated
    public int getTextureLayout() {
        return textureLayout;
    }

    @Deprecated
    public int getRenderMode() {
        return renderMode;
    }

    public boolean isPortraitAnimationEnable() {
        return portraitAnimationEnable;
    }

    public int getPortraitAnimationInterval() {
        return portraitAnimationInterval;
    }

    public TimeInterpolator getPortraitAnimationInterpolator() {
        return portraitAnimationInterpolator;
    }
    public int getProgressUpdateInterval() {
        return progressUpdateInterval;
    }
    public boolean isKeepPosition() {
        return keepPosition;
    }

    /**
     * Each setter returns the same builder for chaining, and build() can be called repeatedly to
     * produce independent instances.
     */
    public static class Builder {

        /**
         * With no setter called, build() yields the same values as DEFAULT_SETTINGS.
         */
        private boolean reuseTexture = true;
        private int textureLayout;
        private int renderMode;
        private boolean portraitAnimationEnable;
        private int portraitAnimationInterval = 200;
        private TimeInterpolator portraitAnimationInterpolator;
        private boolean rotateToFullScreenEnable;
        private boolean keepPosition = true;
        private int progressUpdateInterval = 500;

        public Builder reuseTexture(boolean enable) {
            this.reuseTexture = enable;
            return this;
        }

        @Deprecated
        public Builder textureLayout(int layout) {
            this.textureLayout = layout;
            return this;
        }

        @Deprecated
        public Builder renderMode(int renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public Builder portraitAnimationEnable(boolean enable) {
            this.portraitAnimationEnable = enable;
            return this;
        }

        /**
         * Stored without a range check, so zero or negative values pass through to whatever reads
         * them.
         */
        public Builder portraitAnimationInterval(int interval) {
            this.portraitAnimationInterval = interval;
            return this;
        }

        public Builder portraitAnimationInterpolator(TimeInterpolator interpolator) {
            this.portraitAnimationInterpolator = interpolator;
            return this;
        }

        public Builder rotateToFullScreenEnable(boolean enable) {
            this.rotateToFullScreenEnable = enable;
            return this;
        }

        public Builder keepPosition(boolean keep) {
            this.keepPosition = keep;
            return this;
        }

        /**
         * Like the portrait interval, taken as given with no validation.
         */
        public Builder progressUpdateInterval(int interval){
            this.progressUpdateInterval = interval;
            return this;
        }

        public PlaySettings build(){
            return new PlaySettings(this);
        }

    }
}
