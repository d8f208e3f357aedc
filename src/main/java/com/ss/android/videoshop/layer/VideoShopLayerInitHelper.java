/*
 * Sets up a SimpleMediaView for playback in one step. The Editor records settings and layers
 * fluently, and commit creates a fresh PlayEntity, hands it to the view, copies the settings into
 * it and adds the layers. Cover data goes into a Bundle on the entity, and that Bundle is created
 * only when the first non-default value is written. With defaultUI, commit also queues each
 * built-in layer that the view doesn't already return for that layer's z-index. The helper's own
 * methods are private and are reached only through Editor.commit.
 */
package com.ss.android.videoshop.layer;

import android.os.Bundle;

import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.layer.beforeplay.ForePlayLayer;
import com.ss.android.videoshop.layer.clarity.ChooseResolutionLayer;
import com.ss.android.videoshop.layer.cover.VideoCoverLayer;
import com.ss.android.videoshop.layer.gesture.GestureLayer;
import com.ss.android.videoshop.layer.loadfail.LoadFailLayer;
import com.ss.android.videoshop.layer.loading.LoadingLayer;
import com.ss.android.videoshop.layer.playspeed.PlaySpeedLayer;
import com.ss.android.videoshop.layer.playtip.PlayTipLayer;
import com.ss.android.videoshop.layer.progressbar.ProgressBarLayer;
import com.ss.android.videoshop.layer.replay.ReplayLayer;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.layer.toolbar.ToolbarLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.android.videoshop.settings.PlaySettings;

import java.util.ArrayList;
import java.util.List;

public class VideoShopLayerInitHelper {

    /**
     * Bundle keys under which setVideoCoverInfo stores the cover data; anything that reads the
     * entity's bundle has to use the same strings.
     */
    public static final String KEY_PLAY_COUNT = "video_play_count";
    public static final String KEY_VIDEO_DURATION = "video_duration";

    public static final String KEY_TITLE = "video_title";
    public static final String KEY_COVER_URL = "video_cover_url";
    public static final String KEY_SPEED_OPTIONS = "video_speed_options";

    /**
     * A play count or duration equal to this is treated as unset and is not written, so a real
     * count of 0 can't be told apart from a missing one.
     */
    public static final int DEFAULT_INT_VALUE = 0;

    private SimpleMediaView mSimpleMediaView;
    private PlayEntity mPlayEntity;
    private Bundle mBundle;

    /**
     * Each helper owns a new PlayEntity and passes it to the view at once, so every later setter
     * mutates the same object the view was given.
     */
    private VideoShopLayerInitHelper(SimpleMediaView simpleMediaView) {
        this.mSimpleMediaView = simpleMediaView;
        mPlayEntity = new PlayEntity();
        this.mSimpleMediaView.setPlayEntity(mPlayEntity);
    }

    /**
     * Lazily creates the bundle and attaches it to the entity on first use only; an entity whose
     * cover values are all null or 0 gets no bundle at all.
     */
    private Bundle getBundle() {
        if (mBundle == null) {
            mBundle = new Bundle();
            mPlayEntity.setBundle(mBundle);
        }
        return mBundle;
    }

    private void addLayer(List<BaseVideoLayer> customLayerList) {
        mSimpleMediaView.addLayers(customLayerList);
    }

    private void setVideoId(String videoId) {
        mPlayEntity.setVideoId(videoId);
    }

    /**
     * Writes only the values that are set. For example, title "A", playCount 0 and duration 120
     * leave a bundle holding just KEY_TITLE and KEY_VIDEO_DURATION.
     */
    private void setVideoCoverInfo(String title, int playCount, int duration, String coverUrl,
                                   ArrayList<Integer> speedOptions) {
        if (title != null) {
            getBundle().putString(KEY_TITLE, title);
        }

        if (playCount != DEFAULT_INT_VALUE) {
            getBundle().putInt(KEY_PLAY_COUNT, playCount);
        }

        if (duration != DEFAULT_INT_VALUE) {
            getBundle().putInt(KEY_VIDEO_DURATION, duration);
        }

        if (coverUrl != null) {
            getBundle().putString(KEY_COVER_URL, coverUrl);
        }

        if (speedOptions != null) {
            getBundle().putIntegerArrayList(KEY_SPEED_OPTIONS, speedOptions);
        }
    }

    private void setPortraitFullScreen(boolean portraitFullScreen) {
        mPlayEntity.setPortrait(portraitFullScreen);
    }

    private void setPlaySetting(PlaySettings playSettings) {
        mPlayEntity.setPlaySettings(playSettings);
    }

    private void setId(int id) {
        mPlayEntity.setId(id);
    }

    private void setRotateToFullScreen(boolean enable) {
        mPlayEntity.setRotateToFullScreenEnable(enable);
    }

    /**
     * Fluent builder: each setter only records a value and returns this, and nothing reaches the
     * view until commit. Unset ints stay 0 and unset booleans stay false.
     */
    public static class Editor {

        /**
         * Custom layers are kept in insertion order; addDefaultLayers appends the built-ins to
         * this same list, so they come after the custom ones in the addLayers call.
         */
        private List<BaseVideoLayer> mLayerList = new ArrayList<>();
        private SimpleMediaView mSimpleMediaView;
        private boolean mDefaultUI = false;

        private VideoShopLayerInitHelper mHelper;
        private String mVideoId;
        private String mVideoTitle;
        private int mPlayCount = 0;
        private int mVideoDuration = 0;
        private String mCoverUrl;
        private ArrayList<Integer> mSpeedList;
        private boolean mPortraitFullScreen = false;
        private boolean mRotateToFullScreen;
        private boolean mPortraitFullScreenAnim = false;
        private boolean mClearPosition;
        private int mId;

        public Editor(SimpleMediaView simpleMediaView) {
            this.mSimpleMediaView = simpleMediaView;
        }

        /**
         * 添加自定义Layer。
         */
        public Editor addCustomLayer(BaseVideoLayer layer) {
            mLayerList.add(layer);
            return this;
        }

        /**
         * A null list throws NullPointerException from addAll.
         */
        public Editor addCustomLayer(List<BaseVideoLayer> customLayerList) {
            mLayerList.addAll(customLayerList);
            return this;
        }

        public Editor defaultUI() {
            mDefaultUI = true;
            return this;
        }

        public Editor videoId(String videoId) {
            this.mVideoId = videoId;
            return this;
        }

        public Editor title(String title) {
            this.mVideoTitle = title;
            return this;
        }

        public Editor playCount(int playCount) {
            this.mPlayCount = playCount;
            return this;
        }

        public Editor duration(int duration) {
            this.mVideoDuration = duration;
            return this;
        }

        public Editor coverUrl(String coverUrl) {
            this.mCoverUrl = coverUrl;
            return this;
        }

        public Editor setId(int id) {
            this.mId = id;
            return this;
        }

        /**
         * 全屏时旋转到横屏
         */
        public Editor rotateToFullScreen(boolean enable) {
            this.mRotateToFullScreen = enable;
            return this;
        }

        /**
         * 设置全屏时是否为竖屏.
         */
        public Editor portraitFullScreen(boolean enable) {
            this.mPortraitFullScreen = enable;
            return this;
        }

        /**
         * 设置竖屏全屏时是否支持旋转
         */
        public Editor portraitFullScreenAnim(boolean enable) {
            this.mPortraitFullScreenAnim = enable;
            return this;
        }

        /**
         * Copies the speeds, so later changes to the caller's list don't reach the entity's
         * bundle; a null argument throws here instead of leaving the speeds unset.
         */
        public Editor speedList(List<Integer> speeds) {
            mSpeedList = new ArrayList<>(speeds);
            return this;
        }

        public Editor clearPosition(boolean clear) {
            this.mClearPosition = clear;
            return this;
        }

        /**
         * With no view, commit does nothing. Otherwise each call builds a new helper and entity,
         * so nothing from an earlier commit's entity carries over. Default layers are collected
         * before addLayer, so their presence checks see the view's current layers.
         */
        public void commit() {
            if (mSimpleMediaView == null) {
                return;
            }

            mHelper = new VideoShopLayerInitHelper(mSimpleMediaView);
            mHelper.setVideoId(mVideoId);
            mHelper.setVideoCoverInfo(mVideoTitle, mPlayCount, mVideoDuration, mCoverUrl,
                    mSpeedList);
            mHelper.setRotateToFullScreen(mRotateToFullScreen);
            mHelper.setPortraitFullScreen(mPortraitFullScreen);
            mHelper.setPlaySetting(buildPlaySettings());
            mHelper.setId(mId);

            if (mDefaultUI) {
                addDefaultLayers();
            }

            mHelper.addLayer(mLayerList);
        }

        private void addDefaultLayers() {
            // Layers are looked up by their z-index constant, and one that the view already holds
            // under that value is not added a second time.
            if (mSimpleMediaView.getLayer(LayerZIndexConstant.LOADING_Z_INDEX) == null) {
                mLayerList.add(new LoadingLayer());
            }

            if (mSimpleMediaView.getLayer(LayerZIndexConstant.PROGRESS_BAR_Z_INDEX) == null) {
                mLayerList.add(new ProgressBarLayer());
            }

            if (mSimpleMediaView.getLayer(LayerZIndexConstant.GESTURE_Z_INDEX) == null) {
                mLayerList.add(new GestureLayer());
            }

            if (mSimpleMediaView.getLayer(LayerZIndexConstant.TOOLBAR_Z_INDEX) == null) {
                mLayerList.add(new ToolbarLayer());
            }

            if (mSimpleMediaView.getLayer(LayerZIndexConstant.REPLAY_Z_INDEX) == null) {
                mLayerList.add(new ReplayLayer());
            }

            if (mSimpleMediaView.getLayer(LayerZIndexConstant.LOAD_FAIL_Z_INDEX) == null) {
                mLayerList.add(new LoadFailLayer());
            }

            if (mSimpleMediaView.getLayer(LayerZIndexConstant.CHOOSE_CLARITY_Z_INDEX) == null) {
                mLayerList.add(new ChooseResolutionLayer());
            }

            if (mSimpleMediaView.getLayer(LayerZIndexConstant.CHOOSE_SPEED_Z_INDEX) == null) {
                mLayerList.add(new PlaySpeedLayer());
            }

            if (mSimpleMediaView.getLayer(LayerZIndexConstant.PLAY_TIP_Z_INDEX) == null) {
                mLayerList.add(new PlayTipLayer());
            }

            // The fore-play layer differs from the others because updateData runs on it whether it
            // was found on the view or newly created. A new one is updated before it is added to
            // the view. The cast assumes that whatever the view returns for FORE_PLAY_Z_INDEX is a
            // ForePlayLayer; any other type throws ClassCastException.
            BaseVideoLayer forePlayLayer = mSimpleMediaView.getLayer(
                    LayerZIndexConstant.FORE_PLAY_Z_INDEX);
            if (forePlayLayer == null) {
                forePlayLayer = new ForePlayLayer();
                mLayerList.add(forePlayLayer);
            }
            ((ForePlayLayer) forePlayLayer).updateData();

            if (mSimpleMediaView.getLayer(LayerZIndexConstant.VIDEO_COVER_Z_INDEX) == null) {
                mLayerList.add(new VideoCoverLayer());
            }
        }

        /**
         * keepPosition is the negation of clearPosition, so with the default false the position is
         * kept; portrait animation comes only from portraitFullScreenAnim.
         */
        private PlaySettings buildPlaySettings() {
            PlaySettings.Builder builder = new PlaySettings.Builder();
            builder.portraitAnimationEnable(mPortraitFullScreenAnim).keepPosition(!mClearPosition);
            return builder.build();
        }
    }
}
